package bocp.api;

import bocp.handler.ApiClient;
import bocp.handler.EncodingUtils;
import bocp.model.AppEnvCond;
import bocp.model.XfR;

import feign.Headers;
import feign.Param;
import feign.QueryMap;
import feign.RequestLine;

import java.util.HashMap;
import java.util.Map;

/**
 * OuterServicesApiControllerApi
 *
 * @description REST API for Outer-Services
 */
public interface OuterServicesApiControllerApi extends ApiClient.Api {

  /**
   * Get the full layer structure for an API
   * @description Get the full layer structure for an API
   * @param key API ID (required)
   * @param version Version (required)
   * @return XfR
   */
  @RequestLine("GET /api-objects/full-layer/{key}/{version}")
  @Headers({
      "Accept: */*",
  })
  XfR getApiBodyUsingGET(@Param("key") Long key, @Param("version") String version);



  /**
   * Get the env list of application
   * @description Get the env list of application
   * @param appEnvCond AppEnvCond (optional)
   * @return XfR
   */
  @RequestLine("POST /api-mgt/appenvs")
  @Headers({
      "Content-Type: application/json",
      "Accept: */*",
  })
  XfR getAppEnvsUsingPOST(AppEnvCond appEnvCond);



  /**
   * Find structure information by boid
   * @description Find structure information by boid
   * @param key BO ID (required)
   * @param version Version (required)
   * @return XfR
   */
  @RequestLine("GET /rule-svc/bos/{key}/{version}")
  @Headers({
      "Accept: */*",
  })
  XfR getBoDetailUsingGET(@Param("key") Long key, @Param("version") String version);



  /**
   * Find the out lines of layers which use object
   * @description Find the out lines of layers which use object
   * @param applicationId Object ID (required)
   * @param metaName Group field name (optional)
   * @return XfR
   */
  @RequestLine("GET /api-objects/out-lines/{applicationId}?metaName={metaName}")
  @Headers({
      "Accept: */*",
  })
  XfR queryObjectOutLinesUsingGET(@Param("applicationId") Long applicationId, @Param("metaName") String metaName);
  /**
   * Find the out lines of layers which use object
   * Note, this is equivalent to the other <code>queryObjectOutLinesUsingGET</code> method,
   * but with the query parameters collected into a single Map parameter. This
   * is convenient for services with optional query parameters, especially when
   * used with the {@link QueryObjectOutLinesUsingGETQueryParams} class that allows for
   * building up this map in a fluent style.
   * @param applicationId Object ID (required)
   * @param queryParams Map of query parameters as name-value pairs
   * @return XfR
   */
  @RequestLine("GET /api-objects/out-lines/{applicationId}?metaName={metaName}")
  @Headers({
      "Accept: */*",
  })
  XfR queryObjectOutLinesUsingGET(@Param("applicationId") Long applicationId, @QueryMap(encoded=true) Map<String, Object> queryParams);



  /**
   * Find the versioned business objects of application
   * @description Find the versioned business objects of application
   * @param applicationId Application ID (required)
   * @param metaName BO name (optional)
   * @return XfR
   */
  @RequestLine("GET /rule-svc/apps/{applicationId}/versioned-bos?metaName={metaName}")
  @Headers({
      "Accept: */*",
  })
  XfR queryVersionedBosUsingGET(@Param("applicationId") Long applicationId, @Param("metaName") String metaName);
  /**
   * Find the versioned business objects of application
   * Note, this is equivalent to the other <code>queryVersionedBosUsingGET</code> method,
   * but with the query parameters collected into a single Map parameter. This
   * is convenient for services with optional query parameters, especially when
   * used with the {@link QueryVersionedBosUsingGETQueryParams} class that allows for
   * building up this map in a fluent style.
   * @param applicationId Application ID (required)
   * @param queryParams Map of query parameters as name-value pairs
   * @return XfR
   */
  @RequestLine("GET /rule-svc/apps/{applicationId}/versioned-bos?metaName={metaName}")
  @Headers({
      "Accept: */*",
  })
  XfR queryVersionedBosUsingGET(@Param("applicationId") Long applicationId, @QueryMap(encoded=true) Map<String, Object> queryParams);



  /**
   * Fluent builder for the map taken by queryObjectOutLinesUsingGET(Long, Map). Its only query
   * parameter is metaName. The application ID goes into the path as the separate first argument.
   * The value is stored pre-encoded because the map is declared encoded=true, so Feign does not
   * encode it again.
   */
  @SuppressWarnings("unused")
  class QueryObjectOutLinesUsingGETQueryParams extends HashMap<String, Object> {
    public QueryObjectOutLinesUsingGETQueryParams metaName(final String value) {
      // The key must stay "metaName" to match the query name in the request line.
      put("metaName", EncodingUtils.encode(value));
      return this;
    }
  }

  /**
   * Fluent builder for the map taken by queryVersionedBosUsingGET(Long, Map). Like the out-lines
   * builder, it carries only metaName. The application ID goes into the path as the method's first
   * argument.
   */
  @SuppressWarnings("unused")
  class QueryVersionedBosUsingGETQueryParams extends HashMap<String, Object> {
    public QueryVersionedBosUsingGETQueryParams metaName(final String value) {
      // The value is encoded here because Feign adds encoded=true map values to the URL unchanged.
      put("metaName", EncodingUtils.encode(value));
      return this;
    }
  }
}
