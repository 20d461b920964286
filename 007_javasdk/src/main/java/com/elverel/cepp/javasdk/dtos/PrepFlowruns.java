/*
 * Defines the flow-run audit event: nine flow attributes on top of the common site attributes,
 * each paired with a constant metadata record. Values arrive either through builder() and chained
 * setters or through Jackson, which uses the same builder; either way build() calls the
 * constructor, where validation runs. The constructor branches on eventOutcome: an outcome other
 * than success stores the flow attributes raw, and anything else runs each through
 * validateAttribute in field order, so the first failure throws. Serialisation writes the fields
 * under their JSON names plus the event metadata, while the per-attribute metadata getters stay
 * out of the JSON.
 */
package com.elverel.cepp.javasdk.dtos;

import com.elverel.cepp.javasdk.InvalidCeppEventAttributeException;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import java.util.Set;

/**
 * Audit event of a flow run (prep_flowruns): who ran which flow, on which connections, and how it
 * ended. Attributes are validated when the outcome is missing or success.
 */
@JsonDeserialize(builder = PrepFlowruns.PrepFlowrunsBuilder.class)
public final class PrepFlowruns extends AbstractCeppSiteEvent {

  /**
   * Attribute metadata constants shared by every instance. The required ones are userName,
   * platform, flowName, flowRunLuid and flowId, so a validated event lacking any of them fails.
   */
  private static final CeppEventAttributeMetadata USER_NAME_ATTRIBUTE_METADATA =
      CeppEventAttributeMetadata.builder().displayName("User Name").name("userName").required(true)
          .schemaType("string")
          .comment("Name of the user who ran the flow.").build();

  private static final CeppEventAttributeMetadata PLATFORM_ATTRIBUTE_METADATA =
      CeppEventAttributeMetadata.builder().displayName("Platform").name("platform").required(true)
          .schemaType("string")
          .comment("Platform the flow ran on.").build();

  private static final CeppEventAttributeMetadata PLATFORM_VERSION_ATTRIBUTE_METADATA =
      CeppEventAttributeMetadata.builder().displayName("Platform Version").name("platformVersion").required(false)
          .schemaType("string")
          .comment("Version of the platform.").build();

  private static final CeppEventAttributeMetadata FLOW_NAME_ATTRIBUTE_METADATA =
      CeppEventAttributeMetadata.builder().displayName("Flow Name").name("flowName").required(true)
          .schemaType("string")
          .comment("Name of the flow that ran.").build();

  private static final CeppEventAttributeMetadata CONNECTION_ENDPOINTS_ATTRIBUTE_METADATA =
      CeppEventAttributeMetadata.builder().displayName("Connection Endpoints").name("connectionEndpoints").required(false)
          .schemaType("string")
          .comment("Comma-separated connection class and server of each input connection.").build();

  /**
   * The only pattern in this event: five hex groups of 8, 4, 4, 4 and 12 digits joined by hyphens,
   * in either letter case. "123e4567-e89b-12d3-a456-426614174000" passes, while the same text
   * without hyphens or wrapped in braces throws.
   */
  private static final CeppEventAttributeMetadata FLOW_RUN_LUID_ATTRIBUTE_METADATA =
      CeppEventAttributeMetadata.builder().displayName("Flow Run Luid").name("flowRunLuid").required(true)
          .schemaType("string")
          .validationRegex("^[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}$")
          .comment("Unique id of the flow run.").build();

  private static final CeppEventAttributeMetadata FLOW_ID_ATTRIBUTE_METADATA =
      CeppEventAttributeMetadata.builder().displayName("Flow ID").name("flowId").required(true)
          .schemaType("string")
          .comment("Id of the flow run spec.").build();

  /**
   * Marked "integer" to match the Integer field. With no pattern, any non-null value passes, and
   * null is allowed since the attribute is optional.
   */
  private static final CeppEventAttributeMetadata FLOW_OWNER_ID_ATTRIBUTE_METADATA =
      CeppEventAttributeMetadata.builder().displayName("Flow Owner ID").name("flowOwnerId").required(false)
          .schemaType("integer")
          .comment("User id of the flow owner.").build();

  /**
   * Optional and unchecked, so even a successful run may carry an error code.
   */
  private static final CeppEventAttributeMetadata ERROR_CODE_ATTRIBUTE_METADATA =
      CeppEventAttributeMetadata.builder().displayName("Error Code").name("errorCode").required(false)
          .schemaType("string")
          .comment("Error code of a failed run.").build();

