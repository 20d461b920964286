/*
 * Runs a caller-supplied gRPC call and retries it on failure, up to the retry count plus one
 * attempt. Retriable gRPC statuses sleep for a linearly growing delay before the next try. A
 * wrong-host or pre-stop exception retries at once, without sleeping. An UNAVAILABLE status on the
 * last attempt can trigger one recovery pass: it clears the session's host and channel state in
 * the shared GrpcChannel singleton, sets an MDC flag, and restarts the whole loop with recovery
 * turned off. Every other failure is wrapped in or rethrown as a MinervaRuntimeException.
 */
package com.elverel.minerva.utils;

import com.elverel.minerva.exceptions.MinervaRuntimeException;
import com.elverel.minerva.exceptions.PreStopException;
import com.elverel.minerva.exceptions.RequestSentToWrongHostException;
import com.elverel.minerva.grpc.GrpcChannel;
import com.elverel.minerva.grpc.MinervaSession;
import com.elverel.minerva.interceptors.RecoverFromServerIsDownInterceptor;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import io.grpc.Status;
import io.grpc.StatusRuntimeException;

import org.slf4j.MDC;

/** Helper class that retries get data callers upon receipt of certain exceptions. */
public class Transient {
    private static final MinervaLogger LOGGER = new MinervaLogger(Transient.class);
    /**
     * The loop runs for attempt 0 through the limit, so the default of 3 allows up to four calls.
     */
    private static final int RETRY_LIMIT = 3;

    private static boolean statusIsDeemedRetriable(StatusRuntimeException exception) {
        Status.Code exceptionCode = exception.getStatus().getCode();
        String exceptionMessage = exception.getMessage();
        // RESOURCE_EXHAUSTED and INTERNAL count as retriable only when the message contains the
        // given text; those two codes with any other message fail at once.
        boolean isRetryable = exceptionCode == Status.Code.UNAVAILABLE || exceptionCode == Status.Code.UNKNOWN
                || (exceptionCode == Status.Code.RESOURCE_EXHAUSTED && exceptionMessage.contains("ENHANCE_YOUR_CALM"))
                || (exceptionCode == Status.Code.INTERNAL && exceptionMessage.contains("Received Rst Stream"))
                || exceptionCode == Status.Code.DEADLINE_EXCEEDED;
        return isRetryable;
    }

    private static boolean serverIsDown(StatusRuntimeException exception) {
        return exception.getStatus().getCode() == Status.Code.UNAVAILABLE;
    }

    private static void sleep(int attempt, MinervaSession session) {
        try {
            // The delay grows linearly: attempt 0 waits 1000 ms, attempt 1 waits 2000 ms and
            // attempt 2 waits 3000 ms.
            int sleep = 1000 * (attempt + 1);
            LOGGER.info(session, String.format("Transient.retry sleeps for %d ms and retries the grpc call.", sleep));
            Thread.sleep(sleep);
        } catch (InterruptedException ie) {
            // Restores the interrupt flag so callers can still see it; the retry then goes ahead
            // without the rest of the wait.
            Thread.currentThread().interrupt();
        }
    }

    /** Helper that retries a callback using the default values for retry limit and recover from server down. */
    public static <T> T retry(MinervaSession session, IRunCallback<T> callback) throws MinervaRuntimeException {
        return retry(session, callback, RETRY_LIMIT, true);
    }

