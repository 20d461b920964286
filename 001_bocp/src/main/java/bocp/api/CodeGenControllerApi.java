/*
 * Feign client with one call that issues GET /apps/{appId}/modules/{moduleId}/gen, filling both
 * path segments from its Long arguments and returning R.
 */
package bocp.api;

import bocp.handler.ApiClient;
import bocp.model.R;

import feign.Headers;
import feign.Param;
import feign.RequestLine;

public interface CodeGenControllerApi extends ApiClient.Api {


  /**
   * generate
   * 
   * @param appId
   * @param moduleId
   * @return R
   */
  @RequestLine("GET /apps/{appId}/modules/{moduleId}/gen")
  @Headers({
    "Accept: */*",
  })
  R generateUsingGET2(@Param("appId") Long appId, @Param("moduleId") Long moduleId);


}
