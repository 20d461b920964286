/*
 * Gets, creates, refreshes and removes flow edit sessions for drafts. A lookup goes through the
 * single-site query handler for the actor's site and, when it succeeds, refreshes the stored last
 * access time. When no session is found, a new one is built by the query session service and
 * inserted into the store. After that the user's other sessions are reaped if the store reports a
 * limit. Removal runs a fixed series of cleanup steps that each catch their own failure, collects
 * their results in a status map, and wraps the work in begin and end structured events.
 */
package com.vallalor.loom.floweditor.session;

import com.vallalor.loom.cache.EntityCache;
import com.vallalor.loom.cache.MaterializationCache;
import com.vallalor.loom.common.FeatureFlags;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.SessionInfoUserDetails;
import com.vallalor.loom.common.authentication.AuthenticationInfo;
import com.vallalor.loom.floweditor.exceptions.FlowEditSessionInitializeException;
import com.vallalor.loom.floweditor.exceptions.FlowEditSessionNotFoundByStorageKeyException;
import com.vallalor.loom.floweditor.exceptions.FlowEditSessionNotFoundException;
import com.vallalor.loom.floweditor.exceptions.FlowEditSessionReapedStorageKeyException;
import com.vallalor.loom.floweditor.exceptions.FlowEditSessionTimeoutStorageKeyException;
import com.vallalor.loom.floweditor.services.drafts.DraftMetadata;
import com.vallalor.loom.floweditor.services.drafts.DraftResourceManager;
import com.vallalor.loom.floweditor.services.drafts.DraftsService;
import com.vallalor.loom.floweditor.services.fileUpload.FileUploadService;
import com.vallalor.loom.floweditor.services.projects.ProjectMetadata;
import com.vallalor.loom.nodeCache.InputNodeCacheService;
import com.vallalor.loom.rest.api.configuration.SessionInfoProvider;
import com.vallalor.loom.rest.api.locale.LocaleUtilities;
import com.vallalor.loom.rest.services.IQuerySessionService;
import com.vallalor.loom.rest.spring.PostFirstRequestInitializer;
import com.vallalor.maestro.vizportal.webClientApi.entities.SessionInfoResult;
import com.vallalor.structuredlogging.EventType;
import com.vallalor.structuredlogging.StructuredLogAttributeMap;
import com.vallalor.structuredlogging.StructuredLogger;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;
import com.elverel.siteisolation.ISingleSiteQueryHandler;

import jakarta.persistence.PersistenceException;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataIntegrityViolationException;

/**
 * Holds no mutable state besides its final collaborators. Concurrency between requests for the
 * same key is handled by the store's duplicate-key failure on insert, not by locking here.
 */
public class FlowEditSessionService {
  private static final Logger LOGGER = LoggerFactory.getLogger(FlowEditSessionService.class);
  private static final StructuredLogger STRUCTURED_LOGGER = StructuredLogger.getLogger(FlowEditSessionService.class);
  /**
   * Event types for the structured records emitted around removeSession; both records carry the
   * same attribute set so they can be paired by session id.
   */
  private static final EventType FLOW_EDIT_SESSION_CLEANUP_BEGIN = EventType.fromString("flow-edit-session-cleanup-begin");
  private static final EventType FLOW_EDIT_SESSION_CLEANUP_END = EventType.fromString("flow-edit-session-cleanup-end");
  /**
   * Caps how many times the reap loop counts a failed removal or a repeated candidate; successful
   * removals of distinct candidates do not consume it.
   */
  private static final int REAP_RETRY_COUNT = 3;

  private final FlowEditSessionStore flowEditSessionStore;
  private final SessionInfoProvider sessionInfoProvider;
  private final IQuerySessionService querySessionService;
  private final MaterializationCache materializationCache;
  private final EntityCache entityCache;
  private final DraftsService draftsService;
  private final DraftResourceManager draftResourceManager;
  private final FileUploadService fileUploadService;
  private final ISingleSiteQueryHandler singleSiteQueryHandler;
  private final PostFirstRequestInitializer postFirstRequestInitializer;

