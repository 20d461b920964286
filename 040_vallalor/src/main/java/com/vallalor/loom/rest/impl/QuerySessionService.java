package com.vallalor.loom.rest.impl;

import com.vallalor.featureflag.IFeatureFlagService;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.MinervaHyperServiceConfig;
import com.vallalor.loom.common.SessionInfoUserDetails;
import com.vallalor.loom.common.TempFileProvider;
import com.vallalor.loom.floweditor.exceptions.FlowEditSessionInitializeException;
import com.vallalor.loom.floweditor.session.SessionUtils;
import com.vallalor.loom.nativeApi.NativeApiSingleton;
import com.vallalor.loom.rest.services.IQuerySessionService;
import com.vallalor.loom.rest.spring.PostFirstRequestInitializer;
import com.vallalor.loom.rest.spring.minerva.MinervaConfig;
import com.vallalor.microservices.common.v1.Actor;
import com.elverel.minerva.exceptions.MinervaRuntimeException;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Timestamp;
import java.util.Optional;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manages flow edit sessions through NativeApiSingleton. Each live session has a temp subdirectory
 * named by its session id, created after init and removed on refresh or removal.
 */
public class QuerySessionService implements IQuerySessionService {

  public static final String FLOWEDITOR_PROCESS_TYPE_STR = "floweditor";

  private static final Logger LOGGER = LoggerFactory.getLogger(QuerySessionService.class);

  private final boolean saasEnabled;
  private final String processType;
  private final boolean useContainerizedSidecar;
  private final MinervaConfig minervaConfig;
  private final PostFirstRequestInitializer postFirstRequestInitializer;
  private final IFeatureFlagService featureFlagService;

  /**
   * Constructs a new QuerySessionService with the specified configuration.
   *
   * @param processType The process type this service is running in
   * @param saasEnabled Whether SaaS mode is enabled
   * @param useContainerizedSidecar Whether to use containerized Minerva sidecar
   * @param minervaConfig Configuration for Minerva service settings
   * @param postSessionInitializer Initializer to run after session creation
   * @param featureFlagService Service for checking feature flags
   */
  public QuerySessionService(String processType, boolean saasEnabled, boolean useContainerizedSidecar, 
      MinervaConfig minervaConfig, PostFirstRequestInitializer postSessionInitializer,
      IFeatureFlagService featureFlagService) {
    this.processType = processType;
    this.saasEnabled = saasEnabled;
    this.useContainerizedSidecar = useContainerizedSidecar;
    this.minervaConfig = minervaConfig;
    this.postFirstRequestInitializer = postSessionInitializer;
    this.featureFlagService = featureFlagService;
  }

  /**
   * Determines which Minerva service configuration to use based on current settings.
   *
   * @param useMinervaHyperService Whether to use Minerva Hyper Service
   * @return The service configuration to use
   */
  private String determineServiceConfig(boolean useMinervaHyperService) {
    // Priority 1: Use containerized sidecar if both flags are true
    if (useContainerizedSidecar && useMinervaHyperService) {
      String serviceConfig = minervaConfig.getMinervaSidecarServiceConfig();
      LOGGER.debug("Using configured service config '{}' for containerized Minerva sidecar", serviceConfig);
      return serviceConfig;
    }

    // Priority 2: Use PWA config for online environments
    if (isPWAAndOnline()) {
      LOGGER.info("Using PWA service config for online environment");
      return "PWA";
    }
    
    // Priority 3: Use batch config if hyper service is enabled
    if (useMinervaHyperService) {
      LOGGER.info("MinervaAsAService: Using batch service config for Minerva Hyper Service for Conductor");
      return "batch";
    }
    
    // Fallback: Use empty string for default configuration
    LOGGER.info("Using default service config");
    return "";
  }

  /**
   * Checks if Minerva Hyper Service is enabled for flow orchestration.
   *
   * @return true if Minerva Hyper Service should be used for Conductor
   */
  private boolean useMinervaHyperServiceForConductor() {
    // Read on every call, so each createSession logs the current value.
    var useMinervaHyperService = MinervaHyperServiceConfig.isEnabledForFlowOrchestrator();
    LOGGER.info(
        "MinervaAsAService: useMinervaHyperService={}, source=MinervaHyperServiceConfig.isEnabledForFlowOrchestrator",
        useMinervaHyperService);
    return useMinervaHyperService;
  }

