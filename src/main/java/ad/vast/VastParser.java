/*
 * Walks a VAST document with an XmlPullParser and sorts what it finds into the public lists, which
 * the caller reads once parsing is done. Each element method is called with the parser on that
 * element's start tag and returns with the parser on its matching end tag. Reads go through next
 * and getEventType, which turn parser exceptions into Integer.MIN_VALUE; every loop tests for
 * START_TAG or a positive depth, so an error ends it. isWrapper must be set before parseCreatives
 * runs. Creatives must be parsed before Extensions, because an advertisingLabel only reaches the
 * creatives and companions already in the lists.
 */
package ad.vast;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

import ad.media.VideoData;
import vast.CompanionAd;
import vast.ProgressTracker;

/**
 * Reads the parts of one VAST document into lists that VastAdResponseParser assembles: impression
 * trackers, linear creatives with their media and trackers (in a wrapper only their trackers, as
 * common and progress trackers), companions, and the extensions (advertisingLabel, sourceName,
 * trackers). The static helpers answer Integer.MIN_VALUE when the document cannot be read on.
 */
public final class VastParser {
    public final VastConfig config;
    public final ArrayList<EventTracker> impressionTrackers = new ArrayList<>();
    public final ArrayList<EventTracker> commonTrackers = new ArrayList<>();
    public final ArrayList<ProgressTracker> progressTrackers = new ArrayList<>();
    public final ArrayList<CompanionAd> companions = new ArrayList<>();
    public final ArrayList<VideoAd> creatives = new ArrayList<>();
    /**
     * Chooses whether a Linear element builds a VideoAd or only adds its trackers to
     * commonTrackers and progressTrackers.
     */
    public boolean isWrapper;
    public VastConfig wrapperConfig;
    public String parsedSourceName;

    public VastParser(AdRequestSettings settings, VastConfig config) {
        this.config = config;
    }

    /**
     * Integer.MIN_VALUE matches none of the XmlPullParser event constants, so callers can tell a
     * failed read from a real event.
     */
    public static int getEventType(XmlPullParser parser) {
        try {
            return parser.getEventType();
        } catch (Exception e) {
            MyTargetLog.logError("VAST: " + e.getMessage());
            return Integer.MIN_VALUE;
        }
    }

    public static int next(XmlPullParser parser) {
        try {
            return parser.next();
        } catch (Exception e) {
            MyTargetLog.logError("VAST: " + e.getMessage());
            return Integer.MIN_VALUE;
        }
    }

    /** Moves to the next start or end tag, passing over text, comments and the like. */
    public static int nextTag(XmlPullParser parser) {
        // Stops on START_TAG, END_TAG, END_DOCUMENT or an error. A loop written as "while nextTag
        // is START_TAG" therefore ends at its parent's end tag or on failure.
        int event;
        do {
            event = next(parser);
        } while (event != XmlPullParser.START_TAG && event != XmlPullParser.END_TAG
                && event != XmlPullParser.END_DOCUMENT && event != Integer.MIN_VALUE);
        return event;
    }

