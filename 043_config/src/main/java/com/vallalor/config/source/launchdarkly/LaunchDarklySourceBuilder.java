package com.vallalor.config.source.launchdarkly;

import com.launchdarkly.sdk.server.Components;
import com.launchdarkly.sdk.server.LDClient;
import com.launchdarkly.sdk.server.LDConfig;
import com.launchdarkly.sdk.server.integrations.HttpConfigurationBuilder;
import com.launchdarkly.sdk.server.integrations.PollingDataSourceBuilder;
import com.launchdarkly.sdk.server.interfaces.LDClientInterface;
import com.vallalor.config.value.converter.BooleanConverter;
import com.vallalor.core.config.IAppConfig;

import java.net.URI;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import javax.net.ssl.SSLSocketFactory;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.VisibleForTesting;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fluent builder for LaunchDarklySource. The LDClient it creates is shared per SDK key across all
 * builder instances through the static ldClients map.
 */
public class LaunchDarklySourceBuilder {
	public static final String APPCONFIG_LD_SDKKEY_KEY = "saas.launchdarkly.sdkkey";
	public static final String APPCONFIG_LD_STREAM_URI_KEY = "saas.launchdarkly.streamuri";
	public static final String APPCONFIG_LD_EVENTS_URI_KEY = "saas.launchdarkly.eventsuri";
	public static final String APPCONFIG_LD_POLLING_URI_KEY = "saas.launchdarkly.pollinguri";
	public static final String APPCONFIG_LD_POLLING_MODE_KEY = "saas.launchdarkly.pollingmode";
	public static final String APPCONFIG_LD_POLLING_INTERVAL_KEY = "saas.launchdarkly.polling_interval";

	public static final String APPCONFIG_VERSION_EXTERNAL_KEY = "version.external";
	public static final String APPCONFIG_VERSION_RSTR_KEY = "version.rstr";

	private static final String LAUNCHDARKLY_DEFAULT_HOSTNAME = "*.launchdarkly.com";
	private static final Logger LOGGER = LoggerFactory.getLogger(LaunchDarklySourceBuilder.class);

	public static final String VALUE_MASK = "***-";

    /**
     * Map of {SDK key: LDClientInterface} that provides a safe way to create LD Client with
     * config. No one other than this builder should modify this static ldClients. From unit test, the map can be cleaned
     * by invoking clearExistingClients() to have a clean status of ldClients.
     *
     */
    @VisibleForTesting
    static Map<String, LDClientInterface> ldClients = new HashMap<>();
    
    /** Guards the creation of new entries in ldClients. */
    private static final Object MUTEX = new Object();

    /**
     * Clear the existing LDClients.<br>
     * <b>NOTE:</b> This is <u>only</u> <b>intended for unit tests</b>.
     */
    @VisibleForTesting
    static void clearExistingClients() {
    	// Close failures are swallowed so that one failing client does not prevent the rest from
    	// being closed and the map from being cleared.
    	ldClients.forEach((sdkKey, ldClient) -> {
			try {
				ldClient.close();
			} catch (Exception e) {
				// close failures are ignored
			}
		});
    	ldClients.clear();
    }

	/* LaunchDarkly client config */
	@Nullable
	private String sdkKey = null;
	@Nullable
	private String podName = null;
	private boolean usePollingMode = false;
	@Nullable
	private URI streamURI = null;
	@Nullable
	private URI pollingURI = null;
	@Nullable
	private URI eventsURI = null;
	@Nullable
	private String proxyHost = null;
	/**
	 * -1 marks the port as unset. Any value of 0 or less is treated as no proxy.
	 */
	private int proxyPort = -1;
	@NotNull
	private ProxyProtocol proxyProtocol = ProxyProtocol.HTTP;
	@Nullable
	private String proxyUser = null;
	@Nullable
	private String proxyPassword = null;
	@Nullable
	private Integer pollingIntervalInSeconds = null;

