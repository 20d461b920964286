/*
 * Builds the Spring application context for the REST service. It binds many application properties
 * into fields, exposes them through plain getters, and declares beans for the async executor,
 * temp-database access, compilers, the evaluator, query runners, integration services and a purge
 * scheduler. Several bean methods call sibling bean methods directly (for example
 * getCachingMaterializationManager calls getTempDbProvider and getAvailableRunners calls
 * getDefaultAqlRunner); inside a @Configuration class those calls return the container's single
 * instance rather than new objects. After injection, instanceInitOnce copies security, caching and
 * process-type settings into static setters on other classes, so those classes only see them once
 * this configuration has been constructed.
 */
package com.vallalor.loom.rest.spring;

import static org.springframework.beans.factory.config.ConfigurableBeanFactory.SCOPE_SINGLETON;

import com.codahale.metrics.MetricRegistry;
import com.google.common.base.Strings;
import com.vallalor.featureflag.IFeatureFlagService;
import com.vallalor.flow.IFlowService;
import com.vallalor.loom.analyzers.api.runtime.AnalysisQueryExecutor;
import com.vallalor.loom.analyzers.spring.config.LoomLangAppConfig;
import com.vallalor.loom.base.Provider;
import com.vallalor.loom.cache.CacheFactory;
import com.vallalor.loom.cache.CachingMaterializationManager;
import com.vallalor.loom.cache.EntityCache;
import com.vallalor.loom.cache.MaterializationCache;
import com.vallalor.loom.common.OsUtils;
import com.vallalor.loom.common.RuntimeSettingsReader;
import com.vallalor.loom.common.connections.KeyPairAuthResolver;
import com.vallalor.loom.common.spring.config.ConditionalOnApplicationProperty;
import com.vallalor.loom.common.spring.config.MaestroCommonAppConfig;
import com.vallalor.loom.crma.service.CrmAnalyticsIntegrationService;
import com.vallalor.loom.crma.service.impl.CrmAnalyticsIntegrationServiceImpl;
import com.vallalor.loom.dataCloud.services.DataCloudIntergrationService;
import com.vallalor.loom.dataCloud.services.impl.DataCloudIntegrationServiceImpl;
import com.vallalor.loom.evaluators.aql.AqlQueryExecutor;
import com.vallalor.loom.floweditor.services.drafts.IFlowDraftServiceGrpc;
import com.vallalor.loom.gallery.service.GalleryConnectorService;
import com.vallalor.loom.gallery.service.impl.GalleryConnectorServiceImpl;
import com.vallalor.loom.grpc.IAuthorizationService;
import com.vallalor.loom.grpc.IGroupServiceGrpc;
import com.vallalor.loom.grpc.IProjectService;
import com.vallalor.loom.grpc.ISiteService;
import com.vallalor.loom.grpc.ISiteSettingServiceGrpc;
import com.vallalor.loom.grpc.SiteSettingsServiceGrpc;
import com.vallalor.loom.lang.LoomCompiler;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.model.configuration.SamplingLimits;
import com.vallalor.loom.augmenteddataprep.runtime.AsyncRunner;
import com.vallalor.loom.lang.backend.HyperTempDbProvider;
import com.vallalor.loom.lang.backend.RemoteHyperTempDbProvider;
import com.vallalor.loom.lang.backend.TempDbProvider;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;
import com.vallalor.loom.lang.operationRegistry.InstanceBasedNodeCompilerFactory;
import com.vallalor.loom.lang.operationRegistry.NodeCompilerFactory;
import com.vallalor.loom.lang.operationRegistry.NodeCompilerRegistry;
import com.vallalor.loom.nativeapi.LoomNativeEnvironment;
import com.vallalor.loom.nodeCache.InputNodeCache;
import com.vallalor.loom.nodeCache.InputNodeCacheService;
import com.vallalor.loom.rest.api.ErrorSanitizer;
import com.vallalor.loom.rest.ThreadPoolConfig;
import com.vallalor.loom.rest.authentication.IAuthenticationService;
import com.vallalor.loom.rest.impl.DesktopIntegrationService;
import com.vallalor.loom.rest.impl.MemoryMonitorService;
import com.vallalor.loom.rest.impl.PerfRecordingServiceImpl;
import com.vallalor.loom.rest.impl.QuerySessionService;
import com.vallalor.loom.rest.resources.InputUnionResource;
import com.vallalor.loom.rest.services.IDesktopIntegrationService;
import com.vallalor.loom.rest.services.IQuerySessionService;
import com.vallalor.loom.rest.services.PerfRecordingService;
import com.vallalor.loom.rest.spring.minerva.MinervaConfig;
import com.vallalor.loom.runtime.AqlRunner;
import com.vallalor.loom.runtime.AqlRunnerFactory;
import com.vallalor.loom.runtime.AqlRunnerImpl;
import com.vallalor.loom.runtime.AqlRunnerProvider;
import com.vallalor.loom.runtime.Evaluator;
import com.vallalor.loom.runtime.ScalingThreadPoolExecutorAsync;
import com.vallalor.loom.salesforce.security.SalesforceCredentialsProvider;
import com.vallalor.loom.semanticservice.MaestroSemanticServiceFactory;
import com.vallalor.loom.vizportal.DatasourcePublisher;
import com.vallalor.loom.vizportal.TableauServerAppConfig;
import com.vallalor.loom.vizportal.VizportalAdaptor;
import com.vallalor.maestro.common.HttpClientUtils;
import com.elverel.cepp.javasdk.recorders.CeppEventLoggingRecorder;
import com.elverel.cepp.javasdk.recorders.CeppEventLoggingRecorderConfig;
import com.elverel.cepp.javasdk.recorders.ICeppEventRecorder;

