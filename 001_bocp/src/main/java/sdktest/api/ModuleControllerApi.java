/*
 * Feign client that reads object model metadata over four GET requests: the list of all entity
 * classes, one model's details by id, and an entity class looked up by code or by numeric id.
 */
package sdktest.api;

import feign.Headers;
import feign.Param;
import feign.RequestLine;

import sdktest.handler.ApiClient;
import sdktest.model.ResponseBoItem;
import sdktest.model.ResponseListstring;
import sdktest.model.Responsestring;

/**
 * The two id lookups differ in path and type: /bos/{id}/entityClass takes a String id, while
 * /bos/entityClass/{id} takes a Long that Feign expands as its decimal text.
 */
public interface ModuleControllerApi extends ApiClient.Api {

  /**
   * getAllBoDetails
   * 
   * @return ResponseListstring
   */
  @RequestLine(value = "GET /bos/entityClasses")
  @Headers({
      "Accept: */*",
  })
  ResponseListstring getAllBoDetailsUsingGET();

  /**
   * getBoDetails
   * 
   * @param id 对象模型主键Id (required)
   * @return ResponseBoItem
   */
  @RequestLine(value = "GET /bos/{id}/entityClass")
  @Headers({
      "Accept: */*",
  })
  ResponseBoItem getBoDetailsUsingGET(@Param(value = "id") String id);

  /**
   * getEntityClassByCode
   * 
   * @param code 对象模型编码 (required)
   * @return Responsestring
   */
  @RequestLine(value = "GET /bos/entityClass/code/{code}")
  @Headers({
      "Accept: */*",
  })
  Responsestring getEntityClassByCodeUsingGET(@Param(value = "code") String code);

  /**
   * getEntityClassById
   * 
   * @param id 对象模型主键Id (required)
   * @return Responsestring
   */
  @RequestLine(value = "GET /bos/entityClass/{id}")
  @Headers({
      "Accept: */*",
  })
  Responsestring getEntityClassByIdUsingGET(@Param(value = "id") Long id);
}
