/*
 * Declares the paged group lookup that GroupServiceGrpcClient calls through a provider-built
 * client.
 */
package com.vallalor.loom.grpc;

import com.vallalor.domain.content.v1.GroupServiceOuterClass;

public interface IGroupServiceGrpc {
  GroupServiceOuterClass.getGroupsForUserResponse getGroupsForUser(
      int pageLimit, String pageToken, String userLuid);
}
