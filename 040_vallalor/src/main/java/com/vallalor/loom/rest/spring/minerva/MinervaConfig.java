/*
 * Gathers the service's runtime settings into one Spring-managed component, filling each field
 * from a property placeholder when Spring creates the bean. A key written as name:default uses the
 * text after the first colon when the property is absent. A key with no colon must be supplied, or
 * bean creation fails. Spring converts the resolved text to each field's type, so boolean, int,
 * long and float fields are checked at startup, while String fields accept any text,
 * numeric-looking or not. The getters only return the stored values; the class has no setters and
 * no logic of its own.
 */
package com.vallalor.loom.rest.spring.minerva;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Spring builds the instance and then injects the fields by reflection, so values exist only on
 * the bean Spring provides; an instance made with new holds only Java defaults such as false, 0
 * and null.
 */
@Component
@SuppressWarnings("unused")
public class MinervaConfig {
    @Value("${security.client.encrypted_channel_required:false}")
    protected boolean encryptedChannelRequired;

    /**
     * Defaults to true, so only an explicit false in the configuration turns this setting off.
     */
    @Value("${security.client.tls_hostname_validation:true}")
    protected boolean tlsHostnameValidation;

    @Value("${security.client.prepengine.encrypted_channel_disabled:false}")
    protected boolean prepengineEncryptedChannelDisabled;

    @Value("${security.client.flowminerva.encrypted_channel_disabled:false}")
    protected boolean flowminervaEncryptedChannelDisabled;

    /**
     * Defaults to true, while the two other encrypted_channel_disabled keys above default to
     * false, so leaving all three unset gives this one the opposite value from the others.
     */
    @Value("${security.client.minerva_sidecar.encrypted_channel_disabled:true}")
    protected boolean minervaSidecarEncryptedChannelDisabled;

    @Value("${minerva.sidecar.host:localhost}")
    protected String minervaSidecarHost;

    @Value("${minerva.sidecar.service_name:minerva-sidecar}")
    protected String minervaSidecarServiceName;

    /**
     * The empty default after the colon makes an unset property resolve to an empty string rather
     * than null, and the same holds for every String field declared with a bare colon.
     */
    @Value("${minerva.sidecar.service_config:}")
    protected String minervaSidecarServiceConfig;

    @Value("${minerva.use_header_based_session_affinity:false}")
    protected boolean minervaUseHeaderBasedSessionAffinity;

    @Value("${ServiceDiscoveryFromConfiguration.enabled:false}")
    protected boolean isServiceDiscoverConfigEnabled;

    @Value("${features.Columbo:false}")
    protected boolean isColumboEnabled;

    @Value("${features.BridgeInHyperforce:false}")
    protected boolean isBridgeInHyperforce;

    @Value("${service.registry.directory:}")
    protected String serviceRegistryDir;

    @Value("${loom.repositorypath:}")
    protected String repositoryPath;

    /**
     * No default follows the key, so this property and the next three maestro.flow_orchestrator
     * keys must be defined; a missing one stops the context from starting, and non-numeric text
     * fails the int conversion.
     */
    @Value("${maestro.flow_orchestrator_polling_status_period_ms}")
    protected int orchestratorPollingStatusPeriod;

    @Value("${maestro.flow_orchestrator_core_pool_size}")
    protected int orchestratorCorePoolSize;

    @Value("${maestro.flow_orchestrator_max_pool_size}")
    protected int orchestratorMaxPoolSize;

    @Value("${maestro.flow_orchestrator_waiting_queue_size}")
    protected int orchestratorWaitingQueueSize;

    /**
     * Also required with no fallback, like the pool settings above, and converted to int at
     * startup.
     */
    @Value("${maestro.attachment_generation.flow_orchestrator_core_pool_size}")
    protected int attachmentGenerationOrchestratorCorePoolSize;

    /**
     * Required boolean with no default, so configurations must set it explicitly even to get
     * false.
     */
    @Value("${maestro.register_flow_orchestration_beans}")
    protected boolean registerFlowOrchestrationBeans;

    @Value("${maestro.data_role_cache.enabled:true}")
    protected boolean dataRoleCacheEnabled;

    /**
     * Falls back to 3 when unset; the value is passed through as-is, and nothing here checks for
     * zero or negative numbers.
     */
    @Value("${maestro.publish_datasource_retry_times:3}")
    protected int publishDatasourceRetryTimes;

