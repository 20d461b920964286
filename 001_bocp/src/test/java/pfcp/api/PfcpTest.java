/*
 * Creates applications through the bocp client and reuses their ids in the pfcp clients on the
 * same stub. Answers are unwrapped with bocp's Results, since pfcp's XfR extends bocp's. Two
 * applications let each listing check that it is scoped to one of them.
 */
package pfcp.api;

import static bocp.api.Results.id;
import static bocp.api.Results.record;
import static bocp.api.Results.values;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import bocp.api.AppExControllerApi;
import bocp.model.App;

import feign.FeignException;

import java.io.IOException;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pfcp.handler.ApiClient;
import pfcp.model.Auth;
import pfcp.model.PageBoSetting;
import pfcp.model.SortVo;
import pfcp.model.UltForm;
import pfcp.model.UltMenu;
import pfcp.model.UltPage;

import stubs.platform.PlatformStub;

/** The pfcp forms, pages, page BO settings and menus, on applications made with the bocp client. */
class PfcpTest {

  private static PlatformStub stub;
  private static ApiClient client;
  private static long app;
  private static long otherApp;

  @BeforeAll
  static void start() throws IOException {
    stub = PlatformStub.start(0);
    client = new ApiClient(stub.url());
    // A separate bocp client builds the application API, while the pfcp client above serves the
    // pfcp APIs.
    AppExControllerApi apps = new bocp.handler.ApiClient(stub.url()).buildClient(AppExControllerApi.class);
    app = id(apps.saveUsingPOST2(new App().code("crm")));
    otherApp = id(apps.saveUsingPOST2(new App().code("erp")));
  }

  @AfterAll
  static void stop() {
    stub.stop();
  }

  @Test
  void formSettingsWithVersionsTenantsPublishAndDeploy() {
    FormControllerApi forms = client.buildClient(FormControllerApi.class);
    long form = id(forms.saveUsingPOST(app, new UltForm().code("lead-form").name("Lead")));
    // A form in otherApp must not appear in app's form list.
    forms.saveUsingPOST(otherApp, new UltForm().code("stock-form"));
    forms.publishUsingPOST(form, new UltForm().version("1"));
    // Saves a copy of the form tagged with tenant t1, which the by-tenant listing returns.
    forms.saveByTenantUsingPOST(form, new UltForm().code("lead-form-t1").tenantCode("t1"));

    assertEquals(List.of("lead-form"), values(forms.getUltFormsUsingGET(app, new FormControllerApi.GetUltFormsUsingGETQueryParams()), "code"));
    assertEquals(List.of("1"), values(forms.versionUsingGET(form, new FormControllerApi.VersionUsingGETQueryParams()), "version"));
    assertEquals(List.of("t1"), values(forms.getUltFormsByTenantUsingGET(form, new FormControllerApi.GetUltFormsByTenantUsingGETQueryParams()), "tenantCode"));
    // Deploying with an Auth for t1 echoes that tenant code back.
    assertEquals("t1", record(forms.deploysUsingPOST(new Auth().tenantCode("t1"), form)).get("tenantCode"));
    // Deploying version 1 answers with the form's own id as formSettingId.
    assertEquals(form, ((Number) record(forms.deployVersionUsingPOST(form, new UltForm(), "1")).get("formSettingId")).longValue());

    forms.putUpdateUsingPUT(form, new UltForm().code("lead-form").name("Lead 2"));
    assertEquals("Lead 2", record(forms.getByIdUsingGET(form)).get("name"));
    forms.removeByIdUsingDELETE(form);
    // Once removed, the form answers 404.
    assertThrows(FeignException.NotFound.class, () -> forms.getByIdUsingGET(form));
  }

