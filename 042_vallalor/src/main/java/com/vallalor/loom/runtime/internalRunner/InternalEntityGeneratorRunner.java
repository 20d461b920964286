/*
 * Runs entities that generate another entity by first producing the concrete entity and then
 * delegating to a wrapped AqlRunner. selectIntoAsync accepts only EntityGeneratingEntity instances
 * and calls generateEntity with the edit session. It then passes the generated entity, with the
 * other arguments, to the delegate's selectIntoAsync. selectAsync is not offered by this runner.
 * cancelAsyncRun goes straight to the native API rather than through the delegate.
 */
package com.vallalor.loom.runtime.internalRunner;

import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.fileformat.OutputEndpoint;
import com.vallalor.loom.doc.exceptions.LoomIOException;
import com.vallalor.loom.exceptions.ExternalScriptException;
import com.vallalor.loom.exceptions.InputNodeFailureException;
import com.vallalor.loom.exceptions.UnableToWriteXmlException;
import com.vallalor.loom.exceptions.frontend.NoFieldsInOutput;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.EntityGeneratingEntity;
import com.vallalor.loom.lang.api.logicalmodel.MaterializedEntity;
import com.vallalor.loom.nativeApi.NativeApiSingleton;
import com.vallalor.loom.nativeapi.presmodels.WaitForAsyncRequestResultPresModel;
import com.vallalor.loom.runtime.AqlRunner;
import com.elverel.minerva.exceptions.SessionNotFoundException;
import com.elverel.minerva.utils.IHighWatermarkCallback;
import com.elverel.minerva.utils.INextResultCallback;
import com.elverel.minerva.utils.IOnStartCallback;

import java.nio.file.Path;
import java.util.Map;

public class InternalEntityGeneratorRunner implements AqlRunner {

    /**
     * Runner that executes the generated entity. It is fixed at construction and used by every
     * selectIntoAsync call.
     */
    private final AqlRunner defaultRunner;

    public InternalEntityGeneratorRunner(AqlRunner defaultRunner) {
        this.defaultRunner = defaultRunner;
    }

    @Override
    public WaitForAsyncRequestResultPresModel selectIntoAsync(Entity entityToRun,
                                                              MaterializedEntity outputEntity,
                                                              String serialColumnName,
                                                              OutputEndpoint outputEndpoint,
                                                              IOnStartCallback onStartCallback,
                                                              IHighWatermarkCallback callback,
                                                              Path tempTdsPath,
                                                              int rowsPerBatch,
                                                              FlowEditSession flowEditSession,
                                                              Map<String, String> selectIntoOptions)
            throws UnableToWriteXmlException, InputNodeFailureException, LoomIOException, NoFieldsInOutput,
            ExternalScriptException {
        // Any other entity type is refused with IllegalArgumentException before generation or
        // delegation starts.
        if (!(entityToRun instanceof EntityGeneratingEntity)) {
            throw new IllegalArgumentException("Can't execute non generating entities");
        }
        EntityGeneratingEntity entityGeneratingEntity = (EntityGeneratingEntity) entityToRun;
        // Generation uses the same edit session that is later handed to the delegate.
        Entity generatedEntity = entityGeneratingEntity.generateEntity(flowEditSession);
        // Every argument, including selectIntoOptions, is forwarded to the delegate.
        return defaultRunner.selectIntoAsync(generatedEntity,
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
     * Streaming selects are not available through this runner; every call throws
     * UnsupportedOperationException.
     */
    @Override
    public long selectAsync(Entity entityToRun,
                            IOnStartCallback onStartCallback,
                            INextResultCallback callback,
                            int chunkSize,
                            String queryDescription, FlowEditSession flowEditSession) {
        throw new UnsupportedOperationException();
    }

    /**
     * Cancellation does not involve the delegate. The request id is sent to the native API
     * together with the given session.
     */
    @Override
    public void cancelAsyncRun(long request, FlowEditSession flowEditSession) {
        // Only SessionNotFoundException is swallowed; other exceptions from cancelQuery propagate
        // to the caller.
        try {
            NativeApiSingleton.getInstance().cancelQuery(flowEditSession, request);
        } catch (SessionNotFoundException ignored) {
            // session already disposed, nothing to cancel
        }
    }
}
