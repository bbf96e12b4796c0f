package ad.vast;

/**
 * One item of a CachedCountSource.
 */
public class CountEntry {
}
