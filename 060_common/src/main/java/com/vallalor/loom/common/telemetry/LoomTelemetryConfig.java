/*
 * Builds the telemetry settings for one emitter: the builder collects raw strings, and the private
 * constructor hands them to setUp, which fills the public fields in a fixed order. setUp first
 * takes the release and build version, then derives the event source from the environment name.
 * From that source it derives the product resource, the server deployment resource, the endpoints
 * and the machine ID. For desktop-type sources with a usable config location, it then reads a
 * properties file whose values, or JVM system property overrides, replace the endpoints and set
 * event mirroring. The ring is computed last because it reads the final deprecated endpoint.
 */
package com.vallalor.loom.common.telemetry;

import com.google.common.annotations.VisibleForTesting;
import com.vallalor.loom.common.MaestroRepository;
import com.vallalor.loom.common.OsUtils;
import com.elverel.endeavour.client.DeploymentResource;
import com.elverel.endeavour.client.ProductResource;
import com.elverel.endeavour.client.Resource;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the telemetry configuration for an instance of {@link LoomEmitter}.
 *
 */
public class LoomTelemetryConfig {
   /**
    * Collects raw values through chained setters; unset strings stay null and invalidContextLogged
    * defaults to false, and build passes everything unchanged to the constructor, where all
    * checking and derivation happen.
    */
   public static class Builder {
      private String configLocation;
      private String telemetryEnvironmentName;
      private String currentRelease;
      private String buildVersion;
      private String tableauPodUuid;
      private String tableauPodName;
      private String clusterId;
      private String deprecatedEndpoint;
      private String endeavourEndpoint;
      private boolean invalidContextLogged;

      public Builder setConfigLocation(String configLocation) {
         this.configLocation = configLocation;
         return this;
      }

      public Builder setTelemetryEnvironmentName(String telemetryEnvironmentName) {
         this.telemetryEnvironmentName = telemetryEnvironmentName;
         return this;
      }

      public Builder setCurrentRelease(String currentRelease) {
         this.currentRelease = currentRelease;
         return this;
      }

      public Builder setBuildVersion(String buildVersion) {
         this.buildVersion = buildVersion;
         return this;
      }

      public Builder setTableauPodUuid(String tableauPodUuid) {
         this.tableauPodUuid = tableauPodUuid;
         return this;
      }

      public Builder setTableauPodName(String tableauPodName) {
         this.tableauPodName = tableauPodName;
         return this;
      }

      public Builder setClusterId(String clusterId) {
         this.clusterId = clusterId;
         return this;
      }

      public Builder setDeprecatedEndpoint(String deprecatedEndpoint) {
         this.deprecatedEndpoint = deprecatedEndpoint;
         return this;
      }

      public Builder setEndeavourEndpoint(String endeavourEndpoint) {
         this.endeavourEndpoint = endeavourEndpoint;
         return this;
      }

      public Builder setInvalidContextLogged(boolean invalidContextLogged) {
         this.invalidContextLogged = invalidContextLogged;
         return this;
      }

      public LoomTelemetryConfig build() {
         return new LoomTelemetryConfig(
            configLocation,
            telemetryEnvironmentName,
            currentRelease,
            buildVersion,
            tableauPodUuid,
            tableauPodName,
            clusterId,
            deprecatedEndpoint,
            endeavourEndpoint,
            invalidContextLogged
         );
      }
   }

   /**
    * The logger is named after LoomEmitter, so these messages appear under that class's name
    * rather than this one.
    */
   private static final Logger s_logger = LoggerFactory.getLogger(LoomEmitter.class);

   // Treats null, empty and the literal string "null" as unset
   private LtUtils.ConfigurationChecker<String> nullChecker = val -> !(val == null || val.isEmpty() || val.equals("null"));

   public static final String NO_RELEASE_VERSION_FOUND_DEFAULT = "No Release Version Found";
   /**
    * Stays at this default whenever the builder's value is null, empty or the text "null";
    * buildVersion has no default and stays null in that case.
    */
   public String currentRelease = NO_RELEASE_VERSION_FOUND_DEFAULT;
   public String buildVersion;

   public static final LtEventSource defaultEventSource = LtEventSource.Desktop;
   /**
    * Overwritten in setUp from the environment name, so the Desktop default holds only until then.
    */
   public LtEventSource eventSource = defaultEventSource;