  /**
   * One metadata record for all flow-run events, returned by getEventMetadata and serialised as
   * "metadata"; tolCustomerNonAccessibleAttributes is left empty.
   */
  private static final CeppEventMetadata EVENT_METADATA = CeppEventMetadata.builder()
      .eventCategory("prep")
      .eventType(com.elverel.cepp.javasdk.CeppEventTypeConstants.PREP_FLOWRUNS)
      .eventVersion("0.1")
      .applicableToOnline(true)
      .applicableToServer(false)
      .customerAccessible(true)
      .internalAccessible(false)
      .comment("A flow ran on a site.")
      .tolCustomerNonAccessibleAttributes(Set.of())
      .build();

  @JsonProperty("userName")
  private final String m_userName;

  @JsonProperty("platform")
  private final String m_platform;

  @JsonProperty("platformVersion")
  private final String m_platformVersion;

  @JsonProperty("flowName")
  private final String m_flowName;

  @JsonProperty("connectionEndpoints")
  private final String m_connectionEndpoints;

  @JsonProperty("flowRunLuid")
  private final String m_flowRunLuid;

  @JsonProperty("flowId")
  private final String m_flowId;

  @JsonProperty("flowOwnerId")
  private final Integer m_flowOwnerId;

  @JsonProperty("errorCode")
  private final String m_errorCode;

  /**
   * Package-private, so events come from the builder or from Jackson, and both paths end here. The
   * common values go to the superclass unchecked; only the nine flow values below may be
   * validated.
   */
  PrepFlowruns(Integer actorUserId, String eventTime, Integer initiatingUserId, String serviceName, String siteLuid, String actorUserLuid, String initiatingUserLuid, String licensingRoleName, Integer siteRoleId, Integer systemAdminLevel, String eventOutcome, String eventOutcomeReason, String userName, String platform, String platformVersion, String flowName, String connectionEndpoints, String flowRunLuid, String flowId, Integer flowOwnerId, String errorCode) throws InvalidCeppEventAttributeException {
    super(actorUserId, eventTime, initiatingUserId, serviceName, siteLuid, actorUserLuid, initiatingUserLuid, licensingRoleName, siteRoleId, systemAdminLevel, eventOutcome, eventOutcomeReason);
    // Any non-null outcome other than "success", ignoring case, skips validation, so outcome
    // "failure" with no flowRunLuid builds fine. A null outcome, or "SUCCESS", takes the else
    // branch, where every required attribute must be present and non-blank.
    if (eventOutcome != null && !eventOutcome.equalsIgnoreCase("success")) {
      m_userName = userName;
      m_platform = platform;
      m_platformVersion = platformVersion;
      m_flowName = flowName;
      m_connectionEndpoints = connectionEndpoints;
      m_flowRunLuid = flowRunLuid;
      m_flowId = flowId;
      m_flowOwnerId = flowOwnerId;
      m_errorCode = errorCode;
    } else {
      // Each call returns its input or throws, in this order. If userName is missing and
      // flowRunLuid is malformed, the message names userName because that check comes first. Every
      // final field is assigned on both paths, as Java requires before the constructor ends.
      m_userName = ICeppValidatedAttributes.validateAttribute(userName, USER_NAME_ATTRIBUTE_METADATA);
      m_platform = ICeppValidatedAttributes.validateAttribute(platform, PLATFORM_ATTRIBUTE_METADATA);
      m_platformVersion = ICeppValidatedAttributes.validateAttribute(platformVersion, PLATFORM_VERSION_ATTRIBUTE_METADATA);
      m_flowName = ICeppValidatedAttributes.validateAttribute(flowName, FLOW_NAME_ATTRIBUTE_METADATA);
      m_connectionEndpoints = ICeppValidatedAttributes.validateAttribute(connectionEndpoints, CONNECTION_ENDPOINTS_ATTRIBUTE_METADATA);
      // A flowRunLuid of "abc" throws here even though the attribute is present, because it fails
      // the pattern.
      m_flowRunLuid = ICeppValidatedAttributes.validateAttribute(flowRunLuid, FLOW_RUN_LUID_ATTRIBUTE_METADATA);
      m_flowId = ICeppValidatedAttributes.validateAttribute(flowId, FLOW_ID_ATTRIBUTE_METADATA);
      m_flowOwnerId = ICeppValidatedAttributes.validateAttribute(flowOwnerId, FLOW_OWNER_ID_ATTRIBUTE_METADATA);
      m_errorCode = ICeppValidatedAttributes.validateAttribute(errorCode, ERROR_CODE_ATTRIBUTE_METADATA);
    }
  }

  @JsonIgnore
  public CeppEventAttributeMetadata getUserNameAttributeMetadata() {
    return USER_NAME_ATTRIBUTE_METADATA;
  }

  public String getUserName() {
    return m_userName;
  }

