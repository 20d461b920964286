/*
 * Handles flatbuffer ColumnSet result batches by parsing each one directly into column providers
 * and passing them to the consumer, with timing bracketed by the base class's preProcess and
 * postProcess. Unlike the Arrow callback, it makes no copy and releases nothing.
 */
package com.vallalor.loom.lang.api.callbacks;

import com.vallalor.data.flatbuffer.ColumnSet;
import com.vallalor.loom.common.timingStructure.AnalyzerPartitionTiming;
import com.vallalor.loom.lang.api.model.providers.AbstractColumnProvider;
import com.vallalor.loom.lang.api.parsing.FlatbufResultSetParser2;
import com.vallalor.structuredlogging.EventType;
import com.vallalor.structuredlogging.StructuredLogger;
import com.elverel.minerva.utils.INextResultCallback;

import java.util.List;
import java.util.function.Consumer;

public class FlatBufSelectCallback extends AnalysisSelectCallback<ColumnSet> implements INextResultCallback<ColumnSet> {
    private static StructuredLogger structuredLogger = StructuredLogger.getLogger(FlatBufSelectCallback.class);

	public FlatBufSelectCallback(AnalyzerPartitionTiming timingInfo,
							 Consumer<AbstractColumnProvider[]> processFun,
							 List<String> columnNames,
							 List<String> columnTypes) {
		super(timingInfo, processFun, columnNames, columnTypes);
	}

	@Override
	public void process(ColumnSet columnSet) {
		try {
			preProcess();
			// Batch numbers start at 0 and rise by one per call, because batchNumber++ passes the
			// old value.
			AbstractColumnProvider[] columnProviders =
					FlatbufResultSetParser2.parse(columnSet, batchNumber++, this.columnNames, this.columnTypes);
			this.processFun.accept(columnProviders);
			postProcess();
		} catch (Exception e) {
			structuredLogger.error(EventType.fromString("analysis-select-callback-error"),
					"Error occurred in FlatBufSelectCallback", e);
			throw new RuntimeException("Error occurred in FlatBufSelectCallback", e);
		}
	}
}