	@NotNull
	private Map<String, java.lang.Object> customParameters = new HashMap<>();

	@Nullable
	private LDClientInterface ldClient = null;

	@Nullable
	private String externalVersion = null;

	@Nullable
	private String rstrVersion = null;

	@Nullable
	private WebProxyConfiguration webProxyConfiguration = null;

	/**
	 * Holds an instance of {@link LDConfig.Builder} that gets incrementally built up as settings
	 * are applied to the builder's fluent api.
	 */
	@NotNull
	private final LDConfig.Builder ldBuilder;

	/**
	 * Default constructor will configure an instance of LaunchDarklySourceBuilder that has an underlying
	 * 'vanilla' LDConfig.Builder.
	 */
	LaunchDarklySourceBuilder() {
		this(new LDConfig.Builder());
	}

	/**
	 * Instantiate an instance of {@link LaunchDarklySourceBuilder} to construct a {@link LaunchDarklySource}
	 * @param ldBuilder The {@link LDConfig.Builder} instance that will be used to configure the {@link com.launchdarkly.sdk.server.LDConfig}
	 * 					object required to configure the underlying {@link LDClient}.
	 */
	@VisibleForTesting
	LaunchDarklySourceBuilder(@NotNull LDConfig.Builder ldBuilder) {
		this.ldBuilder = ldBuilder;
	}

	/**
	 * Required. Set the sdk key for the integration source.
	 * @param sdkKey sdk key to be used for connecting to LD server.
	 * @return an instance of {@link LaunchDarklySourceBuilder}.
	 */
	public LaunchDarklySourceBuilder withSdkKey(@Nullable String sdkKey) {
		this.sdkKey = sdkKey;
		return this;
	}

	/**
	 * Optional. If provided, the Launch Darkly client instance will be used by the {@link LaunchDarklySource}.
	 * This parameter is mainly intended for testing so the client can be mocked.
	 * <br>
	 * <b>Note:</b> If both the SDK Key and Launch Darkly client are provided, the client will take precedence
	 * and the SDK key will be ignored.
	 *
	 * @param ldClient the client to be used for connecting to LD server.
	 * @return an instance of {@link LaunchDarklySourceBuilder}.
	 */
	public LaunchDarklySourceBuilder withLdClient(@NotNull LDClientInterface ldClient) {
		this.ldClient = ldClient;
		return this;
	}

	@Deprecated
	public LaunchDarklySourceBuilder withSdkKey(@Nullable String sdkKey, @Nullable Map<String, String> settings) {
		if (settings == null || settings.isEmpty()) {
			return this.withSdkKey(sdkKey);
		}
		// Unlike withAppConfig, this sets no web proxy configuration. The SDK key is taken from
		// the argument, not from the settings map.
		return this.withSdkKey(sdkKey)
				.withPollingMode(settings.get(APPCONFIG_LD_POLLING_MODE_KEY))
				.withEventsURI(settings.get(APPCONFIG_LD_EVENTS_URI_KEY))
				.withStreamURI(settings.get(APPCONFIG_LD_STREAM_URI_KEY))
				.withPollingInterval(tryParseInt(settings.get(APPCONFIG_LD_POLLING_INTERVAL_KEY)))
				.withPollingURI(settings.get(APPCONFIG_LD_POLLING_URI_KEY))
				.withExternalVersion(settings.get(APPCONFIG_VERSION_EXTERNAL_KEY))
				.withRstrVersion(settings.get(APPCONFIG_VERSION_RSTR_KEY));
	}

