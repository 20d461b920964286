/*
 * Feign client with two GET calls that take no arguments, /connection/dict and /connection/meta.
 * Each decodes its response into the bocp.model type CompletableFutureobject and sends no body or
 * query parameters.
 */
package bocp.api;

import bocp.handler.ApiClient;
import bocp.model.CompletableFutureobject;

import feign.Headers;
import feign.RequestLine;

public interface ConnectionControllerApi extends ApiClient.Api {


  /**
   * currentDictMapping
   * 
   * @return CompletableFutureobject
   */
  @RequestLine("GET /connection/dict")
  @Headers({
    "Accept: */*",
  })
  CompletableFutureobject currentDictMappingUsingGET();


  /**
   * currentMetaMapping
   * 
   * @return CompletableFutureobject
   */
  @RequestLine("GET /connection/meta")
  @Headers({
    "Accept: */*",
  })
  CompletableFutureobject currentMetaMappingUsingGET();


}