import jakarta.annotation.PostConstruct;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ThreadPoolExecutor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.restclient.RestTemplateBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.EnableAspectJAutoProxy;
import org.springframework.context.annotation.Import;
import org.springframework.context.annotation.Lazy;
import org.springframework.context.annotation.Scope;
import org.springframework.context.support.PropertySourcesPlaceholderConfigurer;
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;

/**
 * Pulls in the three imported configurations so their beans can be injected into the methods
 * below; EnableAspectJAutoProxy lets aspects wrap beans created in this context.
 */
@Configuration
@EnableAspectJAutoProxy
@Import({LoomLangAppConfig.class, TableauServerAppConfig.class, MaestroCommonAppConfig.class})
public class AppConfig {
    private static final Logger logger = LoggerFactory.getLogger(AppConfig.class);
    // Qualifier under which the decoded repository Path bean is published; injection points must
    // use this same string to pick it.
    public static final String REPOSITORY_PATH_KEY = "REPOSITORY_PATH";
    // Compared case-insensitively against processType by isFlowEditor and instanceInitOnce, so
    // "FlowEditor" matches as well.
    public static final String FLOWEDITOR_PROCESS_TYPE_STR = "floweditor";

    // Copied into HttpClientUtils by instanceInitOnce, as are the next two flags; this one
    // defaults to false when the property is absent.
    @Value("${security.client.encrypted_channel_required:false}")
    private boolean encryptedChannelRequired;

    // Defaults to true, so hostname validation stays on unless the property explicitly turns it
    // off.
    @Value("${security.client.tls_hostname_validation:true}")
    private boolean tlsHostnameValidation;

    @Value("${security.client.prepengine.encrypted_channel_disabled:false}")
    private boolean prepengineEncryptedChannelDisabled;

    // Together with isColumboEnabled this decides in getGRPCServiceName whether per-service names
    // are returned instead of the monolith name.
    @Value("${ServiceDiscoveryFromConfiguration.enabled:false}")
    private boolean isServiceDiscoverConfigEnabled;

    // When true, getGRPCServiceName returns the monolith name even if service discovery from
    // configuration is enabled.
    @Value("${features.Columbo:false}")
    private boolean isColumboEnabled;

    // Only logged by instanceInitOnce in this class.
    @Value("${service.registry.directory:}")
    private String serviceRegistryDir;

    // May be URL-encoded; repositoryPath() decodes it before turning it into a Path.
    @Value("${loom.repositorypath:}")
    private String repositoryPath;

    /**
     * Period in milliseconds at which the status of a flow being processed is polled.
     */
    @Value("${maestro.flow_orchestrator_polling_status_period_ms}")
    private int orchestratorPollingStatusPeriod;

    /**
     * Core pool size of the flow orchestrator.
     */
    @Value("${maestro.flow_orchestrator_core_pool_size}")
    private int orchestratorCorePoolSize;

    /**
     * Maximum pool size of the flow orchestrator.
     */
    @Value("${maestro.flow_orchestrator_max_pool_size}")
    private int orchestratorMaxPoolSize;

    /** Max number of flows that can be waiting. */
    @Value("${maestro.flow_orchestrator_waiting_queue_size}")
    private int orchestratorWaitingQueueSize;

