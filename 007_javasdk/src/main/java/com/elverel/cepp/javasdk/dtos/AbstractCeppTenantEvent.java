/*
 * Holds the attributes shared by tenant-level audit events, together with the base builder that
 * gathers them. They cover the initiating user's identity, session and request, the tenant and
 * pod, and the site. Unlike the site event base, every attribute here is a String, including
 * initiatingUserId. A subclass builder sets the protected builder fields, and its build() passes
 * them to the subclass constructor. That constructor hands the eighteen common values to this one
 * unchecked. Concrete subclasses supply getEventMetadata for the implemented interface.
 */
package com.elverel.cepp.javasdk.dtos;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Base of the audit events about a tenant (cloud manager): outcome, initiating user, tenant and site.
 */
public abstract class AbstractCeppTenantEvent implements ICeppValidatedAttributes {

  @JsonProperty("eventTime")
  private final String m_eventTime;

  @JsonProperty("eventOutcome")
  private final String m_eventOutcome;

  @JsonProperty("eventOutcomeReason")
  private final String m_eventOutcomeReason;

  /**
   * A String here, unlike the Integer initiatingUserId of site events, so any identifier text is
   * accepted and kept as given.
   */
  @JsonProperty("initiatingUserId")
  private final String m_initiatingUserId;

  @JsonProperty("initiatingUserDisplayName")
  private final String m_initiatingUserDisplayName;

  @JsonProperty("initiatingUserEmail")
  private final String m_initiatingUserEmail;

  @JsonProperty("initiatingSessionId")
  private final String m_initiatingSessionId;

  @JsonProperty("initiatingUserRole")
  private final String m_initiatingUserRole;

  @JsonProperty("initiatingUserAgent")
  private final String m_initiatingUserAgent;

  @JsonProperty("initiatingUrl")
  private final String m_initiatingUrl;

  /**
   * The JSON name spells "IPAddress" in capitals while the Java names use "Ipaddress", so this
   * name cannot be derived from the field and must stay explicit.
   */
  @JsonProperty("initiatingUserIPAddress")
  private final String m_initiatingUserIpaddress;

  @JsonProperty("tenantId")
  private final String m_tenantId;

  @JsonProperty("tenantName")
  private final String m_tenantName;

  @JsonProperty("tenantUri")
  private final String m_tenantUri;

  @JsonProperty("podUri")
  private final String m_podUri;

  @JsonProperty("siteId")
  private final String m_siteId;

  @JsonProperty("siteName")
  private final String m_siteName;

  @JsonProperty("siteUri")
  private final String m_siteUri;

  /**
   * Only assigns, in parameter order. A subclass must pass its values in exactly this order: all
   * eighteen parameters are Strings, so a swapped pair compiles and silently lands in the wrong
   * attributes.
   */
  protected AbstractCeppTenantEvent(
      String eventTime,
      String eventOutcome,
      String eventOutcomeReason,
      String initiatingUserId,
      String initiatingUserDisplayName,
      String initiatingUserEmail,
      String initiatingSessionId,
      String initiatingUserRole,
      String initiatingUserAgent,
      String initiatingUrl,
      String initiatingUserIpaddress,
      String tenantId,
      String tenantName,
      String tenantUri,
      String podUri,
      String siteId,
      String siteName,
      String siteUri) {
    this.m_eventTime = eventTime;
    this.m_eventOutcome = eventOutcome;
    this.m_eventOutcomeReason = eventOutcomeReason;
    this.m_initiatingUserId = initiatingUserId;
    this.m_initiatingUserDisplayName = initiatingUserDisplayName;
    this.m_initiatingUserEmail = initiatingUserEmail;
    this.m_initiatingSessionId = initiatingSessionId;
    this.m_initiatingUserRole = initiatingUserRole;
    this.m_initiatingUserAgent = initiatingUserAgent;
    this.m_initiatingUrl = initiatingUrl;
    this.m_initiatingUserIpaddress = initiatingUserIpaddress;
    this.m_tenantId = tenantId;
    this.m_tenantName = tenantName;
    this.m_tenantUri = tenantUri;
    this.m_podUri = podUri;
    this.m_siteId = siteId;
    this.m_siteName = siteName;
    this.m_siteUri = siteUri;
  }

  /**
   * Getters return stored values unchanged, null included, as nothing in this class requires an
   * attribute.
   */
  public String getEventTime() {
    return m_eventTime;
  }

  public String getEventOutcome() {
    return m_eventOutcome;
  }

  public String getEventOutcomeReason() {
    return m_eventOutcomeReason;
  }

  public String getInitiatingUserId() {
    return m_initiatingUserId;
  }

  public String getInitiatingUserDisplayName() {
    return m_initiatingUserDisplayName;
  }

  public String getInitiatingUserEmail() {
    return m_initiatingUserEmail;
  }

  public String getInitiatingSessionId() {
    return m_initiatingSessionId;
  }

  public String getInitiatingUserRole() {
    return m_initiatingUserRole;
  }

  public String getInitiatingUserAgent() {
    return m_initiatingUserAgent;
  }

  public String getInitiatingUrl() {
    return m_initiatingUrl;
  }

  /**
   * Annotated with the same JSON name as the field, so both map to a single
   * "initiatingUserIPAddress" property even though the getter's capitalisation differs from the
   * field's.
   */
  @JsonProperty("initiatingUserIPAddress")
  public String getInitiatingUserIPAddress() {
    return m_initiatingUserIpaddress;
  }

