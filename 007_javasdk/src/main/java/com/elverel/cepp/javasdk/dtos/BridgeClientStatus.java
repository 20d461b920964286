/*
 * Defines an immutable event describing a bridge client's connection state, carrying the base
 * site-event attributes plus eleven bridge-specific string attributes. Instances come only from
 * the nested builder, which callers use directly and Jackson uses during deserialization through
 * @JsonDeserialize and @JsonPOJOBuilder. The builder's build() passes every collected value, in a
 * fixed order, to the package-private constructor. That constructor hands the base values to the
 * superclass, then checks each bridge attribute against its static metadata descriptor unless the
 * event outcome is a non-success. The descriptors and the event-level metadata are static and
 * shared by every instance, and are exposed through getters that are hidden from JSON.
 */
package com.elverel.cepp.javasdk.dtos;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;
import com.elverel.cepp.javasdk.InvalidCeppEventAttributeException;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import lombok.Getter;
import lombok.ToString;

/**
 * callSuper makes toString include the superclass's base attributes as well as the bridge fields
 * declared here.
 */
@ToString(callSuper = true)
@Getter
@JsonDeserialize(builder = BridgeClientStatus.BridgeClientStatusBuilder.class)
public final class BridgeClientStatus extends AbstractCeppSiteEvent {

  /**
   * Each descriptor below supplies the name, required flag, schema type and optional regex that
   * ICeppValidatedAttributes.validateAttribute checks in the constructor; the name matches the
   * JSON property of the field it describes. Site name is marked required and has no pattern, so
   * any string shape passes the pattern side of the check.
   */
  private static final CeppEventAttributeMetadata SITE_NAME_ATTRIBUTE_METADATA =
      CeppEventAttributeMetadata.builder()
          .displayName("Site Name")
          .name("siteName")
          .required(true)
          .schemaType("string")
          .comment("Site name of the bridge client.")
          .build();

  /**
   * Marked optional with no pattern, so the descriptor imposes no format on the site ID.
   */
  private static final CeppEventAttributeMetadata SITE_ID_ATTRIBUTE_METADATA =
      CeppEventAttributeMetadata.builder()
          .displayName("Site ID")
          .name("siteId")
          .required(false)
          .schemaType("string")
          .comment("Site the agent is registered to.")
          .build();

  /**
   * Optional and without a pattern, unlike the pool and owner Luids below, so the device Luid's
   * format is not constrained by this descriptor.
   */
  private static final CeppEventAttributeMetadata BRIDGE_CLIENT_DEVICE_LUID_ATTRIBUTE_METADATA =
      CeppEventAttributeMetadata.builder()
          .displayName("Bridge Client Device Luid")
          .name("bridgeClientDeviceLuid")
          .required(false)
          .schemaType("string")
          .comment("Device Luid of the bridge client host.")
          .build();


  /**
   * The pattern accepts only the 8-4-4-4-12 hex-digit layout in either letter case, anchored at
   * both ends; for example "1234abcd-00ff-4aaa-8bbb-0123456789AB" matches, while the same value
   * wrapped in braces or with a trailing space does not.
   */
  private static final CeppEventAttributeMetadata POOL_LUID_ATTRIBUTE_METADATA =
      CeppEventAttributeMetadata.builder()
          .displayName("Pool Luid")
          .name("poolLuid")
          .required(false)
          .schemaType("string")
          .comment("Luid of the pool the bridge client is assigned to when the bridge client " +
                   "connection status changed")
          .validationRegex("^[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}"
                           + "-[0-9a-fA-F]{12}$")
          .build();


  /**
   * Required and unpatterned, so only the presence rules of validateAttribute apply to the
   * computer name.
   */
  private static final CeppEventAttributeMetadata BRIDGE_CLIENT_COMPUTER_NAME_ATTRIBUTE_METADATA =
      CeppEventAttributeMetadata.builder()
          .displayName("Bridge Client Computer Name")
          .name("bridgeClientComputerName")
          .required(true)
          .schemaType("string")
          .comment("The computer name for the bridge client.")
          .build();

