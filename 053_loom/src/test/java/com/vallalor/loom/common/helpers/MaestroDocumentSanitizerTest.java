/*
 * Checks what MaestroDocumentSanitizer.sanitize does to the flow in FLOW. Secret-named attributes
 * are removed from connections, data connections, node attributes and input connection attributes.
 * Parameter references such as {{p1}} resolve to their current value unless the flag is true.
 * Network file paths are rewritten with the platform separator. The test also checks the overload
 * for connection dialog parameters. Each check parses FLOW again, because sanitize changes the
 * document in place.
 */
package com.vallalor.loom.common.helpers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vallalor.loom.doc.LoomLoader;
import com.vallalor.loom.doc.fileformat.LoomDoc;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.doc.fileformat.v1.SqlConnection;
import com.vallalor.loom.doc.fileformat.v2020_3_1.WriteToDatabase;
import com.vallalor.loom.doc.maestrodocument.MaestroDocument;
import com.vallalor.loom.nativeapi.presmodels.ConnectionParamsPresModel;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class MaestroDocumentSanitizerTest {
    /**
     * Backslashes are escaped twice, once by the Java text block and once by JSON. So
     * "\\\\\\\\fileserver\\\\share" parses to a value that starts with two backslashes and has one
     * backslash before "share".
     */
    private static final String FLOW = """
        {"flow": {
          "parameters": {"parameters": {"p1": {"name": "Region", "type": "string", "domain": {"domainType": "any"}, "currentValue": "west"}}},
          "connections": {"db": {"connectionType": ".v1.SqlConnection", "id": "db",
              "connectionAttributes": {"class": "postgres", "server": "localhost", "username": "loader",
                                       "password": "s3cret", "oauth-refresh-token": "rt", "schema": "{{p1}}"}}},
          "dataConnections": {"q": {"connectionType": ".v2023_2_1.QueryDataConnection", "id": "q", "baseConnectionId": "db",
              "modifiedConnectionAttributes": {"dbname": "archive", "password": "old"}}},
          "nodes": {
            "in": {"nodeType": ".v1.LoadCsv", "id": "in", "baseType": "input", "connectionId": "db",
                   "connectionAttributes": {"filename": "\\\\\\\\fileserver\\\\share\\\\orders.csv", "CLIENTSECRET": "x"}},
            "out": {"nodeType": ".v2020_3_1.WriteToDatabase", "id": "out", "baseType": "output", "connectionId": "q",
                    "attributes": {"table": "totals_{{p1}}", "password": "s3cret"}},
            "csv": {"nodeType": ".v1.WriteToCsv", "id": "csv", "baseType": "output",
                    "csvOutputFile": "\\\\\\\\fileserver\\\\share\\\\out.csv"}}}}
        """;

    @Test
    void sanitizeRemovesSecretsFromConnectionsNodesAndDialogParams() throws Exception {
        MaestroDocument document = LoomLoader.OBJECT_MAPPER.readValue(FLOW, MaestroDocument.class);
        // With false, parameters resolve: p1 has the current value "west", so "{{p1}}" becomes
        // "west".
        MaestroDocumentSanitizer.sanitize(document, false);
        LoomDoc doc = document.getLoomDoc();

        Map<String, String> connection = ((SqlConnection) doc.getConnections().get("db"))
            .getConnectionAttributes(ParameterScope.EMPTY);
        // "password" and "oauth-refresh-token" are gone because their names contain "password" and
        // "token"; schema shows the resolved "west".
        assertEquals(Map.of("class", "postgres", "server", "localhost", "username", "loader", "schema", "west"), connection);
        // The data connection's modified attributes lose their password too, which leaves only
        // dbname.
        assertEquals(Map.of("dbname", "archive"), doc.getDataConnections().get("q").getConnectionAttributes(ParameterScope.EMPTY));
        // "totals_{{p1}}" resolves to "totals_west", and the node's password is removed.
        assertEquals(Map.of("table", "totals_west"),
            ((WriteToDatabase) doc.getNodes().get("out")).getAttributes(ParameterScope.EMPTY));
        Map<String, String> input = ((com.vallalor.loom.doc.fileformat.InputNode<?>) doc.getNodes().get("in"))
            .getConnectionAttributes(ParameterScope.EMPTY);
        // "CLIENTSECRET" lowercases to "clientsecret", which contains "secret".
        assertFalse(input.containsKey("CLIENTSECRET"));
        // Runs only where the separator is '/': the output path "\\fileserver\share\out.csv" must
        // come out as "//fileserver/share/out.csv".
        if (File.separatorChar == '/') {
            assertEquals("//fileserver/share/out.csv",
                ((com.vallalor.loom.doc.fileformat.v1.WriteToCsv) doc.getNodes().get("csv")).getCsvOutputFile().getNativeParameter());
        }

        MaestroDocument unresolved = LoomLoader.OBJECT_MAPPER.readValue(FLOW, MaestroDocument.class);
        // With true, parameter references stay as written.
        MaestroDocumentSanitizer.sanitize(unresolved, true);
        assertEquals("{{p1}}", ((SqlConnection) unresolved.getLoomDoc().getConnections().get("db"))
            .getConnectionAttributes(ParameterScope.EMPTY).get("schema"));

        ConnectionParamsPresModel params = new ConnectionParamsPresModel();
        // A HashMap is used because sanitize removes keys in place; "ACCESSTOKEN" contains "token"
        // once lowercased.
        params.connectorAttributes = new HashMap<>(Map.of("server", "s", "ACCESSTOKEN", "t"));
        MaestroDocumentSanitizer.sanitize(params);
        assertEquals(Map.of("server", "s"), params.connectorAttributes);
        // The OAuth attributes are expected to be empty after sanitize.
        assertTrue(params.oAuthAttributes.isEmpty());
    }

    @Test
    void sanitizeTranslatesTheNetworkPathOfAnInputFile() throws Exception {
        MaestroDocument document = LoomLoader.OBJECT_MAPPER.readValue(FLOW, MaestroDocument.class);
        MaestroDocumentSanitizer.sanitize(document, false);

        Map<String, String> input = ((com.vallalor.loom.doc.fileformat.InputNode<?>) document.getLoomDoc().getNodes().get("in"))
            .getConnectionAttributes(ParameterScope.EMPTY);
        // On a '/' platform the backslashes become slashes; elsewhere the expected value is the
        // original "\\fileserver\share\orders.csv".
        String expected = File.separatorChar == '/' ? "//fileserver/share/orders.csv" : "\\\\fileserver\\share\\orders.csv";
        // The map holds only filename, because CLIENTSECRET has been removed.
        assertEquals(Map.of("filename", expected), input);
    }
}
