/*
 * Exercises datasource publishing and downloading through one VizportalAdaptor, signed in once
 * against a VizportalServerStandIn server that is started for the whole class. start() creates the
 * server, a user and the Finance project, builds a Spring context holding the product config, and
 * gives the adaptor its session from the login cookies; stop() shuts the server and context down.
 * Each test writes its TDS and extract into a fresh temporary directory through output(), and
 * reads published .tdsx archives back with entries(). The tests share the server, so whatever one
 * test publishes stays visible to the others.
 */
package com.vallalor.loom.vizportal;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elverel.minerva.utils.Keychain;
import com.vallalor.loom.common.config.IProductConfig;
import com.vallalor.loom.common.config.PrepEnvironment;
import com.vallalor.loom.common.spring.util.ApplicationContextSpringleton;
import com.vallalor.loom.vizportal.restApi.v23.VizportalRestApiClientV23;
import com.vallalor.maestro.vizportal.VizportalAuthInfo;
import com.vallalor.maestro.vizportal.exceptions.VizportalPublishDatasourceInsufficientSiteStorageException;
import com.vallalor.maestro.vizportal.oAuthApi.util.OAuthApiClient;
import com.vallalor.maestro.vizportal.webClientApi.util.DatasourceInfo;
import com.vallalor.maestro.vizportal.webClientApi.util.VizportalWebClientApiClient;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

import stubs.vizportal.VizportalServerStandIn;

/** Publishing flow outputs as datasources and downloading content, against the server stand-in. */
class DatasourcePublishTest {
    /**
     * A federated TDS whose hyper connection points at a local extract path. The first test
     * asserts that publishing rewrites this dbname to the extract's place inside the .tdsx.
     */
    private static final String TDS = "<?xml version='1.0'?><datasource><connection class='federated'>"
            + "<named-connection><connection class='hyper' dbname='C:/out/Sales.hyper'/></named-connection>"
            + "</connection></datasource>";
    /**
     * These are static so the server, context and signed-in adaptor live across all tests; project
     * holds the id that addProject returned for Finance.
     */
    private static VizportalServerStandIn server;
    private static AnnotationConfigApplicationContext context;
    private static VizportalAdaptor adaptor;
    private static String project;

    /**
     * Because this is an instance field, JUnit gives each test its own directory, so files of the
     * same name in different tests never clash.
     */
    @TempDir
    Path dir;

