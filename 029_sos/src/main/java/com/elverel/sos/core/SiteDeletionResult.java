/*
 * Holds the outcome of deleting a site: running totals of bytes, files and errors, plus
 * per-provider and per-cache results and an optional virtual-folder result. It is assembled
 * through Builder, whose add methods accumulate and whose with methods replace, and build passes
 * the collected values to the constructor unchanged. The maps are stored and returned as given,
 * without copying.
 */
package com.elverel.sos.core;

import java.util.Map;
import java.util.Optional;

/**
 * Represents the results of deleting a site across providers and caches.
 */
public final class SiteDeletionResult {

  /**
   * The total number of bytes deleted
   */
  private final long m_totalSize;

  /***
   * The total number of files deleted
   */
  private final int m_totalCount;
  /**
   * The total number of errors that occurred during deletion
   */
  private final int m_totalErrors;
  /**
   * The result of the deletion on each provider.
   */
  private final Map<String, SiteDeletionStorageResult> m_resultsByProvider;
  /**
   * The result of deleting the virtual folder metadata.
   */
  private final Optional<SiteDeletionStorageResult> m_deletedVirtualFolders;
  /**
   * The result of the deletion on each cache.
   */
  private final Map<String, SiteDeletionStorageResult> m_resultsByCache;
  
  private SiteDeletionResult(
    long totalSize, 
    int totalCount, 
    int totalErrors, 
    Map<String, SiteDeletionStorageResult> resultsByProvider, 
    Map<String, SiteDeletionStorageResult> resultsByCache,
    Optional<SiteDeletionStorageResult> deletedVirtualFolders
  ) {
    m_totalSize = totalSize;
    m_totalCount = totalCount;
    m_totalErrors = totalErrors;
    m_resultsByProvider = resultsByProvider;
    m_resultsByCache = resultsByCache;
    m_deletedVirtualFolders = deletedVirtualFolders;
  }

  public long getTotalSize() {
    return m_totalSize;
  }

  public int getTotalCount() {
    return m_totalCount;
  }

  public int getTotalErrors() {
    return m_totalErrors;
  }

  public Map<String, SiteDeletionStorageResult> getProvidersResult() {
    return m_resultsByProvider;
  }

  public Optional<SiteDeletionStorageResult> getDeletedVirtualFolders() {
    return m_deletedVirtualFolders;
  }

  public Map<String, SiteDeletionStorageResult> getCacheResult() {
    return m_resultsByCache;
  }
  
  /**
   * Each call returns a fresh builder with zero totals, null maps and no virtual-folder result.
   */
  public static Builder builder() {
    return new Builder();
  }
  
  public static final class Builder {
    private long m_totalSize;
    private int m_totalCount;
    private int m_totalErrors;
    private Map<String, SiteDeletionStorageResult> m_resultsByProvider;
    private Optional<SiteDeletionStorageResult> m_deletedVirtualFolders = Optional.empty();
    private Map<String, SiteDeletionStorageResult> m_resultsByCache;

    private Builder() {
    }

    /**
     * Adds to the running total rather than setting it: addSize(100).addSize(50) yields 150. The
     * same holds for addCount and addErrors.
     */
    public Builder addSize(long size) {
      m_totalSize += size;
      return this;
    }

    public Builder addCount(int count) {
      m_totalCount += count;
      return this;
    }

    public Builder addErrors(int errors) {
      m_totalErrors += errors;
      return this;
    }

    /**
     * Replaces any earlier map, so only the last call counts; if it is never called,
     * getProvidersResult returns null. withResultsByCache behaves the same way.
     */
    public Builder withResultsByProvider(Map<String, SiteDeletionStorageResult> resultsByProvider) {
      m_resultsByProvider = resultsByProvider;
      return this;
    }

    public Builder withResultsByCache(Map<String, SiteDeletionStorageResult> resultsByCache) {
      m_resultsByCache = resultsByCache;
      return this;
    }

    /**
     * Optional.of throws NullPointerException on a null argument; leave this call out to keep the
     * result empty.
     */
    public Builder withDeletedVirtualFolders(SiteDeletionStorageResult deletedVirtualFolders) {
      m_deletedVirtualFolders = Optional.of(deletedVirtualFolders);
      return this;
    }

    /**
     * The builder can be built more than once; each build reflects the totals and maps at that
     * moment.
     */
    public SiteDeletionResult build() {
      return new SiteDeletionResult(
        m_totalSize, 
        m_totalCount, 
        m_totalErrors, 
        m_resultsByProvider, 
        m_resultsByCache, 
        m_deletedVirtualFolders
      );
    }
  }
}
