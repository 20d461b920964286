/*
 * Reads every row of one entity by running a select through an AqlRunner inside a task submitted
 * to an AsyncRunner, and blocks the caller on the task's Future. fetchAll gathers all chunks into
 * a single in-memory DataSet, while fetch hands each chunk to a listener as its own partial
 * DataSet. A callback chosen by a feature flag decodes result chunks into arrays of column
 * providers and passes them to a consumer. The consumer turns those columnar chunks into row lists
 * and orders the entity's schema columns by the names in the first non-empty chunk.
 */
package com.vallalor.loom.plugin.execution;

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
import com.vallalor.loom.plugin.schema.Column;
import com.vallalor.loom.plugin.schema.Columns;
import com.vallalor.loom.plugin.schema.DataSet;
import com.vallalor.loom.plugin.schema.LoomDataSet;
import com.vallalor.loom.plugin.schema.Schema;
import com.vallalor.loom.runtime.AqlRunner;
import com.elverel.minerva.grpc.MinervaClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;

/**
 * All fields are final and each fetch builds its own consumer and callback, so no per-call result
 * state is shared between calls on one instance.
 */
public final class DataExtractorImpl implements DataExtractor {

  private static final Logger logger = LoggerFactory.getLogger(DataExtractorImpl.class);

  /**
   * 1000_000 is one million rows, the chunk size fetchAll asks for; fetch uses the caller's
   * batchSize instead.
   */
  private static final int CHUNK_SIZE = 1000_000;
  private final AqlRunner aqlRunner;
  private final AsyncRunner asyncRunner;
  private final Entity entity;
  private final FlowEditSession flowEditSession;

  public DataExtractorImpl(
      AqlRunner aqlRunner, AsyncRunner asyncRunner, Entity entity, FlowEditSession flowEditSession) {
    this.aqlRunner = aqlRunner;
    this.asyncRunner = asyncRunner;
    this.entity = entity;
    this.flowEditSession = flowEditSession;
  }

  /**
   * Buffers the whole result in memory. Future.get wraps an exception thrown by the task in
   * ExecutionException, and the finally block calls done on the callback on success and on failure
   * alike.
   */
  @Override
  public DataSet fetchAll() throws ExecutionException, InterruptedException {
    Future<DataSet> f =
        asyncRunner.submit(
            () -> {
              CompleteColumnConsumer columnConsumer = new CompleteColumnConsumer(entity);
              AnalysisSelectCallback callback = createCallback(columnConsumer);
              try {
                // No on-start callback is supplied (null).
                aqlRunner.selectAsync(entity, null, callback, CHUNK_SIZE, "DataExtractor", flowEditSession);
                return columnConsumer.getResult();
              } catch (Exception e) {
                logger.error("Problem extracting data from entity", e);
                throw e;
              } finally {
                callback.done();
              }
            });
    return f.get();
  }

  /**
   * The listener is called from inside the submitted task once per non-empty chunk; this method
   * returns only after the task finishes.
   */
  @Override
  public void fetch(int batchSize, DataSetStreamListener listener)
      throws ExecutionException, InterruptedException {
    Future<Void> f =
        asyncRunner.submit(
            () -> {
              StreamColumnConsumer columnConsumer =
                  new StreamColumnConsumer(entity, listener);
              AnalysisSelectCallback callback = createCallback(columnConsumer);
              try {
                aqlRunner.selectAsync(entity, null, callback, batchSize, "DataExtractor", flowEditSession);
                return null;
              } catch (Exception e) {
                logger.error("Problem extracting data from entity", e);
                throw e;
              } finally {
                callback.done();
              }
            });
    f.get();
  }