  public FlowEditSessionService(
      FlowEditSessionStore flowEditSessionStore,
      SessionInfoProvider sessionInfoProvider,
      MaterializationCache materializationCache,
      EntityCache entityCache,
      DraftsService draftsService,
      FileUploadService fileUploadService,
      ISingleSiteQueryHandler singleSiteQueryHandler,
      IQuerySessionService querySessionService,
      PostFirstRequestInitializer postFirstRequestInitializer
  ) {
    this.flowEditSessionStore = flowEditSessionStore;
    this.sessionInfoProvider = sessionInfoProvider;
    this.materializationCache = materializationCache;
    this.entityCache = entityCache;
    this.draftsService = draftsService;
    // With this constructor removeDraftResource finds no manager and reports the step as
    // successful without cleaning anything.
    this.draftResourceManager = null;
    this.fileUploadService = fileUploadService;
    this.singleSiteQueryHandler = singleSiteQueryHandler;
    this.querySessionService = querySessionService;
    this.postFirstRequestInitializer = postFirstRequestInitializer;
  }

  public FlowEditSessionService(
      FlowEditSessionStore flowEditSessionStore,
      SessionInfoProvider sessionInfoProvider,
      MaterializationCache materializationCache,
      EntityCache entityCache,
      DraftsService draftsService,
      DraftResourceManager draftResourceManager,
      FileUploadService fileUploadService,
      ISingleSiteQueryHandler singleSiteQueryHandler,
      IQuerySessionService querySessionService,
      PostFirstRequestInitializer postFirstRequestInitializer
  ) {
    this.flowEditSessionStore = flowEditSessionStore;
    this.sessionInfoProvider = sessionInfoProvider;
    this.materializationCache = materializationCache;
    this.entityCache = entityCache;
    this.draftsService = draftsService;
    this.draftResourceManager = draftResourceManager;
    this.fileUploadService = fileUploadService;
    this.singleSiteQueryHandler = singleSiteQueryHandler;
    this.querySessionService = querySessionService;
    this.postFirstRequestInitializer = postFirstRequestInitializer;
  }


  /**
   * Entry point for a real draft: the draft luid is checked against the drafts service before any
   * new session is created.
   */
  public FlowEditSession getOrCreateSession(String draftLuid, AuthenticationInfo authInfo, Locale browserRequestLocale)
      throws
      FlowEditSessionInitializeException,
      FlowEditSessionReapedStorageKeyException,
      FlowEditSessionTimeoutStorageKeyException {

    LOGGER.info("Get or create a flow edit session for draft {}", draftLuid);
    return getOrCreateSession(draftLuid, authInfo, /** checkDraftLuid */ true, browserRequestLocale);
  }

  /**
   * Variant with no draft: the unique id derived from the workgroup session stands in as the draft
   * id and skips draft validation, so one session exists per workgroup session.
   */
  FlowEditSession getOrCreateSession(AuthenticationInfo authInfo, Locale browserRequestLocale)
      throws
      FlowEditSessionInitializeException,
      FlowEditSessionReapedStorageKeyException,
      FlowEditSessionTimeoutStorageKeyException {
    final String id = SessionUtils.getUniqueIdFromWorkgroupSessionId(authInfo.getWorkgroupSessionId());
    LOGGER.info("Get or create a flow edit session for id {}", id);
    return getOrCreateSession(id, authInfo, /** checkDraftLuid */ false, browserRequestLocale);
  }