    /**
     * Both purge keys are required and read as long, so very large second counts that would
     * overflow an int still convert.
     */
    @Value("${purge_directories.frequency_s}")
    protected long purgeTempDirectoryFrequencyInSecond;

    @Value("${purge_directories.expiry_s}")
    protected long purgeTempDirectoryExpirationInSecond;

    /**
     * Held as a String, so a port value such as "abc" passes startup and is only a problem for
     * code that later parses it.
     */
    @Value("${hyper.port:}")
    protected String hyperPort;

    @Value("${hyper.connection.init_user:}")
    protected String hyperUser;

    @Value("${hyper.connection.init_password:}")
    protected String hyperPassword;

    @Value("${maestro.server_bin_path:}")
    protected String serverBinPath;

    @Value("${native_api.protocolserver.exe_path:}")
    protected String protocolServerExePath;

    @Value("${ext.service_version:}")
    protected String flowProcessorVersion;

    @Value("${service.crashdump.dir:}")
    protected String crashdumpPath;

    @Value("${service.crashdump.temp.dir:}")
    protected String crashdumpTempPath;

    @Value("${process_type:}")
    protected String processType;

    @Value("${flowprocessor.log.dir:}")
    protected String flowprocessorLogDir;

    @Value("${flowprocessor.repository.dir:}")
    protected String repositoryDir;

    @Value("${checklicense.app:}")
    protected String checkLicenseApp;

    @Value("${licensing.file:}")
    protected String licensingFile;

    @Value("${licensing.app.lmreread:}")
    protected String licensingAppLmreread;

    @Value("${native_api.logid:}")
    protected String nativeApiLogId;

    @Value("${flowprocessor.native_api.log.detail:}")
    protected String nativeApiLogDetail;

    @Value("${flowprocessor.native_api.log.level:}")
    protected String nativeApiLogLevel;

    /**
     * The default "true" stays text here, not a boolean; getLogRotate returns the string "true",
     * and the rotate interval and truncate size defaults below are likewise returned as the
     * strings "86400" and "128".
     */
    @Value("${maestro.tabminerva.log.rotate:true}")
    protected String logRotate;

    @Value("${maestro.tabminerva.log.rotate_interval:86400}")
    protected String logRotateInterval;

    /**
     * Converted to int, so a configured value above 2147483647 fails at startup instead of
     * wrapping around.
     */
    @Value("${maestro.tabminerva.max_inbound_message_size:33554432}")
    protected int grpcMaxInboundMessageSize;

    /**
     * Defaults to 300000 ms, which is 300 s or 5 minutes; the keepalive timeout below defaults to
     * 900000 ms, 15 minutes, three times this interval.
     */
    @Value("${minerva.GRPC_ARG_KEEPALIVE_TIME_MS:300000}")
    protected int queryServiceKeepAliveTimeMs;

    @Value("${minerva.GRPC_ARG_KEEPALIVE_TIMEOUT_MS:900000}")
    protected int queryServiceKeepAliveTimeOutMs;

    @Value("${minerva.use_grpc_helper_auth:false}")
    protected boolean useGrpcHelperAuth;

    @Value("${server.ssl.key-store-password:}")
    protected String keystorePassword;

    @Value("${server.ssl.native-key-store:}")
    protected String nativeKeyStore;

    @Value("${server.ssl.native-root-certificate:}")
    protected String nativeRootCertificate;

    /**
     * Stored as text with default "0", unlike the int field for flowminerva.port further down,
     * which defaults to -1.
     */
    @Value("${flowprocessor_0.tabminerva.port:0}")
    protected String tabMinervaPort;

    @Value("${flowprocessor.tabminerva.disableencryption:false}")
    protected boolean tabMinervaDisableEncryption;

    /**
     * Reads the same saas.enabled key as the field declared further down, so the two always hold
     * the same value.
     */
    @Value("${saas.enabled:false}")
    protected boolean isSaas;

    @Value("${service.app.mode:}")
    protected String serviceAppMode;

    /**
     * The native_api numeric settings that follow are kept as Strings with empty defaults, so
     * neither an unset key nor non-numeric text is rejected here.
     */
    @Value("${native_api.check_interval_seconds:}")
    protected String srmCheckIntervalSeconds;

