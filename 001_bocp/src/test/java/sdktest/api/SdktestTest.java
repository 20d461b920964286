/*
 * Runs the sdktest client against one PlatformStub server that is started before all tests and
 * stopped after them. Setup points an sdktest client and a bocp client at the same URL and saves
 * app "crm", whose id later tests reuse. Each test first creates metadata (BOs, dictionaries,
 * forms, pages) through the bocp or pfcp clients, then checks what the sdktest controllers report
 * about it. All data lives in that one server, so each test that creates BOs uses its own BO
 * codes. The last test uses its own JDK HTTP server and checks only the request paths that the
 * operation handler client builds.
 */
package sdktest.api;

import static bocp.api.Results.id;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bocp.api.AppExControllerApi;
import bocp.api.BoInfoExControllerApi;
import bocp.api.DictDetailControllerApi;
import bocp.model.App;
import bocp.model.Bo;
import bocp.model.BoFieldVo;
import bocp.model.ConditionQueryRequest;
import bocp.model.ConditionQueryRequest.FieldCondition;
import bocp.model.ConditionQueryRequest.FieldSort;
import bocp.model.DictDetail;
import bocp.model.EnumVo;

import com.sun.net.httpserver.HttpServer;

import feign.FeignException;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pfcp.api.FormControllerApi;
import pfcp.api.PageBoSettingControllerApi;
import pfcp.api.PageControllerApi;
import pfcp.model.PageBoSetting;
import pfcp.model.UltForm;
import pfcp.model.UltPage;

import sdktest.handler.ApiClient;
import sdktest.model.ResponseRowItemMapstringobject;

import stubs.platform.PlatformStub;

/** The sdktest service on BOs, dictionaries, forms and pages made with the bocp and pfcp clients. */
@SuppressWarnings("unchecked")
class SdktestTest {

  /**
   * Shared by every test except the last; its url() is the base address for the sdktest, bocp and
   * pfcp clients.
   */
  private static PlatformStub stub;
  private static ApiClient client;
  private static bocp.handler.ApiClient bocp;
  private static EntityControllerApi entities;
  /**
   * Id of the "crm" app; enumOptions and uiSettingsAndTheConfigChangeList hang their dictionaries,
   * forms and pages under it.
   */
  private static long app;

  @BeforeAll
  static void start() throws IOException {
    stub = PlatformStub.start(0);
    client = new ApiClient(stub.url());
    bocp = new bocp.handler.ApiClient(stub.url());
    entities = client.buildClient(EntityControllerApi.class);
    // id(...) turns the save response into the numeric id that the later calls take.
    app = id(bocp.buildClient(AppExControllerApi.class).saveUsingPOST2(new App().code("crm")));
  }

  @AfterAll
  static void stop() {
    stub.stop();
  }

  /**
   * Saves the BO first, because the field save needs its id, then saves all fields in one call in
   * argument order; boMetadata relies on that order coming back as ["name", "city"].
   */
  private static long bo(String code, String... fields) {
    BoInfoExControllerApi bos = bocp.buildClient(BoInfoExControllerApi.class);
    long bo = id(bos.saveUsingPOST11(new Bo().code(code)));
    bos.saveFieldsUsingPOST(List.of(fields).stream().map(f -> new BoFieldVo().code(f)).collect(Collectors.toList()), bo);
    return bo;
  }

  /**
   * Keeps row order, so the result can be compared with an ordered list; a row without the key
   * gives a null entry.
   */
  private static List<Object> column(List<Map<String, Object>> rows, String field) {
    return rows.stream().map(r -> r.get(field)).collect(Collectors.toList());
  }

  @Test
  void boMetadata() {
    long customer = bo("customer", "name", "city");
    ModuleControllerApi modules = client.buildClient(ModuleControllerApi.class);

    assertTrue(modules.getAllBoDetailsUsingGET().getResult().contains("customer"));
    assertEquals(List.of("name", "city"), column((List<Map<String, Object>>) modules.getBoDetailsUsingGET("customer").getResult().get("fields"), "code"));
    // The class served by id holds the BO's JSON code, and the next line requires the lookups by
    // id and by code to return the identical text.
    assertTrue(modules.getEntityClassByIdUsingGET(customer).getResult().contains("\"code\":\"customer\""));
    assertEquals(modules.getEntityClassByIdUsingGET(customer).getResult(), modules.getEntityClassByCodeUsingGET("customer").getResult());
  }

