package com.vallalor.loom.common;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.Objects;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import lombok.Builder;

/**
 * Flow edit session data
 */
public class FlowEditSession {
  /**
   * Defaults for the shorter constructors. The string fields that equals dereferences directly
   * default to "" rather than null, because a null there makes equals throw.
   */
  private static final int DEFAULT_VERSION = 1;
  private static final int DEFAULT_SITE_ID = 0;
  private static final String DEFAULT_SITE_LUID = "";
  private static final int DEFAULT_USER_ID = 0;
  private static final String DEFAULT_USER_NAME = "";
  private static final String DEFAULT_USER_LUID = "";
  private static final String DEFAULT_LANGUAGE = "en_US";
  private static final String DEFAULT_DOMAIN_ID = "";
  private static final String DEFAULT_SYSTEM_USER_ID = "";
  private static final String DEFAULT_SITE_ROLE_ID = "";

  /**
   * State of the edit session
   */
  public static enum State {
    /**
     * Session is valid and can be used
     */
    ACTIVE,

    /**
     * Session has expired and cannot be used
     */
    EXPIRED,

    /**
     * Session has been reaped and cannot be used
     */
    REAPED
  }

  /**
   * Only sessionId, lastAccessTime, state and the three collections can change after construction.
   */
  private final int version;
  private String sessionId;
  private final String draftId;
  private final int siteId;
  private final int userId;
  private final String userName;
  private final String userLuid;
  private final String workgroupSessionId;
  private Timestamp lastAccessTime;
  private final String language;
  private final String currentSessionDbName;
  private State state;
  private final String serverConfig;
  private final String userAgent;
  private final boolean noNeedCacheDb;
  private final String siteLuid;
  private final String domainId;
  private final String systemUserId;
  private final String siteRoleId;
  private final String projectLuid;
  private Set<String> allowedFlowOutputTempDirs;
  private Map<String, Boolean> flowEditSessionFeatureFlag;
  private Set<String> allowedFlowInputDirs;
  private Map<String, Boolean> performanceSettings = new HashMap<>();

  /**
   * Constructor for the session
   * @param version session version
   * @param sessionId session ID
   * @param draftId draft ID
   * @param siteId site ID
   * @param siteLuid siteLuid
   * @param userId user ID
   * @param userName user name
   * @param userLuid user luid
   * @param workgroupSessionId workgroup session ID
   * @param lastAccessTime last access time
   * @param language the flow or session specified language
   * @param currentSessionDbName current session DB name
   * @param state session state
   * @param serverConfig server config
   * @param userAgent the user agent
   * @param noNeedCacheDb whether no cache DB is needed
   * @param domainId user domain id
   * @param systemUserId user's ID in the userid system
   * @param siteRoleId user site role
   */
  public FlowEditSession(int version, String sessionId, String draftId, int siteId, String siteLuid, int userId,
                         String userName, String userLuid, String workgroupSessionId, Timestamp lastAccessTime,
                         String language, String currentSessionDbName, State state, String serverConfig,
                         String userAgent, boolean noNeedCacheDb, String domainId, String systemUserId,
                         String siteRoleId) {
    this(version, sessionId, draftId, siteId, siteLuid, userId, userName, userLuid, workgroupSessionId, lastAccessTime,
        language, currentSessionDbName, state, serverConfig, userAgent, noNeedCacheDb, domainId, systemUserId,
        siteRoleId, null);
  }

