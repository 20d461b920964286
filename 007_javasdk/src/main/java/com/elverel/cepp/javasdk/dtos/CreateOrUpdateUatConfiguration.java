/*
 * Defines an immutable audit event recording that a UAT JWT configuration was created or updated.
 * It carries the shared tenant-level fields handled by AbstractCeppTenantEvent plus five
 * configuration attributes. Instances come from code calling builder() and the fluent setters, or
 * from Jackson, which @JsonDeserialize points at the same nested builder; both paths end in
 * build(), which hands every collected value to the package-private constructor. The constructor
 * passes the shared fields to the superclass, then stores the five attributes, sending each
 * through ICeppValidatedAttributes.validateAttribute with its static metadata only when the
 * outcome is null or "success". The static metadata objects are returned unchanged by the
 * JsonIgnore accessors and getEventMetadata.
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

/**
 * Audit event for tracking creation or update of Unified Access Token (UAT) JWT configurations,
 * providing an audit trail for security compliance, troubleshooting, and change tracking.
 *
 * <p>Event Classification: - Event Category: tcm - eventType: Fixed as
 * "create_or_update_uat_configuration" - eventVersion: 0.1
 *
 * <p>Data Captured: - configId: Unique identifier for the UAT JWT configuration (UUID from configId
 * field) - issuer: JWT issuer claim value for identity provider identification - isSecretUpdated:
 * Flag indicating if the public key or jwks_uri was updated - oldSettingsValue: Complete
 * configuration state before change (JSON serialized) - newSettingsValue: Complete configuration
 * state after change (JSON serialized)
 *
 * <p>Security Considerations: - Sensitive keys like publicKey/publicKeyActive are excluded from
 * oldSettingsValue/newSettingsValue
 */
@JsonDeserialize(builder = CreateOrUpdateUatConfiguration.CreateOrUpdateUatConfigurationBuilder.class)
public final class CreateOrUpdateUatConfiguration extends AbstractCeppTenantEvent {

  /**
   * Unique identifier for the UAT JWT configuration being created or updated. This corresponds to
   * the configId field in UatConfigurationRow and must be a UUID.
   */
  private static final CeppEventAttributeMetadata CONFIG_ID_ATTRIBUTE_METADATA =
      CeppEventAttributeMetadata.builder()
          .displayName("Configuration ID")
          .name("configId")
          .required(true)
          .schemaType("string")
          .comment(
              "Unique identifier for the UAT JWT configuration (UUID from configId field in UatConfigurationRow)")
          .validationRegex(
              "^[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}$")
          .build();

  /**
   * JWT issuer claim value that identifies the identity provider for this UAT configuration. Critical
   * for identifying which identity provider configuration is being modified.
   */
  private static final CeppEventAttributeMetadata ISSUER_ATTRIBUTE_METADATA =
      CeppEventAttributeMetadata.builder()
          .displayName("JWT Issuer")
          .name("issuer")
          .required(true)
          .schemaType("string")
          .comment(
              "JWT issuer claim value - critical for identifying which identity provider this config affects")
          .build();

  /**
   * Boolean flag indicating whether the public key or JWKS URI has been updated in the
   * configuration.
   */
  private static final CeppEventAttributeMetadata IS_SECRET_UPDATED_ATTRIBUTE_METADATA =
      CeppEventAttributeMetadata.builder()
          .displayName("Is Secret Updated")
          .name("isSecretUpdated")
          .required(false)
          .schemaType("bool")
          .comment("Flag to denote if either public key or jwks_uri got updated")
          .build();

  /**
   * Complete configuration state before the change operation, as a JSON serialized string,
   * excluding sensitive keys like publicKey and publicKeyActive.
   */
  private static final CeppEventAttributeMetadata OLD_SETTINGS_VALUE_ATTRIBUTE_METADATA =
      CeppEventAttributeMetadata.builder()
          .displayName("Old Settings Value")
          .name("oldSettingsValue")
          .required(false)
          .schemaType("string")
          .comment(
              "Complete UAT JWT configuration state before the change (JSON serialized, excluding sensitive keys like publicKey/publicKeyActive for security)")
          .build();

