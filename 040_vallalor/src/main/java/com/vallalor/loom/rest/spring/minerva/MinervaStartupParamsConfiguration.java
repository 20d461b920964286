/*
 * Builds the MinervaStartupParams bean that tells the Minerva client how to reach or launch its
 * process, choosing one of three factory methods by Spring condition: the builder, conductor and
 * flow-editor variants. Each variant fills the same mutable params object through shared helpers,
 * and later writes to serverParameters replace earlier ones under the same key, so the order of
 * helper calls decides which value wins. Values come from MinervaConfig, static FeatureFlags
 * lookups and the Spring Environment. The language field is filled in init and read only when a
 * locally started process is configured.
 */
package com.vallalor.loom.rest.spring.minerva;

import com.vallalor.featureflag.IFeatureFlagService;
import com.vallalor.grpc.interceptors.authentication.SecurityHelper;
import com.vallalor.loom.common.FeatureFlags;
import com.vallalor.loom.common.HyperRepository;
import com.vallalor.loom.common.MaestroRepository;
import com.vallalor.loom.common.MinervaHyperServiceConfig;
import com.vallalor.loom.common.telemetry.LoomTelemetryEnablement;
import com.vallalor.loom.nativeapi.ConnectivityFeatureFlags;
import com.vallalor.loom.nativeapi.LoomNativeEnvironment;
import com.vallalor.loom.rest.spring.MaestroAppConfigurationProperties;
import com.elverel.minerva.lifecycle.MinervaStartupParams;
import com.elverel.minerva.redis.MinervaRedisConfig;

import jakarta.annotation.PostConstruct;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.system.ApplicationPid;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Conditional;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.AbstractEnvironment;
import org.springframework.core.env.EnumerablePropertySource;
import org.springframework.core.env.Environment;
import org.springframework.core.env.MutablePropertySources;

/**
 * MinervaStartupParamsConfiguration will construct the params used to configure minerva based on the environment.
 */

@Configuration
@SuppressWarnings("PMD.ExcessiveImports")
public class MinervaStartupParamsConfiguration {

    private static final Logger log = LoggerFactory.getLogger(MinervaStartupParamsConfiguration.class);

    private static final String DEFAULT_WORKING_DIR = ".";
    private static final String TAB_TCP_LOCALHOST_URL = "tab.tcp://localhost:%s";

    /**
     * Generated once when the class is loaded, so every locally started process configured by this
     * JVM receives the same token through minerva.service_authentication.token.
     */
    private static final String AUTHENTICATION_TOKEN = UUID.randomUUID().toString();

    /**
     * Read in two places: it gates applyWholesaleConfigPassthrough, and it makes
     * createAdditionalStartupParams skip pass-through keys whose value is empty.
     */
    private static final String CONFIG_PASSTHROUGH_FLAG = "prep_flowminerva_configpassthrough";

    private final SecurityHelper securityHelper;
    private final Environment env;
    private final MinervaConfig minervaConfig;
    private final LoomTelemetryEnablement telemetryEnablement;
    /**
     * Not final because it is assigned in init after construction; it stays null until then.
     */
    private String language;
    private final MaestroAppConfigurationProperties appConfigurationProperties;

    public MinervaStartupParamsConfiguration(
            SecurityHelper securityHelper,
            Environment env,
            LoomTelemetryEnablement telemetryEnablement,
            MaestroAppConfigurationProperties appConfigurationProperties,
            MinervaConfig minervaConfig) {
        this.securityHelper = securityHelper;
        this.env = env;
        this.telemetryEnablement = telemetryEnablement;
        this.minervaConfig = minervaConfig;
        this.appConfigurationProperties = appConfigurationProperties;
    }

    /**
     * Resolves the startup language from the app settings once the properties have been injected.
     */
    @PostConstruct
    public void init() {
        // Spring calls this after constructor injection, and the language it stores is later
        // written as minerva.user.language by the local-start helper.
        language = appConfigurationProperties.getAppSettings().getTextLocale();
    }