    @BeforeAll
    static void start() throws Exception {
        server = VizportalServerStandIn.start(0, "Sales", "2025.1");
        server.addUser("ann", "s3cret");
        project = server.addProject("Finance", null);
        // Only the environment and user agent are supplied; the adaptor's web client is built from
        // this config.
        IProductConfig config = new IProductConfig() {
            public PrepEnvironment getPrepEnvironment() {
                return PrepEnvironment.FLOW_EDITOR_ONPREM;
            }

            public String getUserAgent() {
                return "test";
            }
        };
        // A Spring context must be refreshed before its beans can be used; it is closed in stop().
        context = new AnnotationConfigApplicationContext();
        context.registerBean(IProductConfig.class, () -> config);
        context.registerBean(ApplicationContextSpringleton.class);
        context.refresh();
        // Signs in over plain HTTP the way a browser would; the session id and the XSRF token come
        // back as cookies.
        HttpResponse<String> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(
                URI.create(server.url() + "/vizportal/api/web/v1/login")).POST(HttpRequest.BodyPublishers.ofString(
                "{\"params\":{\"username\":\"ann\",\"password\":\"s3cret\"}}")).build(),
                HttpResponse.BodyHandlers.ofString());
        Map<String, String> cookies = new HashMap<>();
        for (String c : response.headers().allValues("Set-Cookie")) {
            // Keeps the text before the first ';' and splits it at the first '=', so a value that
            // contains '=' stays whole. For example, 'XSRF-TOKEN=a=b; Path=/' gives the key
            // XSRF-TOKEN and the value 'a=b'.
            String[] kv = c.split(";")[0].split("=", 2);
            cookies.put(kv[0], kv[1]);
        }
        // The adaptor gets the cookie values, and the server URL as both its internal and its
        // external host.
        adaptor = new VizportalAdaptor(new VizportalWebClientApiClient(config), new OAuthApiClient());
        adaptor.processCredentials(ProcessCredentialsParams.builder().serverInternalHost(server.url())
                .serverExternalHost(server.url()).workgroupSessionId(cookies.get("workgroup_session_id"))
                .xsrfToken(cookies.get("XSRF-TOKEN")).build());
    }

    @AfterAll
    static void stop() {
        server.stop();
        context.close();
    }

    private DatasourcePublishParameters output(String name, byte[] extract) throws Exception {
        // Both files are named after the datasource. The extract bytes written here are what the
        // test later finds inside the published .tdsx.
        Path tds = Files.writeString(dir.resolve(name + ".tds"), TDS);
        Path hyper = Files.write(dir.resolve(name + ".hyper"), extract);
        return new DatasourcePublishParameters().withProjectName("Finance").withDatasourceName(name)
                .withTdsFilePath(tds.toString()).withExtractFilePath(hyper.toString()).withDescription("monthly");
    }

    /** The entries of a published .tdsx. */
    private static Map<String, byte[]> entries(byte[] tdsx) throws Exception {
        Map<String, byte[]> entries = new HashMap<>();
        // readAllBytes reads only to the end of the current entry, so each entry's bytes are
        // captured on their own; a repeated entry name keeps the last one read.
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(tdsx))) {
            for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
                entries.put(e.getName(), zip.readAllBytes());
            }
        }
        return entries;
    }

    @Test
    void publishesSmallAndLargeOutputsOverwritesAppendsAndFindsThem() throws Exception {
        // The keychain entry's username becomes the embedded user, and the data-role flag is
        // recorded as the string true.
        DatasourceMetadata published = adaptor.publishDataSource(output("Sales Q1", "rows-1".getBytes())
                .withKeychain(List.of(new Keychain("pg", Map.of("username", "bob", "password", "pw"))))
                .withIsDataRole(true));
        assertEquals("bob", server.datasource(project, "Sales Q1").get("embeddedUser"));
        assertEquals("true", server.datasource(project, "Sales Q1").get("isDataRole"));
        // datasourceContents lists each stored content in order; after the first publish there is
        // only index 0.
        Map<String, byte[]> tdsx = entries(server.datasourceContents(project, "Sales Q1").get(0));
        assertArrayEquals("rows-1".getBytes(), tdsx.get("Data/Extracts/Sales Q1.hyper"));
        // The TDS inside the archive has its dbname rewritten from the local path to the extract's
        // archive path.
        assertTrue(new String(tdsx.get("Sales Q1.tds"), StandardCharsets.UTF_8)
                .contains("dbname=\"Data/Extracts/Sales Q1.hyper\""));

        // Overwrite replaces the content under the same id; append adds to it.
        assertEquals(published.luid, adaptor.publishDataSource(output("Sales Q1", "rows-2".getBytes())).luid);
        // Trace: rows-1 is replaced by rows-2, and appending rows-3 then gives two stored
        // contents, rows-2 and rows-3, so index 1 holds the append.
        adaptor.publishDataSource(output("Sales Q1", "rows-3".getBytes()).withIsAppend(true));
        List<byte[]> contents = server.datasourceContents(project, "Sales Q1");
        assertEquals(2, contents.size());
        assertArrayEquals("rows-3".getBytes(), entries(contents.get(1)).get("Data/Extracts/Sales Q1.hyper"));

        // An output of 64 MB or more goes up in chunks.
        byte[] large = new byte[64 * 1024 * 1024 + 10];
        // The extract is 64 MiB plus 10 bytes, just past the chunking threshold, and the fixed
        // seed makes the random bytes the same on every run.
        new Random(7).nextBytes(large);
        DatasourceMetadata big = adaptor.publishDataSource(output("Big", large));
        // Byte-for-byte equality shows the chunks were joined in order, with nothing lost or
        // repeated at the boundaries.
        assertArrayEquals(large, entries(server.datasourceContents(project, "Big").get(0)).get("Data/Extracts/Big.hyper"));

        // Looks the datasource up by project name and datasource name; its id and content URL must
        // equal the luid and dbname that the publish returned.
        DatasourceInfo found = DatasourcePublishUtil.getPublishedDatasourceInProject(null, "Finance", "Big",
                adaptor.getServerAuthInfo(), null).orElseThrow();
        assertEquals(big.luid, found.getDataSourceId());
        assertEquals(big.dbname, found.getContentUrl());
        // getDatasourcesForAPIVersion is keyed by luid.
        assertEquals("Big", adaptor.getDatasourcesForAPIVersion().get(big.luid).getDatasourceName());
        // An unknown project yields an empty Optional rather than an exception.
        assertTrue(DatasourcePublishUtil.getPublishedDatasourceInProject(null, "Nowhere", "Big",
                adaptor.getServerAuthInfo(), null).isEmpty());
    }

    @Test
    void publishesALiveDatasourceIntoTheProjectNamed() throws Exception {
        Path tds = Files.writeString(dir.resolve("live.tds"), TDS);
        // publishLiveDataSource takes the project by name, embeds the keychain's username and
        // returns the API 3.4 datasource type.
        com.vallalor.loom.vizportal.restApi.v34.DataSourceType live = adaptor.publishLiveDataSource(null, "Finance",
                "Live orders", tds.toString(), "live", true,
                List.of(new Keychain("pg", Map.of("username", "carl", "password", "pw"))), null, null);
        assertEquals(server.datasource(project, "Live orders").get("id"), live.getId());
        assertEquals("carl", server.datasource(project, "Live orders").get("embeddedUser"));
        // A live publish stores the TDS as sent rather than as a .tdsx archive, so the stored
        // content equals the UTF-8 bytes of TDS.
        assertArrayEquals(TDS.getBytes(StandardCharsets.UTF_8), server.datasourceContents(project, "Live orders").get(0));
    }

    @Test
    void downloadsADatasourceAndAFlow() throws Exception {
        DatasourceMetadata published = adaptor.publishDataSource(output("Download me", "rows".getBytes()));
        // The downloaded file is a .tdsx whose extract entry holds the published bytes.
        File datasource = adaptor.downloadDatasource(published.luid);
        assertArrayEquals("rows".getBytes(), entries(Files.readAllBytes(datasource.toPath()))
                .get("Data/Extracts/Download me.hyper"));

        String flow = server.addFlow("flow-document".getBytes());
        // A flow comes back as exactly the bytes the server was given.
        assertArrayEquals("flow-document".getBytes(), Files.readAllBytes(adaptor.downloadFlow(flow).toPath()));
    }

    @Test
    void publishBeyondTheSiteStorageGivesInsufficientStorage() throws Exception {
        // A 100-byte limit is below the 1000-byte file, so the server must refuse the publish for
        // lack of site storage.
        server.setStorageLimit(100);
        try {
            VizportalAuthInfo authInfo = adaptor.getServerAuthInfo();
            Path file = Files.write(dir.resolve("big.tdsx"), new byte[1000]);
            // Calls the API 2.3 client directly with the adaptor's auth info, rather than going
            // through the adaptor's own publish method.
            assertThrows(VizportalPublishDatasourceInsufficientSiteStorageException.class, () ->
                    new VizportalRestApiClientV23().publishDatasource(authInfo, project, "Too big", file.toFile(),
                            "tdsx", null, 0, false));
        } finally {
            // The limit is restored in finally because the server is shared; a lingering limit
            // would make other tests' publishes fail.
            server.setStorageLimit(Long.MAX_VALUE);
        }
    }
}
