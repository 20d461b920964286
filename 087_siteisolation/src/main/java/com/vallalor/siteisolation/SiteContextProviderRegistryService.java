/*
 * Picks which registered site context provider supplies the current site, among a fixed, ranked
 * set of allowed provider class names. Spring injects every provider bean, then the post-construct
 * step sorts them by rank and rejects any name outside the allowed set. On each lookup,
 * getFirstValidProvider scans that sorted list for providers whose context carries a site ID or
 * LUID, and the first match wins. getContextProviderPair, getCurrentSiteId and getCurrentSiteLuid
 * all build on that one scan, so the ranking depends on the post-construct sort having run.
 */
package com.vallalor.siteisolation;

import com.elverel.siteisolation.ISiteContextProviderService;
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

/**
 * A {@link ISiteContextProviderService} which coordinates multiple ISiteContextProviders.
 * Only an ordered list of allowed implementations may be registered; if more than one provider
 * has a site context set, the first one found in that order is used.
 */
@Component
public final class SiteContextProviderRegistryService implements ISiteContextProviderService {
    private static final Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    /**
     * Holds the injected providers; its order only matches the allowed ranking after
     * assertAllProvidersAreKnown has sorted it.
     */
    private List<ISiteContextProvider> m_listOfProviders = new ArrayList<>();

    // These are the only ones allowed to be registered, in order of precedence
    private static final List<String> ALLOWED_PROVIDERS_LIST = Arrays.asList(
            "com.elverel.domain.user.AuthenticatedRequestContextProvider",
            "com.elverel.remoteagents.ThriftSiteIsolationContextProvider",
            "com.elverel.controller.dataserver.DataServerSiteContextProvider",
            "com.elverel.actor.grpc.ActorServiceSiteContextProvider",
            "com.vallalor.siteisolation.SiteContextProvider",
            "com.vallalor.siteisolation.grpc.ActorSiteContextProvider"
    );

    /**
     * Gives constant-time membership checks for the validation below, while the list keeps the
     * ranking.
     */
    private static final Set<String> ALLOWED_PROVIDERS_SET = new HashSet<>(ALLOWED_PROVIDERS_LIST);
    @VisibleForTesting
    static Comparator<ISiteContextProvider> s_providerComparator = Comparator.comparingInt(p -> ALLOWED_PROVIDERS_LIST.indexOf(p.getName()));

    @Autowired
    public SiteContextProviderRegistryService(final List<ISiteContextProvider> listOfProviders) {
        this.m_listOfProviders.addAll(listOfProviders);
    }

    @PostConstruct
    void assertAllProvidersAreKnown() {
        // Sorting comes first so the logged names and every later lookup follow precedence order.
        m_listOfProviders.sort(s_providerComparator);
        // Get name of registered providers for debugging
        final String registeredProviders = m_listOfProviders.stream()
                .map(ISiteContextProvider::getName)
                .collect(Collectors.joining(", "));
        LOGGER.info("Registered providers: {}", registeredProviders);

        // Fails startup with every unknown name joined, for example "X, Y", rather than only the
        // first one found.
        if (m_listOfProviders.stream().anyMatch(p -> !ALLOWED_PROVIDERS_SET.contains(p.getName()))) {
            throw new IllegalArgumentException("Unknown provider(s) registered: " +
                    m_listOfProviders.stream()
                            .filter(p -> !ALLOWED_PROVIDERS_SET.contains(p.getName()))
                            .map(ISiteContextProvider::getName)
                            .collect(Collectors.joining(", ")));
        }
    }

    /**
     * If at least one site context provider has site information set, that Pair will be returned
     * @return a Pair of a ISiteContextProvider and ISiteContext
     */
    Optional<Pair<ISiteContextProvider, ISiteContext>> getContextProviderPair() {
        // The provider and its context are looked up separately, then paired, so the pair always
        // holds the provider that supplied the context.
        final Optional<ISiteContextProvider> providerWithContextSet = getFirstValidProvider();
        final Optional<ISiteContext> siteContext = providerWithContextSet.flatMap(ISiteContextProvider::getContext);
        return Optional.ofNullable(siteContext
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
        // Collects every valid provider instead of stopping at the first one, so the count below
        // can report conflicts. A provider counts only when its context is present and has a site
        // ID or LUID.
        final List<ISiteContextProvider> validProviders = m_listOfProviders.stream().filter(this::isProviderContextSet).collect(Collectors.toList());
        final Optional<ISiteContextProvider> providerWithContextSet = validProviders.stream().findFirst();

        // Two or more providers with a site set is allowed; precedence settles it and is only
        // logged at debug level.
        if (validProviders.size() > 1) {
            LOGGER.debug("More than 1 site context set. Using the first context set from: " + providerWithContextSet.map(ISiteContextProvider::getName));
        }

        if (LOGGER.isTraceEnabled()) {
            LOGGER.trace("Getting context from provider: " + providerWithContextSet.map(ISiteContextProvider::getName));
        }

        return providerWithContextSet;
    }

    private boolean isProviderContextSet(ISiteContextProvider siteContextProvider) {
        // A provider whose getContext returns null is treated the same as one with an empty
        // Optional.
        if (siteContextProvider.getContext() == null || !siteContextProvider.getContext().isPresent()) {
            return false;
        }
        return siteContextProvider.getContext().get().isSiteIdPresent() ||
                siteContextProvider.getContext().get().isSiteLuidPresent();
    }

    /**
     * Empty when no provider has a context, or when the chosen context has only a LUID.
     */
    public Optional<Integer> getCurrentSiteId() {
        return getSiteContextFromFirstValidContext()
                .flatMap(ISiteContext::getSiteId);
    }

    public Optional<String> getCurrentSiteLuid() {
        return getSiteContextFromFirstValidContext()
                .flatMap(ISiteContext::getSiteLuid);
    }
}
