/*
 * Keeps registries of types, providers, caches and virtual folder managers by name, turns "sos."
 * configuration into global defaults and per-type configurations, and joins a type to its
 * configured cache and providers on demand. The constructor only stores the injected lists; init()
 * then registers them, reads defaults, reads type configurations, and creates the executor.
 * getAccess() goes through bind(), which keeps one Binding per type name and fills only its
 * missing parts. Register and unregister calls on providers and caches reset parts of existing
 * bindings, so the next bind looks them up again. The maps are shared state, and the registry,
 * configure and bind methods all synchronize on this instance.
 */
package com.elverel.sos;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.vallalor.core.config.IAppConfig;
import com.elverel.siteisolation.ISiteContextProviderService;
import com.elverel.sos.interfaces.AbstractCacheV2;
import com.elverel.sos.interfaces.AbstractProviderV2;
import com.elverel.sos.virtualfolders.IVirtualFolderManager;

import jakarta.annotation.PostConstruct;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.Trigger;
import org.springframework.stereotype.Component;

/**
 * This class is responsible for registering and binding components into the
 * SoS System.
 */
@Component
public class RegistryHelper {
  private static final Logger S_LOGGER = LoggerFactory.getLogger(RegistryHelper.class);

  private static final String CONFIG_PREFIX = "sos.";
  /**
   * Gives "sos.type."; readTypeConfigurations takes the type name from the text between this
   * prefix and the next dot.
   */
  private static final String TYPE_PREFIX = CONFIG_PREFIX + "type.";
  private static final String TRIGGER_PREFIX = "trigger.";
  /**
   * Matched case-insensitively: as a type's primary it drops the whole type, and as the only
   * secondaries entry it leaves the type with no secondaries.
   */
  private static final String DISABLED = "disabled";
  private static final String PROVIDER_PREFIX = "provider.";
  private static final String CACHE_PREFIX = "cache.";
  /**
   * Appended to "sos.provider.<name>", so the full key has the form
   * "sos.provider.<name>.shouldrunsanitytest".
   */
  private static final String SHOULD_RUN_SANITY_TEST = ".shouldrunsanitytest";
  private static final String USE_LINK_VIRTUALFOLDER = ".useLinkForVirtualFolder";
  /**
   * Used by getAccessThreadPoolSize when "sos.access.threadPool.size" is not set.
   */
  private static final int DEFAULT_THREAD_POOL_SIZE = 4;

  /**
   * bind refuses any type name that is missing here.
   */
  private final Map<String, Type> m_nameToType = new HashMap<String, Type>();
  private final Map<String, AbstractProviderV2> m_nameToProvider =
      new HashMap<String, AbstractProviderV2>();
  private final Map<String, AbstractCacheV2> m_nameToCache =
      new HashMap<String, AbstractCacheV2>();
  /**
   * Filled by configureType, which readTypeConfigurations calls for each type that passes its
   * checks; bind also requires an entry here.
   */
  private final Map<String, TypeConfiguration> m_typeNameToConfig =
      new HashMap<String, TypeConfiguration>();
  private final Map<String, IVirtualFolderManager> m_nameTovirtualFolderManager =
      new HashMap<String, IVirtualFolderManager>();
  /**
   * One Binding per type name, created lazily by bind and reused across calls; it is removed when
   * its type is unregistered or unconfigured.
   */
  private final Map<String, Binding> m_bindings = new HashMap<String, Binding>();
  /**
   * Filled from "sos.trigger.<name>" keys; getCompleteTypeConfiguration adds each one to a type
   * that has no trigger of the same name.
   */
  private final Map<String, Trigger> m_defaultTriggers = new HashMap<String, Trigger>();

  /**
   * These defaults stay null until set; a null default leaves a type's own value, or its absence,
   * untouched in getCompleteTypeConfiguration.
   */
  private Integer m_defaultBatchSize;
  private Integer m_defaultReducedBatchSize;
  private Integer m_defaultGracePeriod;
  private Integer m_defaultListBucketNum;
  private Integer m_defaultListPageSize;
  /**
   * readDefaults has no key for this flag or the next one, so only the public setters give them a
   * value.
   */
  private Boolean m_writeToSecondaries;
  private Boolean m_siteIsolationEnabled;
  /**
   * Null means unset; getAccessThreadPoolSize then falls back to DEFAULT_THREAD_POOL_SIZE.
   */
  private Integer m_threadPoolSize;
  private String m_defaultVirtualFolderManagerName;

