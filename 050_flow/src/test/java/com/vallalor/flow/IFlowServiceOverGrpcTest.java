package com.vallalor.flow;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.elverel.domain.content.protobuf.Connection;
import com.elverel.domain.content.protobuf.ConnectionParam;
import com.elverel.domain.content.protobuf.FlowServiceGrpc;
import com.elverel.domain.content.protobuf.GetAllFlowIdsRequest;
import com.elverel.domain.content.protobuf.GetFlowByLuidRequest;
import com.elverel.domain.content.protobuf.GetFlowEventsRequest;
import com.elverel.domain.content.protobuf.GetFlowRunSpecContextRequest;
import com.elverel.domain.content.protobuf.GetFlowRunSpecContextResponse;
import com.vallalor.standard.grpc.TableauGrpc;
import com.vallalor.standard.grpc.client.GrpcCall;
import com.vallalor.stubs.content.ContentServerStandIn;

import io.grpc.InsecureChannelCredentials;
import io.grpc.ManagedChannel;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/** The flow service's calls as the program's flow client makes them, read into the flow value classes. */
class IFlowServiceOverGrpcTest {

    @Test
    void flowIdsEventsAndRunSpecContextComeBackFromTheContentService() throws Exception {
        // Port 0 is passed here, and the port actually in use is read back through getPort when
        // the channel is built.
        try (ContentServerStandIn standIn = new ContentServerStandIn(0).start()) {
            // Flow i gets id i, luid-i, data-i and project 40 + i, so flow 2 has project 42 and
            // data-2, as the later checks expect.
            for (int i = 1; i <= 3; i++) {
                standIn.putFlow(com.elverel.domain.content.protobuf.Flow.newBuilder()
                    .setLuid("luid-" + i).setId(i).setName("flow " + i).setDataId("data-" + i).setProjectId(40 + i).addTags("t" + i).build());
                // Event ids run from 101 to 103. A minimum event id of 102 leaves two events only
                // when the minimum is inclusive, which the size check expects.
                standIn.addFlowEvent(com.elverel.domain.content.protobuf.FlowEvent.newBuilder().setId(100 + i).setFlowId(i).build());
            }
            // Run spec id 9 matches the later request. Its flow data id, data-2, is what the
            // context returns as the package location id.
            standIn.putFlowRunSpecContext(GetFlowRunSpecContextResponse.newBuilder().setFlowRunSpecId(9).setFlowName("flow 2")
                .setFlowDataId("data-2").addOutputStepIds("out-1")
                .addConnections(Connection.newBuilder().setId("c1").addConnectionParams(ConnectionParam.newBuilder().setName("server").setValue("db.local")))
                .build());

            ManagedChannel channel = TableauGrpc.newChannelBuilder("127.0.0.1:" + standIn.getPort(), InsecureChannelCredentials.create()).build();
            try {
                FlowServiceGrpc.FlowServiceBlockingStub stub = FlowServiceGrpc.newBlockingStub(channel);

                // Only this call is wrapped in GrpcCall.unary, together with the service and
                // method names; the other calls go to the stub directly.
                Flow flow = IFlowService.fromGetFlowByLuidResponse(GrpcCall.unary("flowservice", "getFlowByLuid",
                    () -> stub.getFlowByLuid(GetFlowByLuidRequest.newBuilder().setFlowLuid("luid-2").build())));
                assertEquals("flow 2", flow.getName());
                assertEquals(42, flow.getProjectId());
                assertEquals("data-2", flow.getDataId());

                // Page size 2 over three flows: the first page holds ids 1 and 2 plus a next-page
                // token, and the second request passes that token to get id 3.
                FlowIdPage first = IFlowService.fromGetAllFlowIdsResponse(
                    stub.getAllFlowIds(GetAllFlowIdsRequest.newBuilder().setPageSize(2).setSiteId(5).build()));
                assertEquals(List.of(1, 2), first.getFlowIds().stream().map(FlowIdentifier::getFlowId).collect(Collectors.toList()));
                FlowIdPage second = IFlowService.fromGetAllFlowIdsResponse(stub.getAllFlowIds(
                    GetAllFlowIdsRequest.newBuilder().setPageSize(2).setPageToken(first.getNextPageToken()).build()));
                assertEquals(List.of(3), second.getFlowIds().stream().map(FlowIdentifier::getFlowId).collect(Collectors.toList()));

                FlowEventPage events = IFlowService.fromGetFlowEventsResponse(
                    stub.getFlowEvents(GetFlowEventsRequest.newBuilder().setPageSize(10).setMinimumEventId(102).build()));
                assertEquals(2, events.getFlowEvents().size());

                FlowRunSpecContext context = IFlowService.fromGetFlowRunSpecContextResponse(
                    stub.getFlowRunSpecContext(GetFlowRunSpecContextRequest.newBuilder().setFlowRunSpecId(9).build()));
                assertEquals("data-2", context.getFlowPackageLocationId());
                assertEquals(List.of("out-1"), context.getOutputStepIds());
                // Each connection becomes an entry from its id to a map of its parameters' names
                // and values.
                assertEquals(Map.of("c1", Map.of("server", "db.local")), context.getConnectionInfoMap());
            } finally {
                channel.shutdownNow();
            }
        }
    }
}
