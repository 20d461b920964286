/*
 * Front end for one analysis run: it picks a scenario from the task descriptor, compiles the data
 * and scenario into a plan, and hands the plan to an AnalyzerExecutor that submits the work. Run
 * returns once the work is submitted; callers then use getResults to poll, waitForAllTasksComplete
 * to block, or cancel. The scenario and executor share one results gatherer. Errors from an
 * unknown descriptor, from submission or from waiting are gathered in errorInfo instead of being
 * thrown.
 */
package com.vallalor.loom.augmenteddataprep.runtime;

import com.vallalor.loom.augmenteddataprep.analysisScenarios.AnalysisScenario;
import com.vallalor.loom.augmenteddataprep.analysisScenarios.FieldSuggestionAnalysis;
import com.vallalor.loom.augmenteddataprep.analysisScenarios.SemanticRoleLabellingTask;
import com.vallalor.loom.augmenteddataprep.analysisScenarios.TableSuggestionAnalysis;
import com.vallalor.loom.augmenteddataprep.api.AugmentedDataPrep;
import com.vallalor.loom.augmenteddataprep.api.inputs.analysisTaskDescriptors.AnalysisTaskDescriptor;
import com.vallalor.loom.augmenteddataprep.api.inputs.analysisTaskDescriptors.SemanticRoleLabellingTaskDescriptor;
import com.vallalor.loom.augmenteddataprep.api.inputs.analysisTaskDescriptors.SuggestionAnalysisTaskDescriptor;
import com.vallalor.loom.augmenteddataprep.api.inputs.analysisTaskDescriptors.TableSuggestionAnalysisTaskDescriptor;
import com.vallalor.loom.augmenteddataprep.api.inputs.types.ADPAnalysisData;
import com.vallalor.loom.augmenteddataprep.api.outputs.ADPErrorInfo;
import com.vallalor.loom.augmenteddataprep.api.outputs.ADPResult;
import com.vallalor.semantics.detection.LocalSemanticsDetectionService;

public class AugmentedDataPrepImpl implements AugmentedDataPrep {

    private final ADPAnalysisData analysisData;

    private final AnalysisScenario analysisScenario;

    private AnalyzerExecutor executor;

    private AsyncRunner asyncRunner;

    /**
     * Field initializers run before the constructor bodies, so this gatherer and errorInfo already
     * exist when the constructor calls createAnalysisScenario.
     */
    private final AnalysisResultsGatherer analysisResultsGatherer = new AnalysisResultsGatherer();

    private final Long timeoutInMillis;

    private final ADPErrorInfo errorInfo = new ADPErrorInfo();

    private static final LocalSemanticsDetectionService semanticDetectionService = LocalSemanticsDetectionService.INSTANCE;

    /**
     * Leaves the scenario, timeout and runner null, so Run compiles a plan whose root has no
     * children, the executor builds its default pool, and waits have no time limit.
     */
    public AugmentedDataPrepImpl(final String request) {
        this.analysisData = parseInput(request);
        this.analysisScenario = null;

        this.timeoutInMillis = null;
    }

    public AugmentedDataPrepImpl(AsyncRunner asyncRunner,
                                 AnalysisTaskDescriptor analysisTaskDescriptor,
                                 ADPAnalysisData analysisData,
                                 Long timeoutInMillis) {
        this.analysisData = analysisData;
        this.analysisScenario = createAnalysisScenario(analysisTaskDescriptor);
        this.asyncRunner = asyncRunner;
        this.timeoutInMillis = timeoutInMillis;
    }

    private ADPAnalysisData parseInput(final String inputs) {
        return null;
    }

    /**
     * Checks descriptor types in order and returns the first matching scenario, each sharing the
     * gatherer. Any other descriptor, null included, records an error and yields a null scenario,
     * which later gives a plan with an empty root and a null scenario result.
     */
    private AnalysisScenario createAnalysisScenario(final AnalysisTaskDescriptor analysisTaskDescriptor) {
        if ((Object) analysisTaskDescriptor instanceof SuggestionAnalysisTaskDescriptor) {
            return new FieldSuggestionAnalysis<>(analysisResultsGatherer, analysisTaskDescriptor.getFlags());
        }
        else if ((Object) analysisTaskDescriptor instanceof TableSuggestionAnalysisTaskDescriptor) {
            return new TableSuggestionAnalysis(analysisResultsGatherer);
        }
        else if ((Object) analysisTaskDescriptor instanceof SemanticRoleLabellingTaskDescriptor) {
            return new SemanticRoleLabellingTask(analysisResultsGatherer,
                    ((SemanticRoleLabellingTaskDescriptor) (Object) analysisTaskDescriptor).getSemanticRole());
        }

        RuntimeException e = new RuntimeException("invalid analysis scenario");
        errorInfo.addException(e);
        return null;
    }

    /**
     * Compilation runs outside the try, so its exceptions reach the caller; exceptions from
     * building or running the executor, such as a rejected submission or an interrupt, only go to
     * errorInfo. Calling Run again replaces executor.
     */
    public void Run() {
        ADPCompiler compiler = new ADPCompiler(analysisData, analysisScenario);
        ExecutionPlan plan = compiler.compile();

        try {
            executor = new AnalyzerExecutor(asyncRunner,
                                            plan,
                                            analysisResultsGatherer,
                                            timeoutInMillis,
                                            errorInfo);
            executor.run();
        }
        catch (Exception e) {
            errorInfo.addException(e);
        }
    }

    /**
     * Null before Run; afterwards isDone is only a snapshot, so it can be false while the
     * scenario's result is being read.
     */
    public ADPResult getResults() {
        if (executor == null) {
            return null;
        }

        boolean isDone = executor.isDone();

        return new ADPResult(analysisScenario == null ? null : analysisScenario.getResult(), isDone, errorInfo);
    }

    /**
     * Does nothing before Run; a timeout or interrupt while waiting is recorded in errorInfo
     * instead of being thrown.
     */
    public void waitForAllTasksComplete() {
        if (executor == null) {
            return;
        }

        try {
            executor.waitTillAllTasksDone();
        }
        catch (Exception e) {
            errorInfo.addException(e);
        }
    }

    /**
     * Attempts to cancel execution of all scheduled tasks.
     *
     * @param mayInterruptIfRunning whether running tasks may be interrupted.
     * @return <code>true</code> if no tasks were started, cancellation was already
     * requested, or all tasks are cancelled or done; <code>false</code> if
     * cancellation failed for some task.
     */
    public boolean cancel(boolean mayInterruptIfRunning) {
        if (executor == null) {
            // no tasks started, return success
            return true;
        }

        return executor.cancel(mayInterruptIfRunning);
    }
}
