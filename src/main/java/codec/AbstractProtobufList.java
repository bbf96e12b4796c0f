package codec;

import com.google.protobuf.Internal.ProtobufList;

import java.util.AbstractList;

/** A list that can be locked: once {@link #modifiable} is off, every write throws. */
public abstract class AbstractProtobufList<E> extends AbstractList<E> implements ProtobufList<E> {

  public boolean modifiable = true;

  @Override
  public void makeImmutable() {
    modifiable = false;
  }

  @Override
  public boolean isModifiable() {
    return modifiable;
  }

  /** Throws when the list is locked. */
  protected void ensureAccessible() {
    if (!modifiable) {
      throw new UnsupportedOperationException();
    }
  }
}
