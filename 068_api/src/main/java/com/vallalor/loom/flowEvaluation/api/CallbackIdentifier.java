/*
 * Pairs an output endpoint with a node hash so a listener callback can tell which execution it
 * concerns; toString prints both.
 */
package com.vallalor.loom.flowEvaluation.api;

import com.vallalor.loom.common.fileformat.OutputEndpoint;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class CallbackIdentifier {
    public final OutputEndpoint outputEndpoint;
    public final String nodeHash;

    /**
     * The hash parameter is stored as nodeHash, and neither field can change after construction.
     */
    public CallbackIdentifier(OutputEndpoint outputEndpoint, String hash) {
        this.outputEndpoint = outputEndpoint;
        this.nodeHash = hash;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("outputEndpoint", this.outputEndpoint).append("nodeHash", this.nodeHash).toString();
    }
}
