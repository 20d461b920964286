/*
 * Checks two paths through a CSV flow input. In the first, a load-CSV node is compiled by the
 * front end and then the back end, and the resulting entity is turned into a data source whose
 * marshalled XML is queried with XPath for its file, table, columns and record-count column. In
 * the second, connecting to a text file that does not exist fails with a message naming that file.
 * Both tests start an engine, point the client singleton at it, install a native API instance and
 * open a session through it, then undo those global settings in finally.
 */
package com.vallalor.loom.lang.backend;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elverel.minerva.grpc.MinervaClient;
import com.elverel.minerva.lifecycle.MinervaStartupParams;
import com.vallalor.formats.tds.DataSourceCT;
import com.vallalor.loom.SimpleConnectionMetadataProvider;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.doc.fileformat.parameters.BoolParameter;
import com.vallalor.loom.doc.fileformat.parameters.CharParameter;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.doc.fileformat.v2022_4_1.LoadCsv;
import com.vallalor.loom.exceptions.ConnectionErrorException;
import com.vallalor.loom.lang.api.exceptions.frontend.NodePropertyError;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;
import com.vallalor.loom.lang.api.types.TypeEnvironment;
import com.vallalor.loom.lang.operations.LoadCsvCompiler;
import com.vallalor.loom.nativeApi.MinervaClientApi;
import com.vallalor.loom.nativeApi.NativeApiSingleton;
import com.vallalor.loom.utils.JaxbMarshallerFactory;
import com.vallalor.stubs.minerva.MinervaEngineStub;

import jakarta.xml.bind.JAXBContext;

import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