  /**
   * The anchored alternation accepts exactly "Windows" or "Linux" and is case-sensitive, so
   * "windows" or "Windows 11" fails validation on a successful event.
   */
  private static final CeppEventAttributeMetadata
      BRIDGE_CLIENT_OPERATION_SYSTEM_ATTRIBUTE_METADATA =
      CeppEventAttributeMetadata.builder()
          .displayName("Bridge Client Operation System")
          .name("bridgeClientOperationSystem")
          .required(true)
          .schemaType("string")
          .comment("Operation system type that the bridge client is running on.")
          .validationRegex("^(Windows|Linux)$")
          .build();

  /**
   * Required with no pattern; the owner name is free text as far as this descriptor goes.
   */
  private static final CeppEventAttributeMetadata BRIDGE_CLIENT_OWNER_NAME_ATTRIBUTE_METADATA =
      CeppEventAttributeMetadata.builder()
          .displayName("Bridge Client Owner Name")
          .name("bridgeClientOwnerName")
          .required(true)
          .schemaType("string")
          .comment("User who created the bridge client.")
          .build();

  /**
   * Uses the same anchored hex layout as the pool Luid, so both attributes accept and reject the
   * same shapes.
   */
  private static final CeppEventAttributeMetadata BRIDGE_CLIENT_OWNER_LUID_ATTRIBUTE_METADATA =
      CeppEventAttributeMetadata.builder()
          .displayName("Bridge Client Owner Luid")
          .name("bridgeClientOwnerLuid")
          .required(false)
          .schemaType("string")
          .comment("User Luid who created the bridge client.")
          .validationRegex("^[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}"
                           + "-[0-9a-fA-F]{12}$")
          .build();

  /**
   * The pattern takes either exactly five digits or the literal "main", then dot-separated groups
   * of two, four and four digits; "12345.01.0002.0003" and "main.10.2000.3000" pass, while
   * "1234.01.0002.0003" fails because the first group has four digits.
   */
  private static final CeppEventAttributeMetadata BRIDGE_CLIENT_VERSION_ATTRIBUTE_METADATA =
      CeppEventAttributeMetadata.builder()
          .displayName("Bridge Client Version")
          .name("bridgeClientVersion")
          .required(true)
          .schemaType("string")
          .comment("Version of the bridge client")
          .validationRegex("^(\\d{5}|main)\\.\\d{2}\\.\\d{4}\\.\\d{4}$")
          .build();

  /**
   * Accepts only the exact words "Connected" or "Disconnected"; any other casing or wording is
   * rejected on a successful event.
   */
  private static final CeppEventAttributeMetadata
      BRIDGE_CLIENT_CONNECTION_STATUS_ATTRIBUTE_METADATA =
      CeppEventAttributeMetadata.builder()
          .displayName("Bridge Client Connection Status")
          .name("bridgeClientConnectionStatus")
          .required(true)
          .schemaType("string")
          .comment("The connection status of bridge client")
          .validationRegex("^(Connected|Disconnected)$")
          .build();

  /**
   * Required but with no pattern, so the timestamp's format is not checked here and any string is
   * kept as given.
   */
  private static final CeppEventAttributeMetadata
      BRIDGE_CLIENT_LAST_CONNECTED_TIME_ATTRIBUTE_METADATA =
      CeppEventAttributeMetadata.builder()
          .displayName("Bridge Last Connected Time")
          .name("bridgeClientLastConnectedTime")
          .required(true)
          .schemaType("string")
          .comment("The last time that the bridge client connection status was connected")
          .build();

  /**
   * This set must stay declared above EVENT_METADATA, because static fields initialize in textual
   * order and EVENT_METADATA reads it; moved below, the builder would receive null.
   */
  private static final Set<String> TOL_CUSTOMER_NON_ACCESSIBLE_ATTRIBUTES =
      tolCustomerNonAccessibleAttributesUnmodifiableSet();

  /**
   * Builds a one-entry set naming "serviceName" and wraps it unmodifiable, so the shared static
   * passed into EVENT_METADATA cannot be altered through that reference.
   */
  private static Set<String> tolCustomerNonAccessibleAttributesUnmodifiableSet() {
    Set<String> tolCustomerNonAccessibleAttributes = new HashSet<>();
    tolCustomerNonAccessibleAttributes.add("serviceName");
    return Collections.unmodifiableSet(tolCustomerNonAccessibleAttributes);
  }

