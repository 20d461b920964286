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
 * This audit event captures the following:
 * <ul>
 * <li>Deletion of a UAT jti from the blocked list.</li>
 * <li>Captures the jti being deleted.</li>
 * <li>Associates the deletion with the user who performed it for security audit purposes.</li>
 * </ul>
 */
@JsonDeserialize(builder = DeleteUatRevocation.DeleteUatRevocationBuilder.class)
public final class DeleteUatRevocation extends AbstractCeppTenantEvent {
    // @formatter:off

    /**
     * Deleted jti attribute metadata.
     */
    private static final CeppEventAttributeMetadata JTI_ATTRIBUTE_METADATA = CeppEventAttributeMetadata.builder()
            .displayName("JWT ID")
            .name("jti")
            .required(true)
            .schemaType("string")
            .comment("the jti which to be deleted from blocked list")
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
                    .eventType("delete_uat_revocation")
                    .eventVersion("0.1")
                .applicableToOnline(true)
                .applicableToServer(false)
                .customerAccessible(true)
                .internalAccessible(false)
                .comment("Audit event for deleting one jti from blocked list in Unified Access Token (UAT) JWT")
                .tolCustomerNonAccessibleAttributes(TOL_CUSTOMER_NON_ACCESSIBLE_ATTRIBUTES)
            .build();
    // @formatter:on

    /** Jti deleted from the blocked list. */
    @JsonProperty("jti")
    private final String m_jti;

    /**
     * Constructs a new instance of DeleteUatRevocation.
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
     * @param jti                         deleted jti
     * @throws InvalidCeppEventAttributeException if any of the attributes are invalid
     */
    @SuppressWarnings({ "checkstyle:ParameterNumber" })
    DeleteUatRevocation(final String eventTime, final String eventOutcome, final String eventOutcomeReason,
            final String initiatingUserId, final String initiatingUserDisplayName, final String initiatingUserEmail,
            final String initiatingSessionId, final String initiatingUserRole, final String initiatingUserAgent,
            final String initiatingUrl, final String initiatingUserIPAddress, final String tenantId,
            final String tenantName, final String tenantUri, final String podUri, final String siteId,
            final String siteName, final String siteUri, final String jti)
            throws InvalidCeppEventAttributeException {
        super(eventTime, eventOutcome, eventOutcomeReason, initiatingUserId, initiatingUserDisplayName,
                initiatingUserEmail, initiatingSessionId, initiatingUserRole, initiatingUserAgent, initiatingUrl,
                initiatingUserIPAddress, tenantId, tenantName, tenantUri, podUri, siteId, siteName, siteUri);
        // Attributes are only validated for successful events
        if (eventOutcome == null || eventOutcome.equalsIgnoreCase("success")) {
            m_jti = ICeppValidatedAttributes.validateAttribute(jti, getJtiAttributeMetadata());
        } else {
            m_jti = jti;
        }
    }

