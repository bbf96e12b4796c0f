package ads;

/**
 * Stand-in for the ad SDK's ad request (the SDK is not served). It carries the user's choice of
 * personalised ads; the stand-in ads serve the same either way.
 */
public final class AdRequest {
    public final boolean personalized;

    public AdRequest(boolean personalized) {
        this.personalized = personalized;
    }
}