	public LaunchDarklySourceBuilder withAppConfig(@Nullable IAppConfig config) {
		// A null config leaves all earlier settings unchanged.
		if (config == null) {
			return this;
		}

		// Every setter is called even for missing keys. Calling this after individual setters
		// resets those fields to null, or to streaming mode.
		return this.withSdkKey(getOptionalString(config, APPCONFIG_LD_SDKKEY_KEY))
				.withWebProxyConfig(new WebProxyConfiguration(config))
				.withPollingMode(getOptionalString(config, APPCONFIG_LD_POLLING_MODE_KEY))
				.withEventsURI(getOptionalString(config, APPCONFIG_LD_EVENTS_URI_KEY))
				.withStreamURI(getOptionalString(config, APPCONFIG_LD_STREAM_URI_KEY))
				.withPollingURI(getOptionalString(config, APPCONFIG_LD_POLLING_URI_KEY))
				.withPollingInterval(tryParseInt(getOptionalString(config, APPCONFIG_LD_POLLING_INTERVAL_KEY)))
				.withExternalVersion(getOptionalString(config, APPCONFIG_VERSION_EXTERNAL_KEY))
				.withRstrVersion(getOptionalString(config, APPCONFIG_VERSION_RSTR_KEY));
	}

	/**
	 * Optional. Set the streaming URI for the integration source.
	 *
	 * @param streamURI streamURI to be used for streaming mode.
	 * @return an instance of {@link LaunchDarklySourceBuilder}.
	 */
	@NotNull
	public LaunchDarklySourceBuilder withStreamURI(@Nullable String streamURI) {
		// An empty string clears the URI just like null. A malformed string makes URI.create throw
		// IllegalArgumentException.
		return isNotNullOrEmpty(streamURI) ? withStreamURI(URI.create(streamURI)) : withStreamURI((URI) null);
	}

	/**
	 * Optional. Set the streaming URI for the integration source.
	 *
	 * @param streamURI streamURI to be used for streaming mode.
	 * @return an instance of {@link LaunchDarklySourceBuilder}.
	 */
	@NotNull
	public LaunchDarklySourceBuilder withStreamURI(@Nullable URI streamURI) {
		this.streamURI = streamURI;
		return this;
	}

	/**
	 * Optional. Set the events URI for the integration source. If set, events are discarded,
	 * since sending events to custom URLs is not supported.
	 *
	 * @param eventsURI custom events URI.
	 * @return an instance of {@link LaunchDarklySourceBuilder}.
	 */
	@NotNull
	public LaunchDarklySourceBuilder withEventsURI(@Nullable String eventsURI) {
		return isNotNullOrEmpty(eventsURI) ? withEventsURI(URI.create(eventsURI)) : withEventsURI((URI) null);
	}

	/**
	 * Optional. Set the events URI for the integration source. If set, events are discarded,
	 * since sending events to custom URLs is not supported.
	 *
	 * @param eventsURI custom events URI.
	 * @return an instance of {@link LaunchDarklySourceBuilder}.
	 */
	@NotNull
	public LaunchDarklySourceBuilder withEventsURI(@Nullable URI eventsURI) {
		this.eventsURI = eventsURI;
		return this;
	}

	/**
	 * Optional. Set the SDK to use polling mode or streaming mode. Default is streaming mode.
	 *
	 * @param usePollingMode string for polling mode, expected to be convertible by {@link BooleanConverter}.
	 * @return an instance of {@link LaunchDarklySourceBuilder}.
	 */
	@NotNull
	public LaunchDarklySourceBuilder withPollingMode(@Nullable String usePollingMode) {
		// Any value BooleanConverter cannot convert, including null, selects streaming mode rather
		// than failing.
		return BooleanConverter.INSTANCE.canConvert(usePollingMode)
				? withPollingMode(BooleanConverter.INSTANCE.convert(usePollingMode))
				: withPollingMode(false);
	}

	/**
	 * Optional. Set the SDK to use polling mode or streaming mode. Default is streaming mode.
	 *
	 * @param usePollingMode whether to use polling mode; null means streaming mode.
	 * @return an instance of {@link LaunchDarklySourceBuilder}.
	 */
	@NotNull
	public LaunchDarklySourceBuilder withPollingMode(@Nullable Boolean usePollingMode) {
		// null is treated as false, i.e. streaming.
		this.usePollingMode = usePollingMode != null && usePollingMode;
		LOGGER.info("LaunchDarkly SDK is using {} mode.", this.usePollingMode ? "polling" : "streaming");
		return this;
	}

