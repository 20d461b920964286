package com.vallalor.loom.runtime;

import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.fileformat.OutputEndpoint;
import com.vallalor.loom.doc.exceptions.LoomIOException;
import com.vallalor.loom.exceptions.ExternalScriptException;
import com.vallalor.loom.exceptions.InputNodeFailureException;
import com.vallalor.loom.exceptions.UnableToWriteXmlException;
import com.vallalor.loom.exceptions.frontend.NoFieldsInOutput;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.MaterializedEntity;
import com.vallalor.loom.nativeapi.presmodels.WaitForAsyncRequestResultPresModel;
import com.elverel.minerva.utils.IHighWatermarkCallback;
import com.elverel.minerva.utils.INextResultCallback;
import com.elverel.minerva.utils.IOnStartCallback;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * EvaluationInstance picks one implementation for each execution unit through a Provider<Entity,
 * AqlRunner>, keyed by the entity that precedes the unit's cached entity. In selectIntoAsync,
 * materializedEntityPrimaryKeyColumnName and both callbacks may be null, while the entity, the
 * materialized entity, the endpoint and the path must not be. The session and feature flags carry
 * no annotation. cancelAsyncRun declares no checked exceptions, so a failure to cancel can only
 * surface as an unchecked exception.
 */
public interface AqlRunner {
    /**
     * Directs the ALFE engine to extract the given {@code entity} from the source system and write the result to
     * {@code outputPath} for the given {@code outputEndpoint}. Writing the result is done asynchronously.
     *
     * @param entity
     *            logical model to extract
     * @param outputEndpoint
     *            endpoint the result is written for
     * @param highWatermarkCallback
     *            callback
     * @param outputPath
     *            directory /path
     * @param fetchSize
     *            the number of rows to fetch at a time.
     * @param featureFlags
     *            feature flags passed along with the request
     * @return the status of the operation
     * @throws LoomIOException
     * @throws UnableToWriteXmlException
     * @throws ExternalScriptException
     */
    public WaitForAsyncRequestResultPresModel selectIntoAsync(
        @Nonnull Entity entity,
        @Nonnull MaterializedEntity materializedEntity,
        @Nullable String materializedEntityPrimaryKeyColumnName,
        @Nonnull OutputEndpoint outputEndpoint,
        @Nullable IOnStartCallback onStartCallback,
        @Nullable IHighWatermarkCallback highWatermarkCallback,
        @Nonnull Path outputPath,
        int fetchSize,
        FlowEditSession session,
        Map<String, String> featureFlags)
        throws InputNodeFailureException, LoomIOException, NoFieldsInOutput, UnableToWriteXmlException, ExternalScriptException;

    /**
     * Directs the ALFE engine to extract the given {@code entity} from the source system and returns the result set to
     * it.
     *
     * @param entity
     *            logical model to extract
     * @param onStartCallback
     *            callback
     * @param nextResultsCallback
     *            callback to write back the result set
     * @param session
     *            the FlowEditSession associated with the select
     * @return the status of the operation
     * @throws LoomIOException
     * @throws UnableToWriteXmlException
     */
    public long selectAsync(
        @Nonnull Entity entity,
        @Nullable IOnStartCallback onStartCallback,
        @Nonnull INextResultCallback nextResultsCallback,
        int fetchSize,
        String localeCodes,
        FlowEditSession session)
        throws IOException, LoomIOException, UnableToWriteXmlException;


    /**
     * Directs the ALFE engine to cancel the work associated with the given async run.
     *
     * @param nextTaskRunId
     *            id of the async run
     */
    public void cancelAsyncRun(long nextTaskRunId, FlowEditSession session);
}
