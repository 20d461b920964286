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

import lombok.Generated;

@JsonDeserialize(builder = JwtLogin.JwtLoginBuilder.class)
public final class JwtLogin extends AbstractCeppTenantEvent {
    private static final CeppEventAttributeMetadata JTI_ATTRIBUTE_METADATA =
            CeppEventAttributeMetadata.builder()
                    .displayName("JWT ID")
                    .name("jti")
                    .required(true)
                    .schemaType("string")
                    .comment("JWT ID claim (jti) for token tracking")
                    .build();

    private static final CeppEventAttributeMetadata NEW_SESSION_ID_ATTRIBUTE_METADATA =
            CeppEventAttributeMetadata.builder()
                    .displayName("New Session ID")
                    .name("newSessionId")
                    .required(false)
                    .schemaType("string")
                    .comment("ID of the session created by this login request, or omitted if the login failed.")
                    .validationRegex("^[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}$")
                    .build();

    private static final CeppEventAttributeMetadata JWT_TYPE_ATTRIBUTE_METADATA =
            CeppEventAttributeMetadata.builder()
                    .displayName("JWT Type")
                    .name("jwtType")
                    .required(true)
                    .schemaType("string")
                    .comment("The type of JWT used for login.")
                    .build();

    private static final Set<String> TOL_CUSTOMER_NON_ACCESSIBLE_ATTRIBUTES = tolCustomerNonAccessibleAttributesUnmodifiableSet();

    private static Set<String> tolCustomerNonAccessibleAttributesUnmodifiableSet() {
        HashSet<String> noAccess = new HashSet<>();
        return Collections.unmodifiableSet(noAccess);
    }

    private static final CeppEventMetadata EVENT_METADATA =
            CeppEventMetadata.builder()
                    .eventCategory("tcm")
                    .eventType("jwt_login")
                    .eventVersion("0.1")
                    .applicableToOnline(true)
                    .applicableToServer(false)
                    .customerAccessible(true)
                    .internalAccessible(false)
                    .comment("Sign in to Tableau Cloud Manager (TCM) using JSON Web Token (JWT)")
                    .tolCustomerNonAccessibleAttributes(TOL_CUSTOMER_NON_ACCESSIBLE_ATTRIBUTES)
                    .build();

    @JsonProperty("jti")
    private final String m_jti;

    @JsonProperty("newSessionId")
    private final String m_newSessionId;

    @JsonProperty("jwtType")
    private final String m_jwtType;

    JwtLogin(String eventTime, String eventOutcome, String eventOutcomeReason, String initiatingUserId,
            String initiatingUserDisplayName, String initiatingUserEmail, String initiatingSessionId,
            String initiatingUserRole, String initiatingUserAgent, String initiatingUrl,
            String initiatingUserIPAddress, String tenantId, String tenantName, String tenantUri,
            String podUri, String siteId, String siteName, String siteUri, String jti, String newSessionId,
            String jwtType) throws InvalidCeppEventAttributeException {
        super(eventTime, eventOutcome, eventOutcomeReason, initiatingUserId, initiatingUserDisplayName,
        initiatingUserEmail, initiatingSessionId, initiatingUserRole, initiatingUserAgent, initiatingUrl,
        initiatingUserIPAddress, tenantId, tenantName, tenantUri, podUri, siteId, siteName, siteUri);
        
        // Validate event-specific attributes - only if the event outcome was a success
        if (eventOutcome == null || eventOutcome.equalsIgnoreCase("success")) {
            this.m_jti = ICeppValidatedAttributes.validateAttribute(jti, getJtiAttributeMetadata());
            this.m_newSessionId = ICeppValidatedAttributes.validateAttribute(newSessionId, getNewSessionIdAttributeMetadata());
            this.m_jwtType = ICeppValidatedAttributes.validateAttribute(jwtType, getJwtTypeAttributeMetadata());
        } else {
            this.m_jti = jti;
            this.m_newSessionId = newSessionId;
            this.m_jwtType = jwtType;
        }
    }

    @JsonIgnore
    public CeppEventAttributeMetadata getJtiAttributeMetadata() {
        return JTI_ATTRIBUTE_METADATA;
    }

    @JsonIgnore
    public CeppEventAttributeMetadata getNewSessionIdAttributeMetadata() {
        return NEW_SESSION_ID_ATTRIBUTE_METADATA;
    }

    @JsonIgnore
    public CeppEventAttributeMetadata getJwtTypeAttributeMetadata() {
        return JWT_TYPE_ATTRIBUTE_METADATA;
    }

    @Override
    public CeppEventMetadata getEventMetadata() {
        return EVENT_METADATA;
    }

    public static JwtLoginBuilder builder() {
        return new JwtLoginBuilder();
    }

    @Generated
    public String getJti() {
        return this.m_jti;
    }

    @Generated
    public String getNewSessionId() {
        return this.m_newSessionId;
    }

    @Generated
    public String getJwtType() {
        return this.m_jwtType;
    }

    @Override
    @Generated
    public String toString() {
        return "JwtLogin(super=" + super.toString() + ", m_jti=" + getJti() + ", m_newSessionId=" + getNewSessionId()
                + ", m_jwtType=" + getJwtType() + ")";
    }

