package core;

/**
 * A link to call when an event of the given type happens ("show", "click", "playbackStarted" ...).
 */
public class Stat {
    public final String type;
    public final String url;

    public Stat(String type, String url) {
        this.type = type;
        this.url = url;
    }
}
