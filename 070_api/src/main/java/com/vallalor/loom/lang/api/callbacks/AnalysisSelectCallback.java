/*
 * Base class for result callbacks that turn each incoming batch into column providers, pass them
 * to a consumer, and record partition timing along the way. Subclasses call preProcess before
 * parsing a batch and postProcess after the consumer returns, and done() marks the end of the
 * stream. preProcess and done share the firstChunk flag, so the first-result time is set exactly
 * once, whether or not any batch arrived.
 */
package com.vallalor.loom.lang.api.callbacks;

import com.vallalor.loom.common.timingStructure.AnalyzerPartitionTiming;
import com.vallalor.loom.lang.api.model.providers.AbstractColumnProvider;
import com.vallalor.structuredlogging.EventType;
import com.vallalor.structuredlogging.StructuredLogger;
import com.elverel.minerva.utils.INextResultCallback;

import java.util.List;
import java.util.function.Consumer;

public abstract class AnalysisSelectCallback<T> implements INextResultCallback<T> {

	private static StructuredLogger structuredLogger = StructuredLogger.getLogger(AnalysisSelectCallback.class);

	/**
	 * True until the first batch or done() is seen; it is cleared then so the first-result
	 * timestamp is never overwritten by later batches.
	 */
	private boolean firstChunk = true;
	private boolean done = false;
	private final AnalyzerPartitionTiming timingInfo;
	protected final Consumer<AbstractColumnProvider[]> processFun;
	/**
	 * Subclasses pass batchNumber++ to their parser, so batches are numbered 0, 1, 2 in arrival
	 * order.
	 */
	protected int batchNumber;
	protected List<String> columnNames;
	protected List<String> columnTypes;

	public AnalysisSelectCallback(AnalyzerPartitionTiming timingInfo, Consumer<AbstractColumnProvider[]> processFun, List<String> columnNames, List<String> columnTypes) {
		this.timingInfo = timingInfo;
		this.processFun = processFun;
		this.batchNumber = 0;
		this.columnNames = columnNames;
		this.columnTypes = columnTypes;
	}

	public void preProcess() {
		if (timingInfo != null) {
			long startOfMethod = System.currentTimeMillis();
			if (firstChunk) {
				timingInfo.setQueryReturnedFirstResult(startOfMethod);
				timingInfo.setLastResultRead(startOfMethod);
				firstChunk = false;
			} else {
				timingInfo.setLastResultRead(startOfMethod);
			}
		}
	}

	protected void postProcess() {
		if (timingInfo != null) {
			timingInfo.end();
			// Adds the gap between the latest batch arrival, set in preProcess, and the end time
			// recorded by end(). For example, an arrival at 1000 ms and an end at 1040 ms adds 40
			// ms.
			timingInfo.addAnalysisResultsTime(timingInfo.getEnd() - timingInfo.getLastResultRead());
		}
	}

	public void done() {
        // With no batch seen, both timestamps are set to now, so timing still has values for an
        // empty result.
        if (firstChunk) {
            structuredLogger.debug(
                EventType.fromString("analysis-select-callback-no-results"),
                "No results returned in select callback");
            long startOfMethod = System.currentTimeMillis();
			if (timingInfo != null) {
				timingInfo.setQueryReturnedFirstResult(startOfMethod);
				timingInfo.setLastResultRead(startOfMethod);
			}
            firstChunk = false;
        }
        done = true;
    }

	@Override
	public void finalize() throws Throwable {
		// An error is only logged here, not thrown, when done() was never called before
		// collection.
		if (!done) {
			structuredLogger.error(EventType.fromString("analysis-select-callback-error"),
					"Finalize called on a Callback which was not marked done.");
		}
	}

	public java.util.function.Consumer<AbstractColumnProvider[]> getProcessFunction() {
		return processFun;
	}
}
