/*
 * Caches one access/refresh token pair per combination of workgroup session, internal server host
 * and site LUID, so repeated requests in the same session reuse a pair instead of asking for a new
 * one. augmentAuthInfoWithAccessAndRefreshTokens is the entry point: it looks up the key built by
 * makeKey, otherwise takes tokens already on the caller's auth info or issues new ones through the
 * OAuth client, stores the pair and returns a copy of the auth info carrying it. A single static
 * instance is registered either by the container's @PostConstruct hook or by getInstanceForTest,
 * and preDestroy empties the cache and unregisters it.
 */
package com.vallalor.loom.vizportal;

import com.vallalor.maestro.vizportal.VizportalAuthInfo;
import com.vallalor.maestro.vizportal.exceptions.VizportalIssueRefreshTokenException;
import com.vallalor.maestro.vizportal.oAuthApi.entities.VizportalTokenInfo;
import com.vallalor.maestro.vizportal.oAuthApi.util.OAuthApiClient;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.PreDestroy;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Maintains a map of {WorkgroupSessionId, ServerHost, SiteLuid} -> {Access Token, Refresh Token} to reuse
 * the access and refresh token during a prep server session
 */
public class AccessAndRefreshTokenManager {
    /**
     * Cache entry held per key; only the access and refresh tokens are read back, while the host,
     * session and XSRF values are recorded alongside them.
     */
    private class AccessAndRefreshToken {
        public final String serverHost;
        public final String workgroupSessionId;
        public final String xsrfToken;
        public final String accessToken;
        public final String refreshToken;

        public AccessAndRefreshToken(String serverHost, String workgroupSessionId, String xsrfToken, String accessToken, String refreshToken) {
            this.serverHost = serverHost;
            this.workgroupSessionId = workgroupSessionId;
            this.xsrfToken = xsrfToken;
            this.accessToken = accessToken;
            this.refreshToken = refreshToken;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public String getRefreshToken() {
            return refreshToken;
        }
    }

    /**
     * Shared instance returned by getInstance; set in assignInstance or getInstanceForTest and
     * reset to null by clear.
     */
    private static AccessAndRefreshTokenManager INSTANCE = null;
    private static final Logger m_logger = LoggerFactory.getLogger(AccessAndRefreshTokenManager.class);

    private final OAuthApiClient oauthApiClient;

    /**
     * Keyed by makeKey and touched by augment only while holding this object's lock; augment only
     * adds a key that is absent, so the first pair stored for a key stays until
     * revokeAccessAndRefreshTokens empties the map.
     */
    final Map<String, AccessAndRefreshToken> authInfoMap = new HashMap<>();

    /**
     * Create the manager with the given OAuth API client
     */
    private AccessAndRefreshTokenManager(OAuthApiClient oauthApiClient) {
        this.oauthApiClient = oauthApiClient;
    }

    /**
     * Loom-conductor use constructor, just use the default oauthClient
     */
    public AccessAndRefreshTokenManager() {
        this(new OAuthApiClient());
    }

    /**
     * Replaces any registered instance without the null check that assignInstance makes, so a test
     * can install a manager built around its own client.
     */
    public static AccessAndRefreshTokenManager getInstanceForTest(OAuthApiClient oauthClient) {
        INSTANCE = new AccessAndRefreshTokenManager(oauthClient);
        return INSTANCE;
    }

    public static AccessAndRefreshTokenManager getInstance() {
        // The check runs only when assertions are enabled; otherwise null is returned before an
        // instance is registered or after clear.
        assert INSTANCE != null;
        return INSTANCE;
    }

    @PostConstruct
    private void assignInstance() {
        // With assertions enabled, a second container-built instance fails here unless the first
        // was destroyed or clear was called in between.
        assert INSTANCE == null;
        INSTANCE = this;
    }

    @PreDestroy
    public void preDestroy() {
        // The finally unregisters the instance even if emptying the cache throws.
        try { revokeAccessAndRefreshTokens(); }
        finally { clear(); }
    }

    public static void clear() {
        INSTANCE = null;
    }

    private String makeKey(String server, String siteLuid, String workgroupSessionId) {
        // Example: session ws1, host hostA and site s9 give the key ws1-hostA-s9.
        return workgroupSessionId + "-" + server + "-" + siteLuid;
    }


