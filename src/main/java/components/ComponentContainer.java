package components;

/** What a {@link ComponentRegistrar} builds its component from. */
public interface ComponentContainer {
}
