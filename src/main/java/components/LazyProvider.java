package components;

import javax.inject.Provider;

import codec.ComponentProvider;

/** Asks its source once, on the first get(), and hands out that instance from then on. */
public final class LazyProvider<T> implements ComponentProvider<T> {
    private final Provider<T> source;
    private volatile T instance;

    public LazyProvider(Provider<T> source) {
        this.source = source;
    }

    @Override
    public T get() {
        if (instance == null) {
            synchronized (this) {
                if (instance == null) {
                    instance = source.get();
                }
            }
        }
        return instance;
    }
}
