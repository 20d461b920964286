package sdktest.api;

import feign.Headers;
import feign.Param;
import feign.RequestLine;

import sdktest.handler.ApiClient;
import sdktest.model.Response;

/**
 * pageBosUsingGET and pageBosByCodeUsingGET both reach bo-settings, one keyed by page ID and the
 * other by page code. pageBoSeetingsUsingGET1 uses a third path, /bo-settings/{id}.
 * deploymentsPage posts no body.
 */
public interface UltPageSettingControllerApi extends ApiClient.Api {

  /**
   * deploymentsPage
   * 
   * @param id 应用ID (required)
   * @return Response
   */
  @RequestLine(value = "POST /pages/{id}/deployments")
  @Headers({
      "Accept: */*",
  })
  Response deploymentsPageUsingPOST(@Param(value = "id") String id);

  /**
   * pageBoSeetings
   * 
   * @param id 应用ID (required)
   * @return Response
   */
  @RequestLine(value = "GET /bo-settings/{id}")
  @Headers({
      "Accept: */*",
  })
  Response pageBoSeetingsUsingGET1(@Param(value = "id") String id);

  /**
   * findPageBosByPageCode
   * 
   * @param code 页面编码 (required)
   * @return Response
   */
  @RequestLine(value = "GET /page-codes/{code}/bo-settings")
  @Headers({
      "Accept: */*",
  })
  Response pageBosByCodeUsingGET(@Param(value = "code") String code);

  /**
   * findPageBosByPageId
   * 
   * @param id 页面ID (required)
   * @return Response
   */
  @RequestLine(value = "GET /pages/{id}/bo-settings")
  @Headers({
      "Accept: */*",
  })
  Response pageBosUsingGET(@Param(value = "id") String id);
}
