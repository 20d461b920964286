/*
 * Runs one application through its whole lifecycle against a platform stub started for this class.
 * The calls are chained, so later assertions depend on earlier writes. Results unwraps each XfR
 * answer into a record or a list of codes, and nothing is reset between steps.
 */
package bocp.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bocp.handler.ApiClient;
import bocp.model.App;
import bocp.model.ConditionQueryRequest;
import bocp.model.ConditionQueryRequest.FieldCondition;
import bocp.model.ConditionQueryRequest.FieldSort;
import bocp.model.XfR;

import feign.FeignException;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.platform.PlatformStub;

/** The CRUD of a bocp resource (applications) through a client made by ApiClient. */
class AppExControllerApiTest {

  private static PlatformStub stub;
  private static AppExControllerApi apps;

  @BeforeAll
  static void start() throws IOException {
    // Port 0 asks for any free port, so clients must be built on stub.url() rather than on a fixed
    // address.
    stub = PlatformStub.start(0);
    apps = new ApiClient(stub.url()).buildClient(AppExControllerApi.class);
  }

  @AfterAll
  static void stop() {
    stub.stop();
  }

  private static List<Object> codes(XfR page) {
    return Results.values(page, "code");
  }

  @Test
  void createReadListQueryUpdatePatchDelete() {
    long crm = Results.id(apps.saveUsingPOST2(new App().code("crm").name("CRM").remark("first")));
    apps.saveUsingPOST2(new App().code("rd").name("R&D 2"));
    apps.saveUsingPOST2(new App().code("hr").name("HR"));

    assertEquals("CRM", Results.record(apps.getByIdUsingGET2(crm)).get("name"));
    assertEquals(List.of("rd"), codes(apps.getAppsUsingGET(new AppExControllerApi.GetAppsUsingGETQueryParams().name("R&D 2"))));
    // Sorted by code, the three apps run crm, hr, rd. With pages of two, page 2 holds only rd,
    // while total still counts all three.
    XfR secondPage = apps.getAppsUsingGET(
        new AppExControllerApi.GetAppsUsingGETQueryParams().orders0Column("code").current(2L).size(2L));
    assertEquals(3, Results.record(secondPage).get("total"));
    assertEquals(List.of("rd"), codes(secondPage));
    // The in condition keeps crm and hr, and the descending sort puts hr first.
    assertEquals(List.of("hr", "crm"), codes(apps.querysUsingPOST1(new ConditionQueryRequest()
        .conditions(List.of(new FieldCondition("code", "in", List.of("crm", "hr"))))
        .sort(List.of(new FieldSort("code", "desc"))))));

    // PUT replaces the record: remark was not sent, so it comes back null.
    apps.putUpdateUsingPUT2(new App().code("crm").name("CRM 2"), crm);
    assertNull(Results.record(apps.getByIdUsingGET2(crm)).get("remark"));
    // PATCH changes only the fields it sends, so the name set by the PUT survives.
    apps.patchUpdateUsingPATCH2(new App().remark("patched"), crm);
    Map<String, Object> patched = Results.record(apps.getByIdUsingGET2(crm));
    assertEquals("CRM 2", patched.get("name"));
    assertEquals("patched", patched.get("remark"));

    apps.removeByIdUsingDELETE2(crm);
    // After deletion a read answers 404, which Feign raises as FeignException.NotFound, and the
    // body names the missing path.
    FeignException.NotFound gone = assertThrows(FeignException.NotFound.class, () -> apps.getByIdUsingGET2(crm));
    assertTrue(gone.contentUTF8().contains("apps/" + crm + " not found"));
  }
}
