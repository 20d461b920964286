/*
 * Holds what one restore run reports, fixed at construction: the ids found as duplicates, the
 * restored count and the duplicate count.
 */
package com.elverel.sos;

import java.util.List;

/**
 * The outcome of restoring all types of an archive.
 */
public class RestoreResult {
  private final List<String> m_duplicates;
  private final int m_numRestored;
  /**
   * Passed in separately from the duplicates list; nothing in this class ties it to that list's
   * size.
   */
  private final int m_numDuplicates;

  public RestoreResult(List<String> duplicates, int numRestored, int numDuplicates) {
    m_duplicates = duplicates;
    m_numRestored = numRestored;
    m_numDuplicates = numDuplicates;
  }

  public List<String> getDuplicates() {
    return m_duplicates;
  }

  public int getNumRestored() {
    return m_numRestored;
  }

  public int getNumDuplicates() {
    return m_numDuplicates;
  }
}