  /**
   * These lists are injected at construction and only read in init, which registers each element.
   */
  private List<Type> m_types;
  private List<AbstractProviderV2> m_providers;
  private List<AbstractCacheV2> m_caches;
  private List<IVirtualFolderManager> m_virtualFolderManagers;

  private IAppConfig m_app;
  /**
   * Created once in init and handed to every Access that getAccess builds.
   */
  private ExecutorService m_executorService;

  private ISiteContextProviderService m_siteContextProviderService;

  /**
   * An absent Optional becomes a null list, which init skips; only app is checked, and the site
   * context service is stored as given.
   */
  @Autowired
  public RegistryHelper(
      IAppConfig app,
      ISiteContextProviderService siteContextProviderService,
      Optional<List<Type>> types,
      Optional<List<AbstractProviderV2>> providers,
      Optional<List<AbstractCacheV2>> caches,
      Optional<List<IVirtualFolderManager>> virtualFolderManagers) {
    Preconditions.checkArgument(app != null, "app is null");
    m_types = types.orElse(null);
    m_providers = providers.orElse(null);
    m_caches = caches.orElse(null);
    m_virtualFolderManagers = virtualFolderManagers.orElse(null);
    m_app = app;
    m_siteContextProviderService = siteContextProviderService;
  }

  /**
   * Registration comes first and readDefaults must run before the executor is created, because the
   * pool size can come from "sos.access.threadPool.size". The threads are daemons named
   * "sos-access-threadPool-0", "-1" and so on.
   */
  @PostConstruct
  public void init() {
    if (m_types != null && !m_types.isEmpty()) {
      m_types.forEach(this::register);
    }

    if (m_providers != null && !m_providers.isEmpty()) {
      m_providers.forEach(this::register);
    }

    if (m_caches != null && !m_caches.isEmpty()) {
      m_caches.forEach(this::register);
    }

    if (m_virtualFolderManagers != null && !m_virtualFolderManagers.isEmpty()) {
      m_virtualFolderManagers.forEach(this::register);
    }

    readDefaults();
    readTypeConfigurations();

    m_executorService =
        Executors.newFixedThreadPool(
            getAccessThreadPoolSize(),
            new ThreadFactoryBuilder().setNameFormat("sos-access-threadPool-%d").setDaemon(true).build());
  }

  /**
   * Registers a type.
   *
   * @param type
   */
  public synchronized void register(Type type) {
    Preconditions.checkArgument(type != null, "type is null");
    Preconditions.checkArgument(StringUtils.isNotBlank(type.getName()), "type.name is null or blank");
    // A second type with the same name throws IllegalArgumentException and leaves the first one in
    // place.
    Preconditions.checkArgument(!m_nameToType.containsKey(type.getName()), type.getName() + " already registered");

    S_LOGGER.info("registering type {} with {}", type.getName(), type.getClass().getName());

    m_nameToType.put(type.getName(), type);
  }

  /**
   * Unregisters a type.
   *
   * @param type
   */
  public synchronized void unregister(Type type) {
    Preconditions.checkArgument(type != null, "type is null");

    // The lookup is by name only, so any instance with a registered name removes the entry; an
    // unknown name does nothing.
    if (!m_nameToType.containsKey(type.getName())) {
      return;
    }

    S_LOGGER.info("unregistering type {} with {}", type.getName(), type.getClass().getName());

    m_nameToType.remove(type.getName());
    // Dropping the binding together with the type makes later bind calls for this name fail the
    // "isn't registered" check.
    m_bindings.remove(type.getName());
  }

