/*
 * Defines an immutable audit event recording that UAT JWT revocation entries were created. It
 * holds the shared tenant event fields plus one attribute, revokedJwtRecords, a string meant to
 * carry a JSON array of records. Events are made by builder() and its fluent setters, or by
 * Jackson through the same nested builder, and build() sends every collected value to the
 * package-private constructor. The constructor passes the shared fields to AbstractCeppTenantEvent
 * and validates revokedJwtRecords against its metadata only when the outcome is null or "success".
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
 * Points Jackson at the nested builder, so deserialized events pass through build() and the same
 * constructor checks as events made in code.
 */
@JsonDeserialize(builder = CreateUatRevocation.CreateUatRevocationBuilder.class)
public final class CreateUatRevocation extends AbstractCeppTenantEvent {

  /**
   * Required string attribute holding serialized JSON. This class stores the string as given and
   * never parses it into individual jti/exp records.
   */
  private static final CeppEventAttributeMetadata REVOKED_JWT_RECORDS_ATTRIBUTE_METADATA =
      CeppEventAttributeMetadata.builder()
          .displayName("Revoked JWT Records")
          .name("revokedJwtRecords")
          .required(true)
          .schemaType("string")
          .comment(
              "JSON array of JWT records to be added to the blocked list. Each record contains 'jti' (JWT ID) and 'exp' (expiration timestamp in Unix epoch seconds)")
          .build();

  /**
   * Declared above EVENT_METADATA because static fields initialize in source order; reversing the
   * two would pass null into the event metadata.
   */
  private static final Set<String> TOL_CUSTOMER_NON_ACCESSIBLE_ATTRIBUTES =
      tolCustomerNonAccessibleAttributesUnmodifiableSet();

  /**
   * Returns an empty set wrapped read-only, so no attribute is hidden from customers and the
   * shared static set cannot be changed by callers.
   */
  private static Set<String> tolCustomerNonAccessibleAttributesUnmodifiableSet() {
    final Set<String> noAccess = new HashSet<>();
    return Collections.unmodifiableSet(noAccess);
  }

  /**
   * Event metadata definition: - Event Category: tcm - Event Type: create_uat_revocation (fixed) -
   * Event Version: 0.1 - Applicable to Online only, not to Server
   */
  private static final CeppEventMetadata EVENT_METADATA =
      CeppEventMetadata.builder()
          .eventCategory("tcm")
          .eventType("create_uat_revocation")
          .eventVersion("0.1")
          .applicableToOnline(true)
          .applicableToServer(false)
          .customerAccessible(true)
          .internalAccessible(false)
          .comment(
              "Audit event for creation of Unified Access Token (UAT) JWT revocation entries - "
                  + "tracks JWTs added to blocked list for security compliance and access control")
          .tolCustomerNonAccessibleAttributes(TOL_CUSTOMER_NON_ACCESSIBLE_ATTRIBUTES)
          .build();

  /**
   * Holds the validated value for success or null outcomes and the raw builder value otherwise, so
   * it may be null on failed events.
   */
  @JsonProperty("revokedJwtRecords")
  private final String m_revokedJwtRecords;

