package consent;

/**
 * Stand-in for the consent SDK's form-dismissed listener (the SDK is not served): consent
 * handling has finished; formError is null when it went without error.
 */
public interface ConsentListener {
    void onConsentFinished(ConsentFormError formError);
}
