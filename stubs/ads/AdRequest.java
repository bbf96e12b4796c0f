package ads;

/**
 * Stand-in for the ad SDK's ad request (the SDK is not served). It is built with the user's choice
 * of personalised ads; the stand-in ads serve the same either way, so it keeps nothing.
 */
public final class AdRequest {
    public AdRequest(boolean personalized) {
    }
}
