/*
 * Extends the base key with the node's own hash code.
 */
package com.vallalor.loom.nodeCache;

import com.vallalor.loom.doc.fileformat.InputNode;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;

import java.util.Map;

/** A loaded union depends on the whole union node (its file or table filters), not only its table. */
public class LoadedInputUnionKeyComposer extends CacheKeyComposer {
    @Override
    public String composeKey(InputNode inputNode, Map<String, String> attributesFromConnection, ParameterScope parameterScope) {
        // Because the node's hashCode is appended, the key changes whenever that hash code does,
        // while the connection id still leads for removal by prefix.
        return super.composeKey(inputNode, attributesFromConnection, parameterScope) + "|" + inputNode.hashCode();
    }
}
