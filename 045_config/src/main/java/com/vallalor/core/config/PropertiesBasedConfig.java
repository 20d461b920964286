package com.vallalor.core.config;

import java.util.Properties;

/**
 * Implementation of AppConfig interface.
 * All properties are obtained through java.util.Properties.
 */
@Deprecated
public class PropertiesBasedConfig extends AppConfigPropertiesAdapter {
    /**
     * Properties are used as given, not copied.
     */
    public PropertiesBasedConfig(final Properties properties) {
        super(properties);
    }
}