    // Like the other placeholders without a ":" default, this property must be defined or
    // placeholder resolution fails at context startup.
    @Value("${maestro.attachment_generation.flow_orchestrator_core_pool_size}")
    private int attachmentGenerationOrchestratorCorePoolSize;

    /**
     * True when running as the flow orchestrator.
     */
    @Value("${maestro.register_flow_orchestration_beans}")
    private boolean registerFlowOrchestrationBeans;

    // Handed to MaestroSemanticServiceFactory by instanceInitOnce; enabled unless the property
    // says false.
    @Value("${maestro.data_role_cache.enabled:true}")
    private boolean dataRoleCacheEnabled;

    // Required property; only exposed through its getter here, in seconds.
    @Value("${purge_directories.frequency_s}")
    private long purgeTempDirectoryFrequencyInSecond;

    // Required property; exposed through its getter, in seconds.
    @Value("${purge_directories.expiry_s}")
    private long purgeTempDirectoryExpirationInSecond;

    // Exposed by getFlowProcessorVersion.
    @Value("${ext.service_version:}")
    private String flowProcessorVersion;

    // The empty default keeps this non-null when the property is absent, which matters because
    // isFlowEditor and instanceInitOnce call equalsIgnoreCase on it.
    @Value("${process_type:}")
    private String processType;

    // Drives both flags of the event recorder and is passed to QuerySessionService.
    @Value("${saas.enabled:false}")
    private boolean isSaas;

    // Only a default: useJaxb passes it through checkParameter, where an env var or system
    // property named useJaxbSerialization can override it; the next compression, retry and metrics
    // switches work the same way with their own names.
    @Value("${maestro.query.useJaxbSerialization:false}")
    private boolean useJaxbSerialization;

    @Value("${maestro.query.useCompression:false}")
    private boolean useQueryCompression;

    /**
     * Defaults to PROTOBUF serialization of the logical query.
     */
    @Value("${maestro.query.useLogicalQueryProtobuf:true}")
    private boolean useLogicalQueryProtobuf;

    @Value("${maestro.query.retrySerializationOnFailure:true}")
    private boolean retrySerializationOnFailure;

    @Value("${maestro.query.collectSerializationMetrics:false}")
    private boolean collectSerializationMetrics;

    // Exposed by isWriteToDatabaseAllowed; allowed unless explicitly set false.
    @Value("${flowprocessor.output.database_allowed:true}")
    private boolean writeToDatabaseAllowed;

    // Only takes effect off the cloud, because isWriteToMsSqlUsingRunAsEnabled ANDs it with
    // !isTableauCloud().
    @Value("${maestro.output.write_to_mssql_using_runas:false}")
    private boolean writeToMsSqlUsingRunAsEnabled;

    // Bound to the same saas.enabled key as isSaas, so the two fields always hold the same value.
    @Value("${saas.enabled:false}")
    private boolean isTableauCloud;

    // Read through replaceFilesWithSymlinks().
    @Value("${internal.replaceConductorFilesWithSymlinks:false}")
    private boolean replaceFilesWithSymlinks;

    /**
     * Thread pool settings. These values are optional; when not provided, the
     * defaults of {@link ThreadPoolConfig} are used.
     */
    @Value("${maestro.coreThreadCount:}")
    private Integer coreThreadCount;
    // A wrapper type like coreThreadCount, so an empty property forces no primitive default; the
    // OrDefault accessors of ThreadPoolConfig decide the value actually used.
    @Value("${maestro.maxThreadCount:}")
    private Integer maxThreadCount;

    // Keep-alive in milliseconds, also resolved through ThreadPoolConfig.
    @Value("${maestro.coreThreadKeepAliveInMs:}")
    private Long coreThreadKeepAliveInMs;

    // Unlike the optional pool settings this is a primitive with a default of 8192, and
    // getAsyncPool passes it straight to the executor instead of through ThreadPoolConfig.
    @Value("${maestro.maxThreadPoolQueue:8192}")
    private int maxThreadPoolQueue;

    // Goes into ThreadPoolConfig, but getAsyncPool only logs the resolved max query thread count;
    // it is not one of the executor constructor arguments.
    @Value("${maestro.maxQueryThreadCount:}")
    private Integer maxQueryThreadCount;

    // Exposed by isPublishFlowExtractKeychainEnabled.
    @Value("${maestro.documentservice.publish_flow_extract_keychain:false}")
    private boolean publishFlowExtractKeychain;

