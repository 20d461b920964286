/*
 * Answers both group lookups with generated groups, named Group i with luid luid i, from one
 * shared private generator.
 */
package com.vallalor.loom.floweditor.mock;

import com.vallalor.domain.content.v1.GroupOuterClass;
import com.vallalor.loom.grpc.GroupServiceGrpcClient;

import java.util.ArrayList;
import java.util.List;

public class MockGroupServiceGrpcClient extends GroupServiceGrpcClient {
    public MockGroupServiceGrpcClient() {
        super(new MockGrpcClientProvider());
    }

    @Override
    public List<GroupOuterClass.Group> getGroupsForUser(int pageSize, String pageToken, String userLuid) {
        // Returns exactly pageSize groups, and the same list on every call; for example, pageSize
        // 3 gives Group 0 to Group 2.
        return mockGroups(pageSize);
    }

    @Override
    public List<GroupOuterClass.Group> getAllGroupsForUser(String userLuid) {
        // Fixed at ten groups, Group 0 through Group 9.
        return mockGroups(10);
    }

    private List<GroupOuterClass.Group> mockGroups(int count) {
        List<GroupOuterClass.Group> mockGroups = new ArrayList<>();

        // A count of zero or below gives an empty list.
        for (int i = 0; i < count; i++) {
            GroupOuterClass.Group group = GroupOuterClass.Group.newBuilder()
                    .setName("Group " + i)
                    .setLuid("luid" + i)
                    .build();

            mockGroups.add(group);
        }

        return mockGroups;
    }
}
