/*
 * Wires the flow editor's session handling into Spring, with application properties choosing which
 * beans exist. The storage property picks one store setup and one matching timeout cleaner. The
 * session source property picks the wsid or drafts variant of the session service and its mapper
 * filter. The multi-tenancy property picks the web or mock session info provider. Every store the
 * service and cleaners consume carries the "public" qualifier, so in Postgres mode they receive
 * the combined cache-and-database store. Filters are declared as beans with automatic servlet
 * registration turned off, and the native API singleton is handed a callback into the session
 * service.
 */
package com.vallalor.loom.floweditor.config;

import com.vallalor.loom.cache.EntityCache;
import com.vallalor.loom.cache.MaterializationCache;
import com.vallalor.loom.common.JedisPoolWithLogging;
import com.vallalor.loom.common.config.IProductConfig;
import com.vallalor.loom.common.security.PrepAppContext;
import com.vallalor.loom.common.spring.config.ConditionalOnApplicationProperty;
import com.vallalor.loom.floweditor.services.drafts.DraftResourceManager;
import com.vallalor.loom.floweditor.services.drafts.DraftsService;
import com.vallalor.loom.floweditor.services.fileUpload.FileUploadService;
import com.vallalor.loom.floweditor.session.DraftToFlowEditSessionMapper;
import com.vallalor.loom.floweditor.session.FlowEditSessionPersistentStoreWithCache;
import com.vallalor.loom.floweditor.session.FlowEditSessionService;
import com.vallalor.loom.floweditor.session.FlowEditSessionStore;
import com.vallalor.loom.floweditor.session.FlowEditSessionStoreInMemory;
import com.vallalor.loom.floweditor.session.FlowEditSessionStoreInPostgres;
import com.vallalor.loom.floweditor.session.FlowEditSessionStoreInRedis;
import com.vallalor.loom.floweditor.session.FlowEditSessionTimeoutCleaner;
import com.vallalor.loom.floweditor.session.FlowEditSessionTimeoutCleanerPostgres;
import com.vallalor.loom.floweditor.session.TelemetryFilter;
import com.vallalor.loom.floweditor.session.TempFileProviderInitFilter;
import com.vallalor.loom.floweditor.session.WorkgroupToFlowEditSessionMapper;
import com.vallalor.loom.floweditor.session.repository.dao.FlowEditSessionDao;
import com.vallalor.loom.nativeApi.NativeApiSingleton;
import com.vallalor.loom.rest.api.configuration.MockSessionInfoProvider;
import com.vallalor.loom.rest.api.configuration.SessionInfoProvider;
import com.vallalor.loom.rest.api.configuration.WebEditSessionInfoProvider;
import com.vallalor.loom.rest.services.IQuerySessionService;
import com.vallalor.loom.rest.spring.PostFirstRequestInitializer;
import com.vallalor.loom.rest.spring.externalstorage.FlowRegistryHelper;
import com.vallalor.loom.security.ServerContext;
import com.vallalor.maestro.vizportal.webClientApi.util.VizportalWebClientApiClient;
import com.vallalor.core.config.IAppConfig;
import com.vallalor.featureflag.FeatureFlagService;
import com.vallalor.featureflag.IFeatureFlagService;
import com.vallalor.loom.rest.spring.configHelpers.ConditionalOnStringApplicationProperty;
import com.vallalor.siteisolation.HibernatePRLSQueryRunner;
import com.elverel.db.factory.DatabaseUserContextFactory;
import com.elverel.db.model.DatabaseUserContext;
import com.elverel.db.model.DatabaseUserContextConfig;
import com.elverel.siteisolation.ISingleSiteQueryHandler;

import java.util.function.Supplier;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Conditional;
import org.springframework.context.annotation.ComponentScan.Filter;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.FilterType;
import org.springframework.context.annotation.Primary;
import org.springframework.lang.Nullable;

/**
 * The whole configuration is loaded only when the FlowEditorMode condition matches. The component
 * scan adds beans from the two siteisolation packages (interfaces in com.elverel, beans in
 * com.vallalor). Their query runner works through the workgroup database's entity manager, so it
 * joins only with maestro.postgres_enabled=true; without it the handlers run their callers and
 * set no database state.
 */