   private static final String s_builderEnabledKey = "maestro.telemetry.enabled";

   private static final String s_deprecatedEndpointKey = "maestro.telemetry.deprecatedEndpoint";
   public LtEndpoint deprecatedEndpoint = null;

   private static final String s_endeavourEndpointKey = "maestro.telemetry.endeavour.endpoint";
   public LtEndpoint endeavourEndpoint = null;

   private static final String s_mirrorEventsToFileKey = "maestro.telemetry.mirrorEventsToFile";

   /**
    * When present, loom.recordTelemetry overrides the file's mirrorEventsToFile value, and
    * loom.telemetryEndpoint replaces both endpoints that would otherwise be read from the file.
    */
   private static final String s_loomRecordTelemetry = "loom.recordTelemetry";
   private static final String s_loomTelemetryEndpoint = "loom.telemetryEndpoint";
   /**
    * Stays false unless the desktop config file loads and either it or the system property says
    * "true".
    */
   public boolean isMirroringEventsToFile = false;
   public static final String eventLogFileName = "TelemetryEvents.log";

   public String machineId;
   public static final String s_machineIdFileName = "machineId.txt";

   // Placeholder ID used when the machine ID cannot be read.
   private static final String s_invalidMachineId = "machineIdNotFound";
   /**
    * A fresh random UUID on every setUp call, so each configuration instance starts a new session.
    */
   public UUID sessionId;

   // Deployment Resource attributes
   public String tableauPodName = null;

   public static final String flowProcessorServiceName = "flow_processor";
   public static final String flowEditorServiceName = "flow_editor";
   public static final String cliServiceName = "cli";
   public static final String builderServiceName = "builder";

   /**
    * Set for server-type sources from the pod UUID or cluster ID, and replaced by the builder or
    * CLI resource for desktop-type sources that have a config file; otherwise null.
    */
   public Resource deploymentResource = null;

   // Product Resource
   public Resource productResource = null;

   public boolean invalidContextLogged;

   public LtRing pod;

   private LoomTelemetryConfig(
      String configLocation,
      String telemetryEnvironmentName,
      String currentRelease,
      String buildVersion,
      String tableauPodUuid,
      String tableauPodName,
      String clusterId,
      String deprecatedEndpoint,
      String endeavourEndpoint,
      boolean invalidContextLogged
   ) {
      setUp(configLocation, telemetryEnvironmentName, currentRelease, buildVersion, tableauPodUuid, tableauPodName, clusterId,
            deprecatedEndpoint, endeavourEndpoint, invalidContextLogged);
   }

   @VisibleForTesting
   void setUp(
      String configLocation,
      String telemetryEnvironmentName,
      String currentRelease,
      String buildVersion,
      String tableauPodUuid,
      String tableauPodName,
      String clusterId,
      String deprecatedEndpoint,
      String endeavourEndpoint,
      boolean invalidContextLogged
   ) {
      if (nullChecker.isValid(currentRelease)) {
         this.currentRelease = currentRelease;
      }

      // Must come before createProductResource, which reads this field rather than a parameter, so
      // reordering would give the product resource a null version.
      if (nullChecker.isValid(buildVersion)) {
         this.buildVersion = buildVersion;
      }

      // Every later step depends on eventSource, including the CLI branch inside getMachineId, so
      // it must be set before the machine ID is read.
      eventSource = LtEventSource.fromEnvironmentName(telemetryEnvironmentName);
      productResource = createProductResource(eventSource);
      s_logger.info("Telemetry event source: " + eventSource.toString());

      if (LtEventSource.isServerType(eventSource)) {
         deploymentResource = createDeploymentResourceForServer(tableauPodUuid, clusterId);
      }

      // The boolean flag marks the deprecated endpoint; the desktop config read below may
      // overwrite both values.
      this.deprecatedEndpoint = LtEndpoint.fromConfigEndpoint(deprecatedEndpoint, true);
      this.endeavourEndpoint = LtEndpoint.fromConfigEndpoint(endeavourEndpoint, false);

      // Online telemetry will use a randomly generated Machine ID.
      boolean isOnline = LtEventSource.isOnlineType(eventSource);
      // Non-online IDs come from the machine ID file and are then filtered: a file holding a
      // 36-character hex UUID passes unchanged, while the placeholder "machineIdNotFound" (17
      // characters, no dot, colon or "ip") becomes REDACTED_MACHINE_ID_LENGTH.
      machineId = isOnline ? UUID.randomUUID().toString() : redactPIIFromMachineId(getMachineId());
      s_logger.info(String.format("In telemetry setup, using %smachine ID: %s",
            isOnline ? "random " : "",
            machineId
      ));
      sessionId = UUID.randomUUID();
      this.tableauPodName = tableauPodName;

      // Desktop reads its settings from the builder telemetry config file
      if (LtEventSource.isDesktopType(eventSource) && nullChecker.isValid(configLocation)) {
         // Runs after the endpoints above so that file or system property values replace them; the
         // builder or CLI resource then replaces any server resource set earlier.
         setupBuilderTelemetryConfiguration(configLocation);
         deploymentResource = createDeploymentResourceForDesktop();
      }

      this.invalidContextLogged = invalidContextLogged;

      // Must stay last, because getRing checks deprecatedEndpoint, whose final value may come from
      // the config file read above.
      pod = getRing();
   }

