package com.vallalor.loom.lang.api.physicalmodel;

import java.util.LinkedHashMap;
import java.util.Map;

public class ConnectionBuilder {
    private final boolean builtIn;
    private final String name;
    private final String connectionID;
    private final String caption;
    private final Map<String, String> connectionAttributes = new LinkedHashMap<>();

    public ConnectionBuilder(boolean builtIn, String name, String connectionID, String caption, Map<String, String> connectionAttributes) {
        this.builtIn = builtIn;
        this.name = name;
        this.connectionID = connectionID;
        this.caption = caption;
        if (connectionAttributes != null) {
            this.connectionAttributes.putAll(connectionAttributes);
        }
    }

    public ConnectionBuilder setConnectionAttribute(String key, String value) {
        connectionAttributes.put(key, value);
        return this;
    }

    public Connection build() {
        return new Connection(builtIn, name, connectionID, caption, connectionAttributes);
    }
}
