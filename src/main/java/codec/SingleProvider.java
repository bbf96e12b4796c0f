package codec;

/** Hands each call to one factory, so every get() gives a new instance. */
public final class SingleProvider<T> implements ComponentProvider<T> {
    private final ComponentProvider<T> factory;

    public SingleProvider(ComponentProvider<T> factory) {
        this.factory = factory;
    }

    @Override
    public T get() {
        return factory.get();
    }
}
