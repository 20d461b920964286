/*
 * Holds the outcome of one archive run for a type: the failed ids, how many objects were archived,
 * and whether filtering failed. Each value is set once here and only read afterwards.
 */
package com.elverel.sos;

import java.util.List;

/**
 * Contains information regarding result of a TypeArchiver invocation
 *
 */
public class TypeArchiveResult {

   private final List<String> m_failedIdsWithType;
   private final int m_numObjectsArchived;
   private final boolean m_didFilterFail;

   /**
    * The failed-ids list is stored as the same reference, not copied, so later changes by the
    * caller show through getFailedIdsWithType.
    */
   public TypeArchiveResult(List<String> failedIds, int numObjectsArchived, boolean didFilterFail) {
      m_failedIdsWithType = failedIds;
      m_numObjectsArchived = numObjectsArchived;
      m_didFilterFail = didFilterFail;
   }

   public List<String> getFailedIdsWithType() {
      return m_failedIdsWithType;
   }

   public int getNumObjectsArchived() {
      return m_numObjectsArchived;
   }

   public boolean didFilterFail() {
      return m_didFilterFail;
   }
}
