/*
 * Holds the checked, read-only settings for one named type: a cache, a primary and its ordered
 * secondaries, named triggers, and a set of sizing and on/off options. Values are collected in the
 * nested Builder, whose setters reject null, empty or negative arguments one at a time. build()
 * hands them to the private constructor, which checks the rules that span fields: cache and
 * primary must be set, and no secondary may repeat or equal the primary. A Builder can also be
 * seeded from an existing instance to derive a changed copy. parseTrigger turns a config string
 * into a Spring Trigger for the triggers map.
 */
package com.elverel.sos;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.springframework.scheduling.Trigger;
import org.springframework.scheduling.support.CronTrigger;

public final class TypeConfiguration
{
  /**
   * Matched case-insensitively in parseTrigger, so "disabled", "Disabled" and "DISABLED" all turn
   * the trigger off.
   */
  private static final String DISABLED_TRIGGER = "disabled";
  /**
   * Starting pool size only for builders created from a type name; the copy constructor overwrites
   * it with the source's value.
   */
  private static final int DEFAULT_DELETE_LIST_TREAD_POOL_SIZE = 4;

  /**
   * Boxed fields stay null when the Builder never set them: batch sizes, grace period, buckets,
   * page size, partition depth and detailed logging. Callers that unbox them must handle null.
   */
  private final String m_type;
  private final String m_cache;
  private final String m_primary;
  private final List<String> m_secondaries;
  private final Map<String, Trigger> m_triggers;
  private final Integer m_batchSize;
  private final Integer m_reducedBatchSize;
  private final Integer m_gracePeriod;
  private final Integer m_numOfBuckets;
  private final Integer m_listPageSize;
  /**
   * Never null in a built instance, because the Builder keeps this value in a primitive boolean.
   */
  private final Boolean m_reconcilerShouldDeleteFromSecondary;
  private final boolean m_archiveDisabled;
  private final Boolean m_writeToSecondaries;
  private final Boolean m_siteIsolationEnabled;
  /**
   * Can be null, because the Builder setters for this, the secondary flag, the pool size and the
   * stream flag take boxed values and pass null through.
   */
  private final Boolean m_deleteListInParallelPrimaryProvider;
  private final Boolean m_deleteListInParallelSecondaryProviders;
  private final Integer m_deleteListThreadPoolSize;
  private final Boolean m_streamForListEnabled;
  private final Integer m_guidPartitionDepth;
  private final Boolean m_reconcilerDetailedLoggingEnabled;

  /**
   * Rejects null, empty or whitespace-only input with IllegalArgumentException. Any other string
   * that is not the disabled keyword is parsed as a cron expression, and CronTrigger throws
   * IllegalArgumentException if it is malformed. For example, "0 0 * * * *" fires at the top of
   * every hour, and "DISABLED" gives a trigger that never fires.
   */
  public static Trigger parseTrigger(final String value)
  {
    Preconditions.checkArgument(StringUtils.isNotBlank(value), "value is blank or null");

    // The lambda ignores its context and always reports no next execution time (null), which
    // Spring's scheduler reads as "do not run again".
    if (DISABLED_TRIGGER.equalsIgnoreCase(value)) return triggerContext -> null;
    return new CronTrigger(value);
  }