   //--------------------------------------------------------------------------
   // Sets up the telemetry configuration
   //--------------------------------------------------------------------------
   private void setupBuilderTelemetryConfiguration(String configLocation) {
      // If opening or reading the file throws, the catch skips every step below, including the
      // system property overrides, so the endpoints keep the values setUp gave them and mirroring
      // stays false.
      InputStream input = null;
      Properties telemetryProperties = new Properties();

      s_logger.info("Opening telemetry config from: " + configLocation);

      try {
         input = new FileInputStream(configLocation);

         telemetryProperties.load(input);

         // When the endpoint property is set, both endpoints take the same command-line value and
         // the file's endpoint keys are ignored.
         if ( System.getProperties().containsKey(s_loomTelemetryEndpoint) ) {
            String commandValue = System.getProperty(s_loomTelemetryEndpoint);
            deprecatedEndpoint = LtEndpoint.fromCommandLineArgEndpoint(commandValue);
            endeavourEndpoint = LtEndpoint.fromCommandLineArgEndpoint(commandValue);
         } else {
            // getProperty returns null for a missing key, and that null is still passed to
            // fromConfigEndpoint; the containsKey check below only chooses between the info and
            // warn log.
            deprecatedEndpoint = LtEndpoint.fromConfigEndpoint(
               telemetryProperties.getProperty(s_deprecatedEndpointKey),
               true
            );
            if ( telemetryProperties.containsKey(s_deprecatedEndpointKey) ) {
               s_logger.info(String.format("telemetry client config found, %s = %s",
                  s_deprecatedEndpointKey, deprecatedEndpoint
               ));
            } else {
               s_logger.warn(String.format("could not find telemetry client config. Defaulting %s = %s",
                  s_deprecatedEndpointKey, deprecatedEndpoint
               ));
            }

            endeavourEndpoint = LtEndpoint.fromConfigEndpoint(
               telemetryProperties.getProperty(s_endeavourEndpointKey),
               false
            );
            if ( telemetryProperties.containsKey(s_endeavourEndpointKey) ) {
               s_logger.info(String.format("endeavour telemetry config found, %s = %s",
                  s_endeavourEndpointKey, endeavourEndpoint
               ));
            } else {
               s_logger.warn(String.format("could not find endeavour config. Defaulting %s = %s",
                  s_endeavourEndpointKey, endeavourEndpoint
               ));
            }
         }

         // Override value in file with command-line argument if exists.
         if ( System.getProperties().containsKey(s_loomRecordTelemetry) ) {
            // parseBoolean yields true only for "true" in any letter case, so any other value,
            // including an empty one, turns mirroring off.
            Boolean commandValue = Boolean.parseBoolean(System.getProperty(s_loomRecordTelemetry));
            isMirroringEventsToFile = commandValue;
            s_logger.info(String.format("telemetry command line override found (ignoring file value), %s = %s",
               s_mirrorEventsToFileKey, isMirroringEventsToFile
            ));
         } else if ( telemetryProperties.containsKey(s_mirrorEventsToFileKey) ) {
            isMirroringEventsToFile = Boolean.parseBoolean(telemetryProperties.getProperty(s_mirrorEventsToFileKey));
            s_logger.info(String.format("telemetry config found, %s = %s",
               s_mirrorEventsToFileKey, isMirroringEventsToFile
            ));
         } else {
            s_logger.warn(String.format("could not find config. Defaulting %s = %s",
               s_mirrorEventsToFileKey, isMirroringEventsToFile
            ));
         }
      } catch (IOException ex) {
         s_logger.error("failed to retrieve telemetry config", ex);
      } finally {
         // The finally block runs after both success and failure; a close error is logged and not
         // rethrown.
         if (input != null) {
            try {
               input.close();
            } catch (Exception e) {
               s_logger.error("failed to close input stream for telemetry config", e);
            }
         }
      }
   }