  /**
   * Registers a provider.
   *
   * @param provider
   */
  public synchronized void register(AbstractProviderV2 provider) {
    Preconditions.checkArgument(provider != null, "provider is null");
    Preconditions.checkArgument(
        StringUtils.isNotBlank(provider.getName()), "provider.name is null or blank");
    Preconditions.checkArgument(!m_nameToProvider.containsKey(provider.getName()),
        provider.getName() + " already registered");

    S_LOGGER.info("registering provider {} with {}",
        provider.getName(), provider.getClass().getName());

    // set provider side config
    String providerConfigPrefix = CONFIG_PREFIX + PROVIDER_PREFIX + provider.getName();
    // The key defaults to false when missing, and setSanityTestOnInit is only called when the
    // value is true.
    boolean shouldrunsanitytest = m_app.getProperty(providerConfigPrefix + SHOULD_RUN_SANITY_TEST, Boolean.class)
        .orElse(false);
    S_LOGGER.info("check shouldrunsanitytest config {}, value {}",
        providerConfigPrefix + SHOULD_RUN_SANITY_TEST, shouldrunsanitytest);

    if (shouldrunsanitytest) {
      provider.setSanityTestOnInit(shouldrunsanitytest);
    }

    // Unlike the sanity test flag, this one defaults to true and is always pushed to the provider.
    boolean useLinkForVirtualFolder =
        m_app.getProperty(providerConfigPrefix + USE_LINK_VIRTUALFOLDER, Boolean.class).orElse(true);
    S_LOGGER.info("check useLinkForVirtualFolder config {}, value {}",
        providerConfigPrefix + USE_LINK_VIRTUALFOLDER, useLinkForVirtualFolder);
    provider.setUseLinkForVirtualFolder(useLinkForVirtualFolder);

    m_nameToProvider.put(provider.getName(), provider);

    // A new provider can change what a type should use, so every binding's all-providers list is
    // emptied; the next bind that wants all providers rebuilds it from the current primary and
    // secondaries.
    m_bindings.values().forEach(Binding::cleanAllProviders);
  }

  /**
   * Unregisters a provider.
   *
   * @param provider
   */
  public synchronized void unregister(AbstractProviderV2 provider) {
    Preconditions.checkArgument(provider != null, "provider is null");

    if (!m_nameToProvider.containsKey(provider.getName())) {
      return;
    }

    S_LOGGER.info("unregistering provider {} with {}",
        provider.getName(), provider.getClass().getName());

    // Later comparisons use the identity of the instance actually removed from the map, not the
    // argument.
    AbstractProviderV2 removed = m_nameToProvider.remove(provider.getName());

    m_bindings.values().forEach(binding -> {
      if (binding.getPrimary() == removed) {
        binding.setPrimary(null);
      }

      // bind fills secondaries only when the list is empty, so the whole list is cleared to make
      // bind resolve all secondary names again; if this provider is still configured and absent,
      // bind then throws IllegalStateException.
      if (binding.getSecondaries().contains(removed)) {
        binding.clearSecondaries();
      }

      binding.cleanAllProviders();
    });
  }

  /**
   * Registers a cache.
   *
   * @param cache
   */
  public synchronized void register(AbstractCacheV2 cache) {
    Preconditions.checkArgument(cache != null, "cache is null");
    Preconditions.checkArgument(StringUtils.isNotBlank(cache.getName()), "cache.name is null or blank");
    Preconditions.checkArgument(!m_nameToCache.containsKey(cache.getName()), cache.getName() + " already registered");

    S_LOGGER.info("registering cache {} with {}", cache.getName(), cache.getClass().getName());

    // set cache side config
    String cacheConfigPrefix = CONFIG_PREFIX + CACHE_PREFIX + cache.getName();
    // Read from "sos.cache.<name>.useLinkForVirtualFolder", defaulting to true when missing.
    boolean useLinkForVirtualFolder =
        m_app.getProperty(cacheConfigPrefix + USE_LINK_VIRTUALFOLDER, Boolean.class).orElse(true);
    S_LOGGER.info("check useLinkForVirtualFolder config {}, value {}",
        cacheConfigPrefix + USE_LINK_VIRTUALFOLDER, useLinkForVirtualFolder);
    cache.setUseLinkForVirtualFolder(useLinkForVirtualFolder);

    m_nameToCache.put(cache.getName(), cache);
  }

  /**
   * Unregisters a cache.
   *
   * @param cache
   */
  public synchronized void unregister(AbstractCacheV2 cache) {
    Preconditions.checkArgument(cache != null, "cache is null");

    if (!m_nameToCache.containsKey(cache.getName())) {
      return;
    }

    S_LOGGER.info("unregistering cache {} with {}", cache.getName(), cache.getClass().getName());

    AbstractCacheV2 removed = m_nameToCache.remove(cache.getName());

    m_bindings.values().forEach(binding -> {
      // The emptied slot makes the next bind that wants a cache look up the configured cache name
      // again, and throw if it is still missing.
      if (binding.getCache() == removed) {
        binding.setCache(null);
      }
    });
  }

