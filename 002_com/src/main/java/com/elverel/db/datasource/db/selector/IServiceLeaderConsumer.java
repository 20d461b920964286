package com.elverel.db.datasource.db.selector;

import com.vallalor.service.discovery.ServiceInstanceInfo;

import java.util.concurrent.Future;

/**
 * When an instance of IServiceLeaderSelector has an update, consumers will be notified
 * that the target instance has been determined.
 */
public interface IServiceLeaderConsumer {
  /**
   * Sets the target for the consumer.
   *
   * @param instance
   * @return future of the assigned service instance info to be returned once async completes.
   */
  Future<ServiceInstanceInfo> setTarget(ServiceInstanceInfo instance);
}