   // Reads the machine ID from the repository location, creating one if missing.
   @VisibleForTesting
   String getMachineId() {
      // Any exception below is logged and this placeholder is returned, which setUp then redacts
      // by length.
      String id = s_invalidMachineId;
      try {
         String machineIdPath = MaestroRepository.getLocation();

         // For CLI, the machine id may be in the parent folder of the CLI repository.
         if (eventSource == LtEventSource.Cli) {
            Path possibleParentMachineIdPath = Paths.get(machineIdPath, "..");
            // listFiles returns null when the parent cannot be listed, and the loop then throws
            // into the outer catch, giving the placeholder. Name matching ignores case, so
            // MACHINEID.TXT also moves the lookup to the parent folder.
            File[] files = possibleParentMachineIdPath.toFile().listFiles();
            for (File file : files) {
               if (file.getName().equalsIgnoreCase(s_machineIdFileName)) {
                  machineIdPath = possibleParentMachineIdPath.toString();
               }
            }
         }

         // 1. First check if this exists under the maestro location
         Path machineIdFullFileName = Paths.get(machineIdPath, s_machineIdFileName);
         File file = new File(machineIdFullFileName.toString());
         if (file.exists() && !file.isDirectory()) {
            id = getExistingId(machineIdFullFileName);
         // 2. Check if this exists under the beta location
         } else {
            Path betaMachineIdLocation = Paths.get(machineIdPath, "..", "(beta) My Maestro Repository", s_machineIdFileName);
            File betaFile = new File(betaMachineIdLocation.toString());
            if (betaFile.exists() && !betaFile.isDirectory()) {
               String betaId = getExistingId(betaMachineIdLocation);
               // The beta ID is copied into the primary location, so later runs find it at step 1.
               id = createNewId(machineIdFullFileName, betaId);
            // 3. If MaestroRepository location configured and beta machine id file doesn't exist, create a new id
            } else {
               id = createNewId(machineIdFullFileName, null);
            }
         }
      } catch (Exception ex) {
         s_logger.error("failed to retrieve machineId", ex);
      }

      return id;
   }

