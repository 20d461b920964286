package com.vallalor.loom.runtime;

import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.exceptions.FlowInterruptedException;
import com.vallalor.loom.flowEvaluation.api.EndpointEvaluationResult;
import com.vallalor.loom.flowEvaluation.api.FlowEvaluationListener;
import com.vallalor.loom.lang.api.exceptions.LangSystemException;
import com.vallalor.loom.lang.api.exceptions.LangUserException;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements Future to wait for a flow evaluation.
 *
 * Can have a callback if you want to be notified when the flow PLAN completes, fails or is cancelled.
 */
public class FlowEvaluationJobCompletion implements Future<List<? extends EndpointEvaluationResult>> {
    private final EvaluationInstance evaluationInstance;
    private final FlowEvaluationListener callback;
    private static Logger logger = LoggerFactory.getLogger(FlowEvaluationJobCompletion.class);

    /**
     * The callback may be null. Every use below checks for null first.
     */
    public FlowEvaluationJobCompletion(EvaluationInstance evaluationInstance, FlowEvaluationListener callback) {
        this.evaluationInstance = evaluationInstance;
        this.callback = callback;
    }

    /**
     * Canceling cancels the entire evaltuation instance
     * @param mayInterruptIfRunning ignored
     */
    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        // This always returns true, even if the flow has already finished or was already
        // cancelled.
        evaluationInstance.cancel();
        return true;
    }

    @Override
    public boolean isCancelled() {
        // This is true once cancellation has been requested, which is not necessarily when the
        // flow has stopped.
        return evaluationInstance.isCanceling();
    }

    @Override
    public boolean isDone() {
        // Callers cannot poll for completion. They must block in get().
        throw new UnsupportedOperationException("This is not supported.  If you need please implement");
    }

    /**
     * Waits for the evaltuation instance to complete, then cleans up the evaltuation instance
     * @return list of materialized outputs
     * @throws InterruptedException but what it really means is that you have been canceled
     * @throws ExecutionException if one of the branches encounters an error
     */
    @Override
    public List<? extends EndpointEvaluationResult> get() throws InterruptedException, ExecutionException {
        try {
            // Blocks until the flow ends. On every path, the callback is notified before the
            // result is returned or the exception is thrown.
            List<? extends EndpointEvaluationResult> results = evaluationInstance.waitForFlow();
            if (callback != null)
            {
                callback.planEnded();
            }
            return results;
        } catch (FlowInterruptedException interruptedException) {
            logger.warn("FlowInterruptedException caught", interruptedException);
            if (callback != null) {
                callback.planCancelled();
            }
            throw new InterruptedException();
        } catch (LangSystemException se) {
            logger.warn("LangSystemException caught", se);
            if (callback != null) {
                callback.planFailed(se);
            }
            throw new ExecutionException(se);
        } catch (LangUserException ue) {
            logger.warn("LangUserException caught", ue);
            if (callback != null) {
                callback.planFailed(ue);
            }
            throw new ExecutionException(ue);
        } catch (LoomException e) {
            logger.warn("LoomException caught", e);
            if (callback != null) {
                callback.planFailed(e);
            }
            throw new ExecutionException(e);
        } catch (Exception e) {
            // A failure outside the Loom exception types is wrapped in a LangSystemException with
            // System source and UNKNOWN status. This way the listener always receives a Loom
            // exception, with the original message as its argument.
            logger.warn("Non-LoomException caught", e);
            if (callback != null) {
                ServerStatusInfo statusInfo;
                statusInfo = new ServerStatusInfo(
                    new TableauErrorCode(1207480277),
                    TableauErrorSource.System,
                    TableauStatusCode.UNKNOWN);
                callback.planFailed(new LangSystemException(statusInfo, e, new Object[] {e.getLocalizedMessage()}));
            }
            throw new ExecutionException(e);
        } finally {
            // Runs after the callback on success, failure and cancellation alike, so the instance
            // is closed by the time get() returns or throws.
            evaluationInstance.close();
        }
    }

    /**
     * Not implemented
     * @param timeout ignored
     * @param unit ignored
     */
    @Override
    public List<EndpointEvaluationResult> get(long timeout, TimeUnit unit) {
        // Only the untimed get() is supported.
        throw new UnsupportedOperationException();
    }
}