	/**
	 * Optional. Set the polling URI for the integration source.
	 *
	 * @param pollingURI pollingURI to be used for polling mode.
	 * @return an instance of {@link LaunchDarklySourceBuilder}.
	 */
	@NotNull
	public LaunchDarklySourceBuilder withPollingURI(@Nullable String pollingURI) {
		return isNotNullOrEmpty(pollingURI) ? withPollingURI(URI.create(pollingURI)) : withPollingURI((URI) null);
	}

	/**
	 * Optional. Set the polling URI for the integration source.
	 *
	 * @param pollingURI pollingURI to be used for polling mode.
	 * @return an instance of {@link LaunchDarklySourceBuilder}.
	 */
	@NotNull
	public LaunchDarklySourceBuilder withPollingURI(@Nullable URI pollingURI) {
		this.pollingURI = pollingURI;
		return this;
	}

	/**
	 * Optional. Set the polling interval for polling, in seconds.
	 *
	 * @param pollingIntervalInSeconds polling interval, in seconds.
	 * @return an instance of {@link LaunchDarklySourceBuilder}.
	 */
	@NotNull
	public LaunchDarklySourceBuilder withPollingInterval(@Nullable Integer pollingIntervalInSeconds) {
		this.pollingIntervalInSeconds = pollingIntervalInSeconds;
		return this;
	}

	/**
	 * Optional. Whether to use web proxy to connect to LaunchDarkly host.
	 *
	 * @param proxyHost       the proxy host name.
	 * @param proxyPort       the proxy port number.
	 * @return an instance of {@link LaunchDarklySourceBuilder}.
	 */
	@NotNull
	public LaunchDarklySourceBuilder withProxyHostAndPort(@Nullable String proxyHost, int proxyPort) {
		// An invalid pair is ignored silently and any previously set host and port are kept.
		if (proxyHost != null && proxyPort > 0) {
			this.proxyHost = proxyHost;
			this.proxyPort = proxyPort;
		}
		return this;
	}

	/**
	 * Set the user name for authentication with the proxy host.
	 *
	 * @param proxyUser the proxy user name.
	 * @return an instance of {@link LaunchDarklySourceBuilder}.
	 */
	@NotNull
	public LaunchDarklySourceBuilder withProxyUser(@Nullable String proxyUser) {
		this.proxyUser = proxyUser;
		return this;
	}

	/**
	 * Set the password for authentication with the proxy host.
	 *
	 * @param proxyPassword the proxy password.
	 * @return an instance of {@link LaunchDarklySourceBuilder}.
	 */
	@NotNull
	public LaunchDarklySourceBuilder withProxyPassword(@Nullable String proxyPassword) {
		this.proxyPassword = proxyPassword;
		return this;
	}

	/**
	 * Define the protocol for proxy, HTTP or HTTPS.
	 *
	 * @param proxyProtocol the proxy protocol.
	 * @return an instance of {@link LaunchDarklySourceBuilder}.
	 */
	@NotNull
	public LaunchDarklySourceBuilder withProxyProtocol(@NotNull ProxyProtocol proxyProtocol) {
		this.proxyProtocol = proxyProtocol;
		return this;
	}

	@NotNull
	public LaunchDarklySourceBuilder withWebProxyConfig(@Nullable WebProxyConfiguration config) {
		this.webProxyConfiguration = config;
		return this;
	}

	/**
	 * Set the pod name for identifying the pod that this source runs on.
	 *
	 * @param podName string for pod name.
	 * @return an instance of {@link LaunchDarklySourceBuilder}.
	 */
	public LaunchDarklySourceBuilder withPodName(String podName) {
		this.podName = podName;
		return this;
	}

