package com.vallalor.config.source.launchdarkly;

import com.vallalor.core.config.IAppConfig;

import java.net.URI;
import java.util.Arrays;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The web proxy, from the settings "https_proxy" (a URL such as http://user:password@host:3128) and
 * "no_proxy" (comma-separated host names or domain suffixes, "*" for all), or, where the settings
 * have none or there are no settings, from the environment variables of the same names.
 */
public class WebProxyConfiguration {
    static final String HTTPS_PROXY_KEY = "https_proxy";
    static final String NO_PROXY_KEY = "no_proxy";

    @Nullable
    private final String m_noProxy;
    @Nullable
    private final String m_proxyHost;
    private final int m_proxyPort;
    @NotNull
    private final ProxyProtocol m_proxyProtocol;
    @Nullable
    private final String m_proxyUsername;
    @Nullable
    private final String m_proxyPassword;

    public WebProxyConfiguration(@Nullable IAppConfig config) {
        m_noProxy = read(config, NO_PROXY_KEY);
        String proxy = read(config, HTTPS_PROXY_KEY);
        URI uri = proxy == null ? null : URI.create(proxy.contains("://") ? proxy : "http://" + proxy);
        m_proxyHost = uri == null ? null : uri.getHost();
        m_proxyPort = uri == null ? -1 : uri.getPort();
        m_proxyProtocol = uri != null && "https".equalsIgnoreCase(uri.getScheme()) ? ProxyProtocol.HTTPS : ProxyProtocol.HTTP;
        String userInfo = uri == null ? null : uri.getUserInfo();
        int colon = userInfo == null ? -1 : userInfo.indexOf(':');
        m_proxyUsername = colon < 0 ? userInfo : userInfo.substring(0, colon);
        m_proxyPassword = colon < 0 ? null : userInfo.substring(colon + 1);
    }

    @Nullable
    private static String read(@Nullable IAppConfig config, String key) {
        String value = config == null ? null : config.getProperty(key, String.class).orElse(null);
        if (value == null) {
            value = System.getenv(key);
        }
        if (value == null) {
            value = System.getenv(key.toUpperCase(Locale.ROOT));
        }
        return value == null || value.isBlank() ? null : value.trim();
    }

    /**
     * False when the host (or, for a wildcard name like "*.launchdarkly.com", its domain) is in the
     * no_proxy list.
     */
    public boolean shouldUseWebProxy(@NotNull String targetHostName) {
        if (m_noProxy == null) {
            return true;
        }
        String host = bare(targetHostName);
        return Arrays.stream(m_noProxy.split(","))
                .map(String::trim)
                .filter(entry -> !entry.isEmpty())
                .noneMatch(entry -> "*".equals(entry) || host.equals(bare(entry)) || host.endsWith("." + bare(entry)));
    }

    private static String bare(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        if (lower.startsWith("*")) {
            lower = lower.substring(1);
        }
        return lower.startsWith(".") ? lower.substring(1) : lower;
    }

    @Nullable
    public String getNoProxy() {
        return m_noProxy;
    }

    @Nullable
    public String getProxyHost() {
        return m_proxyHost;
    }

    public int getProxyPort() {
        return m_proxyPort;
    }

    @NotNull
    public ProxyProtocol getProxyProtocol() {
        return m_proxyProtocol;
    }

    @Nullable
    public String getProxyUsername() {
        return m_proxyUsername;
    }

    @Nullable
    public String getProxyPassword() {
        return m_proxyPassword;
    }
}