    @Value("${maestro.vizportal.publishing.port:80}")
    private int publishPort;

    // Exposed by isHyperforceEnvironment.
    @Value("${maestro.isHyperforceEnvironment:false}")
    private boolean isHyperforceEnvironment;

    // Field-injected so instanceInitOnce can hand it to InputNodeCacheService's static setter.
    @Autowired
    private InputNodeCache inputNodeCache;

    // Supplies the sampling row limit for getSamplingLimitConfig and the text locale for
    // getTextLocale.
    @Autowired
    private MaestroAppConfigurationProperties appConfigurationProperties;

    // Only logged and passed on when getMemoryMonitorService is created, as is the next flag.
    @Value("${maestro.memory_monitor.enable_native_memory_collection:false}")
    private boolean enableNativeMemoryCollection;

    @Value("${maestro.memory_monitor.enable_heap_dump_collection:false}")
    private boolean enableHeapDumpCollection;

    // The SpEL expression runs Float.parseFloat on the placeholder text, so the property has no
    // default and must parse as a float, e.g. 85 or 85.5; it is resolved whenever AppConfig is
    // built, even if the memory monitor bean is not.
    @Value("#{T(Float).parseFloat('${maestro.memory_monitor.memory_threshold_percent}')}")
    private float memoryThresholdPercent;

    // Declared static so this BeanFactoryPostProcessor can be created before AppConfig itself; a
    // non-static method would need AppConfig instantiated early, before its @Value fields could be
    // resolved.
    @Bean
    public static PropertySourcesPlaceholderConfigurer propertySourcesPlaceholderConfigurer() {
        // Note the implementation of PropertySourcesPlaceholderConfigurer to get the
        // value of property of the format ${prop} inside annotations, such as @Value;
        return new PropertySourcesPlaceholderConfigurer();
    }

    public boolean replaceFilesWithSymlinks() {
        return replaceFilesWithSymlinks;
    }

    // Decodes the property as UTF-8 before building the Path, so "a%20b" becomes "a b"; the
    // checked exception comes from the String-charset overload of decode and cannot occur for
    // UTF-8.
    @Bean
    @Qualifier(REPOSITORY_PATH_KEY)
    @Scope(SCOPE_SINGLETON)
    public Path repositoryPath() throws UnsupportedEncodingException {
        return Paths.get(URLDecoder.decode(repositoryPath, StandardCharsets.UTF_8.name()));
    }

    // Lazy, so the recorder is built only on first injection; recording and the online flag both
    // follow saas.enabled, and I/O errors are suppressed.
    @Lazy
    @Bean
    public ICeppEventRecorder ceppEventRecorder() {
        CeppEventLoggingRecorderConfig config = CeppEventLoggingRecorderConfig.builder()
                .ioErrorSuppressionEnabled(true)
                .recordingEnabled(isSaas)
                .tableauOnline(isSaas)
                .build();

        return CeppEventLoggingRecorder.builder().config(config).build();
    }

    // Builds the shared async executor: an empty class-keyed concurrent map is handed over, core
    // threads, max threads and keep-alive come from ThreadPoolConfig's OrDefault accessors, and
    // the queue size comes from maxThreadPoolQueue.
    @Bean
    public AsyncRunner getAsyncPool() {
        ConcurrentMap<Class<?>, ThreadPoolExecutor> threadPoolMap = new ConcurrentHashMap<>();
        ThreadPoolConfig threadPoolConfig = getThreadPoolConfig();

        // Logs the resolved values, including the max query thread count that is not passed to the
        // constructor below.
        logger.info("Core thread: {}, Max thread: {}, Max query thread: {}, thread Keepalive: {}",
                threadPoolConfig.coreThreadsOrDefault(),
                threadPoolConfig.maxThreadsOrDefault(),
                threadPoolConfig.maxQueryThreadsOrDefault(),
                threadPoolConfig.keepAliveTimeOrDefault());

        return new ScalingThreadPoolExecutorAsync(threadPoolMap,
                threadPoolConfig.coreThreadsOrDefault(),
                threadPoolConfig.maxThreadsOrDefault(),
                threadPoolConfig.keepAliveTimeOrDefault(),
                maxThreadPoolQueue);
    }

