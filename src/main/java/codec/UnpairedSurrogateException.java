package codec;

/**
 * An exception indicating that the UTF-16 input string contained an unpaired surrogate at the given
 * index.
 */
public final class UnpairedSurrogateException extends IllegalArgumentException {

  /**
   * index locates the unpaired surrogate, and length is passed along with it.
   */
  public UnpairedSurrogateException(int index, int length) {
    super("Unpaired surrogate at index " + index + " of " + length);
  }
}
