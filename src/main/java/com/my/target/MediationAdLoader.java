package com.my.target;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import ad.vast.AdRequestSettings;
import ad.vast.CountSource;
import ad.vast.VastConfig;

/** Loads a mediation section: each of its banners is parsed by the listener, in order. */
public final class MediationAdLoader {

    /** Parses one banner of the section. */
    public interface MediationAdListener {
        CountSource parseAd(JSONObject object, VastConfig vastConfig, AdRequestSettings adRequestSettings, Context context);
    }

    private final MediationAdListener listener;
    private final VastConfig vastConfig;
    private final AdRequestSettings adRequestSettings;
    private final Context context;

    public MediationAdLoader(MediationAdListener listener, VastConfig vastConfig, AdRequestSettings adRequestSettings, Context context) {
        this.listener = listener;
        this.vastConfig = vastConfig;
        this.adRequestSettings = adRequestSettings;
        this.context = context;
    }

    /** The session of the section's banners that parse, or null when none does. */
    public MediationSession load(JSONObject section) {
        MediationSession session = new MediationSession();
        JSONArray banners = section.optJSONArray("banners");
        for (int i = 0; banners != null && i < banners.length(); i++) {
            JSONObject banner = banners.optJSONObject(i);
            CountSource ad = banner == null ? null : listener.parseAd(banner, vastConfig, adRequestSettings, context);
            if (ad != null) {
                session.ads.add(ad);
            }
        }
        return session.ads.isEmpty() ? null : session;
    }
}
