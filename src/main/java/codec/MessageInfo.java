/*
 * Holds a message schema with its encoded info string and objects, and reads the flags from the
 * start of that string.
 */
package codec;

/** Message info built from an encoded info string and its objects. */
public final class MessageInfo implements ProtoInfo {
  public final ProtoSchema messageType;
  public final int flags;
  public final String encodedInfo;
  public final Object[] objects;

  public MessageInfo(
      ProtoSchema messageType,
      String encodedInfo,
      Object[] objects) {
    this.messageType = messageType;
    this.encodedInfo = encodedInfo;
    this.objects = objects;

    int position = 0;

    int value = encodedInfo.charAt(position++);
    if (value < 0xD800) {
      flags = value;
      return;
    }

    // Larger flag values span several chars carrying 13 bits each.
    int result = value & 0x1fff;
    int shift;
    for (shift = 13; (value = encodedInfo.charAt(position++)) >= 0xD800; shift += 13) {
      result |= (value & 0x1fff) << shift;
    }
    flags = result | (value << shift);
  }

  @Override
  public boolean isProto2Syntax() {
    // Flag bit value 2 marks proto2 syntax, and bit value 1 selects an encoding width of 1 over 2.
    return (flags & 2) == 2;
  }

  @Override
  public ProtoSchema getSchema() {
    return messageType;
  }

  @Override
  public int getEncodingWidth() {
    return (flags & 1) == 1 ? 1 : 2;
  }
}