    /**
     * Configures Minerva from the Loom Builder process with a local Hyper spawned class.
     */
    @Bean
    @Conditional(BuilderMinervaCondition.class)
    public MinervaStartupParams builderMinervaStartupParams(IFeatureFlagService featureFlagService)
            throws IOException {
        // Helper order matters: local-start settings go first, then the shared channel and gRPC
        // limits, then the builder-only Hyper settings below, which replace any earlier value
        // under the same key.
        MinervaStartupParams startupParams = new MinervaStartupParams();
        applyCommonParametersWhenStartingTabMinerva(startupParams);
        applyCommonMinervaParams(startupParams);

        startupParams.spawnHyper = true;
        // Named pipes are turned on exactly when the repository is not set to TCP, so useTcp()
        // true gives "false" and useTcp() false gives "true".
        startupParams.serverParameters.put(
                "features.Hyper_TDEUseNamedPipes", (HyperRepository.useTcp()) ? "false" : "true");
        // Any existing local database file is removed before the spawned Hyper is pointed at that
        // path; if the delete fails, the IOException leaves this bean method and bean creation
        // fails.
        Path dbFile = Paths.get(LoomNativeEnvironment.getLocalDatabasePath()).toAbsolutePath();
        if (Files.exists(dbFile)) {
            log.info("Attempting to delete database file {}", LoomNativeEnvironment.getLocalDatabasePath());
            Files.delete(dbFile);
        }
        startupParams.serverParameters.put("hyper.database_dir", LoomNativeEnvironment.getLocalDatabasePath());
        startupParams.serverParameters.put("minerva.desktop.repository.dir", MaestroRepository.getLocation());

        return startupParams;
    }

    @Bean
    @Conditional(ConductorMinervaCondition.class)
    public MinervaStartupParams conductorMinervaStartupParams(
            IFeatureFlagService featureFlagService,
            @org.springframework.beans.factory.annotation.Value("${minerva.useContainerizedSidecar:false}")
                    boolean useContainerizedSidecar,
            @org.springframework.beans.factory.annotation.Value("${worker0.minerva_0.port:-1}")
                    int minervaSidecarPort) {
        // initialize must run before the isEnabledForFlowOrchestrator check, and
        // createAdditionalStartupParams reads the same check later during this call.
        MinervaHyperServiceConfig.initialize();
        boolean hasEnabled = MinervaHyperServiceConfig.isEnabledForFlowOrchestrator();
        log.info("MinervaAsAService: useMinervaHyperService at startup = {}", hasEnabled);
        MinervaStartupParams startupParams = new MinervaStartupParams();

        // Containerized sidecar mode: when useMinervaHyperService is enabled together
        // with the sidecar flag, connect to the sidecar on the port from worker0.minerva_0.port
        // instead of spawning Minerva.
        if (hasEnabled && useContainerizedSidecar) {
            // The port defaults to -1 through the @Value placeholder, so sidecar mode with no
            // rendered port fails startup at once instead of connecting to an invalid port.
            if (minervaSidecarPort <= 0) {
                throw new IllegalStateException(
                        "minerva.useContainerizedSidecar=true but worker0.minerva_0.port is not configured. "
                                + "The helm chart must render this property when sidecar mode is enabled.");
            }

            // Sidecar mode skips the local-start helper entirely, so none of the native_api,
            // licensing, token or pass-through settings are sent, and the method returns before
            // the feature-flag block below.
            applyCommonMinervaParamsWhenUsingTableauGrpc(startupParams);
            applyCommonMinervaParams(startupParams);

            log.info("Conductor connecting to containerized Minerva sidecar at {}:{}",
                    minervaConfig.getMinervaSidecarHost(), minervaSidecarPort);
            // Minerva is not spawned here; host and port point at the sidecar instead.
            startupParams.spawnMinerva = false;
            startupParams.host = minervaConfig.getMinervaSidecarHost();
            startupParams.port = minervaSidecarPort;
            startupParams.serverParameters.put(
                    "minerva.service_name",
                    minervaConfig.getMinervaSidecarServiceName()
            );
            startupParams.serverParameters.put(
                    "security.client.minerva.encrypted_channel_disabled",
                    String.valueOf(minervaConfig.isMinervaSidecarEncryptedChannelDisabled())
            );
            return startupParams;
        }

        // In the non-sidecar path, all three helpers run in this order before the
        // conductor-specific keys, so the keys written after this point override anything the
        // helpers or the environment pass-through put under the same name.
        applyCommonParametersWhenStartingTabMinerva(startupParams);
        applyCommonMinervaParamsWhenUsingTableauGrpc(startupParams);
        applyCommonMinervaParams(startupParams);

        // With the hyper service enabled, only the useMinervaHyperService marker is sent and no
        // hyper.url or credentials; createAdditionalStartupParams has already added the
        // hyper_standalone settings and use_local_hyper=false.
        if (hasEnabled) {
            // -- no Hyper URL is passed here; it is resolved from the maestro-changed configuration
            log.info("MinervaAsAService: no need to pass Hyper URL from maestro-changed");
            startupParams.serverParameters.put("useMinervaHyperService", "true");
        } else {
            // Otherwise Minerva connects to a Hyper on localhost at the configured port and
            // receives the init user and password from MinervaConfig.
            String hyperUrl = String.format(TAB_TCP_LOCALHOST_URL, minervaConfig.getHyperPort());
            log.info("Connecting to remote hyper instance at {}", hyperUrl);
            startupParams.serverParameters.put("hyper.url", hyperUrl);
            startupParams.serverParameters.put("hyper.connection.init_user", minervaConfig.getHyperUser());
            startupParams.serverParameters.put("hyper.connection.init_password", minervaConfig.getHyperPassword());
            startupParams.serverParameters.put(
                    "hyper.exe_path", Paths.get(minervaConfig.getServerBinPath(), "dummy", "dummy").toString());
        }

        // These flags are written after putAll of the additional params, so a loom.nativeFeature
        // property with the same name is overridden by the FeatureFlags value.
        startupParams.serverParameters.put("minerva.flowprocessor.repository.dir", MaestroRepository.getLocation());
        addFeatureFlagToStartupParams("SingleUseRefreshToken", startupParams);
        addFeatureFlagToStartupParams("BoxOAuthServiceOnServer", startupParams);
        addFeatureFlagToStartupParams("FlowMinerva_SupportBridgeResolutionOAuth", startupParams);
        addFeatureFlagToStartupParams("EnableRQSV2Windows", startupParams);
        addFeatureFlagToStartupParams("Hyper_UseImportDatabaseFromS3", startupParams);
        addFeatureFlagToStartupParams("RQSHandleRASUnavailableAndSkipIpRetry", startupParams);
        addFeatureFlagToStartupParams("BridgeLQRetryImprovement", startupParams);

        // -- log the conductor bridge status
        log.info(String.format("conductor-bridge-configuration-passthrough: FlowMinerva_SupportBridgeResolution %s | " +
                       "FlowMinerva_SupportBridgeResolutionOAuth %s | isBridgeInHyperforce %s",
                Boolean.toString(FeatureFlags.isFeatureFlagEnabled("FlowMinerva_SupportBridgeResolution")),
                Boolean.toString(FeatureFlags.isFeatureFlagEnabled("FlowMinerva_SupportBridgeResolutionOAuth")),
                minervaConfig.isBridgeInHyperforce()));



        // With the codegen flag on, every connectivity flag is forwarded; with it off, only the
        // filtered rollback subset is forwarded and the rest are never written.
        if (FeatureFlags.isFeatureFlagEnabled("PrepConductorCodegenConnectivityFlags")) {
            addFeatureFlagsSetToStartupParams(ConnectivityFeatureFlags.getAllFlags(), startupParams);
        } else {
            // Only forward the driver rollback flags
            Set<String> rollbackFlags = ConnectivityFeatureFlags.getAllFlags().stream()
                    .filter(flagName -> {
                        // A name is kept when it is one of the two exact names or ends with
                        // "DriverRollback", so "FooDriverRollback" passes and "FooDriver" does
                        // not.
                        return flagName.equals("KeepUsing25ClouderaDriver") ||
                               flagName.equals("RedshiftDriverFallbackV1") ||
                               flagName.endsWith("DriverRollback");
                    }).collect(Collectors.toSet());
            addFeatureFlagsSetToStartupParams(rollbackFlags, startupParams);
        }

        return startupParams;
    }

