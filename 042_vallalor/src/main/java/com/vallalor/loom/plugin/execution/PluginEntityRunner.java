/*
 * Runs plugin entities as an AqlRunner. For selectIntoAsync it extracts the plugin's input entity
 * through a DataExtractorImpl backed by the runner that the provider picks for that input. It then
 * runs the plugin's executor against the plugin's output schema and rejects an empty result. The
 * result is copied into an in-memory DataEntity, and the select-into is handed to whichever runner
 * the provider returns for that DataEntity. Streaming selects throw UnsupportedOperationException,
 * and cancellation is forwarded to the native API.
 */
package com.vallalor.loom.plugin.execution;

import com.google.common.collect.ImmutableMap;
import com.vallalor.loom.base.Provider;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.fileformat.OutputEndpoint;
import com.vallalor.loom.doc.exceptions.LoomIOException;
import com.vallalor.loom.exceptions.ExternalScriptException;
import com.vallalor.loom.exceptions.InputNodeFailureException;
import com.vallalor.loom.exceptions.UnableToWriteXmlException;
import com.vallalor.loom.exceptions.frontend.NoFieldsInOutput;
import com.vallalor.loom.lang.api.logicalmodel.DataEntity;
import com.vallalor.loom.lang.api.logicalmodel.DataEntityBuilder;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.LogicalField;
import com.vallalor.loom.lang.api.logicalmodel.MaterializedEntity;
import com.vallalor.loom.augmenteddataprep.runtime.AsyncRunner;
import com.vallalor.loom.nativeApi.NativeApiSingleton;
import com.vallalor.loom.nativeapi.presmodels.WaitForAsyncRequestResultPresModel;
import com.vallalor.loom.plugin.PluginExecutor;
import com.vallalor.loom.plugin.schema.Column;
import com.vallalor.loom.plugin.schema.ColumnType;
import com.vallalor.loom.plugin.schema.Columns;
import com.vallalor.loom.plugin.schema.DataSet;
import com.vallalor.loom.plugin.schema.Schema;
import com.vallalor.loom.plugin.schema.ValidationUtils;
import com.vallalor.loom.runtime.AqlRunner;
import com.elverel.minerva.exceptions.MinervaRuntimeException;
import com.elverel.minerva.exceptions.SessionNotFoundException;
import com.elverel.minerva.utils.IHighWatermarkCallback;
import com.elverel.minerva.utils.INextResultCallback;
import com.elverel.minerva.utils.IOnStartCallback;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PluginEntityRunner implements AqlRunner {

  private static Logger logger = LoggerFactory.getLogger(PluginEntityRunner.class);

  /**
   * The provider picks the runner for an entity; it is consulted twice, once for the plugin's
   * input entity and once for the generated DataEntity.
   */
  private final Provider<Entity, AqlRunner> availableRunners;
  private final AsyncRunner asyncRunner;

  public PluginEntityRunner(
      Provider<Entity, AqlRunner> availableRunners, AsyncRunner asyncRunner) {
    this.availableRunners = availableRunners;
    this.asyncRunner = asyncRunner;
  }

  @Override
  public WaitForAsyncRequestResultPresModel selectIntoAsync(
      Entity entityToRun,
      MaterializedEntity outputEntity,
      String serialColumnName,
      OutputEndpoint outputEndpoint,
      IOnStartCallback onStartCallback,
      IHighWatermarkCallback callback,
      Path tempTdsPath,
      int rowsPerBatch,
      FlowEditSession flowEditSession,
      Map<String, String> selectIntoOptions)
      throws InputNodeFailureException, LoomIOException, NoFieldsInOutput,
      UnableToWriteXmlException, ExternalScriptException {
    // This type check sits before the try block, so a non-plugin entity gets a plain
    // IllegalArgumentException rather than ExternalScriptException.
    if (!(entityToRun instanceof PluginEntity)) {
      throw new IllegalArgumentException("Can't execute non script entities");
    }
    PluginEntity externalEntity = (PluginEntity) entityToRun;
    DataEntity inputEntity;
    try {
      DataExtractor inputDataSetLoader =
          new DataExtractorImpl(
              availableRunners.get(externalEntity.getInputEntity()),
              asyncRunner,
              externalEntity.getInputEntity(), flowEditSession);
      DataSet result = ValidationUtils.ensureOutputIsNotEmpty(
          execute(inputDataSetLoader, externalEntity));
      inputEntity = createDataEntity(externalEntity.getInputEntity(), externalEntity, result);
    } catch (Exception e) {
      // Any failure in extraction, the plugin run, the emptiness check or the conversion is
      // rethrown as ExternalScriptException, with the original exception as its cause.
      throw new ExternalScriptException(new ServerStatusInfo(
          new TableauErrorCode(1877492217),
          TableauErrorSource.System,
          TableauStatusCode.UNKNOWN), e);
    }
    // This call is outside the try, so delegate errors propagate unwrapped. It passes
    // selectIntoOptions on to the delegate.
    return
        availableRunners
            .get(inputEntity)
            .selectIntoAsync(
                inputEntity,
                outputEntity,
                serialColumnName,
                outputEndpoint,
                onStartCallback,
                callback,
                tempTdsPath,
                rowsPerBatch,
                flowEditSession,
                selectIntoOptions
            );
  }

  /**
   * This runner cannot stream results; every call throws UnsupportedOperationException.
   */
  @Override
  public long selectAsync(
      Entity entityToRun,
      IOnStartCallback onStartCallback,
      INextResultCallback callback,
      int chunkSize,
      String queryDescription,
      FlowEditSession flowEditSession) {
    throw new UnsupportedOperationException();
  }

  /**
   * A missing session means there is nothing to cancel, so it is ignored. A
   * MinervaRuntimeException is logged with its status info and is not rethrown.
   */
  @Override
  public void cancelAsyncRun(long request, FlowEditSession flowEditSession) {
    try {
      NativeApiSingleton.getInstance().cancelQuery(flowEditSession, request);
    } catch (SessionNotFoundException e) {
      // Nothing to cancel
    } catch (MinervaRuntimeException mre) {
      logger.error("Minerva error processing cancelAsyncRun ({})",
          mre.getServerStatusInfo(), mre);
      return;
    }
  }

  /**
   * The output schema is copied from the plugin entity's columns into a list, in the set's
   * iteration order, and handed to the plugin's own executor together with the input extractor.
   */
  private DataSet execute(DataExtractor inputDataExtractor, PluginEntity entity) throws Exception {
    List<Column> outputSchema = new ArrayList<>(Schema.fromEntity(entity));
    PluginExecutor executor = entity.getPluginExecutor();
    return executor.run(inputDataExtractor, outputSchema);
  }

  /**
   * Keeps only the output entity's fields that match the result's columns, copies the rows one by
   * one after each passes the type check, and builds the entity with the given input entity as its
   * source.
   */
  private DataEntity createDataEntity(Entity input, Entity output, DataSet scriptResult) {
    List<LogicalField> fields = Columns.select(scriptResult.getColumns(), output.getFields());
    // The list is pre-sized to the result's row count.
    List<List<Object>> rows = new ArrayList<>(scriptResult.rowCount());
    List<Column> columns = scriptResult.getColumns();
    for (int i = 0; i < scriptResult.rowCount(); i++) {
      List<Object> rawData = scriptResult.getRowData(i);
      List<Object> adjustedRows = adjustTypes(rawData, columns);
      rows.add(adjustedRows);
    }
    DataEntityBuilder builder =
        new DataEntityBuilder(
            output.getName(),
            fields,
            rows,
            input,
            ImmutableMap.copyOf(DataEntity.convertLogicalFieldListToMap(fields)),
            output.getAssociatedNodeIds());
    return builder.build();
  }

  /**
   * Checks each value against the column type at the same index; this method never modifies the
   * row and returns the same list. The size assert runs only with assertions enabled.
   */
  private static List<Object> adjustTypes(List<Object> row, List<Column> schema) {
    assert row.size() == schema.size();
    for (int i = 0; i < row.size(); i++) {
      ColumnType expectedType = schema.get(i).getType();
      Object value = row.get(i);
      Schema.ensureCorrectType(value, expectedType);
    }
    return row;
  }

}
