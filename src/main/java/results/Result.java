package results;

/** What a codec.Handler answers for one request. */
public final class Result {
}