	/**
	 * Set the external version. It is added to the custom parameters as "tab.version.external"
	 * unless that parameter is already present.
	 * @param versionExternal version of the external.
	 * @return an instance of {@link LaunchDarklySourceBuilder}.
	 */
	public LaunchDarklySourceBuilder withExternalVersion(@Nullable String versionExternal) {
		this.externalVersion = versionExternal;
		return this;
	}

	/**
	 * Set the RSTR version. It is added to the custom parameters as "tab.version.rstr"
	 * unless that parameter is already present.
	 * @param versionRstr version of the rstr.
	 * @return an instance of {@link LaunchDarklySourceBuilder}.
	 */
	public LaunchDarklySourceBuilder withRstrVersion(@Nullable String versionRstr) {
		this.rstrVersion = versionRstr;
		return this;
	}

	/**
	 * Optional. Replace the custom parameters, which will be used by Launch Darkly.
	 *
	 * @param customParams the key:value map for custom parameters.
	 * @return an instance of {@link LaunchDarklySourceBuilder}.
	 */
	public LaunchDarklySourceBuilder withCustomParameters(Map<String, java.lang.Object> customParams) {
		// null is ignored. The map is copied so that build()'s putIfAbsent never alters the
		// caller's map.
		if (customParams != null) {
			this.customParameters = new HashMap<>(customParams);
		}
		return this;
	}

	/**
	 * Build the LaunchDarklySource based on the integration key and configuration.
	 * <br><br>
	 * If the integration key does not match an existing LDClient, a new LDClient will be created.
	 * Note: If a client with the same integration key has already been created by the builder,
	 * it will be directly returned instead of creating a new one.
	 *
	 * @return The {@link LaunchDarklySource} instance that is backed by Launch Darkly.
	 */
	public LaunchDarklySource build() {
		// Version parameters are added at build time with putIfAbsent. An explicit
		// "tab.version.external" or "tab.version.rstr" in the custom parameters wins, and calling
		// withCustomParameters after the version setters does not drop them.
		if (externalVersion != null) {
			LOGGER.info("Config Source is using version.external: {} ", externalVersion);
			customParameters.putIfAbsent("tab.version.external", externalVersion);
		}
		if (rstrVersion != null) {
			LOGGER.info("Config Source is using version.rstr: {}", rstrVersion);
			customParameters.putIfAbsent("tab.version.rstr", rstrVersion);
		}
		// An injected client takes precedence over everything else. The SDK key, data source,
		// events and proxy settings are never used, so a mocked client needs no key.
		if (ldClient != null) {
			LOGGER.info("Using the provided LDClient instead of the SDK Key.");
			return new LaunchDarklySource(ldClient, this.podName, customParameters);
		}
		// Whitespace-only keys are rejected too, e.g. "   " fails the trim check.
		if (sdkKey == null || sdkKey.trim().isEmpty()) {
			throw new IllegalArgumentException("Cannot create a Launch Darkly client with a null or blank integration key.");
		}

		if (usePollingMode) {
			PollingDataSourceBuilder pollingDataSourceBuilder = Components.pollingDataSource();

			if (pollingURI != null) {
				LOGGER.info("polling datasource changes to new base URI: {}", pollingURI);
				pollingDataSourceBuilder.baseURI(pollingURI);
			} else {
				LOGGER.info("polling datasource uses default base URI.");
			}

			if (pollingIntervalInSeconds != null) {
				LOGGER.info("SDK polling interval is set to {} seconds.", pollingIntervalInSeconds);
				// The value is passed through as is, with no range check here, so 0 or a negative
				// number reaches the SDK unchanged.
				pollingDataSourceBuilder.pollInterval(Duration.ofSeconds(pollingIntervalInSeconds));
			} else {
				LOGGER.info("SDK uses default polling interval.");
			}

			ldBuilder.dataSource(pollingDataSourceBuilder);
			LOGGER.info("Initialized polling datasource.");
		} else {
			// With no stream URI, ldBuilder keeps its default data source, which is streaming.
			if (streamURI != null) {
				ldBuilder.dataSource(Components.streamingDataSource().baseURI(streamURI));
				LOGGER.info("streaming datasource changes to new base URI: {}.", streamURI);
			} else {
				LOGGER.info("streaming datasource uses default base URI.");
			}
			LOGGER.info("Initialized streaming datasource.");
		}

		// Only the presence of an events URI matters. The URI itself is never passed to the SDK;
		// events are switched off entirely instead.
		if (eventsURI != null) {
			LOGGER.info("events datasource changes to new base URI: {}.", eventsURI);
			ldBuilder.events(Components.noEvents());
			LOGGER.info("Sending events to custom URLs is not supported. The event will be discarded.");
		} else {
			LOGGER.info("events datasource uses default base URI.");
		}

		// Must come after the data source branch, because the target host used for the no_proxy
		// check depends on usePollingMode and the URI chosen there.
		setupHttpsProxy();

		// Must run after data source, events and proxy setup, because ldBuilder.build() captures
		// everything applied to ldBuilder so far.
		return new LaunchDarklySource(getOrCreateClient(sdkKey, ldBuilder.build()), this.podName, customParameters);
	}