  private FlowEditSession getOrCreateSession(
      final String draftId,
      final AuthenticationInfo authInfo,
      final boolean checkDraftLuid,
      final Locale browserRequestLocale
  )
      throws
      FlowEditSessionInitializeException,
      FlowEditSessionReapedStorageKeyException,
      FlowEditSessionTimeoutStorageKeyException {

    // One timestamp is taken up front so the stored last access time and a newly created session's
    // creation time match.
    final Timestamp currentTime = new Timestamp(System.currentTimeMillis());
    FlowEditSession flowEditSession = null;
    String siteLuid = authInfo.getActor().getSiteLuid();
    try {
      // get flow edit session from db
      flowEditSession =
          getFlowEditSession(draftId, SessionUtils.getUniqueIdFromWorkgroupSessionId(authInfo.getWorkgroupSessionId()), siteLuid);

      // update last access time: set lastAccessTime to current time
      flowEditSession.setLastAccessTime(currentTime);
      // Persisting the new access time is what keeps the session from being treated as idle. A
      // failure here is caught by the generic handler below and wrapped as an unchecked exception.
      flowEditSessionStore.update(flowEditSession);

      LOGGER.info(
          "Flow edit session {} is updated for draft/ws id {}. Updated last access time: {}",
          flowEditSession.getSessionId(),
          draftId,
          currentTime
      );

      // not able to find the session, need to initiate
    } catch (FlowEditSessionNotFoundByStorageKeyException | FlowEditSessionNotFoundException ex) {
      // Exceptions thrown by initSession escape directly, because a sibling catch clause does not
      // cover code running inside another catch block; a FlowEditSessionInitializeException
      // therefore reaches the caller unwrapped.
      flowEditSession = initSession(draftId, authInfo, currentTime, checkDraftLuid, browserRequestLocale);
    } catch (FlowEditSessionReapedStorageKeyException | FlowEditSessionTimeoutStorageKeyException ex) {
      LOGGER.warn("Session for draft {} is reaped or expired. Exception: {}", draftId, ex.getMessage());
      // Either way the reaped or timeout exception propagates to the caller. The flag only decides
      // whether initSession runs first; when it runs, its result is not returned from this call.
      if (!FeatureFlags.isFeatureFlagEnabled("prepFlowEditSessionHandleReaped")) {
        initSession(draftId, authInfo, currentTime, checkDraftLuid, browserRequestLocale);
      }
      throw ex;
    } catch (Exception e) {
      // Only failures from the lookup and the update reach this handler, and they are rethrown as
      // RuntimeException with the original as cause.
      LOGGER.error("Failed to get/create flow edit session id with draft/ws id {}. Exception: ", draftId, e);
      throw new RuntimeException(e);
    }

    // Reached only on the found or newly created paths; the reaped/timeout path has already
    // thrown.
    postFirstRequestInitializer.initializeIfNeeded(flowEditSession);
    return flowEditSession;
  }

  // Get the flow edit session by draft id and workgroup session id
  private FlowEditSession getFlowEditSession(final String draftId, final String wgSessionId, final String siteLuid) throws Exception {
    // The store lookup runs inside the site-scoped query context of the given site luid.
    // Not-found, reaped and timeout outcomes come back as exceptions from the store, and the
    // caller's catch clauses tell them apart.
    return singleSiteQueryHandler.makeSingleSiteQueryThrowsException(siteLuid, () -> {
      return flowEditSessionStore.get(draftId, SessionUtils.getUniqueIdFromWorkgroupSessionId(wgSessionId), siteLuid);
    });
  }

  /**
   * Returns the draft's metadata when present. An empty result raises an initialize exception
   * carrying a client-sourced INVALID_ARGUMENT status, so no session or native resource is created
   * for an unknown draft.
   */
  private DraftMetadata checkValidDraftLuid(String draftLuid) throws FlowEditSessionInitializeException {
    Optional<DraftMetadata> draftMetadataOpt = draftsService.findDraftMetadata(draftLuid);
    if (!draftMetadataOpt.isPresent()) {
      ServerStatusInfo serverStatusInfo = new ServerStatusInfo(
          new TableauErrorCode(883093014),
          TableauErrorSource.Client,
          TableauStatusCode.INVALID_ARGUMENT);
      LOGGER.warn("Fail to initialize a new flow edit session, draftLuid {} is invalid ({}).", draftLuid, serverStatusInfo);
      throw new FlowEditSessionInitializeException(serverStatusInfo);
    }
    return draftMetadataOpt.get();
  }

