/*
 * Keeps, per draft, a Redis hash recording the local folder used as the draft's resource location,
 * and creates, flags or deletes that folder. Keys are the draft LUID behind a fixed prefix, and
 * values are the DraftResourceLocation bean converted to strings through Jackson and back. Writes
 * use WATCH then MULTI/EXEC so a concurrent change to the same key aborts the write. The
 * get-or-create and set-needsRefresh calls are then re-run under Failsafe retry policies that
 * treat a null or false result as a failed attempt. cleanUpResources deletes without WATCH.
 */
package com.vallalor.loom.floweditor.services.drafts;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Strings;
import com.vallalor.loom.common.JedisPoolWithLogging;
import com.vallalor.loom.common.JedisWithLogging;
import com.vallalor.loom.common.security.PrepAppContext;
import com.vallalor.loom.rest.services.ConnectionService;
import com.vallalor.loom.rest.spring.externalstorage.FlowRegistryHelper;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import net.jodah.failsafe.Failsafe;
import net.jodah.failsafe.RetryPolicy;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.Transaction;

/**
 * Encapsulates logic for creating, storing, and deleting resource locations for drafts.
 */
public class DraftResourceManager {

  private static final Logger LOGGER = LoggerFactory.getLogger(DraftResourceManager.class);

  private static final String DRAFT_CACHE_KEY_PREFIX = "draft-resource-location-";

  private static final long INITIAL_REDIS_POLLING_INTERVAL_MS = 100;

  /**
   * Backoff starts at 100 ms and is capped at five times that, 500 ms.
   */
  private static final long MAX_REDIS_POLLING_INTERVAL_MS =
      INITIAL_REDIS_POLLING_INTERVAL_MS * 5;

  /**
   * A null result, meaning an aborted transaction or a folder missing on disk, counts as a failed
   * attempt and is retried up to three more times, four attempts in all.
   */
  private static final RetryPolicy REDIS_POLLING_POLICY =
      new RetryPolicy()
          .retryIf(Objects::isNull)
          .withBackoff(
              INITIAL_REDIS_POLLING_INTERVAL_MS,
              MAX_REDIS_POLLING_INTERVAL_MS,
              TimeUnit.MILLISECONDS)
          .withMaxRetries(3);

  /**
   * Retries only on an explicit false from an aborted EXEC; true ends the loop, including the
   * no-entry case.
   */
  private static final RetryPolicy REDIS_SET_POLICY =
      new RetryPolicy()
          .retryIf(Boolean.FALSE::equals)
          .withBackoff(
              INITIAL_REDIS_POLLING_INTERVAL_MS,
              MAX_REDIS_POLLING_INTERVAL_MS,
              TimeUnit.MILLISECONDS)
          .withMaxRetries(3);

  private final FlowRegistryHelper flowRegistryHelper;
  private final JedisPoolWithLogging jedisPool;
  private final int redisDatabase;
  private final DraftsService draftsService;
  private final ConnectionService connectionService;
  private final PrepAppContext appContext;

  private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

  public DraftResourceManager(
      FlowRegistryHelper flowRegistryHelper,
      JedisPoolWithLogging jedisPool,
      int redisDatabase,
      DraftsService draftsService,
      PrepAppContext appContext,
      ConnectionService connectionService) {
    this.flowRegistryHelper = flowRegistryHelper;
    this.jedisPool = jedisPool;
    this.redisDatabase = redisDatabase;
    this.draftsService = draftsService;
    this.connectionService = connectionService;
    this.appContext = appContext;

    // Set on the shared static mapper, so it applies to every instance. Hash fields with no
    // matching bean property are ignored when reading back.
    OBJECT_MAPPER.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
  }

  /**
   * Gets or creates a resource location for a flow draft.
   *
   * <p>This method blocks until the resource is stored in Redis.
   *
   * @param siteId The site ID of the site where the draft lives (required when creating a new
   *     resource).
   * @param siteLuid The site LUID of the site where the draft lives (required when creating a new
   *     resource).
   * @param draftLuid The LUID of the draft this resource location is for.
   * @return The resource location for this draft.
   */
  public File getOrCreateResourceLocation(int siteId, String siteLuid, String draftLuid) {
    // Example: draft LUID abc gives key draft-resource-location-abc.
    final String cacheKey = getCacheKeyForDraft(draftLuid);

    return Failsafe.with(REDIS_POLLING_POLICY)
        .onFailedAttempt(
            failure -> {
              LOGGER.warn(
                  "Attempt to get resource location for draft {} failed. Retrying.",
                  draftLuid,
                  failure);
            })
        .get(() -> getOrCreateResourceLocationInRedis(siteId, siteLuid, cacheKey, draftLuid));
  }

  /** Sets needsRefresh on the resource location for a draft. */
  public boolean setNeedsRefresh(String draftLuid) {
    final String cacheKey = getCacheKeyForDraft(draftLuid);

    return Failsafe.with(REDIS_SET_POLICY)
        .onFailedAttempt(
            failure -> {
              LOGGER.warn(
                  "Attempt to set needsRefresh on resource location for draft {} failed. Retrying.",
                  draftLuid,
                  failure);
            })
        .get(() -> setNeedsRefreshInRedis(cacheKey, draftLuid));
  }

