package com.my.target;

/** Where an ad answer's markup came from; its listener hears when the markup cannot be read. */
public interface AdMarkupSource {

    interface AdMarkupListener {
        void onMarkupError(AdMarkupSource source, String reason);
    }
}
