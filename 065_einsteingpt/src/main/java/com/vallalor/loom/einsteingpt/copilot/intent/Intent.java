package com.vallalor.loom.einsteingpt.copilot.intent;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.einsteingpt.copilot.exception.UnknownIntent;

/**
 * Intent that can be detected by the LLM
 */
public enum Intent {
    Calc("calc"),
    FlowPlan("flow-plan"),
    Other("other")
    ;

    /**
     * Wire form of the intent, matched exactly by fromString and returned by toString, so it must
     * stay unique across constants.
     */
    private final String label;

    Intent(final String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }

    /**
     * Convenience method to convert strings into their enum equivalent.
     *
     * @param label the label of the enum to be returned.
     * @return the Intent enum corresponding to the label string param.
     * @throws UnknownIntent if the intent string is null or isn't found in the enum
     */
    @JsonCreator
    public static Intent fromString(@JsonProperty(value = "intent") String label){
        if (label != null){
            for (Intent intent : values()){
                // Exact, case-sensitive match with no trimming, so "Calc" or "calc\n" is not
                // recognised.
                if (label.equals(intent.label)){
                    return intent;
                }
            }
        }
        // Reached for null as well as for any label that matches no constant.
        throw new UnknownIntent("Unknown intent: " + label);
    }
}
