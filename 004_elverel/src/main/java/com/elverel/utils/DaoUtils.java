/*
 * Returns a JPA query's first row, or null when the query finds none, instead of throwing as
 * getSingleResult does.
 */
package com.elverel.utils;

import java.util.List;

import jakarta.persistence.TypedQuery;

/**
 * Helpers for JPA queries.
 */
public final class DaoUtils {
  private DaoUtils() {}

  /**
   * @return the first row of the query, or null when it finds none
   */
  public static <T> T getSingleResultFromQuery(TypedQuery<T> query) {
    // Limiting to one row avoids the NoResultException and NonUniqueResultException that
    // getSingleResult throws; the limit is set on the caller's query object.
    List<T> results = query.setMaxResults(1).getResultList();
    return results.isEmpty() ? null : results.get(0);
  }
}
