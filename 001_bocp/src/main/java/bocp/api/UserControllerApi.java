/*
 * Declares a Feign client with one call, a GET to /users/{userId}/tenants whose placeholder is
 * filled from userId, returning XfR.
 */
package bocp.api;

import bocp.handler.ApiClient;
import bocp.model.XfR;

import feign.Headers;
import feign.Param;
import feign.RequestLine;

public interface UserControllerApi extends ApiClient.Api {


  /**
   * 获取用户租户
   *
   * @param userId userId (required)
   * @return XfR
   */
  @RequestLine("GET /users/{userId}/tenants")
  @Headers({
      "Accept: */*",
  })
  XfR getTenantsUsingGET(@Param("userId") Long userId);
  

}