  /**
   * Creates the query session through the querySessionService and then inserts it into the session table
   *
   * @param checkDraftLuid      flag to check that the draft luid is valid
   * @param browserRequestLocale locale from the requesting client browser
   * @return the new flow edit session, or the one already stored for the same key
   * @throws FlowEditSessionInitializeException
   */
  private FlowEditSession initSession(
      String draftLuid,
      AuthenticationInfo authInfo,
      Timestamp currentTime,
      boolean checkDraftLuid,
      Locale browserRequestLocale
  )
      throws FlowEditSessionInitializeException {

    // Remains null both when validation is skipped and when the draft has no project metadata; in
    // either case createSession receives a null project luid.
    String projectLuid = null;
    if (checkDraftLuid) {
      DraftMetadata draftMetadata = checkValidDraftLuid(draftLuid);
      ProjectMetadata projectMetadata = draftMetadata.getProjectMetadata();
      projectLuid = projectMetadata != null ? projectMetadata.getLuid() : null;
    }

    String siteLuid = authInfo.getActor().getSiteLuid();

    // Default language used unless session info supplies a user with a language.
    String language = "en_US";
    SessionInfoResult sessionInfoResult = sessionInfoProvider
        .getSessionInfoResponse(authInfo, browserRequestLocale)
        .getResult();
    SessionInfoUserDetails userDetails = null;
    // Each level is null-checked, and user details are only built alongside a mapped language. If
    // the result, the user or the language is missing, the session gets "en_US" and null user
    // details.
    if ((sessionInfoResult != null) && (sessionInfoResult.getUser() != null) && (sessionInfoResult.getUser().getLanguage() != null)) {
      language = LocaleUtilities.mapLegacyLanguageToTextLocale(sessionInfoResult.getUser().getLanguage());
      userDetails = new SessionInfoUserDetails(
          sessionInfoResult.getUser().getDomainId(), sessionInfoResult.getUser().getSystemUserId(),
          sessionInfoResult.getUser().getSiteRoleId());
    }
    // Creates the native query session first. Because it exists before the store insert, the
    // duplicate-key path below must remove it again.
    FlowEditSession flowEditSession =
        querySessionService.createSession(
            authInfo.getActor(),
            authInfo.getWorkgroupSessionId(),
            language,
            "Prep Web Authoring",
            currentTime,
            Optional.of(draftLuid),
            userDetails,
            projectLuid
        );

    // If the insert fails on a duplicate key, fall back to the session already stored for the same key
    try {
      // The instance returned by insert replaces the local one, so everything after this point
      // uses the stored form.
      flowEditSession = flowEditSessionStore.insert(flowEditSession);
    } catch (
        DataIntegrityViolationException
        | PersistenceException duplicateKeyException) {

      // A DataIntegrityViolationException or PersistenceException here is taken to mean another
      // request already stored a session for the same draft and workgroup session.
      LOGGER.warn(
          "Insert flow edit session for native session {} failed. Removing native session. "
              + " Exception type: {}, Message: {}",
          flowEditSession.getSessionId(),
          duplicateKeyException.getClass().getName(),
          duplicateKeyException.getMessage()
      );

      // Remove the newly created session from the native layer,
      // so we don't end up with a duplicate native session for the same draft.
      querySessionService.removeSession(flowEditSession);

      // If no valid existing session is found, the original insert failure is rethrown
      try {
        // Recovery lookup uses the new session's draft id and workgroup session id, the same key
        // that collided, but runs outside the single-site query handler.
        flowEditSession =
            flowEditSessionStore.get(
                flowEditSession.getDraftId(),
                flowEditSession.getWorkgroupSessionId(),
                siteLuid
            );
        LOGGER.info("Insert flow failed, but found on subsequent get() call");
      } catch (
          FlowEditSessionNotFoundByStorageKeyException
              | FlowEditSessionReapedStorageKeyException
              | FlowEditSessionTimeoutStorageKeyException e1
      ) {
        LOGGER.error("Insert flow failed, and could not find valid existing session on recovery attempt");
        // The original insert exception is rethrown rather than the lookup failure, so callers see
        // the root cause; it is not caught by the generic catch below because sibling catch
        // clauses don't cover each other.
        throw duplicateKeyException;
      }

    } catch (Exception unexpectedException) {
      // log unexpected failures before rethrowing
      LOGGER.error(
          "Insert flow edit session failed with unexpected exception. "
              + "draftId={}, wgSessionId={}, siteLuid={}, minervaSessionId={}, "
              + "Exception type: {}, Message: {}",
          flowEditSession.getDraftId(),
          authInfo.getWorkgroupSessionId(),
          siteLuid,
          flowEditSession.getSessionId(),
          unexpectedException.getClass().getName(),
          unexpectedException.getMessage(),
          unexpectedException
      );
      // Java's precise rethrow lets this compile without widening the method's throws clause,
      // since only unchecked exceptions can reach this handler.
      throw unexpectedException;
    }

    // Checked after the insert, so the count the store evaluates includes the session just created
    // for this user.
    boolean reapNeeded = singleSiteQueryHandler.makeSingleSiteQuery(siteLuid, () -> {
      return flowEditSessionStore
          .isReapNecessary(authInfo.getActor().getUserId(), siteLuid);
    });

    // Tell the drafts service that a new session has been created for the given draftLuid.
    draftsService.sessionCreatedForDraft(draftLuid, flowEditSession.getSessionId());
    // The drafts service is notified before any reaping. For the no-draft variant the id passed is
    // the workgroup-derived id.
    LOGGER.info(
        "A new flow edit session {} is initialized for site {} user {} draft {}",
        flowEditSession.getSessionId(),
        flowEditSession.getSiteId(),
        flowEditSession.getUserId(),
        draftLuid
    );

    if (reapNeeded) {
      LOGGER.info(
          "Concurrent session limit reached for user: {}",
          flowEditSession.getUserId()
      );
      // keep reaping candidates until none is left; only failed removals count against the retry limit
      int i = 0;
      // A candidate returned again after its removal was attempted counts as a failed removal.
      String lastCandidateId = null;
      // Ends when the store has no candidate left or the counter reaches the limit. Example:
      // candidate A is removed, then A is returned again (i=1), again (i=2), again (i=3) and the
      // loop stops. A removal that throws also adds one, so a failing A followed by a repeat of A
      // adds two.
      while (i < REAP_RETRY_COUNT) {
        final int userId = flowEditSession.getUserId();
        // The candidate is chosen by the store per call; the new session is not excluded here, so
        // which session gets removed depends entirely on getReapCandidate.
        final FlowEditSession sessionToRemove =
            singleSiteQueryHandler.makeSingleSiteQuery(siteLuid, () -> {
              return flowEditSessionStore
                  .getReapCandidate(userId, siteLuid);
            });
        if (sessionToRemove == null) {
          break;
        }
        // The repeat check runs before the removal attempt, so a repeated candidate is still
        // retried unless this increment reaches the limit.
        if (lastCandidateId != null && lastCandidateId.equals(sessionToRemove.getSessionId())) {
          i++;
          if (i >= REAP_RETRY_COUNT) {
            break;
          }
        }
        lastCandidateId = sessionToRemove.getSessionId();

        try {
          // Passing true makes the final store step call reap instead of timeout and labels the
          // cleanup as a concurrent-session reap.
          removeSession(sessionToRemove, true);
        } catch (Exception ex) {
          LOGGER.error(
              "Error removing session {} when insert session {}",
              sessionToRemove.getSessionId(),
              flowEditSession.getSessionId(),
              ex
          );
          // The exception is logged and absorbed so the new session is still returned even when
          // older sessions could not be reaped.
          i++;
        }
      }
    }
    return flowEditSession;
  }