  /** The full constructor; projectLuid is the project of the draft the session edits, if known. */
  @JsonCreator
  @Builder
  public FlowEditSession(@JsonProperty("version") int version, @JsonProperty("sessionId") String sessionId,
                         @JsonProperty("draftId") String draftId, @JsonProperty("siteId") int siteId,
                         @JsonProperty("siteLuid") String siteLuid, @JsonProperty("userId") int userId,
                         @JsonProperty("userName") String userName, @JsonProperty("userLuid") String userLuid,
                         @JsonProperty("workgroupSessionId") String workgroupSessionId,
                         @JsonProperty("lastAccessTime") Timestamp lastAccessTime,
                         @JsonProperty("language") String language,
                         @JsonProperty("dbName") String currentSessionDbName,
                         @JsonProperty("state") State state,
                         @JsonProperty("serverConfig") String serverConfig,
                         @JsonProperty("userAgent") String userAgent,
                         @JsonProperty("noNeedCacheDb") boolean noNeedCacheDb,
                         @JsonProperty("domainId") String domainId,
                         @JsonProperty("systemUserId") String systemUserId,
                         @JsonProperty("siteRoleId") String siteRoleId,
                         @JsonProperty("projectLuid") String projectLuid) {
    // The JSON property "dbName" feeds currentSessionDbName. The three collections always start
    // empty and are not constructor properties, so a deserialized session has no allowed dirs and
    // no session flags.
    this.version = version;
    this.sessionId = sessionId;
    this.draftId = draftId;
    this.siteId = siteId;
    this.userId = userId;
    this.userName = userName;
    this.userLuid = userLuid;
    this.workgroupSessionId = workgroupSessionId;
    this.lastAccessTime = lastAccessTime;
    this.language = language;
    this.currentSessionDbName = currentSessionDbName;
    this.state = state;
    this.serverConfig = serverConfig;
    this.userAgent = userAgent;
    this.noNeedCacheDb = noNeedCacheDb;
    this.siteLuid = siteLuid;
    // Fresh mutable sets and map per instance, so sessions never share them unless a setter
    // installs a shared set.
    this.allowedFlowOutputTempDirs = new HashSet<>();
    this.flowEditSessionFeatureFlag = new HashMap<>();
    this.allowedFlowInputDirs = new HashSet<>();
    this.domainId = domainId;
    this.systemUserId = systemUserId;
    this.siteRoleId = siteRoleId;
    this.projectLuid = projectLuid;
  }
  
  /**
   * Basic constructor, assumes a cache DB is needed
   */
  public FlowEditSession(int version, String sessionId, String draftId, int siteId,
      String siteLuid, int userId, String userName, String userLuid,
      String workgroupSessionId, Timestamp lastAccessTime, String language,
      String currentSessionDbName, State state, String serverConfig, String userAgent, 
      String domainId, String systemUserId, String siteRoleId) {
    // Passing false for noNeedCacheDb means a cache DB is needed.
    this(version, sessionId, draftId, siteId, siteLuid, userId, userName, userLuid, workgroupSessionId, lastAccessTime,
        language, currentSessionDbName, state, serverConfig, userAgent, false, domainId, systemUserId, siteRoleId);
  }

  /**
   * Basic constructor, assumes ACTIVE status and the default useragent
   */
  public FlowEditSession(int version, String sessionId, String draftId, int siteId,
      String siteLuid, int userId, String userName, String userLuid,
      String workgroupSessionId, Timestamp lastAccessTime, String language,
      String currentSessionDbName, String serverConfig) {
    // The user agent defaults to "Prep Web Authoring". domainId, systemUserId and siteRoleId
    // default to "" so that equals can dereference them.
    this(version, sessionId, draftId, siteId, siteLuid, userId, userName, userLuid, workgroupSessionId, lastAccessTime,
        language, currentSessionDbName, State.ACTIVE, serverConfig, "Prep Web Authoring", "", "", "");
  }
  
  /**
   * Basic constructor with userAgent, assumes ACTIVE status
   */
  public FlowEditSession(int version, String sessionId, String draftId, int siteId,
      String siteLuid, int userId, String userName, String userLuid,
      String workgroupSessionId, Timestamp lastAccessTime, String language,
      String currentSessionDbName, String serverConfig, String userAgent) {
    this(version, sessionId, draftId, siteId, siteLuid, userId, userName, userLuid, workgroupSessionId, lastAccessTime,
        language, currentSessionDbName, State.ACTIVE, serverConfig, userAgent, "", "", "");
  }

  /**
   * Simple constructor with default version and language
   */
  public FlowEditSession(String sessionId, int siteId, String siteLuid, int userId, String userName, String userLuid,
      String currentSessionDbName, String serverConfig) {
    // draftId, workgroupSessionId and lastAccessTime are null here. The version is DEFAULT_VERSION
    // and the language is "en_US".
    this(DEFAULT_VERSION, sessionId, null, siteId, siteLuid, userId, userName, userLuid, null, null, DEFAULT_LANGUAGE, 
      currentSessionDbName, serverConfig);
  }

  /**
   * Basic constructor with default language
   */
  public FlowEditSession(int version, String sessionId, String draftId, int siteId,
      String siteLuid, int userId, String userName, String userLuid,
      String workgroupSessionId, String currentSessionDbName, String serverConfig) {
    // lastAccessTime starts null until setLastAccessTime is called.
    this(version, sessionId, draftId, siteId, siteLuid, userId, userName, userLuid, workgroupSessionId, null,
        DEFAULT_LANGUAGE, currentSessionDbName, serverConfig);
  }

