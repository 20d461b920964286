package com.vallalor.loom.doc.maestrodocument.connectionpackager;

import com.vallalor.loom.doc.fileformat.DataConnection;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.doc.maestrodocument.IPackager;
import com.vallalor.loom.doc.maestrodocument.MaestroDocument;

import java.util.Map;

/**
 * Packs the input files of a flow's file connections: they go to the "Data" folder of a packaged
 * flow file.
 */
public class ConnectionPackager implements IPackager {
    public static final String DIRECTORY = "Data";

    @Override
    public String getDirectory() {
        return DIRECTORY;
    }

    /** True when a connection is marked packaged or its file lies in the package's Data folder. */
    @Override
    @SuppressWarnings("rawtypes")
    public boolean docHasPackagedAttributes(MaestroDocument maestroDocument) {
        Map<String, DataConnection> connections = maestroDocument.getLoomDoc().getConnections();
        if (connections == null) {
            return false;
        }
        ParameterScope parameters = maestroDocument.getLoomDoc().getParameters();
        Map<String, String> filePaths = ConnectionUtils.getConnectionIdToFilePathMap(parameters, connections);
        for (Map.Entry<String, DataConnection> entry : connections.entrySet()) {
            String filePath = filePaths.get(entry.getKey());
            if (entry.getValue().getIsPackaged()
                || (filePath != null && filePath.replace('\\', '/').startsWith(DIRECTORY + "/"))) {
                return true;
            }
        }
        return false;
    }
}
