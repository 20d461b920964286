/*
 * Schedules the analyzers of an execution plan onto an AsyncRunner so that each one is submitted
 * only after everything it must wait for, then lets callers poll, cancel or wait for the submitted
 * work. run walks the plan tree with a queue and works out, for each analyzer, the leaf analyzers
 * it depends on. Once all of them have futures in runningAnalysers, it submits a task that waits
 * on those futures. Groups are submitted after their children, so the root comes last.
 */
package com.vallalor.loom.augmenteddataprep.runtime;

import com.vallalor.loom.runtime.ThreadPoolExecutorAsync;
import com.vallalor.loom.augmenteddataprep.analyzers.ADPAnalyzer;
import com.vallalor.loom.augmenteddataprep.analyzers.AnalyzerResult;
import com.vallalor.loom.augmenteddataprep.api.outputs.ADPErrorInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

public class AnalyzerExecutor {

    private final AsyncRunner asyncRunner;

    private final ExecutionPlan plan;

    // after scheduled, analyzer work is added here
    // to be consumed in async thread
    private final Map<ADPAnalyzer, ADPAnalyzerFuture> runningAnalysers;

    // created, but there exists dependent leaf analysers yet to be scheduled
    private final Set<ADPAnalyzer> visitedAnalyzerGroup;

    // analyzer that waiting for be scheduled
    private final Queue<ADPAnalyzer> waitingAnalysers;

    // results consumer
    private final AnalysisResultsGatherer analysisResultsGatherer;

    // flag for canceled
    private final AtomicBoolean canceled = new AtomicBoolean(false);

    /**
     * Total wait budget for waitTillAllTasksDone, shared across all futures; null means wait
     * without limit.
     */
    private final Long timeoutInMillis;

    /**
     * Gets each exception caught in waitTillAllTasksDone, so it must be non-null whenever a wait
     * can fail.
     */
    private final ADPErrorInfo errorInfo;

    public AnalyzerExecutor(final AsyncRunner asyncRunner,
                            final ExecutionPlan plan,
                            final AnalysisResultsGatherer analysisResultsGatherer,
                            final Long timeoutInMillis,
                            final ADPErrorInfo errorInfo) {
        if (asyncRunner != null) {
            this.asyncRunner = asyncRunner;
        }
        else {
            // With no runner given, a default pool runner is built from an empty map and values
            // taken from the processor count, half and all of it, for example 4 and 8 on an
            // 8-processor machine.
            ConcurrentMap<Class<?>, ThreadPoolExecutor> threadPoolMap = new ConcurrentHashMap<>();
            this.asyncRunner = new ThreadPoolExecutorAsync(threadPoolMap,
                                                           Runtime.getRuntime().availableProcessors() / 2,
                                                           Runtime.getRuntime().availableProcessors(),
                                                           1000L,
                                                           256);
        }

        this.runningAnalysers = new HashMap<>();
        this.visitedAnalyzerGroup = new HashSet<>();
        this.waitingAnalysers = new LinkedList<>();
        this.plan = plan;
        this.analysisResultsGatherer = analysisResultsGatherer == null ? new AnalysisResultsGatherer() :
                                                                         analysisResultsGatherer;
        this.timeoutInMillis = timeoutInMillis;
        this.errorInfo = errorInfo;
    }

    /**
     * True when nothing has been submitted; otherwise true only when every submitted future is
     * done, whether it succeeded, failed or was cancelled. Analyzers that run has not yet
     * submitted are not considered.
     */
    public boolean isDone() {
        boolean isDone = true;
        synchronized (runningAnalysers) {
            // no running tasks???
            if (runningAnalysers.isEmpty()) {
                return true;
            }

            for (ADPAnalyzerFuture analyzsisFuture : runningAnalysers.values()) {
                if (!analyzsisFuture.getFuture().isDone()) {
                    isDone = false;
                    break;
                }
            }
        }
        return isDone;
    }