    // Picks the remote provider when useRemoteHyper finds a port in MinervaConfig, otherwise the
    // shared in-process INSTANCE; getCachingMaterializationManager calls this method too and,
    // through the configuration proxy, gets the same bean.
    @Bean
    public TempDbProvider getTempDbProvider(MinervaConfig minervaConfig) {
        // If we have a port for the hyper sidecar, use the remote hyper temp db provider
        return useRemoteHyper(minervaConfig) ?
                RemoteHyperTempDbProvider.getInstance(LoomNativeEnvironment.getLocalDatabasePath()) :
                HyperTempDbProvider.INSTANCE;
    }

    @Bean
    public CachingMaterializationManager getCachingMaterializationManager(MaterializationCache materializationCache,
            EntityCache entityCache, MinervaConfig minervaConfig) {
        // Sets the cache in CacheFactory's static slot before building the manager, so code
        // reading CacheFactory uses the same cache instance as the manager.
        CacheFactory.setMaterializationCache(materializationCache);
        return new CachingMaterializationManager(getTempDbProvider(minervaConfig), materializationCache, entityCache);
    }

    private boolean useRemoteHyper(MinervaConfig minervaConfig) {
        // A null port and an empty port both mean local, via Guava's isNullOrEmpty.
        return !Strings.isNullOrEmpty(minervaConfig.getHyperPort());
    }

    @Bean
    public PerfRecordingService getPerfRecordingService() {
        return new PerfRecordingServiceImpl();
    }

    @Bean
    public AnalysisQueryExecutor getAnalysisQueryExecutor(
            final AsyncRunner aqlQueryRunnerPool,
            final Provider<Entity, AqlRunner> availableRunners) {
        // Both arguments are resolved by type from the context; the runner provider is the one
        // built by getAvailableRunners.
        return new AqlQueryExecutor(aqlQueryRunnerPool, availableRunners);
    }

    @Bean
    public ExpressionCompiler getFederationCompiler() {
        // A bean, so getLoomCompiler's direct call to this method gets the container's instance.
        return LoomCompiler.getFederationCompiler();
    }

    @Bean
    @Lazy
    public LoomCompiler getLoomCompiler(final NodeCompilerFactory nodeCompilerFactory) {
        // Lazy, like the node compiler factory it takes, so neither is built until first use;
        // sampling limits come from the getSamplingLimitConfig bean.
        return new LoomCompiler(getFederationCompiler(), nodeCompilerFactory, getSamplingLimitConfig());
    }

    @Bean
    public SamplingLimits getSamplingLimitConfig() {
        // Wraps the configured sampling max row limit; the same singleton reaches both
        // LoomCompiler and Evaluator.
        return new SamplingLimits(appConfigurationProperties.getAppSettings().getSamplingMaxRowLimit());
    }

    @Bean
    public MetricRegistry getMetricsRegistry(){
        return new MetricRegistry();
    }

    @Bean
    public ErrorSanitizer getErrorSanitizer() {
        return new ErrorSanitizer();
    }

    @Bean
    public KeyPairAuthResolver getKeyPairAuthResolver() {
        return new KeyPairAuthResolver();
    }

    @Bean
    @Lazy
    public CrmAnalyticsIntegrationService getCrmAnalyticsIntegrationService(
            SalesforceCredentialsProvider credentialsProvider) {
        // The REST client comes from a fresh RestTemplateBuilder, so builder customizers
        // registered in the context are not applied to it.
        return new CrmAnalyticsIntegrationServiceImpl(
                credentialsProvider,
                new RestTemplateBuilder().build());
    }

    @Bean
    @Lazy
    public DataCloudIntergrationService getDataCloudIntergrationService(
            SalesforceCredentialsProvider credentialsProvider) {
        // Lazy, so the credentials provider is only needed when this service is first injected.
        return new DataCloudIntegrationServiceImpl(credentialsProvider);
    }

    @Bean
    public GalleryConnectorService getGalleryConnectorService() {
        return new GalleryConnectorServiceImpl();
    }

    @Bean
    @Lazy
    public Evaluator getEvaluator(
            final ExpressionCompiler expressionCompiler,
            final NodeCompilerFactory nodeCompilerFactory,
            final AsyncRunner executorAsyncPool,
            final DatasourcePublisher datasourcePublisher,
            final Provider<Entity, AqlRunner> availableRunners,
            final SamplingLimits samplingLimits,
            final CrmAnalyticsIntegrationService crmAnalyticsIntegrationService,
            final DataCloudIntergrationService dataCloudIntergrationService,
            final GalleryConnectorService galleryConnectorService) {
        // All inputs are resolved by type from the context; note the constructor takes them in a
        // different order from this method's parameters.
        return new Evaluator(availableRunners, executorAsyncPool, expressionCompiler, nodeCompilerFactory,
                datasourcePublisher, samplingLimits, crmAnalyticsIntegrationService, dataCloudIntergrationService,
                galleryConnectorService);
    }

