/*
 * Lists the connections that read a file by handing the work to ConnectionUtils.
 */
package com.vallalor.loom.doc.maestrodocument;

import com.vallalor.loom.doc.fileformat.DataConnection;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.doc.maestrodocument.connectionpackager.ConnectionUtils;

import java.util.Map;

/**
 * What a packaged flow file holds for the document's connections.
 */
public final class MaestroPackagedDocumentUtils {

    private MaestroPackagedDocumentUtils() {
    }

    /** Connection id to the file it reads, for the connections that read a file. */
    @SuppressWarnings("rawtypes")
    public static Map<String, String> getConnectionIdToFilePathMap(ParameterScope parameterScope,
                                                                   Map<String, DataConnection> connections) {
        // The map is built afresh on each call, keyed by connection id in the connections' map
        // order. It skips connections whose file name is null or empty.
        return ConnectionUtils.getConnectionIdToFilePathMap(parameterScope, connections);
    }
}
