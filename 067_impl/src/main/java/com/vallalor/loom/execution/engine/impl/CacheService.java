/*
 * Runs an analyzer request against a cached flow result. The service finds the cached logical
 * model by flow hash, pairs its entity with the request's high-water mark, and builds an analysis
 * context from the request's analyzer creator, filters and sort list. It then checks whether that
 * cached entity is sampled and passes everything to the engine. A missing hash or a cache miss
 * fails before any analysis starts.
 */
package com.vallalor.loom.execution.engine.impl;

import com.vallalor.loom.cache.CachingMaterializationManager;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.common.security.PrepAppContext;
import com.vallalor.loom.execution.engine.AnalysisContext;
import com.vallalor.loom.execution.engine.CacheQueryContext;
import com.vallalor.loom.execution.engine.LoomEngine;
import com.vallalor.loom.execution.engine.LoomRunEndpointResult;
import com.vallalor.loom.execution.engine.exceptions.NoCacheResourceException;
import com.vallalor.loom.execution.engine.model.AnalyzerRequest;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;
import com.vallalor.loom.lang.backend.MustCacheOracle;
import com.vallalor.loom.vizportal.VizportalAdaptor;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import java.util.concurrent.ExecutionException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

@Component
@Lazy
public class CacheService {
    private final PrepAppContext prepAppContext;

    private final CachingMaterializationManager materializationManager;

    /**
     * Injected as a lazy Spring proxy, so the engine is only resolved on first use; this lets the
     * service exist before the engine is created.
     */
    private final LoomEngine loomEngine;
    
    @Autowired
    public CacheService(PrepAppContext prepAppContext, CachingMaterializationManager materializationManager, @Lazy LoomEngine loomEngine) {
        this.prepAppContext = prepAppContext;
        this.materializationManager = materializationManager;
        this.loomEngine = loomEngine;
    }

    public LoomRunEndpointResult analyzerCacheRequest(AnalyzerRequest request, VizportalAdaptor vizportalAdaptor) throws LoomException, ExecutionException, InterruptedException {
        // One session is used for both the sampling check and the run, so both see the same edit
        // state.
        FlowEditSession flowEditSession = prepAppContext.getFlowEditSession();
        Entity entity = getCacheEntityOrThrow(request.getFlowHash());
        CacheQueryContext cacheQueryContext = new CacheQueryContext(entity, request.getHighWaterMark());
        AnalysisContext analysisContext = new AnalysisContext(null, request.getAnalyzerCreator(), request.getFilter(), request.getBrushFilter(),
                request.getSortList(), null, vizportalAdaptor);
        // The sampled flag depends on the cached entity and the current session, and it tells the
        // engine whether the result comes from a sample.
        boolean isCacheSampled = MustCacheOracle.isEntityCacheSampled(cacheQueryContext.getEntity(), materializationManager, flowEditSession);
        return loomEngine.runAnalysis(cacheQueryContext, analysisContext, request.getRowCount(), isCacheSampled, flowEditSession);
    }

    /**
     * Returns the entity of the cached model for the hash, or throws if there is none.
     */
    private Entity getCacheEntityOrThrow(String flowHash) throws NoCacheResourceException {
        if (null != flowHash) {
            LogicalModel logicalModel = materializationManager.getEntityCache().get(flowHash, prepAppContext.getFlowEditSession());
            if (logicalModel != null) {
                return logicalModel.getEntity();
            }
        }
        // Reached when the hash is null or the cache has no model for it; the flow hash, possibly
        // null, is passed along with a client-side not-found status.
        throw new NoCacheResourceException(new ServerStatusInfo(new TableauErrorCode(-1004977528), TableauErrorSource.Client, TableauStatusCode.NOT_FOUND), flowHash);
    }
}
