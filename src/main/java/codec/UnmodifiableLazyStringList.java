/*
 * Wraps a LazyStringList without copying it, so get, size, getRawItem and getUnmodifiableList are
 * answered by the wrapped list, and later changes to it show through.
 */
package codec;

import com.google.protobuf.ByteString;

import java.util.AbstractList;
import java.util.List;
import java.util.RandomAccess;

/** A read-only view of a {@link LazyStringList}: reads go to the list, writes throw. */
public final class UnmodifiableLazyStringList extends AbstractList<String> implements StringList, RandomAccess {

  private final LazyStringList list;

  public UnmodifiableLazyStringList(LazyStringList list) {
    this.list = list;
  }

  @Override
  public String get(int index) {
    return list.get(index);
  }

  @Override
  public int size() {
    return list.size();
  }

  @Override
  public Object getRawItem(int index) {
    return list.getRawItem(index);
  }

  /**
   * The inherited add, set and remove of AbstractList throw as well.
   */
  @Override
  public void add(ByteString element) {
    throw new UnsupportedOperationException();
  }

  @Override
  public List<?> getUnmodifiableList() {
    return list.getUnmodifiableList();
  }

  /**
   * The view is already read-only, so it returns itself instead of wrapping again.
   */
  @Override
  public StringList getUnmodifiableView() {
    return this;
  }
}
