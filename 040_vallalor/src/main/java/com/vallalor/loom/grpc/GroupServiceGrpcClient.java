/*
 * Fetches a user's group memberships from a paged gRPC service. getGroupsForUser returns a single
 * page for a caller-supplied size and token. getAllGroupsForUser walks the pages itself and
 * follows each response's next-page token. It catches every exception, logs it and returns an
 * empty list instead of throwing.
 */
package com.vallalor.loom.grpc;

import com.vallalor.domain.content.v1.GroupOuterClass;
import com.vallalor.domain.content.v1.GroupServiceOuterClass;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GroupServiceGrpcClient {
  private static final Logger logger = LoggerFactory.getLogger(GroupServiceGrpcClient.class);

  /**
   * Ten groups are requested per call in getAllGroupsForUser.
   */
  private static final int PAGE_SIZE = 10;
  /**
   * Caps getAllGroupsForUser at 100 requests even if the server keeps returning tokens, bounding
   * an endless token chain.
   */
  private static final int MAX_PAGES = 100;

  private final IGroupServiceGrpc client;

  @Autowired
  public GroupServiceGrpcClient(@Nonnull IGrpcClientProvider grpcClientProvider) {
    this.client = grpcClientProvider.constructClient(IGroupServiceGrpc.class);
  }

  public List<GroupOuterClass.Group> getGroupsForUser(
      int pageSize, String pageToken, String userLuid) {
    return client.getGroupsForUser(pageSize, pageToken, userLuid).getGroupsList();
  }

  public List<GroupOuterClass.Group> getAllGroupsForUser(String userLuid) {
    try {
      // A null or blank luid returns an empty list without calling the service.
      if (userLuid == null || userLuid.trim().isEmpty()) {
        logger.debug("Invalid userLuid provided: '{}'", userLuid);
        return Collections.emptyList();
      }

      List<GroupOuterClass.Group> allGroups = new ArrayList<>();
      // Paging starts from the token "0", not an empty token.
      String pageToken = "0";
      int pageCount = 0;

      do {
        GroupServiceOuterClass.getGroupsForUserResponse response =
            client.getGroupsForUser(PAGE_SIZE, pageToken, userLuid);

        List<GroupOuterClass.Group> pageGroups = response.getGroupsList();
        allGroups.addAll(pageGroups);
        pageToken = response.getNextPageToken();

        logger.debug(
            "Retrieved {} groups from page {} for user: {}",
            pageGroups.size(),
            pageCount,
            userLuid);
        // The counter is incremented after logging, so log page numbers start at 0.
        pageCount++;

      } while (pageToken != null && !pageToken.trim().isEmpty() && pageCount < MAX_PAGES);

      logger.info(
          "Completed fetching all groups for user: {}, total groups: {}",
          userLuid,
          allGroups.size());
      return allGroups;

    } catch (Exception e) {
      logger.error("gRPC error fetching all groups for user {}: {}", userLuid, e.getMessage(), e);
      return Collections.emptyList();
    }
  }
}
