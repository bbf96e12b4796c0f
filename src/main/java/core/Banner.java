package core;

/**
 * What every banner and card has: an id and the stat links to call on its events.
 */
public class Banner {
    public String id;
    public final StatHolder statHolder = new StatHolder();
}
