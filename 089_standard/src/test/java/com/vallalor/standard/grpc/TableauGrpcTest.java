/*
 * Runs a server and a loopback channel made by TableauGrpc's builders, and makes calls through
 * GrpcCall.unary. It checks that an actor set around a client call is the one the service reads
 * from its own context. It also checks that a not-found thrown by the service reaches the client
 * as RemoteResourceNotFoundException with the same resource id.
 */
package com.vallalor.standard.grpc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.elverel.domain.content.protobuf.Flow;
import com.elverel.domain.content.protobuf.FlowServiceGrpc;
import com.elverel.domain.content.protobuf.GetFlowByLuidRequest;
import com.elverel.domain.content.protobuf.GetFlowByLuidResponse;
import com.vallalor.standard.grpc.client.GrpcCall;
import com.vallalor.standard.grpc.context.v1.ActorV1Context;
import com.vallalor.standard.grpc.context.v1.ProtobufActor;
import com.vallalor.standard.microservices.status.client.RemoteResourceNotFoundException;
import com.vallalor.standard.microservices.status.service.ResourceNotFoundException;

import io.grpc.InsecureChannelCredentials;
import io.grpc.InsecureServerCredentials;
import io.grpc.ManagedChannel;
import io.grpc.Server;
import io.grpc.stub.StreamObserver;

import org.junit.jupiter.api.Test;

class TableauGrpcTest {

    /** Answers with the caller's actor as the flow name; an unknown luid is a service-side not-found. */
    static class ActorEchoFlowService extends FlowServiceGrpc.FlowServiceImplBase {
        @Override
        public void getFlowByLuid(GetFlowByLuidRequest request, StreamObserver<GetFlowByLuidResponse> observer) {
            if (!request.getFlowLuid().equals("known")) {
                // Thrown from the handler rather than sent through observer.onError; the test
                // expects it to arrive at the client as RemoteResourceNotFoundException carrying
                // this luid.
                throw new ResourceNotFoundException.Builder().withResourceId(request.getFlowLuid()).build();
            }
            // Null if the actor did not travel with the call, in which case the next line throws
            // and the first assertion fails.
            ProtobufActor actor = ActorV1Context.get();
            Flow flow = Flow.newBuilder().setLuid("known").setName(actor.getUsername() + "@" + actor.getSiteLuid()).build();
            observer.onNext(GetFlowByLuidResponse.newBuilder().setFlow(flow).build());
            observer.onCompleted();
        }
    }

    @Test
    void actorTravelsWithTheCallAndServerErrorsArriveAsMappedExceptions() throws Exception {
        // Port 0 binds any free port; getPort gives the one chosen, which the channel target below
        // uses.
        Server server = TableauGrpc.newServerBuilderForPort(0, InsecureServerCredentials.create())
            .addService(new ActorEchoFlowService()).build().start();
        // A host:port target, so the channel goes straight to that address and involves no service
        // discovery.
        ManagedChannel channel = TableauGrpc.newChannelBuilder("127.0.0.1:" + server.getPort(), InsecureChannelCredentials.create()).build();
        try {
            FlowServiceGrpc.FlowServiceBlockingStub stub = FlowServiceGrpc.newBlockingStub(channel);
            ProtobufActor actor = ProtobufActor.newBuilder().setUsername("ana").setSiteLuid("site-7").build();

            // The stub call runs inside the actor scope; with username "ana" and site "site-7",
            // the service answers with the name "ana@site-7".
            String name = ActorV1Context.with(actor).call(() -> GrpcCall.unary("flowservice", "getFlowByLuid",
                () -> stub.getFlowByLuid(GetFlowByLuidRequest.newBuilder().setFlowLuid("known").build())).getFlow().getName());
            assertEquals("ana@site-7", name);

            // No actor is set here; that does not matter, because the service throws for "missing"
            // before it reads the actor.
            RemoteResourceNotFoundException e = assertThrows(RemoteResourceNotFoundException.class,
                () -> GrpcCall.unary("flowservice", "getFlowByLuid",
                    () -> stub.getFlowByLuid(GetFlowByLuidRequest.newBuilder().setFlowLuid("missing").build())));
            assertEquals("missing", e.getResourceId());
        } finally {
            // In finally, so a failed assertion still shuts down both the channel and the server.
            channel.shutdownNow();
            server.shutdownNow();
        }
    }
}
