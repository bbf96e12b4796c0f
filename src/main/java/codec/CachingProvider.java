package codec;

/** Asks its source once, on the first get(), and hands out that instance from then on. */
public final class CachingProvider<T> implements ComponentProvider<T> {
    private final ComponentProvider<T> source;
    private T instance;

    public CachingProvider(ComponentProvider<T> source) {
        this.source = source;
    }

    @Override
    public synchronized T get() {
        if (instance == null) {
            instance = source.get();
        }
        return instance;
    }
}
