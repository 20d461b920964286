package bocp.api;

import bocp.handler.ApiClient;

import feign.Headers;
import feign.Param;
import feign.RequestLine;

/**
 * Both calls hand back the response body as a plain String instead of XfR, so callers parse it
 * themselves. Their paths sit at the root, not under a resource prefix.
 */
public interface UpInfoControllerApi extends ApiClient.Api {


  /**
   * 获取初始化字典
   *
   * @param id id (required)
   * @return String
   */
  @RequestLine("GET /getInitDict/{id}")
  @Headers({
      "Accept: */*",
  })
  String getInitDictUsingGET(@Param("id") Long id);
  

  /**
   * 获取初始化模块
   *
   * @param id id (required)
   * @return String
   */
  @RequestLine("GET /getInitModule/{id}")
  @Headers({
      "Accept: */*",
  })
  String getInitModuleUsingGET(@Param("id") Long id);
  

}
