package core;

/**
 * Whoever shows the cards of a slider and gets their events.
 */
public interface CardEventHandler {
}
