package sdktest.api;

import feign.Headers;
import feign.RequestLine;

import sdktest.handler.ApiClient;

/**
 * Both calls take no arguments and return an untyped Object that the caller must inspect itself.
 */
public interface ConfigControllerApi extends ApiClient.Api {

  /**
   * getChangelist
   * 
   * @return Object
   */
  @RequestLine(value = "GET /changelist")
  @Headers({
      "Accept: */*",
  })
  Object getChangelistUsingGET();

  /**
   * getHistory
   * 
   * @return Object
   */
  @RequestLine(value = "GET /history")
  @Headers({
      "Accept: */*",
  })
  Object getHistoryUsingGET();
}