  @JsonIgnore
  public CeppEventAttributeMetadata getPlatformAttributeMetadata() {
    return PLATFORM_ATTRIBUTE_METADATA;
  }

  public String getPlatform() {
    return m_platform;
  }

  @JsonIgnore
  public CeppEventAttributeMetadata getPlatformVersionAttributeMetadata() {
    return PLATFORM_VERSION_ATTRIBUTE_METADATA;
  }

  public String getPlatformVersion() {
    return m_platformVersion;
  }

  @JsonIgnore
  public CeppEventAttributeMetadata getFlowNameAttributeMetadata() {
    return FLOW_NAME_ATTRIBUTE_METADATA;
  }

  public String getFlowName() {
    return m_flowName;
  }

  @JsonIgnore
  public CeppEventAttributeMetadata getConnectionEndpointsAttributeMetadata() {
    return CONNECTION_ENDPOINTS_ATTRIBUTE_METADATA;
  }

  public String getConnectionEndpoints() {
    return m_connectionEndpoints;
  }

  @JsonIgnore
  public CeppEventAttributeMetadata getFlowRunLuidAttributeMetadata() {
    return FLOW_RUN_LUID_ATTRIBUTE_METADATA;
  }

  public String getFlowRunLuid() {
    return m_flowRunLuid;
  }

  @JsonIgnore
  public CeppEventAttributeMetadata getFlowIdAttributeMetadata() {
    return FLOW_ID_ATTRIBUTE_METADATA;
  }

  public String getFlowId() {
    return m_flowId;
  }

  @JsonIgnore
  public CeppEventAttributeMetadata getFlowOwnerIdAttributeMetadata() {
    return FLOW_OWNER_ID_ATTRIBUTE_METADATA;
  }

  public Integer getFlowOwnerId() {
    return m_flowOwnerId;
  }

  @JsonIgnore
  public CeppEventAttributeMetadata getErrorCodeAttributeMetadata() {
    return ERROR_CODE_ATTRIBUTE_METADATA;
  }

  public String getErrorCode() {
    return m_errorCode;
  }

  /**
   * Returns the one shared constant, identical for every instance, so the metadata in the JSON
   * never varies between flow-run events.
   */
  @Override
  public CeppEventMetadata getEventMetadata() {
    return EVENT_METADATA;
  }

  /**
   * Starts an empty builder: every attribute stays null until set, and nothing is checked before
   * build().
   */
  public static PrepFlowrunsBuilder builder() {
    return new PrepFlowrunsBuilder();
  }

  /**
   * Nests the superclass text, then appends the nine flow attributes under their Java names.
   */
  @Override
  public String toString() {
    return "PrepFlowruns(super=" + super.toString()
        + ", userName=" + m_userName
        + ", platform=" + m_platform
        + ", platformVersion=" + m_platformVersion
        + ", flowName=" + m_flowName
        + ", connectionEndpoints=" + m_connectionEndpoints
        + ", flowRunLuid=" + m_flowRunLuid
        + ", flowId=" + m_flowId
        + ", flowOwnerId=" + m_flowOwnerId
        + ", errorCode=" + m_errorCode
        + ")";
  }

