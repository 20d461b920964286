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

/**
 * AUDIT LOG CATEGORY: tcm
 * Audit log event which tracks when a Unified Access Token (UAT) JWT Configuration is deleted.
 * This audit event captures the following:
 * <ul>
 * <li>Deletion of a UAT JWT configuration.</li>
 * <li>Captures the issuer identifier and config ID of the deleted configuration for security tracking.</li>
 * <li>Associates the deletion with the user who performed it for security audit purposes.</li>
 * </ul>
 */
@JsonDeserialize(builder = DeleteUatConfiguration.DeleteUatConfigurationBuilder.class)
public final class DeleteUatConfiguration extends AbstractCeppTenantEvent {
    // @formatter:off

    /**
     * Deleted config id attribute metadata.
     */
    private static final CeppEventAttributeMetadata CONFIG_ID_ATTRIBUTE_METADATA = CeppEventAttributeMetadata.builder()
            .displayName("Configuration ID")
            .name("configId")
            .required(true)
            .schemaType("string")
            .comment("Unique identifier for the deleted UAT JWT configuration (UUID from configId field in UatConfigurationRow)")
            .validationRegex("^[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}$")
            .build();

    /**
     * Issuer attribute metadata.
     */
    private static final CeppEventAttributeMetadata ISSUER_ATTRIBUTE_METADATA = CeppEventAttributeMetadata.builder()
            .displayName("JWT Issuer")
            .name("issuer")
            .required(true)
            .schemaType("string")
            .comment("JWT issuer claim value of the deleted configuration - critical for identifying which identity provider was affected")
            .build();

    /**
     * Attributes that are not accessible by tol-customer log type.
     *
     * This set is intentionally empty: all attributes of this audit event are accessible
     * to the tol-customer log type.
     */
    private static final Set<String> TOL_CUSTOMER_NON_ACCESSIBLE_ATTRIBUTES = tolCustomerNonAccessibleAttributesUnmodifiableSet();

    /**
     * Returns an unmodifiable set of attributes that are not accessible by tol-customer log type for
     * this audit event.
     *
     * This set is intentionally empty: all attributes of this audit event are accessible
     * to the tol-customer log type.
     *
     * @return An unmodifiable set of attributes that are not accessible by tol-customer log type
     */
    @SuppressWarnings({ "PMD.UnnecessaryConstructor" })
    private static Set<String> tolCustomerNonAccessibleAttributesUnmodifiableSet() {
        final Set<String> noAccess = new HashSet<>();
        return Collections.unmodifiableSet(noAccess);
    }

    /**
     * Audit event metadata.
     */
    private static final CeppEventMetadata EVENT_METADATA = CeppEventMetadata
            .builder()
            .eventCategory("tcm")
                    .eventType("delete_uat_configuration")
                    .eventVersion("0.1")
                .applicableToOnline(true)
                .applicableToServer(false)
                .customerAccessible(true)
                .internalAccessible(false)
                .comment("Audit event for deletion of Unified Access Token (UAT) JWT Configuration - "
                        + "tracks configuration removals for security compliance and access control monitoring")
                .tolCustomerNonAccessibleAttributes(TOL_CUSTOMER_NON_ACCESSIBLE_ATTRIBUTES)
            .build();
    // @formatter:on

    /** Deleted UAT config id. */
    @JsonProperty("configId")
    private final String m_configId;

    /** JWT issuer claim value - critical for identifying which identity provider was affected */
    @JsonProperty("issuer")
    private final String m_issuer;

