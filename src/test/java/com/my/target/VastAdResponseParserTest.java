/*
 * Feeds VAST XML and JSON answers to VastAdResponseParser and checks the ContentCountSource it
 * returns. An inline ad gives a VideoBanner built from the first linear creative, with trackers
 * split between the banner and the video ad, a companion, and close and link flags copied from the
 * VastConfig. A wrapper returns null and queues a follow-up config with its tag URL, trackers,
 * companions and a redirect count one higher. That config is then passed when parsing the inline
 * answer it points to, and no wrapper is queued once the count reaches five. JSON answers are read
 * per ad type, and a mediation section is read only when mediation is enabled. A blank answer
 * hands back the given source and tells the listener why.
 */
package com.my.target;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ad.vast.AdRequestSettings;
import ad.vast.ContentCountSource;
import ad.vast.EventTracker;
import ad.vast.VastConfig;
import ad.vast.VideoAd;
import vast.HtmlCompanion;
import vast.ImageCompanion;
import vast.ProgressTracker;
import vast.VideoBanner;

@RunWith(RobolectricTestRunner.class)
public class VastAdResponseParserTest {
    private static final String LINEAR = "<Creative><Linear><Duration>00:00:%s</Duration>"
            + "<MediaFiles><MediaFile width=\"640\" height=\"360\"><![CDATA[ http://v/%<s.mp4 ]]></MediaFile></MediaFiles>"
            + "<TrackingEvents><Tracking event=\"start\">http://t/start</Tracking>"
            + "<Tracking event=\"firstQuartile\">http://t/q1</Tracking></TrackingEvents>"
            + "<VideoClicks><ClickTracking>http://t/click</ClickTracking></VideoClicks></Linear></Creative>";
    private static final String COMPANION = "<Creative><CompanionAds><Companion id=\"c1\" width=\"300\" height=\"250\">"
            + "<StaticResource>http://i/c.png</StaticResource>"
            + "<TrackingEvents><Tracking event=\"creativeView\">http://t/view</Tracking></TrackingEvents>"
            + "</Companion></CompanionAds></Creative>";

    private final Context context = RuntimeEnvironment.getApplication();
    private final VastAdResponseParser parser = new VastAdResponseParser();

    /**
     * Every other argument is null; the cast holds for every answer these tests parse.
     */
    private ContentCountSource parse(String data, VastConfig config, AdRequestSettings settings) {
        return (ContentCountSource) parser.parseResponse(data, config, null, settings, null, null, context);
    }

    /**
     * One impression and the two extensions feed the impression tracker, advertisingLabel and
     * sourceName checked below.
     */
    private static String inline(String creatives) {
        return "<?xml version=\"1.0\"?>\n<VAST version=\"3.0\"><Ad><InLine><Impression>http://t/imp</Impression>"
                + "<Creatives>" + creatives + "</Creatives><Extensions><Extension type=\"advertisingLabel\">Ad</Extension>"
                + "<Extension type=\"sourceName\">net</Extension></Extensions></InLine></Ad></VAST>";
    }

    @Test
    public void inlineGivesTheFirstCreativeAsBannerWithCompanionAndFlags() {
        VastConfig config = VastConfig.create("http://ad");
        config.allowClose = false;
        config.allowCloseDelay = 2f;
        config.directLink = true;
        // Two linear creatives of 20 s and 40 s are given, and the 20 s duration below shows that
        // only the first is used.
        ContentCountSource source = parse(inline(String.format(LINEAR, "20") + String.format(LINEAR, "40") + COMPANION),
                config, new AdRequestSettings(1, "instream"));

        assertEquals(1, source.count());
        VideoBanner banner = (VideoBanner) source.content;
        VideoAd ad = banner.videoAd;
        assertEquals(20f, banner.duration, 0f);
        assertEquals("http://v/20.mp4", ad.mediaFiles.get(0).url);
        assertEquals(360, ad.mediaFiles.get(0).height);
        assertEquals("Ad", banner.advertisingLabel);
        assertEquals("net", ad.sourceName);
        // Only the click tracking lands on the banner; start, quartile and impression trackers go
        // to the video ad.
        assertEquals(1, banner.trackerList.trackers.size());
        assertEquals("http://t/click", banner.trackerList.trackers.get(0).value);
        assertEquals(1, ad.trackerList.getByType("impression").size());
        // The first quartile of a 20 s video is placed at 20 / 4 = 5 s.
        assertEquals(5f, ((ProgressTracker) ad.trackerList.getByType("firstQuartile").get(0)).point, 0f);
        assertEquals(false, ad.allowClose);
        assertEquals(2f, ad.allowCloseDelay, 0f);
        assertTrue(banner.directLink);

        ImageCompanion companion = (ImageCompanion) banner.companionBanner;
        assertEquals("c1", companion.id);
        assertEquals("http://i/c.png", companion.images.get(0).url);
        assertEquals(250, companion.images.get(0).height);
        assertEquals("http://t/view", companion.trackerList.trackers.get(0).value);
    }