@Configuration("FlowEditorSessionConfig")
@Conditional({FlowEditorMode.class})
@ComponentScan(basePackages = {"com.elverel.siteisolation", "com.vallalor.siteisolation"},
    excludeFilters = @Filter(type = FilterType.ASSIGNABLE_TYPE, classes = HibernatePRLSQueryRunner.class))
public class SessionConfig {
  // The constant names must match the strings the storage conditions below compare against
  // (IN_MEMORY, REDIS, POSTGRES); the same property binds to the sessionStorage field.
  public enum SessionStorage {
    IN_MEMORY,
    REDIS,
    POSTGRES
  };

  // Expiry period handed to each cleaner; the default of 1800 seconds is 30 minutes.
  @Value("${maestro.sessionmanagement.expirePeriodInSeconds:1800}")
  private long sessionExpirePeriodInSeconds;

  // Schedule period handed to each cleaner; the default of 1800 seconds equals the expiry default.
  @Value("${maestro.sessionmanagement.reaperScheduleInSeconds:1800}")
  private long sessionReaperScheduleInSeconds;

  // Cleanup period handed to each cleaner; the default of 21600 seconds is 6 hours, twelve times
  // the expiry default.
  @Value("${maestro.sessionmanagement.sessionCleanupPeriodInSeconds:21600}")
  private long sessionCleanupPeriodInSeconds;

  @Value("${service.temp.dir:}")
  private String flowEditorServiceTempDir;

  // Per-user limit passed to the Redis and Postgres store constructors (default 4); the in-memory
  // store is built without it.
  @Value("${maestro.sessionmanagement.maxConcurrentSessionPerUser:4}")
  private int maxConcurrentSessionPerUser;

  // Redis database index (default 1), used both by the standalone Redis store and by the Redis
  // cache half in Postgres mode.
  @Value("${redis.database.flow_editor:1}")
  private int redisDatabase;

  // The placeholder has no default, so startup fails if the property is missing. Spring's enum
  // conversion also rejects any value that is not a SessionStorage constant name.
  @Value("${maestro.floweditor.sessionStorage}")
  private SessionStorage sessionStorage;

  // Defined in wsid mode and built without a DraftResourceManager. The wsid and drafts conditions
  // exclude each other, so this class defines at most one FlowEditSessionService for the mapper,
  // native API and cleaner beans to depend on.
  @Bean
  @ConditionalOnApplicationProperty(value = "maestro.flow_edit_session.source", expected = "wsid")
  public FlowEditSessionService getWsidBasedFlowEditSessionService(
      @Qualifier("public") FlowEditSessionStore flowEditSessionStore,
      SessionInfoProvider sessionInfoProvider,
      MaterializationCache materializationCache,
      EntityCache entityCache,
      DraftsService draftsService,
      FileUploadService fileUploadService,
      ISingleSiteQueryHandler singleSiteQueryHandler,
      IQuerySessionService querySessionService,
      PostFirstRequestInitializer postFirstRequestInitializer) {
    return new FlowEditSessionService(
          flowEditSessionStore,
          sessionInfoProvider,
          materializationCache,
          entityCache,
          draftsService,
          fileUploadService,
          singleSiteQueryHandler,
          querySessionService,
          postFirstRequestInitializer
      );
  }
  
  // The drafts variant additionally takes a DraftResourceManager, which only the vizportal drafts
  // mode defines; local drafts have none (the service then has no draft resources to clean up).
  @Bean
  @ConditionalOnApplicationProperty(value = "maestro.flow_edit_session.source", expected = "drafts")
  public FlowEditSessionService getDraftBasedFlowEditSessionService(
      @Qualifier("public") FlowEditSessionStore flowEditSessionStore,
      SessionInfoProvider sessionInfoProvider,
      MaterializationCache materializationCache,
      EntityCache entityCache,
      DraftsService draftsService,
      @Nullable DraftResourceManager draftResourceManager,
      FileUploadService fileUploadService,
      ISingleSiteQueryHandler singleSiteQueryHandler,
      IQuerySessionService querySessionService,
      PostFirstRequestInitializer postFirstRequestInitializer) {
    // Same arguments as the wsid variant, with draftResourceManager inserted after draftsService;
    // that argument may be null here.
    return new FlowEditSessionService(
          flowEditSessionStore,
          sessionInfoProvider,
          materializationCache,
          entityCache,
          draftsService,
          draftResourceManager,
          fileUploadService,
          singleSiteQueryHandler,
          querySessionService,
          postFirstRequestInitializer
      );
  }