  public String getTenantId() {
    return m_tenantId;
  }

  public String getTenantName() {
    return m_tenantName;
  }

  public String getTenantUri() {
    return m_tenantUri;
  }

  public String getPodUri() {
    return m_podUri;
  }

  public String getSiteId() {
    return m_siteId;
  }

  public String getSiteName() {
    return m_siteName;
  }

  public String getSiteUri() {
    return m_siteUri;
  }

  @Override
  public String toString() {
    // Prints the Java spelling "initiatingUserIpaddress" rather than the JSON name; subclasses
    // embed this text as the super part of their own output.
    return "AbstractCeppTenantEvent("
        + "eventTime=" + m_eventTime
        + ", eventOutcome=" + m_eventOutcome
        + ", eventOutcomeReason=" + m_eventOutcomeReason
        + ", initiatingUserId=" + m_initiatingUserId
        + ", initiatingUserDisplayName=" + m_initiatingUserDisplayName
        + ", initiatingUserEmail=" + m_initiatingUserEmail
        + ", initiatingSessionId=" + m_initiatingSessionId
        + ", initiatingUserRole=" + m_initiatingUserRole
        + ", initiatingUserAgent=" + m_initiatingUserAgent
        + ", initiatingUrl=" + m_initiatingUrl
        + ", initiatingUserIpaddress=" + m_initiatingUserIpaddress
        + ", tenantId=" + m_tenantId
        + ", tenantName=" + m_tenantName
        + ", tenantUri=" + m_tenantUri
        + ", podUri=" + m_podUri
        + ", siteId=" + m_siteId
        + ", siteName=" + m_siteName
        + ", siteUri=" + m_siteUri
        + ")";
  }

  /** Collects the common attributes; each event's builder narrows the setters' return type. */
  public abstract static class AbstractCeppEventBuilder<T extends AbstractCeppTenantEvent> {
    /**
     * Protected so subclass builders can set them in overriding setters and read them in build();
     * all start null.
     */
    protected String eventTime;
    protected String eventOutcome;
    protected String eventOutcomeReason;
    protected String initiatingUserId;
    protected String initiatingUserDisplayName;
    protected String initiatingUserEmail;
    protected String initiatingSessionId;
    protected String initiatingUserRole;
    protected String initiatingUserAgent;
    protected String initiatingUrl;
    protected String initiatingUserIpaddress;
    protected String tenantId;
    protected String tenantName;
    protected String tenantUri;
    protected String podUri;
    protected String siteId;
    protected String siteName;
    protected String siteUri;

    /**
     * Setters return the base builder type; a subclass should override each with its own return
     * type, so chains can go on to its event-specific setters.
     */
    public AbstractCeppEventBuilder<T> eventTime(String eventTime) {
      this.eventTime = eventTime;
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

    public AbstractCeppEventBuilder<T> initiatingUserId(String initiatingUserId) {
      this.initiatingUserId = initiatingUserId;
      return this;
    }

    public AbstractCeppEventBuilder<T> initiatingUserDisplayName(String initiatingUserDisplayName) {
      this.initiatingUserDisplayName = initiatingUserDisplayName;
      return this;
    }

    public AbstractCeppEventBuilder<T> initiatingUserEmail(String initiatingUserEmail) {
      this.initiatingUserEmail = initiatingUserEmail;
      return this;
    }

    public AbstractCeppEventBuilder<T> initiatingSessionId(String initiatingSessionId) {
      this.initiatingSessionId = initiatingSessionId;
      return this;
    }

    public AbstractCeppEventBuilder<T> initiatingUserRole(String initiatingUserRole) {
      this.initiatingUserRole = initiatingUserRole;
      return this;
    }

    public AbstractCeppEventBuilder<T> initiatingUserAgent(String initiatingUserAgent) {
      this.initiatingUserAgent = initiatingUserAgent;
      return this;
    }

    public AbstractCeppEventBuilder<T> initiatingUrl(String initiatingUrl) {
      this.initiatingUrl = initiatingUrl;
      return this;
    }

    public AbstractCeppEventBuilder<T> initiatingUserIpaddress(String initiatingUserIpaddress) {
      this.initiatingUserIpaddress = initiatingUserIpaddress;
      return this;
    }

    public AbstractCeppEventBuilder<T> tenantId(String tenantId) {
      this.tenantId = tenantId;
      return this;
    }

    public AbstractCeppEventBuilder<T> tenantName(String tenantName) {
      this.tenantName = tenantName;
      return this;
    }

    public AbstractCeppEventBuilder<T> tenantUri(String tenantUri) {
      this.tenantUri = tenantUri;
      return this;
    }

    public AbstractCeppEventBuilder<T> podUri(String podUri) {
      this.podUri = podUri;
      return this;
    }

    public AbstractCeppEventBuilder<T> siteId(String siteId) {
      this.siteId = siteId;
      return this;
    }

    public AbstractCeppEventBuilder<T> siteName(String siteName) {
      this.siteName = siteName;
      return this;
    }

    public AbstractCeppEventBuilder<T> siteUri(String siteUri) {
      this.siteUri = siteUri;
      return this;
    }

    /**
     * Implemented by each event builder to construct its event, and that event's own attributes
     * are validated during that construction.
     */
    public abstract T build();
  }
}