    @Test
    public void wrapperQueuesItsTagWithTrackersCompanionsAndFlagsUpToFiveRedirects() {
        String wrapper = "<VAST><Ad><Wrapper><Impression>http://t/w-imp</Impression>"
                + "<VASTAdTagURI><![CDATA[http://next]]></VASTAdTagURI><Creatives><Creative><Linear><TrackingEvents>"
                + "<Tracking event=\"midpoint\">http://t/w-mid</Tracking></TrackingEvents></Linear></Creative>" + COMPANION
                + "</Creatives></Wrapper></Ad></VAST>";
        VastConfig config = VastConfig.create("http://ad");
        config.redirectCount = 4;
        config.hasPause = false;
        // A wrapper yields no content; its follow-up config is added to config.wrappers instead.
        assertNull(parse(wrapper, config, new AdRequestSettings(1, "instream")));

        VastConfig next = config.wrappers.get(0);
        assertEquals("http://next", next.url);
        // The redirect count goes from 4 to 5 for the next hop.
        assertEquals(5, next.redirectCount);
        assertEquals("http://t/w-imp", next.trackers.get(0).value);
        assertEquals(1, next.companions.size());
        assertEquals(false, next.hasPause);
        // With no duration known in the wrapper, the midpoint point stays -1 until the inline ad
        // resolves it.
        assertEquals(-1f, ((ProgressTracker) next.trackerList.getByType("midpoint").get(0)).point, 0f);

        // The wrapped inline ad gets what the wrapper handed down; its own wrapper would be the sixth.
        VideoBanner banner = (VideoBanner) parse(inline(String.format(LINEAR, "30")), next, new AdRequestSettings(1, "instream")).content;
        // The inline ad's 30 s resolves the wrapper's midpoint to 15 s.
        assertEquals(15f, ((ProgressTracker) banner.videoAd.trackerList.getByType("midpoint").get(0)).point, 0f);
        // The wrapper's impression and the inline ad's own impression both end up on the video ad.
        assertEquals(2, banner.videoAd.trackerList.getByType("impression").size());
        assertEquals(false, banner.videoAd.hasPause);
        assertTrue(banner.companionBanner instanceof ImageCompanion);
        // At a redirect count of 5, a further wrapper is neither parsed nor queued.
        assertNull(parse(wrapper, next, new AdRequestSettings(1, "instream")));
        assertTrue(next.wrappers.isEmpty());
    }

    @Test
    public void jsonMarkupPerAdType() {
        // Of the two statistics, the empty object is dropped, leaving the single tracker asserted
        // below.
        String html = "{\"mraid.js\":\"M\",\"fullscreen\":{\"banners\":[{\"type\":\"html\",\"id\":\"7\","
                + "\"source\":\"<script src=\\\"mraid.js\\\"></script>x\",\"statistics\":[{\"type\":\"shown\",\"url\":\"s\"},{}]}]}}";
        HtmlCompanion unit = (HtmlCompanion) parse(html, VastConfig.create("u"), new AdRequestSettings(1, "rewarded")).content;
        // The script tag referencing mraid.js is replaced by an inline script holding the mraid.js
        // value.
        assertEquals("<script>M</script>x", unit.html);
        assertEquals("7", unit.id);
        assertEquals(1, unit.trackerList.trackers.size());
        // The same JSON read for the standard type finds no content, since it has only a
        // fullscreen section.
        assertEquals(0, parse(html, VastConfig.create("u"), new AdRequestSettings(1, "standard")).count());

        VastConfig config = VastConfig.create("u");
        config.hasPause = true;
        // An additionalData banner queues its URL as a follow-up config; the statistic without a
        // URL is dropped.
        parse("{\"standard\":{\"banners\":[{\"type\":\"additionalData\",\"url\":\"http://more\",\"id\":3,"
                + "\"allowClose\":false,\"hasPause\":false,\"point\":5,\"pointP\":150,"
                + "\"serviceStatistics\":[{\"type\":\"t\",\"url\":\"x\"},{\"type\":\"t\"}]}]}}", config, new AdRequestSettings(1, "standard"));
        VastConfig more = config.wrappers.get(0);
        assertEquals("http://more", more.url);
        assertEquals(3, more.id);
        assertEquals(1, more.redirectCount);
        assertEquals(false, more.allowClose);
        // The JSON's hasPause false does not override the config's true.
        assertEquals(true, more.hasPause);
        assertNull(more.allowSkip);
        assertEquals(5f, more.point, 0f);
        // A pointP of 150 leaves pointP at -1.
        assertEquals(-1f, more.pointP, 0f);
        assertEquals(1, more.statistics.size());

        AdRequestSettings mediated = new AdRequestSettings(1, "standard");
        String mediation = "{\"mediation\":{\"banners\":[{\"type\":\"banner\",\"imageLink\":\"http://i\"},{\"type\":\"?\"}]}}";
        // With mediation off, the mediation section gives no session.
        assertNull(parse(mediation, config, mediated).session);
        mediated.mediationEnabled = true;
        ContentCountSource source = parse(mediation, config, mediated);
        // The banner of unknown type "?" is dropped, so only the image banner makes it into the
        // session.
        ImageCompanion image = (ImageCompanion) ((ContentCountSource) source.session.ads.get(0)).content;
        assertEquals("http://i", image.images.get(0).url);
        assertEquals(1, source.session.ads.size());
    }

    @Test
    public void vastAfterALeadingNewlineIsParsed() {
        // The leading newline comes before the XML declaration, and the duration shows the VAST
        // was still read.
        ContentCountSource source = parse("\n" + inline(String.format(LINEAR, "20")), VastConfig.create("http://ad"),
                new AdRequestSettings(1, "instream"));
        assertEquals(20f, ((VideoBanner) source.content).duration, 0f);
    }

    @Test
    public void emptyAnswerKeepsTheSourceAndTellsTheListener() {
        String[] heard = new String[1];
        ContentCountSource given = new ContentCountSource();
        // A whitespace-only answer returns the very source passed in, still empty, and calls the
        // listener once with its reason.
        assertSame(given, parser.parseResponse("  ", VastConfig.create("u"), given, new AdRequestSettings(1, "standard"),
                (source, reason) -> heard[0] = reason, null, context));
        assertEquals("empty answer", heard[0]);
        assertEquals(0, given.count());
    }
}