    /**
     * Constructs a new instance of DeleteUatConfiguration.
     *
     * @param eventTime                   the timestamp of the event
     * @param eventOutcome                the outcome of the event (success, failure, cancelled, etc.)
     * @param eventOutcomeReason          the reason for the event outcome
     * @param initiatingUserId            the user who initiated the event
     * @param initiatingUserDisplayName   the user display name of the user who initiated the event
     * @param initiatingUserEmail         the email id of the user who initiated the event
     * @param initiatingSessionId         the id of the session which the user belongs to during the
     *                                    time the event was initiated
     * @param initiatingUserRole          the role of the user at the time of the event
     * @param initiatingUserAgent         the user agent string associated with the event
     * @param initiatingUrl               the request URL associated with the event
     * @param initiatingUserIPAddress     the IP address of the client associated with the event
     * @param tenantId                    the tableau server tenant id the event relates to
     * @param tenantName                  the name of the tableau server tenant the event relates to
     * @param tenantUri                   the url of the tableau server tenant which the event relates to
     * @param podUri                      the url of the tableau pod which the event relates to
     * @param siteId                      the site id associated with the event
     * @param siteName                    the site name associated with the event
     * @param siteUri                     the site uri associated with the event
     * @param configId                    id of the deleted config
     * @param issuer                      JWT issuer claim value
     * @throws InvalidCeppEventAttributeException if any of the attributes are invalid
     */
    @SuppressWarnings({ "checkstyle:ParameterNumber" })
    DeleteUatConfiguration(final String eventTime, final String eventOutcome, final String eventOutcomeReason,
            final String initiatingUserId, final String initiatingUserDisplayName, final String initiatingUserEmail,
            final String initiatingSessionId, final String initiatingUserRole, final String initiatingUserAgent,
            final String initiatingUrl, final String initiatingUserIPAddress, final String tenantId,
            final String tenantName, final String tenantUri, final String podUri, final String siteId,
            final String siteName, final String siteUri, final String configId, final String issuer)
            throws InvalidCeppEventAttributeException {
        super(eventTime, eventOutcome, eventOutcomeReason, initiatingUserId, initiatingUserDisplayName,
                initiatingUserEmail, initiatingSessionId, initiatingUserRole, initiatingUserAgent, initiatingUrl,
                initiatingUserIPAddress, tenantId, tenantName, tenantUri, podUri, siteId, siteName, siteUri);
        // Attributes are only validated for successful events
        if (eventOutcome == null || eventOutcome.equalsIgnoreCase("success")) {
            m_configId = ICeppValidatedAttributes.validateAttribute(configId, getConfigIdAttributeMetadata());
            m_issuer = ICeppValidatedAttributes.validateAttribute(issuer, getIssuerAttributeMetadata());
        } else {
            m_configId = configId;
            m_issuer = issuer;
        }
    }

    /**
     * Returns the metadata of the config id attribute.
     *
     * @return the config id attribute metadata
     */
    @JsonIgnore
    public CeppEventAttributeMetadata getConfigIdAttributeMetadata() {
        return CONFIG_ID_ATTRIBUTE_METADATA;
    }