  @Test
  void entityCrudAndQuery() {
    bo("person", "name", "city");
    // The created id comes back as a string; it is used as is in paths and as a Long for the
    // modify call.
    String ann = entities.singleCreateUsingPOST("person", Map.of("name", "Ann", "city", "Oslo"), (String) null).getResult();
    entities.singleCreateUsingPOST("person", Map.of("name", "Bo", "city", "Oslo"), (String) null);
    entities.singleCreateUsingPOST("person", Map.of("name", "Cy", "city", "Rome"), (String) null);

    assertEquals("Ann", entities.singleQueryUsingGET("person", ann, (String) null).getResult().get("name"));
    entities.singleModifyUsingPUT("person", Map.of("name", "Ana", "city", "Oslo"), Long.valueOf(ann), (String) null);
    // Ann is renamed Ana, so city eq Oslo matches Ana and Bo; name desc orders them Bo, Ana; page
    // 1 of size 1 holds only Bo, while the summary total still counts both matches as 2.
    ResponseRowItemMapstringobject.RowItem page = entities.conditionQueryUsingPOST("person", new ConditionQueryRequest()
        .conditions(List.of(new FieldCondition("city", "eq", List.of("Oslo")))).sort(List.of(new FieldSort("name", "desc")))
        .pageNo(1).pageSize(1), (String) null).getResult();
    assertEquals(2L, page.getSummary().getTotal());
    assertEquals(List.of("Bo"), column(page.getRows(), "name"));

    entities.singleDeleteUsingDELETE("person", ann, (String) null);
    // After the delete, a lookup of the same id answers 404, which Feign raises as
    // FeignException.NotFound.
    assertThrows(FeignException.NotFound.class, () -> entities.singleQueryUsingGET("person", ann, (String) null));
  }

  @Test
  void importOfAFileAndExport(@TempDir Path dir) throws IOException {
    bo("city", "name", "country");
    // The template is a CSV header of quoted field codes in the order they were saved; trim lets
    // trailing whitespace differ.
    assertEquals("\"name\",\"country\"", new String(entities.importTemplateUsingGET("city", (String) null).getBytes(), StandardCharsets.UTF_8).trim());
    File file = Files.writeString(dir.resolve("cities.csv"), "name,country\nOslo,NO\nRome,IT\nBergen,NO\n").toFile();
    // Three data rows under the header, so the import reports the count "3" as a string.
    assertEquals("3", entities.importEntitiesUsingPOST("city", file, (String) null).getResult());

    // The export returns a token rather than the file; the download call exchanges the token for
    // the CSV content, which must hold the two NO rows (Oslo, Bergen) and not Rome.
    String token = entities.conditionExportUsingPOST("city", new ConditionQueryRequest()
        .conditions(List.of(new FieldCondition("country", "eq", List.of("NO")))), "csv", null).getResult();
    String exported = new String(client.buildClient(DownloadControllerApi.class).uploadFileUsingGET(token, "norway.csv").getBytes(), StandardCharsets.UTF_8);
    assertTrue(exported.contains("\"Oslo\"") && exported.contains("\"Bergen\""));
    assertFalse(exported.contains("Rome"));
    // An export format other than csv is answered with 400, raised as FeignException.BadRequest.
    assertThrows(FeignException.BadRequest.class, () -> entities.conditionExportUsingPOST("city", new ConditionQueryRequest(), "xlsx", null));
  }

  @Test
  void enumOptions() {
    AppExControllerApi apps = bocp.buildClient(AppExControllerApi.class);
    // Two dictionaries with one detail each: the single lookup must return only its own detail,
    // and the batch lookup keys each list by the dictionary id as a string.
    long stage = id(apps.saveDictUsingPOST(app, new EnumVo().code("stage")));
    long size = id(apps.saveDictUsingPOST(app, new EnumVo().code("size")));
    DictDetailControllerApi details = bocp.buildClient(DictDetailControllerApi.class);
    details.saveUsingPOST15(new DictDetail().dictId(stage).code("new"));
    details.saveUsingPOST15(new DictDetail().dictId(size).code("xl"));
    DictControllerApi dicts = client.buildClient(DictControllerApi.class);

    assertEquals(List.of("new"), column((List<Map<String, Object>>) dicts.getDictUsingGET(String.valueOf(stage), (String) null).getResult(), "code"));
    Map<String, List<Map<String, Object>>> both = (Map<String, List<Map<String, Object>>>) dicts.getDictsUsingGET(List.of(String.valueOf(stage), String.valueOf(size))).getResult();
    assertEquals(List.of("xl"), column(both.get(String.valueOf(size)), "code"));
  }