    @Bean
    @Scope(SCOPE_SINGLETON)
    public Provider<Entity, AqlRunner> getAvailableRunners(
            final @Autowired List<AqlRunnerFactory> aqlRunnerFactories,
            final @Autowired RuntimeSettingsReader runtimeSettingsReader) {
        // Combines every AqlRunnerFactory bean with the default runner; the raw-type cast lets the
        // result be returned as Provider<Entity, AqlRunner> without the compiler checking
        // AqlRunnerProvider's type arguments.
        return (Provider) new AqlRunnerProvider(aqlRunnerFactories, getDefaultAqlRunner(runtimeSettingsReader));
    }

    /**
     * Loom system is made up of many contributing projects that may add custom node types. Each
     * of those may register node compilers with the {@link NodeCompilerFactory}.
     * This bean construction code uses all of those registrars to collect node compilers.
     * @see InstanceBasedNodeCompilerFactory
     * @see NodeCompilerRegistry
     * @return a {@link NodeCompilerFactory}
     */
    @Bean @Scope(SCOPE_SINGLETON) @Lazy
    public NodeCompilerFactory nodeCompilerFactory(
            final @Autowired List<Map<Class<?>, NodeCompilerFactory>> dynamicRegistrations) {
        // Copies the static registry into a new map so the merge below leaves the map returned by
        // getStaticCompilerFactories untouched.
        final Map<Class<?>, NodeCompilerFactory> registrations =
                new HashMap<>(NodeCompilerRegistry.getStaticCompilerFactories());
        // Maps are merged in list order with putAll, so for a class registered more than once the
        // last map wins over earlier maps and over the static entry: static A→f1 with maps
        // [{A→f2}, {A→f3}] leaves A→f3.
        dynamicRegistrations.forEach(registrations::putAll);
        return new InstanceBasedNodeCompilerFactory(registrations);
    }

    private boolean useJaxb() {
        // This and the next three helpers each resolve one serialization switch, using the
        // override name that matches the property key.
        return checkParameter(useJaxbSerialization, "useJaxbSerialization");
    }

    private boolean compressQueries() {
        return checkParameter(useQueryCompression, "useQueryCompression");
    }

    private boolean collectQuerySerializationMetrics() {
        return checkParameter(collectSerializationMetrics, "collectSerializationMetrics");
    }

    private boolean retryQuerySerialization() {
        return checkParameter(retrySerializationOnFailure, "retrySerializationOnFailure");
    }

    /**
     * Check the value in environment variables or system properties and use it as an override
     * to the value from property files. Only "true" or "false" (ignoring case) override the value.
     */
    private boolean checkParameter(final boolean param, final String envVar) {

        // Anything other than "true" or "false" ignoring case, null included, falls back to the
        // property value: "TRUE" overrides to true, while "yes" keeps the property value.
        final String override = OsUtils.lookupEnvOrProp(envVar);

        if (override != null && override.equalsIgnoreCase("true")) {
            logger.warn("Command line override of " + envVar + " set to true.");
            return true;
        } else if (override != null && override.equalsIgnoreCase("false")) {
            logger.warn("Command line override of " + envVar + " set to false.");
            return false;
        } else {
            return param;
        }
    }

    // Singleton that getAvailableRunners also calls directly, so both share one runner. JAXB takes
    // precedence: when on, compression and serialization metrics are forced off whatever their
    // settings, while retry and the protobuf flag pass through unchanged. Example: jaxb=true,
    // compress=true, metrics=true builds a runner with jaxb=true, compress=false, metrics=false.
    @Bean
    @Scope(SCOPE_SINGLETON)
    protected AqlRunner getDefaultAqlRunner(final RuntimeSettingsReader runtimeSettingsReader) {
        boolean jaxb = useJaxb();
        boolean compress = compressQueries();
        boolean retry = retryQuerySerialization();
        boolean getSerializationMetrics = collectQuerySerializationMetrics();

        if (jaxb) {
            logger.info("Using JAXB serialization for queries.");
            if (compress) {
                logger.warn("Query compression is requested coincident with JAXB serialization.  " +
                        "Disabling query compression.");
                compress = false;
            }

            if (getSerializationMetrics) {
                logger.warn("Query serialization metrics is not available when using JAXB serialization.  " +
                        "Disabling the colleciton of serialization metrics.");
                getSerializationMetrics = false;
            }
        }

        // Also logged when compression was switched off by the JAXB rule above.
        if (!compress) {
            logger.info("Query compression is disabled.");
        }

        if (getSerializationMetrics) {
            logger.info("Collecting query serialization metrics.");
        }

        AqlRunnerImpl aqlRunner = new AqlRunnerImpl(jaxb, compress, retry, getSerializationMetrics,
                useLogicalQueryProtobuf, runtimeSettingsReader);
        return aqlRunner;
    }