  // Wraps the active session service as a servlet filter; it shares the wsid condition with the
  // service variant it needs.
  @Bean
  @ConditionalOnApplicationProperty(value = "maestro.flow_edit_session.source", expected = "wsid")
  public WorkgroupToFlowEditSessionMapper workgroupToFlowEditSessionMapper(FlowEditSessionService flowEditSessionService) {
    return new WorkgroupToFlowEditSessionMapper(flowEditSessionService);
  }

  @Bean
  @ConditionalOnApplicationProperty(value = "maestro.flow_edit_session.source", expected = "wsid")
  public FilterRegistrationBean<WorkgroupToFlowEditSessionMapper> workgroupToFlowEditSessionMapperServletRegistration(
      WorkgroupToFlowEditSessionMapper filter) {
    FilterRegistrationBean<WorkgroupToFlowEditSessionMapper> registration =
        new FilterRegistrationBean<>(filter);
    // setEnabled(false) stops Spring Boot from adding this Filter bean to the servlet container's
    // chain on its own, which it otherwise does for every Filter bean. The filter then runs only
    // where it is placed explicitly.
    registration.setEnabled(false);
    return registration;
  }

  @Bean
  @ConditionalOnApplicationProperty(value = "maestro.flow_edit_session.source", expected = "drafts")
  public DraftToFlowEditSessionMapper draftToFlowEditSessionMapper(FlowEditSessionService flowEditSessionService) {
    // Drafts counterpart of the wsid mapper, taking whichever session service variant the drafts
    // condition created.
    return new DraftToFlowEditSessionMapper(flowEditSessionService);
  }

  @Bean
  @ConditionalOnApplicationProperty(value = "maestro.flow_edit_session.source", expected = "drafts")
  public FilterRegistrationBean<DraftToFlowEditSessionMapper> draftToFlowEditSessionMapperServletRegistration(
          DraftToFlowEditSessionMapper filter) {
    FilterRegistrationBean<DraftToFlowEditSessionMapper> registration =
            new FilterRegistrationBean<>(filter);
    // As with the wsid mapper, automatic servlet registration is switched off.
    registration.setEnabled(false);
    return registration;
  }

  @Bean
  public NativeApiSingleton getNativeApiSingleton(FlowEditSessionService service) {
    // The refresh hook is set through a static method before the instance is created, so it is in
    // place once the bean exists. Each refresh call is forwarded to refreshSession on the session
    // service.
    NativeApiSingleton.setIRefreshSessionOnInstance(session -> { service.refreshSession(session); });
    return new NativeApiSingleton();
  }

  @Bean
  public TelemetryFilter telemetryFilter(SessionInfoProvider sessionInfoProvider) {
    // Needs a SessionInfoProvider, which this class defines only when multi_tenancy is on or mock.
    return new TelemetryFilter(sessionInfoProvider);
  }

  @Bean
  public FilterRegistrationBean<TelemetryFilter> telemetryFilterServletRegistration(TelemetryFilter filter) {
    FilterRegistrationBean<TelemetryFilter> registration =
        new FilterRegistrationBean<>(filter);
    // Disabled so the telemetry filter is not registered automatically for every request.
    registration.setEnabled(false);
    return registration;
  }

  @Bean
  @ConditionalOnApplicationProperty(value = "maestro.sos_temp_file_provider", expected = "true")
  public TempFileProviderInitFilter tempFileProviderInitFilter(FlowRegistryHelper flowRegistryHelper) {
    // This filter and its registration share the same condition, so the registration never lacks
    // its filter bean.
    return new TempFileProviderInitFilter(flowRegistryHelper);
  }