  /**
   * Reached only through Builder.build(), which always passes non-null collections. The type
   * itself is not checked here, since the Builder constructor already requires it. Fields are
   * assigned before the secondary loop runs, but a failure throws, so no half-checked instance
   * escapes.
   */
  private TypeConfiguration(
      final String type,
      final String cache,
      final String primary,
      final List<String> secondaries,
      final Map<String, Trigger> triggers,
      final Integer batchSize,
      final Integer reducedBatchSize,
      final Integer gracePeriod,
      final Integer numOfBuckets,
      final Integer listPageSize,
      final Boolean reconcilerShouldDeleteFromSecondary,
      final boolean archiveDisabled,
      final Boolean writeToSecondaries,
      final Boolean siteIsolationEnabled,
      final Boolean deleteListInParallelPrimaryProvider,
      final Boolean deleteListInParallelSecondaryProviders,
      final Integer deleteListThreadPoolSize,
      final Boolean streamForListEnabled,
      final Integer guidPartitionDepth,
      final Boolean reconcilerDetailedLoggingEnabled)
  {
    // Only null or empty is rejected here, so a whitespace-only cache name passes. The type is put
    // in the message so a bad entry can be found among many.
    if (Strings.isNullOrEmpty(cache))
    {
      throw new IllegalArgumentException("type '" + type + "' incorrectly configured; cache not specified");
    }

    if (Strings.isNullOrEmpty(primary))
    {
      throw new IllegalArgumentException("type '" + type + "' incorrectly configured; primary not specified");
    }

    m_type = type;
    m_cache = cache;
    m_primary = primary;
    // An empty map is swapped for the shared empty map. A non-empty one is copied and the copy is
    // wrapped in a read-only view.
    m_triggers = triggers.isEmpty() ? Collections.emptyMap() : Collections.unmodifiableMap(new HashMap<>(triggers));
    m_batchSize = batchSize;
    m_reducedBatchSize = reducedBatchSize;
    m_gracePeriod = gracePeriod;
    m_numOfBuckets = numOfBuckets;
    m_listPageSize = listPageSize;
    m_reconcilerShouldDeleteFromSecondary = reconcilerShouldDeleteFromSecondary;
    m_archiveDisabled = archiveDisabled;
    m_writeToSecondaries = writeToSecondaries;
    m_siteIsolationEnabled = siteIsolationEnabled;
    m_deleteListInParallelPrimaryProvider = deleteListInParallelPrimaryProvider;
    m_deleteListInParallelSecondaryProviders = deleteListInParallelSecondaryProviders;
    m_deleteListThreadPoolSize = deleteListThreadPoolSize;
    m_streamForListEnabled = streamForListEnabled;
    m_guidPartitionDepth = guidPartitionDepth;
    m_reconcilerDetailedLoggingEnabled = reconcilerDetailedLoggingEnabled;

    // The primary check runs before the duplicate check for each name. With primary "a" and
    // secondaries ["b","a"], the error is "specified as the primary". With ["b","b"], the second
    // "b" fails as "specified twice". Comparison is exact and case-sensitive.
    final Set<String> alreadyPresent = new HashSet<>();

    for (final String secondary : secondaries)
    {
      if (primary.equals(secondary))
      {
        final String msg = String.format("type '%s' incorrectly configured; secondary '%s' is specified as the primary",
            m_type,
            secondary);

        throw new IllegalArgumentException(msg);
      }

      if (alreadyPresent.contains(secondary))
      {
        final String msg = String.format("type '%s' incorrectly configured; secondary '%s' is specified twice",
            m_type,
            secondary);

        throw new IllegalArgumentException(msg);
      }

      alreadyPresent.add(secondary);
    }

    // This is a read-only copy of the list passed in, so later changes to that list, such as a
    // reused builder's, do not reach getSecondaries().
    m_secondaries = Collections.unmodifiableList(new ArrayList<>(secondaries));
  }

  public String getType()
  {
    return m_type;
  }

  public String getCache()
  {
    return m_cache;
  }

  public String getPrimary()
  {
    return m_primary;
  }

  /**
   * The list is unmodifiable, so callers that try to change it get UnsupportedOperationException.
   * Order follows the order of the secondary() calls.
   */
  public List<String> getSecondaries()
  {
    return m_secondaries;
  }

  /**
   * Read-only whether empty or not, and keyed by the names given to Builder.trigger.
   */
  public Map<String, Trigger> getTriggers()
  {
    return m_triggers;
  }

  public Integer getBatchSize()
  {
    return m_batchSize;
  }

  public Integer getReducedBatchSize()
  {
    return m_reducedBatchSize;
  }

  public Integer getGracePeriod()
  {
    return m_gracePeriod;
  }

  public Integer getNumOfBuckets()
  {
    return m_numOfBuckets;
  }

  public Integer getListPageSize()
  {
    return m_listPageSize;
  }

  public Boolean getReconcilerShouldDeleteFromSecondary()
  {
    return m_reconcilerShouldDeleteFromSecondary;
  }

