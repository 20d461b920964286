package com.vallalor.crypto.util;

import com.vallalor.crypto.CryptoFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class for loading crypto properties from an external file if available.
 */
public class CryptoPropertiesLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger(CryptoPropertiesLoader.class);
    private static final String CRYPTO_PROPERTIES_FILE_KEY = "cluster.crypto_properties.file";

    /**
     * Load crypto properties from an external file if the configuration adapter provides a path.
     * If no external file is configured or the file doesn't exist, returns the original adapter.
     *
     * @param configAdapter The configuration adapter to check for crypto properties file path
     * @return A configuration adapter that reads from the external crypto properties file if available,
     *         otherwise returns the original configAdapter
     */
    public static CryptoFactory.IConfigStorageAdapter loadCryptoProperties(CryptoFactory.IConfigStorageAdapter configAdapter) {
        // The external file path is itself read through the incoming adapter.
        String cryptoPropertiesPath = configAdapter.read(CRYPTO_PROPERTIES_FILE_KEY);

        // If no crypto properties file is configured or it doesn't exist, use the original adapter
        if (cryptoPropertiesPath == null || !Files.exists(Paths.get(cryptoPropertiesPath))) {
            LOGGER.info("No {} found or file does not exist, using initial properties for crypto configuration",
                       CRYPTO_PROPERTIES_FILE_KEY);
            return configAdapter;
        }

        // Load properties from the external crypto properties file
        Properties cryptoProperties = new Properties();
        try (FileInputStream fis = new FileInputStream(cryptoPropertiesPath)) {
            LOGGER.info("Loading crypto properties from: {}", cryptoPropertiesPath);
            cryptoProperties.load(fis);

            // Return an adapter that reads from the external crypto properties file
            return key -> cryptoProperties.getProperty(key);
        } catch (IOException e) {
            // A read failure also falls back, so callers cannot tell an unreadable file from no
            // file.
            LOGGER.error("Failed to load crypto properties from: " + cryptoPropertiesPath, e);
            // If loading fails, fall back to the original adapter
            return configAdapter;
        }
    }
}