    @Value("${native_api.resource_manager_port:}")
    protected String srmPort;

    /**
     * The resource-limit booleans use mixed defaults: the CPU and memory limit flags and the CPU
     * mini-dump flag start true, while the memory mini-dump and full-dump flags start false.
     */
    @Value("${native_api.cpu_limit_enabled:true}")
    protected boolean srmCpuLimitEnabled;

    @Value("${native_api.cpu_limit_percentage:}")
    protected String srmCpuLimitPercentage;

    @Value("${native_api.cpu_limit_max_duration_minutes:}")
    protected String srmCpuLimitMaxDurationMinutes;

    @Value("${native_api.cpu_limit_write_mini_dump:true}")
    protected boolean srmCpuLimitWriteMiniDump;

    @Value("${native_api.memory_limit_enabled:true}")
    protected boolean srmMemoryLimitEnabled;

    @Value("${native_api.memory_limit_per_process_gb:}")
    protected String srmMemoryLimitPerProcessGb;

    @Value("${native_api.memory_limit_all_processes_gb:}")
    protected String srmMemoryLimitAllProcessesGb;

    @Value("${native_api.memory_limit_write_mini_dump:false}")
    protected boolean srmMemoryLimitWriteMiniDump;

    @Value("${native_api.memory_limit_enable_full_dump:false}")
    protected boolean srmMemoryLimitEnableFullDump;

    @Value("${native_api.logging_multiple:}")
    protected String srmLoggingMultiple;

    @Value("${native_api.initial_delay_seconds:}")
    protected String srmInitialDelaySeconds;

    @Value("${native_api.local_domain.dir:}")
    protected String localDomainDir;

    /**
     * Converted to int, so a non-numeric value fails at startup, and an unset key yields -1.
     */
    @Value("${flowminerva.port:-1}")
    protected int externalTabMinervaPort;

    @Value("${flowminerva.host:localhost}")
    protected String externalTabMinervaHost;

    /**
     * The field name differs from its key maestro.start_prep_service, so searching configuration
     * files for the field name will not find the setting.
     */
    @Value("${maestro.start_prep_service:true}")
    protected boolean startTabMinerva;

    @Value("${maestro.query.useJaxbSerialization:false}")
    protected boolean useJaxbSerialization;

    @Value("${maestro.query.useCompression:false}")
    protected boolean useQueryCompression;

    @Value("${maestro.query.useLogicalQueryProtobuf:true}")
    protected boolean useLogicalQueryProtobuf;

    @Value("${maestro.query.retrySerializationOnFailure:true}")
    protected boolean retrySerializationOnFailure;

    @Value("${maestro.query.collectSerializationMetrics:false}")
    protected boolean collectSerializationMetrics;

    @Value("${flowprocessor.output.database_allowed:true}")
    protected boolean writeToDatabaseAllowed;

    @Value("${maestro.output.write_to_mssql_using_runas:false}")
    protected boolean writeToMsSqlUsingRunAsEnabled;

    /**
     * Bound to saas.enabled, the same key as isSaas, so the two flags cannot differ.
     */
    @Value("${saas.enabled:false}")
    protected boolean isTableauCloud;

    @Value("${native_api.datasource_runas_principal:}")
    protected String dataSourceRunAsPrincipal;

    @Value("${native_api.datasource_runas_keytab_path:}")
    protected String dataSourceRunAsKeytabPath;

    @Value("${features.RunAsAuthLinux:false}")
    protected boolean runAsAuthLinux;

    @Value("${maestro.tabminerva.log.truncate_size_mb:128}")
    protected String logTruncateSizeMB;

    /**
     * Private, unlike the other fields, so subclasses can read this and the retry count only
     * through their getters. If a caller waits one interval per retry, the defaults add up to 250
     * × 840 = 210000 ms, or 210 s.
     */
    @Value("${maestro.tabminerva.port.poll_interval_ms:250}")
    private int tabMinervaPortPollIntervalMs;

    @Value("${maestro.tabminerva.port.poll_retry_count:840}")
    private int tabMinervaPortPollRetryCount;

    /**
     * A wrapper type with an empty default, so an unset property becomes null instead of a number;
     * the same applies to the max thread count, keep-alive and max query thread count fields
     * below.
     */
    @Value("${maestro.coreThreadCount:}")
    protected Integer coreThreadCount;