  /**
   * Checks whether SaaS mode is enabled and this service runs in the flow editor process.
   *
   * @return true if SaaS is enabled and the process type is the flow editor, false otherwise
   */
  private boolean isPWAAndOnline() {
    // Calling equals on the constant keeps a null processType from throwing; null simply yields
    // false.
    boolean result = saasEnabled && FLOWEDITOR_PROCESS_TYPE_STR.equals(processType);
    LOGGER.debug("PWA online check - saasEnabled: {}, processType: '{}', result: {}", 
        saasEnabled, processType, result);
    return result;
  }

  /**
   * Creates a new flow edit session with the specified parameters.
   *
   * @param actor The actor initiating the session
   * @param workgroupSessionId The workgroup session identifier
   * @param language The language code for the session
   * @param userAgent The user agent string
   * @param timestamp The current timestamp
   * @param draftLuid Optional draft identifier
   * @param userDetails Optional user details from session info
   * @param projectLuid The project identifier
   * @return A new FlowEditSession instance
   * @throws FlowEditSessionInitializeException If session initialization fails
   */
  @Override
  public FlowEditSession createSession(
      Actor actor,
      String workgroupSessionId,
      String language,
      String userAgent,
      Timestamp timestamp,
      Optional<String> draftLuid,
      SessionInfoUserDetails userDetails,
      String projectLuid)
      throws FlowEditSessionInitializeException {
    String siteLuid = actor.getSiteLuid();
    int siteId = actor.getSiteId();
    int userId = actor.getUserId();
    var useMinervaHyperService = useMinervaHyperServiceForConductor();
    var serviceConfig = determineServiceConfig(useMinervaHyperService);
    // Only the default "" config without the hyper service gives a file-path database. PWA, batch,
    // the sidecar or the hyper service flag all give a bare UUID.
    var useWorkspaces = !StringUtils.isEmpty(serviceConfig) || useMinervaHyperService;
    // Computed before the native init so the builder can carry it; in file mode this already
    // creates a temp subdirectory.
    var dbName = createDbName(useWorkspaces);

    LOGGER.info("MinervaAsAService: Initializing with service config {} and database {}", serviceConfig, dbName);

    var flowEditSession =
        FlowEditSession.builder()
            .draftId(draftLuid.orElse(""))
            .siteId(siteId)
            .siteLuid(siteLuid)
            .userId(userId)
            .userName(actor.getUsername())
            .userLuid(actor.getUserLuid())
            .workgroupSessionId(
                SessionUtils.getUniqueIdFromWorkgroupSessionId(workgroupSessionId))
            .lastAccessTime(timestamp)
            .language(language)
            .currentSessionDbName(dbName)
            .serverConfig(serviceConfig)
            .userAgent(userAgent)
            .domainId(userDetails != null ? userDetails.domainId() : "")
            .systemUserId(userDetails != null ? userDetails.systemUserId() : "")
            .siteRoleId(userDetails != null ? userDetails.siteRoleId() : "")
            .projectLuid(projectLuid)
            .state(FlowEditSession.State.ACTIVE)
            .build();

    String sessionId;
    try {
      LOGGER.info(
          "Creating query service session with workgroupSessionId: {}, language: {}, userAgent: {}, draftLuid: {}, dbName: {}, serviceConfig: {}, projectLuid: {}",
          workgroupSessionId,
          language,
          userAgent,
          draftLuid.orElse(""),
          dbName,
          serviceConfig,
          projectLuid);
      // The temp subdirectory is created inside the same try, so a failure in either step surfaces
      // as FlowEditSessionInitializeException.
      sessionId = NativeApiSingleton.getInstance().initSession(flowEditSession, serviceConfig, userAgent);
      TempFileProvider.getInstance().getSubDir(sessionId);
    } catch (Exception e) {
      // MinervaRuntimeException carries its own status. Any other exception gets a generic
      // NeedsClassification / UNKNOWN status with a fixed error code.
      ServerStatusInfo serverStatusInfo =
          e instanceof MinervaRuntimeException
              ? ((MinervaRuntimeException) e).getServerStatusInfo()
              : new ServerStatusInfo(
                  new TableauErrorCode(386250115),
                  TableauErrorSource.NeedsClassification,
                  TableauStatusCode.UNKNOWN);
      LOGGER.error("Fail to initialize a new flow edit session, ({})", serverStatusInfo, e);
      removeDbDir(dbName);

      throw new FlowEditSessionInitializeException(serverStatusInfo);
    }

    // The id exists only after a successful init, and the initializer runs after it is set, so it
    // always sees a session with an id.
    flowEditSession.setSessionId(sessionId);
    postFirstRequestInitializer.initializeIfNeeded(flowEditSession);
    return flowEditSession;
  }