  /**
   * Complete configuration state after the change operation, as a JSON serialized string,
   * excluding sensitive keys like publicKey and publicKeyActive.
   */
  private static final CeppEventAttributeMetadata NEW_SETTINGS_VALUE_ATTRIBUTE_METADATA =
      CeppEventAttributeMetadata.builder()
          .displayName("New Settings Value")
          .name("newSettingsValue")
          .required(true)
          .schemaType("string")
          .comment(
              "Complete UAT JWT configuration state after the change (JSON serialized, excluding sensitive keys like publicKey/publicKeyActive for security)")
          .build();

  /** No attributes are made inaccessible to customers. */
  private static final Set<String> TOL_CUSTOMER_NON_ACCESSIBLE_ATTRIBUTES =
      tolCustomerNonAccessibleAttributesUnmodifiableSet();

  /**
   * Called from the TOL_CUSTOMER_NON_ACCESSIBLE_ATTRIBUTES initializer, which sits above
   * EVENT_METADATA in the source. Static fields initialize in source order, so moving that field
   * below EVENT_METADATA would hand the event metadata a null set instead of this one.
   */
  private static Set<String> tolCustomerNonAccessibleAttributesUnmodifiableSet() {
    final Set<String> noAccess = new HashSet<>();
    // The HashSet is wrapped read-only rather than returned directly, so the one static set shared
    // by every event of this type cannot be changed by any caller; add or remove on it throws
    // UnsupportedOperationException.
    return Collections.unmodifiableSet(noAccess);
  }

  /**
   * Event metadata definition: - Event Category: tcm - Event Type:
   * create_or_update_uat_configuration (fixed) - Event Version: 0.1 - Applicable to Online only,
   * not to Server
   */
  private static final CeppEventMetadata EVENT_METADATA =
      CeppEventMetadata.builder()
          .eventCategory("tcm")
          .eventType("create_or_update_uat_configuration")
          .eventVersion("0.1")
          .applicableToOnline(true)
          .applicableToServer(false)
          .customerAccessible(true)
          .internalAccessible(false)
          .comment(
              "Audit event for creation or update of Unified Access Token (UAT) JWT Configuration - "
                  + "tracks configuration changes for security compliance and troubleshooting")
          .tolCustomerNonAccessibleAttributes(TOL_CUSTOMER_NON_ACCESSIBLE_ATTRIBUTES)
          .build();

  /**
   * Serialized under "configId". For success or null outcomes it holds the value returned by
   * validation; otherwise it holds the raw builder value, so on failed events it may be null or
   * fail the UUID pattern.
   */
  @JsonProperty("configId")
  private final String m_configId;

  /**
   * Follows the same rule: validated on success or null outcomes, stored as given otherwise, so it
   * may be null even though its metadata marks it required.
   */
  @JsonProperty("issuer")
  private final String m_issuer;

  /**
   * Boxed Boolean, so an unset flag stays null rather than defaulting to false; its metadata marks
   * it optional with schema type bool.
   */
  @JsonProperty("isSecretUpdated")
  private final Boolean m_isSecretUpdated;

  /**
   * Optional in its metadata, unlike newSettingsValue, so a success event may carry a null here.
   */
  @JsonProperty("oldSettingsValue")
  private final String m_oldSettingsValue;

  @JsonProperty("newSettingsValue")
  private final String m_newSettingsValue;

