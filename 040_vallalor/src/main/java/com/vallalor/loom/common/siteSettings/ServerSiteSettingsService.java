/*
 * Caches per-site settings fetched over gRPC, with subclasses choosing the current site through
 * getSiteLuid. General site settings sit in a Guava LoadingCache that loads on demand and drops
 * entries after a fixed time. External write settings live in an AsyncRefreshingCache that reloads
 * them at a fixed interval. The two lookups fail differently: the Einstein flag falls back to
 * false on a load error, while the external write check rethrows. As a DisposableBean, destroy
 * closes the refreshing cache.
 */
package com.vallalor.loom.common.siteSettings;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.cache.RemovalListener;
import com.vallalor.featureflag.IFeatureFlagService;
import com.vallalor.loom.common.helpers.AsyncRefreshingCache;
import com.vallalor.loom.grpc.IGrpcClientProvider;
import com.vallalor.loom.grpc.SiteSettingsServiceGrpcClient;
import com.vallalor.loom.utils.RetryPolicies;
import com.vallalor.loom.utils.SiteSettingsService;
import com.vallalor.sitesettings.v1.ExternalWriteSettings;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;

public abstract class ServerSiteSettingsService implements SiteSettingsService, DisposableBean {

  /**
   * At most 10 sites are held at once, and each entry expires 600 seconds (ten minutes) after it
   * was loaded, so a changed setting can take up to that long to appear.
   */
  private static final long SITE_SETTINGS_CACHE_SIZE = 10;
  private static final long EXTERNAL_WRITE_SITE_SETTINGS_MAX_CACHE_SIZE = 10000;
  private static final long SITE_SETTINGS_EXPIRE_SECONDS = 600;
  /**
   * External write settings are refreshed every 60 seconds, for up to 10000 sites.
   */
  private static final long EXTERNAL_WRITE_SITE_SETTINGS_REFRESH_INTERVAL = 60;

  private final IFeatureFlagService featureFlagService;
  private final SiteSettingsServiceGrpcClient siteSettingsServiceGrpcClient;
  private static final Logger LOGGER = LoggerFactory.getLogger(ServerSiteSettingsService.class);

  protected LoadingCache<String, SiteSettings> siteSettingsCache;
  protected AsyncRefreshingCache<String, ExternalWriteSettings> externalWriteSettingsCache;

  public ServerSiteSettingsService(
      @Nonnull IGrpcClientProvider grpcClientProvider, IFeatureFlagService featureFlagService) {
    this.featureFlagService = featureFlagService;
    siteSettingsServiceGrpcClient = new SiteSettingsServiceGrpcClient(grpcClientProvider);

    this.siteSettingsCache =
        CacheBuilder.newBuilder()
            .maximumSize(SITE_SETTINGS_CACHE_SIZE)
            .expireAfterWrite(SITE_SETTINGS_EXPIRE_SECONDS, TimeUnit.SECONDS)
            .build(
                new CacheLoader<String, SiteSettings>() {
                  // A miss on get runs this gRPC call synchronously for that site id.
                  @Override
                  public SiteSettings load(String siteLuid) {
                    return siteSettingsServiceGrpcClient.getSiteSettings(siteLuid);
                  }
                });

    // Evictions are only logged at trace level.
    RemovalListener<String, ExternalWriteSettings> removalListener =
        (removal) ->
            LOGGER.trace("Key " + removal.getKey() + " removed from AsyncRefreshingCache.");

    this.externalWriteSettingsCache =
        new AsyncRefreshingCache.Builder<String, ExternalWriteSettings>()
            .dataLoader(siteLuid -> siteSettingsServiceGrpcClient.getExternalWriteSettings(siteLuid))
            .refreshInterval(EXTERNAL_WRITE_SITE_SETTINGS_REFRESH_INTERVAL, TimeUnit.SECONDS)
            .maxCacheSize(EXTERNAL_WRITE_SITE_SETTINGS_MAX_CACHE_SIZE)
            .removalListener(removalListener)
            .retryPolicyInitialLoad(RetryPolicies.ROBUST_STANDARD_GRPC_RETRY_POLICY)
            .build();
  }

  /**
   * Package-private, so only subclasses in this package can supply the site id that keys both
   * caches.
   */
  abstract String getSiteLuid();

  public Boolean isEinsteinInFlowEnabled() {
    Boolean isEinsteinInFlowEnabled = false;
    // Only ExecutionException is caught, which maps a failed load to false.
    try {
      // check the specific cache
      isEinsteinInFlowEnabled = siteSettingsCache.get(getSiteLuid()).isEinsteinInFlowEnabled();
    } catch (ExecutionException ee) {
      // when failed to get the site settings, for safety set it to false
      LOGGER.error("Failed to get isEinsteinInFlowEnabled site setting, returning false by default");
      return false;
    }
    return isEinsteinInFlowEnabled;
  }

  @Override
  public boolean isExternalWriteDisabled() {
    // Any Throwable is logged and rethrown wrapped in a RuntimeException, so callers never receive
    // a default value for this setting.
    try {
      return externalWriteSettingsCache.get(getSiteLuid()).getIsExternalWriteDisabled();
    } catch (Throwable ex) {
      LOGGER.error("Failed to get IsExternalWriteDisabled site setting, throwing error");
      throw new RuntimeException(ex);
    }
  }

  /**
   * Only the refreshing cache is closed, because the Guava site settings cache has no close
   * method.
   */
  public void destroy() {
    externalWriteSettingsCache.close();
  }
}
