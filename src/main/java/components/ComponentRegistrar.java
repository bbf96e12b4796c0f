package components;

/** Builds one component from the dependencies a container holds. */
public interface ComponentRegistrar {
    Object create(ComponentContainer container);
}
