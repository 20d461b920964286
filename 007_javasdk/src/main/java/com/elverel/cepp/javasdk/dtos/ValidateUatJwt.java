/*
 * Models one kind of tenant event, a UAT JWT validation, as a value with final fields that is made
 * through a nested builder, which Jackson also uses to deserialize it. Static metadata objects
 * describe each of the seven event-specific attributes, saying which is required and which has a
 * regex format, and one shared event metadata object fixes the event's category, type and version.
 * The builder collects the inherited common attributes and the seven extra ones. Then build()
 * passes all 25 values to the package-private constructor, which hands the common ones to the
 * parent and checks the extra ones against their metadata.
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
 * Represents a Unified Access Token (UAT) JWT validation event
 */
@Getter
@ToString(callSuper = true)
@JsonDeserialize(builder = ValidateUatJwt.ValidateUatJwtBuilder.class)
public final class ValidateUatJwt extends AbstractCeppTenantEvent {

    /**
     * The only required event-specific attribute. The anchored regex accepts just five
     * hyphen-separated groups of 8, 4, 4, 4 and 12 hex digits in either case, so
     * 0a1b2c3d-0000-4e5f-8a9b-0c1d2e3f4a5b matches, but the same text wrapped in braces or with a
     * trailing space does not.
     */
    private static final CeppEventAttributeMetadata RESOURCE_ID_ATTRIBUTE_METADATA = CeppEventAttributeMetadata.builder()
            .displayName("Resource ID")
            .name("resourceId")
            .required(true)
            .schemaType("string")
            .comment("Resource ID passed to the validation endpoint. This can be either site id or tenant id.")
            .validationRegex("^[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}$")
            .build();

    /**
     * Uses the same pattern as the resource ID; required(false) is the only difference between the
     * two metadata objects.
     */
    private static final CeppEventAttributeMetadata CONFIG_ID_ATTRIBUTE_METADATA = CeppEventAttributeMetadata.builder()
            .displayName("Configuration ID")
            .name("configId")
            .required(false)
            .schemaType("string")
            .comment("JWT configuration ID used for validation")
            .validationRegex("^[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}$")
            .build();

    /**
     * Issuer, username, JWT ID and scope carry no validationRegex, unlike the two IDs and the
     * expiration time, and all four are optional.
     */
    private static final CeppEventAttributeMetadata JWT_ISSUER_ATTRIBUTE_METADATA = CeppEventAttributeMetadata.builder()
            .displayName("JWT Issuer")
            .name("jwtIssuer")
            .required(false)
            .schemaType("string")
            .comment("JWT issuer (iss claim)")
            .build();

    private static final CeppEventAttributeMetadata USERNAME_ATTRIBUTE_METADATA = CeppEventAttributeMetadata.builder()
            .displayName("Username")
            .name("username")
            .required(false)
            .schemaType("string")
            .comment("Username extracted from JWT")
            .build();

    private static final CeppEventAttributeMetadata JTI_ATTRIBUTE_METADATA = CeppEventAttributeMetadata.builder()
            .displayName("JWT ID")
            .name("jti")
            .required(false)
            .schemaType("string")
            .comment("JWT ID claim (jti) for token tracking")
            .build();

    private static final CeppEventAttributeMetadata SCOPE_ATTRIBUTE_METADATA = CeppEventAttributeMetadata.builder()
            .displayName("Scope")
            .name("scope")
            .required(false)
            .schemaType("string")
            .comment("JWT scope claim for authorization context")
            .build();

    /**
     * The regex wants a four-digit year and two-digit month, day, hour, minute and second, then an
     * optional fraction of one to nine digits and a literal Z. An offset such as +01:00 or a
     * ten-digit fraction fails to match. It counts digits only and does not check their ranges, so
     * a month of 13 still matches.
     */
    private static final CeppEventAttributeMetadata TOKEN_EXPIRATION_TIME_ATTRIBUTE_METADATA = CeppEventAttributeMetadata
            .builder()
            .displayName("Token Expiration Time")
            .name("tokenExpirationTime")
            .required(false)
            .schemaType("string")
            .comment("JWT expiration time (exp claim) in ISO-8601 format")
            .validationRegex("^(\\d{4})-(\\d{2})-(\\d{2})T(\\d{2}):(\\d{2}):(\\d{2}(?:\\.\\d{1,9})?)Z$")
            .build();