  @Bean
  @ConditionalOnApplicationProperty(value = "maestro.sos_temp_file_provider", expected = "true")
  public FilterRegistrationBean<TempFileProviderInitFilter> tempFileProviderInitFilterServletRegistration(
      TempFileProviderInitFilter filter) {
    FilterRegistrationBean<TempFileProviderInitFilter> registration =
        new FilterRegistrationBean<>(filter);
    // Automatic registration is off here too, as with the other filters.
    registration.setEnabled(false);
    return registration;
  }

  // The inner, non-static configuration classes read the outer instance's @Value fields directly.
  // Redis and in-memory storage both get the plain cleaner with identical arguments.
  @Configuration
  @ConditionalOnApplicationProperty(value = "maestro.floweditor.sessionStorage", expected = "REDIS")
  public class FlowEditSessionReaperRedisConfig {
    @Bean
    public FlowEditSessionTimeoutCleaner getFlowEditSessionReaper(
        FlowEditSessionService flowEditSessionService,
        @Qualifier("public") FlowEditSessionStore flowEditSessionStore) {
      return new FlowEditSessionTimeoutCleaner(
          flowEditSessionService,
          flowEditSessionStore,
          sessionReaperScheduleInSeconds,
          sessionExpirePeriodInSeconds,
          sessionCleanupPeriodInSeconds);
    }
  }

  // Identical to the Redis reaper except for the condition, so each SessionStorage value gets
  // exactly one reaper config.
  @Configuration
  @ConditionalOnApplicationProperty(value = "maestro.floweditor.sessionStorage", expected = "IN_MEMORY")
  public class FlowEditSessionReaperInMemoryConfig {
    @Bean
    public FlowEditSessionTimeoutCleaner getFlowEditSessionReaper(
        FlowEditSessionService flowEditSessionService,
        @Qualifier("public") FlowEditSessionStore flowEditSessionStore) {
      return new FlowEditSessionTimeoutCleaner(
          flowEditSessionService,
          flowEditSessionStore,
          sessionReaperScheduleInSeconds,
          sessionExpirePeriodInSeconds,
          sessionCleanupPeriodInSeconds);
    }
  }

  @Configuration
  @ConditionalOnApplicationProperty(value = "maestro.floweditor.sessionStorage", expected = "POSTGRES")
  public class FlowEditSessionReaperPostgresConfig {
    @Bean
    public FlowEditSessionTimeoutCleaner getFlowEditSessionReaper(
        FlowEditSessionService flowEditSessionService,
        @Qualifier("public") FlowEditSessionStore flowEditSessionStore) {
      // Postgres mode returns the Postgres-specific cleaner under the base type, with the same
      // five arguments. The store it receives is the combined cache-plus-database store.
      return new FlowEditSessionTimeoutCleanerPostgres(
          flowEditSessionService,
          flowEditSessionStore,
          sessionReaperScheduleInSeconds,
          sessionExpirePeriodInSeconds,
          sessionCleanupPeriodInSeconds);
    }
  }

  @Configuration
  @ConditionalOnApplicationProperty(value = "maestro.floweditor.sessionStorage", expected = "IN_MEMORY")
  public class FlowEditSessionStoreInMemoryConfig {
    @Bean
    @Qualifier("public")
    public FlowEditSessionStore getFlowEditSessionStore() {
      // Qualified "public" so the service and cleaner can inject it; no per-user limit or Redis
      // settings are passed.
      return new FlowEditSessionStoreInMemory();
    }
  }

  @Configuration
  @ConditionalOnApplicationProperty(value = "maestro.floweditor.sessionStorage", expected = "REDIS")
  public class FlowEditSessionStoreInRedisConfig {
    @Bean
    @Qualifier("public")
    public FlowEditSessionStore getFlowEditSessionStore(@Autowired JedisPoolWithLogging jedisPool) {
      // Built from the shared Jedis pool, the database index (default 1) and the per-user session
      // limit (default 4).
      return new FlowEditSessionStoreInRedis(jedisPool, redisDatabase, maxConcurrentSessionPerUser);
    }
  }

