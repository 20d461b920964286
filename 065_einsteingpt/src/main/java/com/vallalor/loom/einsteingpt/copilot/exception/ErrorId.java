/*
 * Enumerates the identifiers that copilot errors report, each paired with a fixed label string
 * that toString returns in place of the constant name.
 */
package com.vallalor.loom.einsteingpt.copilot.exception;

public enum ErrorId {
    PreconditionsNotMet("0xE6E18419"),
    UnknownError("0xCB261249"),
    UnknownIntent("0xA24052D1"),
    UnknownRequestId("0xF701665C"),
    PipelineThreadPoolTaskRejected("0xDD69E19C"),
    NoCacheDataForFlowHash("0xE7A20C9B"),
    FailedToFormatDataAsCSV("0x7293A551"),
    LlmGatewayFailure("0x841E7E26"),
    ContentServiceProcessingException("0x971D43C5"),
    CopilotVizportalAuthenticationException("0x3796F24A"),
    MissingLoomDoc("0xF7CABF86"),
    NoSelectedNodePaths("0xBF91C53B"),
    OutputNodeSelected("0x54B6DD9C"),
    MultipleSelectedNodePaths("0x7079CA11"),
    NullOrEmptyFlowHash("0xB8EF9151"),
    UnableToParseFlowPlan("0x6CA2AFE9"),
    ToxicResponse("0x32F050ED"),
    TableauAgentDisabled("2E03E29C");

    private final String label;

    ErrorId(String label) {
        this.label = label;
    }

    /**
     * Printing or concatenating an ErrorId therefore yields its label rather than the constant
     * name; name() still returns the constant name when that is needed.
     */
    @Override
    public String toString() {
        return label;
    }
}
