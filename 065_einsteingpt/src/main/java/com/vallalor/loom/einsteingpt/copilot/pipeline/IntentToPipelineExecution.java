/*
 * Connects intent detection to pipeline execution for one Copilot request. The detected Intent
 * selects a pipeline from the map built by PipelineConfiguration. The request is adapted into that
 * pipeline's context, the shared fields are filled in, the steps run, and the context is adapted
 * back into a response. DONE is recorded last. The sequence must keep this order, because steps
 * read the shared fields and the response adapter reads what the steps wrote.
 */
package com.vallalor.loom.einsteingpt.copilot.pipeline;

import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.einsteingpt.client.EinsteinGptClient;
import com.vallalor.loom.einsteingpt.copilot.api.EinsteinCopilotRequest;
import com.vallalor.loom.einsteingpt.copilot.exception.CopilotException;
import com.vallalor.loom.einsteingpt.copilot.exception.UnknownIntent;
import com.vallalor.loom.einsteingpt.copilot.intent.Intent;
import com.vallalor.loom.einsteingpt.copilot.intent.IntentDetector;
import com.vallalor.loom.einsteingpt.copilot.status.CopilotStatus;
import com.vallalor.loom.einsteingpt.copilot.status.ICopilotStatusService;
import com.vallalor.loom.einsteingpt.copilot.status.StatusMapId;
import com.vallalor.loom.vizportal.VizportalAdaptor;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

@Component
@Lazy
public class IntentToPipelineExecution {
    private final EinsteinGptClient einsteinGptClient;
    private final IntentDetector intentDetector;
    /**
     * Holds at most one pipeline per intent, because PipelineConfiguration rejects duplicates. An
     * intent with no pipeline has no key.
     */
    private final Map<Intent, IPipeline> pipelineMap;
    private final ICopilotStatusService statusService;

    @Autowired
    public IntentToPipelineExecution(
            EinsteinGptClient einsteinGptClient,
            IntentDetector intentDetector,
            Map<Intent, IPipeline> pipelineMap,
            ICopilotStatusService statusService
    ) {
        this.einsteinGptClient = einsteinGptClient;
        this.intentDetector = intentDetector;
        this.pipelineMap = pipelineMap;
        this.statusService = statusService;
    }

    /**
     * Executes the appropriate pipeline according to the intent detected.
     * @param request the request for Copilot
     * @param statusMapId id used to pipe through status updates
     * @param session current flow edit session
     * @param vizportalAdaptor vizportal adaptor corresponding to this customer
     * @throws CopilotException if errors occur in the pipeline execution
     */
    public void executePipeline(EinsteinCopilotRequest request,
                                StatusMapId statusMapId,
                                FlowEditSession session,
                                VizportalAdaptor vizportalAdaptor) throws CopilotException{
        Intent intent = this.intentDetector.detect(request, statusMapId, vizportalAdaptor);
        IPipeline pipeline = this.pipelineMap.get(intent);
        // Detection can return a valid intent that has no pipeline. For example, Other with no
        // Other pipeline gives "other doesn't have any pipelines registered", since toString
        // yields the label.
        if(pipeline == null) {
            throw new UnknownIntent(String.format("%s doesn't have any pipelines registered", intent.toString()));
        }

        BasePipelineContext context = pipeline.adaptRequestToContext(request);
        // These assignments run after the adapter and overwrite anything it set in the same
        // fields.
        context.setStatusMapId(statusMapId);
        context.setFlowEditSession(session);
        context.setVizportalAdaptor(vizportalAdaptor);
        context.setLocale(request.getLocale());
        pipeline.execute(context);
        pipeline.adaptContextToResponse(context);

        // Reached only when detection, execution and response adaptation all succeed. An exception
        // leaves whatever status was written last.
        statusService.updateStatusEnum(statusMapId, CopilotStatus.Status.DONE);
    }  
}
