/*
 * Reports transaction state, runs a list of query strings, and flushes the query cache.
 */
package com.elverel.siteisolation;

import java.util.List;

public interface ISiteIsolationQueryRunner {
  public boolean isTransactionActive();

  public void runQueries(List<String> queries);

  public void flushQueryCache();
}
