package com.elverel.db.datasource.util;

import com.vallalor.service.discovery.ServiceInstanceInfo;

import java.util.concurrent.Future;

/**
 * Interface for a class having the retry strategy used to retry assigning a given instance as the new master or primary on a node/object.
 * <p/>
 */
public interface IAssignMasterRetryStrategy {
  /**
   * Assigns the given instance as the new master of the worker instance, and handles retries according to some policy.
   *
   * @param newMaster ServiceInstanceInfo to set as Master instance
   * @return future of the assigned service instance info to be returned once async completes.
   */
  Future<ServiceInstanceInfo> assignMaster(ServiceInstanceInfo newMaster,
                                           ThrowingFunction<ServiceInstanceInfo, ServiceInstanceInfo, Exception> assignmentFunction);
}