  // Event Metadata.
  private static final CeppEventMetadata EVENT_METADATA =
      CeppEventMetadata.builder()
          .eventCategory("proactive_monitoring")
          .eventType("bridge_client_status")
          .eventVersion("0.1")
          .applicableToOnline(true)
          .applicableToServer(false)
          .customerAccessible(true)
          .internalAccessible(false)
          .comment("Bridge client connection events")
          .tolCustomerNonAccessibleAttributes(TOL_CUSTOMER_NON_ACCESSIBLE_ATTRIBUTES)
          .build();

  @JsonProperty("siteName")
  private final String m_siteName;
  @JsonProperty("siteId")
  private final String m_siteId;
  @JsonProperty("bridgeClientDeviceLuid")
  private final String m_bridgeClientDeviceLuid;
  @JsonProperty("poolLuid")
  private final String m_poolLuid;
  @JsonProperty("bridgeClientComputerName")
  private final String m_bridgeClientComputerName;
  @JsonProperty("bridgeClientOperationSystem")
  private final String m_bridgeClientOperationSystem;
  @JsonProperty("bridgeClientOwnerName")
  private final String m_bridgeClientOwnerName;
  @JsonProperty("bridgeClientOwnerLuid")
  private final String m_bridgeClientOwnerLuid;
  @JsonProperty("bridgeClientVersion")
  private final String m_bridgeClientVersion;
  @JsonProperty("bridgeClientConnectionStatus")
  private final String m_bridgeClientConnectionStatus;
  @JsonProperty("bridgeClientLastConnectedTime")
  private final String m_bridgeClientLastConnectedTime;

  /**
   * Package-private, so outside this package events are created only through the builder. All
   * parameters are positional and mostly String, so swapping two in build() would still compile
   * but would store or validate values under the wrong attributes.
   */
  BridgeClientStatus(final Integer actorUserId, final String eventTime,
      final Integer initiatingUserId, final String serviceName, final String siteLuid,
      final String actorUserLuid, final String initiatingUserLuid, final String licensingRoleName,
      final Integer siteRoleId, final Integer systemAdminLevel, final String eventOutcome,
      final String eventOutcomeReason, final String siteName, final String siteId,
      final String bridgeClientDeviceLuid, final String poolLuid,
      final String bridgeClientComputerName, final String bridgeClientOperationSystem,
      final String bridgeClientOwnerName, final String bridgeClientOwnerLuid,
      final String bridgeClientVersion, final String bridgeClientConnectionStatus,
      final String bridgeClientLastConnectedTime)
      throws InvalidCeppEventAttributeException {
    // The first twelve arguments are the base event attributes and go to the superclass before any
    // bridge attribute is assigned.
    super(actorUserId, eventTime, initiatingUserId, serviceName, siteLuid, actorUserLuid,
        initiatingUserLuid, licensingRoleName, siteRoleId, systemAdminLevel, eventOutcome,
        eventOutcomeReason);

    // Don't validate if the event was a failure.
    if ((eventOutcome != null) && !eventOutcome.equalsIgnoreCase("success")) {
      // Reached only when the outcome is non-null and not "success" in any letter case; for
      // example "FAILURE" lands here and every value is stored unchecked, so failed events may
      // carry missing or malformed attributes. A null outcome, "success" or "Success" goes to the
      // validating branch instead.
      m_siteName = siteName;
      m_siteId = siteId;
      m_bridgeClientDeviceLuid = bridgeClientDeviceLuid;
      m_poolLuid = poolLuid;
      m_bridgeClientComputerName = bridgeClientComputerName;
      m_bridgeClientOperationSystem = bridgeClientOperationSystem;
      m_bridgeClientOwnerName = bridgeClientOwnerName;
      m_bridgeClientOwnerLuid = bridgeClientOwnerLuid;
      m_bridgeClientVersion = bridgeClientVersion;
      m_bridgeClientConnectionStatus = bridgeClientConnectionStatus;
      m_bridgeClientLastConnectedTime = bridgeClientLastConnectedTime;
    } else {
      // Each call returns the value to assign and checks it against the descriptor from the
      // matching getter; because the constructor declares InvalidCeppEventAttributeException, the
      // first attribute that fails aborts construction, checked in this order starting with the
      // site name.
      m_siteName = ICeppValidatedAttributes.validateAttribute(siteName,
          getSiteNameAttributeMetadata());
      m_siteId = ICeppValidatedAttributes.validateAttribute(siteId, getSiteIdAttributeMetadata());
      m_bridgeClientDeviceLuid = ICeppValidatedAttributes.validateAttribute(bridgeClientDeviceLuid,
          getBridgeClientDeviceLuidAttributeMetadata());
      m_poolLuid = ICeppValidatedAttributes.validateAttribute(poolLuid,
          getPoolLuidAttributeMetadata());
      m_bridgeClientComputerName = ICeppValidatedAttributes.validateAttribute(
          bridgeClientComputerName, getBridgeClientComputerNameAttributeMetadata());
      m_bridgeClientOperationSystem = ICeppValidatedAttributes.validateAttribute(
          bridgeClientOperationSystem, getBridgeClientOperationSystemAttributeMetadata());
      m_bridgeClientOwnerName = ICeppValidatedAttributes.validateAttribute(bridgeClientOwnerName,
          getBridgeClientOwnerNameAttributeMetadata());
      m_bridgeClientOwnerLuid = ICeppValidatedAttributes.validateAttribute(bridgeClientOwnerLuid,
          getBridgeClientOwnerLuidAttributeMetadata());
      m_bridgeClientVersion = ICeppValidatedAttributes.validateAttribute(bridgeClientVersion,
          getBridgeClientVersionAttributeMetadata());
      m_bridgeClientConnectionStatus = ICeppValidatedAttributes.validateAttribute(
          bridgeClientConnectionStatus, getBridgeClientConnectionStatusAttributeMetadata());
      m_bridgeClientLastConnectedTime = ICeppValidatedAttributes.validateAttribute(
          bridgeClientLastConnectedTime, getBridgeClientLastConnectedTimeAttributeMetadata());
    }
  }

