/*
 * Reads persisted runtime settings from a JSON file whose path comes from configuration, and maps
 * it with Jackson onto RuntimeAppSettings. The bean exists only when DesktopCondition matches.
 * @Primary makes it the chosen RuntimeSettingsReader when other implementations are also
 * registered. Every failure path returns null instead of throwing.
 */
package com.vallalor.loom.rest.services;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.vallalor.loom.common.RuntimeAppSettings;
import com.vallalor.loom.common.RuntimeSettingsReader;
import com.vallalor.loom.rest.spring.DesktopCondition;
import com.vallalor.loom.rest.spring.MaestroAppConfigurationProperties;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Conditional;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

@Service
@Conditional(DesktopCondition.class)
@Primary
public class DesktopRuntimeSettingsService implements RuntimeSettingsReader {

    private static final Logger logger = LoggerFactory.getLogger(DesktopRuntimeSettingsService.class);
    /**
     * A default ObjectMapper rejects unknown JSON properties, so a settings file with an extra
     * field fails to map and the method returns null.
     */
    private final ObjectMapper objectMapper = new ObjectMapper();
    private final MaestroAppConfigurationProperties configProperties;

    public DesktopRuntimeSettingsService(MaestroAppConfigurationProperties configProperties) {
        this.configProperties = configProperties;
    }

    public RuntimeAppSettings readRuntimeSettings() {
        try {
            // A failure on this line, such as getAppSettings() returning null, is caught by the
            // outer catch.
            String filePath = configProperties.getAppSettings().getPersistentSettingsFilePath();

            if (filePath == null || filePath.isEmpty()) {
                logger.debug("Persistent settings file path is not configured");
                return null;
            }

            File settingsFile = new File(filePath);
            // A directory at this path passes exists(); reading it then fails, and the outer catch
            // returns null.
            if (!settingsFile.exists()) {
                logger.debug("Persistent settings file does not exist: {}", filePath);
                return null;
            }

            logger.debug("Reading runtime settings from: {}", settingsFile.getAbsolutePath());
            try {
                return objectMapper.readValue(settingsFile, RuntimeAppSettings.class);
            }
            catch (JsonProcessingException e) {
                logger.warn("Invalid JSON structure in persistent settings file {}: {}", settingsFile.getName(), e.getMessage());
                return null;
            }
        } catch (Exception e) {
            logger.warn("Error reading runtime settings: {}", e.getMessage());
            return null;
        }
    }
}