    @Value("${maestro.maxThreadCount:}")
    protected Integer maxThreadCount;

    @Value("${maestro.coreThreadKeepAliveInMs:}")
    protected Long coreThreadKeepAliveInMs;

    /**
     * Unlike the neighbouring thread settings, this is a primitive int with a concrete default of
     * 8192, so it is never null.
     */
    @Value("${maestro.maxThreadPoolQueue:8192}")
    protected int maxThreadPoolQueue;

    @Value("${maestro.maxQueryThreadCount:}")
    protected Integer maxQueryThreadCount;

    @Value("${features.MaestroFlowEditingServerV1:false}")
    protected boolean maestroFlowEditingServerV1;

    @Value("${AllowGrpcSecretOff:false}")
    protected boolean allowGrpcSecretOff;

    @Value("${maestro.minerva.get_latest_access_token.enabled:false}")
    protected boolean getLatestAccessTokenEnabled;

    @Value("${maestro.documentservice.publish_flow_extract_keychain:false}")
    protected boolean publishFlowExtractKeychain;

    @Value("${maestro.perfrecording.enable:false}")
    protected boolean enableMaestroPerfRecording;

    /**
     * Falls back to 80 when the property is absent.
     */
    @Value("${maestro.vizportal.publishing.port:80}")
    protected int publishPort;

    @Value("${maestro.isHyperforceEnvironment:false}")
    protected boolean isHyperforceEnvironment;

    @Value("${native_api.use_jdbc:}")
    protected String useJdbc;

    @Value("${native_api.jdbc_server_debug:false}")
    protected boolean jdbcServerDebug;

    @Value("${maestro.memory_monitor.enable_native_memory_collection:false}")
    protected boolean enableNativeMemoryCollection;

    @Value("${maestro.memory_monitor.enable_heap_dump_collection:false}")
    protected boolean enableHeapDumpCollection;

    /**
     * The placeholder is resolved first and its text placed inside the quotes, then the SpEL
     * expression parses it with Float.parseFloat; for example "85.5" yields 85.5f. With no
     * default, a missing key fails resolution, and non-numeric text throws NumberFormatException
     * during bean creation.
     */
    @Value("#{T(Float).parseFloat('${maestro.memory_monitor.memory_threshold_percent}')}")
    protected float memoryThresholdPercent;

    public boolean isEncryptedChannelRequired() {
        return encryptedChannelRequired;
    }

    public boolean isTlsHostnameValidation() {
        return tlsHostnameValidation;
    }

    public boolean isPrepengineEncryptedChannelDisabled() {
        return prepengineEncryptedChannelDisabled;
    }

    public boolean isFlowminervaEncryptedChannelDisabled() {
        return flowminervaEncryptedChannelDisabled;
    }

    public boolean isMinervaSidecarEncryptedChannelDisabled() {
        return minervaSidecarEncryptedChannelDisabled;
    }

    public String getMinervaSidecarHost() {
        return minervaSidecarHost;
    }

    public String getMinervaSidecarServiceName() { return minervaSidecarServiceName; }

    public String getMinervaSidecarServiceConfig() { return minervaSidecarServiceConfig; }

    public boolean isMinervaUseHeaderBasedSessionAffinity() { return minervaUseHeaderBasedSessionAffinity; }

    public boolean isServiceDiscoverConfigEnabled() {
        return isServiceDiscoverConfigEnabled;
    }

    public boolean isColumboEnabled() {
        return isColumboEnabled;
    }

    public boolean isBridgeInHyperforce() {
        return isBridgeInHyperforce;
    }

    public String getServiceRegistryDir() {
        return serviceRegistryDir;
    }

    public String getRepositoryPath() {
        return repositoryPath;
    }

    public int getOrchestratorPollingStatusPeriod() {
        return orchestratorPollingStatusPeriod;
    }

    public int getOrchestratorCorePoolSize() {
        return orchestratorCorePoolSize;
    }

    public int getOrchestratorMaxPoolSize() {
        return orchestratorMaxPoolSize;
    }

    public int getOrchestratorWaitingQueueSize() {
        return orchestratorWaitingQueueSize;
    }

    public int getAttachmentGenerationOrchestratorCorePoolSize() {
        return attachmentGenerationOrchestratorCorePoolSize;
    }

