package codec;

import com.google.protobuf.ByteString;
import com.google.protobuf.Internal;
import com.google.protobuf.Internal.ProtobufList;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;

/**
 * A {@link StringList} backed by an {@link ArrayList} whose elements are strings, byte strings or
 * byte arrays; the latter two are decoded when read.
 */
public final class LazyStringList extends AbstractProtobufList<String> implements StringList, RandomAccess {

  static {
    // Builds a locked instance that is not kept.
    new LazyStringList(10).modifiable = false;
  }

  /**
   * Holds each element as a String, ByteString or byte[]; get() may replace a decoded element with
   * its String.
   */
  public final List<Object> list;

  /** Constructs a new empty list. */
  public LazyStringList() {
    this(10);
  }

  /**
   * Constructs a new empty list with the provided initial capacity.
   *
   * @param capacity the initial capacity of the list.
   */
  public LazyStringList(int capacity) {
    super();
    list = new ArrayList<>(capacity);
  }

  /**
   * Constructs a list that uses the given list as its storage.
   *
   * @param list the raw elements of this list.
   */
  public LazyStringList(ArrayList<Object> list) {
    this.list = list;
  }

  @Override
  public StringList getUnmodifiableView() {
    // A locked list is handed out as is, while a modifiable one is wrapped so the view can't
    // change it.
    return modifiable ? new UnmodifiableLazyStringList(this) : this;
  }

  @Override
  public String get(int index) {
    Object object = list.get(index);
    if (object instanceof String) {
      return (String) object;
    }
    if (object instanceof ByteString) {
      ByteString bs = (ByteString) object;
      // An empty byte string yields "" without decoding.
      String str = bs.size() == 0 ? "" : bs.toString(StandardCharsets.UTF_8);
      // Only valid UTF-8 is stored back as a String; other bytes stay raw, so getRawItem still
      // returns them and every read decodes them again.
      if (bs.isValidUtf8()) {
        // Replacing an element in place leaves the size unchanged, so modCount is not bumped here
        // or in set().
        list.set(index, str);
      }
      return str;
    } else {
      // Anything that is neither a String nor a ByteString is cast to byte[], so any other type
      // throws ClassCastException.
      byte[] ba = (byte[]) object;
      String str = new String(ba, StandardCharsets.UTF_8);
      if (Internal.isValidUtf8(ba)) {
        list.set(index, str);
      }
      return str;
    }
  }

  @Override
  public int size() {
    return list.size();
  }

  @Override
  public String set(int index, String element) {
    ensureAccessible();
    Object old = list.set(index, element);
    return asString(old);
  }

  @Override
  public void add(int index, String element) {
    ensureAccessible();
    list.add(index, element);
    modCount++;
  }

  @Override
  public String remove(int index) {
    ensureAccessible();
    Object old = list.remove(index);
    modCount++;
    return asString(old);
  }

  @Override
  public boolean addAll(int index, Collection<? extends String> c) {
    ensureAccessible();
    Collection<?> collection = c;
    if (c instanceof StringList) {
      // A StringList source gives its raw elements, so byte strings are added without being
      // decoded.
      collection = ((StringList) c).getUnmodifiableList();
    }
    boolean ret = list.addAll(index, collection);
    // modCount is bumped even when nothing was added.
    modCount++;
    return ret;
  }

  @Override
  public boolean addAll(Collection<? extends String> c) {
    return addAll(size(), c);
  }

  @Override
  public void clear() {
    ensureAccessible();
    list.clear();
    modCount++;
  }

  @Override
  public void add(ByteString element) {
    ensureAccessible();
    list.add(element);
    modCount++;
  }

  @Override
  public Object getRawItem(int index) {
    return list.get(index);
  }

  @Override
  public ProtobufList<String> mutableCopyWithCapacity(int capacity) {
    // A capacity below the current size is rejected before anything is copied.
    if (capacity < size()) {
      throw new IllegalArgumentException();
    }
    ArrayList<Object> newList = new ArrayList<>(capacity);
    // The copy has its own backing list but shares the element objects with this one.
    newList.addAll(list);
    return new LazyStringList(newList);
  }

  /**
   * Decodes without caching the result; a null argument reaches the byte-array branch.
   */
  public static String asString(Object o) {
    if (o instanceof String) {
      return (String) o;
    } else if (o instanceof ByteString) {
      ByteString bs = (ByteString) o;
      return bs.size() == 0 ? "" : bs.toString(StandardCharsets.UTF_8);
    } else {
      return new String((byte[]) o, StandardCharsets.UTF_8);
    }
  }

  /** Returns an unmodifiable view of the raw elements. */
  @Override
  public List<?> getUnmodifiableList() {
    // The view is read-only and shows later changes to this list.
    return Collections.unmodifiableList(list);
  }
}
