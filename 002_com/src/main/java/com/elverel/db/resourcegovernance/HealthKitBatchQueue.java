package com.elverel.db.resourcegovernance;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.hash.Hashing;
import com.vallalor.sass.healthkit.v1.HealthKitServiceGrpc;
import com.vallalor.sass.healthkit.v1.SessionType;
import com.vallalor.sass.healthkit.v1.TransactionBatchRequest;
import com.vallalor.sass.healthkit.v1.TransactionBatchResponse;
import com.vallalor.sass.healthkit.v1.TransactionMetadata;
import com.vallalor.sass.healthkit.v1.TransactionStatus;
import com.vallalor.sass.healthkit.v1.UserType;
import com.elverel.db.datasource.config.DataSourceOptions;
import com.elverel.service.repository.util.IRepositoryConfigurationUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;
import java.util.stream.Collectors;

/**
 * The class that manages the queue for transactions.
 * <p>
 * Besides queueing, it also batches the data and talks to SHK. This class doesn't spawn any
 * threads, so the component responsible for queueing data has to call {@link #process()} on a
 * regular basis.
 */
public class HealthKitBatchQueue {
    /**
     * Bounded by the configured capacity. queue() uses offer, so a full queue never blocks the
     * caller, and overflow is only counted.
     */
    private final BlockingQueue<TransactionData> m_queue;
    private final IRepositoryConfigurationUtils m_repoConfigUtils;
    private final DataSourceOptions m_datasourceOptions;
    /**
     * Keys are hashes SHK reported as unknown. A present key means the next metadata with that
     * hash carries the full stack text. The size is bounded by the queue capacity, so an evicted
     * hash is treated as known and its stack is not sent.
     */
    private final Cache<Long, Boolean> m_unknownStackTraceHashes; // a set
    /**
     * Atomic because queue() increments it on transaction threads while sendToSHK() takes and
     * resets it.
     */
    private final AtomicInteger m_droppedTxnCount;

    private Supplier<HealthKitServiceGrpc.HealthKitServiceBlockingStub> m_grpcStubSupplier;

    public HealthKitBatchQueue(
            IRepositoryConfigurationUtils repoConfigUtils,
            DataSourceOptions datasourceOptions) {
        m_queue = new LinkedBlockingQueue<>(repoConfigUtils.getSHKClientQueueCapacity());
        m_repoConfigUtils = repoConfigUtils;
        m_datasourceOptions = datasourceOptions;
        // Until setStubSupplier is called, queue() and process() do nothing.
        m_grpcStubSupplier = () -> null;
        m_droppedTxnCount = new AtomicInteger();
        m_unknownStackTraceHashes = CacheBuilder.newBuilder()
                .maximumSize(repoConfigUtils.getSHKClientQueueCapacity())
                .build();
    }

    public void setStubSupplier(
            Supplier<HealthKitServiceGrpc.HealthKitServiceBlockingStub> grpcStubSupplier) {
        m_grpcStubSupplier = grpcStubSupplier;
    }

    /**
     * Queues a transaction for submission to SHK in the background. We capture the properties of
     * the transaction that are available here (such as duration, query count, user details, etc.).
     * Nothing is queued while no gRPC stub is available; if the queue is full, the transaction is
     * counted as dropped.
     * <p>
     * Note that we also capture the stack trace of the thread that calls this method, so this must
     * be called from the code initiating the transaction.
     */
    public void queue(
            String txnId,
            int txnStatus,
            long txnStartMs,
            long txnDurationNs,
            Optional<Integer> queryCount,
            ITransactionActorContext actorContext) {
        // Checked before the stack walk, so no capture cost is paid while no stub is available.
        if (m_grpcStubSupplier.get() == null) {
            return;
        }

        final var data = new TransactionData();
        data.txnId = txnId;
        data.txnStatus = txnStatus;
        data.txnStartMs = txnStartMs;
        data.txnDurationNs = txnDurationNs;
        data.queryCount = queryCount;
        data.actorContext = actorContext;
        data.stackTrace = getStackTrace();

        if (!m_queue.offer(data)) {
            m_droppedTxnCount.incrementAndGet();
        }
    }

    /**
     * Drain data from the transaction queue, batch it up and send it to SHK. The SHK response may
     * also tell us that we need to send over some stack traces it doesn't know. These stack trace
     * hashes are kept in a bounded cache and used when the next batch is created.
     * <p>
     * This method doesn't spawn any threads so the callers need to call this method on a regular
     * basis.
     */
    public void process() {
        HealthKitServiceGrpc.HealthKitServiceBlockingStub grpcStub = m_grpcStubSupplier.get();
        if (grpcStub == null) {
            return;
        }

        // At most the max batch size is drained per call, and the rest waits for later calls. For
        // example, 250 queued items with a batch size of 100 take three calls to send.
        final var batch = new ArrayList<TransactionData>(m_repoConfigUtils.getSHKClientMaxBatchSize());
        final int drained = m_queue.drainTo(batch, m_repoConfigUtils.getSHKClientMaxBatchSize());
        if (drained == 0) {  // don't send empty batches
            return;
        }
        // The drained items are already removed from the queue, so if building or sending throws
        // they are not queued again.
        sendToSHK(grpcStub, batch.stream().map(this::buildTransactionMetadata).toList());
    }

    /**
     * The dropped-transaction count is not reset here.
     */
    public void clear() {
        m_queue.clear();
        m_unknownStackTraceHashes.invalidateAll();
    }

    // Helper class used to store the stuff in BlockingQueue
    @VisibleForTesting
    static class TransactionData {
        String txnId;
        int txnStatus;
        long txnStartMs;
        long txnDurationNs;
        Optional<Integer> queryCount;
        String stackTrace;
        ITransactionActorContext actorContext;
    }

