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

/**
 * TypeConfigurations produced by this class are intended to be immutable once built.
 *
 */
public final class TypeConfiguration {

    private static final String DISABLED_TRIGGER = "disabled";
    private static final int DEFAULT_DELETE_LIST_TREAD_POOL_SIZE = 4;

    /**
     * Parses the supplied value into a Trigger.
     *
     * @param value The value to be parsed; either "disabled" (case-insensitive) or a cron
     *              expression; not null nor blank.
     * @return A Trigger that never fires, if the value is "disabled"; otherwise a cron trigger
     *         for the value; {@code !null}.
     */
    public static Trigger parseTrigger(final String value) {
        // Rejects null, empty and whitespace-only values such as "  ", so neither branch below
        // ever sees blank input.
        Preconditions.checkArgument(StringUtils.isNotBlank(value), "value is blank or null");
        // The match ignores case, so "Disabled" and "DISABLED" also give the no-op trigger.
        if (DISABLED_TRIGGER.equalsIgnoreCase(value)) {
            // A Spring Trigger returning null from nextExecutionTime means no further execution,
            // so a task scheduled with this trigger never runs. Each call returns a new lambda
            // instance, and lambdas compare by identity.
            return (triggerContext) -> null; // no-op
        } else {
            // CronTrigger parses the expression here, so a malformed expression throws
            // IllegalArgumentException from this call rather than later when scheduling.
            return new CronTrigger(value);
        }
    }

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
    private final Boolean m_reconcilerShouldDeleteFromSecondary;
    private final boolean m_archiveDisabled;
    private final Boolean m_writeToSecondaries;
    private final Boolean m_siteIsolationEnabled;
    private final Boolean m_deleteListInParallelPrimaryProvider;
    private final Boolean m_deleteListInParallelSecondaryProviders;
    private final Integer m_deleteListThreadPoolSize;
    private final Boolean m_streamForListEnabled;

    /*
     * Note that by the time this constructor is invoked, it's assumed that the arguments have
     * already been filtered and defaulted, as appropriate, and thus, are ready for use.
     */
    private TypeConfiguration(final String type,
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
                              final  Boolean deleteListInParallelPrimaryProvider,
                              final  Boolean deleteListInParallelSecondaryProviders,
                              final  Integer deleteListThreadPoolSize,
                              final Boolean streamForListEnabled) {

        // Cache and primary are checked here, not in the builder, because their setters may never
        // be called. A build() without cache(...) or primary(...) fails here. Only null and empty
        // are rejected, so whitespace-only names pass.
        if (Strings.isNullOrEmpty(cache)) {
            throw new IllegalArgumentException("type '" + type + "' incorrectly configured; cache not specified");
        }

        if (Strings.isNullOrEmpty(primary)) {
            throw new IllegalArgumentException("type '" + type + "' incorrectly configured; primary not specified");
        }

        // Type is not rechecked here; the Builder constructors are the only way in, and both take
        // a type that is already non-empty.
        m_type = type;
        m_cache = cache;
        m_primary = primary;
        // An empty map is swapped for the shared empty map. Any other map is copied and the copy
        // is wrapped in a read-only view.
        m_triggers = triggers.isEmpty() ? Collections.emptyMap()
                                        : Collections.unmodifiableMap(new HashMap<>(triggers));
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

        // Secondaries are validated only at construction. The builder's secondary() accepts
        // duplicates and the primary's name, so these errors surface only from build().
        final Set<String> alreadyPresent = new HashSet<>();

        for (final String secondary : secondaries) {

            // The comparison is exact and case-sensitive, so "A" and "a" count as different
            // locations. This check runs before the duplicate check, so a secondary that equals
            // the primary and is also listed twice is reported as "specified as the primary".
            if (primary.equals(secondary)) {
                // Messages use m_type, so m_type must be assigned before this loop runs.
                String msg;
                msg = String.format(
                    "type '%s' incorrectly configured; secondary '%s' is specified as the primary",
                    m_type, secondary);
                throw new IllegalArgumentException(msg);
            }

            // The first repeat fails. For secondaries [x, y, x], the third entry throws, naming
            // 'x'.
            if (alreadyPresent.contains(secondary)) {
                String msg;
                msg = String.format(
                    "type '%s' incorrectly configured; secondary '%s' is specified twice",
                    m_type, secondary);
                throw new IllegalArgumentException(msg);
            }

            alreadyPresent.add(secondary);
        }

        // Assigned only after every secondary passes. Callers get a read-only copy in the order
        // the secondaries were added.
        m_secondaries = Collections.unmodifiableList(new ArrayList<>(secondaries));
    }

