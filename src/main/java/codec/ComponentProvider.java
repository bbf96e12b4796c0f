package codec;

/** Hands out a component. */
public interface ComponentProvider<T> {
    T get();
}
