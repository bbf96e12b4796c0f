/*
 * Registrar that builds a UsageLimiter from the container's Context and its set of Observer
 * components; the container must be a RestrictedContainer or the cast fails.
 */
package registry;

import android.content.Context;

import components.ComponentContainer;
import components.ComponentRegistrar;
import components.RestrictedContainer;

public final class ServiceFactory implements ComponentRegistrar {
    public static final ServiceFactory INSTANCE = new ServiceFactory();

    @Override
    public Object create(ComponentContainer container) {
        RestrictedContainer restricted = (RestrictedContainer) container;
        return new UsageLimiter(restricted.get(Context.class), restricted.setOf(Observer.class));
    }
}
