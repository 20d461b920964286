/*
 * Seeds one application with a module, two BOs and a dictionary with one detail, then checks the
 * read-side integration APIs against that data. Only lead gets a version and fields. Every test
 * shares the stub and the ids captured in setup, and nothing is reset, so data a test adds stays
 * visible to later tests.
 */
package bocp.api;

import static bocp.api.Results.id;
import static bocp.api.Results.record;
import static bocp.api.Results.values;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import bocp.handler.ApiClient;
import bocp.model.App;
import bocp.model.AppEnv;
import bocp.model.AppEnvCond;
import bocp.model.BoFieldVo;
import bocp.model.BoInfoVo;
import bocp.model.DictDetail;
import bocp.model.EnumVo;
import bocp.model.Module;
import bocp.model.UserInfo;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import feign.FeignException;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.platform.PlatformStub;

/** The bocp integration calls: oqsengine, outer services, connection, init info, user tenants. */
class BocpIntegrationTest {

  private static PlatformStub stub;
  private static ApiClient client;
  /**
   * These ids are set once in setup and read by every test, and they mean something only on this
   * class's stub.
   */
  private static long app;
  private static long module;
  private static long lead;
  private static long dict;

  @BeforeAll
  static void start() throws IOException {
    stub = PlatformStub.start(0);
    client = new ApiClient(stub.url());
    AppExControllerApi apps = client.buildClient(AppExControllerApi.class);
    ModuleInfoExControllerApi modules = client.buildClient(ModuleInfoExControllerApi.class);
    app = id(apps.saveUsingPOST2(new App().code("crm")));
    module = id(apps.saveModuleUsingPOST(app, new Module().code("sales")));
    // lead gets version 1.0, while draft, saved next, gets none. The versioned-BO queries rely on
    // that difference.
    lead = id(modules.saveBosUsingPOST(new BoInfoVo().code("lead").name("Lead").version("1.0"), module));
    modules.saveBosUsingPOST(new BoInfoVo().code("draft").name("Draft"), module);
    // Later tests expect the fields back in this order, email then score, from the meta mapping
    // and from init info.
    client.buildClient(BoInfoExControllerApi.class).saveFieldsUsingPOST(
        List.of(new BoFieldVo().code("email"), new BoFieldVo().code("score")), lead);
    dict = id(apps.saveDictUsingPOST(app, new EnumVo().code("stage")));
    client.buildClient(DictDetailControllerApi.class).saveUsingPOST15(new DictDetail().dictId(dict).code("new"));
  }

  @AfterAll
  static void stop() {
    stub.stop();
  }

  @Test
  void oqsengineListsAModulesBos() {
    // Codes come back in insertion order, lead before draft.
    assertEquals(List.of("lead", "draft"), values(client.buildClient(OqsengineApiControllerApi.class)
        .queryBosUsingGET1(module, new OqsengineApiControllerApi.QueryBosUsingGET1QueryParams()), "code"));
  }

  @Test
  void outerServicesReadEnvironmentsAndVersionedBos() {
    client.buildClient(AppEnvExControllerApi.class).saveUsingPOST1(new AppEnv().appId(app).envId(3L).host("h3"));
    // This environment belongs to a different application id, so the appId filter below must leave
    // it out.
    client.buildClient(AppEnvExControllerApi.class).saveUsingPOST1(new AppEnv().appId(app + 1000).envId(3L));
    OuterServicesApiControllerApi outer = client.buildClient(OuterServicesApiControllerApi.class);

    assertEquals(List.of("h3"), values(outer.getAppEnvsUsingPOST(new AppEnvCond().appId(app)), "host"));
    Map<String, Object> detail = record(outer.getBoDetailUsingGET(lead, "1.0"));
    assertEquals(2, ((List<?>) detail.get("fields")).size());
    // Only version 1.0 was saved, so asking for 2.0 must answer 404.
    assertThrows(FeignException.NotFound.class, () -> outer.getBoDetailUsingGET(lead, "2.0"));
    // draft has no version, so it is missing both from the unfiltered list and from a search by
    // its own name Draft.
    assertEquals(List.of("lead"), values(outer.queryVersionedBosUsingGET(app, (String) null), "code"));
    assertEquals(List.of(), values(outer.queryVersionedBosUsingGET(app, "Draft"), "code"));
  }

  @Test
  void connectionMapsDictsAndBos() {
    ConnectionControllerApi connection = client.buildClient(ConnectionControllerApi.class);
    // The mapping result is untyped. It is cast to a map keyed by dict code whose values list the
    // detail codes; the meta mapping is keyed by BO code and lists field codes.
    assertEquals(List.of("new"), ((Map<?, ?>) connection.currentDictMappingUsingGET().getResult()).get("stage"));
    assertEquals(List.of("email", "score"), ((Map<?, ?>) connection.currentMetaMappingUsingGET().getResult()).get("lead"));
  }

  @Test
  void initInfoOfAModuleAndADict() throws IOException {
    UpInfoControllerApi init = client.buildClient(UpInfoControllerApi.class);
    // Init info arrives as a JSON string. path() yields missing nodes instead of throwing, so a
    // wrong shape fails the equality check, not with an exception.
    JsonNode initModule = new ObjectMapper().readTree(init.getInitModuleUsingGET(module));
    assertEquals("sales", initModule.path("code").asText());
    // bos[0] is lead, the first BO saved, and fields[1] is its second field, score.
    assertEquals("score", initModule.path("bos").path(0).path("fields").path(1).path("code").asText());
    assertEquals("new", new ObjectMapper().readTree(init.getInitDictUsingGET(dict)).path("details").path(0).path("code").asText());
  }

  @Test
  void aUsersTenants() throws IOException, InterruptedException {
    long user = id(client.buildClient(UserInfoControllerApi.class).saveUsingPOST33(new UserInfo().name("ann")));
    // Seeds the tenants with the JDK HTTP client, outside the generated clients. If this does not
    // answer 200, the reads below have nothing seeded to find.
    HttpResponse<String> seeded = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(stub.url() + "/users/" + user + "/tenants"))
        .header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString("[{\"code\":\"t1\"},{\"code\":\"t2\"}]")).build(),
        HttpResponse.BodyHandlers.ofString());
    assertEquals(200, seeded.statusCode());

    UserControllerApi users = client.buildClient(UserControllerApi.class);
    assertEquals(List.of("t1", "t2"), values(users.getTenantsUsingGET(user), "code"));
    // An unknown user id answers 404 rather than an empty list.
    assertThrows(FeignException.NotFound.class, () -> users.getTenantsUsingGET(user + 1000));
  }
}
