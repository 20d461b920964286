package stubs.healthkit;

import com.vallalor.sass.healthkit.v1.HealthKitServiceGrpc;
import com.vallalor.sass.healthkit.v1.TransactionBatchRequest;
import com.vallalor.sass.healthkit.v1.TransactionBatchResponse;
import com.vallalor.sass.healthkit.v1.TransactionMetadata;

import io.grpc.InsecureServerCredentials;
import io.grpc.Server;
import io.grpc.netty.shaded.io.grpc.netty.NettyServerBuilder;
import io.grpc.stub.StreamObserver;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the health kit gRPC service that services report their database transactions to.
 * It serves HealthKitService on the loopback address, keeps every batch it receives, and answers
 * each batch with the code stack hashes it has not yet been sent the text of (a transaction that
 * carries code_stack teaches it that hash). Start it with {@link #start(int)} (0 = a free port), or
 * from the command line with the port as argument.
 */
public final class HealthKitStandIn extends HealthKitServiceGrpc.HealthKitServiceImplBase implements AutoCloseable {
    private final List<TransactionBatchRequest> m_batches = new ArrayList<>();
    private final Set<Long> m_knownStacks = new HashSet<>();
    private Server m_server;

    public static HealthKitStandIn start(int port) throws IOException {
        HealthKitStandIn standIn = new HealthKitStandIn();
        standIn.m_server = NettyServerBuilder.forAddress(new InetSocketAddress(InetAddress.getLoopbackAddress(), port),
            InsecureServerCredentials.create()).addService(standIn).build().start();
        return standIn;
    }

    public int getPort() {
        return m_server.getPort();
    }

    /** The batches received so far, oldest first. */
    public synchronized List<TransactionBatchRequest> getBatches() {
        return new ArrayList<>(m_batches);
    }

    @Override
    public void submitTransactionBatch(TransactionBatchRequest request, StreamObserver<TransactionBatchResponse> responseObserver) {
        Set<Long> unknown = new LinkedHashSet<>();
        synchronized (this) {
            m_batches.add(request);
            for (TransactionMetadata txn : request.getTransactionsList()) {
                if (!txn.getCodeStack().isEmpty()) {
                    m_knownStacks.add(txn.getCodeStackHash());
                } else if (!m_knownStacks.contains(txn.getCodeStackHash())) {
                    unknown.add(txn.getCodeStackHash());
                }
            }
            notifyAll();
        }
        responseObserver.onNext(TransactionBatchResponse.newBuilder().addAllUnknownCodeStackHashes(unknown).build());
        responseObserver.onCompleted();
    }

    /** Waits until at least count batches arrived or the timeout passed; returns the batches. */
    public synchronized List<TransactionBatchRequest> awaitBatches(int count, long timeoutMs) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (m_batches.size() < count && System.currentTimeMillis() < deadline) {
            wait(Math.max(1, deadline - System.currentTimeMillis()));
        }
        return getBatches();
    }

    @Override
    public void close() throws InterruptedException {
        m_server.shutdownNow().awaitTermination(5, TimeUnit.SECONDS);
    }

    public static void main(String[] args) throws Exception {
        HealthKitStandIn standIn = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Health kit stand-in listening on 127.0.0.1:" + standIn.getPort());
        standIn.m_server.awaitTermination();
    }
}