    /** Remove all stored access and refresh tokens
     */
    public void revokeAccessAndRefreshTokens() {
        //Revoke(remove) all access and refresh tokens
        m_logger.info("Revoking " + authInfoMap.size() + " access and refresh tokens");

        // Only the local cache is emptied, so the next augment call for any key goes through the
        // lookup-miss path again.
        authInfoMap.clear();
    }

    /* Add the AccessToken and RefreshToken from a client
     * If this client already has a AccessToken and RefreshToken, reuse that token
     * Return the new updated authInfo
     */
    public VizportalAuthInfo augmentAuthInfoWithAccessAndRefreshTokens(VizportalAuthInfo originalAuthInfo) {

        // The key uses the internal server host, not the external one.
        String tokenKey = makeKey(originalAuthInfo.getInternalServerHost(),
                originalAuthInfo.getSiteLuid(),
                originalAuthInfo.getWorkgroupSessionId());

        String accessToken = null;
        String refreshToken = null;

        // Lookup, token fetch and put happen under one lock, so two concurrent calls for the same
        // key do not both issue a pair: the second waits and then finds the first one's entry.
        synchronized(this) {
            try {
                // A stored pair wins over tokens the caller already carries.
                if (authInfoMap.containsKey(tokenKey)) {
                    AccessAndRefreshToken storedToken = authInfoMap.get(tokenKey);
                    accessToken = storedToken.getAccessToken();
                    refreshToken = storedToken.getRefreshToken();
                } else {
                    // Both tokens must be present to be taken as they are; if only one is set, a
                    // new pair is issued.
                    if (originalAuthInfo.getAccessToken() != null && originalAuthInfo.getRefreshToken() != null) {
                        // Accept pre-acquired tokens from the caller
                        m_logger.info("Using pre-acquired access and refresh token");
                        accessToken = originalAuthInfo.getAccessToken();
                        refreshToken = originalAuthInfo.getRefreshToken();
                    } else {
                        m_logger.info("Getting access and refresh token from Vizportal");

                        VizportalTokenInfo fetchedTokens = oauthApiClient.issueRefreshToken(
                                originalAuthInfo.getInternalServerHost(),
                                originalAuthInfo.getWorkgroupSessionId(),
                                originalAuthInfo.getXsrfToken());

                        accessToken = fetchedTokens.getAccessToken();
                        refreshToken = fetchedTokens.getRefreshToken();
                    }

                    // Reached only after tokens were obtained, so a failed issue leaves no entry
                    // and the next call for that key tries again.
                    authInfoMap.put(tokenKey, new AccessAndRefreshToken(originalAuthInfo.getInternalServerHost(), originalAuthInfo.getWorkgroupSessionId(), originalAuthInfo.getXsrfToken(), accessToken, refreshToken));
                }

                // Builds a new object that copies each field of the original and adds the chosen
                // tokens.
                VizportalAuthInfo augmentedInfo = new VizportalAuthInfo.Builder()
                        .setInternalServerHost(originalAuthInfo.getInternalServerHost())
                        .setExternalServerHost(originalAuthInfo.getExternalServerHost())
                        .setXsrfToken(originalAuthInfo.getXsrfToken())
                        .setSiteName(originalAuthInfo.getSiteName())
                        .setWorkgroupSessionId(originalAuthInfo.getWorkgroupSessionId())
                        .setSiteLuid(originalAuthInfo.getSiteLuid())
                        .setUserName(originalAuthInfo.getUserName())
                        .setUserId(originalAuthInfo.getUserId())
                        .setRole(originalAuthInfo.getRole())
                        .setIsDataRoleServerAvailable(originalAuthInfo.getIsDataRoleServerAvailable())
                        .setSiteUrlName(originalAuthInfo.getSiteUrlName())
                        .setAccessToken(accessToken)
                        .setRefreshToken(refreshToken)
                        .build();

                return augmentedInfo;
            }
            catch (VizportalIssueRefreshTokenException e) {
                // On a failed issue the caller gets its own auth info back, with whatever tokens
                // it had, and nothing is cached.
                m_logger.error("AccessAndRefreshTokenManager::Failed to issue refresh token, still use original token.");
                return originalAuthInfo;
            }
        }
    }

}