    @JsonPOJOBuilder(withPrefix = "")
    @JsonIgnoreProperties("metadata")
    public static class JwtLoginBuilder extends AbstractCeppTenantEvent.AbstractCeppEventBuilder<JwtLogin> {
        private String jti;
        private String newSessionId;
        private String jwtType;

        JwtLoginBuilder() { }

        @JsonProperty("eventTime")
        @Override
        public JwtLoginBuilder eventTime(String eventTime) {
            this.eventTime = eventTime;
            return this;
        }

        @JsonProperty("eventOutcome")
        @Override
        public JwtLoginBuilder eventOutcome(String eventOutcome) {
            this.eventOutcome = eventOutcome;
            return this;
        }

        @JsonProperty("eventOutcomeReason")
        @Override
        public JwtLoginBuilder eventOutcomeReason(String eventOutcomeReason) {
            this.eventOutcomeReason = eventOutcomeReason;
            return this;
        }
        
        @JsonProperty("initiatingUserId")
        @Override
        public JwtLoginBuilder initiatingUserId(String initiatingUserId) {
            this.initiatingUserId = initiatingUserId;
            return this;
        }

        @JsonProperty("initiatingUserDisplayName")
        @Override
        public JwtLoginBuilder initiatingUserDisplayName(String initiatingUserDisplayName) {
            this.initiatingUserDisplayName = initiatingUserDisplayName;
            return this;
        }

        @JsonProperty("initiatingUserEmail")
        @Override
        public JwtLoginBuilder initiatingUserEmail(String initiatingUserEmail) {
            this.initiatingUserEmail = initiatingUserEmail;
            return this;
        }

        @JsonProperty("initiatingSessionId")
        @Override
        public JwtLoginBuilder initiatingSessionId(String initiatingSessionId) {
            this.initiatingSessionId = initiatingSessionId;
            return this;
        }

        @JsonProperty("initiatingUserRole")
        @Override
        public JwtLoginBuilder initiatingUserRole(String initiatingUserRole) {
            this.initiatingUserRole = initiatingUserRole;
            return this;
        }

        @JsonProperty("initiatingUserAgent")
        @Override
        public JwtLoginBuilder initiatingUserAgent(String initiatingUserAgent) {
            this.initiatingUserAgent = initiatingUserAgent;
            return this;
        }

        @JsonProperty("initiatingUrl")
        @Override
        public JwtLoginBuilder initiatingUrl(String initiatingUrl) {
            this.initiatingUrl = initiatingUrl;
            return this;
        }

        @JsonProperty("initiatingUserIPAddress")
        @Override
        public JwtLoginBuilder initiatingUserIpaddress(String initiatingUserIpaddress) {
            this.initiatingUserIpaddress = initiatingUserIpaddress;
            return this;
        }

        @JsonProperty("tenantId")
        @Override
        public JwtLoginBuilder tenantId(String tenantId) {
            this.tenantId = tenantId;
            return this;
        }
    
        @JsonProperty("tenantName")
        @Override
        public JwtLoginBuilder tenantName(String tenantName) {
            this.tenantName = tenantName;
            return this;
        }

        @JsonProperty("tenantUri")
        @Override
        public JwtLoginBuilder tenantUri(String tenantUri) {
            this.tenantUri = tenantUri;
            return this;
        }

        @JsonProperty("podUri")
        @Override
        public JwtLoginBuilder podUri(String podUri) {
            this.podUri = podUri;
            return this;
        }

        @JsonProperty("siteId")
        @Override
        public JwtLoginBuilder siteId(String siteId) {
            this.siteId = siteId;
            return this;
        }

        @JsonProperty("siteName")
        @Override
        public JwtLoginBuilder siteName(String siteName) {
            this.siteName = siteName;
            return this;
        }

        @JsonProperty("siteUri")
        @Override
        public JwtLoginBuilder siteUri(String siteUri) {
            this.siteUri = siteUri;
            return this;
        }

        @JsonProperty("jti")
        public JwtLoginBuilder jti(String jti) {
            this.jti = jti;
            return this;
        }

        @JsonProperty("newSessionId")
        public JwtLoginBuilder newSessionId(String newSessionId) {
            this.newSessionId = newSessionId;
            return this;
        }

        @JsonProperty("jwtType")
        public JwtLoginBuilder jwtType(String jwtType) {
            this.jwtType = jwtType;
            return this;
        }
        
        @Override
        public JwtLogin build() {
            return new JwtLogin(this.eventTime, this.eventOutcome, this.eventOutcomeReason, this.initiatingUserId,
                    this.initiatingUserDisplayName, this.initiatingUserEmail, this.initiatingSessionId,
                    this.initiatingUserRole, this.initiatingUserAgent, this.initiatingUrl,
                    this.initiatingUserIpaddress, this.tenantId, this.tenantName, this.tenantUri,
                    this.podUri, this.siteId, this.siteName, this.siteUri, this.jti, this.newSessionId,
                    this.jwtType);
        }
    }
}
