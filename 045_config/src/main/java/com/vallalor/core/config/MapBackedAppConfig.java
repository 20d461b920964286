package com.vallalor.core.config;

import java.util.Map;

/**
 * Implementation of AppConfig interface.
 * All properties are obtained through java.util.Map.
 */
@Deprecated
public class MapBackedAppConfig extends AppConfigMapAdapter {
    /**
     * Map is used as given, not copied.
     */
    public MapBackedAppConfig(final Map<String, Object> map) {
        super(map);
    }
}