    @Bean
    public IDesktopIntegrationService getDesktopIntegrationService() {
        return new DesktopIntegrationService();
    }

    // Qualified so it can be injected by name; only the thread name prefix is set, so the pool
    // size stays at the scheduler's default.
    @Bean
    @Qualifier("purgeTempDirectoryServiceScheduler")
    public ThreadPoolTaskScheduler getPurgeTempDirectoryServiceScheduler() {
        final ThreadPoolTaskScheduler t = new ThreadPoolTaskScheduler();
        t.setThreadNamePrefix("scheduled-purge-temp-directory-");
        return t;
    }

    @Bean
    public IQuerySessionService getQuerySessionService(@Value("${minerva.useContainerizedSidecar:false}") boolean useContainerizedSidecar,
                                                       MinervaConfig minervaConfig,
                                                       PostFirstRequestInitializer postFirstRequestInitializer,
                                                       IFeatureFlagService featureFlagService) {
        // The sidecar flag is injected per call with a false default, while processType and isSaas
        // come from this class's fields.
        return new QuerySessionService(processType, isSaas, useContainerizedSidecar,
                                       minervaConfig, postFirstRequestInitializer, featureFlagService);
    }

    public String getTextLocale() {
        // Read from the app settings on every call rather than cached here.
        return appConfigurationProperties.getAppSettings().getTextLocale();
    }

    public String getFlowProcessorVersion() {
        return this.flowProcessorVersion;
    }

    public int getOrchestratorPollingStatusPeriod() {
        return this.orchestratorPollingStatusPeriod;
    }

    public int getOrchestratorCorePoolSize() {
        return this.orchestratorCorePoolSize;
    }

    public int getOrchestratorMaxPoolSize() {
        return this.orchestratorMaxPoolSize;
    }

    public int getOrchestratorWaitingQueueSize() {
        return this.orchestratorWaitingQueueSize;
    }

    public int getAttachmentGenerationOrchestratorCorePoolSize() {
        return this.attachmentGenerationOrchestratorCorePoolSize;
    }

    public long getPurgeTempDirectoryFrequencyInSecond() {
        return purgeTempDirectoryFrequencyInSecond;
    }

    public long getPurgeTempDirectoryExpirationInSecond() {
        return purgeTempDirectoryExpirationInSecond;
    }

    public boolean isWriteToDatabaseAllowed() {
        return this.writeToDatabaseAllowed;
    }

    public boolean isWriteToMsSqlUsingRunAsEnabled() {
        // The cloud check wins: this returns false on the cloud even when the run-as property is
        // true.
        return !isTableauCloud() && this.writeToMsSqlUsingRunAsEnabled;
    }

    public boolean isTableauCloud() {
        return this.isTableauCloud;
    }

    /** Returns true if Loom is running as the Flow Editor. */
    public boolean isFlowEditor() {
        // Relies on the empty processType default to stay free of NullPointerException; any case
        // of "floweditor" matches.
        return this.processType.equalsIgnoreCase(FLOWEDITOR_PROCESS_TYPE_STR);
    }

    /** Returns true if Loom is running as the Flow Orchestrator. */
    public boolean isFlowOrchestrator() {
        return this.registerFlowOrchestrationBeans;
    }

    /** Returns true if Loom is running as the Flow Editor or Flow Orchestrator. */
    public boolean isServer() {
        // Both roles can be true at once, since they come from independent properties.
        return isFlowOrchestrator() || isFlowEditor();
    }

    public boolean isPublishFlowExtractKeychainEnabled() {
        return publishFlowExtractKeychain;
    }

    public boolean isEncryptedChannelRequired() {
        return encryptedChannelRequired;
    }

    public boolean isPrepengineEncryptedChannelDisabled() {
        return prepengineEncryptedChannelDisabled;
    }

