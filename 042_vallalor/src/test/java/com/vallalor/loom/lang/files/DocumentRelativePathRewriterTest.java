/*
 * Checks that DocumentRelativePathRewriter turns the stored relative paths of a flow into absolute
 * ones and back, using a RelativePathResolver rooted at the flow's folder. Rewriting a loaded
 * LoomDoc resolves connection and input node paths, adds a directory attribute for the text
 * connection, and adds an encryption key for the hyper connection from the supplier. Relativizing
 * one attribute map strips both additions again and leaves paths outside the folder absolute.
 */
package com.vallalor.loom.lang.files;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.vallalor.loom.doc.LoomLoader;
import com.vallalor.loom.doc.fileformat.InputNode;
import com.vallalor.loom.doc.fileformat.LoomDoc;
import com.vallalor.loom.lang.api.files.FileUsage;
import com.vallalor.loom.lang.api.files.RelativePathResolver;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;

class DocumentRelativePathRewriterTest {

    /**
     * Two connections and an input node whose stored paths are relative to the flow file. The
     * input node repeats the text connection's filename, so both places must be rewritten.
     */
    private static final String FLOW = """
        {"majorVersion": 1, "minorVersion": 3, "documentId": "9f1c2d3e-0000-4000-8000-000000000003",
         "initialNodes": ["in"], "connectionIds": ["csv", "extract"],
         "connections": {
           "csv": {"connectionType": ".v1.SqlConnection", "id": "csv", "name": "orders",
                   "connectionAttributes": {"class": "textscan", "filename": "data/orders.csv"}},
           "extract": {"connectionType": ".v1.SqlConnection", "id": "extract", "name": "extract",
                   "connectionAttributes": {"class": "hyper", "dbname": "out/orders.hyper"}}},
         "nodes": {
           "in": {"nodeType": ".v1.LoadCsv", "id": "in", "name": "orders", "baseType": "input",
                  "connectionId": "csv", "connectionAttributes": {"filename": "data/orders.csv"}}}}
        """;

    /** The flow file's folder: stored paths are relative to it. */
    private static RelativePathResolver documentFolder(Path folder) {
        return new RelativePathResolver() {
            @Override
            public Path resolve(String relativePath, FileUsage usage) {
                // normalize drops . and .. segments, so the resolved paths compare as plain
                // strings.
                return folder.resolve(relativePath).normalize();
            }

            @Override
            public Path relativize(String absolutePath, FileUsage usage) {
                Path path = Path.of(absolutePath);
                // Path.startsWith compares whole name elements, so /flows/salesX would not count
                // as inside /flows/sales. Paths outside the folder come back unchanged.
                return path.startsWith(folder) ? folder.relativize(path) : path;
            }
        };
    }

    @Test
    void resolvesDocumentRelativePathsAndRelativizesThemBack() throws Exception {
        Path folder = Path.of("/flows/sales");
        LoomDoc doc = LoomLoader.OBJECT_MAPPER.readValue(FLOW, LoomDoc.class);

        // The supplier's value is what appears after the base64: prefix in the hyper connection's
        // encryption-key.
        DocumentRelativePathRewriter.rewrite(doc, documentFolder(folder), () -> "a2V5");

        Map<String, String> csv = doc.getConnections().get("csv").getConnectionAttributes(doc.getParameters());
        assertEquals("/flows/sales/data/orders.csv", csv.get("filename"));
        // The added directory is the parent of the resolved filename.
        assertEquals("/flows/sales/data", csv.get("directory"));
        Map<String, String> extract = doc.getConnections().get("extract").getConnectionAttributes(doc.getParameters());
        assertEquals("/flows/sales/out/orders.hyper", extract.get("dbname"));
        assertEquals("base64:a2V5", extract.get("encryption-key"));
        Map<String, String> input = ((InputNode<?>) doc.getNodes().get("in")).getConnectionAttributes(doc.getParameters());
        assertEquals("/flows/sales/data/orders.csv", input.get("filename"));

        // Relativizing changes the given maps in place, so the assertions read the same maps
        // again.
        DocumentRelativePathRewriter.relativizeConnectionAttributes("csv", csv, documentFolder(folder));
        DocumentRelativePathRewriter.relativizeConnectionAttributes("extract", extract, documentFolder(folder));
        assertEquals("data/orders.csv", csv.get("filename"));
        assertFalse(csv.containsKey("directory"));
        assertEquals("out/orders.hyper", extract.get("dbname"));
        assertFalse(extract.containsKey("encryption-key"));

        // A mutable HashMap, because relativizing writes into the map and an immutable Map.of
        // would throw.
        Map<String, String> elsewhere = new java.util.HashMap<>(Map.of("class", "textscan", "filename", "/other/x.csv"));
        DocumentRelativePathRewriter.relativizeConnectionAttributes("csv", elsewhere, documentFolder(folder));
        assertEquals("/other/x.csv", elsewhere.get("filename"));
    }
}