  /**
   * Primitive, so false unless archiveDisabled(true) was called.
   */
  public boolean isArchiveDisabled()
  {
    return m_archiveDisabled;
  }

  public Boolean getWriteToSecondaries()
  {
    return m_writeToSecondaries;
  }

  public Boolean getSiteIsolationEnabled()
  {
    return m_siteIsolationEnabled;
  }

  public Boolean getDeleteListInParallelPrimaryProvider()
  {
    return m_deleteListInParallelPrimaryProvider;
  }

  public Boolean getDeleteListInParallelSecondaryProviders()
  {
    return m_deleteListInParallelSecondaryProviders;
  }

  public Integer getDeleteListThreadPoolSize()
  {
    return m_deleteListThreadPoolSize;
  }
  public Boolean getStreamForListEnabled()
  {
    return m_streamForListEnabled;
  }

  public Integer getGuidPartitionDepth()
  {
    return m_guidPartitionDepth;
  }

  public Boolean getReconcilerDetailedLoggingEnabled() {
    return m_reconcilerDetailedLoggingEnabled;
  }

  /**
   * Compares every instance field by reflection, including trigger objects. Two separate
   * parseTrigger("disabled") results are distinct lambda objects, so otherwise identical configs
   * holding them compare unequal.
   */
  @Override
  public boolean equals(Object o)
  {
    return EqualsBuilder.reflectionEquals(this, o);
  }

  /**
   * Reflects over the same fields as equals, so equal instances hash alike.
   */
  @Override
  public int hashCode()
  {
    return HashCodeBuilder.reflectionHashCode(this);
  }

