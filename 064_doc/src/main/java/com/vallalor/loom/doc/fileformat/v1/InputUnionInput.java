/*
 * Wraps one input node so an input union can list it. Jackson reads and writes it as an object
 * with a single "inputNode" property. Unknown properties are skipped on read, and the property is
 * left out while it is null. Equality and hashing rest only on the wrapped node.
 */
package com.vallalor.loom.doc.fileformat.v1;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.InputNode;

import java.util.Objects;

/**
 * One input an input union reads: the input node made for one matched file, sheet or table.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class InputUnionInput {
    @JsonProperty("inputNode")
    public InputNode inputNode;

    public InputUnionInput() {
    }

    public InputNode getInputNode() {
        return inputNode;
    }

    public InputUnionInput setInputNode(InputNode inputNode) {
        this.inputNode = inputNode;
        return this;
    }

    public InputUnionInput(InputNode inputNode) {
        this.inputNode = inputNode;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing classes instead of using instanceof means an instance of a subclass never
        // equals a plain InputUnionInput, which keeps equals symmetric.
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        InputUnionInput other = (InputUnionInput) obj;
        return Objects.equals(inputNode, other.inputNode);
    }

    @Override
    public int hashCode() {
        return Objects.hash(inputNode);
    }
}