	private void setupHttpsProxy() {
		if (webProxyConfiguration == null) {
			webProxyConfiguration = new WebProxyConfiguration(null);
		}
		String targetHostName = getTargetHostName();
		// The no_proxy match overrides everything, including a proxy host and port set explicitly
		// through withProxyHostAndPort.
		if (!webProxyConfiguration.shouldUseWebProxy(targetHostName)) {
			LOGGER.info("Web proxy is ignored because target host: '{}' is in no_proxy list: '{}'", targetHostName, webProxyConfiguration.getNoProxy());
			return;
		}
		// Explicit host and port win. Only when they are missing are protocol, user and password
		// also taken from the web proxy config, replacing any values set earlier.
		if (proxyHost == null || proxyPort <= 0) {
			withProxyHostAndPort(webProxyConfiguration.getProxyHost(), webProxyConfiguration.getProxyPort())
					.withProxyProtocol(webProxyConfiguration.getProxyProtocol())
					.withProxyUser(webProxyConfiguration.getProxyUsername())
					.withProxyPassword(webProxyConfiguration.getProxyPassword());
		}
		// Checked again because the web proxy config may supply no usable host or port.
		// withProxyHostAndPort ignores a null host or a port of 0 or less.
		if (proxyHost != null && proxyPort > 0) {
			HttpConfigurationBuilder httpConfigurationBuilder = Components.httpConfiguration();
			httpConfigurationBuilder.proxyHostAndPort(proxyHost, proxyPort);
			LOGGER.info("SDK connects to LaunchDarkly through web proxy: {}:{}.", proxyHost, proxyPort);
			if (proxyProtocol == ProxyProtocol.HTTPS) {
				httpConfigurationBuilder.socketFactory(SSLSocketFactory.getDefault());
				LOGGER.info("SDK connects to web proxy using https protocol.");
			}
			// Proxy authentication is added only when both user and password are non-null. One
			// without the other is ignored.
			if (proxyUser != null && proxyPassword != null) {
				httpConfigurationBuilder.proxyAuth(Components.httpBasicAuthentication(proxyUser, proxyPassword));
				LOGGER.info("SDK connects to LaunchDarkly through web proxy with authentication {}:xxx.", proxyUser);
			}
			ldBuilder.http(httpConfigurationBuilder);
			LOGGER.info("Initialized LaunchDarkly connection through web proxy.");
		} else {
			LOGGER.info("SDK connects to LaunchDarkly directly.");
		}
	}

