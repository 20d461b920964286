package com.vallalor.loom.orchestration.impl;

import com.vallalor.loom.analyzers.api.FinalResultAnalyzer;
import com.vallalor.loom.analyzers.api.runtime.AnalysisEvaluationResults;
import com.vallalor.loom.analyzers.api.runtime.AnalysisEvaluator;
import com.vallalor.loom.analyzers.api.runtime.AnalysisResultCallback;
import com.vallalor.loom.analyzers.api.runtime.AnalyzerTaskCreator;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.common.exceptions.LoomSystemException;
import com.vallalor.loom.common.security.SecurityContextScheduledThreadPoolExecutor;
import com.vallalor.loom.common.timingStructure.AnalyzerEvaluationTimings;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.orchestration.api.EndpointAnalysisListener;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;
import javax.annotation.concurrent.ThreadSafe;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Asynchronously relay important analyzer steps to the result callback, as they occur.
 *  Decides the ranges to profile, and then asynchronously calls the evaluator to do the calcuations
 *  When this object is closed while running updates and updates are relayed they will
 *  continue until complete.
 *  This object is thread safe and can be closes form any thread*/
@ThreadSafe
public class AsyncProfilePopulator implements EndpointAnalysisListener, AutoCloseable {
    private static final Logger logger = LoggerFactory.getLogger(AsyncProfilePopulator.class);

    /**
     * Static, so every populator shares one executor and the periodic updates of all endpoints are
     * queued on it.
     */
    private static final ScheduledThreadPoolExecutor POPULATION_POOL = new SecurityContextScheduledThreadPoolExecutor(1);

    /**
     * Stands in for a null whenDone, so the final update can always call the stored callback
     * without a null check.
     */
    private static final Consumer<AnalyzerEvaluationTimings> NO_OP_FUN = (x) -> { };

    /* Magic values used for highWaterMark*/
    private static final long UNSET_HIGH_WATER_MARK = -2;
    /**
     * Both magic values sit below any real row count, so the first real mark always counts as new
     * rows.
     */
    private static final long NO_HIGH_WATER_MARK = -1; // No rows flushed

    /**
     * The first run is aimed at 100 ms after endpointStarted, and later runs follow every 1000 ms.
     */
    private static final long initialTimeInterval = 100; // milliseconds
    private static final long periodicTimeInterval = 1000; // milliseconds



    private final AnalysisEvaluator profileEvaluator;
    private final AnalysisResultCallback resultCallback;

    // Periodic update task, cancelled once the final update runs
    private ScheduledFuture timerTask;

    //shared data
    private Entity baseEntity = null;
    private String orderingColumnName = null;

    /**
     * Keep track of the highest row that we've processed for the batch run.
     * Although not necessary, this field is synchronized by the profile evaluator.
     * This is because highestRowSeen is read from the profile evaluator.
     */
    @GuardedBy("profileEvaluator")
    private long highestRowSeen = UNSET_HIGH_WATER_MARK;

    //everything below protected by this
    @GuardedBy("this")
    private long highWaterMark = UNSET_HIGH_WATER_MARK;

    // The callback that is called when the listener is done and has completed evaluation of all
    //  results
    private AtomicReference<Consumer<AnalyzerEvaluationTimings>> callbackReference;

    //These fields below are referrenced elsewhere, but are set from our thread only
    private long timeStarted = -1;
    private boolean done = false;


    public AsyncProfilePopulator(AnalysisEvaluator profileEvaluator,
                                 AnalysisResultCallback resultCallback) {
        this.callbackReference = new AtomicReference<>();
        this.profileEvaluator = profileEvaluator;
        this.resultCallback = resultCallback;
    }

    /** get the current time, need this to allow for testing*/
    public final long timeSinceStarted() {
        // Before endpointStarted, timeStarted is -1, so the result is the current time plus 1 ms.
        return System.currentTimeMillis() - timeStarted;
    }

    /**
     * Cancels the periodic update task, if any, and closes the evaluator.
     */
    @Override
    public synchronized void close() throws Exception {
        if (timerTask != null) {
            // cancel(false) lets a doUpdate that is already running finish; only later runs are
            // dropped.
            timerTask.cancel(false);
        }
        if (profileEvaluator != null) {
            profileEvaluator.close();
        }
    }

    /**
     * Return a filter that filters by whether the analyzer handles final result only or not.
     */
    private Predicate<AnalyzerTaskCreator> getAnalyzerFilter(final boolean runAnalyzers,
                                                             final boolean runFinalAnalyzers) {
        return analyzerTaskCreator -> {
            boolean isFinalResultAnalyzer =
                    analyzerTaskCreator.getAnalyzer() instanceof FinalResultAnalyzer;
            // Periodic updates run only the non-final analyzers. The final update adds the
            // FinalResultAnalyzers when there are new rows, and runs only them when there are
            // none.
            return (runAnalyzers && !isFinalResultAnalyzer)
                    || (runFinalAnalyzers && isFinalResultAnalyzer);
        };
    }

