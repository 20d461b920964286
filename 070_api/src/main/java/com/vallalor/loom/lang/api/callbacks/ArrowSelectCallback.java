/*
 * Handles Arrow result batches. Each incoming VectorSchemaRoot is copied into a root owned by this
 * callback's allocator, the incoming root is closed, and the copy is parsed into column providers
 * for the consumer. When registerVsrInMap is set, the copy is handed to ArrowManager under the
 * request id and is not closed here. Otherwise it is released in the finally block once processing
 * finishes or fails. Timing and batch numbering come from the base class.
 */
package com.vallalor.loom.lang.api.callbacks;

import com.vallalor.loom.common.timingStructure.AnalyzerPartitionTiming;
import com.vallalor.loom.lang.api.ArrowManager;
import com.vallalor.loom.lang.api.model.providers.AbstractColumnProvider;
import com.vallalor.loom.lang.api.parsing.ArrowResultSetParser;
import com.vallalor.structuredlogging.EventType;
import com.vallalor.structuredlogging.StructuredLogger;
import com.elverel.minerva.utils.INextResultCallback;

import java.util.List;
import java.util.function.Consumer;

import org.apache.arrow.memory.RootAllocator;
import org.apache.arrow.vector.VectorLoader;
import org.apache.arrow.vector.VectorSchemaRoot;
import org.apache.arrow.vector.VectorUnloader;
import org.apache.arrow.vector.ipc.message.ArrowRecordBatch;

public class ArrowSelectCallback extends AnalysisSelectCallback<VectorSchemaRoot> implements INextResultCallback<VectorSchemaRoot> {
    private static StructuredLogger structuredLogger = StructuredLogger.getLogger(ArrowSelectCallback.class);
	/**
	 * Allocator that owns the memory of every cloned root this callback creates.
	 */
	private final RootAllocator allocator;
    private final String requestId;
    private final boolean registerVsrInMap;

	public ArrowSelectCallback(
		AnalyzerPartitionTiming timingInfo,
		Consumer<AbstractColumnProvider[]> processFun,
		List<String> columnNames,
		List<String> columnTypes,
		RootAllocator allocator,
		String requestId,
		boolean registerVsrInMap) {
		super(timingInfo, processFun, columnNames, columnTypes);
		this.allocator = allocator;
        this.requestId = requestId;
        this.registerVsrInMap = registerVsrInMap;
	}

	@Override
	public void process(VectorSchemaRoot data) {
		VectorSchemaRoot dataClone = null;
        // Set only after addVSRToMap returns, so a failure before or during registration still
        // lets finally release the copy.
        boolean vsrRegistered = false;
        try {
            preProcess();
            dataClone = cloneVectorSchemaRoot(data);

			// batchNumber++ passes the current number and then advances it, so the first batch
			// parses as 0.
			AbstractColumnProvider[] columnProviders =
					ArrowResultSetParser.parse(dataClone, batchNumber++, columnNames, columnTypes);

            // Register VSR in map if needed
            if (registerVsrInMap) {
                ArrowManager.addVSRToMap(requestId, dataClone);
                vsrRegistered = true;
            }

			processFun.accept(columnProviders);
			// Reached only when the consumer returns normally; on an exception no analysis time is
			// added for this batch.
			postProcess();
		} catch (Exception e) {
			structuredLogger.error(EventType.fromString("analysis-select-callback-error"),
					"Error occurred in ArrowSelectCallback", e);
			// Any failure in timing, cloning, parsing, registration or the consumer is logged and
			// rethrown unchecked with the cause attached.
			throw new RuntimeException("Error occurred in ArrowSelectCallback", e);
		} finally {
			// Close the clone here unless it was registered in the ArrowManager map,
			// so the same VSR is never closed twice.
			if (null != dataClone) {
				// Closes the copy when registration is off or did not happen; a registered copy is
				// left open for whoever takes it from the map.
				if (!registerVsrInMap || !vsrRegistered) {
					try {
						dataClone.clear();
						dataClone.close();
					} catch (Exception e) {
						structuredLogger.error(EventType.fromString("arrow-vsr-close-error"),
							"Failed to close VSR for requestId: " + requestId + ", batchNumber: " + (batchNumber-1), e);
					}
				}
			}
		}
	}

	private VectorSchemaRoot cloneVectorSchemaRoot(VectorSchemaRoot vectorSchemaRoot) {
		// Creates an empty root with the same schema in this callback's allocator, then moves the
		// data across by unloading the source into a record batch and loading that batch into the
		// new root.
		VectorSchemaRoot vsr = VectorSchemaRoot.create(vectorSchemaRoot.getSchema(), allocator);
		VectorLoader loader = new VectorLoader(vsr);
		VectorUnloader unloader = new VectorUnloader(vectorSchemaRoot);
		// The record batch is closed by try-with-resources once it has been loaded.
		try(ArrowRecordBatch recordBatch = unloader.getRecordBatch()) {
			loader.load(recordBatch);
		}

		// The caller's root is closed here, so it must not be used after cloning; only the
		// returned copy stays live.
		vectorSchemaRoot.close();
		return vsr;
	}
}
