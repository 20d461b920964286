package sdktest.api;

import feign.Headers;
import feign.RequestLine;

import java.util.Map;

import sdktest.handler.ApiClient;

public interface BasicErrorControllerApi extends ApiClient.Api {

  /**
   * error
   * 
   * @return Map&lt;String, Object&gt;
   */
  @RequestLine(value = "DELETE /error")
  @Headers({
      "Accept: */*",
  })
  Map<String, Object> errorUsingDELETE();

  /**
   * error
   * 
   * @return Map&lt;String, Object&gt;
   */
  @RequestLine(value = "GET /error")
  @Headers({
      "Accept: */*",
  })
  Map<String, Object> errorUsingGET();

  /**
   * error
   * 
   * @return Map&lt;String, Object&gt;
   */
  @RequestLine(value = "HEAD /error")
  @Headers({
      "Accept: */*",
  })
  Map<String, Object> errorUsingHEAD();

  /**
   * error
   * 
   * @return Map&lt;String, Object&gt;
   */
  @RequestLine(value = "OPTIONS /error")
  @Headers({
      "Accept: */*",
  })
  Map<String, Object> errorUsingOPTIONS();

  /**
   * error
   * 
   * @return Map&lt;String, Object&gt;
   */
  @RequestLine(value = "PATCH /error")
  @Headers({
      "Accept: */*",
  })
  Map<String, Object> errorUsingPATCH();

  /**
   * error
   * 
   * @return Map&lt;String, Object&gt;
   */
  @RequestLine(value = "POST /error")
  @Headers({
      "Accept: */*",
  })
  Map<String, Object> errorUsingPOST();

  /**
   * error
   * 
   * @return Map&lt;String, Object&gt;
   */
  @RequestLine(value = "PUT /error")
  @Headers({
      "Accept: */*",
  })
  Map<String, Object> errorUsingPUT();
}
