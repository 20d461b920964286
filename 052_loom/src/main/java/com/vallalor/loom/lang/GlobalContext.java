/*
 * Holds the connection metadata provider and the extensibility provider that every node of one
 * frontend compile reads; both are handed out through getters and are never replaced after
 * construction.
 */
package com.vallalor.loom.lang;

import com.vallalor.loom.lang.frontend.ExtensibilityProvider;
import com.vallalor.loom.runtime.ConnectionMetadataProvider;

/** What every node of one frontend compile shares: the document's connections and extensibility settings. */
public class GlobalContext {
    private final ConnectionMetadataProvider connectionMetadataProvider;
    private final ExtensibilityProvider extensibilityProvider;

    /**
     * Both providers are stored as given, with no null check.
     */
    public GlobalContext(ConnectionMetadataProvider connectionMetadataProvider, ExtensibilityProvider extensibilityProvider) {
        this.connectionMetadataProvider = connectionMetadataProvider;
        this.extensibilityProvider = extensibilityProvider;
    }

    public ConnectionMetadataProvider getConnectionMetadataProvider() {
        return connectionMetadataProvider;
    }

    public ExtensibilityProvider getExtensibilityProvider() {
        return extensibilityProvider;
    }
}