    /**
     * The type of content being managed.
     *
     * @return The type of content being managed; not null, not empty.
     */
    public String getType() {

        return m_type;
    }

    /**
     * The cache to be used.
     *
     * @return The cache to be used; not null, not empty.
     */
    public String getCache() {

        return m_cache;
    }

    /**
     * The primary location from where content is read.
     *
     * @return The primary location; not null, not empty.
     */
    public String getPrimary() {

        return m_primary;
    }

    /**
     * The secondary location(s) for content.
     *
     * @return The secondary location(s); never null; possibly empty; never containing nulls, blanks,
     *         undefined values, or otherwise; never identical to the {@linkplain #m_primary primary};
     *         never identical to one another.
     */
    public List<String> getSecondaries() {

        return m_secondaries;
    }

    /**
     * The triggers describing scheduled execution of triggered tasks; zero or more are supported.
     *
     * @return An unmodifiable map of triggers, keyed by name; never null; possibly empty; never
     *         containing entries with {@code null} or empty keys nor {@code null} values.
     */

    public Map<String, Trigger> getTriggers() {

        return m_triggers;
    }

    /**
     * The number of records to pull back from the repository in one chunk; affects memory considerations.
     *
     * @return <code>null</code>, if the batch size was not specified; otherwise a zero (0) or
     *         positive value whose magnitude indicates the number of records to pull at a time.
     */
    public Integer getBatchSize() {

        return m_batchSize;
    }

    /**
     * The reduced number of records to pull back from the repository in one chunk.
     *
     * @return <code>null</code>, if the reduced batch size was not specified; otherwise a zero (0)
     *         or positive value whose magnitude indicates the number of records to pull at a time.
     */
    public Integer getReducedBatchSize() {

        return m_reducedBatchSize;
    }

    /**
     * The amount of time to wait before actually deleting the content.
     *
     * @return <code>null</code>, if the grace period was not specified; otherwise a zero (0) or
     *         positive value.
     */
    public Integer getGracePeriod() {

        return m_gracePeriod;
    }

    /**
     * Gets the the number of written buckets that store content IDs for eventual deletion.
     *
     * @return <code>null</code>, if the number of buckets was not specified; otherwise a zero
     *         (0) or positive value indicating the number of written buckets.
     */
    public Integer getNumOfBuckets() {

        return m_numOfBuckets;
    }

    /**
     * The page size of the List operation.
     *
     * @return <code>null</code>, if the page size was not specified; otherwise a zero (0) or
     *         positive value.
     */
    public Integer getListPageSize() {

        return m_listPageSize;
    }

    /**
     * Determine whether the reconciler should delete from the secondary repositories.
     *
     * @return true or false
     */
    public Boolean getReconcilerShouldDeleteFromSecondary() {

        return m_reconcilerShouldDeleteFromSecondary;
    }

    /**
     * Whether or not the archive is disabled.
     *
     * @return True, if the archive is disabled; false otherwise.
     */
    public boolean isArchiveDisabled() {

        return m_archiveDisabled;
    }

    /**
     * Determine whether writes should be replicated to the secondary repositories.
     *
     * @return true or false
     */
    public Boolean getWriteToSecondaries() {

        return m_writeToSecondaries;
    }

    /**
     * Determine whether site isolation is enabled for this type.
     *
     * @return true or false
     */
    public Boolean getSiteIsolationEnabled() {

        return m_siteIsolationEnabled;
    }

    /**
     * Returns null if the builder's setter was given null. Otherwise false unless set.
     */
    public Boolean getDeleteListInParallelPrimaryProvider() {
        return m_deleteListInParallelPrimaryProvider;
    }

    /**
     * Returns null if the builder's setter was given null. Otherwise false unless set.
     */
    public Boolean getDeleteListInParallelSecondaryProviders() {
        return m_deleteListInParallelSecondaryProviders;
    }

    /**
     * Returns null if the builder's setter was given null. Otherwise 4 unless set. No range is
     * enforced, so zero or negative values pass through.
     */
    public Integer getDeleteListThreadPoolSize() {
        return m_deleteListThreadPoolSize;
    }

    /**
     * Returns null if the builder's setter was given null. Otherwise false unless set.
     */
    public Boolean getStreamForListEnabled() {
        return m_streamForListEnabled;
    }

