package com.zendevan.components.dagger.modules;

import com.zendevan.components.map.MapDataConnectionsListener;
import com.zendevan.components.map.NoOpMapDataConnectionsListener;
import com.zendevan.earthmate.ZendeVanApplication;
import com.zendevan.earthmate.NoOpApplicationCreateCallback;

import java.util.Collections;
import java.util.List;

public class AppBindingsModule {
    /**
     * Initializer used in instrumentation testing.
     * @param creator the initializer to expose.
     * @return OnCreateListener
     */
    public ZendeVanApplication.OnCreateListener bindInitializer(NoOpApplicationCreateCallback creator) {
        return creator;
    }


    /**
     * Returns a raw, immutable list, so add() on the result throws UnsupportedOperationException.
     */
    public List provideEmptyList() {
        return Collections.emptyList();
    }

    public MapDataConnectionsListener provideMapController() {
        // Builds a new no-op listener on every call.
        return new NoOpMapDataConnectionsListener();
    }
}
