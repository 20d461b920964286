/*
 * Overrides the key so that it leaves out the node's class and attributes.
 */
package com.vallalor.loom.nodeCache;

import com.vallalor.loom.doc.fileformat.InputNode;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;

import java.util.Map;

/** The table list of a connection does not depend on the node: the key is the connection's. */
public class TablesKeyComposer extends CacheKeyComposer {
    @Override
    public String composeKey(InputNode inputNode, Map<String, String> attributesFromConnection, ParameterScope parameterScope) {
        // The "|tables" suffix keeps this entry apart from other keys of the same connection, and
        // the leading connection id lets the entry be removed with the connection's other entries.
        return connectionKey(inputNode, attributesFromConnection) + "|tables";
    }
}