    /**
     * Configures Minerva from the Loom FlowEditorService process, connecting to an external Minerva instance.
     */
    @Bean
    @Conditional(FlowEditorMinervaCondition.class)
    public MinervaStartupParams floweditorMinervaStartupParams(MinervaRedisConfig minervaRedisConfig) {
        // No local-start helper runs here, so the params only target an external host and port,
        // with the gRPC helper auth and the shared channel settings.
        MinervaStartupParams startupParams = new MinervaStartupParams();
        applyCommonMinervaParamsWhenUsingTableauGrpc(startupParams);
        applyCommonMinervaParams(startupParams);

        // Host and port come straight from MinervaConfig, and the same host is also sent as the
        // service name.
        startupParams.host = minervaConfig.getExternalTabMinervaHost();
        startupParams.port = minervaConfig.getExternalTabMinervaPort();
        startupParams.serverParameters.put(
                "security.client.flowminerva.encrypted_channel_disabled",
                String.valueOf(minervaConfig.isFlowminervaEncryptedChannelDisabled()));
        startupParams.serverParameters.put("minerva.service_name", minervaConfig.getExternalTabMinervaHost());
        // Both the feature flag and the config switch must be true; when this branch runs, the
        // value written is always "true".
        if (FeatureFlags.isFeatureFlagEnabled("Minerva_UseHeaderBasedSessionAffinity")
                && minervaConfig.isMinervaUseHeaderBasedSessionAffinity()) {
            log.info("Header based session affinity is enabled for flow-minerva, configuring Redis session header store");
            startupParams.serverParameters.put("minerva.use_header_based_session_affinity",
                    Boolean.toString(minervaConfig.isMinervaUseHeaderBasedSessionAffinity()));
            // Redis config is attached only in this branch, so without session affinity
            // redisConfig keeps whatever default MinervaStartupParams gives it.
            startupParams.redisConfig = minervaRedisConfig;
        } else {
            log.info("Header based session affinity is disabled for flow-minerva");
        }

        return startupParams;
    }

