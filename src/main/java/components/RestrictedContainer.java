package components;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** A container that hands out only the dependencies it was given. */
public final class RestrictedContainer implements ComponentContainer {
    private final List<Object> dependencies;

    public RestrictedContainer(Object... dependencies) {
        this.dependencies = Arrays.asList(dependencies);
    }

    /** The first dependency of the type; a type that was not given throws. */
    public <T> T get(Class<T> type) {
        for (Object dependency : dependencies) {
            if (type.isInstance(dependency)) {
                return type.cast(dependency);
            }
        }
        throw new IllegalArgumentException("Not a dependency of this component: " + type.getName());
    }

    /** Every dependency of the type, possibly none. */
    public <T> Set<T> setOf(Class<T> type) {
        Set<T> set = new HashSet<>();
        for (Object dependency : dependencies) {
            if (type.isInstance(dependency)) {
                set.add(type.cast(dependency));
            }
        }
        return set;
    }
}
