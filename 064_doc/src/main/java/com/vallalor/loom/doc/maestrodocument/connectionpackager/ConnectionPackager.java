package com.vallalor.loom.doc.maestrodocument.connectionpackager;

import com.vallalor.loom.doc.fileformat.DataConnection;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.doc.fileformat.v1.SqlConnection;
import com.vallalor.loom.doc.maestrodocument.IPackager;
import com.vallalor.loom.doc.maestrodocument.MaestroDocument;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Packs the input files of a flow's file connections: they go to the "Data" folder of a packaged
 * flow file, and a packaged connection's "filename" names its file there ("Data/orders.csv").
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
            // File names are resolved here with the document's parameters, unlike pack and unpack,
            // which read them with an empty scope.
            String filePath = filePaths.get(entry.getKey());
            // Backslashes are turned into slashes, so "Data\orders.csv" counts too. The trailing
            // slash keeps "Database/orders.csv" from matching.
            if (entry.getValue().getIsPackaged()
                || (filePath != null && filePath.replace('\\', '/').startsWith(DIRECTORY + "/"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The files of the packaged connections, by their entry name in the package, with the
     * connections' file names changed to those entries. Connections whose file does not exist
     * are left as they are.
     */
    @SuppressWarnings("rawtypes")
    public Map<String, Path> pack(MaestroDocument maestroDocument) {
        Map<String, Path> files = new LinkedHashMap<>();
        Map<String, DataConnection> connections = maestroDocument.getLoomDoc().getConnections();
        if (connections == null) {
            return files;
        }
        for (DataConnection connection : connections.values()) {
            // Only connections flagged as packaged are packed; all others keep reading their file
            // where it is.
            if (connection instanceof SqlConnection && connection.getIsPackaged()) {
                SqlConnection sqlConnection = (SqlConnection) connection;
                String fileName = sqlConnection.getConnectionAttributes(ParameterScope.EMPTY)
                    .get(ConnectionUtils.FILENAME_ATTRIBUTE);
                // A relative name, such as one already rewritten to "Data/...", fails isAbsolute,
                // so packing the same document a second time yields no files.
                if (fileName != null && new File(fileName).isAbsolute() && new File(fileName).isFile()) {
                    // Example: connection "c1" reading "/tmp/orders.csv" gets the entry
                    // "Data/c1/orders.csv". The id folder keeps apart the files of two connections
                    // that share a file name.
                    String entry = DIRECTORY + "/" + sqlConnection.getId() + "/" + new File(fileName).getName();
                    files.put(entry, Path.of(fileName));
                    // The document is changed before any file is written, so the caller must store
                    // the returned files under these same entries.
                    sqlConnection.upsertConnectionAttribute(ConnectionUtils.FILENAME_ATTRIBUTE, entry);
                }
            }
        }
        return files;
    }

    /**
     * Points the packaged connections at their files unpacked into the given folder, where the
     * package's Data entries were written.
     */
    @SuppressWarnings("rawtypes")
    public void unpack(MaestroDocument maestroDocument, Path unpackedDirectory) throws IOException {
        Map<String, DataConnection> connections = maestroDocument.getLoomDoc().getConnections();
        if (connections == null) {
            return;
        }
        for (DataConnection connection : connections.values()) {
            if (connection instanceof SqlConnection) {
                SqlConnection sqlConnection = (SqlConnection) connection;
                String fileName = sqlConnection.getConnectionAttributes(ParameterScope.EMPTY)
                    .get(ConnectionUtils.FILENAME_ATTRIBUTE);
                // Unlike pack, this step ignores the packaged flag: any file name under Data is
                // taken as a package entry.
                if (fileName != null && fileName.replace('\\', '/').startsWith(DIRECTORY + "/")) {
                    // Normalizing folds ".." steps, so a name like "Data/../../x" ends up outside
                    // the folder, fails startsWith and is left unchanged. A name whose file was
                    // not extracted is also left unchanged.
                    Path unpacked = unpackedDirectory.resolve(fileName).normalize();
                    if (unpacked.startsWith(unpackedDirectory) && Files.isRegularFile(unpacked)) {
                        sqlConnection.upsertConnectionAttribute(ConnectionUtils.FILENAME_ATTRIBUTE, unpacked.toString());
                    }
                }
            }
        }
    }
}
