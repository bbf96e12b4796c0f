package ads;

/**
 * The app's handle on one ad; its listener hears when the ad is shown and clicked.
 */
public class Advertisement {
    public AdListener listener;

    public interface AdListener {
        void onShow(Advertisement ad);

        void onClick(Advertisement ad);
    }
}