    private TransactionMetadata buildTransactionMetadata(TransactionData queueItem) {
        // The int status is mapped by its number, so the values passed to queue() must match
        // TransactionStatus enum numbers.
        final var builder = TransactionMetadata.newBuilder()
                .setApplicationName(m_datasourceOptions.getApplicationName())
                .setTransactionGuid(queueItem.txnId)
                .setTransactionStatus(TransactionStatus.forNumber(queueItem.txnStatus))
                .setTransactionStartTimeMillis(queueItem.txnStartMs)
                .setTransactionDurationNanos(queueItem.txnDurationNs);
        queueItem.queryCount.ifPresent(builder::setQueryCount);
        ITransactionActorContext actorContext = queueItem.actorContext;
        // With a null actor context, no user, site, session or type fields are set.
        if (actorContext != null) {
            actorContext.getUserId().ifPresent(builder::setUserId);
            actorContext.getUserLuid().ifPresent(builder::setUserLuid);
            actorContext.getSiteId().ifPresent(builder::setSiteId);
            actorContext.getSiteLuid().ifPresent(builder::setSiteLuid);
            actorContext.getSessionId().ifPresent(builder::setSessionId);
            if (actorContext.isSystemAdmin()) {
                builder.addUserTypes(UserType.USER_TYPE_SYSTEM_ADMIN);
            }
            if (actorContext.isSiteAdmin()) {
                builder.addUserTypes(UserType.USER_TYPE_SITE_ADMIN);
            }
            if (actorContext.isServiceProcessUser()) {
                builder.addUserTypes(UserType.USER_TYPE_SERVICE_PROCESS_USER);
            }
            if (actorContext.isGuest()) {
                builder.addUserTypes(UserType.USER_TYPE_GUEST);
            }
            if (actorContext.isTrustedSession()) {
                builder.addSessionTypes(SessionType.SESSION_TYPE_TRUSTED);
            }
        }
        // asLong keeps the first 64 bits of the 128-bit murmur3 hash. Identical stack text always
        // yields the same hash.
        long stackTraceHash =
                Hashing.murmur3_128().hashString(queueItem.stackTrace, StandardCharsets.UTF_8)
                        .asLong();
        builder.setCodeStackHash(stackTraceHash);
        // Only hashes SHK has flagged carry the full stack text. Every other item sends just the
        // hash.
        if (!isStackTraceKnown(stackTraceHash)) {
            builder.setCodeStack(queueItem.stackTrace);
            // the stack trace is sent with this batch, so its hash is no longer unknown
            m_unknownStackTraceHashes.invalidate(stackTraceHash);
        }
        return builder.build();
    }

    @VisibleForTesting
    String getStackTrace() {
        List<String> filterPrefixes = m_repoConfigUtils.getSHKClientStackFrameFilterPrefixes();
        // dropWhile removes only the leading frames whose class starts with a filter prefix. A
        // matching frame that comes after the first non-matching one is kept. For example, if 5
        // frames are dropped, start is 2 and count is 10, the walk keeps frames 7 through 16.
        return StackWalker.getInstance().walk(s -> s
                .dropWhile(f -> {
                    String className = f.getClassName();
                    for (String prefix : filterPrefixes) {
                        if (className.startsWith(prefix)) {
                            return true;
                        }
                    }
                    return false;
                })
                .skip(m_repoConfigUtils.getSHKClientStackFrameStart())
                .limit(m_repoConfigUtils.getSHKClientStackFrameCount())
                .map(Object::toString)
                .collect(Collectors.joining("\n"))
        );
    }

    @VisibleForTesting
    boolean isStackTraceKnown(Long stackTraceHash) {
        // check the unknownStackTraceHashes cache for the presence of a particular stackTraceHash
        return m_unknownStackTraceHashes.getIfPresent(stackTraceHash) == null;
    }

    @VisibleForTesting
    void addUnknownStackTrace(Long stackTraceHash) {
        m_unknownStackTraceHashes.put(stackTraceHash, Boolean.TRUE);
    }

    @VisibleForTesting
    int getQueueSize() {
        return m_queue.size();
    }

    @VisibleForTesting
    void sendToSHK(HealthKitServiceGrpc.HealthKitServiceBlockingStub grpcStub,
            List<TransactionMetadata> batch) {

        final TransactionBatchRequest.Builder reqBuilder = TransactionBatchRequest.newBuilder()
                .setServiceName(m_datasourceOptions.getApplicationName())
                .setTransactionCount(batch.size())
                .addAllTransactions(batch);
        Optional.ofNullable(m_repoConfigUtils.getPodName()).ifPresent(reqBuilder::setPodName);
        // getAndSet(0) takes the count atomically, so drops recorded concurrently go into the next
        // request. If the call below throws, the taken count is not restored.
        int droppedTxnCount = m_droppedTxnCount.getAndSet(0);
        if (droppedTxnCount > 0) {
            reqBuilder.setDroppedTransactionCount(droppedTxnCount);
        }
        // The timeout is in milliseconds. A deadline failure throws from this blocking call, so
        // the unknown hashes are not recorded.
        final TransactionBatchResponse resp = grpcStub
                .withDeadlineAfter(m_repoConfigUtils.getSHKClientGrpcTimeout(), TimeUnit.MILLISECONDS)
                .submitTransactionBatch(reqBuilder.build());
        // Flagged hashes get their full stack attached the next time a transaction with that hash
        // is batched.
        resp.getUnknownCodeStackHashesList().forEach(this::addUnknownStackTrace);
    }
}