  /**
   * Package-private, so code outside this package must go through builder(). The parameters are
   * positional and mostly String, so their order must match the argument list in
   * CreateOrUpdateUatConfigurationBuilder.build() exactly; a swap would still compile and silently
   * put values in the wrong fields.
   */
  CreateOrUpdateUatConfiguration(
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
      String initiatingUserIPAddress,
      String tenantId,
      String tenantName,
      String tenantUri,
      String podUri,
      String siteId,
      String siteName,
      String siteUri,
      String configId,
      String issuer,
      Boolean isSecretUpdated,
      String oldSettingsValue,
      String newSettingsValue)
      throws InvalidCeppEventAttributeException {
    // The 18 shared event fields go to the superclass first, as Java requires super(...) before
    // this constructor assigns its own final fields.
    super(
        eventTime,
        eventOutcome,
        eventOutcomeReason,
        initiatingUserId,
        initiatingUserDisplayName,
        initiatingUserEmail,
        initiatingSessionId,
        initiatingUserRole,
        initiatingUserAgent,
        initiatingUrl,
        initiatingUserIPAddress,
        tenantId,
        tenantName,
        tenantUri,
        podUri,
        siteId,
        siteName,
        siteUri);

    // Attributes are only validated for successful events
    if (eventOutcome == null || eventOutcome.equalsIgnoreCase("success")) {
      // A null outcome counts as success here, and the match ignores case, so "SUCCESS" and
      // "Success" also take this branch, while an outcome such as "failure" skips to the raw
      // assignments below. Each stored value is whatever validateAttribute returns for the
      // argument and this attribute's metadata. For configId that metadata is required and carries
      // a regex of 8-4-4-4-12 hex digits in either case, e.g.
      // 123e4567-e89b-12d3-a456-426614174000.
      m_configId = ICeppValidatedAttributes.validateAttribute(configId, getConfigIdAttributeMetadata());
      m_issuer = ICeppValidatedAttributes.validateAttribute(issuer, getIssuerAttributeMetadata());
      // The Boolean flag goes through the same generic validateAttribute as the strings, paired
      // with its optional bool metadata.
      m_isSecretUpdated =
          ICeppValidatedAttributes.validateAttribute(
              isSecretUpdated, getIsSecretUpdatedAttributeMetadata());
      m_oldSettingsValue =
          ICeppValidatedAttributes.validateAttribute(
              oldSettingsValue, getOldSettingsValueAttributeMetadata());
      // Validated with metadata marked required, unlike oldSettingsValue above.
      m_newSettingsValue =
          ICeppValidatedAttributes.validateAttribute(
              newSettingsValue, getNewSettingsValueAttributeMetadata());
    } else {
      // Outcomes other than success keep every attribute exactly as given, nulls included, so an
      // event for a failed operation can be built without the required fields. Both branches must
      // assign all five final fields, or the class will not compile.
      m_configId = configId;
      m_issuer = issuer;
      m_isSecretUpdated = isSecretUpdated;
      m_oldSettingsValue = oldSettingsValue;
      m_newSettingsValue = newSettingsValue;
    }
  }

  @JsonIgnore
  public CeppEventAttributeMetadata getConfigIdAttributeMetadata() {
    return CONFIG_ID_ATTRIBUTE_METADATA;
  }

  @JsonIgnore
  public CeppEventAttributeMetadata getIssuerAttributeMetadata() {
    return ISSUER_ATTRIBUTE_METADATA;
  }

  @JsonIgnore
  public CeppEventAttributeMetadata getIsSecretUpdatedAttributeMetadata() {
    return IS_SECRET_UPDATED_ATTRIBUTE_METADATA;
  }

  @JsonIgnore
  public CeppEventAttributeMetadata getOldSettingsValueAttributeMetadata() {
    return OLD_SETTINGS_VALUE_ATTRIBUTE_METADATA;
  }

  @JsonIgnore
  public CeppEventAttributeMetadata getNewSettingsValueAttributeMetadata() {
    return NEW_SETTINGS_VALUE_ATTRIBUTE_METADATA;
  }

  /**
   * Returns the single static definition, the same instance for every event of this type.
   */
  @Override
  public CeppEventMetadata getEventMetadata() {
    return EVENT_METADATA;
  }

  /**
   * The only entry point for code outside this package, since both the event constructor and the
   * builder constructor are package-private.
   */
  public static CreateOrUpdateUatConfigurationBuilder builder() {
    return new CreateOrUpdateUatConfigurationBuilder();
  }

  public String getConfigId() {
    return m_configId;
  }

  public String getIssuer() {
    return m_issuer;
  }

  /**
   * May return null, since the flag is optional and never defaulted.
   */
  public Boolean getIsSecretUpdated() {
    return m_isSecretUpdated;
  }

