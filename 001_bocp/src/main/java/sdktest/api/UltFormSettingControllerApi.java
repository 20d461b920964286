package sdktest.api;

import feign.Headers;
import feign.Param;
import feign.RequestLine;

import sdktest.handler.ApiClient;
import sdktest.model.Response;

/**
 * deploymentsForm is a POST with no body; only the id in the path identifies what it acts on.
 */
public interface UltFormSettingControllerApi extends ApiClient.Api {

  /**
   * deploymentsForm
   * 
   * @param id 应用ID (required)
   * @return Response
   */
  @RequestLine(value = "POST /form-settings/{id}/deployments")
  @Headers({
      "Accept: */*",
  })
  Response deploymentsFormUsingPOST(@Param(value = "id") String id);

  /**
   * pageBoSeetings
   * 
   * @param id 应用ID (required)
   * @return Response
   */
  @RequestLine(value = "GET /form-settings/{id}")
  @Headers({
      "Accept: */*",
  })
  Response pageBoSeetingsUsingGET(@Param(value = "id") String id);
}
