/*
 * Turns an ad server response into a ContentCountSource. Text starting with <VAST or <?xml is read
 * as VAST XML; anything else is read as JSON markup. In the XML path a VastParser gathers
 * impressions, creatives, extensions and companions. InLine ads merge these into each VideoAd,
 * while each Wrapper becomes a new VastConfig in the config's wrappers list, carrying the
 * collected trackers, companions and playback flags. In the JSON path the section for the
 * request's ad type yields an AdUnit, an additionalData redirect config or a mediation session.
 * The mraidScript field, set from JSON markup, is also read by parseAd.
 */
package com.my.target;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import ad.media.ImageData;
import stats.StatisticsParser;
import ad.vast.AdRequestSettings;
import ad.vast.AdUnit;
import ad.vast.AdUnitFactory;
import vast.CompanionAd;
import ad.vast.ContentCountSource;
import ad.vast.CountSource;
import ad.vast.ErrorReport;
import ad.vast.MyTargetLog;
import ad.vast.EventTracker;
import vast.HtmlCompanion;
import vast.ImageCompanion;
import vast.ProgressTracker;
import ad.vast.TrackerList;
import ad.vast.VastConfig;
import ad.vast.VastParser;
import ad.vast.VideoAd;
import vast.VideoBanner;

/**
 * Passes itself to MediationAdLoader as the listener when a JSON response holds only a mediation
 * section. parseMarkup, called in the JSON path, comes from AdParserBase.
 */
public class VastAdResponseParser extends AdParserBase implements MediationAdLoader.MediationAdListener {

    /**
     * Holds the "mraid.js" value from the most recent JSON response parsed by this instance, or
     * null before any. Both parseAd and the JSON branch of parseResponse pass it to AdUnitFactory,
     * so parseAd sees whatever the last parseResponse stored.
     */
    public String mraidScript;

    /**
     * Builds one AdUnit straight from a JSON banner object and wraps it in a fresh
     * ContentCountSource. It returns null, not an empty source, when the factory produces no unit.
     */
    @Override
    public CountSource parseAd(JSONObject object, VastConfig vastConfig, AdRequestSettings adRequestSettings, Context context) {
        AdUnit adUnit = new AdUnitFactory(vastConfig, adRequestSettings, context, 0).create(object, mraidScript);

        if (adUnit == null)
            return null;

        ContentCountSource source = new ContentCountSource();
        source.content = adUnit;
        return source;
    }