  public String getOldSettingsValue() {
    return m_oldSettingsValue;
  }

  public String getNewSettingsValue() {
    return m_newSettingsValue;
  }

  /**
   * Includes both settings snapshots in full, so the result can be long. It reads the attributes
   * through their getters after the superclass's own string.
   */
  @Override
  public String toString() {
    return "CreateOrUpdateUatConfiguration(super="
        + super.toString()
        + ", m_configId="
        + getConfigId()
        + ", m_issuer="
        + getIssuer()
        + ", m_isSecretUpdated="
        + getIsSecretUpdated()
        + ", m_oldSettingsValue="
        + getOldSettingsValue()
        + ", m_newSettingsValue="
        + getNewSettingsValue()
        + ")";
  }

  /**
   * With withPrefix set to "", Jackson maps each JSON property to a builder method of the same
   * name, e.g. "issuer" to issuer(String). An incoming "metadata" property is ignored rather than
   * bound.
   */
  @JsonPOJOBuilder(withPrefix = "")
  @JsonIgnoreProperties(value = {"metadata"})
  public static class CreateOrUpdateUatConfigurationBuilder
      extends AbstractCeppTenantEvent.AbstractCeppEventBuilder<CreateOrUpdateUatConfiguration> {
    // Only the five subclass values are held here. The shared values live in fields of
    // AbstractCeppEventBuilder, which the overridden setters below write through super.
    private String configId;
    private String issuer;
    private Boolean isSecretUpdated;
    private String oldSettingsValue;
    private String newSettingsValue;

    // Package-private, so outside code obtains a builder only via builder(); Jackson is still
    // pointed at this class by @JsonDeserialize.
    CreateOrUpdateUatConfigurationBuilder() {}

    // Each override narrows the return type to this builder, so a chain can go on to configId()
    // and the other subclass setters without a cast.
    @Override
    @JsonProperty("eventTime")
    public CreateOrUpdateUatConfigurationBuilder eventTime(String eventTime) {
      super.eventTime = eventTime;
      return this;
    }

    @Override
    @JsonProperty("eventOutcome")
    public CreateOrUpdateUatConfigurationBuilder eventOutcome(String eventOutcome) {
      super.eventOutcome = eventOutcome;
      return this;
    }

    @Override
    @JsonProperty("eventOutcomeReason")
    public CreateOrUpdateUatConfigurationBuilder eventOutcomeReason(String eventOutcomeReason) {
      super.eventOutcomeReason = eventOutcomeReason;
      return this;
    }

    @Override
    @JsonProperty("initiatingUserId")
    public CreateOrUpdateUatConfigurationBuilder initiatingUserId(String initiatingUserId) {
      super.initiatingUserId = initiatingUserId;
      return this;
    }

    @Override
    @JsonProperty("initiatingUserDisplayName")
    public CreateOrUpdateUatConfigurationBuilder initiatingUserDisplayName(
        String initiatingUserDisplayName) {
      super.initiatingUserDisplayName = initiatingUserDisplayName;
      return this;
    }

    @Override
    @JsonProperty("initiatingUserEmail")
    public CreateOrUpdateUatConfigurationBuilder initiatingUserEmail(String initiatingUserEmail) {
      super.initiatingUserEmail = initiatingUserEmail;
      return this;
    }

    @Override
    @JsonProperty("initiatingSessionId")
    public CreateOrUpdateUatConfigurationBuilder initiatingSessionId(String initiatingSessionId) {
      super.initiatingSessionId = initiatingSessionId;
      return this;
    }

    @Override
    @JsonProperty("initiatingUserRole")
    public CreateOrUpdateUatConfigurationBuilder initiatingUserRole(String initiatingUserRole) {
      super.initiatingUserRole = initiatingUserRole;
      return this;
    }

    @Override
    @JsonProperty("initiatingUserAgent")
    public CreateOrUpdateUatConfigurationBuilder initiatingUserAgent(String initiatingUserAgent) {
      super.initiatingUserAgent = initiatingUserAgent;
      return this;
    }

    @Override
    @JsonProperty("initiatingUrl")
    public CreateOrUpdateUatConfigurationBuilder initiatingUrl(String initiatingUrl) {
      super.initiatingUrl = initiatingUrl;
      return this;
    }

    // The method is spelled "Ipaddress", while the JSON key and the constructor parameter use
    // "IPAddress". The @JsonProperty annotation is what binds the key "initiatingUserIPAddress" to
    // this setter during deserialization.
    @Override
    @JsonProperty("initiatingUserIPAddress")
    public CreateOrUpdateUatConfigurationBuilder initiatingUserIpaddress(
        String initiatingUserIpaddress) {
      super.initiatingUserIpaddress = initiatingUserIpaddress;
      return this;
    }

    @Override
    @JsonProperty("tenantId")
    public CreateOrUpdateUatConfigurationBuilder tenantId(String tenantId) {
      super.tenantId = tenantId;
      return this;
    }

    @Override
    @JsonProperty("tenantName")
    public CreateOrUpdateUatConfigurationBuilder tenantName(String tenantName) {
      super.tenantName = tenantName;
      return this;
    }

    @Override
    @JsonProperty("tenantUri")
    public CreateOrUpdateUatConfigurationBuilder tenantUri(String tenantUri) {
      super.tenantUri = tenantUri;
      return this;
    }

    @Override
    @JsonProperty("podUri")
    public CreateOrUpdateUatConfigurationBuilder podUri(String podUri) {
      super.podUri = podUri;
      return this;
    }

    @Override
    @JsonProperty("siteId")
    public CreateOrUpdateUatConfigurationBuilder siteId(String siteId) {
      super.siteId = siteId;
      return this;
    }

    @Override
    @JsonProperty("siteName")
    public CreateOrUpdateUatConfigurationBuilder siteName(String siteName) {
      super.siteName = siteName;
      return this;
    }

    @Override
    @JsonProperty("siteUri")
    public CreateOrUpdateUatConfigurationBuilder siteUri(String siteUri) {
      super.siteUri = siteUri;
      return this;
    }

    // Setters only store values; nothing is checked until build() runs the constructor, and a
    // later call to the same setter overwrites the earlier value.
    @JsonProperty("configId")
    public CreateOrUpdateUatConfigurationBuilder configId(String configId) {
      this.configId = configId;
      return this;
    }

    @JsonProperty("issuer")
    public CreateOrUpdateUatConfigurationBuilder issuer(String issuer) {
      this.issuer = issuer;
      return this;
    }

    @JsonProperty("isSecretUpdated")
    public CreateOrUpdateUatConfigurationBuilder isSecretUpdated(Boolean isSecretUpdated) {
      this.isSecretUpdated = isSecretUpdated;
      return this;
    }

    @JsonProperty("oldSettingsValue")
    public CreateOrUpdateUatConfigurationBuilder oldSettingsValue(String oldSettingsValue) {
      this.oldSettingsValue = oldSettingsValue;
      return this;
    }

    @JsonProperty("newSettingsValue")
    public CreateOrUpdateUatConfigurationBuilder newSettingsValue(String newSettingsValue) {
      this.newSettingsValue = newSettingsValue;
      return this;
    }

    // Any setter never called passes null. The constructor may throw
    // InvalidCeppEventAttributeException, and a builder can be reused, each call producing a
    // separate event from its current values.
    @Override
    public CreateOrUpdateUatConfiguration build() {
      // These arguments mirror the constructor's parameters one for one, shared fields first, then
      // the five UAT attributes.
      return new CreateOrUpdateUatConfiguration(
          eventTime,
          eventOutcome,
          eventOutcomeReason,
          initiatingUserId,
          initiatingUserDisplayName,
          initiatingUserEmail,
          initiatingSessionId,
          initiatingUserRole,
          initiatingUserAgent,
          initiatingUrl,
          initiatingUserIpaddress,
          tenantId,
          tenantName,
          tenantUri,
          podUri,
          siteId,
          siteName,
          siteUri,
          configId,
          issuer,
          isSecretUpdated,
          oldSettingsValue,
          newSettingsValue);
    }
  }
}
