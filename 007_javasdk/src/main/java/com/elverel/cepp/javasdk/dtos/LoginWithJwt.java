/*
 * Defines the security event recorded when a user logs in with a JWT. Each event carries the
 * twelve shared site-event attributes plus twelve login-specific strings. Outside callers build
 * instances through LoginWithJwtBuilder, either by chained setter calls or through Jackson, which
 * the class annotations route through the same builder. build() hands every collected value to the
 * constructor, which passes the shared values to AbstractCeppSiteEvent. Unless the outcome marks a
 * failure, the constructor then runs each login-specific value through ICeppValidatedAttributes
 * against a static per-attribute metadata constant. Those constants and the event-level metadata
 * are shared by all instances and exposed through getters hidden from JSON.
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
 * The LoginWithJwt class is a CEPP event that is sent when a
 * user logs in with a JSON Web Token.
 */
@ToString(callSuper = true)
@JsonDeserialize(builder = LoginWithJwt.LoginWithJwtBuilder.class)
public final class LoginWithJwt extends AbstractCeppSiteEvent {

    /**
     * Builds the set of attribute names this event treats as not accessible to customers. The set
     * is left empty, so no attribute is named. The unmodifiable wrapper makes any later add throw
     * UnsupportedOperationException, so to hide an attribute, add its name to noAccess before the
     * return.
     */
    private static Set<String> tolCustomerNonAccessibleAttributesUnmodifiableSet() {
        Set<String> noAccess = new HashSet<>();
        return Collections.unmodifiableSet(noAccess);
    }

    /**
     * Required attribute: on the validation path, type is checked with required set to true. No
     * validation regex is attached, so the two allowed values appear only in the descriptive
     * comment text.
     */
    private static final CeppEventAttributeMetadata TYPE_ATTRIBUTE_METADATA =
        CeppEventAttributeMetadata.builder().displayName("JWT Type").name("type").required(true)
        .schemaType("string")
                .comment("The type of JWT used for login. Either 'UAT JWT' for Unified Access Token JWTs or 'Connected Apps' for JWTs validated against a Tableau connected app configuration.")
                .build();

    /**
     * Optional. When present, the regex accepts only five hexadecimal groups of 8, 4, 4, 4 and 12
     * characters joined by hyphens, in either letter case. A 36-character value with hyphens at
     * positions 9, 14, 19 and 24 matches; braces, spaces or missing hyphens do not.
     */
    private static final CeppEventAttributeMetadata CONFIG_ID_ATTRIBUTE_METADATA =
        CeppEventAttributeMetadata.builder().displayName("Configuration ID").name("configId")
        .required(false)
        .schemaType("string")
                .comment("JWT configuration ID used for authentication")
                .validationRegex("^[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}$")
                .build();

    /**
     * Optional free-form string. Like jti, scope, actorExternalId, sourceIp and userAgent below,
     * it has no regex, so only the required flag and schema type describe it.
     */
    private static final CeppEventAttributeMetadata JWT_ISSUER_ATTRIBUTE_METADATA =
        CeppEventAttributeMetadata.builder().displayName("JWT Issuer").name("jwtIssuer")
        .required(false)
        .schemaType("string")
                .comment("JWT issuer (iss claim)")
                .build();

    private static final CeppEventAttributeMetadata JTI_ATTRIBUTE_METADATA =
        CeppEventAttributeMetadata.builder().displayName("JWT ID").name("jti").required(false)
        .schemaType("string")
                .comment("JWT ID claim (jti) for token tracking and audit")
                .build();

    private static final CeppEventAttributeMetadata SCOPE_ATTRIBUTE_METADATA =
        CeppEventAttributeMetadata.builder().displayName("Scope").name("scope").required(false)
        .schemaType("string")
                .comment("JWT scope claim for authorization context")
                .build();

    /**
     * The regex requires a UTC form: a four-digit year, then two-digit month, day, hour, minute
     * and second, separated by '-', 'T' and ':'. An optional fraction of one to nine digits may
     * follow, and the value must end with a literal 'Z'. An offset such as +00:00, or a missing
     * seconds field, fails the match. Digits are not range-checked, so a month of 13 still
     * matches.
     */
    private static final CeppEventAttributeMetadata EXPIRES_AT_ATTRIBUTE_METADATA =
        CeppEventAttributeMetadata.builder().displayName("Expires At").name("expiresAt")
        .required(false)
        .schemaType("string")
                .comment("JWT expiration time (exp claim) in ISO-8601 format")
                .validationRegex("^(\\d{4})-(\\d{2})-(\\d{2})T(\\d{2}):(\\d{2}):(\\d{2}(?:\\.\\d{1,9})?)Z$")
                .build();

