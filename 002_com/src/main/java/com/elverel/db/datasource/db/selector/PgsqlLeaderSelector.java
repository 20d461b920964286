/*
 * Watches service discovery for the pgsql service and tells one consumer which instance is the
 * leader. start registers the watcher and stop unregisters it; each instance list the watcher
 * delivers goes to update, which picks the leader and calls the consumer's setTarget. All three
 * hold the same lock, so registration changes and consumer notifications never overlap.
 */
package com.elverel.db.datasource.db.selector;

import com.google.common.annotations.VisibleForTesting;
import com.vallalor.service.discovery.IServiceDiscoveryClient;
import com.vallalor.service.discovery.IServiceInstanceWatcher;
import com.vallalor.service.discovery.ServiceInstanceInfo;
import com.vallalor.service.discovery.StandardPort;

import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Used to notify registered consumers which pgsql instance is the primary/master instance.
 */
public class PgsqlLeaderSelector implements IServiceLeaderSelector {
  private static final Logger s_logger = LoggerFactory.getLogger(PgsqlLeaderSelector.class);
  public static final String PGSQL_SERVICE = "pgsql";

  private final IServiceInstanceWatcher m_watcher;
  private final IServiceDiscoveryClient m_discoveryClient;
  private IServiceLeaderConsumer m_consumer;
  private final ReentrantLock m_updateLock = new ReentrantLock();

  public PgsqlLeaderSelector(IServiceDiscoveryClient discoveryClient) {
    // The watcher ignores the service name and forwards only the list; start and stop must pass
    // this same instance.
    m_watcher = (s, instances) -> update(instances);
    m_discoveryClient = discoveryClient;
  }

  @Override
  public void start() {
    m_updateLock.lock();
    try {
      s_logger.debug("Registering to watch {}", PGSQL_SERVICE);
      m_discoveryClient.register(m_watcher, PGSQL_SERVICE);
    } finally {
      m_updateLock.unlock();
    }
  }

  @Override
  public void setConsumer(IServiceLeaderConsumer consumer) {
    // Only one consumer is kept, and it is replaced without the lock; updates arriving before it
    // is set are dropped, not replayed.
    m_consumer = consumer;
  }

  @Override
  public void stop() {
    m_updateLock.lock();
    try {
      m_discoveryClient.unregister(m_watcher, PGSQL_SERVICE);
      s_logger.debug("Unregistered from watching {}", PGSQL_SERVICE);
    } finally {
      m_updateLock.unlock();
    }
  }

  @VisibleForTesting
  public void update(List<ServiceInstanceInfo> instances) {
    m_updateLock.lock();
    try {
      // The first instance with the PRIMARY port wins; for [replica, primaryA, primaryB] that is
      // primaryA. An empty list or no primary gives null, which is still passed to the consumer as
      // the target.
      ServiceInstanceInfo leader = instances.stream()
          .filter(this::isLeaderPgsql)
          .findFirst()
          .orElseGet(() -> null);
      if (null != m_consumer) {
        // The returned future is ignored, so update does not wait for the assignment to finish.
        m_consumer.setTarget(leader);
      }
    } finally {
      m_updateLock.unlock();
    }
  }

  /**
   * Returns true if the ServiceInstanceInfo instance has the PRIMARY port, which determines if it is master
   */
  private boolean isLeaderPgsql(final ServiceInstanceInfo instance) {
    return instance.hasPort(StandardPort.PRIMARY);
  }
}