  /**
   * Basic constructor with default version
   */
  public FlowEditSession(String sessionId, String draftId, int siteId,
      String siteLuid, int userId, String userName, String userLuid,
      String workgroupSessionId, Timestamp lastAccessTime, String language,
      String currentSessionDbName, String serverConfig) {
    this(DEFAULT_VERSION, sessionId, draftId, siteId, siteLuid, userId, userName, userLuid, workgroupSessionId,
        lastAccessTime, language, currentSessionDbName, serverConfig);
  }

  /**
   * Basic constructor with default version and no session ID
   */
  public FlowEditSession(String draftId, int siteId,
      String siteLuid, int userId, String userName, String userLuid,
      String workgroupSessionId, Timestamp lastAccessTime, String language,
      String currentSessionDbName, String serverConfig) {
    // sessionId starts null, so setSessionId can assign it exactly once later.
    this(DEFAULT_VERSION, null, draftId, siteId, siteLuid, userId, userName, userLuid, workgroupSessionId,
        lastAccessTime, language, currentSessionDbName, serverConfig);
  }

  /**
   * Basic constructor with default site and user, using the given localization language key
   */
  public FlowEditSession(String sessionId, String currentSessionDbName, String userAgent, String userLanguageKey) {
    // The site ID and user ID are 0, and the LUIDs and user name are "". An empty siteLuid makes
    // FeatureFlags evaluate without site context. serverConfig is "".
    this(DEFAULT_VERSION, sessionId, null, DEFAULT_SITE_ID, DEFAULT_SITE_LUID, DEFAULT_USER_ID, DEFAULT_USER_NAME,
        DEFAULT_USER_LUID, null, null, userLanguageKey, currentSessionDbName, "", userAgent);
  }

  /**
   * Simple constructor with default site, user and language
   */
  public FlowEditSession(String sessionId, String currentSessionDbName, String serverConfig) {
    // Same defaults as above, but with the default language and user agent.
    this(DEFAULT_VERSION, sessionId, null, DEFAULT_SITE_ID, DEFAULT_SITE_LUID, DEFAULT_USER_ID, DEFAULT_USER_NAME,
        DEFAULT_USER_LUID, null, null, DEFAULT_LANGUAGE, currentSessionDbName, serverConfig);
  }

  /**
   * Session ID for the edit session
   * @return session ID
   */
  public String getSessionId() {
    return sessionId;
  }

  /**
   * Set the session ID for the edit session
   * @param sessionId session id
   */
  public void setSessionId(String sessionId) {
    // Write-once. Any non-null current ID makes this throw, even when the new value is equal.
    // Setting null on a session with no ID is allowed and leaves it settable.
    if (this.sessionId != null) {
      throw new RuntimeException("Attempt to change session ID for session " + this.sessionId + " to " + sessionId);
    }
    this.sessionId = sessionId;
  }

  /**
   * Draft ID for the edit session
   * @return draft ID
   */
  public String getDraftId() {
    return draftId;
  }

  /**
   * Version for this session
   * @return session version
   */
  public int getVersion() {
    return version;
  }

  /**
   * Site ID for this session
   * @return site ID
   */
  public int getSiteId() {
    return siteId;
  }

  /**
   * Site LUID for this session
   * @return site LUID
   */
  public String getSiteLuid() {
    // Null or "" here means FeatureFlags evaluates flags without site context.
    return this.siteLuid;
  }

  /**
   * User ID for the session
   * @return user ID
   */
  public int getUserId() {
    return userId;
  }

  /**
   * User name for the session
   * @return user name
   */
  public String getUserName() {
    return userName;
  }

  /**
   * User luid for session
   * @return user luid
   */
  public String getUserLuid() {
    return userLuid;
  }

  /**
   * Workgroup session ID for the session
   * @return workgroup session ID
   */
  public String getWorkgroupSessionId() {
    return workgroupSessionId;
  }

  /**
   * Last access time of the session
   * @return lastAccessTime
   */
  public Timestamp getLastAccessTime() {
    return lastAccessTime;
  }

  /**
   * Language for this session
   * @return language
   */
  public String getLanguage() {
    return this.language;
  }

  /**
   * Set last access time
   * @param lastAccessTime timestamp
   */
  public void setLastAccessTime(Timestamp lastAccessTime) {
    this.lastAccessTime = lastAccessTime;
  }

  /**
   * DB name for the current session
   * @return current session DB name
   */
  public String getCurrentSessionDbName() {
    return currentSessionDbName;
  }

  /**
   * Returns the state of the session
   * @return session state
   */
  public State getState() {
    return state;
  }
  
  /**
   * Sets the state of the session
   * @param state state to set the session to
   */
  public void setState(State state) {
    this.state = state;
  }

  /**
   * Returns the server config for the session
   * @return server config
   */
  public String getServerConfig() {
    return serverConfig;
  }
  