    /**
     * Uses the same pattern as expiresAt. Nothing here compares the two instants, so an issue time
     * later than the expiry still passes.
     */
    private static final CeppEventAttributeMetadata ISSUED_AT_ATTRIBUTE_METADATA =
        CeppEventAttributeMetadata.builder().displayName("Issued At").name("issuedAt")
        .required(false)
        .schemaType("string")
                .comment("JWT issued at time (iat claim) in ISO-8601 format")
                .validationRegex("^(\\d{4})-(\\d{2})-(\\d{2})T(\\d{2}):(\\d{2}):(\\d{2}(?:\\.\\d{1,9})?)Z$")
                .build();

    /**
     * The second required attribute, alongside type.
     */
    private static final CeppEventAttributeMetadata SITE_NAME_ATTRIBUTE_METADATA =
        CeppEventAttributeMetadata.builder().displayName("Site Name").name("siteName")
        .required(true)
        .schemaType("string")
                .comment("The name of the site where JWT login occurred")
                .build();

    private static final CeppEventAttributeMetadata ACTOR_EXTERNAL_ID_ATTRIBUTE_METADATA =
        CeppEventAttributeMetadata.builder().displayName("Actor External Id")
        .name("actorExternalId").required(false)
        .schemaType("string")
                .comment("The external ID for the acting user. This is an opaque identifier dependent on the actor type, but could, for example, be a user email.")
                .build();

    /**
     * Uses the same hyphenated-hexadecimal pattern as configId.
     */
    private static final CeppEventAttributeMetadata SESSION_ID_ATTRIBUTE_METADATA =
        CeppEventAttributeMetadata.builder().displayName("Session ID").name("sessionId")
        .required(false)
        .schemaType("string")
                .comment("ID of the session created for the user after successful JWT login. Can be used to trace additional events to this initial login.")
                .validationRegex("^[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}$")
                .build();

    /**
     * No regex, so the value is not checked for IPv4 or IPv6 form.
     */
    private static final CeppEventAttributeMetadata SOURCE_IP_ATTRIBUTE_METADATA =
        CeppEventAttributeMetadata.builder().displayName("Source IP").name("sourceIp").required(false)
        .schemaType("string")
                .comment("IP address of the client that initiated the JWT login")
                .build();

    private static final CeppEventAttributeMetadata USER_AGENT_ATTRIBUTE_METADATA =
        CeppEventAttributeMetadata.builder().displayName("User Agent").name("userAgent").required(false)
        .schemaType("string")
                .comment("Name of the agent or browser that initiated the JWT login")
                .build();

    /**
     * Must stay above EVENT_METADATA. Static fields initialise in textual order, so moving this
     * below would hand null to tolCustomerNonAccessibleAttributes.
     */
    private static final Set<String> TOL_CUSTOMER_NON_ACCESSIBLE_ATTRIBUTES =
        tolCustomerNonAccessibleAttributesUnmodifiableSet();

    /**
     * Event-level descriptor returned for every instance. It gives the security category, the type
     * login_with_jwt and schema version 0.1. It is flagged for online but not server, and marked
     * customer-accessible but not internal-accessible.
     */
    private static final CeppEventMetadata EVENT_METADATA = CeppEventMetadata.builder()
        .eventCategory("security")
        .eventType("login_with_jwt")
        .eventVersion("0.1")
        .applicableToOnline(true)
        .applicableToServer(false)
        .customerAccessible(true)
        .internalAccessible(false)
        .comment("A user logged in with a JSON Web Token (JWT). Use type field to distinguish " +
                 "between &#39;Unified Access Token JWT&#39; and &#39;Connected Apps&#39; logins.")
        .tolCustomerNonAccessibleAttributes(TOL_CUSTOMER_NON_ACCESSIBLE_ATTRIBUTES)
        .build();

    @Getter
    @JsonProperty("type")
    private final String m_type;

    @Getter
    @JsonProperty("configId")
    private final String m_configId;

