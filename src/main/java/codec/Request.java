package codec;

/** What a {@link Handler} is asked to handle. */
public final class Request {
}