    public boolean isRegisterFlowOrchestrationBeans() {
        return registerFlowOrchestrationBeans;
    }

    public boolean isDataRoleCacheEnabled() {
        return dataRoleCacheEnabled;
    }

    public int getPublishDatasourceRetryTimes() {
        return publishDatasourceRetryTimes;
    }

    public long getPurgeTempDirectoryFrequencyInSecond() {
        return purgeTempDirectoryFrequencyInSecond;
    }

    public long getPurgeTempDirectoryExpirationInSecond() {
        return purgeTempDirectoryExpirationInSecond;
    }

    public String getHyperPort() {
        return hyperPort;
    }

    public String getHyperUser() {
        return hyperUser;
    }

    public String getHyperPassword() {
        return hyperPassword;
    }

    public String getServerBinPath() {
        return serverBinPath;
    }

    public String getProtocolServerExePath() {
        return protocolServerExePath;
    }

    public String getFlowProcessorVersion() {
        return flowProcessorVersion;
    }

    public String getCrashdumpPath() {
        return crashdumpPath;
    }

    public String getCrashdumpTempPath() {
        return crashdumpTempPath;
    }

    public String getProcessType() {
        return processType;
    }

    public String getFlowprocessorLogDir() {
        return flowprocessorLogDir;
    }

    public String getRepositoryDir() {
        return repositoryDir;
    }

    public String getCheckLicenseApp() {
        return checkLicenseApp;
    }

    public String getLicensingFile() {
        return licensingFile;
    }

    public String getLicensingAppLmreread() {
        return licensingAppLmreread;
    }

    public String getNativeApiLogId() {
        return nativeApiLogId;
    }

    public String getNativeApiLogDetail() {
        return nativeApiLogDetail;
    }

    public String getNativeApiLogLevel() {
        return nativeApiLogLevel;
    }

    /**
     * Returns the configured text unparsed, for example "true" by default, so callers must compare
     * or parse it themselves.
     */
    public String getLogRotate() {
        return logRotate;
    }

    public String getLogRotateInterval() {
        return logRotateInterval;
    }

    public int getGrpcMaxInboundMessageSize() {
        return grpcMaxInboundMessageSize;
    }

    public int getQueryServiceKeepAliveTimeMs() {
        return queryServiceKeepAliveTimeMs;
    }

    public int getQueryServiceKeepAliveTimeOutMs() {
        return queryServiceKeepAliveTimeOutMs;
    }

    public boolean isUseGrpcHelperAuth() {
        return useGrpcHelperAuth;
    }

    public String getKeystorePassword() {
        return keystorePassword;
    }

    public String getNativeKeyStore() {
        return nativeKeyStore;
    }

    public String getNativeRootCertificate() {
        return nativeRootCertificate;
    }

    public String getTabMinervaPort() {
        return tabMinervaPort;
    }

    public boolean isTabMinervaDisableEncryption() {
        return tabMinervaDisableEncryption;
    }

    /**
     * Always returns the same value as isTableauCloud, because both fields are bound to
     * saas.enabled.
     */
    public boolean isSaas() {
        return isSaas;
    }

    public String getServiceAppMode() {
        return serviceAppMode;
    }

    public String getSrmCheckIntervalSeconds() {
        return srmCheckIntervalSeconds;
    }

    public String getSrmPort() {
        return srmPort;
    }

    public boolean isSrmCpuLimitEnabled() {
        return srmCpuLimitEnabled;
    }

    public String getSrmCpuLimitPercentage() {
        return srmCpuLimitPercentage;
    }

    public String getSrmCpuLimitMaxDurationMinutes() {
        return srmCpuLimitMaxDurationMinutes;
    }

    public boolean isSrmCpuLimitWriteMiniDump() {
        return srmCpuLimitWriteMiniDump;
    }

    public boolean isSrmMemoryLimitEnabled() {
        return srmMemoryLimitEnabled;
    }

    public String getSrmMemoryLimitPerProcessGb() {
        return srmMemoryLimitPerProcessGb;
    }

    public String getSrmMemoryLimitAllProcessesGb() {
        return srmMemoryLimitAllProcessesGb;
    }

    public boolean isSrmMemoryLimitWriteMiniDump() {
        return srmMemoryLimitWriteMiniDump;
    }

