package com.vallalor.siteisolation;

import com.vallalor.siteisolation.interfaces.ICrossSiteContext;

import java.lang.invoke.MethodHandles;
import java.util.Optional;

import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>A workflow-local recorder that records the site isolation state of the system for later comparison.</p>
 */
class SiteIsolationStateRecorder {
    private static final Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    private final SiteContextProviderRegistryService m_siteContextProviderRegistryService;

    // Only filled in if the thread was not cross site, or if fetching the single site was forced
    private Optional<ISiteContext>          m_existingSiteContext = Optional.empty();
    private Optional<ISiteContextProvider>  m_providerWithContextSet = Optional.empty();

    private boolean m_wasCrossSite;

    public SiteIsolationStateRecorder(SiteContextProviderRegistryService siteContextProviderRegistryService) {
        // Defaults to always fetching the provider and context, even on a cross-site thread.
        this(siteContextProviderRegistryService, true);
    }

    /**
     * Construct a SiteIsolationStateRecorder that will take a snapshot of the site isolation state, and record that for comparison
     *
     * @param siteContextProviderRegistryService Provider that allows access to the current state with regards to site isolation
     * @param shouldFetchSingleSiteAlways Fetches the site/context providing component EVEN if the current thread is cross site (useful for checking if this component has provided a context).
     *                                    Otherwise, if the thread is cross site, it is assumed cross site context providing components have not provided a context.
     */
    public SiteIsolationStateRecorder(SiteContextProviderRegistryService siteContextProviderRegistryService, boolean shouldFetchSingleSiteAlways) {
        m_siteContextProviderRegistryService = siteContextProviderRegistryService;
        // The snapshot is taken once, here. Later changes to the thread or registry are not
        // reflected.
        takeSnapshotOfCurrentState(shouldFetchSingleSiteAlways);
    }

    private void takeSnapshotOfCurrentState(boolean shouldFetchSingleSiteAlways) {
        final ICrossSiteContext crossSiteContext = SiteIsolationThreadLocal.getContext();
        m_wasCrossSite = crossSiteContext.isCurrentThreadCrossSite();

        if (!m_wasCrossSite || shouldFetchSingleSiteAlways) {
            final Optional<Pair<ISiteContextProvider, ISiteContext>> currentState = m_siteContextProviderRegistryService.getContextProviderPair();
            // A missing pair, or a pair with a null side, gives an empty Optional instead of a
            // null.
            m_providerWithContextSet = Optional.ofNullable(currentState.map(Pair::getLeft).orElse(null));
            m_existingSiteContext = Optional.ofNullable(currentState.map(Pair::getRight).orElse(null));
        }
    }

    public boolean isRecordedSingleSiteContextSameAsNewContext(ISiteContext newSiteContext) {
        // Nothing recorded and a null new context count as the same. Nothing recorded and a
        // non-null new context give false.
        if (newSiteContext == null && !m_existingSiteContext.isPresent()) {
            return true;
        }
        return m_existingSiteContext.map(iSiteContext -> iSiteContext.isFunctionallyEqual(newSiteContext)).orElse(false);
    }

    public boolean wasDifferentSingleSiteContextSet(ISiteContext newSiteContext) {
        // Gives false when nothing was recorded, so an absent context never counts as "different".
        return m_existingSiteContext.map(iSiteContext -> !iSiteContext.isFunctionallyEqual(newSiteContext)).orElse(false);
    }

    public boolean isDatabaseInDesiredSingleSiteContextState(ISiteContext newSiteContext) {
        // Needs a thread that was not cross site and a recorded context that matches the new one.
        return !isCrossSite() && isRecordedSingleSiteContextSameAsNewContext(newSiteContext);
    }

    public boolean isCrossSite() {
        return m_wasCrossSite;
    }

    public SiteIsolationState getRecordedState() {
        // Goes through the ISiteContext constructor, so the recorded state never carries a
        // transaction name.
        return new SiteIsolationState(m_wasCrossSite, m_existingSiteContext.orElse(null));
    }

    public Optional<ISiteContext> getRecordedSiteContext() {
        return m_existingSiteContext;
    }
}
