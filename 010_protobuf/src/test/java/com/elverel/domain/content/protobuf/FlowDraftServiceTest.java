/*
 * Runs a save, update, read and delete cycle against the flow draft gRPC service of a
 * ContentServerStandIn started in-process, over a plaintext channel to its local port. The second
 * save reuses the returned draft id and must replace the document data while keeping the creation
 * time. After deletion, a read must fail as not found.
 */
package com.elverel.domain.content.protobuf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vallalor.standard.grpc.TableauGrpc;
import com.vallalor.standard.grpc.client.GrpcCall;
import com.vallalor.standard.microservices.status.client.RemoteResourceNotFoundException;
import com.vallalor.stubs.content.ContentServerStandIn;

import io.grpc.InsecureChannelCredentials;
import io.grpc.ManagedChannel;

import org.junit.jupiter.api.Test;

class FlowDraftServiceTest {

    @Test
    void draftIsSavedReadBackAndDeleted() throws Exception {
        // Port 0 is passed and the port actually used is read back with getPort;
        // try-with-resources closes it after the inner finally has shut the channel down.
        try (ContentServerStandIn standIn = new ContentServerStandIn(0).start()) {
            ManagedChannel channel = TableauGrpc.newChannelBuilder("127.0.0.1:" + standIn.getPort(), InsecureChannelCredentials.create()).build();
            try {
                FlowDraftServiceGrpc.FlowDraftServiceBlockingStub stub = FlowDraftServiceGrpc.newBlockingStub(channel);

                FlowDraft saved = stub.saveFlowDraft(SaveFlowDraftRequest.newBuilder().setFlowLuid("flow-1")
                    .setDocumentDataId("doc-1").setVersion("3").setSaveMode(SaveFlowDraftRequest.SaveMode.MANUAL).build()).getDraft();
                // The first request sets no draft id, so a non-empty one must have been assigned
                // by the service.
                assertFalse(saved.getDraftLuid().isEmpty());

                // No save mode is set here, so the enum's default value is sent.
                stub.saveFlowDraft(SaveFlowDraftRequest.newBuilder().setDraftLuid(saved.getDraftLuid()).setFlowLuid("flow-1")
                    .setDocumentDataId("doc-2").setVersion("4").build());
                FlowDraft read = stub.getFlowDraft(GetFlowDraftRequest.newBuilder().setDraftLuid(saved.getDraftLuid()).build()).getDraft();
                assertEquals("doc-2", read.getDocumentDataId());
                assertEquals(saved.getCreatedAt(), read.getCreatedAt());

                assertTrue(stub.deleteFlowDraft(DeleteFlowDraftRequest.newBuilder().setDraftLuid(saved.getDraftLuid()).build()).getDeleted());
                // The read goes through GrpcCall.unary with a service and method name, and the
                // test expects RemoteResourceNotFoundException from it.
                assertThrows(RemoteResourceNotFoundException.class, () -> GrpcCall.unary("flowservice", "getFlowDraft",
                    () -> stub.getFlowDraft(GetFlowDraftRequest.newBuilder().setDraftLuid(saved.getDraftLuid()).build())));
            } finally {
                channel.shutdownNow();
            }
        }
    }
}