  /**
   * Returns the User Agent associated with this session
   * @return user agent
   */
  public String getUserAgent() {
    return userAgent;
  }

  /**
   * Returns whether no cache DB is needed for this session
   * @return true if no cache DB is needed
   */
  public boolean noNeedCacheDb() {
    return noNeedCacheDb;
  }

  /**
   * Get domain ID of the user associated with this session
   * @return user's domain ID
   */
  public String getDomainId() {
    return this.domainId;
  }

  /**
   * Get systemUserId of this user associated with this session
   * @return system user's ID
   */
  public String getSystemUserId() {
    return this.systemUserId;
  }

  /**
   * Get user site role of this user associated with this session
   * @return user's site role
   */
  public String getProjectLuid() {
    return this.projectLuid;
  }

  public String getSiteRoleId() {
    return this.siteRoleId;
  }

  /**
   * Kept out of JSON. Returns the live set, so changes made by callers alter this session and its
   * equals and hashCode.
   */
  @JsonIgnore
  public Set<String> getAllowedFlowOutputTempDirs() {
    return allowedFlowOutputTempDirs;
  }

  /**
   * Stores the given set itself, not a copy. It must be non-null for equals to work.
   */
  public void setAllowedFlowOutputTempDirs(Set<String> allowedFlowOutputTempDirs) {
    this.allowedFlowOutputTempDirs = allowedFlowOutputTempDirs;
  }

  // Session-scoped flags, kept separately from FeatureFlags.
  public void addFlowEditSessionFeatureFlag(String key, Boolean val) { 
    this.flowEditSessionFeatureFlag.put(key, val);
  }

  @JsonIgnore
  public boolean getFlowEditSessionFeatureFlag(String key) { 
    // A key that was never added, or one stored with a null value, reads as false.
    return Boolean.TRUE.equals(flowEditSessionFeatureFlag.get(key));
  }

  /** The performance settings of the flow run in this session (see PerformanceSettingsOverrides). */
  @JsonIgnore
  public Map<String, Boolean> getPerformanceSettings() {
    return performanceSettings;
  }

  public void setPerformanceSettings(Map<String, Boolean> performanceSettings) {
    this.performanceSettings = performanceSettings == null ? new HashMap<>() : performanceSettings;
  }

  @JsonIgnore
  public Set<String> getAllowedFlowInputDirs() {
    return allowedFlowInputDirs;
  }

  /**
   * Stores the given set itself. It must be non-null for equals to work.
   */
  public void setAllowedFlowInputDirs(Set<String> allowedFlowInputDirs) {
    this.allowedFlowInputDirs = allowedFlowInputDirs;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Comparing by exact class means a subclass instance never equals a FlowEditSession.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    FlowEditSession that = (FlowEditSession) o;

    // lastAccessTime and state take part, so the same session stops being equal to an earlier
    // snapshot after setLastAccessTime or setState.
    return version == that.version &&
        siteId == that.siteId &&
        userId == that.userId && 
        Objects.equal(userName, that.userName) &&
        Objects.equal(userLuid, that.userLuid) &&
        Objects.equal(sessionId, that.sessionId) &&
        Objects.equal(lastAccessTime, that.lastAccessTime) &&
        Objects.equal(language, that.language) &&
        Objects.equal(workgroupSessionId, that.workgroupSessionId) &&
        Objects.equal(draftId, that.draftId) &&
        state == that.state &&
        serverConfig.equalsIgnoreCase(that.serverConfig) &&
        userAgent.equalsIgnoreCase(that.userAgent) &&
        noNeedCacheDb == that.noNeedCacheDb &&
        siteLuid.equals(that.siteLuid) &&
        allowedFlowOutputTempDirs.equals(that.allowedFlowOutputTempDirs) && 
        flowEditSessionFeatureFlag.equals(that.flowEditSessionFeatureFlag) &&
        allowedFlowInputDirs.equals(that.allowedFlowInputDirs) &&
        domainId.equals(that.domainId) && 
        systemUserId.equals(that.systemUserId) && 
        siteRoleId.equals(that.siteRoleId);
  }

  @Override
  public int hashCode() {
    // The hash covers the mutable fields too. Mutating a session while it sits in a hash-based
    // collection can leave it unreachable by lookup.
    return Objects.hashCode(version, sessionId, draftId, siteId, userId, 
      userName, userLuid, workgroupSessionId, lastAccessTime, language, state, 
      serverConfig, userAgent, noNeedCacheDb, siteLuid, allowedFlowOutputTempDirs, 
      flowEditSessionFeatureFlag, allowedFlowInputDirs, domainId, systemUserId, siteRoleId);
  }
}