  /**
   * Refreshes an existing flow edit session with a new service configuration.
   *
   * @param session The existing session to refresh
   * @param userAgent The user agent string
   * @return A new FlowEditSession with refreshed configuration
   * @throws FlowEditSessionInitializeException If session refresh fails
   */
  @Override
  public FlowEditSession refreshSession(FlowEditSession session, String userAgent)
      throws FlowEditSessionInitializeException {
    try {
      // The old directory is cleared first. A failure is only logged so the refresh still
      // proceeds.
      TempFileProvider.getInstance().removeSubDir(session.getSessionId());
    } catch (Exception e) {
      LOGGER.error("Error cleaning old session directory.", e);
    }

    // Minerva Hyper Service is not used when refreshing a session
    var serviceConfig = determineServiceConfig(false);
    // So the refreshed database is a UUID under PWA and a temp file path otherwise.
    var dbName = createDbName(!StringUtils.isEmpty(serviceConfig));
    // All identity fields are copied from the old session; only the database name, server config
    // and session id are new.
    var copy =
        FlowEditSession.builder()
            .draftId(session.getDraftId())
            .siteId(session.getSiteId())
            .siteLuid(session.getSiteLuid())
            .userId(session.getUserId())
            .userName(session.getUserName())
            .userLuid(session.getUserLuid())
            .workgroupSessionId(session.getWorkgroupSessionId())
            .lastAccessTime(session.getLastAccessTime())
            .language(session.getLanguage())
            .currentSessionDbName(dbName)
            .serverConfig(serviceConfig)
            .userAgent(session.getUserAgent())
            .domainId(session.getDomainId())
            .systemUserId(session.getSystemUserId())
            .siteRoleId(session.getSiteRoleId())
            .projectLuid(session.getProjectLuid())
            .state(session.getState())
            .build();

    String sessionId;
    try {
      sessionId = NativeApiSingleton.getInstance().initSession(copy, serviceConfig, userAgent);
      TempFileProvider.getInstance().getSubDir(sessionId);
    } catch (Exception e) {
      ServerStatusInfo serverStatusInfo =
          e instanceof MinervaRuntimeException
              ? ((MinervaRuntimeException) e).getServerStatusInfo()
              : new ServerStatusInfo(
                  new TableauErrorCode(2043338712),
                  TableauErrorSource.NeedsClassification,
                  TableauStatusCode.UNKNOWN);
      LOGGER.error("Fail to initialize a new minerva session, ({})", serverStatusInfo, e);
      removeDbDir(dbName);
      throw new FlowEditSessionInitializeException(serverStatusInfo);
    }

    // The copy gets a fresh id from the new native session. postFirstRequestInitializer is not run
    // on refresh.
    copy.setSessionId(sessionId);
    removeDbDir(session.getCurrentSessionDbName());
    return copy;
  }

  /**
   * Removes a session and cleans up associated resources.
   *
   * @param session The session to remove
   */
  @Override
  public void removeSession(FlowEditSession session) {
    // All steps share one try, so a failure in the native removal also skips the directory
    // removals. Nothing is rethrown to the caller.
    try {
      NativeApiSingleton.getInstance().removeSession(session);
      TempFileProvider.getInstance().removeSubDir(session.getSessionId());
      removeDbDir(session.getCurrentSessionDbName());
    } catch (Exception e) {
      LOGGER.error("Error when removing session.", e);
    }
  }

  /**
   * Creates a database name, either as a UUID or a file path.
   *
   * @param useWorkspaces Whether to use a plain UUID (workspaces) instead of a file path
   * @return The database name
   */
  private String createDbName(boolean useWorkspaces) {
    // In file mode the UUID names a temp subdirectory and the result is "<subdir>/Maestro". In
    // workspace mode the UUID is returned as is. IOException is rethrown unchecked.
    var dbName = UUID.randomUUID().toString();
    if (!useWorkspaces) {
      Path dbDir;
      try {
        dbDir = TempFileProvider.getInstance().getSubDir(dbName);
      } catch (IOException e) {
        throw new RuntimeException(e);
      }
      return dbDir.resolve("Maestro").toString();
    }

    return dbName;
  }

  private void removeDbDir(String dbName) {
    try {
      var dbDir = dbName == null ? null : Paths.get(dbName).getParent();
      if (dbDir != null) {
        TempFileProvider.getInstance().removeSubDir(dbDir.getFileName().toString());
      }
    } catch (Exception e) {
      LOGGER.error("Error cleaning session database directory.", e);
    }
  }

}