    public boolean isHyperforceEnvironment() {
        return isHyperforceEnvironment;
    }

    // Created only when maestro.memory_monitor.enabled has the expected value "true"; the three
    // memory fields logged here are resolved either way.
    @Bean
    @ConditionalOnApplicationProperty(value = "maestro.memory_monitor.enabled", expected = "true")
    public MemoryMonitorService getMemoryMonitorService() {
        logger.info("maestro.memory_monitor.enable_native_memory_collection: {}", enableNativeMemoryCollection);
        logger.info("maestro.memory_monitor.enable_heap_dump_collection: {}", enableHeapDumpCollection);
        logger.info("maestro.memory_monitor.memory_threshold_percent: {}", memoryThresholdPercent);
        return new MemoryMonitorService(enableHeapDumpCollection, enableNativeMemoryCollection, memoryThresholdPercent);
    }

    private ThreadPoolConfig getThreadPoolConfig() {
        // Builds a new config on each call from the wrapper-typed fields; nothing here substitutes
        // defaults.
        return new ThreadPoolConfig(
                coreThreadCount, maxThreadCount, maxQueryThreadCount, coreThreadKeepAliveInMs);
    }


    // Maps a client interface to a service name. Authentication and authorization always get their
    // own names; every other interface gets monolith_grpc unless service discovery is on and
    // Columbo is off, in which case the listed interfaces get their own names and others still
    // fall back. Example: IProjectService with discovery on and Columbo off gives projectservice;
    // with Columbo on it gives monolith_grpc.
    public String getGRPCServiceName(Class<?> interfaceClass) {
        // Uses equals on Class objects, so callers must pass the interface itself; an implementing
        // class matches none of these and falls back to monolith_grpc.
        if (interfaceClass.equals(IAuthenticationService.class)) {
            return "authentication";
        }
        if (interfaceClass.equals(IAuthorizationService.class)) {
            return "authorization";
        }

        // Unless service discovery is enabled and Columbo is disabled, use the monolithic GRPC service name
        if (!isServiceDiscoverConfigEnabled || isColumboEnabled) {
            return "monolith_grpc";
        }

        // Draft and flow interfaces share one service name.
        if (interfaceClass.equals(IFlowDraftServiceGrpc.class) || interfaceClass.equals(IFlowService.class)) {
            return "flowservice";
        }

        if (interfaceClass.equals(ISiteService.class)) {
            return "siteservice";
        }

        if (interfaceClass.equals(IProjectService.class)) {
            return "projectservice";
        }

        // ISiteSettingServiceGrpc and SiteSettingsServiceGrpc are distinct classes mapped to
        // different names, singular and plural.
        if (interfaceClass.equals(ISiteSettingServiceGrpc.class)) {
            return "sitesettingservice";
        }

        if (interfaceClass.equals(SiteSettingsServiceGrpc.class)) {
            return "sitesettingsservice";
        }

        if (interfaceClass.equals(IGroupServiceGrpc.class)) {
            return "groupservice";
        }

        return "monolith_grpc";
    }

    // Runs once after field injection and copies settings into static setters on other classes,
    // making them process-wide; code that reads those statics before this runs sees their earlier
    // values.
    @PostConstruct
    public void instanceInitOnce() {
            HttpClientUtils.setEncryptedChannelRequired(encryptedChannelRequired);
            HttpClientUtils.setPrepengineEncryptedChannelDisabled(prepengineEncryptedChannelDisabled);
            HttpClientUtils.setTlsHostnameValidation(tlsHostnameValidation);

            // The adaptor is enabled only when this process does not register orchestration beans.
            VizportalAdaptor.setEnabled(!registerFlowOrchestrationBeans);

            MaestroSemanticServiceFactory.setDataRoleCacheEnabled(dataRoleCacheEnabled);

            // The input union resource is disabled in the flow editor
            if (processType.equalsIgnoreCase(FLOWEDITOR_PROCESS_TYPE_STR)) {
                // Only a disable call exists here; for other process types the resource's state is
                // not touched.
                InputUnionResource.disable();
            }
            // Publishes the injected cache through InputNodeCacheService's static setter so
            // callers without injection can reach it.
            InputNodeCacheService.setInputNodeCache(inputNodeCache);

            logger.info("ServiceDiscoveryFromConfiguration: {}, Columbo: {}, service registry: {}",
                    isServiceDiscoverConfigEnabled, isColumboEnabled, serviceRegistryDir);
    }
}
