/*
 * Holds the mutable state of one flow-plan pipeline run, with Lombok generating the builder,
 * getters and setters. The request fields are fixed when the context is built. The later fields
 * start empty and are filled or replaced by the steps as they run.
 */
package com.vallalor.loom.einsteingpt.copilot.pipeline.flowplancreator;

import com.vallalor.loom.doc.fileformat.LoomDoc;
import com.vallalor.loom.einsteingpt.client.model.ChatMessage;
import com.vallalor.loom.einsteingpt.client.model.UserChatMessage;
import com.vallalor.loom.einsteingpt.copilot.pipeline.BasePipelineContext;
import com.vallalor.loom.einsteingpt.copilot.pipeline.common.FlowHashContext;
import com.vallalor.loom.einsteingpt.copilot.pipeline.flowplancreator.model.Plan;
import com.vallalor.loom.lang.api.IntermediateField;

import java.util.List;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Builder
public class FlowPlanCreatorPipelineContext extends BasePipelineContext implements FlowHashContext {

    private UserChatMessage message;
    private List<UserChatMessage> conversationHistory;
    private LoomDoc loomDoc;
    private List<String> selectedNodePaths;

    private String flowHash;

    /**
     * CalcAgentDelegatorStep treats these as the fields available before the plan's first step and
     * never writes them back.
     */
    private List<IntermediateField> intermediateFields;
    private String dataString;
    private boolean containsRows;
    private Plan plan;
    private ChatMessage newMessage;

}