  @Test
  void pagesAndTheirSortedBoSettings() {
    PageControllerApi pages = client.buildClient(PageControllerApi.class);
    PageBoSettingControllerApi settings = client.buildClient(PageBoSettingControllerApi.class);
    long page = id(pages.saveUsingPOST3(app, new UltPage().code("home")));
    // lead starts at sortPlace 1 and deal at 2.
    long lead = id(settings.saveUsingPOST2(page, new PageBoSetting().boCode("lead").sortPlace(1L)));
    long deal = id(settings.saveUsingPOST2(page, new PageBoSetting().boCode("deal").sortPlace(2L)));
    pages.publishUsingPOST1(page, new UltPage().version("1"));

    assertEquals(List.of("home"), values(pages.getUltPagesUsingGET(app, new PageControllerApi.GetUltPagesUsingGETQueryParams()), "code"));
    assertEquals(List.of("1"), values(pages.versionUsingGET1(page, new PageControllerApi.VersionUsingGET1QueryParams()), "version"));
    // Swaps the places, lead to 2 and deal to 1, so sorting by sortPlace lists deal before lead.
    settings.sortPlaceUsingPOST(page, List.of(new SortVo().id(lead).sortPlace(2L), new SortVo().id(deal).sortPlace(1L)));
    assertEquals(List.of("deal", "lead"), values(settings.getPageBoSettingsUsingGET(page,
        new PageBoSettingControllerApi.GetPageBoSettingsUsingGETQueryParams().orders0Column("sortPlace")), "boCode"));
    // Deploying a page answers with the id of the page it deployed, as pageId.
    assertEquals(page, ((Number) record(pages.deploysUsingPOST1(new Auth().tenantCode("t1"), page)).get("pageId")).longValue());

    long elsewhere = id(pages.saveUsingPOST3(otherApp, new UltPage().code("other")));
    // The setting lead belongs to a page in app. Reordering it through a page in otherApp is
    // expected to answer 404.
    assertThrows(FeignException.NotFound.class, () -> settings.sortPlaceUsingPOST(elsewhere, List.of(new SortVo().id(lead).sortPlace(5L))));
  }

  @Test
  void aMenusBoSettingsAndDeployment() {
    // The menu points at a page with one BO setting, contact, and the menu's BO list is read
    // through that page.
    long page = id(client.buildClient(PageControllerApi.class).saveUsingPOST3(otherApp, new UltPage().code("menu-page")));
    client.buildClient(PageBoSettingControllerApi.class).saveUsingPOST2(page, new PageBoSetting().boCode("contact"));
    long menu = id(client.buildClient(UltMenuControllerApi.class).saveUsingPOST5(new UltMenu().code("main").pageId(page)));
    MenuControllerApi menus = client.buildClient(MenuControllerApi.class);

    assertEquals(List.of("contact"), values(menus.getUltMenusUsingGET(menu, new MenuControllerApi.GetUltMenusUsingGETQueryParams()), "boCode"));
    // MenuControllerApi's save answers with the menu id as ultmenuId.
    assertEquals(menu, ((Number) record(menus.saveUsingPOST1(menu, new UltMenu())).get("ultmenuId")).longValue());
  }

  @Test
  void ultFormsMenusAndPages() {
    UltFormControllerApi forms = client.buildClient(UltFormControllerApi.class);
    UltMenuControllerApi menus = client.buildClient(UltMenuControllerApi.class);
    UltPageControllerApi pages = client.buildClient(UltPageControllerApi.class);
    // These Ult clients create forms, menus and pages with no application id.
    long form = id(forms.saveUsingPOST4(new UltForm().code("f").name("F")));
    long menu = id(menus.saveUsingPOST5(new UltMenu().code("m")));
    long page = id(pages.saveUsingPOST6(new UltPage().code("p")));

    // PATCH sets only the version, so the name F survives and the version filter finds the form.
    forms.patchUpdateUsingPATCH(form, new UltForm().version("2"));
    assertEquals(List.of("F"), values(forms.getUltFormsUsingGET1(new UltFormControllerApi.GetUltFormsUsingGET1QueryParams().version("2")), "name"));
    menus.putUpdateUsingPUT4(menu, new UltMenu().code("m2"));
    assertEquals("m2", record(menus.getByIdUsingGET4(menu)).get("code"));
    pages.removeByIdUsingDELETE5(page);
    // Once removed, the page answers 404.
    assertThrows(FeignException.NotFound.class, () -> pages.getByIdUsingGET5(page));
  }
}
