/*
 * Tests saving and reading flow files through MaestroDocumentHandler, using files in a JUnit
 * temporary directory. Plain flows must round trip equal with their nodes, connections, parameters
 * and node properties. Packaged flows must carry their input file, and broken, missing or wrongly
 * named files must fail with InvalidMaestroDocumentException or MaestroDocumentException. The
 * sample documents come from SampleFlows.
 */
package com.vallalor.loom.doc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.vallalor.loom.doc.exceptions.InvalidMaestroDocumentException;
import com.vallalor.loom.doc.exceptions.MaestroDocumentException;
import com.vallalor.loom.doc.fileformat.LoomDoc;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.doc.fileformat.v1.LoadSql;
import com.vallalor.loom.doc.fileformat.v1.SqlConnection;
import com.vallalor.loom.doc.fileformat.v2018_2_3.SuperJoin;
import com.vallalor.loom.doc.fileformat.v2019_1_3.PrimaryKey;
import com.vallalor.loom.doc.fileformat.v2023_2_1.QueryDataConnection;
import com.vallalor.loom.doc.maestrodocument.MaestroDocument;
import com.vallalor.loom.doc.maestrodocument.MaestroDocumentHandler;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MaestroDocumentHandlerTest {

    @TempDir
    Path dir;

    @Test
    void flowFilesRoundTripWithNodesConnectionsAndParameters() throws Exception {
        for (String json : new String[] {SampleFlows.CSV_FLOW, SampleFlows.DATABASE_FLOW}) {
            MaestroDocument original = SampleFlows.parse(json);
            // The JSON length in the file name gives the two samples distinct files; the later
            // reads rebuild the same names to find them.
            String file = dir.resolve("flow" + json.length() + ".tfl").toString();
            MaestroDocumentHandler.save(file, original, null, null, null);

            MaestroDocument read = MaestroDocumentHandler.read(file);
            // Both whole-document equality and the set of node ids must survive the save and read.
            assertEquals(original, read);
            assertEquals(original.getLoomDoc().getNodes().keySet(), read.getLoomDoc().getNodes().keySet());
        }

        MaestroDocument csv = MaestroDocumentHandler.read(dir.resolve("flow" + SampleFlows.CSV_FLOW.length() + ".tfl").toString());
        SuperJoin join = (SuperJoin) csv.getLoomDoc().getNodes().get("join");
        // A missing action node would compare null with "=" and fail the assertion.
        assertEquals("=", join.getActionNode() == null ? null
            : ((com.vallalor.loom.doc.fileformat.v1.SimpleJoin) join.getActionNode()).getConditions().get(0)
                .getComparator().getValue(ParameterScope.EMPTY));
        assertEquals(6, csv.getLoomDoc().getAllNodes().size());

        LoomDoc db = LoomLoader.loadDoc(dir.resolve("flow" + SampleFlows.DATABASE_FLOW.length() + ".tfl").toFile(), "flow");
        ParameterScope scope = db.getParameters();
        assertEquals("orders_west", ((LoadSql) db.getNodes().get("in")).getRelation().getTable().getValue(scope));
        // Resolved with the document's own parameter scope, the schema is west; with
        // ParameterScope.EMPTY it stays the raw {{p1}} text, so the parameter is saved unresolved.
        assertEquals("west", ((SqlConnection) db.getConnections().get("db")).getConnectionAttributes(scope).get("schema"));
        assertEquals("{{p1}}", ((SqlConnection) db.getConnections().get("db")).getConnectionAttributes(ParameterScope.EMPTY).get("schema"));
        assertEquals("db", db.getDataConnections().get("q").getBaseConnectionId());
        assertInstanceOf(QueryDataConnection.class, db.getDataConnections().get("q"));
        // Node properties are keyed first by node id, then by the property class's type name.
        assertEquals("id", ((PrimaryKey) db.getNodeProperties().get("in").get(PrimaryKey.class.getTypeName())).getFieldNames().get(0));
    }

    @Test
    void packagedFlowsCarryTheirInputFiles() throws Exception {
        // A real file on disk gives the packaged save an input whose bytes can be checked after
        // reading.
        Path orders = Files.write(dir.resolve("orders.csv"), "id,amount\n1,10\n".getBytes(StandardCharsets.UTF_8));
        MaestroDocument document = SampleFlows.parse(SampleFlows.CSV_FLOW);
        SqlConnection connection = (SqlConnection) document.getLoomDoc().getConnections().get("c1");
        // Both the connection and the document metadata are marked packaged before the save.
        connection.setIsPackaged(true).upsertConnectionAttribute("filename", orders.toString());
        document.getMetadata().setIsPackagedMaestroDocument(true);
        String packaged = dir.resolve("packaged.tflx").toString();
        MaestroDocumentHandler.save(packaged, document, null, null, null);

        SqlConnection unpacked = (SqlConnection) MaestroDocumentHandler.read(packaged).getLoomDoc().getConnections().get("c1");
        // A default read points filename at a file whose content must match the original bytes.
        String unpackedFile = unpacked.getConnectionAttributes(ParameterScope.EMPTY).get("filename");
        assertEquals("id,amount\n1,10\n", Files.readString(Path.of(unpackedFile)));
        SqlConnection relative = (SqlConnection) MaestroDocumentHandler.read(packaged, null,
                java.util.EnumSet.of(com.vallalor.loom.doc.maestrodocument.ReadOptions.UseRelativePathsForPackagedFiles), null)
            .getLoomDoc().getConnections().get("c1");
        assertEquals("Data/c1/orders.csv", relative.getConnectionAttributes(ParameterScope.EMPTY).get("filename"));
        // Saving did not rewrite the in-memory connection: its filename is still the original
        // path.
        assertEquals(orders.toString(), connection.getConnectionAttributes(ParameterScope.EMPTY).get("filename"));
    }

    @Test
    void brokenFilesFailWithTheirException() throws Exception {
        Path notZip = dir.resolve("broken.tfl");
        Files.write(notZip, "not a flow".getBytes(StandardCharsets.UTF_8));
        // Plain text is not a zip archive, so the read fails as invalid.
        assertThrows(InvalidMaestroDocumentException.class, () -> MaestroDocumentHandler.read(notZip.toString()));

        // Despite its name, bad.tfl holds a valid saved flow; it is the source for the
        // wrong-extension case below.
        Path badJson = dir.resolve("bad.tfl");
        MaestroDocument saved = SampleFlows.parse(SampleFlows.CSV_FLOW);
        MaestroDocumentHandler.save(badJson.toString(), saved, null, null, null);
        String truncated = dir.resolve("truncated.tfl").toString();
        // A hand-built archive with only a flow entry naming an unknown node type must also be
        // rejected as invalid.
        try (var zip = new java.util.zip.ZipOutputStream(Files.newOutputStream(Path.of(truncated)))) {
            zip.putNextEntry(new java.util.zip.ZipEntry("flow"));
            zip.write("{\"nodes\": {\"x\": {\"nodeType\": \".v1.NoSuchNode\"}}}".getBytes(StandardCharsets.UTF_8));
        }
        assertThrows(InvalidMaestroDocumentException.class, () -> MaestroDocumentHandler.read(truncated));

        // A missing file fails with the base MaestroDocumentException and a message quoting the
        // full path.
        MaestroDocumentException missing = assertThrows(MaestroDocumentException.class,
            () -> MaestroDocumentHandler.read(dir.resolve("missing.tfl").toString()));
        assertEquals("The file \"" + dir.resolve("missing.tfl") + "\" was not found.", missing.getMessage());
        Path wrongExtension = Files.copy(badJson, dir.resolve("flow.txt"));
        // A valid flow under a .txt name is refused by read, yet readBlob loads it equal to the
        // saved document.
        assertThrows(InvalidMaestroDocumentException.class, () -> MaestroDocumentHandler.read(wrongExtension.toString()));
        assertEquals(saved, MaestroDocumentHandler.readBlob(wrongExtension.toString()));
    }
}
