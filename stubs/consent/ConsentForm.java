package consent;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the consent SDK's "load and show the form if required" (the SDK is not served).
 * No form is required here (the app's own policy screen asks for consent), so it reports consent
 * handling finished, without error, on the main looper.
 */
public final class ConsentForm {
    private ConsentForm() {}

    public static void loadAndShowIfRequired(Activity activity, ConsentListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFinished(null));
    }
}