    /**
     * Fills every setting needed when this process launches Minerva itself; it is used by the
     * builder and by the non-sidecar conductor path. It ends with the environment pass-through so
     * that pass-through can see every key already set.
     */
    private void applyCommonParametersWhenStartingTabMinerva(MinervaStartupParams startupParams) {
        log.info("Minerva client will use language {}", language);
        log.info("Minerva client will use port: {}", minervaConfig.getSrmPort());
        startupParams.spawnMinerva = true;
        // The port is stored in MinervaConfig as text; a non-numeric value throws
        // NumberFormatException here and fails bean creation.
        startupParams.port = Integer.parseInt(minervaConfig.getTabMinervaPort());
        startupParams.startupRetrySleepIntervalMs = minervaConfig.getTabMinervaPortPollIntervalMs();
        startupParams.portFileRetryLimit = minervaConfig.getTabMinervaPortPollRetryCount();

        startupParams.serverParameters.put(
                "native_api.check_interval_seconds", minervaConfig.getSrmCheckIntervalSeconds());
        startupParams.serverParameters.put("native_api.resource_manager_port", minervaConfig.getSrmPort());
        startupParams.serverParameters.put("native_api.cpu_limit_percentage", minervaConfig.getSrmCpuLimitPercentage());
        startupParams.serverParameters.put(
                "native_api.cpu_limit_max_duration_minutes", minervaConfig.getSrmCpuLimitMaxDurationMinutes());
        startupParams.serverParameters.put(
                "native_api.memory_limit_per_process_gb", minervaConfig.getSrmMemoryLimitPerProcessGb());
        startupParams.serverParameters.put(
                "native_api.memory_limit_all_processes_gb", minervaConfig.getSrmMemoryLimitAllProcessesGb());
        startupParams.serverParameters.put("native_api.logging_multiple", minervaConfig.getSrmLoggingMultiple());
        startupParams.serverParameters.put("native_api.initial_delay_seconds", minervaConfig.getSrmInitialDelaySeconds());
        startupParams.serverParameters.put(
                "native_api.cpu_limit_enabled", Boolean.toString(minervaConfig.isSrmCpuLimitEnabled()));
        startupParams.serverParameters.put(
                "native_api.cpu_limit_write_mini_dump", Boolean.toString(minervaConfig.isSrmCpuLimitWriteMiniDump()));
        startupParams.serverParameters.put(
                "native_api.memory_limit_enabled", Boolean.toString(minervaConfig.isSrmMemoryLimitEnabled()));
        startupParams.serverParameters.put(
                "native_api.memory_limit_write_mini_dump",
                Boolean.toString(minervaConfig.isSrmMemoryLimitWriteMiniDump()));
        startupParams.serverParameters.put(
                "native_api.memory_limit_enable_full_dump",
                Boolean.toString(minervaConfig.isSrmMemoryLimitEnableFullDump()));

        // Set the working directory explicitly
        startupParams.serverParameters.put("minerva.default.working.dir", DEFAULT_WORKING_DIR);
        startupParams.serverParameters.put("minerva.user.language", language);

        // Set server repository language
        startupParams.serverParameters.put("minerva.repository.language", MaestroRepository.getRepositoryLanguage());

        startupParams.serverParameters.put("service.crashdump.dir", minervaConfig.getCrashdumpPath());
        startupParams.serverParameters.put("service.crashdump.temp.dir", minervaConfig.getCrashdumpTempPath());
        startupParams.serverParameters.put("process_type", minervaConfig.getProcessType());
        startupParams.serverParameters.put("flowprocessor.log.dir", minervaConfig.getFlowprocessorLogDir());
        startupParams.serverParameters.put("checklicense.app", minervaConfig.getCheckLicenseApp());
        startupParams.serverParameters.put("licensing.file", minervaConfig.getLicensingFile());
        startupParams.serverParameters.put("licensing.app.lmreread", minervaConfig.getLicensingAppLmreread());
        startupParams.serverParameters.put("service.app.mode", minervaConfig.getServiceAppMode());
        startupParams.serverParameters.put("native_api.logid", minervaConfig.getNativeApiLogId());
        startupParams.serverParameters.put(
                "flowprocessor.native_api.log.detail", minervaConfig.getNativeApiLogDetail());
        startupParams.serverParameters.put(
                "flowprocessor.native_api.log.level", minervaConfig.getNativeApiLogLevel());
        startupParams.serverParameters.put("log.rotate", minervaConfig.getLogRotate());
        startupParams.serverParameters.put("log.rotate_interval", minervaConfig.getLogRotateInterval());
        startupParams.serverParameters.put(
                "native_api.protocolserver.exe_path", minervaConfig.getProtocolServerExePath());
        startupParams.serverParameters.put("saas.enabled", Boolean.toString(minervaConfig.isSaas()));
        startupParams.serverParameters.put(
                "native_api.datasource_runas_principal", minervaConfig.getDataSourceRunAsPrincipal());
        startupParams.serverParameters.put(
                "native_api.datasource_runas_keytab_path", minervaConfig.getDataSourceRunAsKeytabPath());
        startupParams.serverParameters.put("log.truncate_size_mb", minervaConfig.getLogTruncateSizeMB());
        startupParams.serverParameters.put("UseJdbc", minervaConfig.getUseJdbc());
        startupParams.serverParameters.put("JdbcServerDebug", Boolean.toString(minervaConfig.isJdbcServerDebug()));
        // OAuthService is always sent as enabled, regardless of configuration.
        startupParams.serverParameters.put("features.OAuthService", "true");
        startupParams.serverParameters.put("features.RunAsAuthLinux", Boolean.toString(minervaConfig.isRunAsAuthLinux()));
        startupParams.serverParameters.put("features.Minerva_GetLatestAccessToken", String.valueOf(minervaConfig.isGetLatestAccessTokenEnabled()));
        startupParams.serverParameters.put("features.PrepPerfRecordingGRPCService", String.valueOf(minervaConfig.isEnableMaestroPerfRecording()));
        startupParams.serverParameters.put("features.MaestroFlowEditingServerV1", String.valueOf(minervaConfig.isMaestroFlowEditingServerV1()));

        // Each of these calls writes features.<name> with the current FeatureFlags value, true or
        // false, so the key is always present.
        addFeatureFlagToStartupParams("QueryPipeline_DedupeTempTables", startupParams);
        addFeatureFlagToStartupParams("FlowMinerva_SupportBridgeResolution", startupParams);

        addFeatureFlagToStartupParams("inDatabaseProcessingEnabled", startupParams);
        addFeatureFlagToStartupParams("EnablePrivateConnect", startupParams);

        // The current JVM's process id is sent as minerva.parent_pid.
        ApplicationPid pid = new ApplicationPid();
        startupParams.serverParameters.put("minerva.parent_pid", pid.toString());
        startupParams.serverParameters.put("minerva.service_authentication.token", AUTHENTICATION_TOKEN);
        // The config holds a disable switch, so the value is inverted: disable=true sends "false".
        startupParams.serverParameters.put(
                "minerva.encryption.enable", minervaConfig.isTabMinervaDisableEncryption() ? "false" : "true");
        startupParams.serverParameters.put(
                "AllowGrpcSecretOff", String.valueOf(minervaConfig.isAllowGrpcSecretOff()));

        // One telemetry decision feeds two keys, so they cannot disagree.
        String telemetryEnabled = String.valueOf(telemetryEnablement.isTelemetryEnabled());
        startupParams.serverParameters.put("minerva.telemetry.enabled", telemetryEnabled);
        startupParams.serverParameters.put("appoption.ProductUsageTelemetryEnabled", telemetryEnabled);

        startupParams.serverParameters.put("minerva.modularDialogUsingAdapter", "true");

        // putAll overwrites any key already set above that the environment also supplies, such as
        // a features.* entry from loom.nativeFeature; the flowminerva encryption key and
        // local_domain dir are written after it, so they cannot be overridden this way.
        startupParams.serverParameters.putAll(createAdditionalStartupParams());

        // Always disable the flowminerva channel encryption for a locally started Minerva.
        startupParams.serverParameters.put(
                "security.client.flowminerva.encrypted_channel_disabled", "true");

        startupParams.serverParameters.put(
                "native_api.local_domain.dir", minervaConfig.getLocalDomainDir());

        // Must run last: its native_api forwarding uses putIfAbsent and only adds keys that
        // nothing above has already set.
        applyWholesaleConfigPassthrough(startupParams);
    }

