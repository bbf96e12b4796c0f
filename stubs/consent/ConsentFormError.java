package consent;

/**
 * Stand-in for the consent SDK's form error (the SDK is not served). The stand-in form needs no
 * user answer and never fails, so none is made; the type names the listener's parameter.
 */
public final class ConsentFormError {
    private ConsentFormError() {}
}