  /**
   * Column names and types follow the iteration order of entity.getFields().values(). The feature
   * flag is read on every call, and MDC is thread-local, so the request id comes from whichever
   * thread calls this method.
   */
  AnalysisSelectCallback createCallback(Consumer<AbstractColumnProvider[]> consumer) {
    boolean useArrowResultFormat = FeatureFlags.isFeatureFlagEnabled("useArrowResultFormat");

    List<String> columnNames = new ArrayList<>();
    List<String> columnTypes = new ArrayList<>();
    for (LogicalField field : entity.getFields().values()) {
      columnNames.add(field.getName());
      columnTypes.add(field.getDatatype());
    }

    AnalyzerPartitionTiming timingInfo = new AnalyzerPartitionTiming();
    return (useArrowResultFormat)
        ? new ArrowSelectCallback(timingInfo,
            consumer, columnNames, columnTypes, MinervaClient.getInstance().getArrowBufferAllocator(), MDC.get("requestId"), false) :
        new FlatBufSelectCallback(timingInfo,
            consumer, columnNames, columnTypes);
  }

  /**
   * The schema columns are built from the entity once; columnOrder stays null until the first
   * non-empty chunk arrives.
   */
  private abstract static class ColumnConsumer implements Consumer<AbstractColumnProvider[]> {

    protected final Set<Column> columns;
    protected List<String> columnOrder;

    ColumnConsumer(Entity entity) {
      this.columns = Schema.fromEntity(entity);
    }

    /**
     * Only the first chunk's names fix the order; names in later chunks are not compared against
     * it.
     */
    protected void setColumnOrderIfNull(AbstractColumnProvider[] columnProviders) {
      if (columnOrder == null) {
        columnOrder = new ArrayList<>(columnProviders.length);
        for (AbstractColumnProvider columnProvider : columnProviders) {
          columnOrder.add(columnProvider.getName());
        }
      }
    }

    /**
     * The row count comes from the first provider, and the columnar data is turned into row-major
     * lists. Example: two providers of size 3 give 3 records of 2 values each. Both accept methods
     * return early on an empty array, so index 0 always exists here.
     */
    protected void addValues(AbstractColumnProvider[] columnProviders, List<List<Object>> values) {
      int numRecs = columnProviders[0].getSize();
      for (int rowIndex = 0; rowIndex < numRecs; rowIndex++) {
        List<Object> record = new ArrayList<>();
        for (AbstractColumnProvider columnProvider : columnProviders) {
          Object cellValue = ColumnProviderHelpers.getValueFromRowIndex(columnProvider, rowIndex);
          record.add(cellValue);
        }
        values.add(record);
      }
    }
  }

  private static class CompleteColumnConsumer extends ColumnConsumer {

    /**
     * Accumulates rows across every chunk until getResult is called.
     */
    private final List<List<Object>> values = new ArrayList<>();

    CompleteColumnConsumer(Entity entity) {
      super(entity);
    }

    /**
     * If no non-empty chunk ever arrived, the result has zero rows and the columns come in the
     * schema set's own iteration order.
     */
    public DataSet getResult() {
      List<Column> orderedColumns = columnOrder == null
          ? new ArrayList<>(columns) : Columns.arrangeColumns(columns, columnOrder);
      return new LoomDataSet(values, orderedColumns);
    }

    @Override
    public void accept(AbstractColumnProvider[] columnProviders) {
      if (columnProviders == null || columnProviders.length == 0) {
        return;
      }
      setColumnOrderIfNull(columnProviders);
      addValues(columnProviders, values);
    }
  }

  static class StreamColumnConsumer extends ColumnConsumer {

    private final DataSetStreamListener listener;
    /**
     * Arranged once on the first chunk and reused for every partial DataSet.
     */
    private List<Column> orderedColumns;

    StreamColumnConsumer(Entity entity, DataSetStreamListener listener) {
      super(entity);
      this.listener = listener;
    }

    @Override
    public void accept(AbstractColumnProvider[] columnProviders) {
      if (columnProviders == null || columnProviders.length == 0) {
        return;
      }
      setColumnOrderIfNull(columnProviders);
      if (orderedColumns == null) {
        orderedColumns = Columns.arrangeColumns(columns, columnOrder);
      }
      // A fresh list for each chunk, so each partial DataSet holds only that chunk's rows.
      List<List<Object>> values = new ArrayList<>();
      addValues(columnProviders, values);
      listener.processPartialDataSet(new LoomDataSet(values, orderedColumns));
    }
  }
}
