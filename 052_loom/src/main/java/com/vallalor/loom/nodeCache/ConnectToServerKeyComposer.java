/*
 * Overrides the key so that it leaves out the node's class and attributes.
 */
package com.vallalor.loom.nodeCache;

import com.vallalor.loom.doc.fileformat.InputNode;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;

import java.util.Map;

/** The result of connecting to the server depends on the connection only. */
public class ConnectToServerKeyComposer extends CacheKeyComposer {
    @Override
    public String composeKey(InputNode inputNode, Map<String, String> attributesFromConnection, ParameterScope parameterScope) {
        // The "|server" suffix keeps this entry apart from the other composers' keys, and because
        // the connection id still leads, dropping the connection drops this entry too.
        return connectionKey(inputNode, attributesFromConnection) + "|server";
    }
}
