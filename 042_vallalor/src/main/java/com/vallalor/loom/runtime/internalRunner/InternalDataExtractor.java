/*
 * Copies every row of an entity into memory as an InternalDataSet on a background task. fetchData
 * hands run to the AsyncRunner. run lists the entity's field names and types, builds an Arrow or
 * FlatBuf select callback depending on a feature flag, and starts a select whose callback feeds
 * batches to a ColumnConsumer. The consumer turns each batch of column providers into row lists
 * and fixes the column order from the first non-empty batch. getResult then pairs those rows with
 * the columns arranged in that order.
 */
package com.vallalor.loom.runtime.internalRunner;

import com.vallalor.loom.common.FeatureFlags;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.timingStructure.AnalyzerPartitionTiming;
import com.vallalor.loom.lang.api.callbacks.AnalysisSelectCallback;
import com.vallalor.loom.lang.api.callbacks.ArrowSelectCallback;
import com.vallalor.loom.lang.api.callbacks.FlatBufSelectCallback;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.LogicalField;
import com.vallalor.loom.lang.api.model.providers.AbstractColumnProvider;
import com.vallalor.loom.lang.api.model.providers.ColumnProviderHelpers;
import com.vallalor.loom.augmenteddataprep.runtime.AsyncRunner;
import com.vallalor.loom.runtime.AqlRunner;
import com.elverel.minerva.grpc.MinervaClient;
import com.elverel.minerva.utils.INextResultCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Future;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;

/**
 * Used to pull data from the internal flow data structures into a collection in memory.
 */
public class InternalDataExtractor {
    private static final Logger logger = LoggerFactory.getLogger(InternalDataExtractor.class);
    /**
     * Passed to selectAsync as the chunk size: one million rows per chunk.
     */
    private static final int CHUNK_SIZE = 1000000;

    /**
     * Only static methods are offered, so no instances are created.
     */
    private InternalDataExtractor() {
    }

    /**
     * Fetches data from the internal AQL datastore into a list of rows.
     * This will always return all the rows.
     * @param entity the entity that contains the data
     * @return a future holding the data set, where each row is a list of items and the columns describe them
     */
    public static Future<InternalDataSet> fetchData(AqlRunner aqlRunner, AsyncRunner asyncRunner, Entity entity, FlowEditSession flowEditSession) {
        return asyncRunner.submit(() -> run(aqlRunner, entity, flowEditSession));
    }

    /**
     * Names and types are collected in one pass over entity.getFields().values(), so the callback
     * sees both lists in that map's iteration order, index for index.
     */
    private static InternalDataSet run(AqlRunner aqlRunner, Entity entity, FlowEditSession flowEditSession) throws Exception {
        final boolean shouldUseArrow = FeatureFlags.isFeatureFlagEnabled("useArrowResultFormat");
        final List<String> columnNames = new ArrayList<>();
        final List<String> columnTypes = new ArrayList<>();
        for (LogicalField field : entity.getFields().values()) {
            columnNames.add(field.getName());
            columnTypes.add(field.getDatatype());
        }

        final AnalyzerPartitionTiming timingInfo = new AnalyzerPartitionTiming();
        final ColumnConsumer columnConsumer = new ColumnConsumer(entity);
        // Either callback gets the same consumer, names and types. The Arrow one also takes the
        // client's buffer allocator and the request id read from the logging MDC of the current
        // thread.
        final INextResultCallback selectCallback = shouldUseArrow ? new ArrowSelectCallback(timingInfo, columnConsumer, columnNames, columnTypes,
                MinervaClient.getInstance().getArrowBufferAllocator(), MDC.get("requestId"), false)
                : new FlatBufSelectCallback(timingInfo, columnConsumer, columnNames, columnTypes);
        // done() runs in finally, so the callback is finished on both success and failure. Both
        // callback types are cast to AnalysisSelectCallback for that call.
        try {
            aqlRunner.selectAsync(entity, null, selectCallback, CHUNK_SIZE, "InternalDataExtractor", flowEditSession);
            // The result is read as soon as selectAsync returns, so it holds the batches the
            // consumer has received up to then.
            return columnConsumer.getResult();
        } catch (Exception e) {
            // The exception is logged here and then rethrown unchanged to the caller of run.
            logger.error("Problem extracting data from entity", e);
            throw e;
        } finally {
            ((AnalysisSelectCallback) selectCallback).done();
        }
    }

    /**
     * Consumer for the AQL engine.
     */
    private static class ColumnConsumer implements Consumer<AbstractColumnProvider[]> {
        /**
         * Schema built from the entity. Its own iteration order is used only when no batch ever
         * arrived.
         */
        private final Set<InternalColumn> columns;
        private final List<List<Object>> values = new ArrayList<>();
        /**
         * Provider names from the first non-empty batch. The field is null until then and is not
         * changed afterward.
         */
        private List<String> columnOrder;

        private ColumnConsumer(Entity entity) {
            this.columns = InternalSchema.fromEntity(entity);
        }

        public InternalDataSet getResult() {
            // For example, if the first batch came as [b, a], the columns are arranged as b, a to
            // line up with each row list. With no batch, the set's order is used and values is
            // empty.
            List<InternalColumn> orderedColumns = columnOrder == null
                    ? new ArrayList<>(columns)
                    : InternalColumns.arrangeColumns(columns, columnOrder);
            return new InternalDataSet(values, orderedColumns);
        }

        @Override
        public void accept(final AbstractColumnProvider[] columnProviders) {
            // An empty array carries no rows and must not fix columnOrder.
            if (columnProviders.length == 0) {
                return;
            }

            // The row count comes from the first provider, and every provider in the batch is read
            // for that many rows.
            final int numRecs = columnProviders[0].getSize();
            if (columnOrder == null) {
                columnOrder = new ArrayList<>(columnProviders.length);
                for (AbstractColumnProvider columnProvider : columnProviders) {
                    columnOrder.add(columnProvider.getName());
                }
            }

            // Transposes columns into rows. A batch of 3 providers of size 2 yields 2 records of 3
            // values each, appended after the rows of earlier batches.
            for (int rowIndex = 0; rowIndex < numRecs; rowIndex++) {
                List<Object> record = new ArrayList<>();
                for (AbstractColumnProvider columnProvider : columnProviders) {
                    final Object cellValue = ColumnProviderHelpers.getValueFromRowIndex(columnProvider, rowIndex);
                    record.add(cellValue);
                }
                values.add(record);
            }
        }
    }

}