    /**
     * Declared before EVENT_METADATA because static initializers run in textual order; if it were
     * placed after, the builder below would receive null. The set is empty and read-only, so
     * adding to it throws UnsupportedOperationException.
     */
    private static final Set<String> TOL_CUSTOMER_NON_ACCESSIBLE_ATTRIBUTES = tolCustomerNonAccessibleAttributesUnmodifiableSet();

    /**
     * One instance is shared by every event and returned by getEventMetadata. It marks the event
     * as applicable to online but not server, and as customer-accessible but not
     * internal-accessible.
     */
    private static final CeppEventMetadata EVENT_METADATA = CeppEventMetadata.builder()
            .eventCategory("tcm")
            .eventType("validate_uat_jwt")
            .eventVersion("0.1")
            .applicableToOnline(true)
            .applicableToServer(false)
            .customerAccessible(true)
            .internalAccessible(false)
            .comment("Unified Access Token JWT validation event")
            .tolCustomerNonAccessibleAttributes(TOL_CUSTOMER_NON_ACCESSIBLE_ATTRIBUTES)
            .build();

    /**
     * Each JsonProperty name equals the name in the matching attribute metadata, so the serialized
     * keys drop the m_ prefix.
     */
    @JsonProperty("resourceId")
    private final String m_resourceId;

    @JsonProperty("configId")
    private final String m_configId;

    @JsonProperty("jwtIssuer")
    private final String m_jwtIssuer;

    @JsonProperty("username")
    private final String m_username;

    @JsonProperty("jti")
    private final String m_jti;

    @JsonProperty("scope")
    private final String m_scope;

    @JsonProperty("tokenExpirationTime")
    private final String m_tokenExpirationTime;

    /**
     * Wraps a fresh empty HashSet read-only; no other reference to the inner set is kept, so the
     * result stays empty.
     */
    private static Set<String> tolCustomerNonAccessibleAttributesUnmodifiableSet() {
        final Set<String> noAccess = new HashSet<>();
        return Collections.unmodifiableSet(noAccess);
    }

    /**
     * Package-private, so callers get instances through builder() or Jackson. The declared
     * InvalidCeppEventAttributeException must be unchecked, because build() calls this constructor
     * without declaring or catching it; a failure reaches whoever called build().
     */
    ValidateUatJwt(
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
            String resourceId,
            String configId,
            String jwtIssuer,
            String username,
            String jti,
            String scope,
            String tokenExpirationTime)
            throws InvalidCeppEventAttributeException {

        // The first 18 arguments go to the parent by position. Every one is a String, so swapping
        // two of them still compiles and silently stores values under the wrong attributes.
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

        // Attributes are checked against their metadata only when the outcome equals "success",
        // ignoring case, so "SUCCESS" and "Success" count too. Any other outcome skips every
        // check, so even the required resourceId may then be absent or malformed.
        // A null eventOutcome counts as success, as in the site events.
        if (eventOutcome == null || eventOutcome.equalsIgnoreCase("success")) {
            // Each value is handed to validateAttribute with its own metadata. The return value,
            // not the raw argument, is what gets stored.
            m_resourceId = ICeppValidatedAttributes.validateAttribute(resourceId, getResourceIdAttributeMetadata());

            m_configId = ICeppValidatedAttributes.validateAttribute(configId, getConfigIdAttributeMetadata());

            m_jwtIssuer = ICeppValidatedAttributes.validateAttribute(jwtIssuer, getJwtIssuerAttributeMetadata());

            m_username = ICeppValidatedAttributes.validateAttribute(username, getUsernameAttributeMetadata());

            m_jti = ICeppValidatedAttributes.validateAttribute(jti, getJtiAttributeMetadata());

            m_scope = ICeppValidatedAttributes.validateAttribute(scope, getScopeAttributeMetadata());

            // The expiration time is checked last, so an earlier attribute that fails stops
            // construction before this one is looked at.
            m_tokenExpirationTime = ICeppValidatedAttributes.validateAttribute(
                    tokenExpirationTime,
                    getTokenExpirationTimeAttributeMetadata());
        } else {
            // Values are stored exactly as received, nulls and malformed text included, so a
            // failure event keeps whatever its caller had.
            m_resourceId = resourceId;
            m_configId = configId;
            m_jwtIssuer = jwtIssuer;
            m_username = username;
            m_jti = jti;
            m_scope = scope;
            m_tokenExpirationTime = tokenExpirationTime;
        }
    }

    /**
     * Each metadata getter is JsonIgnore, so it is not written as a property when the event is
     * serialized. Each returns the same static instance that the constructor checks against.
     */
    @JsonIgnore
    public CeppEventAttributeMetadata getResourceIdAttributeMetadata() {
        return RESOURCE_ID_ATTRIBUTE_METADATA;
    }