    /**
     * Forwards whole groups of environment properties under their full names, but only when the
     * pass-through flag is on; with the flag off nothing changes.
     */
    private void applyWholesaleConfigPassthrough(MinervaStartupParams startupParams) {
        if (!FeatureFlags.isFeatureFlagEnabled(CONFIG_PASSTHROUGH_FLAG)) {
            return;
        }

        // native_api properties fill only the gaps, so an explicitly set native_api value from
        // MinervaConfig or the pass-through list is kept.
        forwardNamespace(
                startupParams,
                lookupPropsWithPrefix("native_api."),
                "native_api",
                /* override= */ false);

        // Both prefixes are collected into one map under their full property names, so they never
        // collide with each other. They are forwarded with override on, replacing any earlier
        // value.
        Map<String, String> launchDarklyProps = lookupPropsWithPrefix("saas.launchdarkly.");
        launchDarklyProps.putAll(lookupPropsWithPrefix("launchdarkly."));
        forwardNamespace(startupParams, launchDarklyProps, "launchdarkly", /* override= */ true);
    }

    /**
     * Copies each property into serverParameters and logs one of three outcomes: new key, earlier
     * value replaced (override on), or earlier value kept (override off).
     */
    private void forwardNamespace(
            MinervaStartupParams startupParams,
            Map<String, String> props,
            String namespace,
            boolean override) {
        props.forEach(
                (name, value) -> {
                    // Both put and putIfAbsent return the earlier mapping, so previous is null
                    // exactly when the key had no value before; in that case the entry was added
                    // either way.
                    String previous =
                            override
                                    ? startupParams.serverParameters.put(name, value)
                                    : startupParams.serverParameters.putIfAbsent(name, value);
                    if (previous == null) {
                        log.info("Applying {} config {}", namespace, name);
                    } else if (override) {
                        log.info("Overriding earlier value for {}; {} passthrough took priority", name, namespace);
                    } else {
                        log.info("Keeping explicitly-set value for {}; {} passthrough did not override it", name, namespace);
                    }
                });
    }

