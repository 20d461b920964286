package com.vallalor.loom.lang.operations;

import com.vallalor.loom.common.fileformat.OutputEndpoint;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helper class to share code between various container compilers.
 */
final class ContainerCompilerUtilities {

    private static final Logger logger = LoggerFactory.getLogger(ContainerCompilerUtilities.class);

    /**
     * Given a map from outer namespaces to inner endpoints, generates a new set of key value pairs using outer
     * namespaces as indices and looked-up inner values as values with respect to the different namespaces.
     *
     * @param innerNsToOuterNs Maps from outer namespaces to inner endpoints.
     * @param outputInfoMap Map from output topology IDs to a map from endpoint namespace to some kind of value (e.g.
     *            type, source-code etc.). Typically, the output of one of the compilers.
     * @return Values.
     */
    static <T> Map<String, T> innerNsToOuterOutputNs(
            Map<String, OutputEndpoint> innerNsToOuterNs,
            Map<String, Map<String, T>> outputInfoMap) {
        // Keys whose endpoint node has no entry in outputInfoMap are skipped, so the result can
        // have fewer keys than the input. A known node with an unknown namespace still gets its
        // key, with a null value.
        Map<String, T> retVal = new HashMap<>();
        for (Map.Entry<String, OutputEndpoint> connNs : innerNsToOuterNs.entrySet()) {
            String relOutputNamespace = connNs.getKey();
            OutputEndpoint endpoint = connNs.getValue();
            String topologyId = endpoint.nodeId;
            Map<String, T> finfo = outputInfoMap.get(topologyId);
            if (finfo != null) {
                T valForEndpoint = finfo.get(endpoint.namespace);
                if (valForEndpoint == null) {
                    // The null is only logged. It is still stored below, so callers see the key
                    // mapped to null rather than absent.
                    logger.warn("Value for node namespace is null. OutputNamespace: {}, EndpointNamespace: {} {}", relOutputNamespace, endpoint.namespace);
                }
                retVal.put(relOutputNamespace, valForEndpoint);
            }
        }
        return retVal;
    }

}