    /**
     * Only the first call flips canceled and cancels futures; later calls return true without
     * looking at them. It returns false at the first future that is still neither cancelled nor
     * done, without reaching the futures after it.
     */
    public boolean cancel(boolean mayInterruptIfRunning) {
        synchronized (runningAnalysers) {
            // no running tasks???
            if (runningAnalysers.isEmpty()) {
                return true;
            }

            // try cancel since it will be a no-op if already canceled/completed/or not started
            // cancel will have no impact if no execution have started
            boolean isCancelling = canceled.compareAndSet(false, true);
            if (isCancelling) {
                for (ADPAnalyzerFuture analyzsisFuture : runningAnalysers.values()) {
                    analyzsisFuture.getFuture().cancel(mayInterruptIfRunning);
                    if (!(analyzsisFuture.getFuture().isCancelled())
                            && !(analyzsisFuture.getFuture().isDone())) {
                        // Internal Error, cancel failed for certain underlying tasks
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Returns every leaf analyzer that target must wait for: the expanded dependencies of target
     * and of each group on the path from root down to it, plus target's own children when target
     * is a group. If target is not under root, the result is empty.
     */
    private Set<ADPAnalyzer> collectDependencies(ADPAnalyzer root,
                                                 ADPAnalyzer target) {
        Set<ADPAnalyzer> ret = new HashSet<>();
        Stack<Set<ADPAnalyzer>> tmpResults = new Stack<>();

        if (collectDependencies(root, target, tmpResults)) {
            while (!tmpResults.empty()) {
                Set<ADPAnalyzer> tmpResult = tmpResults.peek();
                tmpResults.pop();
                ret.addAll(tmpResult);
            }
        }

        return ret;
    }

    // collect leaf analyzers that target analyzer depends on
    private boolean collectDependencies(ADPAnalyzer curr,
                                        ADPAnalyzer target,
                                        Stack<Set<ADPAnalyzer>> tmpResults) {
        Set<ADPAnalyzer> currRet = collectLeafAnalyzerDependencies(curr);
        if (curr == target) {
            if (curr instanceof ADPAnalyzerGroup) {
                List<ADPAnalyzer> children = ((ADPAnalyzerGroup)curr).getChildrenAnalyzers();
                currRet.addAll(children);
            }

            tmpResults.push(currRet);
            return true;
        }

        tmpResults.push(currRet);

        if (curr instanceof ADPAnalyzerGroup) {
            List<ADPAnalyzer> children = ((ADPAnalyzerGroup)curr).getChildrenAnalyzers();
            for (ADPAnalyzer child : children) {
                if (!collectDependencies(child, target, tmpResults)) {
                    tmpResults.pop();
                    continue;
                }
                else {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * A non-group dependency is kept; a group dependency is replaced, recursively, by that group's
     * own dependencies and not by its children.
     */
    private Set<ADPAnalyzer> collectLeafAnalyzerDependencies(ADPAnalyzer root) {
        Set<ADPAnalyzer> results = new HashSet<>();
        Set<ADPAnalyzer> directDependencies = root.getDependencies();
        for (ADPAnalyzer dependency : directDependencies) {
            if (dependency instanceof ADPAnalyzerGroup) {
                results.addAll(collectLeafAnalyzerDependencies(dependency));
            }
            else {
                results.add(dependency);
            }
        }

        return results;
    }

    /**
     * True when every dependency is already a key in availableAnalyzers, meaning it has a
     * submitted future; an empty set passes at once.
     */
    private boolean validateDependencies(Set<ADPAnalyzer> dependencies,
                                         Set<ADPAnalyzer> availableAnalyzers) {
        if (dependencies.size() == 0) {
            return true;
        }

        for (ADPAnalyzer dependency : dependencies) {
            if (!availableAnalyzers.contains(dependency)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Breadth-first scheduling loop. An analyzer whose dependencies are all submitted is
     * submitted; any other goes back to the end of the queue, and a group seen for the first time
     * also queues its children ahead of that retry. Example: root R with leaves A and B, where B
     * depends on A: R fails and the queue becomes A, B, R; A is submitted; B waits on A's future;
     * R then waits on both. run returns after submitting, not after the tasks finish.
     */
    public void run() throws InterruptedException, ExecutionException {
        waitingAnalysers.add(plan.getPlanRoot());

        while (!waitingAnalysers.isEmpty()) {
            ADPAnalyzer curr = waitingAnalysers.peek();
            waitingAnalysers.poll();

            Set<ADPAnalyzer> dependencies = collectDependencies(plan.getPlanRoot(), curr);

            // The key set holds exactly the submitted analyzers, so passing this check means every
            // lookup below finds a future.
            if (validateDependencies(dependencies, runningAnalysers.keySet())) {
                Set<ADPAnalyzerFuture> dependencyFutureWorks = new HashSet<>();
                for (ADPAnalyzer dependency : dependencies) {
                    dependencyFutureWorks.add(runningAnalysers.get(dependency));
                }
                createAndAddAnalysisFuture(curr, dependencyFutureWorks);
            }
            else {
                if (curr instanceof ADPAnalyzerGroup) {
                    if (!visitedAnalyzerGroup.contains(curr)) {
                        List<ADPAnalyzer> children = ((ADPAnalyzerGroup)curr).getChildrenAnalyzers();
                        for (ADPAnalyzer child : children) {
                            waitingAnalysers.add(child);
                        }

                        // Marking the group keeps its children from being queued again each time
                        // the group itself is retried.
                        visitedAnalyzerGroup.add(curr);
                    }
                }

                waitingAnalysers.add(curr);
            }
        }
    }

    /**
     * Records the future under the analyzer, which is the key later dependency checks look for.
     */
    private void createAndAddAnalysisFuture(ADPAnalyzer analyzer,
                                            Set<ADPAnalyzerFuture> dependencyFutureWorks) {
        ADPAnalysisTask task = new ADPAnalysisTask(analysisResultsGatherer, analyzer, dependencyFutureWorks);
        try {
            // A rejected submission is rethrown with the rejection's own cause and nothing is
            // recorded, so the exception leaves run at this analyzer.
            Future<ADPAnalyzer> future = asyncRunner.submit(task);
            ADPAnalyzerFuture analyzerFuture = new ADPAnalyzerFuture(analyzer, future);
            runningAnalysers.put(analyzer, analyzerFuture);
        } catch (RejectedExecutionException rejected) {
            // could retry until max attemp
            // or wait till some capacity open up
            throw new RejectedExecutionException("No more capacity", rejected.getCause());
        }
    }

    public ConcurrentMap<ADPAnalyzer, AnalyzerResult> getAnalysisResults() {
        return analysisResultsGatherer.getAnalysisResults();
    }

    /**
     * Waits on each submitted future in map order. With a timeout, the budget covers all futures
     * from the first wait: with 1000 ms and a first future taking 300 ms, the next get waits at
     * most 700 ms. A failure, timeout or interrupt on one future is only recorded; a
     * TimeoutException escapes only when the budget is used up before the next future.
     */
    public void waitTillAllTasksDone() throws ExecutionException, InterruptedException, TimeoutException {
        long startTime = System.currentTimeMillis();

        for (ADPAnalyzerFuture runningAnalyser : runningAnalysers.values()) {
            long timeWaited = (System.currentTimeMillis() - startTime);

            if (timeoutInMillis != null) {
                if (timeWaited >= timeoutInMillis) {
                    throw new TimeoutException("Timed out waiting for Analysis Future");
                }

                try {
                    runningAnalyser.getFuture().get(timeoutInMillis - timeWaited, TimeUnit.MILLISECONDS);
                }
                catch (Exception ex) {
                    // analyzer failed will not impact the whole progress, will just record it
                    // Todo:
                    // we can surface the failed analyzers later if consumer need to care about
                    // for now it will be individual analyzer's responsibilty to deal with failure
                    errorInfo.addException(ex);
                }
            }
            else {
                try {
                    runningAnalyser.getFuture().get();
                }
                catch (Exception ex) {
                    // analyzer failed will not impact the whole progress, will just record it
                    // Todo:
                    // we can surface the failed analyzers later if consumer need to care about
                    // for now it will be individual analyzer's responsibilty to deal with failure
                    errorInfo.addException(ex);
                }
            }
        }
    }
}