    /** The trimmed text of the current element; the parser is left on its end tag. */
    public static String readText(XmlPullParser parser) {
        StringBuilder text = new StringBuilder();
        // Depth counts open elements, starting at 1 for the current one. Only text at depth 1 is
        // kept, so for <a>x<b>y</b>z</a> the result is "xz".
        for (int depth = 1; depth > 0; ) {
            int event = next(parser);
            if (event == XmlPullParser.TEXT && depth == 1) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.START_TAG) {
                depth++;
            } else if (event == XmlPullParser.END_TAG) {
                depth--;
            } else if (event == XmlPullParser.END_DOCUMENT || event == Integer.MIN_VALUE) {
                break;
            }
        }
        return text.toString().trim();
    }

    /** Passes over the current element and all it holds; the parser is left on its end tag. */
    public static void skip(XmlPullParser parser) {
        // Does nothing unless the parser is on a start tag, so a call on an end tag leaves the
        // parser where it is.
        if (getEventType(parser) != XmlPullParser.START_TAG) {
            return;
        }
        for (int depth = 1; depth > 0; ) {
            int event = next(parser);
            if (event == XmlPullParser.START_TAG) {
                depth++;
            } else if (event == XmlPullParser.END_TAG) {
                depth--;
            } else if (event == XmlPullParser.END_DOCUMENT || event == Integer.MIN_VALUE) {
                return;
            }
        }
    }

    public void parseImpressions(XmlPullParser parser) {
        // The parser must be on the Impression start tag. An empty or whitespace-only URL adds no
        // tracker.
        String url = readText(parser);
        if (!url.isEmpty()) {
            impressionTrackers.add(new EventTracker("impression", url));
        }
    }

    public void parseCreatives(XmlPullParser parser) {
        // Ends at the Creatives end tag. Children other than Creative are skipped whole.
        while (nextTag(parser) == XmlPullParser.START_TAG) {
            if (!"Creative".equals(parser.getName())) {
                skip(parser);
                continue;
            }
            // Reads the children of one Creative until its end tag, then the outer loop looks for
            // the next Creative.
            while (nextTag(parser) == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if ("Linear".equals(name)) {
                    parseLinear(parser);
                } else if ("CompanionAds".equals(name)) {
                    parseCompanions(parser);
                } else {
                    skip(parser);
                }
            }
        }
    }

    public void parseExtensions(XmlPullParser parser) {
        while (nextTag(parser) == XmlPullParser.START_TAG) {
            // Elements other than Extension get a null type and fall through to skip.
            String type = "Extension".equals(parser.getName()) ? parser.getAttributeValue(null, "type") : null;
            if ("advertisingLabel".equals(type)) {
                String label = readText(parser);
                for (VideoAd creative : creatives) {
                    creative.advertisingLabel = label;
                }
                for (CompanionAd companion : companions) {
                    companion.advertisingLabel = label;
                }
            } else if ("sourceName".equals(type)) {
                parsedSourceName = readText(parser);
            } else if ("trackers".equals(type)) {
                // With no creative given, these trackers go into the common and progress lists.
                parseTrackingEvents(parser, null);
            } else {
                skip(parser);
            }
        }
    }

    public void addCreativeTracker(String type, String value, VideoAd videoAd) {
        // Quartile trackers are placed on the duration read so far. If TrackingEvents comes before
        // Duration inside the Linear, that duration is still 0.
        EventTracker tracker = tracker(type, value);
        videoAd.trackerList.add(tracker instanceof ProgressTracker
                ? ((ProgressTracker) tracker).forDuration(videoAd.duration) : tracker);
    }

    /** A quartile event becomes a progress tracker at its share of the playback. */
    private static EventTracker tracker(String type, String value) {
        // For example, "midpoint" gives 50 and becomes a ProgressTracker; "start" gives -1 and
        // stays a plain EventTracker.
        float pointP = "firstQuartile".equals(type) ? 25f : "midpoint".equals(type) ? 50f
                : "thirdQuartile".equals(type) ? 75f : -1f;
        return pointP < 0f ? new EventTracker(type, value) : new ProgressTracker(type, value, pointP);
    }

    private void parseLinear(XmlPullParser parser) {
        // A wrapper's linear carries only trackers, which are handed on to the wrapped ad.
        VideoAd videoAd = isWrapper ? null : new VideoAd();
        while (nextTag(parser) == XmlPullParser.START_TAG) {
            String name = parser.getName();
            // In a wrapper, videoAd is null, so Duration and MediaFiles fall through to skip.
            if ("Duration".equals(name) && videoAd != null) {
                videoAd.duration = parseDuration(readText(parser));
            } else if ("MediaFiles".equals(name) && videoAd != null) {
                // Every child of MediaFiles is taken as a media file, whatever its name. Its
                // attributes are read before readText because readText moves the parser off the
                // start tag.
                while (nextTag(parser) == XmlPullParser.START_TAG) {
                    // A missing or non-numeric width or height becomes 0.
                    int width = parseInt(parser.getAttributeValue(null, "width"));
                    int height = parseInt(parser.getAttributeValue(null, "height"));
                    String url = readText(parser);
                    if (!url.isEmpty()) {
                        videoAd.mediaFiles.add(new VideoData(url, width, height));
                    }
                }
            } else if ("TrackingEvents".equals(name) || "VideoClicks".equals(name)) {
                parseTrackingEvents(parser, videoAd);
            } else {
                skip(parser);
            }
        }
        // The creative is kept even when it has no media files.
        if (videoAd != null) {
            creatives.add(videoAd);
        }
    }

    /** Tracking (by its event) and ClickTracking elements, onto the creative or, without one, into the common lists. */
    private void parseTrackingEvents(XmlPullParser parser, VideoAd videoAd) {
        while (nextTag(parser) == XmlPullParser.START_TAG) {
            String name = parser.getName();
            // A Tracking element without an event attribute gets a null type and is skipped, like
            // any other element.
            String type = "ClickTracking".equals(name) ? "click"
                    : "Tracking".equals(name) ? parser.getAttributeValue(null, "event") : null;
            if (type == null) {
                skip(parser);
                continue;
            }
            String url = readText(parser);
            // readText has already left the parser on the end tag, so an empty URL can simply be
            // passed over.
            if (url.isEmpty()) {
                continue;
            }
            if (videoAd != null) {
                addCreativeTracker(type, url, videoAd);
            } else {
                EventTracker tracker = tracker(type, url);
                if (tracker instanceof ProgressTracker) {
                    progressTrackers.add((ProgressTracker) tracker);
                } else {
                    commonTrackers.add(tracker);
                }
            }
        }
    }

    private void parseCompanions(XmlPullParser parser) {
        while (nextTag(parser) == XmlPullParser.START_TAG) {
            if (!"Companion".equals(parser.getName())) {
                skip(parser);
                continue;
            }
            CompanionAd companion = new CompanionAd();
            // The attributes are read while the parser is still on the Companion start tag, before
            // the children are walked.
            companion.id = parser.getAttributeValue(null, "id");
            companion.width = parseInt(parser.getAttributeValue(null, "width"));
            companion.height = parseInt(parser.getAttributeValue(null, "height"));
            while (nextTag(parser) == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if ("StaticResource".equals(name)) {
                    companion.imageUrl = readText(parser);
                } else if ("HTMLResource".equals(name)) {
                    companion.html = readText(parser);
                } else if ("TrackingEvents".equals(name)) {
                    while (nextTag(parser) == XmlPullParser.START_TAG) {
                        // The event attribute is read before readText moves past the start tag.
                        // Entries with no event or no URL are dropped.
                        String event = parser.getAttributeValue(null, "event");
                        String url = readText(parser);
                        if (event != null && !url.isEmpty()) {
                            companion.trackerList.add(tracker(event, url));
                        }
                    }
                } else if ("CompanionClickTracking".equals(name)) {
                    companion.trackerList.add(new EventTracker("click", readText(parser)));
                } else {
                    skip(parser);
                }
            }
            // Each Companion element is added, even one with no resource.
            companions.add(companion);
        }
    }

    /** HH:MM:SS or HH:MM:SS.mmm in seconds; anything else is 0. */
    private static float parseDuration(String text) {
        // For example, "00:01:30.5" splits into three parts and gives 0*3600 + 1*60 + 30.5 = 90.5.
        // "90" gives one part, so the result is 0.
        String[] parts = text.split(":");
        if (parts.length != 3) {
            return 0f;
        }
        try {
            return Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60 + Float.parseFloat(parts[2]);
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    private static int parseInt(String text) {
        try {
            // null gives 0, and " 320 " gives 320 after trimming. "320px" throws and also gives 0.
            return text == null ? 0 : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