	@NotNull
	private String getTargetHostName() {
		if (usePollingMode) {
			// With no custom URI, the wildcard default host name is what gets matched against the
			// no_proxy list.
			return pollingURI == null ? LAUNCHDARKLY_DEFAULT_HOSTNAME : pollingURI.getHost();
		} else {
			return streamURI == null ? LAUNCHDARKLY_DEFAULT_HOSTNAME : streamURI.getHost();
		}
	}

    /**
     * Given the specified SDK Key and {@link LDConfig}, create, or
     * get an existing client, for the SDK Key.
     *
     * This is "safer" than using the {@link LDClient#LDClient(String sdkKey, LDConfig config)}
     * constructor since it guarantees that only one {@link LDClient} instance is created
     * per SDK key. The ldClients map holds the created clients by their SDK key.
     *
     * This method basically ensures that a new {@link LDClient} is created only when
     * no client exists yet for the SDK key.
     *
     *
     * @param sdkKey the SDK Key that will be used to connect.
     * @param config the LD Config we'd like to apply if we create a new client.
     * @return the client for the SDK key, or null if the SDK key or config is null.
     */
    @VisibleForTesting
    LDClientInterface getOrCreateClient(String sdkKey, LDConfig config) {
    	// Returns null instead of throwing. build() only reaches this call after rejecting a null
    	// or blank key.
    	if(sdkKey == null || config == null) {
    		return null;
    	}

    	// Once a client exists for a key, the config passed in is ignored. A later build with the
    	// same SDK key but different polling, URI or proxy settings gets the first client
    	// unchanged.
    	if (!ldClients.containsKey(sdkKey)) {
			synchronized (MUTEX) {
				// Checked again under the lock because another thread may have created the client
				// between the first check and acquiring MUTEX. Without this, two LDClient
				// instances could be opened for one key.
				if (!ldClients.containsKey(sdkKey)) {
					// The map is copied and swapped, never changed in place, because the
					// containsKey check above and the get below read it without holding MUTEX. A
					// reader then sees either the old map or the complete new one, never a HashMap
					// in the middle of a put.
					Map<String, LDClientInterface> clientCopy = new HashMap<>(ldClients);
					final String maskedSdkKey = getMaskedSdkKey(sdkKey);
					LOGGER.info("There is no client registered for the SDK Key '{}'. A new client will be created.", maskedSdkKey);
					clientCopy.put(sdkKey, new LDClient(sdkKey, config));
					ldClients = clientCopy;
				}
			} // end synchronized
		}

        return ldClients.get(sdkKey);
    }

	@VisibleForTesting
	@NotNull static String getMaskedSdkKey(@Nullable String sdkKey) {
		if (sdkKey == null) {
			return "";
		}
		// Keys shorter than 8 characters or blank keys are returned unmasked.
		if (sdkKey.length() < 8 || sdkKey.trim().isEmpty()) {
			return sdkKey;
		}
		// Keeps the first and last 4 characters, e.g. "0123456789ab" becomes "0123***-89ab".
		return sdkKey.substring(0, 4) + VALUE_MASK + sdkKey.substring(sdkKey.length() - 4);
	}

	@Nullable
	private static String getOptionalString(@NotNull IAppConfig config, @NotNull String key) {
		// A missing key is logged and mapped to null. The setter then clears any value set
		// earlier.
		Optional<String> property = config.getProperty(key, String.class);
		if (property.isEmpty()) {
			LOGGER.info("Property with key '{}' was not found", key);
			return null;
		}
		return property.get();
	}

	private static boolean isNotNullOrEmpty(@Nullable String str) {
		return str != null && !str.isEmpty();
	}

	/**
	 * Integer.parseInt does not trim, so "30" gives 30, while " 30" and "30s" both give null,
	 * which leaves the SDK default interval.
	 */
	private static Integer tryParseInt(@Nullable String str) {
		if (str == null) {
			return null;
		}

		try {
			return Integer.parseInt(str);
		} catch (NumberFormatException e) {
			// Swallow the exception, the caller is expected to check for null
		}
		return null;
	}
}