    @JsonIgnore
    public CeppEventAttributeMetadata getConfigIdAttributeMetadata() {
        return CONFIG_ID_ATTRIBUTE_METADATA;
    }

    @JsonIgnore
    public CeppEventAttributeMetadata getJwtIssuerAttributeMetadata() {
        return JWT_ISSUER_ATTRIBUTE_METADATA;
    }

    @JsonIgnore
    public CeppEventAttributeMetadata getUsernameAttributeMetadata() {
        return USERNAME_ATTRIBUTE_METADATA;
    }

    @JsonIgnore
    public CeppEventAttributeMetadata getJtiAttributeMetadata() {
        return JTI_ATTRIBUTE_METADATA;
    }

    @JsonIgnore
    public CeppEventAttributeMetadata getScopeAttributeMetadata() {
        return SCOPE_ATTRIBUTE_METADATA;
    }

    @JsonIgnore
    public CeppEventAttributeMetadata getTokenExpirationTimeAttributeMetadata() {
        return TOKEN_EXPIRATION_TIME_ATTRIBUTE_METADATA;
    }

    /**
     * Overrides the parent hook with the shared EVENT_METADATA, so every instance reports the same
     * category, type and version.
     */
    @Override
    public CeppEventMetadata getEventMetadata() {
        return EVENT_METADATA;
    }

    /**
     * The entry point for code; Jackson reaches the same builder type through the class-level
     * JsonDeserialize annotation.
     */
    public static ValidateUatJwtBuilder builder() {
        return new ValidateUatJwtBuilder();
    }