  /**
   * Registers a virtualFolderManager.
   *
   * @param virtualFolderManager
   */
  public synchronized void register(IVirtualFolderManager virtualFolderManager) {
    Preconditions.checkArgument(virtualFolderManager != null, "virtualFolderManager is null");
    Preconditions.checkArgument(StringUtils.isNotBlank(virtualFolderManager.getName()),
        "virtualFolderManager.name is null or blank");
    Preconditions.checkArgument(!m_nameTovirtualFolderManager.containsKey(virtualFolderManager.getName()),
        virtualFolderManager.getName() + " already registered");

    S_LOGGER.info("registering virtualFolderManager {} with {}",
        virtualFolderManager.getName(), virtualFolderManager.getClass().getName());

    m_nameTovirtualFolderManager.put(virtualFolderManager.getName(),
        virtualFolderManager);
  }

  /**
   * Unregisters a virtualFolderManager.
   *
   * @param virtualFolderManager
   */
  public synchronized void unregister(IVirtualFolderManager virtualFolderManager) {
    Preconditions.checkArgument(virtualFolderManager != null, "virtualFolderManager is null");

    if (!m_nameTovirtualFolderManager.containsKey(virtualFolderManager.getName())) {
      return;
    }

    S_LOGGER.info("unregistering virtualFolderManager {} with {}",
        virtualFolderManager.getName(), virtualFolderManager.getClass().getName());

    // If this was the default manager named by configuration, getVirtualFolderManager returns null
    // afterwards.
    m_nameTovirtualFolderManager.remove(virtualFolderManager.getName());
  }

  /**
   * Configures a type.
   *
   * @param typeConfig
   */
  public synchronized void configureType(TypeConfiguration typeConfig) {
    Preconditions.checkArgument(typeConfig != null, "typeConfig is null");
    // The key is typeConfig.getType(); configuring the same type twice throws
    // IllegalArgumentException. The type does not have to be registered yet, because bind checks
    // that later.
    Preconditions.checkArgument(!m_typeNameToConfig.containsKey(typeConfig.getType()),
        typeConfig.getType() + " already configured");

    S_LOGGER.info("configuring {}; config:{}", typeConfig.getType(), typeConfig);

    m_typeNameToConfig.put(typeConfig.getType(), typeConfig);
  }

  /**
   * Unconfigures a type.
   *
   * @param typeName
   */
  public synchronized void unconfigureType(String typeName) {
    Preconditions.checkArgument(!Strings.isNullOrEmpty(typeName), "typeName is null or empty");

    if (!m_typeNameToConfig.containsKey(typeName)) {
      return;
    }

    TypeConfiguration typeConfig = m_typeNameToConfig.get(typeName);

    S_LOGGER.info("unconfiguring {}; was:{}", typeName, typeConfig);

    // The binding is removed with the configuration so that a new configuration for this type
    // takes effect on the next bind.
    m_typeNameToConfig.remove(typeConfig.getType());
    m_bindings.remove(typeConfig.getType());
  }

  /**
   * Gets an Access for a type if it is properly registered and configured.
   *
   * @param typeName
   * @return
   */
  public synchronized Access getAccess(String typeName) {
    Preconditions.checkArgument(!Strings.isNullOrEmpty(typeName), "typeName is null or empty");

    // The spec asks for the cache and all providers, so bind resolves the cache, the primary, the
    // secondaries and the combined list.
    BindingSpec spec = new BindingSpec.Builder(typeName).wantCache().wantAllProviders().build();

    // A new Access is built on each call, inside the lock. Only the binding is reused, while the
    // configuration is merged with defaults each time, and the virtual folder manager may be null.
    return bind(spec,
        binding ->
            new Access(
                m_app,
                binding.getType(),
                binding.getCache(),
                binding.getAllProviders(),
                getVirtualFolderManager(),
                getCompleteTypeConfiguration(typeName),
                m_siteContextProviderService,
                m_executorService));
  }

