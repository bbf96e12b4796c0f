package com.my.target;

import java.util.ArrayList;

import ad.vast.CountSource;

/** The ads of a mediation section, in the order they are to be tried. */
public final class MediationSession {
    public final ArrayList<CountSource> ads = new ArrayList<>();
}
