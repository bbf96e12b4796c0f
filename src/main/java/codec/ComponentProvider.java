package codec;

import javax.inject.Provider;

/** Hands out a component. */
public interface ComponentProvider<T> extends Provider<T> {
}
