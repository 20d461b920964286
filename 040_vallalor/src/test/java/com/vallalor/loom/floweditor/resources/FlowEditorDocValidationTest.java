/*
 * Each test starts a flow-editor application through FlowEditorRoleTest and creates an empty
 * draft. It then posts a flow document as JSON to /api/loomDocValidation, naming the draft by its
 * luid, and checks the response text. The first test places CSV files in the draft's
 * embedded-files folder, points an input and two outputs at them, and asks which outputs would
 * overwrite an existing file. The second test overrides data-server discovery and checks that a
 * query connection built on a base SQL connection validates without a fatal error.
 */
package com.vallalor.loom.floweditor.resources;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vallalor.loom.doc.fileformat.LoomDoc;
import com.vallalor.loom.doc.maestrodocument.MaestroDocument;
import com.vallalor.loom.floweditor.FlowEditorRoleTest;
import com.vallalor.loom.floweditor.services.drafts.DraftsService;

import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.springframework.context.ConfigurableApplicationContext;

/** The flow editor validates the document of a draft's edit session against the draft's files. */
class FlowEditorDocValidationTest {

  @Test
  void validatesADraftsFlowAndReportsTheOutputItWouldOverwrite() throws Exception {
    // Closing the context at the end of the try shuts the application down, so each test gets its
    // own instance.
    try (ConfigurableApplicationContext context = FlowEditorRoleTest.start()) {
      DraftsService drafts = context.getBean(DraftsService.class);
      // Creates a draft holding an empty document; its luid is what the request's draftLuid
      // parameter refers to.
      String luid = drafts.createNewDraft("2c9a7d61-55aa-4f3b-8f4e-6b2d8e9c0a11", new MaestroDocument(new LoomDoc()))
          .getMetadata().getLuid();
      // The embedded-files folder may not exist yet for a new draft, and createDirectories returns
      // its path either way.
      Path files = Files.createDirectories(drafts.getEmbeddedFilesLocation(luid));
      Files.writeString(files.resolve("sales.csv"), "region,amount\nwest,10\neast,7\n");
      // totals.csv exists before validation while fresh.csv does not, which is what separates the
      // two outputs in the result.
      Files.writeString(files.resolve("totals.csv"), "old\n");
      // The same attributes object is spliced into the body twice through %1$s, once for the
      // connection and once for the input node.
      String attributes = "{\"class\": \"textscan\", \"directory\": \"" + files + "\", \"filename\": \""
          + files.resolve("sales.csv") + "\"}";
      // The outputs name their files relative to the draft's files.
      String body = """
          {"validateOutputOverwriteStatus": true, "outputNodesToValidate": ["out", "out2"],
           "loomDoc": {"connections": {"c1": {"connectionType": ".v1.SqlConnection", "id": "c1",
             "name": "sales", "connectionAttributes": %1$s}}, "initialNodes": ["in"], "nodeProperties": {},
           "nodes": {"in": {"nodeType": ".v2022_4_1.LoadCsv", "id": "in", "name": "sales", "baseType": "input",
                            "connectionId": "c1", "connectionAttributes": %1$s, "separator": ",", "containsHeaders": true,
                            "fields": [], "actions": [],
                            "nextNodes": [{"namespace": "Default", "nextNodeId": "out", "nextNamespace": "Default"},
                                          {"namespace": "Default", "nextNodeId": "out2", "nextNamespace": "Default"}]},
                     "out": {"nodeType": ".v1.WriteToCsv", "id": "out", "name": "totals", "baseType": "output",
                             "csvOutputFile": "totals.csv"},
                     "out2": {"nodeType": ".v1.WriteToCsv", "id": "out2", "name": "fresh", "baseType": "output",
                             "csvOutputFile": "fresh.csv"}}}}""".formatted(attributes);
      HttpResponse<String> response = FlowEditorRoleTest.send(context, HttpRequest.newBuilder(
              FlowEditorRoleTest.uri(context, "/api/loomDocValidation?draftLuid=" + luid))
          .header("Content-Type", "application/json")
          .POST(HttpRequest.BodyPublishers.ofString(body)));
      assertEquals(200, response.statusCode(), response.body());
      // Only "out" is reported, mapped to the canonical path of the existing totals.csv; "out2" is
      // absent because fresh.csv was never written.
      assertTrue(response.body().contains("\"outputOverwriteStatus\":{\"out\":\""
          + files.resolve("totals.csv").toFile().getCanonicalPath() + "\"}"), response.body());
    }
  }

  @Test
  void aQueryConnectionAmongTheConnectionsGetsValidationResultsWhileTheDataServerIsOverridden() throws Exception {
    // The extra arguments override two properties: data-server discovery mode is set to local and
    // the gateway port to 18301.
    try (ConfigurableApplicationContext context = FlowEditorRoleTest.start(
        "--maestro.dataserver_discovery.mode=local", "--gateway.port=18301")) {
      String luid = context.getBean(DraftsService.class).createNewDraft("2c9a7d61-55aa-4f3b-8f4e-6b2d8e9c0a11",
          new MaestroDocument(new LoomDoc())).getMetadata().getLuid();
      // q1 is built on c1 through baseConnectionId; the document has no nodes, so only the
      // connections are validated.
      String body = """
          {"loomDoc": {"connections": {"c1": {"connectionType": ".v1.SqlConnection", "id": "c1", "name": "sales",
             "connectionAttributes": {"class": "sqlproxy", "server": "old-host"}},
             "q1": {"connectionType": ".v2023_2_1.QueryDataConnection", "id": "q1", "name": "west", "baseConnectionId": "c1"}},
           "initialNodes": [], "nodeProperties": {}, "nodes": {}}}""";
      HttpResponse<String> response = FlowEditorRoleTest.send(context, HttpRequest.newBuilder(
              FlowEditorRoleTest.uri(context, "/api/loomDocValidation?draftLuid=" + luid))
          .header("Content-Type", "application/json")
          .POST(HttpRequest.BodyPublishers.ofString(body)));
      assertEquals(200, response.statusCode(), response.body());
      // Requires an explicit null fatalError in the response body, not just a 200 status.
      assertTrue(response.body().contains("\"fatalError\":null"), response.body());
    }
  }
}