    @Getter
    @JsonProperty("jwtIssuer")
    private final String m_jwtIssuer;

    @Getter
    @JsonProperty("jti")
    private final String m_jti;

    @Getter
    @JsonProperty("scope")
    private final String m_scope;

    @Getter
    @JsonProperty("expiresAt")
    private final String m_expiresAt;

    @Getter
    @JsonProperty("issuedAt")
    private final String m_issuedAt;

    @Getter
    @JsonProperty("siteName")
    private final String m_siteName;

    @Getter
    @JsonProperty("actorExternalId")
    private final String m_actorExternalId;

    @Getter
    @JsonProperty("sessionId")
    private final String m_sessionId;

    @Getter
    @JsonProperty("sourceIp")
    private final String m_sourceIp;

    @Getter
    @JsonProperty("userAgent")
    private final String m_userAgent;

    /**
     * Package-private, so outside code goes through the builder. It declares
     * InvalidCeppEventAttributeException, but build() calls it without declaring that exception,
     * which by Java's rules means the exception is unchecked.
     */
    LoginWithJwt(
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
        String eventOutcomeReason,
        String type,
        String configId,
        String jwtIssuer,
        String jti,
        String scope,
        String expiresAt,
        String issuedAt,
        String siteName,
        String actorExternalId,
        String sessionId,
        String sourceIp,
        String userAgent
    ) throws InvalidCeppEventAttributeException {
        // Java requires the super call before any field assignment. The branch below reads the
        // eventOutcome parameter directly, not any value stored by the superclass.
        super(
            actorUserId,
            eventTime,
            initiatingUserId,
            serviceName,
            siteLuid,
            actorUserLuid,
            initiatingUserLuid,
            licensingRoleName,
            siteRoleId,
            systemAdminLevel,
            eventOutcome,
            eventOutcomeReason
        );
        // Attributes are only validated when the outcome is missing or successful
        if ((eventOutcome != null) && !(eventOutcome.equalsIgnoreCase("success"))) {
            // Failure path: any non-null outcome other than "success" in any letter case, for
            // example "failure", stores the values unchecked. A malformed sessionId or a null type
            // is then accepted as given.
            m_type = type;
            m_configId = configId;
            m_jwtIssuer = jwtIssuer;
            m_jti = jti;
            m_scope = scope;
            m_expiresAt = expiresAt;
            m_issuedAt = issuedAt;
            m_siteName = siteName;
            m_actorExternalId = actorExternalId;
            m_sessionId = sessionId;
            m_sourceIp = sourceIp;
            m_userAgent = userAgent;
        } else {
            // Validation path, also taken when eventOutcome is null or "SUCCESS". Each value is
            // passed with its metadata, and whatever validateAttribute returns is what gets
            // stored. Calls run in this order, so if one throws, the earliest bad attribute stops
            // construction and later ones are not checked.
            m_type = ICeppValidatedAttributes.validateAttribute(type, getTypeAttributeMetadata());
            m_configId = ICeppValidatedAttributes.validateAttribute(configId, getConfigIdAttributeMetadata());
            m_jwtIssuer = ICeppValidatedAttributes.validateAttribute(jwtIssuer, getJwtIssuerAttributeMetadata());
            m_jti = ICeppValidatedAttributes.validateAttribute(jti, getJtiAttributeMetadata());
            m_scope = ICeppValidatedAttributes.validateAttribute(scope, getScopeAttributeMetadata());
            m_expiresAt = ICeppValidatedAttributes.validateAttribute(expiresAt, getExpiresAtAttributeMetadata());
            m_issuedAt = ICeppValidatedAttributes.validateAttribute(issuedAt, getIssuedAtAttributeMetadata());
            m_siteName = ICeppValidatedAttributes.validateAttribute(siteName, getSiteNameAttributeMetadata());
            m_actorExternalId = ICeppValidatedAttributes.validateAttribute(actorExternalId, getActorExternalIdAttributeMetadata());
            m_sessionId = ICeppValidatedAttributes.validateAttribute(sessionId, getSessionIdAttributeMetadata());
            m_sourceIp = ICeppValidatedAttributes.validateAttribute(sourceIp, getSourceIpAttributeMetadata());
            m_userAgent = ICeppValidatedAttributes.validateAttribute(userAgent, getUserAgentAttributeMetadata());
        }
    }

