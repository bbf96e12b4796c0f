/*
 * Video source with its size; HLS playlists are told apart from progressive files by URL suffix,
 * and selectByQuality picks one source by height.
 */
package ad.media;

import java.util.List;

import ad.vast.MyTargetLog;

public final class VideoData extends MediaItem<String> {

    public final boolean isProgressive;

    public VideoData(String url, int width, int height) {
        super(url);
        this.width = width;
        this.height = height;
        // Any URL not ending in .m3u8 counts as progressive.
        isProgressive = !url.endsWith(".m3u8");
    }

    /**
     * Heights 360, 720, 1080 with target 720 give 720; with target 300 the 360 entry wins. An
     * empty list gives null, and equal heights keep the first one seen.
     */
    public static VideoData selectByQuality(List<VideoData> videoDataList, int targetQuality) {
        VideoData selectedVideoData = null;
        int selectedQuality = 0;

        for (VideoData videoData : videoDataList) {
            int heightAsQuality = videoData.height;

            // Prefers the highest quality not above the target, else the lowest one above it.
            if (selectedVideoData != null
                    && (heightAsQuality > targetQuality || selectedQuality <= targetQuality)
                    && (heightAsQuality > targetQuality || heightAsQuality <= selectedQuality)
                    && (heightAsQuality <= targetQuality || heightAsQuality >= selectedQuality)) {
                continue;
            }

            selectedVideoData = videoData;
            selectedQuality = heightAsQuality;
        }

        MyTargetLog.logDebug("Accepted videoData quality = " + selectedQuality + "p");
        return selectedVideoData;
    }
}
