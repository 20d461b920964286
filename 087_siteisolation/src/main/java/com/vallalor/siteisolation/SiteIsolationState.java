package com.vallalor.siteisolation;

import java.util.Objects;
import java.util.Optional;

/**
 * A simple data class for recording the current system's site isolation state.
 */
class SiteIsolationState {
    /**
     * Immutable, as every field is final. A null site ID, LUID or transaction name means absent,
     * and the getters turn it into an empty Optional or a null.
     */
    private final boolean m_isCrossSite;
    private final Integer m_siteId;
    private final String  m_siteLuid;
    private final String  m_transactionName;

    /**
     * Create a SiteIsolationState that is explicitly cross site or site specific
     *
     * @param isCrossSite Whether the state is cross site or not
     * @param siteId Site ID that state has associated with it
     * @param siteLuid Site LUID that state has associated with it
     * @param transactionName Transaction name associated with this state
     */
    public SiteIsolationState(boolean isCrossSite, Integer siteId, String siteLuid, String transactionName) {
        m_isCrossSite = isCrossSite;
        m_siteId = siteId;
        m_siteLuid = siteLuid;
        m_transactionName = transactionName;
    }

    /**
     * Create a SiteIsolationState from the given site context, without a transaction name
     *
     * @param isCrossSite Whether the state is cross site or not
     * @param siteContext Site context to take the site ID and LUID from, may be null
     */
    public SiteIsolationState(boolean isCrossSite, ISiteContext siteContext) {
        m_isCrossSite = isCrossSite;
        if (siteContext != null) {
            // An empty Optional from the context is stored as null. The getters wrap it again with
            // Optional.ofNullable.
            m_siteId = siteContext.getSiteId().orElse(null);
            m_siteLuid = siteContext.getSiteLuid().orElse(null);
        } else {
            m_siteId = null;
            m_siteLuid = null;
        }
        // This constructor never sets a transaction name. The copy constructor attaches one later.
        m_transactionName = null;
    }

    /**
     * Copy over all of the information from the existing state and add the transaction name
     * @param copyFromState State to copy from
     * @param newTransactionName The transaction name to attach to the new state
     */
    public SiteIsolationState(SiteIsolationState copyFromState, String newTransactionName) {
        // Reads the fields directly, so copyFromState must be non-null. Every site value and the
        // cross-site flag carry over unchanged.
        m_siteId = copyFromState.m_siteId;
        m_siteLuid = copyFromState.m_siteLuid;
        m_isCrossSite = copyFromState.m_isCrossSite;
        m_transactionName = newTransactionName;
    }

    /**
     * @return {@code true} if the db state is cross site, {@code false} otherwise
     */
    public boolean isCrossSite() {
        return m_isCrossSite;
    }

    /**
     * @return the current site ID associated with this state, if this state is not cross site
     */
    public Optional<Integer> getSiteId() {
        return Optional.ofNullable(m_siteId);
    }

    /**
     * @return the current site LUID associated with this state, if this state is not cross site
     */
    public Optional<String> getSiteLuid() {
        return Optional.ofNullable(m_siteLuid);
    }

    /**
     * @return the name of the transaction associated with this state, if one exists
     */
    public String getTransactionName() {
        return m_transactionName;
    }

    /**
     * Functional equality:
     *  - If both are cross site, they are equal when they have the same transaction names
     *  - Otherwise, both must have the same site information, the same crossSite value, and the same transaction names
     */
    @Override
    public boolean equals(Object obj) {
        // The exact class must match, so a subclass instance is never equal to this one.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        final SiteIsolationState otherObj = (SiteIsolationState) obj;
        // Don't care what the site is in this case - only the transaction names are compared
        if (isCrossSite() && otherObj.isCrossSite() && Objects.equals(otherObj.getTransactionName(), getTransactionName())) {
            return true;
        }
        // Otherwise, ALL site values must be equal as well as the transaction name and the crossSite value
        return Objects.equals(otherObj.getSiteId(), getSiteId())
            && Objects.equals(otherObj.getSiteLuid(), getSiteLuid())
            && Objects.equals(otherObj.getTransactionName(), getTransactionName())
            && Objects.equals(otherObj.isCrossSite(), isCrossSite());
    }

    @Override
    public int hashCode() {
        // Cross site states are equal by transaction name alone, so the site values are left out here
        if (isCrossSite()) {
            return Objects.hash(getTransactionName(), isCrossSite());
        }
        return Objects.hash(getSiteId(), getTransactionName(), getSiteLuid(), isCrossSite());
    }
}
