/*
 * Describes what one storage, a cache or a provider, did while a site was deleted: optional byte
 * and file counts, an error count, and lists of items and virtual folders that were left in place.
 * Its Builder starts from empty optionals, zero errors and empty lists, and each with method
 * replaces one value. TypeAndId names a left-over entry by type and id.
 */
package com.elverel.sos.core;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * Represents the result of the deletion on a storage. A storage can
 * correspond to either a cache or a provider.
 */
public final class SiteDeletionStorageResult {
  /**
   * The total number of bytes deleted
   */
  private final Optional<Long> m_size;

  /**
   * The total number of files deleted
   */
  private final Optional<Integer> m_count;

  /**
   * The total number of errors that occurred during deletion
   */
  private final int m_errors;

  /**
   * The items that were not deleted
   */
  private final List<TypeAndId> m_notDeletedItems;

  /**
   * The virtual folders that were not deleted
   */
  private final List<TypeAndId> m_notDeletedVirtualFolders;

  private SiteDeletionStorageResult(
    Optional<Long> size, 
    Optional<Integer> count, 
    int errors, 
    List<TypeAndId> notDeletedItems, 
    List<TypeAndId> notDeletedVirtualFolders
  ) {
    m_size = size;
    m_count = count;
    m_errors = errors;
    m_notDeletedItems = notDeletedItems;
    m_notDeletedVirtualFolders = notDeletedVirtualFolders;
  }

  public Optional<Long> getSize() {
    return m_size;
  }

  public Optional<Integer> getCount() {
    return m_count;
  }

  public int getErrors() {
    return m_errors;
  }

  public List<TypeAndId> getNotDeletedItems() {
    return m_notDeletedItems;
  }

  public List<TypeAndId> getNotDeletedVirtualFolders() {
    return m_notDeletedVirtualFolders;
  }
  
  public static Builder builder() {
    return new Builder();
  }
  
  public static final class Builder {
    /**
     * Size and count default to empty, so a storage that never reports them stays distinct from
     * one that reports zero.
     */
    private Optional<Long> m_size = Optional.empty();
    private Optional<Integer> m_count = Optional.empty();
    private int m_errors = 0;
    /**
     * These defaults are immutable empty lists, so getters never return null unless null is passed
     * in explicitly.
     */
    private List<TypeAndId> m_notDeletedItems = Collections.emptyList();
    private List<TypeAndId> m_notDeletedVirtualFolders = Collections.emptyList();

    private Builder() {
    }

    /**
     * Setting the size twice keeps only the last value; unlike SiteDeletionResult.Builder, nothing
     * accumulates here.
     */
    public Builder withSize(long size) {
      m_size = Optional.of(size);
      return this;
    }

    public Builder withCount(int count) {
      m_count = Optional.of(count);
      return this;
    }

    /**
     * Replaces the count rather than adding to it: withErrors(2).withErrors(3) yields 3.
     */
    public Builder withErrors(int errors) {
      m_errors = errors;
      return this;
    }

    public Builder withNotDeletedItems(List<TypeAndId> notDeletedItems) {
      m_notDeletedItems = notDeletedItems;
      return this;
    }

    public Builder withNotDeletedVirtualFolders(List<TypeAndId> notDeletedVirtualFolders) {
      m_notDeletedVirtualFolders = notDeletedVirtualFolders;
      return this;
    }

    public SiteDeletionStorageResult build() {
      return new SiteDeletionStorageResult(
        m_size, 
        m_count, 
        m_errors, 
        m_notDeletedItems, 
        m_notDeletedVirtualFolders
      );
    }
  }

  /**
   * Pairs an entry's type and id without checking either for null.
   */
  public static class TypeAndId {
    private final String m_type;
    private final String m_id;

    public TypeAndId(String type, String id){
      m_type = type;
      m_id = id;
    }

    public String getType() {
      return m_type;
    }

    public String getId() {
      return m_id;
    }

    /**
     * Joins the type and id with a colon: new TypeAndId("file", "42") prints as "file:42".
     */
    @Override
    public String toString() {
      return m_type + ":" + m_id;
    }
  }
}
