package codec;

/** What a message's encoded info tells: its type, syntax and encoding width. */
public interface ProtoInfo {
  boolean isProto2Syntax();

  ProtoSchema getSchema();

  int getEncodingWidth();
}
