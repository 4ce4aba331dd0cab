/*
 * Configuration storage that keeps nothing and always reports itself empty.
 */
package obp2.statespace.configurations;

import java.util.Collection;
import java.util.Collections;

import obp2.statespace.IConfigurationStorage;

public class MockConfigurationStorage<C> implements IConfigurationStorage<C> {

    @Override
    public C get(C config) {
        // Returning the argument, never null for a non-null input, makes every lookup look like a
        // hit.
        return config;
    }

    @Override
    public C put(C config) {
        return config;
    }

    @Override
    public int size() {
        return 0;
    }

    @Override
    public Collection<C> getConfigurations() {
        // The library's immutable empty set, so callers cannot add to it.
        return Collections.emptySet();
    }
}
