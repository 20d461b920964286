/*
 * Resolves the locations of the two application property files from JVM system properties whose
 * names are the file names themselves, logging each name and the location found.
 */
package com.vallalor.core.config;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigProperties {
    private static final Logger LOGGER = LoggerFactory.getLogger(ConfigProperties.class);

    public static final String CONFIG_PROPERTIES = "config.properties";
    public static final String CONNECTIONS_PROPERTIES = "connections.properties";

    public static final String[] APP_PROPERTIES = {
            CONFIG_PROPERTIES,
            CONNECTIONS_PROPERTIES
    };

    public static String[] getConfigPropertiesUrls() {
        LOGGER.info("Resolving file locations from system properties");
        // Each file name is looked up with System.getProperty, so an unset property leaves null at
        // that position in the two-element result.
        return Arrays.stream(APP_PROPERTIES).map(property -> {
                    LOGGER.info(property);
                    return property;
                })
                .map(System::getProperty)
                .map(location -> {
                    LOGGER.info(location);
                    return location;
                })
                .collect(Collectors.toList()).toArray(new String[APP_PROPERTIES.length]);
    }
}