class TdsGeneratorTest {
    @Test
    void dataSourceOfACsvInputNamesItsFileTableColumnsAndRowCount(@TempDir Path dir) throws Exception {
        // A header row and two data rows: id holds whole numbers, item holds text and price holds
        // decimals, which the assertions below expect as integer, string and real.
        Files.writeString(dir.resolve("orders.csv"), "id,item,price\n1,Pen,1.5\n2,Ink,7.25\n");
        MinervaEngineStub engine = new MinervaEngineStub();
        MinervaClient client = MinervaClient.getInstance();
        try {
            MinervaStartupParams params = new MinervaStartupParams();
            params.host = "localhost";
            // The client is given whatever port start returns for the argument 0.
            params.port = engine.start(0);
            client.init(params);
            MinervaClientApi api = new MinervaClientApi();
            // This sets a global instance, so finally resets it to null; otherwise later tests
            // would still use this API object after its client is shut down.
            NativeApiSingleton.setInstance(api);
            FlowEditSession.FlowEditSessionBuilder builder = FlowEditSession.builder().siteId(1).siteLuid("site")
                .userId(7).userName("ana").userLuid("user").language("en_US").currentSessionDbName("cache");
            // The builder is built once without a session id so that initSession can return one,
            // and then reused, so the final session has the same fields plus that id.
            FlowEditSession session = builder.sessionId(api.initSession(builder.build(), "config", "test")).build();
            // The temp directory holding orders.csv is the only input directory this session
            // allows.
            session.setAllowedFlowInputDirs(Set.of(dir.toString()));
            LoadCsv node = new LoadCsv().setSeparator(new CharParameter(",")).setContainsHeaders(new BoolParameter(true));
            node.setId("in1").setName("orders");
            node.setConnectionId("c1");
            // The id c1 matches the node's connection id, and the filename given here is what the
            // XML's named connection reports at 91.
            SimpleConnectionMetadataProvider connections = new SimpleConnectionMetadataProvider("c1",
                Map.of("class", "textscan", "directory", dir.toString(), "filename", "orders.csv"));

            LoadCsvCompiler compiler = new LoadCsvCompiler(connections);
            TypeEnvironment types = new TypeEnvironment(false);
            List<NodePropertyError> errors = new ArrayList<>();
            // The front-end result is passed straight into the back-end compile, and any property
            // problems found along the way go into errors, which is checked once generation is
            // done.
            Entity input = compiler.beCompile(new LogicalModel(null), types,
                compiler.feCompile(ParameterScope.EMPTY, types, new HashMap<>(), node, dir.resolve("flow.tfl"), errors, session),
                session).getEntity();
            // Only the left part of the returned pair, the data source, is used.
            DataSourceCT dataSource = TdsGenerator.generateTds("orders-out", input, new LogicalQueryCompilationContext(), session).getLeft();
            StringWriter xml = new StringWriter();
            // The data source is wrapped as a JAXB element before marshalling, and the XML text is
            // then parsed back into a DOM so that XPath can query it.
            JaxbMarshallerFactory.createFormattedMarshaller(JAXBContext.newInstance(DataSourceCT.class))
                .marshal(TdsGenerator.wrapDatasourceAsJaxBElement(dataSource), xml);

            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(xml.toString())));
            XPath xpath = XPathFactory.newInstance().newXPath();
            assertEquals(List.of(), errors);
            assertEquals("orders-out", xpath.evaluate("/datasource/@formatted-name", doc));
            assertEquals("federated", xpath.evaluate("/datasource/connection/@class", doc));
            // The named connection's name is not fixed by the test; it is captured here so that 94
            // can check that the table relation refers to this same connection.
            String connectionName = xpath.evaluate("/datasource/connection/named-connections/named-connection/@name", doc);
            assertEquals("textscan", xpath.evaluate("//named-connection/connection/@class", doc));
            assertEquals("orders.csv", xpath.evaluate("//named-connection/connection/@filename", doc));
            assertEquals("collection", xpath.evaluate("/datasource/connection/relation/@type", doc));
            // The table name comes from the file name, bracketed and with '#' in place of the dot:
            // orders.csv gives [orders#csv].
            assertEquals("[orders#csv]", xpath.evaluate("/datasource/connection/relation/relation/@table", doc));
            assertEquals(connectionName, xpath.evaluate("/datasource/connection/relation/relation/@connection", doc));
            // Physical columns follow the header order, so their ordinals are 0, 1 and 2, and
            // their types are inferred from the rows.
            assertEquals("id:integer:0,item:string:1,price:real:2", columns(xpath, doc,
                "//relation/relation/columns/column", "@name", "@datatype", "@ordinal"));
            // Logical columns are bracketed. The numeric columns become quantitative measures and
            // the text column a nominal dimension, and a Number of Records column is added after
            // them.
            assertEquals("[id]:integer:measure:quantitative,[item]:string:dimension:nominal,[price]:real:measure:quantitative,"
                + "[Number of Records]:integer:measure:quantitative", columns(xpath, doc,
                "/datasource/column", "@name", "@datatype", "@role", "@type"));
            // The record count is a calculated column whose formula is the constant 1, one for
            // each row.
            assertEquals("1", xpath.evaluate("/datasource/column[@name='[Number of Records]']/calculation/@formula", doc));
        } finally {
            // Teardown runs in reverse order of setup: the API instance first, then the client,
            // then the engine.
            NativeApiSingleton.setInstance(null);
            client.shutdown();
            engine.stop();
        }
    }

    @Test
    void connectingToAMissingTextFileFailsNamingTheFile(@TempDir Path dir) throws Exception {
        MinervaEngineStub engine = new MinervaEngineStub();
        MinervaClient client = MinervaClient.getInstance();
        try {
            MinervaStartupParams params = new MinervaStartupParams();
            params.host = "localhost";
            params.port = engine.start(0);
            client.init(params);
            MinervaClientApi api = new MinervaClientApi();
            NativeApiSingleton.setInstance(api);
            FlowEditSession.FlowEditSessionBuilder builder = FlowEditSession.builder().siteId(1).siteLuid("site")
                .userId(7).userName("ana").userLuid("user").language("en_US").currentSessionDbName("cache");
            FlowEditSession session = builder.sessionId(api.initSession(builder.build(), "config", "test")).build();
            session.setAllowedFlowInputDirs(Set.of(dir.toString()));
            // An absolute path to a file that was never written into the allowed directory.
            String missing = dir.resolve("missing.csv").toString();
            SimpleConnectionMetadataProvider connections = new SimpleConnectionMetadataProvider("c1",
                Map.of("class", "textscan", "directory", dir.toString(), "filename", missing));

            // The failure surfaces from establishConnection itself, so no node has to be compiled
            // first.
            ConnectionErrorException error = assertThrows(ConnectionErrorException.class,
                () -> connections.establishConnection("c1", session, ParameterScope.EMPTY));
            // The message is passed as the assertion's failure text, so a mismatch shows the full
            // message.
            assertTrue(error.getMessage().contains("The file \"" + missing + "\" was not found."), error.getMessage());
        } finally {
            NativeApiSingleton.setInstance(null);
            client.shutdown();
            engine.stop();
        }
    }

    private static String columns(XPath xpath, Document doc, String path, String... attributes) throws Exception {
        // XPath count() returns a number, and because it is always whole its string form parses as
        // an int.
        int count = Integer.parseInt(xpath.evaluate("count(" + path + ")", doc));
        List<String> rows = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            List<String> values = new ArrayList<>();
            for (String attribute : attributes) {
                // The parentheses make the 1-based index apply to the whole node-set in document
                // order, not to each parent's children.
                values.add(xpath.evaluate("(" + path + ")[" + i + "]/" + attribute, doc));
            }
            rows.add(String.join(":", values));
        }
        return String.join(",", rows);
    }
}
