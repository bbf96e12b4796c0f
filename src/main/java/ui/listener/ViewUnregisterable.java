package ui.listener;

/**
 * An object whose view can be unregistered.
 */
public interface ViewUnregisterable {

    /**
     * Unregisters the view.
     */
    void unregisterView();

}