  /**
   * Performs a binding between type, provider and cache. It returns the bound value from a given binding result.
   *
   * @param spec  the specification for what should be bound.
   * @param bound
   * @return the result of bound function.
   */
  public synchronized <T> T bind(BindingSpec spec, Function<Binding, T> bound) {
    Preconditions.checkArgument(spec != null, "spec is null");
    Preconditions.checkArgument(bound != null, "bound is null");

    String typeName = spec.getTypeName();
    // Unregistered or unconfigured types fail here with IllegalArgumentException, before any
    // binding is created.
    Preconditions.checkArgument(m_nameToType.containsKey(typeName), typeName + " isn't registered");
    Preconditions.checkArgument(m_typeNameToConfig.containsKey(typeName), typeName + " isn't configured");

    TypeConfiguration typeConfig = m_typeNameToConfig.get(typeName);

    Binding binding = m_bindings.get(typeName);

    if (binding == null) {
      S_LOGGER.info("creating initial binding for {}; config:{}", typeName, typeConfig);

      Type type = m_nameToType.get(typeName);

      // The new binding is stored before its parts are resolved, so a failed lookup below leaves
      // it partly filled, and the next call retries only the missing parts.
      binding = new Binding(type);
      m_bindings.put(typeName, binding);
    }

    S_LOGGER.debug("binding {}", spec);

    // Each part is looked up only when the binding lacks it, so once a type is fully bound, later
    // calls skip the registry lookups.
    if (spec.wantCache() && (binding.getCache() == null)) {
      AbstractCacheV2 cache = m_nameToCache.get(typeConfig.getCache());
      if (cache == null) {
        throw new IllegalStateException(
            "cache " + typeConfig.getCache() + " for " + typeName + " is not registered");
      }

      binding.setCache(cache);
    }

    // wantAllProviders also needs the primary, because it comes first in the combined list.
    if ((spec.wantPrimary() || spec.wantAllProviders()) && (binding.getPrimary() == null)) {
      AbstractProviderV2 primary = m_nameToProvider.get(typeConfig.getPrimary());
      if (primary == null) {
        throw new IllegalStateException(
            "provider " + typeConfig.getPrimary() + " as primary for " + typeName + " is not registered");
      }

      binding.setPrimary(primary);
    }

    // Secondaries are loaded only when the list is empty; a type configured with no secondaries
    // goes through this empty loop on every call.
    if ((spec.wantSecondaries() || spec.wantAllProviders())
        && CollectionUtils.isEmpty(binding.getSecondaries())) {
      for (String secondaryName : typeConfig.getSecondaries()) {
        AbstractProviderV2 secondary = m_nameToProvider.get(secondaryName);
        if (secondary == null) {
          throw new IllegalStateException(
              "provider " + secondaryName + " as secondary for " + typeName + " is not registered");
        }

        binding.addSecondary(secondary);
      }
    }

    // The combined list is the primary followed by the secondaries in configured order: primary
    // "a" with secondaries "b,c" gives [a, b, c].
    if (spec.wantAllProviders() && CollectionUtils.isEmpty(binding.getAllProviders())) {
      binding.addAllProviders(binding.getPrimary());
      binding.getSecondaries().forEach(binding::addAllProviders);
    }

    // The function runs while the lock is still held, so it sees the binding exactly as resolved
    // above.
    return bound.apply(binding);
  }

  /**
   * Every "sos." key passes the filter, including "sos.type.*" and "sos.provider.*" keys, which
   * match no branch and are ignored. For example, "sos.reconciler.batchSize=500" sets the default
   * batch size to 500, while a non-numeric value throws NumberFormatException out of init.
   */
  private void readDefaults() {
    Set<String> keys = m_app.getMatchingKeys(key -> key.startsWith(CONFIG_PREFIX));

    if (keys.isEmpty()) {
      return;
    }

    for (String key : keys) {
      String configKey = key.substring(CONFIG_PREFIX.length());
      String configValue = m_app.getProperty(key, String.class).orElse(null);

      if (configValue != null) {
        configValue = configValue.trim();
      }

      // A value that is blank after trimming is only logged, and the key is skipped.
      if (Strings.isNullOrEmpty(configValue)) {
        S_LOGGER.warn("sos configuration key '{}' has no value", configKey);
        continue;
      }

      if ("reconciler.batchSize".equals(configKey)) {
        setDefaultBatchSize(Integer.parseInt(configValue));
      } else if ("reconciler.reducedBatchSize".equals(configKey)) {
        setDefaultReducedBatchSize(Integer.parseInt(configValue));
      } else if ("reconciler.gracePeriod".equals(configKey)) {
        setDefaultGracePeriod(Integer.parseInt(configValue));
      } else if ("reconciler.numOfBuckets".equals(configKey)) {
        setDefaultListBucketNum(Integer.parseInt(configValue));
      } else if ("reconciler.listPageSize".equals(configKey)) {
        setDefaultListPageSize(Integer.parseInt(configValue));
      } else if ("virtualfoldermanager.type".equals(configKey)) {
        setDefaultVirtualFolderManagerName(configValue);
      } else if (configKey.startsWith(TRIGGER_PREFIX)) {
        // "sos.trigger.reconcile" gives trigger name "reconcile"; parsing the value is left to
        // TypeConfiguration.parseTrigger.
        String triggerName = configKey.substring(TRIGGER_PREFIX.length());
        Trigger trigger = TypeConfiguration.parseTrigger(configValue);
        setDefaultTrigger(triggerName, trigger);
      } else if ("access.threadPool.size".equals(configKey)) {
        setAccessThreadPoolSize(Integer.parseInt(configValue));
      }
    }
  }