    /**
     * Delegates to {@link org.apache.commons.lang3.builder.EqualsBuilder#reflectionEquals(Object,
     * Object, String...)}.
     *
     * @param that The object to be compared for equality to this; may be null.
     * @return True, if the supplied object is equivalent to this; false otherwise.
     */
    @Override
    public boolean equals(final Object that) {

        // Compares every non-static field, including the triggers map. Two configurations built
        // from separate parseTrigger("disabled") calls are therefore unequal, because their no-op
        // lambdas are distinct instances.
        return EqualsBuilder.reflectionEquals(this, that);
    }

    /**
     * Delegates to {@link org.apache.commons.lang3.builder.HashCodeBuilder#reflectionHashCode(Object, String...)}.
     *
     * @return The hash code for reference purposes.
     */
    @Override
    public int hashCode() {

        // Uses the same fields as equals, so the equals and hashCode contract holds as fields are
        // added.
        return HashCodeBuilder.reflectionHashCode(this);
    }

    /**
     * Delegates to {@link org.apache.commons.lang3.builder.ReflectionToStringBuilder#reflectionToString(Object, ToStringStyle)}.
     *
     * @return The string representation of this.
     */
    @Override
    public String toString() {

        return ReflectionToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);
    }

    /**
     * A builder for TypeConfiguration, used as {@code new Builder("Foo").build()}.
     */
    public static class Builder {

        /**
         * Every field here must also be copied in Builder(TypeConfiguration) and passed in
         * build(). Otherwise copies silently drop it, while the reflection-based equals, hashCode
         * and toString still include it.
         */
        private final String m_type;
        private String m_cache;
        private String m_primary;
        private List<String> m_secondaries = new ArrayList<>();
        private Map<String, Trigger> m_triggers = new HashMap<>();
        private Integer m_batchSize;
        private Integer m_reducedBatchSize;
        private Integer m_gracePeriod;
        private Integer m_numOfBuckets;
        private Integer m_listPageSize;
        /**
         * Defaults to true. Every other flag defaults to false.
         */
        private boolean m_reconcilerShouldDeleteFromSecondary = true;
        private boolean m_archiveDisabled = false;
        private Boolean m_writeToSecondaries = false;
        private Boolean m_siteIsolationEnabled = false;
        private Boolean m_deleteListInParallelPrimaryProvider = false;
        private Boolean m_deleteListInParallelSecondaryProviders = false;
        /**
         * Defaults to 4. A config built without calling deleteListThreadPoolSize(...) reports 4,
         * not null.
         */
        private Integer m_deleteListThreadPoolSize = DEFAULT_DELETE_LIST_TREAD_POOL_SIZE;
        private Boolean m_streamForListEnabled = false;

        /**
         * Constructs a Builder with the specified {@linkplain TypeConfiguration#m_type}.
         *
         * @param type The value to be set; not null, not empty.
         */
        public Builder(final String type) {
            // This is the only non-empty check on type. The constructor relies on it.
            Preconditions.checkArgument(!Strings.isNullOrEmpty(type), "type is null or empty");
            m_type = type;
        }

        /**
         * Constructs a builder but primed with the values from the supplied TypeConfiguration.
         *
         * @param src The TypeConfiguration from which to extract values; not null.
         */
        public Builder(
            final TypeConfiguration src) {

            // Both constructors assign the final m_type, so a builder's type can never change
            // after construction.
            Preconditions.checkArgument(src != null, "src is null");

            m_type = src.getType();
            m_cache = src.getCache();
            m_primary = src.getPrimary();
            // Elements are copied into this builder's own collections, so adding secondaries or
            // triggers here leaves src untouched.
            m_secondaries.addAll(src.getSecondaries());
            m_triggers.putAll(src.getTriggers());
            m_batchSize = src.getBatchSize();
            m_reducedBatchSize = src.getReducedBatchSize();
            m_gracePeriod = src.getGracePeriod();
            m_numOfBuckets = src.getNumOfBuckets();
            m_listPageSize = src.getListPageSize();
            // The value unboxes into a primitive boolean. Configs from this builder never hold
            // null here, because the builder field is primitive.
            m_reconcilerShouldDeleteFromSecondary = src.getReconcilerShouldDeleteFromSecondary();
            m_archiveDisabled = src.isArchiveDisabled();
            m_writeToSecondaries = src.getWriteToSecondaries();
            m_siteIsolationEnabled = src.getSiteIsolationEnabled();
            m_deleteListInParallelPrimaryProvider = src.getDeleteListInParallelPrimaryProvider();
            m_deleteListInParallelSecondaryProviders = src.getDeleteListInParallelSecondaryProviders();
            m_deleteListThreadPoolSize = src.getDeleteListThreadPoolSize();
            m_streamForListEnabled = src.getStreamForListEnabled();
        }

        /**
         * Sets the cache's name.
         *
         * @param cacheName The name of the cache to be used; not null, not empty.
         * @return This instance; not null.
         */
        public Builder cache(final String cacheName) {

            Preconditions.checkArgument(!Strings.isNullOrEmpty(cacheName), "cacheName is null or empty");

            m_cache = cacheName;
            return this;
        }

        /**
         * Sets the primary location's name.
         *
         * @param primaryName The location's name; not null, not empty.
         * @return This instance; not null.
         */
        public Builder primary(final String primaryName) {

            Preconditions.checkArgument(!Strings.isNullOrEmpty(primaryName),
            "primaryName is null or empty");

            m_primary = primaryName;
            return this;
        }

        /**
         * Adds a secondary location.
         *
         * @param secondaryName The location's name; not null, not empty.
         * @return This instance; not null.
         */
        public Builder secondary(final String secondaryName) {

            Preconditions.checkArgument(!Strings.isNullOrEmpty(secondaryName),
            "secondaryName is null or empty");

            // Duplicates and the primary's name are accepted here and rejected only in build().
            m_secondaries.add(secondaryName);
            return this;
        }

        /**
         * Adds the supplied secondary location(s).
         *
         * @param secondaryNames The locations' names; not null; never containing nulls or empty
         *                       values.
         * @return This instance; not null.
         */
        public Builder secondaries(final List<String> secondaryNames) {

            Preconditions.checkArgument(secondaryNames != null, "secondaryNames is null");

            // Names are added one by one. For [a, null, b], "a" is kept, then the call throws and
            // "b" is never added.
            secondaryNames.forEach(this::secondary);

            return this;
        }

        /**
         * Adds the supplied trigger.
         *
         * @param name    The name associated with the trigger; not null, not empty.
         * @param trigger The trigger to be added; not null.
         * @return This instance; not null.
         */
        public Builder trigger(final String name, final Trigger trigger) {

            Preconditions.checkArgument(!Strings.isNullOrEmpty(name), "name is null or empty");
            Preconditions.checkArgument(trigger != null, "trigger is null");

            // A trigger with the same name replaces the earlier one, so the last call wins.
            m_triggers.put(name, trigger);
            return this;
        }

        /**
         * Adds the supplied triggers.
         *
         * @param triggers The triggers, keyed by name; not null; never containing
         *                 entries with {@code null} keys; never containing
         *                 entries with {@code null} values.
         * @return This instance; not null.
         */
        public Builder triggers(final Map<String, Trigger> triggers) {

            Preconditions.checkArgument(triggers != null, "triggers is null");

            // Entries are added one by one through trigger(...). A null or empty key, or a null
            // value, throws after earlier entries were already added. Iteration order depends on
            // the supplied map.
            triggers.forEach(this::trigger);

            return this;
        }

        /**
         * Gets the named trigger.
         *
         * @param name The name of the trigger; not null, not empty.
         * @return The named trigger; possibly null.
         */
        public Trigger getTrigger(final String name) {

            Preconditions.checkArgument(!Strings.isNullOrEmpty(name), "name is null or empty");

            // Returns null when no trigger has that name.
            return m_triggers.get(name);
        }

        /**
         * Sets the size used when pulling content from the repository.
         *
         * @param value The size; a nonnegative value.
         * @return This instance; not null.
         */
        public Builder batchSize(final int value) {

            // Zero is allowed. The parameter is a primitive int, so once a batch size is set it
            // cannot be reset to null.
            Preconditions.checkArgument(value >= 0, "value < 0");
            m_batchSize = value;

            return this;
        }

        /**
         * Gets the batch size.
         *
         * @return {@code null} if the batch size hasn't been set; otherwise, {@code 0} or a positive value.
         */
        public Integer getBatchSize() {
            return m_batchSize;
        }

        /**
         * Sets the reduced batch size.
         *
         * @param value The size; a nonnegative value.
         * @return This instance; not null.
         */
        public Builder reducedBatchSize(final int value) {

            // Zero is allowed. Once set, it cannot be reset to null.
            Preconditions.checkArgument(value >= 0, "value < 0");
            m_reducedBatchSize = value;

            return this;
        }

        /**
         * Gets the reduced batch size.
         *
         * @return {@code null} if the reduced batch size hasn't been set; otherwise, {@code 0} or a positive value.
         */
        public Integer getReducedBatchSize() {
            return m_reducedBatchSize;
        }

        /**
         * Sets the amount of time to wait before actually deleting the content.
         *
         * @param value The grace period; a nonnegative integer.
         * @return This instance; not null.
         */
        public Builder gracePeriod(final int value) {

            // Zero is allowed. Once set, it cannot be reset to null.
            Preconditions.checkArgument(value >= 0, "value < 0");
            m_gracePeriod = value;

            return this;
        }

        /**
         * Gets the grace period.
         *
         * @return {@code null} if the grace period hasn't been set; otherwise, {@code 0} or a positive value.
         */
        public Integer getGracePeriod() {
            return m_gracePeriod;
        }

        /**
         * Sets the number of written buckets that store the ids of eventually deleted content.
         *
         * @param value The number of buckets; a nonnegative integer.
         * @return This instance; not null.
         */
        public Builder numOfBuckets(final int value) {

            // Zero is allowed. Once set, it cannot be reset to null.
            Preconditions.checkArgument(value >= 0, "value < 0");

            m_numOfBuckets = value;

            return this;
        }

        /**
         * Gets the number of written buckets that store content IDs for eventual deletion.
         *
         * @return {@code null} if not set, or a zero (0) or positive value indicating the number of
         *         written buckets.
         */
        public Integer getListBucketNum() {

            // Reads the value set by numOfBuckets(...).
            return m_numOfBuckets;
        }

        /**
         * Sets the List operation page size.
         *
         * @param value The List operation's page size; a nonnegative integer.
         * @return This instance; not null.
         */
        public Builder listPageSize(final int value) {

            // Zero is allowed. Once set, it cannot be reset to null.
            Preconditions.checkArgument(value >= 0, "value < 0");
            m_listPageSize = value;
            return this;
        }

        /**
         * Gets the List operation's page size.
         *
         * @return {@code null} if not set; otherwise, a nonnegative integer.
         */
        public Integer getListPageSize() {
            return m_listPageSize;
        }

        public Builder reconcilerShouldDeleteFromSecondary(final boolean reconcilerShouldDeleteFromSecondary) {

            m_reconcilerShouldDeleteFromSecondary = reconcilerShouldDeleteFromSecondary;
            return this;
        }

        public Builder archiveDisabled(final boolean archiveDisabled) {

            m_archiveDisabled = archiveDisabled;
            return this;
        }

        public Boolean getReconcilerShouldDeleteFromSecondary() {

            return m_reconcilerShouldDeleteFromSecondary;
        }

        public Builder writeToSecondaries(final boolean writeToSecondaries) {

            m_writeToSecondaries = writeToSecondaries;
            return this;
        }

        public Boolean getWriteToSecondaries() {

            return m_writeToSecondaries;
        }

        public Builder siteIsolationEnabled(final boolean siteIsolationEnabled) {

            m_siteIsolationEnabled = siteIsolationEnabled;
            return this;
        }

        public Boolean getSiteIsolationEnabled() {

            return m_siteIsolationEnabled;
        }

        /**
         * Accepts null with no check. The built config then returns null for this flag.
         */
        public Builder deleteListInParallelPrimaryProvider(final Boolean deleteListInParallelPrimaryProvider) {

            m_deleteListInParallelPrimaryProvider = deleteListInParallelPrimaryProvider;
            return this;
        }

        /**
         * Accepts null with no check. The built config then returns null for this flag.
         */
        public Builder deleteListInParallelSecondaryProviders(final Boolean deleteListInParallelSecondaryProviders) {

            m_deleteListInParallelSecondaryProviders = deleteListInParallelSecondaryProviders;
            return this;
        }

        /**
         * Accepts null or any integer, including zero and negatives, with no check.
         */
        public Builder deleteListThreadPoolSize(final Integer deleteListThreadPoolSize) {

            m_deleteListThreadPoolSize = deleteListThreadPoolSize;
            return this;
        }

        /**
         * Accepts null with no check. The built config then returns null for this flag.
         */
        public Builder streamForListEnabled(final Boolean streamForListEnabled) {

            m_streamForListEnabled = streamForListEnabled;
            return this;
        }

        /**
         * Calls through to TypeConfiguration's constructor with the values set on this builder.
         *
         * @return A fully-constructed TypeConfiguration; not null.
         */
        public TypeConfiguration build() {

            // Throws IllegalArgumentException if cache or primary was never set, or if the
            // secondaries include the primary or a duplicate.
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
                m_streamForListEnabled);
        }
    }
}