    /**
     * With an empty prefix, Jackson matches JSON keys to the unprefixed setter methods and then
     * calls build(), the default build method name. An incoming "metadata" key is skipped rather
     * than treated as an unknown property.
     */
    @JsonPOJOBuilder(withPrefix = "")
    @JsonIgnoreProperties("metadata")
    public static class ValidateUatJwtBuilder
            extends AbstractCeppTenantEvent.AbstractCeppEventBuilder<ValidateUatJwt> {
        /**
         * Holds only the seven event-specific values. The common ones live in fields inherited
         * from AbstractCeppEventBuilder, which the overrides below assign.
         */
        private String resourceId;
        private String configId;
        private String jwtIssuer;
        private String username;
        private String jti;
        private String scope;
        private String tokenExpirationTime;

        ValidateUatJwtBuilder() {
        }

        /**
         * Each override narrows the return type to ValidateUatJwtBuilder. A chain that starts with
         * a common setter can then still call resourceId and the other event-specific setters.
         */
        @Override
        @JsonProperty("eventTime")
        public ValidateUatJwtBuilder eventTime(final String eventTime) {
            this.eventTime = eventTime;
            return this;
        }

        @Override
        @JsonProperty("eventOutcome")
        public ValidateUatJwtBuilder eventOutcome(final String eventOutcome) {
            this.eventOutcome = eventOutcome;
            return this;
        }

        @Override
        @JsonProperty("eventOutcomeReason")
        public ValidateUatJwtBuilder eventOutcomeReason(final String eventOutcomeReason) {
            this.eventOutcomeReason = eventOutcomeReason;
            return this;
        }

        @Override
        @JsonProperty("initiatingUserId")
        public ValidateUatJwtBuilder initiatingUserId(final String initiatingUserId) {
            this.initiatingUserId = initiatingUserId;
            return this;
        }

        @Override
        @JsonProperty("initiatingUserDisplayName")
        public ValidateUatJwtBuilder initiatingUserDisplayName(
                final String initiatingUserDisplayName) {
            this.initiatingUserDisplayName = initiatingUserDisplayName;
            return this;
        }

        @Override
        @JsonProperty("initiatingUserEmail")
        public ValidateUatJwtBuilder initiatingUserEmail(final String initiatingUserEmail) {
            this.initiatingUserEmail = initiatingUserEmail;
            return this;
        }

        @Override
        @JsonProperty("initiatingSessionId")
        public ValidateUatJwtBuilder initiatingSessionId(final String initiatingSessionId) {
            this.initiatingSessionId = initiatingSessionId;
            return this;
        }

        @Override
        @JsonProperty("initiatingUserRole")
        public ValidateUatJwtBuilder initiatingUserRole(final String initiatingUserRole) {
            this.initiatingUserRole = initiatingUserRole;
            return this;
        }

        @Override
        @JsonProperty("initiatingUserAgent")
        public ValidateUatJwtBuilder initiatingUserAgent(final String initiatingUserAgent) {
            this.initiatingUserAgent = initiatingUserAgent;
            return this;
        }

        @Override
        @JsonProperty("initiatingUrl")
        public ValidateUatJwtBuilder initiatingUrl(final String initiatingUrl) {
            this.initiatingUrl = initiatingUrl;
            return this;
        }

        /**
         * The JSON key is initiatingUserIPAddress, while the method and the inherited field are
         * spelled Ipaddress. Only this annotation links them during deserialization.
         */
        @Override
        @JsonProperty("initiatingUserIPAddress")
        public ValidateUatJwtBuilder initiatingUserIpaddress(
                final String initiatingUserIpaddress) {
            this.initiatingUserIpaddress = initiatingUserIpaddress;
            return this;
        }

        @Override
        @JsonProperty("tenantId")
        public ValidateUatJwtBuilder tenantId(final String tenantId) {
            this.tenantId = tenantId;
            return this;
        }

        @Override
        @JsonProperty("tenantName")
        public ValidateUatJwtBuilder tenantName(final String tenantName) {
            this.tenantName = tenantName;
            return this;
        }

        @Override
        @JsonProperty("tenantUri")
        public ValidateUatJwtBuilder tenantUri(final String tenantUri) {
            this.tenantUri = tenantUri;
            return this;
        }

        @Override
        @JsonProperty("podUri")
        public ValidateUatJwtBuilder podUri(final String podUri) {
            this.podUri = podUri;
            return this;
        }

        @Override
        @JsonProperty("siteId")
        public ValidateUatJwtBuilder siteId(final String siteId) {
            this.siteId = siteId;
            return this;
        }

        @Override
        @JsonProperty("siteName")
        public ValidateUatJwtBuilder siteName(final String siteName) {
            this.siteName = siteName;
            return this;
        }

        @Override
        @JsonProperty("siteUri")
        public ValidateUatJwtBuilder siteUri(final String siteUri) {
            this.siteUri = siteUri;
            return this;
        }

        /**
         * Setters only store the value, and a later call for the same attribute replaces the
         * earlier one; nothing is checked until build().
         */
        @JsonProperty("resourceId")
        public ValidateUatJwtBuilder resourceId(final String resourceId) {
            this.resourceId = resourceId;
            return this;
        }

        @JsonProperty("configId")
        public ValidateUatJwtBuilder configId(final String configId) {
            this.configId = configId;
            return this;
        }

        @JsonProperty("jwtIssuer")
        public ValidateUatJwtBuilder jwtIssuer(final String jwtIssuer) {
            this.jwtIssuer = jwtIssuer;
            return this;
        }

        @JsonProperty("username")
        public ValidateUatJwtBuilder username(final String username) {
            this.username = username;
            return this;
        }

        @JsonProperty("jti")
        public ValidateUatJwtBuilder jti(final String jti) {
            this.jti = jti;
            return this;
        }

        @JsonProperty("scope")
        public ValidateUatJwtBuilder scope(final String scope) {
            this.scope = scope;
            return this;
        }

        @JsonProperty("tokenExpirationTime")
        public ValidateUatJwtBuilder tokenExpirationTime(final String tokenExpirationTime) {
            this.tokenExpirationTime = tokenExpirationTime;
            return this;
        }

        /**
         * Each call constructs a new event from the builder's current state, so one builder can
         * produce several events. The argument list must follow the constructor's parameter order
         * exactly, since every parameter is a String. Validation runs inside the constructor, so
         * build() is where a success event with a bad attribute fails.
         */
        @Override
        public ValidateUatJwt build() {
            return new ValidateUatJwt(
                    this.eventTime,
                    this.eventOutcome,
                    this.eventOutcomeReason,
                    this.initiatingUserId,
                    this.initiatingUserDisplayName,
                    this.initiatingUserEmail,
                    this.initiatingSessionId,
                    this.initiatingUserRole,
                    this.initiatingUserAgent,
                    this.initiatingUrl,
                    this.initiatingUserIpaddress,
                    this.tenantId,
                    this.tenantName,
                    this.tenantUri,
                    this.podUri,
                    this.siteId,
                    this.siteName,
                    this.siteUri,
                    this.resourceId,
                    this.configId,
                    this.jwtIssuer,
                    this.username,
                    this.jti,
                    this.scope,
                    this.tokenExpirationTime);
        }
    }
}
