package codec;

/** The message type that a {@link ProtoInfo} describes. */
public interface ProtoSchema {
}
