/*
 * Holds the mutable state of one calculation request: the request fields copied in at build time,
 * the intermediate fields and data string read by CalculationCreatorStep, and the new chat message
 * and Calculation it writes back for the pipeline to publish.
 */
package com.vallalor.loom.einsteingpt.copilot.pipeline.common;

import com.vallalor.loom.doc.fileformat.LoomDoc;
import com.vallalor.loom.einsteingpt.client.model.ChatMessage;
import com.vallalor.loom.einsteingpt.client.model.UserChatMessage;
import com.vallalor.loom.einsteingpt.copilot.pipeline.BasePipelineContext;
import com.vallalor.loom.einsteingpt.copilot.pipeline.common.model.Calculation;
import com.vallalor.loom.lang.api.IntermediateField;

import java.util.List;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Builder
public class CalculationCreatorPipelineContext extends BasePipelineContext implements FlowHashContext {
    @Getter
    @Setter
    private UserChatMessage message;
    @Getter
    @Setter
    private List<UserChatMessage> conversationHistory;
    @Getter
    @Setter
    private LoomDoc loomDoc;
    @Getter
    @Setter
    private List<String> selectedNodePaths;
    @Getter
    @Setter
    private String flowHash;
    /**
     * CalculationCreatorStep refuses to run when this list is null or empty. The content service
     * route also turns it into datasource metadata, and the direct route turns it into a field
     * list for the prompt.
     */
    @Getter
    @Setter
    private List<IntermediateField> intermediateFields;
    /**
     * CalculationCreatorStep only forwards this string to telemetry. It does not send it in either
     * request.
     */
    @Getter
    @Setter
    private String dataString;
    @Getter
    @Setter
    private boolean containsRows;
    @Getter
    @Setter
    private ChatMessage newMessage;
    @Getter
    @Setter
    private Calculation calculation;
}