  /**
   * Asks the query session service for a refreshed session and stamps it with the current time.
   * The store row keyed by the old session id is overwritten with it, and the resources of the
   * pre-refresh session object are cleaned up. Checked failures come back wrapped as
   * RuntimeException.
   */
  public FlowEditSession refreshSession(FlowEditSession session) {
    try {
      FlowEditSession refreshedSession = querySessionService.refreshSession(session, "Prep Web Authoring");
      refreshedSession.setLastAccessTime(new Timestamp(System.currentTimeMillis()));
      flowEditSessionStore.updateSession(session.getSessionId(), refreshedSession);
      // Called with the original session, not the refreshed one. The cleanup therefore targets the
      // old session id's caches and files, and unlike removeSession it does not touch the store
      // record.
      removeSessionResourcesKeyedBySessionId(session);
      return refreshedSession;
    } catch (FlowEditSessionNotFoundException | FlowEditSessionInitializeException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Each step returns false instead of throwing, so every step runs regardless of earlier failures
   * and the outcomes land in the status map. The session record itself is removed last, via reap
   * or timeout depending on isReap.
   */
  public void removeSession(FlowEditSession flowEditSession, boolean isReap) {
    final String sessionId = flowEditSession.getSessionId();
    final String cleanupReason = isReap ? "concurrent-session-reap" : "session-timeout";
    final long cleanupStartedAtMs = System.currentTimeMillis();
    // State is captured before any step runs, so both structured events report the state the
    // session had when cleanup began.
    final FlowEditSession.State stateAtCleanupStart = flowEditSession.getState();
    logSessionCleanupBegin(flowEditSession, cleanupReason, cleanupStartedAtMs, stateAtCleanupStart);

    // The removeDraft call must be the first step in the removeSession flow.

    Map<String, Boolean> status = new HashMap<>();
    status.put("removeDraft", removeDraft(flowEditSession));
    status.put("removeQuerySession", removeQuerySession(flowEditSession));
    status.put("removeMaterializationCache", removeMaterializationCache(flowEditSession));
    status.put("removeEntityCache", removeEntityCache(flowEditSession));
    status.put("removeInputNodeCache", removeInputNodeCache(flowEditSession));
    status.put("removeDraftResource", removeDraftResource(flowEditSession));
    status.put("removeUploadedFiles", removeUploadedFiles(flowEditSession));
    // The store step comes last, after every resource keyed by this session has been attempted.
    status.put("removeSessionStore", removeSessionStore(flowEditSession, isReap));
    LOGGER.info("Remove flow edit session {} for draft {} with isReap: {} statusDetail: {}", sessionId, flowEditSession.getDraftId(), isReap, status);
    // The start timestamp taken above is reused, so the end event's duration and last-access age
    // line up with the begin event.
    logSessionCleanupEnd(flowEditSession, cleanupReason, cleanupStartedAtMs, stateAtCleanupStart, status);
  }

  /**
   * Emits the begin event with the shared attributes. The last-access age is measured against the
   * cleanup start time.
   */
  private void logSessionCleanupBegin(
      FlowEditSession flowEditSession,
      String cleanupReason,
      long cleanupStartedAtMs,
      FlowEditSession.State stateAtCleanupStart
  ) {
    Map<String, Object> attributes = getSessionCleanupAttributes(
        flowEditSession,
        cleanupReason,
        cleanupStartedAtMs,
        stateAtCleanupStart
    );
    STRUCTURED_LOGGER.info(
        FLOW_EDIT_SESSION_CLEANUP_BEGIN,
        new StructuredLogAttributeMap(attributes.entrySet())
    );
  }

  private void logSessionCleanupEnd(
      FlowEditSession flowEditSession,
      String cleanupReason,
      long cleanupStartedAtMs,
      FlowEditSession.State stateAtCleanupStart,
      Map<String, Boolean> status
  ) {
    // Duration is end minus start, e.g. start 1000 ms and end 1450 ms give 450. The step status
    // map is attached as-is under status-detail.
    long cleanupEndedAtMs = System.currentTimeMillis();
    Map<String, Object> attributes = new HashMap<>(getSessionCleanupAttributes(
        flowEditSession,
        cleanupReason,
        cleanupStartedAtMs,
        stateAtCleanupStart
    ));
    attributes.put("cleanup-duration-ms", cleanupEndedAtMs - cleanupStartedAtMs);
    attributes.put("status-detail", status);
    STRUCTURED_LOGGER.info(
        FLOW_EDIT_SESSION_CLEANUP_END,
        new StructuredLogAttributeMap(attributes.entrySet())
    );
  }

  /**
   * Builds a fresh mutable map per call with the session identity, the cleanup reason, the state
   * at start and the last-access age. The end event adds its own keys on a copy of this map.
   */
  private Map<String, Object> getSessionCleanupAttributes(
      FlowEditSession flowEditSession,
      String cleanupReason,
      long referenceTimeMs,
      FlowEditSession.State stateAtCleanupStart
  ) {
    Map<String, Object> attributes = new HashMap<>();
    attributes.put("cleanup-reason", cleanupReason);
    attributes.put("session-id", flowEditSession.getSessionId());
    attributes.put("draft-id", flowEditSession.getDraftId());
    attributes.put("site-id", flowEditSession.getSiteId());
    attributes.put("site-luid", flowEditSession.getSiteLuid());
    attributes.put("user-id", flowEditSession.getUserId());
    attributes.put("user-luid", flowEditSession.getUserLuid());
    attributes.put("session-state-at-cleanup-start", stateAtCleanupStart);
    attributes.put("last-access-age-ms", getLastAccessAgeMs(flowEditSession, referenceTimeMs));
    return attributes;
  }

  /**
   * Returns null when the session has no last access time. Otherwise the age is clamped at zero,
   * so a clock ahead of the reference gives 0: reference 10000 with last access 12000 gives 0, and
   * with 4000 gives 6000.
   */
  private Long getLastAccessAgeMs(FlowEditSession flowEditSession, long referenceTimeMs) {
    if (flowEditSession.getLastAccessTime() == null) {
      return null;
    }

    return Math.max(0L, referenceTimeMs - flowEditSession.getLastAccessTime().getTime());
  }


  /**
   * Runs the same per-step cleanup as removeSession, minus draft resources and the store record
   * and without structured events. A refresh can therefore clear session-scoped data while keeping
   * the stored session row.
   */
  public void removeSessionResourcesKeyedBySessionId(FlowEditSession flowEditSession) {
    final String sessionId = flowEditSession.getSessionId();

    // The removeDraft call must be the first step in the removeSession flow.
    Map<String, Boolean> status = new HashMap<>();
    status.put("removeDraft", removeDraft(flowEditSession));
    status.put("removeQuerySession", removeQuerySession(flowEditSession));
    status.put("removeMaterializationCache", removeMaterializationCache(flowEditSession));
    status.put("removeEntityCache", removeEntityCache(flowEditSession));
    status.put("removeInputNodeCache", removeInputNodeCache(flowEditSession));
    status.put("removeUploadedFiles", removeUploadedFiles(flowEditSession));
    LOGGER.info("Remove flow edit session {} for draft {} statusDetail: {}", sessionId, flowEditSession.getDraftId(), status);
  }

  /**
   * Reap and timeout are separate store operations, chosen by the caller's reason; a failure is
   * logged and reported as false.
   */
  private boolean removeSessionStore(FlowEditSession flowEditSession, boolean isReap) {
    try {
      if (isReap) {
        flowEditSessionStore.reap(flowEditSession);
      } else {
        flowEditSessionStore.timeout(flowEditSession);
      }
      return true;
    } catch (Exception e) {
      LOGGER.error("Error removing session store", e);
      return false;
    }
  }

  private boolean removeDraftResource(FlowEditSession flowEditSession) {
    try {
      // A null manager means this service was built without one; the step then counts as
      // successful.
      if (draftResourceManager != null) {
        draftResourceManager.cleanUpResources(flowEditSession.getDraftId());
      }
      return true;
    } catch (Exception e) {
      LOGGER.error("Error removing draft resource", e);
      return false;
    }
  }

  private boolean removeEntityCache(FlowEditSession flowEditSession) {
    try {
      entityCache.remove(flowEditSession);
      return true;
    } catch (Exception e) {
      LOGGER.error("Error removing entity cache", e);
      return false;
    }
  }

  private boolean removeMaterializationCache(FlowEditSession flowEditSession) {
    try {
      materializationCache.remove(flowEditSession);
      return true;
    } catch (Exception e) {
      LOGGER.error("Error removing materialization cache", e);
      return false;
    }
  }

  /**
   * Unlike the other steps, a failure here logs only the exception message, without the stack
   * trace.
   */
  private boolean removeQuerySession(FlowEditSession flowEditSession) {
    try {
      querySessionService.removeSession(flowEditSession);
      return true;
    } catch (Exception e) {
      LOGGER.error("Error removing query session: {}", e.getMessage());
      return false;
    }
  }

  /**
   * Tells the drafts service that this session no longer holds the draft. The shared comment in
   * both removal flows requires this to run before every other step.
   */
  private boolean removeDraft(FlowEditSession flowEditSession) {
    try {
      draftsService.sessionRemovedForDraft(flowEditSession);
      return true;
    } catch (Exception e) {
      LOGGER.error("Error when removing draft", e);
      return false;
    }
  }

  /**
   * Temporary uploads are keyed by session id, so only that session's files are targeted.
   */
  private boolean removeUploadedFiles(FlowEditSession flowEditSession) {
    try {
      fileUploadService.cleanupTempFiles(flowEditSession.getSessionId());
      return true;
    } catch (Exception ex) {
      LOGGER.error("Error removing uploaded files", ex);
      return false;
    }
  }

  /**
   * Uses a static purge on the input node cache, not an injected collaborator like the other cache
   * steps.
   */
  private boolean removeInputNodeCache(FlowEditSession flowEditSession) {
    try {
      InputNodeCacheService.purgeCache(flowEditSession);
      return true;
    } catch (Exception e) {
      LOGGER.error("Error removing input node cache", e);
      return false;
    }
  }
}
