/*
 * Holds the attributes every site audit event shares, plus the base builder that gathers them. A
 * subclass builder fills the protected builder fields through its setters. Its build() then passes
 * them to the event constructor, which hands the twelve common values to this constructor. Those
 * values are stored as given, without checks; only subclass-specific attributes go through
 * validation. Concrete subclasses must still supply getEventMetadata, which the implemented
 * interface requires.
 */
package com.elverel.cepp.javasdk.dtos;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Base of the audit events about a site: acting and initiating user, service, site, role and outcome.
 */
public abstract class AbstractCeppSiteEvent implements ICeppValidatedAttributes {

  @JsonProperty("actorUserId")
  private final Integer m_actorUserId;

  @JsonProperty("eventTime")
  private final String m_eventTime;

  @JsonProperty("initiatingUserId")
  private final Integer m_initiatingUserId;

  @JsonProperty("serviceName")
  private final String m_serviceName;

  @JsonProperty("siteLuid")
  private final String m_siteLuid;

  @JsonProperty("actorUserLuid")
  private final String m_actorUserLuid;

  @JsonProperty("initiatingUserLuid")
  private final String m_initiatingUserLuid;

  @JsonProperty("licensingRoleName")
  private final String m_licensingRoleName;

  @JsonProperty("siteRoleId")
  private final Integer m_siteRoleId;

  @JsonProperty("systemAdminLevel")
  private final Integer m_systemAdminLevel;

  @JsonProperty("eventOutcome")
  private final String m_eventOutcome;

  @JsonProperty("eventOutcomeReason")
  private final String m_eventOutcomeReason;

  /**
   * Only assigns fields: null, blank or malformed values pass through unchanged, so an eventTime
   * of "yesterday" is kept exactly as given.
   */
  protected AbstractCeppSiteEvent(
      Integer actorUserId,
      String eventTime,
      Integer initiatingUserId,
      String serviceName,
      String siteLuid,
      String actorUserLuid,
      String initiatingUserLuid,
      String licensingRoleName,
      Integer siteRoleId,
      Integer systemAdminLevel,
      String eventOutcome,
      String eventOutcomeReason) {
    this.m_actorUserId = actorUserId;
    this.m_eventTime = eventTime;
    this.m_initiatingUserId = initiatingUserId;
    this.m_serviceName = serviceName;
    this.m_siteLuid = siteLuid;
    this.m_actorUserLuid = actorUserLuid;
    this.m_initiatingUserLuid = initiatingUserLuid;
    this.m_licensingRoleName = licensingRoleName;
    this.m_siteRoleId = siteRoleId;
    this.m_systemAdminLevel = systemAdminLevel;
    this.m_eventOutcome = eventOutcome;
    this.m_eventOutcomeReason = eventOutcomeReason;
  }

  /**
   * Getters return the stored values, possibly null, since nothing in this class requires any
   * attribute to be set.
   */
  public Integer getActorUserId() {
    return m_actorUserId;
  }

  public String getEventTime() {
    return m_eventTime;
  }

  public Integer getInitiatingUserId() {
    return m_initiatingUserId;
  }

  public String getServiceName() {
    return m_serviceName;
  }

  public String getSiteLuid() {
    return m_siteLuid;
  }

  public String getActorUserLuid() {
    return m_actorUserLuid;
  }

  public String getInitiatingUserLuid() {
    return m_initiatingUserLuid;
  }

  public String getLicensingRoleName() {
    return m_licensingRoleName;
  }

  public Integer getSiteRoleId() {
    return m_siteRoleId;
  }

  public Integer getSystemAdminLevel() {
    return m_systemAdminLevel;
  }

  public String getEventOutcome() {
    return m_eventOutcome;
  }

  public String getEventOutcomeReason() {
    return m_eventOutcomeReason;
  }

  /**
   * Lists only the common attributes; subclasses wrap this text in their own, giving for example
   * "PrepFlowruns(super=AbstractCeppSiteEvent(...), ...)".
   */
  @Override
  public String toString() {
    return "AbstractCeppSiteEvent("
        + "actorUserId=" + m_actorUserId
        + ", eventTime=" + m_eventTime
        + ", initiatingUserId=" + m_initiatingUserId
        + ", serviceName=" + m_serviceName
        + ", siteLuid=" + m_siteLuid
        + ", actorUserLuid=" + m_actorUserLuid
        + ", initiatingUserLuid=" + m_initiatingUserLuid
        + ", licensingRoleName=" + m_licensingRoleName
        + ", siteRoleId=" + m_siteRoleId
        + ", systemAdminLevel=" + m_systemAdminLevel
        + ", eventOutcome=" + m_eventOutcome
        + ", eventOutcomeReason=" + m_eventOutcomeReason
        + ")";
  }

  /** Collects the common attributes; each event's builder narrows the setters' return type. */
  public abstract static class AbstractCeppEventBuilder<T extends AbstractCeppSiteEvent> {
    /**
     * Protected so a subclass builder's overriding setters can write them and its build() can read
     * them; each stays null until set.
     */
    protected Integer actorUserId;
    protected String eventTime;
    protected Integer initiatingUserId;
    protected String serviceName;
    protected String siteLuid;
    protected String actorUserLuid;
    protected String initiatingUserLuid;
    protected String licensingRoleName;
    protected Integer siteRoleId;
    protected Integer systemAdminLevel;
    protected String eventOutcome;
    protected String eventOutcomeReason;

    /**
     * Each setter returns the base builder type. A subclass overrides it with its own return type;
     * without that, a chain such as eventOutcome(...).userName(...) would not compile, because the
     * base type lacks the subclass setters.
     */
    public AbstractCeppEventBuilder<T> actorUserId(Integer actorUserId) {
      this.actorUserId = actorUserId;
      return this;
    }

    public AbstractCeppEventBuilder<T> eventTime(String eventTime) {
      this.eventTime = eventTime;
      return this;
    }

    public AbstractCeppEventBuilder<T> initiatingUserId(Integer initiatingUserId) {
      this.initiatingUserId = initiatingUserId;
      return this;
    }

    public AbstractCeppEventBuilder<T> serviceName(String serviceName) {
      this.serviceName = serviceName;
      return this;
    }

    public AbstractCeppEventBuilder<T> siteLuid(String siteLuid) {
      this.siteLuid = siteLuid;
      return this;
    }

    public AbstractCeppEventBuilder<T> actorUserLuid(String actorUserLuid) {
      this.actorUserLuid = actorUserLuid;
      return this;
    }

    public AbstractCeppEventBuilder<T> initiatingUserLuid(String initiatingUserLuid) {
      this.initiatingUserLuid = initiatingUserLuid;
      return this;
    }

    public AbstractCeppEventBuilder<T> licensingRoleName(String licensingRoleName) {
      this.licensingRoleName = licensingRoleName;
      return this;
    }

    public AbstractCeppEventBuilder<T> siteRoleId(Integer siteRoleId) {
      this.siteRoleId = siteRoleId;
      return this;
    }

    public AbstractCeppEventBuilder<T> systemAdminLevel(Integer systemAdminLevel) {
      this.systemAdminLevel = systemAdminLevel;
      return this;
    }

    public AbstractCeppEventBuilder<T> eventOutcome(String eventOutcome) {
      this.eventOutcome = eventOutcome;
      return this;
    }

    public AbstractCeppEventBuilder<T> eventOutcomeReason(String eventOutcomeReason) {
      this.eventOutcomeReason = eventOutcomeReason;
      return this;
    }

    /**
     * Implemented by each event's builder to call that event's constructor, which is where any
     * attribute checks run.
     */
    public abstract T build();
  }
}
