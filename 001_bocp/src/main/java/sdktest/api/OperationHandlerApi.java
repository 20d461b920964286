package sdktest.api;

import feign.Headers;
import feign.Param;
import feign.RequestLine;

import sdktest.handler.ApiClient;

public interface OperationHandlerApi extends ApiClient.Api {

  /**
   * handle
   * 
   * @param cache  (required)
   * @param object  (required)
   * @return Object
   */
  @RequestLine(value = "DELETE /caches/{cache}")
  @Headers({
      "Content-Type: application/json",
      "Accept: application/json",
  })
  Object handleUsingDELETE(@Param(value = "cache") String cache, Object object);

  /**
   * handle
   * 
   * @param object  (required)
   * @return Object
   */
  @RequestLine(value = "DELETE /caches")
  @Headers({
      "Content-Type: application/json",
      "Accept: */*",
  })
  Object handleUsingDELETE1(Object object);

  /**
   * handle
   * 
   * @param object  (required)
   * @return Object
   */
  @RequestLine(value = "DELETE /env")
  @Headers({
      "Content-Type: application/json",
      "Accept: application/json",
  })
  Object handleUsingDELETE2(Object object);

  /**
   * handle
   * 
   * @param object  (required)
   * @return Object
   */
  @RequestLine(value = "GET /archaius")
  @Headers({
      "Content-Type: application/json",
      "Accept: application/json",
  })
  Object handleUsingGET(Object object);

  /**
   * handle
   * 
   * @param object  (required)
   * @return Object
   */
  @RequestLine(value = "GET /beans")
  @Headers({
      "Content-Type: application/json",
      "Accept: application/json",
  })
  Object handleUsingGET1(Object object);

  /**
   * handle
   * 
   * @param object  (required)
   * @return Object
   */
  @RequestLine(value = "GET /health")
  @Headers({
      "Content-Type: application/json",
      "Accept: application/json",
  })
  Object handleUsingGET10(Object object);

  /**
   * handle
   * 
   * @param object  (required)
   * @return Object
   */
  @RequestLine(value = "GET /heapdump")
  @Headers({
      "Content-Type: application/json",
      "Accept: application/octet-stream",
  })
  Object handleUsingGET11(Object object);

  /**
   * handle
   * 
   * @param object  (required)
   * @return Object
   */
  @RequestLine(value = "GET /info")
  @Headers({
      "Content-Type: application/json",
      "Accept: application/json",
  })
  Object handleUsingGET12(Object object);

  /**
   * handle
   * 
   * @param name  (required)
   * @param object  (required)
   * @return Object
   */
  @RequestLine(value = "GET /loggers/{name}")
  @Headers({
      "Content-Type: application/json",
      "Accept: application/json",
  })
  Object handleUsingGET13(@Param(value = "name") String name, Object object);

  /**
   * handle
   * 
   * @param object  (required)
   * @return Object
   */
  @RequestLine(value = "GET /loggers")
  @Headers({
      "Content-Type: application/json",
      "Accept: application/json",
  })
  Object handleUsingGET14(Object object);

  /**
   * handle
   * 
   * @param object  (required)
   * @return Object
   */
  @RequestLine(value = "GET /mappings")
  @Headers({
      "Content-Type: application/json",
      "Accept: application/json",
  })
  Object handleUsingGET15(Object object);

  /**
   * handle
   * 
   * @param requiredMetricName  (required)
   * @param object  (required)
   * @return Object
   */
  @RequestLine(value = "GET /metrics/{requiredMetricName}")
  @Headers({
      "Content-Type: application/json",
      "Accept: application/json",
  })
  Object handleUsingGET16(@Param(value = "requiredMetricName") String requiredMetricName, Object object);

  /**
   * handle
   * 
   * @param object  (required)
   * @return Object
   */
  @RequestLine(value = "GET /metrics")
  @Headers({
      "Content-Type: application/json",
      "Accept: application/json",
  })
  Object handleUsingGET17(Object object);

  /**
   * handle
   * 
   * @param object  (required)
   * @return Object
   */
  @RequestLine(value = "GET /scheduledtasks")
  @Headers({
      "Content-Type: application/json",
      "Accept: application/json",
  })
  Object handleUsingGET18(Object object);

  /**
   * handle
   * 
   * @param object  (required)
   * @return Object
   */
  @RequestLine(value = "GET /threaddump")
  @Headers({
      "Content-Type: application/json",
      "Accept: application/json",
  })
  Object handleUsingGET19(Object object);

  /**
   * handle
   * 
   * @param cache  (required)
   * @param object  (required)
   * @return Object
   */
  @RequestLine(value = "GET /caches/{cache}")
  @Headers({
      "Content-Type: application/json",
      "Accept: application/json",
  })
  Object handleUsingGET2(@Param(value = "cache") String cache, Object object);

  /**
   * handle
   * 
   * @param object  (required)
   * @return Object
   */
  @RequestLine(value = "GET /caches")
  @Headers({
      "Content-Type: application/json",
      "Accept: application/json",
  })
  Object handleUsingGET3(Object object);

  /**
   * handle
   * 
   * @param object  (required)
   * @return Object
   */
  @RequestLine(value = "GET /conditions")
  @Headers({
      "Content-Type: application/json",
      "Accept: application/json",
  })
  Object handleUsingGET4(Object object);

  /**
   * handle
   * 
   * @param object  (required)
   * @return Object
   */
  @RequestLine(value = "GET /configprops")
  @Headers({
      "Content-Type: application/json",
      "Accept: application/json",
  })
  Object handleUsingGET5(Object object);

  /**
   * handle
   * 
   * @param toMatch  (required)
   * @param object  (required)
   * @return Object
   */
  @RequestLine(value = "GET /env/{toMatch}")
  @Headers({
      "Content-Type: application/json",
      "Accept: application/json",
  })
  Object handleUsingGET6(@Param(value = "toMatch") String toMatch, Object object);

  /**
   * handle
   * 
   * @param object  (required)
   * @return Object
   */
  @RequestLine(value = "GET /env")
  @Headers({
      "Content-Type: application/json",
      "Accept: application/json",
  })
  Object handleUsingGET7(Object object);

  /**
   * handle
   * 
   * @param object  (required)
   * @return Object
   */
  @RequestLine(value = "GET /features")
  @Headers({
      "Content-Type: application/json",
      "Accept: application/json",
  })
  Object handleUsingGET8(Object object);

  /**
   * handle
   * 
   * @param object  (required)
   * @return Object
   */
  @RequestLine(value = "GET /health/**")
  @Headers({
      "Content-Type: application/json",
      "Accept: application/json",
  })
  Object handleUsingGET9(Object object);

  /**
   * handle
   * 
   * @param object  (required)
   * @return Object
   */
  @RequestLine(value = "POST /env")
  @Headers({
      "Content-Type: application/vnd.spring-boot.actuator.v3+json",
      "Accept: application/json",
  })
  Object handleUsingPOST(Object object);

  /**
   * handle
   * 
   * @param name  (required)
   * @param object  (required)
   * @return Object
   */
  @RequestLine(value = "POST /loggers/{name}")
  @Headers({
      "Content-Type: application/vnd.spring-boot.actuator.v3+json",
      "Accept: */*",
  })
  Object handleUsingPOST1(@Param(value = "name") String name, Object object);

  /**
   * handle
   * 
   * @param object  (required)
   * @return Object
   */
  @RequestLine(value = "POST /refresh")
  @Headers({
      "Content-Type: application/json",
      "Accept: application/json",
  })
  Object handleUsingPOST2(Object object);
}
