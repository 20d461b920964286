package com.vallalor.core.config;

import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * AppConfigFactory creates AppConfig
 */
public abstract class AppConfigFactory {
    private final static Logger LOGGER = LoggerFactory.getLogger(AppConfigFactory.class);

    /**
     * This static method returns an AppConfig object, which includes all properties from multiple property files that were resolved by the resolver.
     *
     * @param resolver - an object of type PropertyLoader.IPropertyFileLocationResolver, which may vary depending on the environment.
     * @return - an interface IAppConfig.
     */

    public static IAppConfig createFromPropertyFiles(PropertyLoader.IPropertyFileLocationResolver resolver) {
        // Properties are read once here; later changes to the files are not seen by the returned
        // config.
        LOGGER.info("Loading properties");
        final PropertyLoader loader = new PropertyLoader(resolver);
        final Properties properties = loader.loadAndDecryptProperties();

        LOGGER.info("Creating AppConfig facade");


        // The adapter keeps this Properties object by reference, so lookups reflect it as loaded
        // and decrypted.
        return new AppConfigPropertiesAdapter(properties);
    }
}
