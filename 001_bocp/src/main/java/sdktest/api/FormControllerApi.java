package sdktest.api;

import feign.Headers;
import feign.Param;
import feign.RequestLine;

import sdktest.handler.ApiClient;

/**
 * Both arguments fill path segments, and the reply comes back as a raw String.
 */
public interface FormControllerApi extends ApiClient.Api {

  /**
   * getUltForms
   * 
   * @param code 应用编码 (required)
   * @param id 页面编码 (required)
   * @return String
   */
  @RequestLine(value = "GET /sdks/{code}/{id}")
  @Headers({
      "Accept: */*",
  })
  String getUltFormsUsingGET(@Param(value = "code") String code, @Param(value = "id") String id);
}