    public boolean isSrmMemoryLimitEnableFullDump() {
        return srmMemoryLimitEnableFullDump;
    }

    public String getSrmLoggingMultiple() {
        return srmLoggingMultiple;
    }

    public String getSrmInitialDelaySeconds() {
        return srmInitialDelaySeconds;
    }

    public String getLocalDomainDir() {
        return localDomainDir;
    }

    /**
     * Returns -1 when flowminerva.port is unset, so a caller treating the result as a real port
     * number has to check for that value first.
     */
    public int getExternalTabMinervaPort() {
        return externalTabMinervaPort;
    }

    public String getExternalTabMinervaHost() {
        return externalTabMinervaHost;
    }

    public boolean isStartTabMinerva() {
        return startTabMinerva;
    }

    public boolean isUseJaxbSerialization() {
        return useJaxbSerialization;
    }

    public boolean isUseQueryCompression() {
        return useQueryCompression;
    }

    public boolean isUseLogicalQueryProtobuf() {
        return useLogicalQueryProtobuf;
    }

    public boolean isRetrySerializationOnFailure() {
        return retrySerializationOnFailure;
    }

    public boolean isCollectSerializationMetrics() {
        return collectSerializationMetrics;
    }

    public boolean isWriteToDatabaseAllowed() {
        return writeToDatabaseAllowed;
    }

    public boolean isWriteToMsSqlUsingRunAsEnabled() {
        return writeToMsSqlUsingRunAsEnabled;
    }

    public boolean isTableauCloud() {
        return isTableauCloud;
    }

    public String getDataSourceRunAsPrincipal() {
        return dataSourceRunAsPrincipal;
    }

    public String getDataSourceRunAsKeytabPath() {
        return dataSourceRunAsKeytabPath;
    }

    public boolean isRunAsAuthLinux() {
        return runAsAuthLinux;
    }

    public String getLogTruncateSizeMB() {
        return logTruncateSizeMB;
    }

    /**
     * The only way to read this private field from outside the class; it returns 250 when the key
     * is unset.
     */
    public int getTabMinervaPortPollIntervalMs() {
        return tabMinervaPortPollIntervalMs;
    }

    public int getTabMinervaPortPollRetryCount() {
        return tabMinervaPortPollRetryCount;
    }

    /**
     * May return null when maestro.coreThreadCount is unset; assigning the result to an int
     * unboxes it and throws NullPointerException in that case.
     */
    public Integer getCoreThreadCount() {
        return coreThreadCount;
    }

    public Integer getMaxThreadCount() {
        return maxThreadCount;
    }

    /**
     * Returns a Long that is null when the keep-alive property is unset, and is never defaulted to
     * zero here.
     */
    public Long getCoreThreadKeepAliveInMs() {
        return coreThreadKeepAliveInMs;
    }

    public int getMaxThreadPoolQueue() {
        return maxThreadPoolQueue;
    }

    public Integer getMaxQueryThreadCount() {
        return maxQueryThreadCount;
    }

    public boolean isMaestroFlowEditingServerV1() {
        return maestroFlowEditingServerV1;
    }

    public boolean isAllowGrpcSecretOff() {
        return allowGrpcSecretOff;
    }

    public boolean isGetLatestAccessTokenEnabled() {
        return getLatestAccessTokenEnabled;
    }

    public boolean isPublishFlowExtractKeychain() {
        return publishFlowExtractKeychain;
    }

    public boolean isEnableMaestroPerfRecording() {
        return enableMaestroPerfRecording;
    }

    public int getPublishPort() {
        return publishPort;
    }

    public boolean isHyperforceEnvironment() {
        return isHyperforceEnvironment;
    }

    public String getUseJdbc() {
        return useJdbc;
    }

    public boolean isJdbcServerDebug() {
        return jdbcServerDebug;
    }

    public boolean isEnableNativeMemoryCollection() {
        return enableNativeMemoryCollection;
    }

    public boolean isEnableHeapDumpCollection() {
        return enableHeapDumpCollection;
    }

    /**
     * Returns the float parsed once at injection time; the value is not clamped, so something like
     * 150 or -5 comes back unchanged.
     */
    public float getMemoryThresholdPercent() {
        return memoryThresholdPercent;
    }
}