    @JsonIgnore
    public CeppEventAttributeMetadata getTypeAttributeMetadata() {
        return TYPE_ATTRIBUTE_METADATA;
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
    public CeppEventAttributeMetadata getJtiAttributeMetadata() {
        return JTI_ATTRIBUTE_METADATA;
    }

    @JsonIgnore
    public CeppEventAttributeMetadata getScopeAttributeMetadata() {
        return SCOPE_ATTRIBUTE_METADATA;
    }

    @JsonIgnore
    public CeppEventAttributeMetadata getExpiresAtAttributeMetadata() {
        return EXPIRES_AT_ATTRIBUTE_METADATA;
    }

    @JsonIgnore
    public CeppEventAttributeMetadata getIssuedAtAttributeMetadata() {
        return ISSUED_AT_ATTRIBUTE_METADATA;
    }

    @JsonIgnore
    public CeppEventAttributeMetadata getSiteNameAttributeMetadata() {
        return SITE_NAME_ATTRIBUTE_METADATA;
    }

    @JsonIgnore
    public CeppEventAttributeMetadata getActorExternalIdAttributeMetadata() {
        return ACTOR_EXTERNAL_ID_ATTRIBUTE_METADATA;
    }

    @JsonIgnore
    public CeppEventAttributeMetadata getSessionIdAttributeMetadata() {
        return SESSION_ID_ATTRIBUTE_METADATA;
    }

    @JsonIgnore
    public CeppEventAttributeMetadata getSourceIpAttributeMetadata() {
        return SOURCE_IP_ATTRIBUTE_METADATA;
    }

    @JsonIgnore
    public CeppEventAttributeMetadata getUserAgentAttributeMetadata() {
        return USER_AGENT_ATTRIBUTE_METADATA;
    }

    /**
     * Returns the same static descriptor for every instance; it carries no per-event data.
     */
    @Override
    public CeppEventMetadata getEventMetadata() {
        return EVENT_METADATA;
    }

    /**
     * Each call returns a fresh builder whose fields all start as null.
     */
    public static LoginWithJwtBuilder builder() {
        return new LoginWithJwtBuilder();
    }

    /**
     * An empty prefix lets Jackson map a JSON key such as jti straight to the setter jti(). An
     * incoming "metadata" key is skipped instead of being bound or causing a failure.
     */
    @JsonPOJOBuilder(withPrefix = "")
    @JsonIgnoreProperties(value = { "metadata" })
    public static class LoginWithJwtBuilder extends AbstractCeppSiteEvent.AbstractCeppEventBuilder<LoginWithJwt> {

        // Login-specific values held until build(). Any left unset reach the constructor as null,
        // so on the validation path the required type and siteName are validated as null.
        private String type;
        private String configId;
        private String jwtIssuer;
        private String jti;
        private String scope;
        private String expiresAt;
        private String issuedAt;
        private String siteName;
        private String actorExternalId;
        private String sessionId;
        private String sourceIp;
        private String userAgent;

        // Package-private; callers outside the package get an instance from
        // LoginWithJwt.builder().
        LoginWithJwtBuilder() {
        }

        // Each override of a base builder setter writes into the inherited field and returns this
        // typed as LoginWithJwtBuilder. A chain can therefore mix shared and login-specific
        // setters in any order.
        @Override
        @JsonProperty("actorUserId")
        public LoginWithJwtBuilder actorUserId(final Integer actorUserId) {
            super.actorUserId = actorUserId;
            return this;
        }

        @Override
        @JsonProperty("eventTime")
        public LoginWithJwtBuilder eventTime(final String eventTime) {
            super.eventTime = eventTime;
            return this;
        }

        @Override
        @JsonProperty("initiatingUserId")
        public LoginWithJwtBuilder initiatingUserId(final Integer initiatingUserId) {
            super.initiatingUserId = initiatingUserId;
            return this;
        }

        @Override
        @JsonProperty("serviceName")
        public LoginWithJwtBuilder serviceName(final String serviceName) {
            super.serviceName = serviceName;
            return this;
        }

        @Override
        @JsonProperty("siteLuid")
        public LoginWithJwtBuilder siteLuid(final String siteLuid) {
            super.siteLuid = siteLuid;
            return this;
        }

        @Override
        @JsonProperty("actorUserLuid")
        public LoginWithJwtBuilder actorUserLuid(final String actorUserLuid) {
            super.actorUserLuid = actorUserLuid;
            return this;
        }

        @Override
        @JsonProperty("initiatingUserLuid")
        public LoginWithJwtBuilder initiatingUserLuid(final String initiatingUserLuid) {
            super.initiatingUserLuid = initiatingUserLuid;
            return this;
        }

        @Override
        @JsonProperty("licensingRoleName")
        public LoginWithJwtBuilder licensingRoleName(final String licensingRoleName) {
            super.licensingRoleName = licensingRoleName;
            return this;
        }

        @Override
        @JsonProperty("siteRoleId")
        public LoginWithJwtBuilder siteRoleId(final Integer siteRoleId) {
            super.siteRoleId = siteRoleId;
            return this;
        }

        @Override
        @JsonProperty("systemAdminLevel")
        public LoginWithJwtBuilder systemAdminLevel(final Integer systemAdminLevel) {
            super.systemAdminLevel = systemAdminLevel;
            return this;
        }

        // The outcome set here decides whether the constructor validates the login-specific
        // attributes. Setting a value other than "success" turns those checks off.
        @Override
        @JsonProperty("eventOutcome")
        public LoginWithJwtBuilder eventOutcome(final String eventOutcome) {
            super.eventOutcome = eventOutcome;
            return this;
        }

        @Override
        @JsonProperty("eventOutcomeReason")
        public LoginWithJwtBuilder eventOutcomeReason(final String eventOutcomeReason) {
            super.eventOutcomeReason = eventOutcomeReason;
            return this;
        }

        // Setters only store values; nothing is checked until build().
        @JsonProperty("type")
        public LoginWithJwtBuilder type(final String type) {
            this.type = type;
            return this;
        }

        @JsonProperty("configId")
        public LoginWithJwtBuilder configId(final String configId) {
            this.configId = configId;
            return this;
        }

        @JsonProperty("jwtIssuer")
        public LoginWithJwtBuilder jwtIssuer(final String jwtIssuer) {
            this.jwtIssuer = jwtIssuer;
            return this;
        }

        @JsonProperty("jti")
        public LoginWithJwtBuilder jti(final String jti) {
            this.jti = jti;
            return this;
        }

        @JsonProperty("scope")
        public LoginWithJwtBuilder scope(final String scope) {
            this.scope = scope;
            return this;
        }

        @JsonProperty("expiresAt")
        public LoginWithJwtBuilder expiresAt(final String expiresAt) {
            this.expiresAt = expiresAt;
            return this;
        }

        @JsonProperty("issuedAt")
        public LoginWithJwtBuilder issuedAt(final String issuedAt) {
            this.issuedAt = issuedAt;
            return this;
        }

        @JsonProperty("siteName")
        public LoginWithJwtBuilder siteName(final String siteName) {
            this.siteName = siteName;
            return this;
        }

        @JsonProperty("actorExternalId")
        public LoginWithJwtBuilder actorExternalId(final String actorExternalId) {
            this.actorExternalId = actorExternalId;
            return this;
        }

        @JsonProperty("sessionId")
        public LoginWithJwtBuilder sessionId(final String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        @JsonProperty("sourceIp")
        public LoginWithJwtBuilder sourceIp(final String sourceIp) {
            this.sourceIp = sourceIp;
            return this;
        }

        @JsonProperty("userAgent")
        public LoginWithJwtBuilder userAgent(final String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        // Arguments must follow the constructor's parameter order exactly. All but four are
        // Strings, so swapping two adjacent String arguments such as jti and scope would still
        // compile and store values in the wrong fields. Fields are not reset after building, so
        // each later build() makes a new event from the same values.
        @Override
        public LoginWithJwt build() {
            return new LoginWithJwt(
                        actorUserId,
                        eventTime,
                        initiatingUserId,
                        serviceName,
                        siteLuid,
                        actorUserLuid,
                        initiatingUserLuid,
                        licensingRoleName,
                        siteRoleId,
                        systemAdminLevel,
                        eventOutcome,
                        eventOutcomeReason,
                        type,
                        configId,
                        jwtIssuer,
                        jti,
                        scope,
                        expiresAt,
                        issuedAt,
                        siteName,
                        actorExternalId,
                        sessionId,
                        sourceIp,
                        userAgent
                    );
        }

    }
}