  /**
   * Prints every field with the simple class name as prefix, e.g.
   * TypeConfiguration[m_type=...,m_cache=...,...].
   */
  @Override
  public String toString()
  {
    return ReflectionToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);
  }

  /**
   * Mutable and unsynchronized, so confine each Builder to one thread. The setters check only
   * their own argument, while cross-field errors such as a duplicate secondary appear only at
   * build(). The constructor copies both collections, so one Builder can be reused; later edits do
   * not reach configs built earlier.
   */
  public static class Builder
  {
    private final String m_type;
    private String m_cache;
    private String m_primary;
    /**
     * Only ever appended to. Calling secondaries() twice adds both lists, and any repeats fail at
     * build().
     */
    private List<String> m_secondaries = new ArrayList<String>();
    /**
     * A later trigger() call with the same name replaces the earlier trigger.
     */
    private Map<String, Trigger> m_triggers = new HashMap<String, Trigger>();
    private Integer m_batchSize;
    private Integer m_reducedBatchSize;
    private Integer m_gracePeriod;
    private Integer m_numOfBuckets;
    private Integer m_listPageSize;
    /**
     * Defaults to true. This primitive is why the built flag is never null.
     */
    private boolean m_reconcilerShouldDeleteFromSecondary = true;
    private boolean m_archiveDisabled = false;// archive by default
    private Boolean m_writeToSecondaries = false;
    private Boolean m_siteIsolationEnabled = false;
    private Boolean m_deleteListInParallelPrimaryProvider = false;
    private Boolean m_deleteListInParallelSecondaryProviders = false;
    private Integer m_deleteListThreadPoolSize = DEFAULT_DELETE_LIST_TREAD_POOL_SIZE;
    private Boolean m_streamForListEnabled = false;
    private Integer m_guidPartitionDepth;
    private Boolean m_reconcilerDetailedLoggingEnabled;

    /**
     * Only the type is required at this point. cache and primary must still be set before build(),
     * or it throws IllegalArgumentException.
     */
    public Builder(final String type)
    {
      Preconditions.checkArgument(!Strings.isNullOrEmpty(type), "type is null or empty");

      m_type = type;
    }

    /**
     * Copies the source's secondaries and triggers into this builder's own collections, so the
     * builder can be edited freely. Every scalar, including nulls and boxed flags, is carried over
     * as is.
     */
    public Builder(final TypeConfiguration src)
    {
      Preconditions.checkArgument(src != null, "src is null");

      m_type = src.getType();
      m_cache = src.getCache();
      m_primary = src.getPrimary();
      m_secondaries.addAll(src.getSecondaries());
      m_triggers.putAll(src.getTriggers());
      m_batchSize = src.getBatchSize();
      m_reducedBatchSize = src.getReducedBatchSize();
      m_gracePeriod = src.getGracePeriod();
      m_numOfBuckets = src.getNumOfBuckets();
      m_listPageSize = src.getListPageSize();
      // Unboxing is safe because a built instance always holds a non-null value here.
      m_reconcilerShouldDeleteFromSecondary = src.getReconcilerShouldDeleteFromSecondary();
      m_archiveDisabled = src.isArchiveDisabled();
      m_writeToSecondaries = src.getWriteToSecondaries();
      m_siteIsolationEnabled = src.getSiteIsolationEnabled();
      m_deleteListInParallelPrimaryProvider = src.getDeleteListInParallelPrimaryProvider();
      m_deleteListInParallelSecondaryProviders = src.getDeleteListInParallelSecondaryProviders();
      m_deleteListThreadPoolSize = src.getDeleteListThreadPoolSize();
      m_streamForListEnabled = src.getStreamForListEnabled();
      m_guidPartitionDepth = src.getGuidPartitionDepth();
      m_reconcilerDetailedLoggingEnabled = src.getReconcilerDetailedLoggingEnabled();

    }

    public Builder cache(final String cacheName)
    {
      Preconditions.checkArgument(!Strings.isNullOrEmpty(cacheName), "cacheName is null or empty");

      m_cache = cacheName;
      return this;
    }

    public Builder primary(final String primaryName)
    {
      Preconditions.checkArgument(!Strings.isNullOrEmpty(primaryName), "primaryName is null or empty");

      m_primary = primaryName;
      return this;
    }

    public Builder secondary(final String secondaryName)
    {
      Preconditions.checkArgument(!Strings.isNullOrEmpty(secondaryName), "secondaryName is null or empty");

      m_secondaries.add(secondaryName);
      return this;
    }

    /**
     * Each element goes through secondary(). A null or empty element throws partway through, and
     * the names before it stay added.
     */
    public Builder secondaries(final List<String> secondaryNames)
    {
      Preconditions.checkArgument(secondaryNames != null, "secondaryNames is null");

      secondaryNames.forEach(s -> secondary(s));
      return this;
    }

    public Builder trigger(final String name, final Trigger trigger)
    {
      Preconditions.checkArgument(!Strings.isNullOrEmpty(name), "name is null or empty");
      Preconditions.checkArgument(trigger != null, "trigger is null");

      m_triggers.put(name, trigger);
      return this;
    }

    /**
     * Each entry goes through trigger() in the map's own iteration order. A bad entry throws after
     * the earlier entries were stored.
     */
    public Builder triggers(final Map<String, Trigger> triggers)
    {
      Preconditions.checkArgument(triggers != null, "triggers is null");

      triggers.forEach((name, trigger) -> trigger(name, trigger));
      return this;
    }

    /**
     * Returns null when no trigger is stored under this name.
     */
    public Trigger getTrigger(final String name)
    {
      Preconditions.checkArgument(!Strings.isNullOrEmpty(name), "name is null or empty");

      return m_triggers.get(name);
    }

    /**
     * Zero is accepted; only negative values are rejected. The same check guards the other int
     * setters below.
     */
    public Builder batchSize(final int value)
    {
      Preconditions.checkArgument(value >= 0, "value < 0");

      m_batchSize = value;
      return this;
    }

    public Integer getBatchSize()
    {
      return m_batchSize;
    }

    public Builder reducedBatchSize(final int value)
    {
      Preconditions.checkArgument(value >= 0, "value < 0");

      m_reducedBatchSize = value;
      return this;
    }

    public Integer getReducedBatchSize()
    {
      return m_reducedBatchSize;
    }

    public Builder gracePeriod(final int value)
    {
      Preconditions.checkArgument(value >= 0, "value < 0");

      m_gracePeriod = value;
      return this;
    }

    public Integer getGracePeriod()
    {
      return m_gracePeriod;
    }

    public Builder numOfBuckets(final int value)
    {
      Preconditions.checkArgument(value >= 0, "value < 0");

      m_numOfBuckets = value;
      return this;
    }

    /**
     * Returns the value set through numOfBuckets(), or null if it was never set.
     */
    public Integer getListBucketNum()
    {
      return m_numOfBuckets;
    }

    public Builder listPageSize(final int value)
    {
      Preconditions.checkArgument(value >= 0, "value < 0");

      m_listPageSize = value;
      return this;
    }

    public Integer getListPageSize()
    {
      return m_listPageSize;
    }

    public Builder reconcilerShouldDeleteFromSecondary(final boolean reconcilerShouldDeleteFromSecondary)
    {
      m_reconcilerShouldDeleteFromSecondary = reconcilerShouldDeleteFromSecondary;
      return this;
    }

    public Builder archiveDisabled(final boolean archiveDisabled) {
      m_archiveDisabled = archiveDisabled;
      return this;
    }

    public Boolean getReconcilerShouldDeleteFromSecondary()
    {
      return m_reconcilerShouldDeleteFromSecondary;
    }

    public Builder writeToSecondaries(final boolean writeToSecondaries)
    {
      m_writeToSecondaries = writeToSecondaries;
      return this;
    }

    public Boolean getWriteToSecondaries()
    {
      return m_writeToSecondaries;
    }

    public Builder siteIsolationEnabled(final boolean siteIsolationEnabled)
    {
      m_siteIsolationEnabled = siteIsolationEnabled;
      return this;
    }

    public Boolean getSiteIsolationEnabled()
    {
      return m_siteIsolationEnabled;
    }

    /**
     * Takes a boxed value with no check, so null reaches the built config. The three setters that
     * follow behave the same way.
     */
    public Builder deleteListInParallelPrimaryProvider(final Boolean deleteListInParallelPrimaryProvider)
    {
      m_deleteListInParallelPrimaryProvider = deleteListInParallelPrimaryProvider;
      return this;
    }

    public Builder deleteListInParallelSecondaryProviders(final Boolean deleteListInParallelSecondaryProviders)
    {
      m_deleteListInParallelSecondaryProviders = deleteListInParallelSecondaryProviders;
      return this;
    }

    /**
     * No range check, so zero, negative or null values pass through unchanged and replace the
     * default of 4.
     */
    public Builder deleteListThreadPoolSize(final Integer deleteListThreadPoolSize)
    {
      m_deleteListThreadPoolSize = deleteListThreadPoolSize;
      return this;
    }

    public Builder streamForListEnabled(final Boolean streamForListEnabled)
    {
      m_streamForListEnabled = streamForListEnabled;
      return this;
    }

    public Builder guidPartitionDepth(final int value)
    {
      Preconditions.checkArgument(value >= 0, "value < 0");

      m_guidPartitionDepth = value;
      return this;
    }

    public Integer getGuidPartitionDepth()
    {
      return m_guidPartitionDepth;
    }

    public Builder reconcilerDetailedLoggingEnabled(final boolean value)
    {
      m_reconcilerDetailedLoggingEnabled = value;
      return this;
    }

    public Boolean getReconcilerDetailedLoggingEnabled()
    {
      return m_reconcilerDetailedLoggingEnabled;
    }

    /**
     * Can be called more than once. Each call validates again and returns an independent instance.
     * It throws IllegalArgumentException if the cache or primary is missing, or if a secondary
     * repeats or equals the primary.
     */
    public TypeConfiguration build()
    {
      return new TypeConfiguration(
          m_type,
          m_cache,
          m_primary,
          m_secondaries,
          m_triggers,
          m_batchSize,
          m_reducedBatchSize,
          m_gracePeriod,
          m_numOfBuckets,
          m_listPageSize,
          m_reconcilerShouldDeleteFromSecondary,
          m_archiveDisabled,
          m_writeToSecondaries,
          m_siteIsolationEnabled,
          m_deleteListInParallelPrimaryProvider,
          m_deleteListInParallelSecondaryProviders,
          m_deleteListThreadPoolSize,
          m_streamForListEnabled,
          m_guidPartitionDepth,
          m_reconcilerDetailedLoggingEnabled);
    }
  }
}
