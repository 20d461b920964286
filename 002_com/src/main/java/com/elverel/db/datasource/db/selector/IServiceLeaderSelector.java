package com.elverel.db.datasource.db.selector;

/**
 * Interface for selecting and notifying instances of consumer objects when changes to the cluster occur
 * that effect who is the leader (or special endpoint) of the cluster.
 * <p/>
 */
public interface IServiceLeaderSelector {
  /**
   * Adds a consumer for the selector to notify of cluster changes.
   *
   * @param consumer
   */
  void setConsumer(IServiceLeaderConsumer consumer);

  /**
   * Starts listening for the leader selector on a cluster for the service.
   */
  void start();

  /**
   * Stops listening for the leader selector on a cluster for the service.
   */
  void stop();
}