  @Configuration
  @ConditionalOnApplicationProperty(value = "maestro.floweditor.sessionStorage", expected = "POSTGRES")
  public class FlowEditSessionStoreInPostgresConfig {
    @Bean
    @Qualifier("public")
    @Primary
    public FlowEditSessionStore getFlowEditSessionStore(
        @Qualifier("redis") @Autowired FlowEditSessionStore cache,
        @Qualifier("postgres") @Autowired FlowEditSessionStore persistentStore) {
      // The Redis store is passed as the cache and the Postgres store as the persistent store, in
      // that argument order.
      return new FlowEditSessionPersistentStoreWithCache(cache, persistentStore);
    }

    @Bean
    @Qualifier("redis")
    public FlowEditSessionStore getFlowEditSessionStoreRedis(@Autowired JedisPoolWithLogging jedisPool) {
      // Same construction as the standalone Redis store, here serving only as the cache half of
      // the wrapper.
      return new FlowEditSessionStoreInRedis(jedisPool, redisDatabase, maxConcurrentSessionPerUser);
    }

    @Bean
    @Qualifier("postgres")
    public FlowEditSessionStore getFlowEditSessionStorePostgres(@Autowired FlowEditSessionDao flowEditSessionDao) {
      // Backed by the DAO and given the same per-user limit as the Redis half, so both halves are
      // built with one cap.
      return new FlowEditSessionStoreInPostgres(flowEditSessionDao, maxConcurrentSessionPerUser);
    }
  }

  @Configuration
  @ConditionalOnApplicationProperty(value = "maestro.authentication.multi_tenancy", expected = "on")
  public class MultiTenantSessionConfig {
    @Bean
    public SessionInfoProvider getSessionInfoProvider(
        PrepAppContext appContext,
        ServerContext serverContext,
        IProductConfig productConfig) {
      // A new VizportalWebClientApiClient is built from productConfig for this provider rather
      // than injected as a bean.
      return new WebEditSessionInfoProvider(
          appContext,
          serverContext,
          new VizportalWebClientApiClient(productConfig)
      );
    }
  }

  @Configuration
  @ConditionalOnApplicationProperty(value = "maestro.authentication.multi_tenancy", expected = "mock")
  public class MockSessionConfig {
    @Bean
    public SessionInfoProvider getMockSessionInfoProvider() {
      return new MockSessionInfoProvider();
    }
  }

  // Scanned (not imported), so the storage service's scan of the same package gives the same bean.
  @Configuration
  @ConditionalOnStringApplicationProperty(property = "maestro.postgres_enabled", val = "true")
  @ComponentScan(basePackageClasses = HibernatePRLSQueryRunner.class, useDefaultFilters = false,
      includeFilters = @Filter(type = FilterType.ASSIGNABLE_TYPE, classes = HibernatePRLSQueryRunner.class))
  public class DatabaseSiteIsolationConfig {}

  // Without the workgroup database (LoomDbConfig) the site isolation beans get the database user
  // and the settings it would give them.
  @Configuration
  @ConditionalOnStringApplicationProperty(property = "maestro.postgres_enabled", val = "false")
  public class NoDatabaseSiteIsolationConfig {
    @Bean
    public DatabaseUserContext databaseUserContext(IAppConfig appConfig) {
      // Built by the factory from appConfig with service identifier "floweditor", database user
      // "default" and least-privilege support turned off.
      return DatabaseUserContextFactory.createDatabaseUserContext(appConfig, DatabaseUserContextConfig.Builder
          .instance().withServiceIdentifier("floweditor").withDbUserIdentifier("default")
          .withLeastPrivilegeSupported(false).build());
    }

    @Bean("workgroupAppConfigSupplier")
    public Supplier<IAppConfig> appConfigSupplier(IAppConfig appConfig) {
      return () -> appConfig;
    }

    @Bean("workgroupFeatureFlagServiceSupplier")
    public Supplier<IFeatureFlagService> featureFlagServiceSupplier(FeatureFlagService featureFlagService) {
      return () -> featureFlagService;
    }
  }
}
