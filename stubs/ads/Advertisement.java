package ads;

/**
 * Stand-in for the ad SDK's ad object that the promo video controller reports to (the SDK is not
 * served): it holds the listener told when the ad is shown.
 */
public class Advertisement {
    public AdListener listener;

    public interface AdListener {
        void onShow(Advertisement ad);
    }
}
