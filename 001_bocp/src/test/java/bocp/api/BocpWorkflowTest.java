/*
 * Exercises multi-step workflows on one shared stub. Each test creates its own applications, so
 * its lists don't pick up records made by the others. Clients are built once in setup and reused,
 * and ids come from the XfR answers through Results.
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
import bocp.model.Bo;
import bocp.model.BoFieldVo;
import bocp.model.BoInfoVo;
import bocp.model.DictDeployVo;
import bocp.model.DictDetail;
import bocp.model.EnumOptionVo;
import bocp.model.EnumVo;
import bocp.model.ImportBoVo;
import bocp.model.Module;
import bocp.model.ModuleDeployVo;
import bocp.model.ModuleInfoVo;
import bocp.model.R;
import bocp.model.RelationshipVo;

import feign.FeignException;

import java.io.IOException;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.platform.PlatformStub;

/** The bocp workflows across applications, modules, BOs and dictionaries. */
class BocpWorkflowTest {

  private static PlatformStub stub;
  private static ApiClient client;
  private static AppExControllerApi apps;
  private static ModuleInfoExControllerApi modules;
  private static BoInfoExControllerApi bos;
  private static EnumExControllerApi dicts;

  @BeforeAll
  static void start() throws IOException {
    stub = PlatformStub.start(0);
    client = new ApiClient(stub.url());
    apps = client.buildClient(AppExControllerApi.class);
    modules = client.buildClient(ModuleInfoExControllerApi.class);
    bos = client.buildClient(BoInfoExControllerApi.class);
    dicts = client.buildClient(EnumExControllerApi.class);
  }

  @AfterAll
  static void stop() {
    stub.stop();
  }

  @Test
  void anAppsModulesDictsAndEnvironments() {
    long shop = id(apps.saveUsingPOST2(new App().code("shop")));
    // A second app with a module of its own checks that listings are scoped per application, so
    // shop's modules must not include stock.
    long other = id(apps.saveUsingPOST2(new App().code("other")));
    apps.saveModuleUsingPOST(shop, new Module().code("order"));
    apps.saveModuleUsingPOST(other, new Module().code("stock"));
    apps.saveDictUsingPOST(shop, new EnumVo().code("status"));
    // The environment is saved through EnvControllerApi but read back through the app's getEnvs,
    // which ties the two together by appId.
    long prod = id(client.buildClient(EnvControllerApi.class).saveUsingPOST19(new AppEnv().appId(shop).host("prod-1")));

    assertEquals(List.of("order"), values(apps.queryModulesUsingGET(shop, new AppExControllerApi.QueryModulesUsingGETQueryParams()), "code"));
    assertEquals(List.of("status"), values(apps.queryDictsUsingGET(shop, new AppExControllerApi.QueryDictsUsingGETQueryParams()), "code"));
    assertEquals(List.of("prod-1"), values(apps.getEnvsUsingGET(shop), "host"));
    // deploy echoes the envId it was sent. JSON numbers can decode as Integer or Long, so the
    // value goes through Number.longValue().
    assertEquals(prod, ((Number) record(apps.deployUsingPOST(shop, new DictDeployVo().envId(prod))).get("envId")).longValue());
    // No app has the id -1, so adding a module to it answers 404.
    assertThrows(FeignException.NotFound.class, () -> apps.saveModuleUsingPOST(-1L, new Module().code("x")));
  }

  @Test
  void aModulesBosImportVersionsAndDeployment() {
    long module = id(apps.saveModuleUsingPOST(id(apps.saveUsingPOST2(new App().code("crm"))), new Module().code("sales")));
    modules.saveBosUsingPOST(new BoInfoVo().code("lead"), module);
    // Imported BOs follow the one saved before them, giving lead, deal, quote in that order.
    modules.importBosUsingPOST(List.of(new ImportBoVo().code("deal"), new ImportBoVo().code("quote")), module);
    modules.publishUsingPOST1(module, new ModuleInfoVo().version("1.0"));
    modules.publishUsingPOST1(module, new ModuleInfoVo().version("1.1"));

    assertEquals(List.of("lead", "deal", "quote"), values(modules.queryBosUsingGET(module,
        new ModuleInfoExControllerApi.QueryBosUsingGETQueryParams()), "code"));
    // Each publish records a version, and versions are listed in publish order.
    assertEquals(List.of("1.0", "1.1"), values(modules.getVersionsUsingGET(module), "version"));
    // Deploying a module answers with the id of the module it deployed, as moduleId.
    assertEquals(module, ((Number) record(modules.deployUsingPOST1(new ModuleDeployVo().envId(7L), module)).get("moduleId")).longValue());
  }

  @Test
  void aBosFieldsAndRelationshipsAndADictsDetails() {
    long order = id(bos.saveUsingPOST11(new Bo().code("order")));
    long line = id(bos.saveUsingPOST11(new Bo().code("line")));
    bos.saveFieldsUsingPOST(List.of(new BoFieldVo().code("total"), new BoFieldVo().code("placedAt")), order);
    bos.saveRelationshipsUsingPOST(order, new RelationshipVo().joinBoId(line).relationType("OneToMany"));

    assertEquals(List.of("total", "placedAt"), values(bos.getFieldsUsingGET(order), "code"));
    // joinBoId decodes as an Integer inside an untyped map, so the expected value is the id cast
    // to int. A Long would never be equal to it.
    assertEquals(List.of((int) line), values(bos.getRelationshipsUsingGET(order), "joinBoId"));

    long status = id(apps.saveDictUsingPOST(id(apps.saveUsingPOST2(new App().code("ops"))), new EnumVo().code("state")));
    client.buildClient(DictDetailControllerApi.class).saveUsingPOST15(new DictDetail().dictId(status).code("open"));
    // The PATCH of options is expected to append closed after the existing detail open, not to
    // replace it.
    dicts.saveOptionsUsingPATCH(status, List.of(new EnumOptionVo().code("closed")));
    assertEquals(List.of("open", "closed"), values(dicts.getOptionsUsingGET(status), "code"));
  }

  @Test
  void codeGenerationForAModule() {
    long app = id(apps.saveUsingPOST2(new App().code("hr")));
    long module = id(apps.saveModuleUsingPOST(app, new Module().code("staff")));
    CodeGenControllerApi codeGen = client.buildClient(CodeGenControllerApi.class);

    R generated = codeGen.generateUsingGET2(app, module);
    // The generate answer names the module it generated and a target of modules.
    assertEquals(module, ((Number) record(generated).get("moduleId")).longValue());
    assertEquals("modules", record(generated).get("target"));
    // A module id that was never created answers 404.
    assertThrows(FeignException.NotFound.class, () -> codeGen.generateUsingGET2(app, module + 1000));
  }
}
