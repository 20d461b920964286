/*
 * Maps each connection of a flow document to the file it reads, taken from its "filename"
 * attribute as fetched with the given parameter scope.
 */
package com.vallalor.loom.doc.maestrodocument.connectionpackager;

import com.vallalor.loom.doc.fileformat.DataConnection;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The files the connections of a flow document read.
 */
public final class ConnectionUtils {
    /** The connection attribute holding a file connection's file. */
    public static final String FILENAME_ATTRIBUTE = "filename";

    private ConnectionUtils() {
    }

    /** Connection id to the file it reads, for the connections that read a file. */
    @SuppressWarnings("rawtypes")
    public static Map<String, String> getConnectionIdToFilePathMap(ParameterScope parameterScope,
                                                                   Map<String, DataConnection> connections) {
        // Keeps the connections' map order. Null connections give an empty map rather than null.
        Map<String, String> filePaths = new LinkedHashMap<>();
        if (connections != null) {
            for (Map.Entry<String, DataConnection> entry : connections.entrySet()) {
                DataConnection<?> connection = entry.getValue();
                String fileName = connection.getConnectionAttributes(parameterScope).get(FILENAME_ATTRIBUTE);
                // A null or empty file name leaves the connection out, so callers can treat a
                // missing key as "reads no file".
                if (fileName != null && !fileName.isEmpty()) {
                    filePaths.put(entry.getKey(), fileName);
                }
            }
        }
        return filePaths;
    }
}
