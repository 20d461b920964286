/*
 * Abstract base for copilot results that holds the chat message returned with them; Jackson writes
 * a "type" property naming the subclass and leaves out null fields.
 */
package com.vallalor.loom.einsteingpt.copilot.status;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonSubTypes.Type;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.JsonTypeInfo.As;
import com.vallalor.loom.einsteingpt.client.model.ChatMessageResponse;

import lombok.Getter;
import lombok.experimental.SuperBuilder;

@Getter
@SuperBuilder
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonTypeInfo(
    use = JsonTypeInfo.Id.NAME,
    include = As.PROPERTY,
    property = "type")
@JsonSubTypes({
    // These names are the values the "type" property takes for each subclass.
    @Type(value = FlowPlanCopilotResult.class, name = "plan"),
    @Type(value = CalculationCopilotResult.class, name = "calculation")
})
public abstract class CopilotResult {
  private ChatMessageResponse newMessage;
}