  private void readTypeConfigurations() {
    Set<String> keys = m_app.getMatchingKeys(key -> key.startsWith(TYPE_PREFIX));

    if (keys.isEmpty()) {
      return;
    }

    Map<String, TypeConfiguration.Builder> builders = new HashMap<String, TypeConfiguration.Builder>();

    // "sos.type.doc.primary" gives type "doc" and config key "primary". Because the split is at
    // the first dot, a type name cannot contain a dot, and "sos.type.doc.trigger.x" gives the
    // config key "trigger.x".
    for (String key : keys) {
      String subKey = key.substring(TYPE_PREFIX.length());
      int firstDot = subKey.indexOf('.');
      if (firstDot == -1) {
        // key has no config part after the type name
        continue;
      }

      String typeName = subKey.substring(0, firstDot);
      String configKey = subKey.substring(firstDot + 1);
      String configValue = m_app.getProperty(key, String.class).orElse(null);

      if (configValue != null) {
        configValue = configValue.trim();
      }

      if (Strings.isNullOrEmpty(configValue)) {
        S_LOGGER.warn("sos configuration key '{}' for type '{}' has no value", configKey, typeName);
        continue;
      }

      // A builder is created on the first non-blank key for a type, and "noop" is set as its cache
      // only then; an explicit cache key overrides it whatever order the keys arrive in.
      TypeConfiguration.Builder builder = builders.get(typeName);
      if (builder == null) {
        builder = new TypeConfiguration.Builder(typeName);
        // default to noop cache
        builder.cache("noop");
        builders.put(typeName, builder);
      }

      if ("cache".equals(configKey)) {
        builder.cache(configValue);
      } else if ("primary".equals(configKey)) {
        builder.primary(configValue);
      } else if ("secondaries".equals(configKey)) {
        // Empty entries are dropped, so "b, ,c" gives secondaries b and c. "disabled" means no
        // secondaries only when it is the sole entry.
        String[] secondaries = configValue.split(",");
        for (String secondary : secondaries) {
          String trimmed = secondary.trim();

          if (secondaries.length == 1 && DISABLED.equalsIgnoreCase(trimmed)) {
            break;
          }

          if (!Strings.isNullOrEmpty(trimmed)) {
            builder.secondary(trimmed);
          }
        }
      } else if (configKey.startsWith(TRIGGER_PREFIX)) {
        String triggerName = configKey.substring(TRIGGER_PREFIX.length());
        Trigger trigger = TypeConfiguration.parseTrigger(configValue);
        builder.trigger(triggerName, trigger);
      } else if ("batchSize".equals(configKey)) {
        builder.batchSize(Integer.parseInt(configValue));
      } else if ("reducedBatchSize".equals(configKey)) {
        builder.reducedBatchSize(Integer.parseInt(configValue));
      } else if ("gracePeriod".equals(configKey)) {
        builder.gracePeriod(Integer.parseInt(configValue));
      } else if ("numOfBuckets".equals(configKey)) {
        builder.numOfBuckets(Integer.parseInt(configValue));
      } else if ("listPageSize".equals(configKey)) {
        builder.listPageSize(Integer.parseInt(configValue));
      } else if ("reconciler.deleteFromSecondary".equals(configKey)) {
        builder.reconcilerShouldDeleteFromSecondary(Boolean.parseBoolean(configValue));
      } else if ("archiver.disabled".equals(configKey)) {
        builder.archiveDisabled(Boolean.parseBoolean(configValue));
      } else if ("writeToSecondaries".equals(configKey)) {
        builder.writeToSecondaries(Boolean.parseBoolean(configValue));
      } else if ("siteIsolationEnabled".equals(configKey)) {
        builder.siteIsolationEnabled(Boolean.parseBoolean(configValue));
      } else if ("deleteListInParallelPrimaryProvider".equals(configKey)) {
        builder.deleteListInParallelPrimaryProvider(Boolean.parseBoolean(configValue));
      } else if ("deleteListInParallelSecondaryProviders".equals(configKey)) {
        builder.deleteListInParallelSecondaryProviders(Boolean.parseBoolean(configValue));
      } else if ("deleteListThreadPoolSize".equals(configKey)) {
        builder.deleteListThreadPoolSize(Integer.parseInt(configValue));
      } else if ("streamForListEnabled".equals(configKey)) {
        builder.streamForListEnabled(Boolean.parseBoolean(configValue));
      } else {
        S_LOGGER.warn("unknown sos configuration key '{}' for type '{}'", configKey, typeName);
      }
    }

    // A type whose keys were all blank has no builder here and is never configured.
    for (TypeConfiguration.Builder builder : builders.values()) {
      TypeConfiguration typeConfig = builder.build();

      // filter out the configurations where primary is disabled.
      if (DISABLED.equalsIgnoreCase(typeConfig.getPrimary())) {
        S_LOGGER.info("type '{}' has been disabled", typeConfig.getType());
        continue;
      }

      // The type is left out entirely, so bind will later reject it as "isn't configured".
      if (hasInvalidProvider(typeConfig)) {
        S_LOGGER.error("INVALID PROVIDER: type '{}' is configured with invalid provider(s), disabled the type",
            typeConfig.getType());
        continue;
      }

      configureType(typeConfig);
    }
  }

