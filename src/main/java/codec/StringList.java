package codec;

import com.google.protobuf.ByteString;

import java.util.List;

/** A list of strings that may hold its elements undecoded, as byte strings or byte arrays. */
public interface StringList extends List<String> {

  /** The element as stored: a String, ByteString or byte[]. */
  Object getRawItem(int index);

  void add(ByteString element);

  /** A read-only view of the stored elements. */
  List<?> getUnmodifiableList();

  /** A read-only view of this list. */
  StringList getUnmodifiableView();
}