  private boolean setNeedsRefreshInRedis(String cacheKey, String draftLuid) {
    try (JedisWithLogging jedis = jedisPool.getResource()) {
      // The database is selected on each borrowed connection before any key is touched, since a
      // pooled connection may carry another selection.
      jedis.select(redisDatabase);

      // WATCH precedes the read so the later EXEC commits only if no other client changed the key
      // in between.
      jedis.watch(cacheKey);

      // An existing entry is copied with needsRefresh set to true; an absent or unparsable hash
      // yields null.
      final DraftResourceLocation newResourceLocation =
          convertRedisValuesIntoDraftResourceLocation(jedis.hgetAll(cacheKey))
              .map(
                  resourceLocation -> {
                    resourceLocation.setNeedsRefresh(true);
                    return resourceLocation;
                  })
              .orElse(null);

      if (newResourceLocation != null) {
        final Map<String, String> newResourceLocationMap =
            convertDraftResourceLocationIntoRedisValues(newResourceLocation);

        LOGGER.info(
            "Attempting to set needsRefresh to TRUE for resource location {} for draft {}",
            newResourceLocation.getResourceLocationPath(),
            draftLuid);

        // Rewrites the whole hash. EXEC returns null when the watched key changed, which becomes
        // false and triggers a retry.
        final Transaction transaction = jedis.multi();
        transaction.hmset(cacheKey, newResourceLocationMap);
        List<Object> results = transaction.exec();

        return results != null;
      }
    }

    LOGGER.warn(
        "No resource location found for draft {}, no need to set needsRefresh to TRUE.", draftLuid);

    // Reached when no entry exists; true stops the retry policy since there is nothing to flag.
    return true;
  }

  /** This method assumes that you already have the caller verify that the draft belongs to you. */
  public void cleanupExistingResourceLocation(String draftLuid) {
    final String cacheKey = getCacheKeyForDraft(draftLuid);
    try (JedisWithLogging jedis = jedisPool.getResource()) {
      jedis.select(redisDatabase);

      jedis.watch(cacheKey);

      final Optional<DraftResourceLocation> resourceLocation =
          convertRedisValuesIntoDraftResourceLocation(jedis.hgetAll(cacheKey));

      if (resourceLocation.isPresent()) {
        // Null when the recorded folder no longer exists; deleteQuietly then just returns false
        // instead of throwing.
        final File resourceLocationFile =
            toValidResourceLocationFile(resourceLocation.get().getResourceLocationPath());

        // Connections tied to the folder are closed before the folder is deleted.
        flowRegistryHelper.tryCloseConnections(resourceLocationFile, connectionService, appContext);

        final boolean deleted = FileUtils.deleteQuietly(resourceLocationFile);

        // DEL is queued under the earlier WATCH, so it applies only if the key was not changed
        // since the read.
        final Transaction transaction = jedis.multi();
        transaction.del(cacheKey);
        transaction.exec();
        LOGGER.info(
            "Cleaned up resource location {} for draft {}. Result was {}.",
            resourceLocationFile,
            draftLuid,
            deleted);
      }
    }
  }

  private File getOrCreateResourceLocationInRedis(
      int siteId, String siteLuid, String cacheKey, String draftLuid) {
    try (JedisWithLogging jedis = jedisPool.getResource()) {
      // Get the resource location from Redis
      jedis.select(redisDatabase);

      jedis.watch(cacheKey);

      // A missing key gives an empty hash and so an absent location.
      final Optional<DraftResourceLocation> resourceLocation =
          convertRedisValuesIntoDraftResourceLocation(jedis.hgetAll(cacheKey));

      // MULTI is opened before branching, so each path must end it with either discard or exec.
      final Transaction transaction = jedis.multi();

      // If the resource already exists return it as a File
      if (resourceLocation.isPresent()) {
        // A recorded folder that is gone from disk falls through to creation, and its entry is
        // overwritten below.
        final File resourceLocationFile =
            toValidResourceLocationFile(resourceLocation.get().getResourceLocationPath());

        if (resourceLocationFile != null) {
          // Nothing was queued, so the transaction is discarded.
          transaction.discard();
          return resourceLocationFile;
        }
      }

      // Otherwise create one and store it in Redis
      LOGGER.info(
          "Could not find resource location saved for draft {}. Creating new resource location.",
          draftLuid);

      // A null or empty ID means no package is stored; isNewVirtualFolder remembers this for
      // cleanup if the write aborts.
      String packagedFilesDataId = draftsService.getPackagedFilesDataId(draftLuid);
      final boolean isNewVirtualFolder = Strings.isNullOrEmpty(packagedFilesDataId);

      if (Strings.isNullOrEmpty(packagedFilesDataId)) {
        // Does not exist in SOS, need to create a folder
        packagedFilesDataId = flowRegistryHelper.initializeVirtualFolder(siteId, siteLuid);
        LOGGER.info(
            "Creating new virtual folder for resource location for draft {}. Packaged files data ID is {}",
            draftLuid,
            packagedFilesDataId);
      } else {
        // Exists in SOS, get/create one for this instance
        LOGGER.info(
            "Resource exists in SOS, getting virtual folder for resource location for draft {}.",
            draftLuid);
      }

      String resourceLocationPath =
          flowRegistryHelper
              .getVirtualFolder(siteId, siteLuid, packagedFilesDataId)
              .getAbsolutePath();

      // A freshly stored location always starts with needsRefresh false.
      final DraftResourceLocation newResourceLocation =
          new DraftResourceLocation(resourceLocationPath, false);
      final Map<String, String> newResourceLocationMap =
          convertDraftResourceLocationIntoRedisValues(newResourceLocation);
      LOGGER.info(
          "Attempting to set resource location {} for draft {}.", resourceLocationPath, draftLuid);
      transaction.hmset(cacheKey, newResourceLocationMap);

      final List<Object> results = transaction.exec();

      // When the key changed under WATCH, a virtual folder newly created here is deleted and null
      // is returned so the next attempt re-reads Redis.
      if (results == null) {
        // We failed to store the resource location; a reused folder may be shared, so only a new
        // one is deleted
        final File resourceLocationToDelete =
            toValidResourceLocationFile(resourceLocationPath);
        // Short-circuits for a reused folder, so deleted stays false and the folder is kept.
        final boolean deleted =
            isNewVirtualFolder && FileUtils.deleteQuietly(resourceLocationToDelete);

        LOGGER.info(
            "Redis transaction aborted for draft {}, deleting resource location {} was {}",
            draftLuid,
            resourceLocationPath,
            deleted);

        return null;
      } else {
        // The folder is checked on disk again, so this can still return null and cause another
        // attempt.
        return toValidResourceLocationFile(resourceLocationPath);
      }
    }
  }