    /**
     * Helper that retries a callback using the specified number of retries and if a server down error should result in
     * an attempt to recover.
     */
    public static <T> T retry(MinervaSession session, IRunCallback<T> callback, int retries, boolean recoverFromServerIsDown)
            throws MinervaRuntimeException {
        // If retries is negative the body never runs and the method falls through to return null.
        for (int attempt = 0; attempt <= retries; attempt++) {
            try {
                return callback.call();
            } catch (StatusRuntimeException e) {
                LOGGER.error(session, e.getMessage(), e);

                // UNAVAILABLE is itself retriable, so the server-down branch below is reached only
                // on the final attempt, after the normal retries are used up.
                if (statusIsDeemedRetriable(e) && attempt != retries) {
                    sleep(attempt, session);
                } else if (serverIsDown(e) && recoverFromServerIsDown) {
                    LOGGER.info(session, "Trying to recover from server is down error code");

                    if (MinervaSession.validSessionId(session)) {
                        // We are using DNS names to create channels to gRPC servers
                        if (GrpcChannel.getInstance().getDefaultChannelIsDnsName()) {
                            String host = GrpcChannel.getInstance().getAssignedHost(session);
                            LOGGER.info(session,
                                    String.format("getDefaultChannelIsDnsName is true, removing the assigned host: %s for session", host));
                            GrpcChannel.getInstance().removeChannel(host, false);
                        }
                        GrpcChannel.getInstance().removeSessionId(session);

                        // The recursive call below starts before the finally block removes this
                        // key, so only its first attempt sees the flag; the inner finally then
                        // clears it.
                        MDC.put(RecoverFromServerIsDownInterceptor.key, "true");
                        LOGGER.info(session, "Session is valid, going to retry with recover-from-server-is-down");
                    }
                    // Without DNS names the default channels are rebuilt, also when the server was down
                    // before or while the stream was first created.
                    if (!GrpcChannel.getInstance().getDefaultChannelIsDnsName()) {
                        if (session != null) {
                            String badHostName = session.getAssignedHostName();
                            LOGGER.info(
                                    String.format("Minerva.GrpcChannel: removing the channel for host: %s which appears to be down", badHostName));
                            GrpcChannel.getInstance().removeChannel(badHostName, true);
                        }

                        LOGGER.info("getDefaultChannelIsDnsName is false, initializing default channels");
                        GrpcChannel.getInstance().initializeDefaultChannels();
                    }
                    // Passing false means a second UNAVAILABLE after recovery is wrapped and
                    // thrown rather than recovered again; the retry budget starts over from zero.
                    return retry(session, callback, retries, false);
                } else {
                    throw new MinervaRuntimeException(e.getMessage(), new ServerStatusInfo(new TableauErrorCode(1253959324),
                            TableauErrorSource.System, TableauStatusCode.ABORTED), e);
                }
            } catch (RequestSentToWrongHostException e) {
                // A wrong-host error retries at once with no sleep; it is rethrown unchanged only
                // when no attempts remain.
                if (attempt == retries) {
                    throw e;
                }
                LOGGER.info(session, "Received a RequestSentToWrongHostException. Redirect the request to a correct host.");
            } catch (PreStopException e) {
                // With DNS-name channels a pre-stop error is never retried; otherwise the default
                // channels are rebuilt before the next immediate attempt.
                if (GrpcChannel.getInstance().getDefaultChannelIsDnsName() || attempt == retries) {
                    throw e;
                }
                GrpcChannel.getInstance().initializeDefaultChannels();
            } catch (final MinervaRuntimeException e) {
                // Caught before the generic Exception handler so existing Minerva errors keep
                // their status info instead of being wrapped again.
                throw e;
            } catch (final Exception e) {
                throw new MinervaRuntimeException(e.getMessage(), new ServerStatusInfo(new TableauErrorCode(639803929),
                        TableauErrorSource.NeedsClassification, TableauStatusCode.UNKNOWN), e);
            } finally {
                MDC.remove(RecoverFromServerIsDownInterceptor.key);
            }
        }

        // Reached only when the loop never runs; on the last attempt every branch above either
        // returns or throws.
        return null;
    }

    /** Interface for any get data method that might fail. */
    public interface IRunCallback<T> {
        /**
         * May throw any exception; StatusRuntimeException drives the retry logic, while
         * unrecognised checked exceptions become a MinervaRuntimeException with UNKNOWN status.
         */
        T call() throws Exception;
    }
}
