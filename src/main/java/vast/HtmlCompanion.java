package vast;

import ad.vast.AdUnit;

/** An ad unit shown as html. */
public final class HtmlCompanion extends AdUnit {
    public String html;
}