  @Test
  void uiSettingsAndTheConfigChangeList() {
    // Each pfcp client is built on the same server URL; the page BO setting is saved under the
    // page id with boCode "lead".
    long form = id(new pfcp.handler.ApiClient(stub.url()).buildClient(FormControllerApi.class).saveUsingPOST(app, new UltForm().code("lead-form")));
    long page = id(new pfcp.handler.ApiClient(stub.url()).buildClient(PageControllerApi.class).saveUsingPOST3(app, new UltPage().code("home")));
    long setting = id(new pfcp.handler.ApiClient(stub.url()).buildClient(PageBoSettingControllerApi.class).saveUsingPOST2(page, new PageBoSetting().boCode("lead")));
    UltFormSettingControllerApi formSettings = client.buildClient(UltFormSettingControllerApi.class);
    UltPageSettingControllerApi pageSettings = client.buildClient(UltPageSettingControllerApi.class);

    // Form settings are looked up by form id, page BO settings by setting id, and the page's
    // records must match whether the page is found by id or by its code "home".
    assertEquals("lead-form", ((Map<?, ?>) formSettings.pageBoSeetingsUsingGET(String.valueOf(form)).getResult()).get("code"));
    assertEquals("lead", ((Map<?, ?>) pageSettings.pageBoSeetingsUsingGET1(String.valueOf(setting)).getResult()).get("boCode"));
    assertEquals(((Map<?, ?>) pageSettings.pageBosUsingGET(String.valueOf(page)).getResult()).get("records"),
        ((Map<?, ?>) pageSettings.pageBosByCodeUsingGET("home").getResult()).get("records"));

    // Each deployment answers with an id; the change list must list them in deployment order, form
    // first.
    Object formDeployment = ((Map<?, ?>) formSettings.deploymentsFormUsingPOST(String.valueOf(form)).getResult()).get("id");
    Object pageDeployment = ((Map<?, ?>) pageSettings.deploymentsPageUsingPOST(String.valueOf(page)).getResult()).get("id");
    ConfigControllerApi config = client.buildClient(ConfigControllerApi.class);
    assertEquals(List.of(formDeployment, pageDeployment), column((List<Map<String, Object>>) ((Map<?, ?>) config.getChangelistUsingGET()).get("result"), "id"));
    // A second read returns an empty list, so reading the change list empties it, while the
    // history still holds both deployments.
    assertEquals(List.of(), ((Map<?, ?>) config.getChangelistUsingGET()).get("result"));
    assertEquals(2, ((List<?>) ((Map<?, ?>) config.getHistoryUsingGET()).get("result")).size());
  }

  @Test
  void operationHandlerNamesTheCacheLoggerAndMetric() throws IOException {
    // Fixed loopback port 18150; the handler echoes the raw request path as {"path": ...}, so each
    // assertion checks only which URL a generated method called, not its HTTP method or body.
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18150), 0);
    server.createContext("/", exchange -> {
      byte[] body = ("{\"path\":\"" + exchange.getRequestURI().getRawPath() + "\"}").getBytes(StandardCharsets.UTF_8);
      exchange.getResponseHeaders().add("Content-Type", "application/json");
      // The body length is sent in the headers before the body is written; close ends the exchange
      // so the client gets a complete response.
      exchange.sendResponseHeaders(200, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    server.start();
    try {
      OperationHandlerApi handler = new ApiClient("http://127.0.0.1:18150").buildClient(OperationHandlerApi.class);
      assertEquals(Map.of("path", "/caches/books"), handler.handleUsingDELETE("books", Map.of()));
      assertEquals(Map.of("path", "/caches/books"), handler.handleUsingGET2("books", Map.of()));
      assertEquals(Map.of("path", "/loggers/loom.flow"), handler.handleUsingGET13("loom.flow", Map.of()));
      assertEquals(Map.of("path", "/loggers/loom.flow"), handler.handleUsingPOST1("loom.flow", Map.of("configuredLevel", "DEBUG")));
      assertEquals(Map.of("path", "/metrics/jvm.memory.used"), handler.handleUsingGET16("jvm.memory.used", Map.of()));
      assertEquals(Map.of("path", "/env/server.port"), handler.handleUsingGET6("server.port", Map.of()));
    } finally {
      // Stopped in finally so the port is freed even when an assertion fails.
      server.stop(0);
    }
  }
}