  /**
   * Gets registered types.
   *
   * @return
   */
  public Map<String, Type> getTypes() {
    // unmodifiableMap gives a read-only view of the live map, so later registrations show through
    // it; this getter and the three below are not synchronized.
    return Collections.unmodifiableMap(m_nameToType);
  }

  /**
   * Gets registered providers.
   *
   * @return
   */
  public Map<String, AbstractProviderV2> getProviders() {
    return Collections.unmodifiableMap(m_nameToProvider);
  }

  /**
   * Gets registered caches.
   *
   * @return
   */
  public Map<String, AbstractCacheV2> getCaches() {
    return Collections.unmodifiableMap(m_nameToCache);
  }

  /**
   * Gets the registered virtual folder managers.
   *
   * @return
   */
  public Map<String, IVirtualFolderManager> getVirtualFolderManagers() {
    return Collections.unmodifiableMap(m_nameTovirtualFolderManager);
  }

  /**
   * Gets the registered default virtual folder manager.
   *
   * @return
   */
  public IVirtualFolderManager getVirtualFolderManager() {
    // Returns null when no default manager name is configured or no manager has that name.
    return m_nameTovirtualFolderManager.get(getDefaultVirtualFolderManagerName());
  }

  /**
   * Gets the type configurations.
   *
   * @return
   */
  public Map<String, TypeConfiguration> getTypeConfigurations() {
    return Collections.unmodifiableMap(m_typeNameToConfig);
  }

  /**
   * Get the full type configuration i.e. type configuration specific to the typeName along with default.
   *
   * @return TypeConfiguration
   */
  public TypeConfiguration getCompleteTypeConfiguration(String typeName) {
    Preconditions.checkArgument(!Strings.isNullOrEmpty(typeName), "typeName is null or empty");

    // A type with no configuration returns null instead of a merged copy of the defaults.
    TypeConfiguration baseConf = m_typeNameToConfig.get(typeName);

    if (baseConf == null) {
      return null;
    }

    // The merge works on a copy of the stored configuration, so the stored one keeps its own unset
    // fields. A type's own value always wins: with batch size unset and default 500 the result has
    // 500, and with batch size 200 it keeps 200.
    TypeConfiguration.Builder completeConf = new TypeConfiguration.Builder(baseConf);

    if (completeConf.getBatchSize() == null && m_defaultBatchSize != null) {
      completeConf.batchSize(m_defaultBatchSize);
    }

    if (completeConf.getReducedBatchSize() == null && m_defaultReducedBatchSize != null) {
      completeConf.reducedBatchSize(m_defaultReducedBatchSize);
    }

    if (completeConf.getGracePeriod() == null && m_defaultGracePeriod != null) {
      completeConf.gracePeriod(m_defaultGracePeriod);
    }

    if (completeConf.getListBucketNum() == null && m_defaultListBucketNum != null) {
      completeConf.numOfBuckets(m_defaultListBucketNum);
    }

    if (completeConf.getListPageSize() == null && m_defaultListPageSize != null) {
      completeConf.listPageSize(m_defaultListPageSize);
    }

    if (completeConf.getWriteToSecondaries() == null && m_writeToSecondaries != null) {
      completeConf.writeToSecondaries(m_writeToSecondaries);
    }

    if (completeConf.getSiteIsolationEnabled() == null && m_siteIsolationEnabled != null) {
      completeConf.siteIsolationEnabled(m_siteIsolationEnabled);
    }

    // Default triggers are added only under names the type does not already define.
    for (String triggerName : m_defaultTriggers.keySet()) {
      if (completeConf.getTrigger(triggerName) == null) {
        completeConf.trigger(triggerName, m_defaultTriggers.get(triggerName));
      }
    }

    return completeConf.build();
  }

