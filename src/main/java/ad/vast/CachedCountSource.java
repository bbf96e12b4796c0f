/*
 * Reports how many CountEntry items the entries list holds. An empty list gives 0.
 */
package ad.vast;

import android.util.LruCache;

import java.util.ArrayList;

public class CachedCountSource extends CountSource {
  /**
   * Shared by all instances and holds at most 10 entries. Nothing in this class reads it.
   */
  public static final LruCache<String, String> cache = new LruCache<>(10);

  public final ArrayList<CountEntry> entries = new ArrayList<>();

  @Override
  public int count()
  {
    return entries.size();
  }
}