  /**
   * Package-private; build() is the caller shown, and its 19 positional arguments must keep
   * exactly this order.
   */
  CreateUatRevocation(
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
      String revokedJwtRecords)
      throws InvalidCeppEventAttributeException {
    // The 18 shared fields go to the superclass before the subclass field is assigned, as Java
    // requires super(...) first.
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
      // A null outcome and "success" in any letter case both reach validation; an outcome such as
      // "failure" goes to the else branch and stores the string untouched, null included.
      m_revokedJwtRecords =
          ICeppValidatedAttributes.validateAttribute(
              revokedJwtRecords, getRevokedJwtRecordsAttributeMetadata());
    } else {
      m_revokedJwtRecords = revokedJwtRecords;
    }
  }

  @JsonIgnore
  public CeppEventAttributeMetadata getRevokedJwtRecordsAttributeMetadata() {
    return REVOKED_JWT_RECORDS_ATTRIBUTE_METADATA;
  }

  /**
   * Returns the one static definition shared by every event of this type.
   */
  @Override
  public CeppEventMetadata getEventMetadata() {
    return EVENT_METADATA;
  }

  /**
   * The only public way to create one from code, since both constructors are package-private.
   */
  public static CreateUatRevocationBuilder builder() {
    return new CreateUatRevocationBuilder();
  }

  public String getRevokedJwtRecords() {
    return m_revokedJwtRecords;
  }

  @Override
  public String toString() {
    // Prints the whole revokedJwtRecords string after the superclass's own string.
    return "CreateUatRevocation(super="
        + super.toString()
        + ", m_revokedJwtRecords="
        + getRevokedJwtRecords()
        + ")";
  }

  /**
   * With withPrefix set to "", Jackson binds each JSON property to the same-named method, e.g.
   * "revokedJwtRecords" to revokedJwtRecords(String). An incoming "metadata" property is ignored.
   */
  @JsonPOJOBuilder(withPrefix = "")
  @JsonIgnoreProperties(value = {"metadata"})
  public static class CreateUatRevocationBuilder
      extends AbstractCeppTenantEvent.AbstractCeppEventBuilder<CreateUatRevocation> {
    // Only the subclass value is held here. Shared fields are inherited from
    // AbstractCeppEventBuilder and set through super in the overrides below.
    private String revokedJwtRecords;

    CreateUatRevocationBuilder() {}

    // Each override returns this builder type, so a chain can end with revokedJwtRecords() and
    // build() without a cast.
    @Override
    @JsonProperty("eventTime")
    public CreateUatRevocationBuilder eventTime(String eventTime) {
      super.eventTime = eventTime;
      return this;
    }

    @Override
    @JsonProperty("eventOutcome")
    public CreateUatRevocationBuilder eventOutcome(String eventOutcome) {
      super.eventOutcome = eventOutcome;
      return this;
    }

    @Override
    @JsonProperty("eventOutcomeReason")
    public CreateUatRevocationBuilder eventOutcomeReason(String eventOutcomeReason) {
      super.eventOutcomeReason = eventOutcomeReason;
      return this;
    }

    @Override
    @JsonProperty("initiatingUserId")
    public CreateUatRevocationBuilder initiatingUserId(String initiatingUserId) {
      super.initiatingUserId = initiatingUserId;
      return this;
    }

    @Override
    @JsonProperty("initiatingUserDisplayName")
    public CreateUatRevocationBuilder initiatingUserDisplayName(
        String initiatingUserDisplayName) {
      super.initiatingUserDisplayName = initiatingUserDisplayName;
      return this;
    }

    @Override
    @JsonProperty("initiatingUserEmail")
    public CreateUatRevocationBuilder initiatingUserEmail(String initiatingUserEmail) {
      super.initiatingUserEmail = initiatingUserEmail;
      return this;
    }

    @Override
    @JsonProperty("initiatingSessionId")
    public CreateUatRevocationBuilder initiatingSessionId(String initiatingSessionId) {
      super.initiatingSessionId = initiatingSessionId;
      return this;
    }

    @Override
    @JsonProperty("initiatingUserRole")
    public CreateUatRevocationBuilder initiatingUserRole(String initiatingUserRole) {
      super.initiatingUserRole = initiatingUserRole;
      return this;
    }

    @Override
    @JsonProperty("initiatingUserAgent")
    public CreateUatRevocationBuilder initiatingUserAgent(String initiatingUserAgent) {
      super.initiatingUserAgent = initiatingUserAgent;
      return this;
    }

    @Override
    @JsonProperty("initiatingUrl")
    public CreateUatRevocationBuilder initiatingUrl(String initiatingUrl) {
      super.initiatingUrl = initiatingUrl;
      return this;
    }

    // The method name uses "Ipaddress", while the JSON key "initiatingUserIPAddress" is bound to
    // it by the annotation.
    @Override
    @JsonProperty("initiatingUserIPAddress")
    public CreateUatRevocationBuilder initiatingUserIpaddress(String initiatingUserIpaddress) {
      super.initiatingUserIpaddress = initiatingUserIpaddress;
      return this;
    }

    @Override
    @JsonProperty("tenantId")
    public CreateUatRevocationBuilder tenantId(String tenantId) {
      super.tenantId = tenantId;
      return this;
    }

    @Override
    @JsonProperty("tenantName")
    public CreateUatRevocationBuilder tenantName(String tenantName) {
      super.tenantName = tenantName;
      return this;
    }

    @Override
    @JsonProperty("tenantUri")
    public CreateUatRevocationBuilder tenantUri(String tenantUri) {
      super.tenantUri = tenantUri;
      return this;
    }

    @Override
    @JsonProperty("podUri")
    public CreateUatRevocationBuilder podUri(String podUri) {
      super.podUri = podUri;
      return this;
    }

    @Override
    @JsonProperty("siteId")
    public CreateUatRevocationBuilder siteId(String siteId) {
      super.siteId = siteId;
      return this;
    }

    @Override
    @JsonProperty("siteName")
    public CreateUatRevocationBuilder siteName(String siteName) {
      super.siteName = siteName;
      return this;
    }

    @Override
    @JsonProperty("siteUri")
    public CreateUatRevocationBuilder siteUri(String siteUri) {
      super.siteUri = siteUri;
      return this;
    }

    // Stores the string without any check; validation waits for build().
    @JsonProperty("revokedJwtRecords")
    public CreateUatRevocationBuilder revokedJwtRecords(String revokedJwtRecords) {
      this.revokedJwtRecords = revokedJwtRecords;
      return this;
    }

    // Unset fields pass as null. The constructor may throw InvalidCeppEventAttributeException, and
    // each call produces a new event from the builder's current values.
    @Override
    public CreateUatRevocation build() {
      // The argument order mirrors the constructor's parameter list one for one, with
      // revokedJwtRecords last.
      return new CreateUatRevocation(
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
          revokedJwtRecords);
    }
  }
}