  /**
   * withPrefix "" lets Jackson match JSON names to setters named after them, such as
   * userName(...), and call build() at the end. The "metadata" property written on output is
   * ignored on input, so reading a serialised event back skips it rather than meeting a property
   * no setter accepts.
   */
  @JsonPOJOBuilder(withPrefix = "")
  @JsonIgnoreProperties(value = {"metadata"})
  public static class PrepFlowrunsBuilder
      extends AbstractCeppSiteEvent.AbstractCeppEventBuilder<PrepFlowruns> {
    // Flow attributes are held here until build(); the common ones live in the inherited protected
    // fields.
    private String userName;
    private String platform;
    private String platformVersion;
    private String flowName;
    private String connectionEndpoints;
    private String flowRunLuid;
    private String flowId;
    private Integer flowOwnerId;
    private String errorCode;

    // Package-private; callers obtain instances through PrepFlowruns.builder().
    PrepFlowrunsBuilder() {}

    // Each override narrows the return type to this builder, so chains can continue with the flow
    // setters, and names the JSON property Jackson maps to it; it writes the inherited field.
    @Override
    @JsonProperty("actorUserId")
    public PrepFlowrunsBuilder actorUserId(Integer actorUserId) {
      super.actorUserId = actorUserId;
      return this;
    }

    @Override
    @JsonProperty("eventTime")
    public PrepFlowrunsBuilder eventTime(String eventTime) {
      super.eventTime = eventTime;
      return this;
    }

    @Override
    @JsonProperty("initiatingUserId")
    public PrepFlowrunsBuilder initiatingUserId(Integer initiatingUserId) {
      super.initiatingUserId = initiatingUserId;
      return this;
    }

    @Override
    @JsonProperty("serviceName")
    public PrepFlowrunsBuilder serviceName(String serviceName) {
      super.serviceName = serviceName;
      return this;
    }

    @Override
    @JsonProperty("siteLuid")
    public PrepFlowrunsBuilder siteLuid(String siteLuid) {
      super.siteLuid = siteLuid;
      return this;
    }

    @Override
    @JsonProperty("actorUserLuid")
    public PrepFlowrunsBuilder actorUserLuid(String actorUserLuid) {
      super.actorUserLuid = actorUserLuid;
      return this;
    }

    @Override
    @JsonProperty("initiatingUserLuid")
    public PrepFlowrunsBuilder initiatingUserLuid(String initiatingUserLuid) {
      super.initiatingUserLuid = initiatingUserLuid;
      return this;
    }

    @Override
    @JsonProperty("licensingRoleName")
    public PrepFlowrunsBuilder licensingRoleName(String licensingRoleName) {
      super.licensingRoleName = licensingRoleName;
      return this;
    }

    @Override
    @JsonProperty("siteRoleId")
    public PrepFlowrunsBuilder siteRoleId(Integer siteRoleId) {
      super.siteRoleId = siteRoleId;
      return this;
    }

    @Override
    @JsonProperty("systemAdminLevel")
    public PrepFlowrunsBuilder systemAdminLevel(Integer systemAdminLevel) {
      super.systemAdminLevel = systemAdminLevel;
      return this;
    }

    // The value set here decides, in the constructor, whether the flow attributes are validated.
    // Setters may be called in any order, since nothing is read before build().
    @Override
    @JsonProperty("eventOutcome")
    public PrepFlowrunsBuilder eventOutcome(String eventOutcome) {
      super.eventOutcome = eventOutcome;
      return this;
    }

    @Override
    @JsonProperty("eventOutcomeReason")
    public PrepFlowrunsBuilder eventOutcomeReason(String eventOutcomeReason) {
      super.eventOutcomeReason = eventOutcomeReason;
      return this;
    }

    // Flow setters only store their value; an invalid value is accepted here and rejected at
    // build().
    @JsonProperty("userName")
    public PrepFlowrunsBuilder userName(String userName) {
      this.userName = userName;
      return this;
    }

    @JsonProperty("platform")
    public PrepFlowrunsBuilder platform(String platform) {
      this.platform = platform;
      return this;
    }

    @JsonProperty("platformVersion")
    public PrepFlowrunsBuilder platformVersion(String platformVersion) {
      this.platformVersion = platformVersion;
      return this;
    }

    @JsonProperty("flowName")
    public PrepFlowrunsBuilder flowName(String flowName) {
      this.flowName = flowName;
      return this;
    }

    @JsonProperty("connectionEndpoints")
    public PrepFlowrunsBuilder connectionEndpoints(String connectionEndpoints) {
      this.connectionEndpoints = connectionEndpoints;
      return this;
    }

    @JsonProperty("flowRunLuid")
    public PrepFlowrunsBuilder flowRunLuid(String flowRunLuid) {
      this.flowRunLuid = flowRunLuid;
      return this;
    }

    @JsonProperty("flowId")
    public PrepFlowrunsBuilder flowId(String flowId) {
      this.flowId = flowId;
      return this;
    }

    // flowOwnerId is the only Integer among the flow attributes, and null is allowed since it is
    // optional.
    @JsonProperty("flowOwnerId")
    public PrepFlowrunsBuilder flowOwnerId(Integer flowOwnerId) {
      this.flowOwnerId = flowOwnerId;
      return this;
    }

    @JsonProperty("errorCode")
    public PrepFlowrunsBuilder errorCode(String errorCode) {
      this.errorCode = errorCode;
      return this;
    }

    @Override
    public PrepFlowruns build() {
      // Passes the fields in the constructor's parameter order. Many neighbouring parameters are
      // Strings, so a swap would compile and silently misplace values. Any
      // InvalidCeppEventAttributeException from validation surfaces from this call, including when
      // Jackson builds from JSON.
      return new PrepFlowruns(actorUserId, eventTime, initiatingUserId, serviceName, siteLuid, actorUserLuid, initiatingUserLuid, licensingRoleName, siteRoleId, systemAdminLevel, eventOutcome, eventOutcomeReason, userName, platform, platformVersion, flowName, connectionEndpoints, flowRunLuid, flowId, flowOwnerId, errorCode);
    }
  }
}