    /**
     * Shared by all three variants: TLS requirements plus the gRPC message size and keep-alive
     * timings; these are fields on the params, except the two security keys.
     */
    private void applyCommonMinervaParams(MinervaStartupParams startupParams) {
        startupParams.serverParameters.put(
                "security.client.encrypted_channel_required",
                String.valueOf(minervaConfig.isEncryptedChannelRequired()));
        startupParams.serverParameters.put(
                "security.client.tls_hostname_validation",
                String.valueOf(minervaConfig.isTlsHostnameValidation()));
        // messageSize and the keep-alive values are set as fields, not as serverParameters, so
        // pass-through never overrides them.
        startupParams.messageSize = minervaConfig.getGrpcMaxInboundMessageSize();
        startupParams.keepAliveMs = minervaConfig.getQueryServiceKeepAliveTimeMs();
        startupParams.keepAliveTimeoutMs = minervaConfig.getQueryServiceKeepAliveTimeOutMs();
    }

    /**
     * Applied by the conductor and flow-editor variants but not the builder, so only those get a
     * request-secret supplier.
     */
    private void applyCommonMinervaParamsWhenUsingTableauGrpc(MinervaStartupParams startupParams) {
        log.info("Using grpc helpers header auth: {}", minervaConfig.isUseGrpcHelperAuth());
        // The lambda defers the lookup, so the secret is fetched from SecurityHelper each time the
        // supplier is called, not once at configuration time.
        startupParams.requestSecretSupplier = () -> securityHelper.getRequestSecret().get();
        startupParams.serverParameters.put(
                "minerva.use_grpc_helper_auth", String.valueOf(minervaConfig.isUseGrpcHelperAuth()));
    }

    /**
     * Writes features.<name> as "true" or "false" and returns the same value so the bulk method
     * can log it; an existing key of that name is replaced.
     */
    protected boolean addFeatureFlagToStartupParams(String featureFlagName, MinervaStartupParams startupParams) {
        boolean flagValue = FeatureFlags.isFeatureFlagEnabled(featureFlagName);
        startupParams.serverParameters.put(
                String.format("features.%s", featureFlagName), Boolean.toString(flagValue));
        return flagValue;
    }

    protected void addFeatureFlagsSetToStartupParams(
            Set<String> featureFlagSet, MinervaStartupParams startupParams) {
        // Builds a single log line for the whole set, for example " | A: true | B: false", so one
        // info entry covers every flag forwarded.
        StringBuilder logLine = new StringBuilder();
        // Iteration order follows the given set, so for a hash set the log order is not fixed.
        featureFlagSet.stream().forEach(featureFlagName -> {
            boolean flagValue = addFeatureFlagToStartupParams(featureFlagName, startupParams);
            logLine.append(String.format(" | %s: %s", featureFlagName, flagValue));
        });

        log.info(String.format("Feature Flag values bulk set for Minerva %s", logLine.toString()));
    }