  @JsonIgnore
  public CeppEventAttributeMetadata getSiteNameAttributeMetadata() {
    return SITE_NAME_ATTRIBUTE_METADATA;
  }

  @JsonIgnore
  public CeppEventAttributeMetadata getSiteIdAttributeMetadata() {
    return SITE_ID_ATTRIBUTE_METADATA;
  }

  @JsonIgnore
  public CeppEventAttributeMetadata getBridgeClientDeviceLuidAttributeMetadata() {
    return BRIDGE_CLIENT_DEVICE_LUID_ATTRIBUTE_METADATA;
  }

  @JsonIgnore
  public CeppEventAttributeMetadata getPoolLuidAttributeMetadata() {
    return POOL_LUID_ATTRIBUTE_METADATA;
  }

  @JsonIgnore
  public CeppEventAttributeMetadata getBridgeClientComputerNameAttributeMetadata() {
    return BRIDGE_CLIENT_COMPUTER_NAME_ATTRIBUTE_METADATA;
  }

  @JsonIgnore
  public CeppEventAttributeMetadata getBridgeClientOperationSystemAttributeMetadata() {
    return BRIDGE_CLIENT_OPERATION_SYSTEM_ATTRIBUTE_METADATA;
  }

  @JsonIgnore
  public CeppEventAttributeMetadata getBridgeClientOwnerNameAttributeMetadata() {
    return BRIDGE_CLIENT_OWNER_NAME_ATTRIBUTE_METADATA;
  }

  @JsonIgnore
  public CeppEventAttributeMetadata getBridgeClientOwnerLuidAttributeMetadata() {
    return BRIDGE_CLIENT_OWNER_LUID_ATTRIBUTE_METADATA;
  }

  @JsonIgnore
  public CeppEventAttributeMetadata getBridgeClientVersionAttributeMetadata() {
    return BRIDGE_CLIENT_VERSION_ATTRIBUTE_METADATA;
  }