    /**
     * Returns the metadata of the issuer attribute.
     *
     * @return the issuer attribute metadata
     */
    @JsonIgnore
    public CeppEventAttributeMetadata getIssuerAttributeMetadata() {
        return ISSUER_ATTRIBUTE_METADATA;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CeppEventMetadata getEventMetadata() {
        return EVENT_METADATA;
    }

    /**
     * Creates a new instance of DeleteUatConfigurationBuilder.
     *
     * @return the new instance
     */
    public static DeleteUatConfigurationBuilder builder() {
        return new DeleteUatConfigurationBuilder();
    }

    @Generated
    public String getConfigId() {
        return m_configId;
    }

    @Generated
    public String getIssuer() {
        return m_issuer;
    }

    @Override
    @Generated
    public String toString() {
        return "DeleteUatConfiguration(super=" + super.toString() + ", m_configId=" + getConfigId() + ", m_issuer="
                + getIssuer() + ")";
    }

    /**
     * Builder for DeleteUatConfiguration, also used by Jackson for deserialization.
     */
    @JsonPOJOBuilder(withPrefix = "")
    @JsonIgnoreProperties({ "metadata" })
    @SuppressWarnings({ "PMD.LongVariable" })
    public static class DeleteUatConfigurationBuilder
            extends AbstractCeppEventBuilder<DeleteUatConfiguration> {
        /** Config id of the deleted config. */
        private String configId;

        /** JWT issuer claim value of the deleted configuration - critical for identifying which identity provider was affected */
        private String issuer;

        DeleteUatConfigurationBuilder() {}

        @Override
        @JsonProperty("eventTime")
        public DeleteUatConfigurationBuilder eventTime(final String newEventTime) {
            this.eventTime = newEventTime;
            return this;
        }

        @Override
        @JsonProperty("eventOutcome")
        public DeleteUatConfigurationBuilder eventOutcome(final String newEventOutcome) {
            this.eventOutcome = newEventOutcome;
            return this;
        }

        @Override
        @JsonProperty("eventOutcomeReason")
        public DeleteUatConfigurationBuilder eventOutcomeReason(final String newEventOutcomeReason) {
            this.eventOutcomeReason = newEventOutcomeReason;
            return this;
        }

        @Override
        @JsonProperty("initiatingUserId")
        public DeleteUatConfigurationBuilder initiatingUserId(final String newInitiatingUserId) {
            this.initiatingUserId = newInitiatingUserId;
            return this;
        }

        @Override
        @JsonProperty("initiatingUserDisplayName")
        public DeleteUatConfigurationBuilder initiatingUserDisplayName(final String newInitiatingUserDisplayName) {
            this.initiatingUserDisplayName = newInitiatingUserDisplayName;
            return this;
        }

        @Override
        @JsonProperty("initiatingUserEmail")
        public DeleteUatConfigurationBuilder initiatingUserEmail(final String newInitiatingUserEmail) {
            this.initiatingUserEmail = newInitiatingUserEmail;
            return this;
        }

        @Override
        @JsonProperty("initiatingSessionId")
        public DeleteUatConfigurationBuilder initiatingSessionId(final String newInitiatingSessionId) {
            this.initiatingSessionId = newInitiatingSessionId;
            return this;
        }

        @Override
        @JsonProperty("initiatingUserRole")
        public DeleteUatConfigurationBuilder initiatingUserRole(final String newInitiatingUserRole) {
            this.initiatingUserRole = newInitiatingUserRole;
            return this;
        }

        @Override
        @JsonProperty("initiatingUserAgent")
        public DeleteUatConfigurationBuilder initiatingUserAgent(final String newInitiatingUserAgent) {
            this.initiatingUserAgent = newInitiatingUserAgent;
            return this;
        }

        @Override
        @JsonProperty("initiatingUrl")
        public DeleteUatConfigurationBuilder initiatingUrl(final String newInitiatingUrl) {
            this.initiatingUrl = newInitiatingUrl;
            return this;
        }

        @Override
        @JsonProperty("initiatingUserIPAddress")
        public DeleteUatConfigurationBuilder initiatingUserIpaddress(final String newInitiatingUserIpaddress) {
            this.initiatingUserIpaddress = newInitiatingUserIpaddress;
            return this;
        }

        @Override
        @JsonProperty("tenantId")
        public DeleteUatConfigurationBuilder tenantId(final String newTenantId) {
            this.tenantId = newTenantId;
            return this;
        }

        @Override
        @JsonProperty("tenantName")
        public DeleteUatConfigurationBuilder tenantName(final String newTenantName) {
            this.tenantName = newTenantName;
            return this;
        }

        @Override
        @JsonProperty("tenantUri")
        public DeleteUatConfigurationBuilder tenantUri(final String newTenantUri) {
            this.tenantUri = newTenantUri;
            return this;
        }

        @Override
        @JsonProperty("podUri")
        public DeleteUatConfigurationBuilder podUri(final String newPodUri) {
            this.podUri = newPodUri;
            return this;
        }

        @Override
        @JsonProperty("siteId")
        public DeleteUatConfigurationBuilder siteId(final String newSiteId) {
            this.siteId = newSiteId;
            return this;
        }

        @Override
        @JsonProperty("siteName")
        public DeleteUatConfigurationBuilder siteName(final String newSiteName) {
            this.siteName = newSiteName;
            return this;
        }

        @Override
        @JsonProperty("siteUri")
        public DeleteUatConfigurationBuilder siteUri(final String newSiteUri) {
            this.siteUri = newSiteUri;
            return this;
        }

        /**
         * Sets the config id of the config being deleted to attributes.
         *
         * @param configId config id
         * @return this (so methods can be chained)
         */
        @JsonProperty("configId")
        public DeleteUatConfigurationBuilder configId(final String configId) {
            this.configId = configId;
            return this;
        }

        /**
         * Sets the issuer of the config being deleted to attributes.
         *
         * @param issuer JWT issuer claim value
         * @return this (so methods can be chained)
         */
        @JsonProperty("issuer")
        public DeleteUatConfigurationBuilder issuer(final String issuer) {
            this.issuer = issuer;
            return this;
        }

        @Override
        public DeleteUatConfiguration build() {
            return new DeleteUatConfiguration(eventTime, eventOutcome, eventOutcomeReason, initiatingUserId,
                initiatingUserDisplayName, initiatingUserEmail, initiatingSessionId, initiatingUserRole,
                initiatingUserAgent, initiatingUrl, initiatingUserIpaddress, tenantId, tenantName, tenantUri, podUri,
                siteId, siteName, siteUri, configId, issuer);
        }
    }
}