    /**
     * Returns the metadata of the jti attribute.
     *
     * @return the jti attribute metadata
     */
    @JsonIgnore
    public CeppEventAttributeMetadata getJtiAttributeMetadata() {
        return JTI_ATTRIBUTE_METADATA;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CeppEventMetadata getEventMetadata() {
        return EVENT_METADATA;
    }

    /**
     * Creates a new instance of DeleteUatRevocationBuilder.
     *
     * @return the new instance
     */
    public static DeleteUatRevocationBuilder builder() {
        return new DeleteUatRevocationBuilder();
    }

    @Generated
    public String getJti() {
        return m_jti;
    }

    @Override
    @Generated
    public String toString() {
        return "DeleteUatRevocation(super=" + super.toString() + ", m_jti=" + getJti() + ")";
    }

    /**
     * Builder for DeleteUatRevocation, also used by Jackson for deserialization.
     */
    @JsonPOJOBuilder(withPrefix = "")
    @JsonIgnoreProperties({ "metadata" })
    @SuppressWarnings({ "PMD.LongVariable" })
    public static class DeleteUatRevocationBuilder
            extends AbstractCeppEventBuilder<DeleteUatRevocation> {
        /** Deleted jti. */
        private String jti;

        DeleteUatRevocationBuilder() {}

        @Override
        @JsonProperty("eventTime")
        public DeleteUatRevocationBuilder eventTime(final String newEventTime) {
            this.eventTime = newEventTime;
            return this;
        }

        @Override
        @JsonProperty("eventOutcome")
        public DeleteUatRevocationBuilder eventOutcome(final String newEventOutcome) {
            this.eventOutcome = newEventOutcome;
            return this;
        }

        @Override
        @JsonProperty("eventOutcomeReason")
        public DeleteUatRevocationBuilder eventOutcomeReason(final String newEventOutcomeReason) {
            this.eventOutcomeReason = newEventOutcomeReason;
            return this;
        }

        @Override
        @JsonProperty("initiatingUserId")
        public DeleteUatRevocationBuilder initiatingUserId(final String newInitiatingUserId) {
            this.initiatingUserId = newInitiatingUserId;
            return this;
        }

        @Override
        @JsonProperty("initiatingUserDisplayName")
        public DeleteUatRevocationBuilder initiatingUserDisplayName(final String newInitiatingUserDisplayName) {
            this.initiatingUserDisplayName = newInitiatingUserDisplayName;
            return this;
        }

        @Override
        @JsonProperty("initiatingUserEmail")
        public DeleteUatRevocationBuilder initiatingUserEmail(final String newInitiatingUserEmail) {
            this.initiatingUserEmail = newInitiatingUserEmail;
            return this;
        }

        @Override
        @JsonProperty("initiatingSessionId")
        public DeleteUatRevocationBuilder initiatingSessionId(final String newInitiatingSessionId) {
            this.initiatingSessionId = newInitiatingSessionId;
            return this;
        }

        @Override
        @JsonProperty("initiatingUserRole")
        public DeleteUatRevocationBuilder initiatingUserRole(final String newInitiatingUserRole) {
            this.initiatingUserRole = newInitiatingUserRole;
            return this;
        }

        @Override
        @JsonProperty("initiatingUserAgent")
        public DeleteUatRevocationBuilder initiatingUserAgent(final String newInitiatingUserAgent) {
            this.initiatingUserAgent = newInitiatingUserAgent;
            return this;
        }

        @Override
        @JsonProperty("initiatingUrl")
        public DeleteUatRevocationBuilder initiatingUrl(final String newInitiatingUrl) {
            this.initiatingUrl = newInitiatingUrl;
            return this;
        }

        @Override
        @JsonProperty("initiatingUserIPAddress")
        public DeleteUatRevocationBuilder initiatingUserIpaddress(final String newInitiatingUserIpaddress) {
            this.initiatingUserIpaddress = newInitiatingUserIpaddress;
            return this;
        }

        @Override
        @JsonProperty("tenantId")
        public DeleteUatRevocationBuilder tenantId(final String newTenantId) {
            this.tenantId = newTenantId;
            return this;
        }

        @Override
        @JsonProperty("tenantName")
        public DeleteUatRevocationBuilder tenantName(final String newTenantName) {
            this.tenantName = newTenantName;
            return this;
        }

        @Override
        @JsonProperty("tenantUri")
        public DeleteUatRevocationBuilder tenantUri(final String newTenantUri) {
            this.tenantUri = newTenantUri;
            return this;
        }

        @Override
        @JsonProperty("podUri")
        public DeleteUatRevocationBuilder podUri(final String newPodUri) {
            this.podUri = newPodUri;
            return this;
        }

        @Override
        @JsonProperty("siteId")
        public DeleteUatRevocationBuilder siteId(final String newSiteId) {
            this.siteId = newSiteId;
            return this;
        }

        @Override
        @JsonProperty("siteName")
        public DeleteUatRevocationBuilder siteName(final String newSiteName) {
            this.siteName = newSiteName;
            return this;
        }

        @Override
        @JsonProperty("siteUri")
        public DeleteUatRevocationBuilder siteUri(final String newSiteUri) {
            this.siteUri = newSiteUri;
            return this;
        }

        /**
         * Sets the jti deleted from the blocked list to attributes.
         *
         * @param jti the jti which to be deleted
         * @return this (so methods can be chained)
         */
        @JsonProperty("jti")
        public DeleteUatRevocationBuilder jti(final String jti) {
            this.jti = jti;
            return this;
        }

        @Override
        public DeleteUatRevocation build() {
            return new DeleteUatRevocation(eventTime, eventOutcome, eventOutcomeReason, initiatingUserId,
                initiatingUserDisplayName, initiatingUserEmail, initiatingSessionId, initiatingUserRole,
                initiatingUserAgent, initiatingUrl, initiatingUserIpaddress, tenantId, tenantName, tenantUri, podUri,
                siteId, siteName, siteUri, jti);
        }
    }
}