    /**
     * calls {@link AnalysisResultCallback#onSuccess(AnalysisEvaluationResults, boolean)} with the
     * results of each update. On the final update the timer task will be destroyed, and postprocessing
     * is run once all evaluation is complete.
     */
    private void doUpdate() {
        // Everything is caught so no exception leaves the task, since an exception escaping a
        // fixed-rate task stops all its later runs.
        try {
            long newHighwaterMark;
            boolean isFinalUpdate = false;
            /* First check to see if we are done.
               If we are done (i.e. no more rows will be flushed) then we need to cancel our
               periodic processing timer
             */
            synchronized (this) {
                newHighwaterMark = highWaterMark;
                // The final update needs the callback set by endpointDone. The done flag lets only
                // one call, from the timer or from endpointDone, take it.
                if ((!done && (callbackReference.get() != null))
                        && (newHighwaterMark == highWaterMark)) {
                    if (timerTask != null) {
                        timerTask.cancel(false);
                        timerTask = null;
                    }
                    done = true;
                    isFinalUpdate = true;
                }
            }

            /*
             * Second, figure out if there are any updates to do, and if so calculate
             * the final clause, if necessary, and the window range argument values
             */
            synchronized (profileEvaluator) {
                // Rows count as new only once the mark has moved past the last processed row. For
                // example, highestRowSeen 500 and mark 1200 process 500 to 1200.
                final boolean runAnalyzers = newHighwaterMark > highestRowSeen;
                Long start = (highestRowSeen != UNSET_HIGH_WATER_MARK) ? highestRowSeen : null;
                // A null mark from endpointUpdated, stored as -1, is passed as a null end.
                Long end = (newHighwaterMark != NO_HIGH_WATER_MARK) ? newHighwaterMark : null;
                try {
                    if (runAnalyzers || isFinalUpdate) {
                        assert !done || isFinalUpdate;
                        profileEvaluator.processResults(baseEntity, orderingColumnName, start, end,
                                getAnalyzerFilter(runAnalyzers, isFinalUpdate));
                        // Advanced only after processResults returns, so after a failure the same
                        // range is still pending.
                        highestRowSeen = newHighwaterMark;
                        AnalysisEvaluationResults results = profileEvaluator.resultsAtQuiescentPoint();
                        resultCallback.onSuccess(results, isFinalUpdate);
                    }
                } catch (Exception e) {
                    logger.error("Analysis results failed", e);
                    // The periodic task stops after a failure, but a final update can still run
                    // from endpointDone.
                    if (timerTask != null) {
                        timerTask.cancel(false);
                        timerTask = null;
                    }
                    LoomException loomException;
                    if (e instanceof LoomException) {
                        loomException = (LoomException) e;
                    } else {
                        // FIXME: Follow-up error handling.
                        loomException = new LoomSystemException(
                                new ServerStatusInfo(new TableauErrorCode(916467498),
                                        TableauErrorSource.NeedsClassification,
                                        TableauStatusCode.UNKNOWN),
                                "Error", e);

                    }
                    resultCallback.onError(loomException);
                }
            }

            /**
             * If done, clean up evaluator and report timings. The listener objects
             * close may/will be called after endpoint done.
             */
            if (isFinalUpdate) {
                // Runs even when the evaluation above failed, so whenDone still gets the
                // evaluator's timings.
                synchronized (this) {
                    AnalyzerEvaluationTimings timings = profileEvaluator.end();
                    this.callbackReference.get().accept(timings);
                }
            }
        } catch (Exception e) {
            logger.error("Problem doing update in populator", e);
        }
    }

    /**
     * See {@link EndpointAnalysisListener#endpointStarted(Entity dataBufferLocation, String orderingColumnName)}
     */
    @Override
    public void endpointStarted(@Nonnull Entity dataBufferLocation,
                @Nullable String orderingColumnName) {
        // Each populator serves one endpoint, and endpointStarted must be called once, before any
        // update.
        assert (baseEntity == null) && (this.orderingColumnName == null);
        assert dataBufferLocation != null;
        assert timeStarted == -1; //This should only happen once
        timeStarted = System.currentTimeMillis();
        baseEntity = dataBufferLocation;
        this.orderingColumnName = orderingColumnName;
    }

    /**
     * See {@link EndpointAnalysisListener#endpointUpdated(Long highWaterMark)}
     */
    @Override
    public void endpointUpdated(Long newHighWaterMark) {
        assert timeStarted != -1; // endpointStarted must have been called
        boolean startTask;
        synchronized (this) {
            startTask = highWaterMark == UNSET_HIGH_WATER_MARK;
            if (newHighWaterMark == null) {
                // A null mark is accepted only as the first update, and then no timer starts; all
                // analysis waits for endpointDone.
                assert highWaterMark == UNSET_HIGH_WATER_MARK;
                this.highWaterMark = NO_HIGH_WATER_MARK;
            } else {
                this.highWaterMark = newHighWaterMark;
            }
        }
        if (startTask && (this.highWaterMark != NO_HIGH_WATER_MARK)) {
            // We're setting a non-zero high water mark initially
            //Only schedule one task
            //Store task locally to allow timer to be removed.
            //TODO: Should we keep pointer to this?
            long scheduleTime = Math.max(1, initialTimeInterval - timeSinceStarted());
            // For example, a first flush 30 ms after start waits 70 ms, while a flush 250 ms after
            // start runs after the 1 ms floor.
            timerTask = POPULATION_POOL.scheduleAtFixedRate(this::doUpdate, scheduleTime,
                    periodicTimeInterval, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * See {@link EndpointAnalysisListener#endpointDone(Consumer<AnalyzerEvaluationTimings> whenDone)}
     */
    @Override
    public void endpointDone(@Nullable Consumer<AnalyzerEvaluationTimings> whenDone) {
        // endpointUpdated must have been called first. A timer run racing with this call may take
        // the final update, so whenDone can run on either thread.
        synchronized (this) {
            assert (highWaterMark != UNSET_HIGH_WATER_MARK);
        }
        //Needs to be atomic, races with close in error case
        this.callbackReference.set(whenDone != null ? whenDone : NO_OP_FUN);
        //But doesn't need to be locked, close is silent when done
        doUpdate();
    }

    public Entity getBaseEntity() {
        return baseEntity;
    }

}