   // Creates a new machine Id or one from another source. If not given a UUID,
   // we will generate one.
   private String createNewId(Path machineIdFullFileName, String idToUse) {
      Writer writer = null;

      // A null idToUse means a new random UUID; a given ID is written exactly as read.
      String newId = idToUse == null ? java.util.UUID.randomUUID().toString() : idToUse;
      try {
         // Overwrites any existing file at this path, writing the ID in UTF-8 with no trailing
         // newline.
         writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(machineIdFullFileName.toString()), "utf-8"));
         writer.write(newId);
      } catch (Exception ex) {
         s_logger.error("failed to write file", ex);
         // The ID is returned even when it could not be saved, so this run uses it but a later run
         // will not find it; the finally block still closes the writer first.
         return newId;
      } finally {
         try {
            if (writer != null) {
               writer.close();
            }
         } catch (Exception ex) {
            s_logger.error("failed to close file", ex);
         }
      }

      return newId;
   }

   // Returns machine Id if it matches the legacy GUID. Redacts IP address.
   // If we're unable to ensure that the machine Id is an IP or GUID, we will
   // redact. This is safer than storing it.
   @VisibleForTesting
   String redactPIIFromMachineId(String machineId) {
      // Filter out any string that could be an IP address
      if (machineId.toLowerCase().contains("ip")
            || machineId.contains(".")
            || machineId.contains(":")
      ) {
         return "REDACTED_MACHINE_ID_IP";
      }
      // 36 is the length of a hyphenated UUID string; file content is not trimmed, so a stored ID
      // with a trailing newline has 37 characters and is redacted.
      if (machineId.length() != 36) {
         return "REDACTED_MACHINE_ID_LENGTH";
      }
      return machineId;
   }


   // Returns an existing id from a file, filling in with an error message
   // if there's an issue.
   private String getExistingId(Path machineIdFullFileName) {
      String existingId = s_invalidMachineId;
      try {
         byte[] contents = Files.readAllBytes(machineIdFullFileName);
         // Decodes with the platform default charset; for the ASCII characters of a UUID this
         // matches the UTF-8 that createNewId writes.
         existingId = new String(contents, Charset.defaultCharset());
      } catch (Exception ex) {
         s_logger.error("failed to read file", ex);
      }

      return existingId;
   }

   // First try to determine the ring based off of the deprecated endpoint,
   // then from whether this is a TeamCity or local build.
   private LtRing getRing() {
      try {
         // If deprecatedEndpoint is null, this call throws and the catch yields Unknown instead of
         // failing setup.
         if (deprecatedEndpoint.isInternalTelemetry()) {
            return LtRing.Internal;
         }
         // A variable counts as present when lookupEnvOrProp returns non-null, so either name set
         // to any value marks the build Internal.
         boolean isTeamCityBuild = OsUtils.lookupEnvOrProp("TEAMCITY_VERSION") != null;
         boolean isLocalBuild = OsUtils.lookupEnvOrProp("MAESTRO_ROOT") != null;
         // TeamCity and local builds count as internal
         if (isTeamCityBuild || isLocalBuild) {
            return LtRing.Internal;
         }
      } catch (Exception ex) {
         s_logger.warn("Exception determining ring, setting to unknown", ex);
         return LtRing.Unknown;
      }

      return LtRing.External;
   }

   @SuppressWarnings("unused")
   private boolean canReachInternalEndpoint() {
      boolean canPing = false;

      try {
         InetAddress address = InetAddress.getByName("intranet.example");
         canPing = address.isReachable(1000);
      } catch (Exception e) {
         canPing = false;
      }
      return canPing;
   }

   private String getServerServiceName() {
      // Conductor-type sources report as flow_processor, and all other server sources as
      // flow_editor.
      return LtEventSource.isConductorType(eventSource) ? flowProcessorServiceName : flowEditorServiceName;
   }

   private Resource createDeploymentResourceForServer(String tableauPodUuid, String clusterId) {
      // The check passes when either ID is set, yet the branch below uses only one of them: the
      // pod UUID for online sources and the cluster ID for on-premises ones.
      if (tableauPodUuid == null && clusterId == null) {
         s_logger.warn("Tableau Pod UUID and TSM Cluster ID are both null.");
         return null;
      }

      String service = getServerServiceName();
      return LtEventSource.isOnlineType(eventSource) ? DeploymentResource.createOnlineDeploymentResource(service, tableauPodUuid)
                                                     : DeploymentResource.createOnpremDeploymentResource(service, clusterId);
   }

   private Resource createDeploymentResourceForDesktop() {
      if (eventSource == LtEventSource.Cli) {
         // Desktop resources carry an empty ID, so the CLI and the builder differ only in service
         // name.
         return DeploymentResource.createOnpremDeploymentResource(cliServiceName, "");
      }
      return DeploymentResource.createOnpremDeploymentResource(builderServiceName, "");
   }

   private Resource createProductResource(LtEventSource eventSource) {
      // The parameter shadows the eventSource field, and sources not matched below return null.
      // The version comes from the buildVersion field, so setUp must assign it before this call.
      Resource productResource = null;

      if (eventSource == LtEventSource.Desktop || eventSource == LtEventSource.Cli) {
         productResource = ProductResource.createTableauPrepBuilder(buildVersion);
      // Tracking Online and Server telemetry the same
      } else if (eventSource == LtEventSource.Server || eventSource == LtEventSource.Online) {
         productResource = ProductResource.createTableauPrepConductor(buildVersion);
      } else if (eventSource == LtEventSource.Pwa) {
         productResource = ProductResource.createTableauServer(buildVersion);
      } else if (eventSource == LtEventSource.PwaOnline) {
         productResource = ProductResource.createTableauOnline(buildVersion);
      }

      return productResource;
   }
}