  /**
   * Example: a null path, a missing path or a path to a regular file each give null; only an
   * existing directory is returned.
   */
  private File toValidResourceLocationFile(String resourceLocationPath) {
    final File resourceLocationFile =
        resourceLocationPath == null ? null : new File(resourceLocationPath);

    return resourceLocationFile != null
            && resourceLocationFile.exists()
            && resourceLocationFile.isDirectory()
        ? resourceLocationFile
        : null;
  }

  private String getCacheKeyForDraft(String draftLuid) {
    return DRAFT_CACHE_KEY_PREFIX + draftLuid;
  }

  /**
   * Returns true only when a recorded folder existed and was deleted. Otherwise it returns false,
   * including when there is no entry.
   */
  public boolean cleanUpResources(String draftLuid) throws IOException {
    final String cacheKey = getCacheKeyForDraft(draftLuid);
    try (JedisWithLogging jedis = jedisPool.getResource()) {
      jedis.select(redisDatabase);

      final Optional<DraftResourceLocation> resourceLocation =
          convertRedisValuesIntoDraftResourceLocation(jedis.hgetAll(cacheKey));

      if (resourceLocation.isPresent()) {
        final File resourceLocationFile =
            toValidResourceLocationFile(resourceLocation.get().getResourceLocationPath());

        boolean deleted = false;
        if (resourceLocationFile != null) {
          LOGGER.info("Deleting resource location {} for draft {}", resourceLocationFile, draftLuid);
          deleted = FileUtils.deleteQuietly(resourceLocationFile);

          if (!deleted) {
            LOGGER.warn(
                "Was unable to delete resource location {} for draft {}.",
                resourceLocationFile,
                draftLuid);
          }
        }

        // The entry is removed even when the folder was missing or could not be deleted.
        jedis.del(cacheKey);

        return deleted;
      }
    }

    LOGGER.warn("No resource location found for draft {}, nothing to clean up.", draftLuid);
    return false;
  }

  private Map<String, String> convertDraftResourceLocationIntoRedisValues(
      DraftResourceLocation resourceLocation) {
    // Jackson turns the bean's properties into a map, and each value is stored as its toString.
    // Example: a boolean false becomes the string "false", and a null becomes the literal "null".
    Map<String, Object> map = OBJECT_MAPPER.convertValue(resourceLocation, Map.class);
    return map.entrySet().stream()
        .collect(
            Collectors.toMap(
                Map.Entry::getKey, e -> e.getValue() != null ? e.getValue().toString() : "null"));
  }

  private Optional<DraftResourceLocation> convertRedisValuesIntoDraftResourceLocation(
      Map<String, String> redisValues) {
    if (redisValues.isEmpty()) {
      return Optional.empty();
    }
    try {
      // Rebuilds the bean by writing the string map as JSON and reading it back, so Jackson
      // coerces strings into the bean's property types.
      final String jsonValue = OBJECT_MAPPER.writeValueAsString(redisValues);
      final DraftResourceLocation resourceLocation =
          OBJECT_MAPPER.readValue(jsonValue, DraftResourceLocation.class);
      return Optional.of(resourceLocation);
    } catch (IOException ex) {
      // A hash that cannot be read back is treated like a missing entry, so get-or-create replaces
      // it with a new location.
      return Optional.empty();
    }
  }
}