  @JsonIgnore
  public CeppEventAttributeMetadata getBridgeClientConnectionStatusAttributeMetadata() {
    return BRIDGE_CLIENT_CONNECTION_STATUS_ATTRIBUTE_METADATA;
  }

  @JsonIgnore
  public CeppEventAttributeMetadata getBridgeClientLastConnectedTimeAttributeMetadata() {
    return BRIDGE_CLIENT_LAST_CONNECTED_TIME_ATTRIBUTE_METADATA;
  }

  /**
   * Returns the shared static descriptor, so every instance reports the same category, type and
   * version.
   */
  @Override
  public CeppEventMetadata getEventMetadata() {
    return EVENT_METADATA;
  }

  /**
   * The builder's constructor is package-private, so code outside the package obtains a builder
   * through this factory.
   */
  public static BridgeClientStatusBuilder builder() {
    return new BridgeClientStatusBuilder();
  }

  /**
   * With an empty prefix Jackson maps each JSON key to the builder method of the same name; an
   * incoming "metadata" key is skipped instead of being treated as an unknown property.
   */
  @JsonPOJOBuilder(withPrefix = "")
  @JsonIgnoreProperties("metadata")
  public static class BridgeClientStatusBuilder
      extends AbstractCeppSiteEvent.AbstractCeppEventBuilder<BridgeClientStatus> {

    /**
     * These fields stay null until their setters run, and unset ones reach the constructor as
     * null.
     */
    private String siteName;
    private String siteId;
    private String bridgeClientDeviceLuid;
    private String poolLuid;
    private String bridgeClientComputerName;
    private String bridgeClientOperationSystem;
    private String bridgeClientOwnerName;
    private String bridgeClientOwnerLuid;
    private String bridgeClientVersion;
    private String bridgeClientConnectionStatus;
    private String bridgeClientLastConnectedTime;

    BridgeClientStatusBuilder() {
      // Empty constructor for Builder.
    }

    @Override
    @JsonProperty("actorUserId")
    public BridgeClientStatusBuilder actorUserId(final Integer actorUserId) {
      this.actorUserId = actorUserId;
      return this;
    }

    @Override
    @JsonProperty("eventTime")
    public BridgeClientStatusBuilder eventTime(final String eventTime) {
      this.eventTime = eventTime;
      return this;
    }

    @Override
    @JsonProperty("initiatingUserId")
    public BridgeClientStatusBuilder initiatingUserId(final Integer initiatingUserId) {
      this.initiatingUserId = initiatingUserId;
      return this;
    }

    @Override
    @JsonProperty("serviceName")
    public BridgeClientStatusBuilder serviceName(final String serviceName) {
      this.serviceName = serviceName;
      return this;
    }

    @Override
    @JsonProperty("siteLuid")
    public BridgeClientStatusBuilder siteLuid(final String siteLuid) {
      this.siteLuid = siteLuid;
      return this;
    }

    @Override
    @JsonProperty("actorUserLuid")
    public BridgeClientStatusBuilder actorUserLuid(final String actorUserLuid) {
      this.actorUserLuid = actorUserLuid;
      return this;
    }

    @Override
    @JsonProperty("initiatingUserLuid")
    public BridgeClientStatusBuilder initiatingUserLuid(
        final String initiatingUserLuid) {
      this.initiatingUserLuid = initiatingUserLuid;
      return this;
    }

    @Override
    @JsonProperty("licensingRoleName")
    public BridgeClientStatusBuilder licensingRoleName(
        final String licensingRoleName) {
      this.licensingRoleName = licensingRoleName;
      return this;
    }

    @Override
    @JsonProperty("siteRoleId")
    public BridgeClientStatusBuilder siteRoleId(final Integer siteRoleId) {
      this.siteRoleId = siteRoleId;
      return this;
    }

    @Override
    @JsonProperty("systemAdminLevel")
    public BridgeClientStatusBuilder systemAdminLevel(
        final Integer systemAdminLevel) {
      this.systemAdminLevel = systemAdminLevel;
      return this;
    }

    /**
     * The outcome set here decides in the constructor whether the bridge attributes get validated
     * at all.
     */
    @Override
    @JsonProperty("eventOutcome")
    public BridgeClientStatusBuilder eventOutcome(
        final String eventOutcome) {
      this.eventOutcome = eventOutcome;
      return this;
    }

    @Override
    @JsonProperty("eventOutcomeReason")
    public BridgeClientStatusBuilder eventOutcomeReason(
        final String eventOutcomeReason) {
      this.eventOutcomeReason = eventOutcomeReason;
      return this;
    }

    /**
     * The bridge setters only record values; no check happens until build() runs the constructor.
     */
    @JsonProperty("siteName")
    public BridgeClientStatusBuilder siteName(final String siteName) {
      this.siteName = siteName;
      return this;
    }

    @JsonProperty("siteId")
    public BridgeClientStatusBuilder siteId(final String siteId) {
      this.siteId = siteId;
      return this;
    }

    @JsonProperty("bridgeClientDeviceLuid")
    public BridgeClientStatusBuilder bridgeClientDeviceLuid(final String bridgeClientDeviceLuid) {
      this.bridgeClientDeviceLuid = bridgeClientDeviceLuid;
      return this;
    }

    @JsonProperty("poolLuid")
    public BridgeClientStatusBuilder poolLuid(final String poolLuid) {
      this.poolLuid = poolLuid;
      return this;
    }

    @JsonProperty("bridgeClientComputerName")
    public BridgeClientStatusBuilder bridgeClientComputerName(final String bridgeClientComputerName) {
      this.bridgeClientComputerName = bridgeClientComputerName;
      return this;
    }

    @JsonProperty("bridgeClientOperationSystem")
    public BridgeClientStatusBuilder bridgeClientOperationSystem(final String bridgeClientOperationSystem) {
      this.bridgeClientOperationSystem = bridgeClientOperationSystem;
      return this;
    }

    @JsonProperty("bridgeClientOwnerName")
    public BridgeClientStatusBuilder bridgeClientOwnerName(final String bridgeClientOwnerName) {
      this.bridgeClientOwnerName = bridgeClientOwnerName;
      return this;
    }

    @JsonProperty("bridgeClientOwnerLuid")
    public BridgeClientStatusBuilder bridgeClientOwnerLuid(final String bridgeClientOwnerLuid) {
      this.bridgeClientOwnerLuid = bridgeClientOwnerLuid;
      return this;
    }

    @JsonProperty("bridgeClientVersion")
    public BridgeClientStatusBuilder bridgeClientVersion(final String bridgeClientVersion) {
      this.bridgeClientVersion = bridgeClientVersion;
      return this;
    }

    @JsonProperty("bridgeClientConnectionStatus")
    public BridgeClientStatusBuilder bridgeClientConnectionStatus(final String bridgeClientConnectionStatus) {
      this.bridgeClientConnectionStatus = bridgeClientConnectionStatus;
      return this;
    }

    @JsonProperty("bridgeClientLastConnectedTime")
    public BridgeClientStatusBuilder bridgeClientLastConnectedTime(final String bridgeClientLastConnectedTime) {
      this.bridgeClientLastConnectedTime = bridgeClientLastConnectedTime;
      return this;
    }

    /**
     * Each call creates a new event from the builder's current values, so one builder can produce
     * several events. Because this override declares no checked exceptions,
     * InvalidCeppEventAttributeException must be unchecked, and it propagates to the caller of
     * build() or to the Jackson deserialization that invoked it.
     */
    @Override
    public BridgeClientStatus build() {
      return new BridgeClientStatus(
          this.actorUserId, this.eventTime, this.initiatingUserId, this.serviceName, this.siteLuid,
          this.actorUserLuid, this.initiatingUserLuid, this.licensingRoleName, this.siteRoleId,
          this.systemAdminLevel, this.eventOutcome, this.eventOutcomeReason, this.siteName,
          this.siteId, this.bridgeClientDeviceLuid, this.poolLuid, this.bridgeClientComputerName,
          this.bridgeClientOperationSystem, this.bridgeClientOwnerName, this.bridgeClientOwnerLuid,
          this.bridgeClientVersion, this.bridgeClientConnectionStatus,
          this.bridgeClientLastConnectedTime);
    }
  }
}