    /**
     * Create additionalStartupParams for the minerva process. These are typically some common server configs or system
     * properties.
     */
    protected Map<String, String> createAdditionalStartupParams() {
        // Collects environment values for a fixed list of keys, then every loom.appoption.* and
        // loom.nativeFeature.* property. The map is returned for putAll in the local-start helper.
        Map<String, String> additionalParams = new HashMap<>();

        // Server configs passed through to Minerva when they are set.
        Set<String> serverConfigPassThru = new HashSet<>();
        // Only keys that resolve in the Environment are copied later; a key that is not configured
        // is simply left out, so listing it here has no effect on its own.
        serverConfigPassThru.add("vizqlserver.local.dir");
        serverConfigPassThru.add("vizqlserver.webdatasources.dir");
        serverConfigPassThru.add("serverauthorizationtorun.enabled");
        serverConfigPassThru.add("activationservice_0.port");
        serverConfigPassThru.add("worker0.activationservice_0.port");
        serverConfigPassThru.add("activationservice.host");
        serverConfigPassThru.add("discovery.cluster.activationservice.instance0.host");
        serverConfigPassThru.add("discovery.cluster.activationservice.instance0.port.primary");
        serverConfigPassThru.add("grpc.request.secret");
        serverConfigPassThru.add("grpc.response.secret");
        serverConfigPassThru.add("tabadminagent.columbo.port");
        serverConfigPassThru.add("minerva.use_grpc_service_discovery");
        serverConfigPassThru.add("ServiceDiscoveryFromConfiguration.enabled");
        serverConfigPassThru.add("config.service_discovery.dir");
        serverConfigPassThru.add("DNSSERVICEDISCOVERY_ENABLED");

        // ActivityAndResourceTracing logging to enable ARTs in minerva
        serverConfigPassThru.add("minerva.ActivityAndResourceTracingEnabled");

        serverConfigPassThru.add("native_api.connect_plugins_path");

        // Hyper Query time out
        serverConfigPassThru.add("hyper.query_total_time_limit");

        serverConfigPassThru.add("native_api.terminate_on_excessive_memory_usage");

        // BigQuery upload settings
        serverConfigPassThru.add("native_api.big_query_max_upload_size_mb");
        serverConfigPassThru.add("native_api.big_query_batch_upload_enabled");

        //Netezza support
        serverConfigPassThru.add("native_api.enable_netezza_connector");
        //Allow composite connections
        serverConfigPassThru.add("native_api.enable_composite_connector");
        serverConfigPassThru.add("native_api.ODBCConnectStringSecurityList");
        serverConfigPassThru.add("native_api.connection_ip_blacklist");

        // private connect settings
        serverConfigPassThru.add("native_api.private_connect_supported_domains");
        serverConfigPassThru.add("native_api.private_connect_data_source");
        serverConfigPassThru.add("native_api.private_connect_broker");
        serverConfigPassThru.add("native_api.private_connect_broker_protocol");
        serverConfigPassThru.add("native_api.enable_snowflake_privatelink_on_server");
        // Used for OAuth configuration
        serverConfigPassThru.add("oauth.google.client_id");
        serverConfigPassThru.add("oauth.google.client_secret");
        serverConfigPassThru.add("oauth.google.redirect_uri");
        serverConfigPassThru.add("oauth.salesforce.client_id");
        serverConfigPassThru.add("oauth.salesforce.client_secret");
        serverConfigPassThru.add("oauth.salesforce.redirect_uri");
        serverConfigPassThru.add("oauth.salesforce.server_base_url");
        serverConfigPassThru.add("oauth.azuredatalake_storage_gen2.client_id");
        serverConfigPassThru.add("oauth.azuredatalake_storage_gen2.client_secret");
        serverConfigPassThru.add("oauth.azuredatalake_storage_gen2.redirect_uri");
        serverConfigPassThru.add("oauth.slack.client_id");
        serverConfigPassThru.add("oauth.slack.client_secret");
        serverConfigPassThru.add("oauth.slack.redirect_uri");
        serverConfigPassThru.add("oauth.slack.scopes");
        serverConfigPassThru.add("oauth.box.client_id");
        serverConfigPassThru.add("oauth.box.client_secret");
        serverConfigPassThru.add("oauth.box.redirect_uri");
        serverConfigPassThru.add("oauth.dropbox.client_id");
        serverConfigPassThru.add("oauth.dropbox.client_secret");
        serverConfigPassThru.add("oauth.dropbox.redirect_uri");
        serverConfigPassThru.add("oauth.config.default_redirect_uri");
        serverConfigPassThru.add("oauth.snowflake.clients");
        serverConfigPassThru.add("oauth.config.clients");

        serverConfigPassThru.add("features.AtrForServerV1");

        // Feature flag value to enable BridgeInHyperforce
        serverConfigPassThru.add("features.BridgeInHyperforce");

        // JDBC Driver override for presto connections
        serverConfigPassThru.add("features.PreferJDBCforPresto");

        // JDBC Driver override for PostgreSQL connections
        serverConfigPassThru.add("features.PreferJDBCforPostgreSQL");

        // Feature flag for configurable protocol connection cache lifetime
        if (FeatureFlags.isFeatureFlagEnabled("configureMinervaProtocolCacheLifetime")) {
            // The cache-lifetime key is passed through only while its feature flag is on.
            serverConfigPassThru.add("minerva.protocolcachelifetime_in_minutes");
        }

        // The hyper_standalone keys are passed through only when the hyper service is enabled.
        // use_local_hyper is set directly to false, since it is not a pass-through key.
        if (MinervaHyperServiceConfig.isEnabledForFlowOrchestrator()) {
            log.info("MinervaAsAService: setting up hyper dns configs");
            serverConfigPassThru.add("hyper_standalone.dns_service_discovery.enabled");
            serverConfigPassThru.add("hyper_standalone.native_redis_service_discovery.enabled");
            serverConfigPassThru.add("hyper_standalone.hosts");
            serverConfigPassThru.add("hyper_standalone.hosts_k8s");
            serverConfigPassThru.add("hyper_standalone.shared_database_dirs");
            serverConfigPassThru.add("hyper_standalone.federation_on_hoss.enabled");
            // Written before the loops below, so a loom.appoption property of the same name would
            // replace it.
            additionalParams.put("hyper_standalone.use_local_hyper", "false");
            log.info("MinervaAsAService: set hyper_standalone.use_local_hyper = false");
        }

        // Skip keys with empty values if CONFIG_PASSTHROUGH_FLAG is enabled.
        boolean configPassthroughEnabled = FeatureFlags.isFeatureFlagEnabled(CONFIG_PASSTHROUGH_FLAG);
        // A null value is always skipped; an empty value is skipped only with the pass-through
        // flag on. So with the flag off, a key configured as "" is forwarded as "".
        for (String serverConfigName : serverConfigPassThru) {
            String configValue = env.getProperty(serverConfigName);
            if ((configValue == null)
                    || (configPassthroughEnabled && configValue.isEmpty())) {
                continue;
            }
            additionalParams.put(serverConfigName, configValue);
        }

        // App options are added after the fixed list, so an option that reduces to the same name
        // overrides it. For example, loom.appoption.log.rotate=true becomes log.rotate=true.
        Map<String, String> appOptions = lookupPropsWithPrefixRemoved("loom.appoption.");
        appOptions.forEach(
                (optionName, optionValue) -> {
                    log.info("Applying loom.appoption {} = {}", optionName, optionValue);
                    additionalParams.put(optionName, optionValue);
                });

        // The prefix is stripped and features. is added in its place, so
        // loom.nativeFeature.Foo=true becomes features.Foo=true.
        Map<String, String> nativeFeatures = lookupPropsWithPrefixRemoved("loom.nativeFeature.");
        nativeFeatures.forEach((flagName, flagValue) -> additionalParams.put(
                String.format("features.%s", flagName), flagValue));

        return additionalParams;
    }

