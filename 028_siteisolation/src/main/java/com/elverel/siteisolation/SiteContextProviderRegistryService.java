/*
 * Holds the site context providers injected by Spring and orders them by their position in a fixed
 * allow-list. Once construction finishes, it rejects any provider whose name is not on that list.
 * Lookups walk the ordered providers and pick the first whose context carries a site ID or a site
 * LUID. They return that context, or the ID or LUID taken from it. The order is set in the
 * post-construct step, so a lookup made before that step sees providers in injection order.
 */
package com.elverel.siteisolation;

import com.google.common.annotations.VisibleForTesting;

import jakarta.annotation.PostConstruct;

import java.lang.invoke.MethodHandles;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public final class SiteContextProviderRegistryService implements ISiteContextProviderService {

    private static final Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());
    /**
     * Filled by the constructor and sorted in place by assertAllProvidersAreKnown. Its order
     * decides which provider wins when several have a context set at once.
     */
    private List<ISiteContextProvider> m_listOfProviders = new ArrayList<>();

    private static List<String> getAllowedProvidersList() {
        return ALLOWED_PROVIDERS_LIST;
    }

    /**
     * Position here is precedence: a provider earlier in this list wins in getFirstValidProvider.
     * Names are compared with the result of ISiteContextProvider.getName, so they must match
     * exactly.
     */
    private static final List<String> ALLOWED_PROVIDERS_LIST = Arrays.asList(
            "com.elverel.domain.user.AuthenticatedRequestContextProvider",
            "com.elverel.remoteagents.ThriftSiteIsolationContextProvider",
            "com.elverel.controller.dataserver.DataServerSiteContextProvider",
            "com.elverel.actor.grpc.ActorServiceSiteContextProvider",
            "com.elverel.siteisolation.SiteContextProvider",
            "com.vallalor.siteisolation.grpc.ActorSiteContextProvider"
    );

    /**
     * Set copy used only for membership checks; ordering still comes from the list.
     */
    private static final Set<String> ALLOWED_PROVIDERS_SET = new HashSet<>(ALLOWED_PROVIDERS_LIST);

    /**
     * a comparator for two ISiteContextProviders based on their order in the
     * allowed list
     */
    @VisibleForTesting
    static Comparator<ISiteContextProvider> s_providerComparator
            = Comparator.comparingInt(p -> getAllowedProvidersList().indexOf(p.getName()));

    @Autowired
    public SiteContextProviderRegistryService(List<ISiteContextProvider> listOfProviders) {
        m_listOfProviders.addAll(listOfProviders);
    }

    /**
     * Sorts the providers by their order in the allowed list and fails if any
     * registered provider is not in that list.
     */
    @PostConstruct
    void assertAllProvidersAreKnown() {
        // The comparator uses indexOf, so a provider at index 1 sorts ahead of one at index 4. A
        // name absent from the list gets -1 and sorts first, and the check below then rejects it.
        m_listOfProviders.sort(s_providerComparator);

        String registeredProviders = m_listOfProviders.stream()
            .map(ISiteContextProvider::getName)
            .collect(Collectors.joining(", "));

        LOGGER.info("Registered providers: {}", registeredProviders);

        // Throws IllegalArgumentException naming every unknown provider, which fails bean
        // initialization. An empty provider list passes.
        if (m_listOfProviders.stream().anyMatch(p -> !ALLOWED_PROVIDERS_SET.contains(p.getName()))) {
            throw new IllegalArgumentException("Unknown provider(s) registered: " +
                    m_listOfProviders.stream()
                    .filter(p -> !ALLOWED_PROVIDERS_SET.contains(p.getName()))
                    .map(ISiteContextProvider::getName)
                    .collect(Collectors.joining(", ")));
        }
    }

    Optional<Pair<ISiteContextProvider, ISiteContext>> getContextProviderPair() {
        final Optional<ISiteContextProvider> providerWithContextSet = getFirstValidProvider();
        // getContext is called again on the chosen provider, and the Optional returned here is the
        // one that gets paired.
        final Optional<ISiteContext> siteContext = providerWithContextSet.flatMap(ISiteContextProvider::getContext);

        // Empty when no provider has a context with a site ID or LUID. Otherwise it pairs the
        // winning provider with its context.
        return Optional.ofNullable(
                siteContext
                        .map(s -> new ImmutablePair<>(providerWithContextSet.get(), s))
                        .orElse(null));
    }

    @VisibleForTesting
    public Optional<ISiteContext> getSiteContextFromFirstValidContext() {
        return getContextProviderPair().map(Pair::getRight);
    }

    private Optional<ISiteContextProvider> getFirstValidProvider() {
        if (m_listOfProviders == null) {
            return Optional.empty();
        }

        List<ISiteContextProvider> validProviders = m_listOfProviders.stream()
                .filter(this::isProviderContextSet)
                .collect(Collectors.toList());

        Optional<ISiteContextProvider> providerWithContextSet = validProviders.stream().findFirst();

        // Several providers may hold a context at once. The first in allow-list order wins and the
        // rest are only logged about.
        if (validProviders.size() > 1) {
            LOGGER.debug("More than 1 site context set. Using the first context set from: " + providerWithContextSet.map(
                ISiteContextProvider::getName));
        }
        if (LOGGER.isTraceEnabled()) {
            LOGGER.trace("Getting context from provider: " + providerWithContextSet.map(ISiteContextProvider::getName));
        }
        return providerWithContextSet;
    }

    private boolean isProviderContextSet(ISiteContextProvider siteContextProvider) {
        // A provider counts only if getContext returns a non-null, non-empty Optional whose
        // context has a site ID or a site LUID. A context with neither is skipped.
        if (siteContextProvider.getContext() != null && siteContextProvider.getContext().isPresent()) {
            return (siteContextProvider.getContext().get().isSiteIdPresent() ||
                    siteContextProvider.getContext().get().isSiteLuidPresent());
        }
        return false;
    }

    /**
     * The ID is empty when no provider qualifies or when the winning context holds only a LUID;
     * getCurrentSiteLuid below behaves the same way for the LUID.
     */
    public Optional<Integer> getCurrentSiteId() {
        return getSiteContextFromFirstValidContext().flatMap(ISiteContext::getSiteId);
    }

    public Optional<String> getCurrentSiteLuid() {
        return getSiteContextFromFirstValidContext().flatMap(ISiteContext::getSiteLuid);
    }
}