    @Override
    public CountSource parseResponse(String data, VastConfig vastConfig, CountSource countSource,
            AdRequestSettings adRequestSettings, AdMarkupSource.AdMarkupListener markupListener, AdMarkupSource markupSource,
            Context context) {

        // The incoming source must be null or a ContentCountSource, or this cast throws. When it
        // is null, a new source is created only once there is content to store, so the method can
        // still return null.
        ContentCountSource source = (ContentCountSource) countSource;
        String trimmed = data.trim();
        // The check and the parser both read the text without its leading and trailing whitespace.
        boolean isVast = trimmed.startsWith("<VAST") || trimmed.startsWith("<?xml");
        if (isVast) {
            VastParser vastParser = new VastParser(adRequestSettings, vastConfig);
            XmlPullParser xmlParser = Xml.newPullParser();
            // The labeled block lets a failed parser setup jump straight to the result step after
            // the loop, instead of throwing out of the method.
            parsing:
            {
                try {
                    // Namespace processing is turned off, so getName returns each tag name as
                    // written, and the name checks below compare against that raw text.
                    xmlParser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", false);
                    xmlParser.setInput(new StringReader(trimmed));
                } catch (Throwable e) {
                    MyTargetLog.logError("Unable to parse VAST: " + e.getMessage());
                    break parsing;
                }
                // Seeds the parser with impressions and companions already carried on the config.
                // When this response comes from a wrapper, those were set on the wrapper config
                // further down, so trackers gathered along a redirect chain reach the final inline
                // ad.
                VastConfig config = vastParser.config;
                ArrayList impressions;
                if (config.trackers != null) {
                    // Copies the config's list, so the addAll below does not share that list
                    // object with the parser.
                    impressions = new ArrayList<>(config.trackers);
                } else {
                    impressions = null;
                }
                if (impressions != null) {
                    vastParser.impressionTrackers.addAll(impressions);
                }
                ArrayList<CompanionAd> companions = vastParser.config.companions;
                if (companions != null) {
                    vastParser.companions.addAll(companions);
                }
                // Walks events until the document ends. Integer.MIN_VALUE from the VastParser
                // helpers also stops the walk.
                for (int event = VastParser.getEventType(xmlParser); event != XmlPullParser.END_DOCUMENT && event != Integer.MIN_VALUE; event = VastParser.next(xmlParser)) {
                    // Only the root VAST name is matched without regard to case; Ad, Wrapper,
                    // InLine and their children must match exactly.
                    if (event == XmlPullParser.START_TAG && "VAST".equalsIgnoreCase(xmlParser.getName())) {
                        // Walks the children of VAST, and only Ad elements are opened; other start
                        // tags are passed over by the continue.
                        while (VastParser.nextTag(xmlParser) == XmlPullParser.START_TAG) {
                            if (VastParser.getEventType(xmlParser) != XmlPullParser.START_TAG || !"Ad".equals(xmlParser.getName())) {
                                continue;
                            }
                            // Inside an Ad, a Wrapper or InLine child is handled, and any other
                            // child is skipped whole at the bottom of this loop.
                            while (VastParser.nextTag(xmlParser) == XmlPullParser.START_TAG) {
                                if (VastParser.getEventType(xmlParser) != XmlPullParser.START_TAG) {
                                    continue;
                                }
                                String name = xmlParser.getName();
                                if ("Wrapper".equals(name)) {
                                    vastParser.isWrapper = true;
                                    MyTargetLog.logDebug("VAST file contains wrapped ad information.");
                                    // Wrappers are followed only while the chain is shorter than
                                    // 5. A config at count 4 yields a wrapper config at count 5,
                                    // and a wrapper met under that one is no longer followed.
                                    int redirectCount = vastParser.config.redirectCount;
                                    if (redirectCount < 5) {
                                        String adTagUri = null;
                                        // Reads the wrapper's children. Impressions, creatives and
                                        // extensions go into the parser's shared lists just as for
                                        // an inline ad, and the VASTAdTagURI text is kept for the
                                        // redirect.
                                        while (VastParser.nextTag(xmlParser) == XmlPullParser.START_TAG) {
                                            if (VastParser.getEventType(xmlParser) != XmlPullParser.START_TAG) {
                                                continue;
                                            }
                                            String childName = xmlParser.getName();
                                            if ("Impression".equals(childName)) {
                                                vastParser.parseImpressions(xmlParser);
                                                continue;
                                            }
                                            if ("Creatives".equals(childName)) {
                                                vastParser.parseCreatives(xmlParser);
                                                continue;
                                            }
                                            if ("Extensions".equals(childName)) {
                                                vastParser.parseExtensions(xmlParser);
                                                continue;
                                            }
                                            if ("VASTAdTagURI".equals(childName)) {
                                                adTagUri = VastParser.readText(xmlParser);
                                                continue;
                                            }
                                            // Any other wrapper child is skipped, so the loop
                                            // stays at this depth.
                                            VastParser.skip(xmlParser);
                                        }
                                        if (adTagUri != null) {
                                            // The wrapped ad is loaded later with the trackers and flags collected so far
                                            String sourceName = vastParser.config.sourceName;
                                            // The new config is built from the tag URI and counts
                                            // one more redirect than its parent.
                                            VastConfig wrapperConfig = VastConfig.create(adTagUri);
                                            vastParser.wrapperConfig = wrapperConfig;
                                            redirectCount++;
                                            wrapperConfig.redirectCount = redirectCount;
                                            // Hands the parser's impression list to the next
                                            // level; the next parse copies it back in through the
                                            // seeding step above.
                                            wrapperConfig.trackers = vastParser.impressionTrackers;
                                            // An empty config source name falls back to the one
                                            // the parser read from the document, the same rule the
                                            // inline path uses.
                                            if (TextUtils.isEmpty(sourceName)) {
                                                sourceName = vastParser.parsedSourceName;
                                            }
                                            wrapperConfig.sourceName = sourceName;
                                            VastConfig wrapper = vastParser.wrapperConfig;
                                            wrapper.companions = vastParser.companions;
                                            VastConfig parentConfig = vastParser.config;
                                            // The playback and click flags of the current config
                                            // are carried over unchanged, so the wrapped ad's
                                            // settings come from the chain's start.
                                            wrapper.allowClose = parentConfig.allowClose;
                                            wrapper.hasPause = parentConfig.hasPause;
                                            wrapper.allowSeek = parentConfig.allowSeek;
                                            wrapper.allowSkip = parentConfig.allowSkip;
                                            wrapper.allowTrackChange = parentConfig.allowTrackChange;
                                            wrapper.directLink = parentConfig.directLink;
                                            wrapper.openInBrowser = parentConfig.openInBrowser;
                                            wrapper.allowCloseDelay = parentConfig.allowCloseDelay;
                                            wrapper.allowReplay = parentConfig.allowReplay;
                                            // The wrapper's tracker list collects common trackers,
                                            // progress trackers and the current config's tracker
                                            // list. Here copyFrom gets -1.0F, whereas the inline
                                            // path passes each creative's duration.
                                            TrackerList trackerList = wrapper.trackerList;
                                            trackerList.addTrackers(vastParser.commonTrackers);
                                            ArrayList progressTrackers = vastParser.progressTrackers;
                                            trackerList.trackers.addAll(progressTrackers);
                                            trackerList.copyFrom(vastParser.config.trackerList, -1.0F);
                                            VastConfig currentConfig = vastParser.config;
                                            VastConfig nextConfig = vastParser.wrapperConfig;
                                            // Registering the config in the parent's wrappers list
                                            // is how the caller learns that another request is
                                            // needed.
                                            currentConfig.wrappers.add(nextConfig);
                                            // Both outcomes after reading the children continue
                                            // without skip, because the child loop has already
                                            // consumed the Wrapper element.
                                            continue;
                                        }
                                        MyTargetLog.logDebug("got VAST wrapper, but no vastAdTagUri");
                                        continue;
                                    }
                                    // Over the limit, control falls through to the skip at the end
                                    // of this loop, so the Wrapper element is passed over unread.
                                    MyTargetLog.logDebug("got VAST wrapper, but max redirects limit exceeded");
                                } else if ("InLine".equals(name)) {
                                    vastParser.isWrapper = false;
                                    MyTargetLog.logDebug("VAST file contains inline ad information.");
                                    // Reads the same three child kinds as the wrapper path but has
                                    // no tag URI; everything else is skipped.
                                    while (VastParser.nextTag(xmlParser) == XmlPullParser.START_TAG) {
                                        if (VastParser.getEventType(xmlParser) != XmlPullParser.START_TAG) {
                                            continue;
                                        }
                                        String childName = xmlParser.getName();
                                        if ("Impression".equals(childName)) {
                                            vastParser.parseImpressions(xmlParser);
                                            continue;
                                        }
                                        if (childName != null && childName.equals("Creatives")) {
                                            vastParser.parseCreatives(xmlParser);
                                            continue;
                                        }
                                        if (childName != null && childName.equals("Extensions")) {
                                            vastParser.parseExtensions(xmlParser);
                                            continue;
                                        }
                                        VastParser.skip(xmlParser);
                                    }
                                    // Merges the shared data into every creative. The creatives
                                    // list is cast to VideoAd, so parseCreatives must store only
                                    // VideoAd objects there.
                                    for (int i = 0; i < vastParser.creatives.size(); i++) {
                                        VideoAd videoAd = (VideoAd) vastParser.creatives.get(i);
                                        TrackerList trackerList = videoAd.trackerList;
                                        // The config's trackers are copied with this creative's
                                        // duration, unlike the -1.0F used for wrapper configs.
                                        trackerList.copyFrom(vastParser.config.trackerList, videoAd.duration);
                                        String sourceName = vastParser.config.sourceName;
                                        if (TextUtils.isEmpty(sourceName)) {
                                            sourceName = vastParser.parsedSourceName;
                                        }
                                        videoAd.sourceName = sourceName;
                                        // Progress trackers are turned into creative trackers for
                                        // each creative through addCreativeTracker, rather than
                                        // copied as objects.
                                        for (Iterator trackerIterator = vastParser.progressTrackers.iterator(); trackerIterator.hasNext();) {
                                            ProgressTracker progressTracker = (ProgressTracker) trackerIterator.next();
                                            vastParser.addCreativeTracker(progressTracker.type, progressTracker.value, videoAd);
                                        }
                                        trackerList.addTrackers(vastParser.commonTrackers);
                                        // Every creative receives the same companion objects, so
                                        // changes made to one companion are seen from all
                                        // creatives.
                                        for (Iterator companionIterator = vastParser.companions.iterator(); companionIterator.hasNext();) {
                                            CompanionAd companion = (CompanionAd) companionIterator.next();
                                            videoAd.companions.add(companion);
                                        }
                                        // Impressions are counted once, on the first creative
                                        if (i == 0) {
                                            trackerList.addTrackers(vastParser.impressionTrackers);
                                        }
                                    }
                                    // Continue skips the skip call below, since the child loop has
                                    // consumed the InLine element.
                                    continue;
                                }
                                // Any other Ad child, or a Wrapper over the redirect limit, is
                                // skipped whole.
                                VastParser.skip(xmlParser);
                            }
                        }
                    }
                }
            }
            // Only the first creative becomes a banner; the others are not used in the result.
            // With no creatives, the incoming source is returned unchanged.
            if (!vastParser.creatives.isEmpty()) {
                if (source == null)
                    source = new ContentCountSource();

                VideoAd videoAd = (VideoAd) vastParser.creatives.get(0);
                VideoBanner banner = new VideoBanner();
                banner.duration = videoAd.getDuration();
                banner.videoAd = videoAd;
                banner.mediaType = 1;
                banner.advertisingLabel = videoAd.advertisingLabel;
                // Flags on the request's config override the creative's values only when set; null
                // leaves the creative's own value.
                Boolean allowClose = vastConfig.allowClose;
                if (allowClose != null) {
                    videoAd.allowClose = allowClose;
                }
                Boolean hasPause = vastConfig.hasPause;
                if (hasPause != null) {
                    videoAd.hasPause = hasPause;
                }
                Boolean allowReplay = vastConfig.allowReplay;
                if (allowReplay != null) {
                    videoAd.allowReplay = allowReplay;
                }
                Boolean directLink = vastConfig.directLink;
                if (directLink != null) {
                    banner.directLink = directLink;
                }
                Boolean openInBrowser = vastConfig.openInBrowser;
                if (openInBrowser != null) {
                    banner.openInBrowser = openInBrowser;
                }
                float allowCloseDelay = vastConfig.allowCloseDelay;
                // A negative delay counts as unset. For example, -1 keeps the creative's delay,
                // while 0 or 5 replaces it.
                if (allowCloseDelay >= 0.0F) {
                    videoAd.allowCloseDelay = allowCloseDelay;
                }
                // Only "click" trackers are copied from the creative to the banner's own list.
                for (EventTracker tracker : videoAd.trackerList.getByType("click")) {
                    banner.trackerList.add(tracker);
                }
                source.content = banner;
                // The first companion with html or an image becomes the companion banner
                Iterator iterator = new ArrayList<>(videoAd.companions).iterator();
                AdUnit companionUnit;
                do {
                    if (!iterator.hasNext()) {
                        return source;
                    }
                    CompanionAd companion = (CompanionAd) iterator.next();
                    if (companion.html != null) {
                        HtmlCompanion htmlCompanion = new HtmlCompanion();
                        companionUnit = htmlCompanion;
                        companionUnit.id = companion.id;
                        htmlCompanion.html = companion.html;
                        // Companion trackers are copied with 0.0F as the float argument.
                        companionUnit.trackerList.copyFrom(companion.trackerList, 0.0F);
                        companionUnit.advertisingLabel = companion.advertisingLabel;
                    } else if (companion.imageUrl != null) {
                        ImageCompanion imageCompanion = new ImageCompanion();
                        companionUnit = imageCompanion;
                        companionUnit.id = companion.id;
                        String imageUrl = companion.imageUrl;
                        if (imageUrl != null) {
                            int width = companion.width;
                            int height = companion.height;
                            // The image keeps the companion's declared width and height.
                            ImageData imageData = new ImageData(imageUrl, width, height);
                            imageCompanion.images.add(imageData);
                            companionUnit.trackerList.copyFrom(companion.trackerList, 0.0F);
                            companionUnit.advertisingLabel = companion.advertisingLabel;
                        }
                    } else {
                        // A null unit keeps the do-while going to the next companion.
                        companionUnit = null;
                    }
                } while (companionUnit == null);
                banner.companionBanner = companionUnit;
            }

        } else {
            // Unlike the XML check, the JSON path receives the untrimmed text. A null result from
            // parseMarkup leaves the incoming source as it is.
            JSONObject globalMarkup = parseMarkup(data, markupListener, markupSource);
            if (globalMarkup != null) {
                if (source == null)
                    source = new ContentCountSource();

                // Stored on the field rather than locally, so later parseAd calls use the same
                // script; optString gives "" when the key is missing.
                mraidScript = globalMarkup.optString("mraid.js");
                String adType = adRequestSettings.adType;
                JSONObject adObject;
                // Fullscreen and rewarded requests share one lookup. The "fullscreen" section is
                // tried first, then "rewarded", so a rewarded request is served by a "fullscreen"
                // section when both exist.
                if ("fullscreen".equals(adType) || "rewarded".equals(adType)) {
                    adObject = globalMarkup.optJSONObject("fullscreen");
                    if(adObject == null)
                        adObject = globalMarkup.optJSONObject("rewarded");
                } else {
                    // Any other ad type is looked up under a key of the same name.
                    adObject = globalMarkup.optJSONObject(adType);
                }

                if (adObject == null) {
                    // With no section for the ad type, a "mediation" section is used only when
                    // mediation is enabled. Otherwise the source comes back with no content.
                    if (adRequestSettings.mediationEnabled) {
                        adObject = globalMarkup.optJSONObject("mediation");
                        if (adObject != null) {
                            MediationAdLoader mediationAdLoader = new MediationAdLoader(this, vastConfig, adRequestSettings, context);
                            // The loader is given this parser as its listener, and a session is
                            // stored only when load returns one.
                            MediationSession session = mediationAdLoader.load(adObject);
                            if (session != null)
                                source.session = session;
                        }
                    }
                } else {

                    JSONArray banners = adObject.optJSONArray("banners");
                    // Only the first banner in the array is read; an empty or missing array adds
                    // nothing.
                    if (banners != null && banners.length() > 0) {
                        AdUnitFactory adUnitFactory;

                        JSONObject bannerObject = banners.optJSONObject(0);
                        if(bannerObject != null) {
                            // A missing type reads as "", which is not "additionalData" and so
                            // goes to the AdUnitFactory branch.
                            String type = bannerObject.optString("type", "");
                            String url;
                            // additionalData describes a follow-up request. It becomes a new
                            // VastConfig in the parent's wrappers list and uses the same redirect
                            // limit of 5 as VAST wrappers.
                            if ("additionalData".equals(type)) {
                                VastConfig additionalConfig = null;
                                StatisticsParser statisticsParser = new StatisticsParser(vastConfig, adRequestSettings, context);
                                int redirectCount = vastConfig.redirectCount;
                                if (redirectCount < 5) {
                                    // The banner's id falls back to the parent config's id.
                                    int id = bannerObject.optInt("id", vastConfig.id);
                                    url = bannerObject.optString("url");
                                    if (!url.isEmpty()) {
                                        additionalConfig = VastConfig.create(url);
                                        additionalConfig.redirectCount = redirectCount + 1;
                                        additionalConfig.id = id;
                                        // Each of these three keys, when missing, keeps the value
                                        // the new config already has.
                                        additionalConfig.doAfter = bannerObject.optBoolean("doAfter", additionalConfig.doAfter);
                                        additionalConfig.doOnEmptyResponseFromId = bannerObject.optInt("doOnEmptyResponseFromId", additionalConfig.doOnEmptyResponseFromId);
                                        additionalConfig.isMidrollPoint = bannerObject.optBoolean("isMidrollPoint", additionalConfig.isMidrollPoint);

                                        int i;
                                        float f = vastConfig.allowCloseDelay;
                                        // A parent delay of 0 or more wins. Only a negative parent
                                        // delay lets the banner's "allowCloseDelay" apply, and a
                                        // missing key keeps the new config's own value.
                                        additionalConfig.allowCloseDelay = f < 0.0f ? (float) bannerObject.optDouble("allowCloseDelay", additionalConfig.allowCloseDelay) : f;
                                        // Each flag follows one rule. A non-null parent value
                                        // wins; otherwise the banner key is used only if present,
                                        // and a missing key leaves the flag null. For example,
                                        // parent null and "allowClose": false gives false, while
                                        // parent true ignores the banner.
                                        Boolean bool = vastConfig.allowClose;
                                        if (bool == null) {
                                            bool = null;
                                            if (bannerObject.has("allowClose")) {
                                                bool = bannerObject.optBoolean("allowClose");
                                            }
                                        }
                                        additionalConfig.allowClose = bool;
                                        Boolean bool2 = vastConfig.hasPause;
                                        if (bool2 == null) {
                                            bool2 = null;
                                            if (bannerObject.has("hasPause")) {
                                                bool2 = bannerObject.optBoolean("hasPause");
                                            }
                                        }
                                        additionalConfig.hasPause = bool2;
                                        Boolean bool3 = vastConfig.allowSeek;
                                        if (bool3 == null) {
                                            bool3 = null;
                                            if (bannerObject.has("allowSeek")) {
                                                bool3 = bannerObject.optBoolean("allowSeek");
                                            }
                                        }
                                        additionalConfig.allowSeek = bool3;
                                        Boolean bool4 = vastConfig.allowSkip;
                                        if (bool4 == null) {
                                            bool4 = null;
                                            if (bannerObject.has("allowSkip")) {
                                                bool4 = bannerObject.optBoolean("allowSkip");
                                            }
                                        }
                                        additionalConfig.allowSkip = bool4;
                                        Boolean bool5 = vastConfig.allowTrackChange;
                                        if (bool5 == null) {
                                            bool5 = null;
                                            if (bannerObject.has("allowTrackChange")) {
                                                bool5 = bannerObject.optBoolean("allowTrackChange");
                                            }
                                        }
                                        additionalConfig.allowTrackChange = bool5;
                                        Boolean bool6 = vastConfig.openInBrowser;
                                        if (bool6 == null) {
                                            bool6 = null;
                                            if (bannerObject.has("openInBrowser")) {
                                                bool6 = bannerObject.optBoolean("openInBrowser");
                                            }
                                        }
                                        additionalConfig.openInBrowser = bool6;
                                        Boolean bool7 = vastConfig.directLink;
                                        if (bool7 == null) {
                                            bool7 = null;
                                            if (bannerObject.has("directLink")) {
                                                bool7 = bannerObject.optBoolean("directLink");
                                            }
                                        }
                                        additionalConfig.directLink = bool7;
                                        Boolean bool8 = vastConfig.allowReplay;
                                        if (bool8 == null) {
                                            bool8 = null;
                                            if (bannerObject.has("allowReplay")) {
                                                bool8 = bannerObject.optBoolean("allowReplay");
                                            }
                                        }
                                        additionalConfig.allowReplay = bool8;

                                        // A non-negative parent point wins. Otherwise a banner
                                        // "point" is read, and a negative value there is reported
                                        // and stored as -1. For example, parent -1 with banner 10
                                        // gives 10, and banner -3 gives a report and -1. Without
                                        // the key, the parent's own value is kept.
                                        float f2 = vastConfig.point;
                                        if (f2 < 0.0f && bannerObject.has("point")) {
                                            f2 = (float) bannerObject.optDouble("point");
                                            if (f2 < 0.0f) {
                                                String configUrl = vastConfig.url;
                                                ErrorReport report = ErrorReport.create("Bad value");
                                                report.message = "Wrong value -1.0 for point in additionalData object";
                                                report.slotId = adRequestSettings.slotId;
                                                report.url = configUrl == null ? vastConfig.adSource : configUrl;
                                                report.send(context);
                                                f2 = -1.0f;
                                            }
                                        }

                                        additionalConfig.point= f2;
                                        // pointP follows the same rule but must lie in 0 to 100.
                                        // For example, 150 is reported and stored as -1, while 50
                                        // is kept.
                                        f2 = vastConfig.pointP;
                                        if (f2 < 0.0f && bannerObject.has("pointP")) {
                                            f2 = (float) bannerObject.optDouble("pointP");
                                            if (f2 < 0.0f || f2 > 100.0f) {
                                                String configUrl = vastConfig.url;
                                                ErrorReport report = ErrorReport.create("Bad value");
                                                report.message = "Wrong value -1.0 for pointP in additionalData object";
                                                report.slotId = adRequestSettings.slotId;
                                                report.url = configUrl == null ? vastConfig.adSource : configUrl;
                                                report.send(context);
                                                f2 = -1.0f;
                                            }
                                        }
                                        additionalConfig.pointP = f2;

                                        // Copies of the parent's trackers are either used as the
                                        // new config's list or appended to the list it already
                                        // has.
                                        ArrayList trackers = vastConfig.trackers != null ? new ArrayList<>(vastConfig.trackers) : null;
                                        if(additionalConfig.trackers == null)
                                            additionalConfig.trackers = trackers;
                                        else if(trackers != null)
                                            additionalConfig.trackers.addAll(trackers);
                                        // parse banner-specific services:
                                        JSONArray services = bannerObject.optJSONArray("serviceStatistics");
                                        // Each serviceStatistics entry that is a JSON object is
                                        // parsed as one tracker. Entries that are not objects, or
                                        // that yield null, are skipped.
                                        if (services != null) {
                                            for (i = 0; i < services.length(); i++) {
                                                JSONObject serviceObject = services.optJSONObject(i);
                                                if (serviceObject != null) {
                                                    EventTracker tracker = statisticsParser.parseTracker(serviceObject, -1f);
                                                    if (null != tracker) {
                                                        additionalConfig.statistics.add(tracker);
                                                    }
                                                }
                                            }
                                        }

                                        // Trackers declared on the banner object go into the new
                                        // config's tracker list, with its id passed as a string.
                                        statisticsParser.parseTrackers(additionalConfig.trackerList, bannerObject, String.valueOf(additionalConfig.id), -1f);

                                    } else {
                                        // Without a url no config is made. A "Required field"
                                        // report naming the id is sent instead, with the config
                                        // url or, if that is null, the ad source.
                                        String message = "No url in additionalData Id = " + id;
                                        String configUrl = vastConfig.url;
                                        ErrorReport report = ErrorReport.create("Required field");
                                        report.message = message;
                                        report.slotId = adRequestSettings.slotId;
                                        report.url = configUrl == null ? vastConfig.adSource : configUrl;
                                        report.send(context);
                                    }
                                } else {
                                    MyTargetLog.logDebug("got additional data, but max redirects limit exceeded");
                                }

                                // Only a config built from a url under the redirect limit is
                                // registered.
                                if (additionalConfig != null) {
                                    vastConfig.wrappers.add(additionalConfig);
                                }

                            } else {
                                // Every other banner type is built directly into an AdUnit using
                                // the mraidScript just stored. A null unit leaves the source's
                                // content untouched.
                                adUnitFactory = new AdUnitFactory(vastConfig, adRequestSettings, context, 0);
                                AdUnit adUnit = adUnitFactory.create(bannerObject, mraidScript);
                                if (adUnit != null)
                                    source.content = adUnit;
                            }

                        }

                    }
                }
            }
        }

        // Returns the incoming source, a newly created one holding content or a session, or null
        // when none was passed and nothing was built.
        return source;
    }
}
