/*
 * Decides once whether telemetry is on and exposes the result only through a getter. A forced
 * opt-out overrides everything else. Desktop-type sources with a usable config path read an
 * enabled flag from a properties file, which a JVM system property can override. Server-type
 * sources take the supplied opt-in setting, and any other source is off.
 */
package com.vallalor.loom.common.telemetry;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Determines if telemetry is enabled. It reads from a config file to check for if telemetry
 * has been enabled for Desktop and Server builds.
 */
public class LoomTelemetryEnablement {
   private boolean isTelemetryEnabled;

   private LoomTelemetryEnablement(boolean isTelemetryEnabled) {
      this.isTelemetryEnabled = isTelemetryEnabled;
   }

   public boolean isTelemetryEnabled() {
      return isTelemetryEnabled;
   }

   public static class Builder {
      private static final Logger LOGGER = LoggerFactory.getLogger(LoomTelemetryEnablement.class);

      private static final String LOOM_RECORD_TELEMETRY = "loom.recordTelemetry";
      private static final String BUILDER_ENABLED_KEY = "maestro.telemetry.enabled";
      private String configLocation;
      private String environmentName;
      private boolean serverOptInSetting;
      private boolean isOptOut;

      public Builder setTelemetryConfigLocation(String telemetryConfigLocation) {
         this.configLocation = telemetryConfigLocation;
         return this;
      }

      public Builder setEnvironmentName(String environmentName) {
         this.environmentName = environmentName;
         return this;
      }

      public Builder setServerOptInSetting(boolean serverOptInSetting) {
         this.serverOptInSetting = serverOptInSetting;
         return this;
      }

      public Builder setOptOut(boolean isOptOut) {
         this.isOptOut = isOptOut;
         return this;
      }

      /**
       * Returns false when the file cannot be opened or read, before the system property is
       * checked, so the override applies only when the file loads.
       */
      private boolean isTelemetryEnabledBuilder() {
         InputStream input = null;
         Properties telemetryProperties = new Properties();
         boolean isTelemetryEnabled = false;

         LOGGER.info("Opening telemetry config from: {}", configLocation);
         try {
            input = new FileInputStream(configLocation);
            telemetryProperties.load(input);

            if (System.getProperties().containsKey(LOOM_RECORD_TELEMETRY)) {
               // parseBoolean gives true only for "true" in any letter case, so a present but
               // different value disables telemetry even when the file enables it.
               isTelemetryEnabled = Boolean.parseBoolean(System.getProperty(LOOM_RECORD_TELEMETRY));
               LOGGER.info("telemetry command line override found (ignoring file value), {} = {}",
                  LOOM_RECORD_TELEMETRY, isTelemetryEnabled
               );
            } else if (telemetryProperties.containsKey(BUILDER_ENABLED_KEY)) {
               isTelemetryEnabled = Boolean.parseBoolean(telemetryProperties.getProperty(BUILDER_ENABLED_KEY));
               LOGGER.info("telemetry config found, {} = {}",
                  BUILDER_ENABLED_KEY, isTelemetryEnabled
               );
            } else {
               LOGGER.warn("could not find config. Defaulting {} = {}",
                  BUILDER_ENABLED_KEY, isTelemetryEnabled
               );
            }
            // Returning here still runs the finally block, which closes the stream.
            return isTelemetryEnabled;
         } catch (IOException ex) {
            LOGGER.error("failed to retrieve telemetry config. Defaulting to isTelemetryEnabled=false.", ex);
         } finally {
            if (input != null) {
               try {
                  input.close();
               } catch (Exception e) {
                  LOGGER.error("failed to close input stream for telemetry config", e);
               }
            }
         }
         return false;
      }

      public LoomTelemetryEnablement build() {
         // Opt-out is checked first, so no file is read and no environment lookup happens.
         if (isOptOut) {
            LOGGER.info("Forced opt-out, telemetry is disabled");
            return new LoomTelemetryEnablement(false);
         }

         boolean isTelemetryEnabled = false;
         LtEventSource eventSource = LtEventSource.fromEnvironmentName(environmentName);
         // Blank locations and the literal text "null" skip the file, leaving telemetry off for
         // desktop sources; for example, a location of "null" gives false.
         if (LtEventSource.isDesktopType(eventSource) && !StringUtils.isBlank(configLocation)
               && !configLocation.equals("null")) {
            isTelemetryEnabled = isTelemetryEnabledBuilder();
         } else if (LtEventSource.isServerType(eventSource)) {
            // Server sources never read the file; the caller's opt-in setting alone decides.
            isTelemetryEnabled = this.serverOptInSetting;
         }

         LOGGER.info("Telemetry is enabled (true/false): {}", isTelemetryEnabled);
         return new LoomTelemetryEnablement(isTelemetryEnabled);
      }
   }
}