  public Integer getDefaultBatchSize() {
    return m_defaultBatchSize;
  }

  public void setDefaultBatchSize(Integer value) {
    m_defaultBatchSize = value;
  }

  public Integer getReducedDefaultBatchSize() {
    return m_defaultReducedBatchSize;
  }

  public void setDefaultReducedBatchSize(Integer value) {
    m_defaultReducedBatchSize = value;
  }

  public Integer getDefaultGracePeriod() {
    return m_defaultGracePeriod;
  }

  public void setDefaultGracePeriod(Integer value) {
    m_defaultGracePeriod = value;
  }

  public Integer getDefaultListBucketNum() {
    return m_defaultListBucketNum;
  }

  public void setDefaultListBucketNum(Integer value) {
    m_defaultListBucketNum = value;
  }

  public Integer getDefaultListPageSize() {
    return m_defaultListPageSize;
  }

  public void setDefaultListPageSize(Integer value) {
    m_defaultListPageSize = value;
  }

  public String getDefaultVirtualFolderManagerName() {
    return m_defaultVirtualFolderManagerName;
  }

  public void setDefaultVirtualFolderManagerName(String value) {
    m_defaultVirtualFolderManagerName = value;
  }

  public Trigger getDefaultTrigger(String name) {
    Preconditions.checkArgument(!Strings.isNullOrEmpty(name), "name is null or empty");
    return m_defaultTriggers.get(name);
  }

  /**
   * A null trigger is not rejected here; only the name is checked.
   */
  public void setDefaultTrigger(String name, Trigger trigger) {
    Preconditions.checkArgument(!Strings.isNullOrEmpty(name), "name is null or empty");
    m_defaultTriggers.put(name, trigger);
  }

  public void setDefaultWriteToSecondaries(Boolean writeToSecondaries) {
    m_writeToSecondaries = writeToSecondaries;
  }

  public Boolean getDefaultWriteToSecondaries() {
    return m_writeToSecondaries;
  }

  public void setDefaultSiteIsolationEnabled(Boolean siteIsolationEnabled) {
    m_siteIsolationEnabled = siteIsolationEnabled;
  }

  public Boolean getDefaultSiteIsolationEnabled() {
    return m_siteIsolationEnabled;
  }

  /**
   * Set Access Thread pool size.
   *
   * @param threadPoolSize
   */
  public void setAccessThreadPoolSize(int threadPoolSize) {
    m_threadPoolSize = threadPoolSize;
  }

  /**
   * Get Access Thread pool size.
   *
   * @return size of the ThreadPool used for Access method.
   */
  public Integer getAccessThreadPoolSize() {
    // Read only once, when init builds the executor, so calling the setter afterwards does not
    // resize the pool.
    return m_threadPoolSize != null ? m_threadPoolSize.intValue() : DEFAULT_THREAD_POOL_SIZE;
  }

  private boolean hasInvalidProvider(TypeConfiguration typeConfig) {
    // The |= keeps checking every secondary after the first invalid one, so each bad provider gets
    // its own log line.
    boolean hasInvalid = isInvalidProvider(typeConfig.getType(), typeConfig.getPrimary());

    for (String provider : typeConfig.getSecondaries()) {
      hasInvalid |= isInvalidProvider(typeConfig.getType(), provider);
    }

    return hasInvalid;
  }

  private boolean isInvalidProvider(String type, String provider) {
    // A provider counts as invalid only when "public.enabled" or "saas.enabled" is true and the
    // provider is in SosUtils.S_ONPREM_ONLY_PROVIDERS; otherwise any name passes.
    if ((m_app.getBool("public.enabled") || m_app.getBool("saas.enabled")) && SosUtils.S_ONPREM_ONLY_PROVIDERS.contains(provider)) {
      S_LOGGER.info("type '{}' is configured with a on-prem only provider", type, provider);
      return true;
    }
    return false;
  }
}
