/*
 * Holds the counts and failures of one archive run, fixed at construction.
 */
package com.elverel.sos;

import java.util.List;
import java.util.Set;

/**
 * The outcome of archiving all types.
 */
public class ArchiveResult {
  private final List<String> m_failedIds;
  private final int m_numArchived;
  private final int m_numErrors;
  private final Set<String> m_failedFilterForTypes;

  /**
   * The list and the set are kept as the caller's own references, not copied, so later changes by
   * the caller show through the getters.
   */
  public ArchiveResult(List<String> failedIds, int numArchived, int numErrors, Set<String> failedFilterForTypes) {
    m_failedIds = failedIds;
    m_numArchived = numArchived;
    m_numErrors = numErrors;
    m_failedFilterForTypes = failedFilterForTypes;
  }

  public List<String> getFailedIds() {
    return m_failedIds;
  }

  public int getNumArchived() {
    return m_numArchived;
  }

  public int getNumErrors() {
    return m_numErrors;
  }

  public Set<String> getFailedFilterForTypes() {
    return m_failedFilterForTypes;
  }
}