    /**
     * Keeps full property names and drops empty values; used by the wholesale pass-through.
     */
    private Map<String, String> lookupPropsWithPrefix(String prefix) {
        return lookupPropsWithPrefix(prefix, Function.identity(), /* dropEmptyValues= */ true);
    }

    /**
     * Strips the prefix from each name and keeps empty values; used for the app option and native
     * feature maps.
     */
    private Map<String, String> lookupPropsWithPrefixRemoved(String prefix) {
        return lookupPropsWithPrefix(
                prefix, (propName) -> propName.substring(prefix.length()), /* dropEmptyValues= */ false);
    }

    /**
     * Scans every enumerable property source for names with the prefix, then re-reads each name
     * through the Environment. A name found in several sources therefore maps to the single
     * resolved value.
     */
    private Map<String, String> lookupPropsWithPrefix(
            String prefix, Function<String, String> keyMapper, boolean dropEmptyValues) {
        Map<String, String> propertyMap = new HashMap<>();
        // Assumes the injected Environment is an AbstractEnvironment; any other implementation
        // fails this cast with ClassCastException.
        MutablePropertySources propSrcs = ((AbstractEnvironment) env).getPropertySources();
        // Property sources that cannot list their names are skipped, so values supplied only
        // through such sources are never found by prefix.
        StreamSupport.stream(propSrcs.spliterator(), false)
                .filter(propSrc -> propSrc instanceof EnumerablePropertySource)
                .map(propSrc -> ((EnumerablePropertySource) propSrc).getPropertyNames())
                .flatMap(Arrays::stream)
                .filter(propName -> propName.startsWith(prefix))
                .forEach(
                        propName -> {
                            // A name listed by a source can still resolve to null, in which case
                            // it is skipped rather than stored.
                            String propertyValue = env.getProperty(propName);
                            if (propertyValue == null) {
                                return;
                            }
                            if (dropEmptyValues && propertyValue.isEmpty()) {
                                return;
                            }
                            // If two names map to the same key after the key mapper runs, the
                            // later one in source order replaces the earlier one.
                            propertyMap.put(keyMapper.apply(propName), propertyValue);
                        });
        return propertyMap;
    }
}
