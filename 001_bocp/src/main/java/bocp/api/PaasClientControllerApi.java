package bocp.api;

import bocp.handler.ApiClient;
import bocp.handler.EncodingUtils;
import bocp.model.ConditionQueryRequest;
import bocp.model.PaasClient;
import bocp.model.XfR;

import feign.Headers;
import feign.Param;
import feign.QueryMap;
import feign.RequestLine;

import java.time.OffsetDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * PaasClientControllerApi
 *
 * @description REST API for PaasClient
 */
public interface PaasClientControllerApi extends ApiClient.Api {

  /**
   * Get PaasClient by id
   * @description Get PaasClient by id
   * @param id id (required)
   * @return XfR
   */
  @RequestLine("GET /paasclients/{id}")
  @Headers({
      "Accept: */*",
  })
  XfR getByIdUsingGET30(@Param("id") Long id);



  /**
   * Query method with pagination
   * @description Query method with pagination
   * @param authUrl  (optional)
   * @param clientId  (optional)
   * @param clientSecret  (optional)
   * @param createTime  (optional)
   * @param createUser  (optional)
   * @param current  (optional)
   * @param id  (optional)
   * @param orders0Asc  (optional)
   * @param orders0Column  (optional)
   * @param organizationId  (optional)
   * @param records  (optional)
   * @param redirectUri  (optional)
   * @param rows  (optional)
   * @param scope  (optional)
   * @param searchCount  (optional)
   * @param size  (optional)
   * @param summaryTotal  (optional)
   * @param total  (optional)
   * @param updateTime  (optional)
   * @param updateUser  (optional)
   * @return XfR
   */
  @RequestLine("GET /paasclients?authUrl={authUrl}&clientId={clientId}&clientSecret={clientSecret}&createTime={createTime}&createUser={createUser}&current={current}&id={id}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&organizationId={organizationId}&records={records}&redirectUri={redirectUri}&rows={rows}&scope={scope}&searchCount={searchCount}&size={size}&summary.total={summaryTotal}&total={total}&updateTime={updateTime}&updateUser={updateUser}")
  @Headers({
      "Accept: */*",
  })
  XfR getPaasClientsUsingGET(@Param("authUrl") String authUrl, @Param("clientId") String clientId, @Param("clientSecret") String clientSecret, @Param("createTime") OffsetDateTime createTime, @Param("createUser") String createUser, @Param("current") Long current, @Param("id") Long id, @Param("orders0Asc") Boolean orders0Asc, @Param("orders0Column") String orders0Column, @Param("organizationId") Long organizationId, @Param("records") List<Object> records, @Param("redirectUri") String redirectUri, @Param("rows") List<Object> rows, @Param("scope") String scope, @Param("searchCount") Boolean searchCount, @Param("size") Long size, @Param("summaryTotal") Long summaryTotal, @Param("total") Long total, @Param("updateTime") OffsetDateTime updateTime, @Param("updateUser") String updateUser);
  /**
   * Query method with pagination
   * Note, this is equivalent to the other <code>getPaasClientsUsingGET</code> method,
   * but with the query parameters collected into a single Map parameter. This
   * is convenient for services with optional query parameters, especially when
   * used with the {@link GetPaasClientsUsingGETQueryParams} class that allows for
   * building up this map in a fluent style.
   * @param queryParams Map of query parameters as name-value pairs
   * @return XfR
   */
  @RequestLine("GET /paasclients?authUrl={authUrl}&clientId={clientId}&clientSecret={clientSecret}&createTime={createTime}&createUser={createUser}&current={current}&id={id}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&organizationId={organizationId}&records={records}&redirectUri={redirectUri}&rows={rows}&scope={scope}&searchCount={searchCount}&size={size}&summary.total={summaryTotal}&total={total}&updateTime={updateTime}&updateUser={updateUser}")
  @Headers({
      "Accept: */*",
  })
  XfR getPaasClientsUsingGET(@QueryMap(encoded=true) Map<String, Object> queryParams);

  /**
   * Update PaasClient
   * @description Update PaasClient
   * @param id id (required)
   * @param paasClient Update entity (optional)
   * @return XfR
   */
  @RequestLine("PATCH /paasclients/{id}")
  @Headers({
      "Content-Type: application/json",
      "Accept: */*",
  })
  XfR patchUpdateUsingPATCH30(@Param("id") Long id, PaasClient paasClient);



  /**
   * Update PaasClient
   * @description Update PaasClient
   * @param id id (required)
   * @param paasClient Update entity (optional)
   * @return XfR
   */
  @RequestLine("PUT /paasclients/{id}")
  @Headers({
      "Content-Type: application/json",
      "Accept: */*",
  })
  XfR putUpdateUsingPUT30(@Param("id") Long id, PaasClient paasClient);



  /**
   * Query method
   * @description Query method
   * @param conditionQueryRequest ConditionQueryRequest (optional)
   * @return XfR
   */
  @RequestLine("POST /paasclients/query")
  @Headers({
      "Content-Type: application/json",
      "Accept: */*",
  })
  XfR querysUsingPOST25(ConditionQueryRequest conditionQueryRequest);



  /**
   * Remove PaasClient
   * @description Remove PaasClient
   * @param id id (required)
   * @return XfR
   */
  @RequestLine("DELETE /paasclients/{id}")
  @Headers({
      "Accept: */*",
  })
  XfR removeByIdUsingDELETE30(@Param("id") Long id);



  /**
   * Add PaasClient
   * @description Add PaasClient
   * @param paasClient  (optional)
   * @return XfR
   */
  @RequestLine("POST /paasclients")
  @Headers({
      "Content-Type: application/json",
      "Accept: */*",
  })
  XfR saveUsingPOST30(PaasClient paasClient);



  /**
   * Fluent builder for the map taken by getPaasClientsUsingGET(Map). The map is declared
   * encoded=true, so Feign does not encode its values. Every setter therefore stores the result of
   * EncodingUtils, not the raw argument. Each setter returns this for chaining. Each one is a
   * single HashMap put under a fixed key, so the last call for a field wins.
   */
  @SuppressWarnings("unused")
  class GetPaasClientsUsingGETQueryParams extends HashMap<String, Object> {
    public GetPaasClientsUsingGETQueryParams authUrl(final String value) {
      put("authUrl", EncodingUtils.encode(value));
      return this;
    }
    public GetPaasClientsUsingGETQueryParams clientId(final String value) {
      put("clientId", EncodingUtils.encode(value));
      return this;
    }
    public GetPaasClientsUsingGETQueryParams clientSecret(final String value) {
      put("clientSecret", EncodingUtils.encode(value));
      return this;
    }
    public GetPaasClientsUsingGETQueryParams createTime(final OffsetDateTime value) {
      // The time is stored in its EncodingUtils form, like every other value here.
      put("createTime", EncodingUtils.encode(value));
      return this;
    }
    public GetPaasClientsUsingGETQueryParams createUser(final String value) {
      put("createUser", EncodingUtils.encode(value));
      return this;
    }
    public GetPaasClientsUsingGETQueryParams current(final Long value) {
      put("current", EncodingUtils.encode(value));
      return this;
    }
    public GetPaasClientsUsingGETQueryParams id(final Long value) {
      put("id", EncodingUtils.encode(value));
      return this;
    }
    public GetPaasClientsUsingGETQueryParams orders0Asc(final Boolean value) {
      // The key is the wire name "orders[0].asc" from the request line, not orders0Asc. Only the
      // first sort entry can be set.
      put("orders[0].asc", EncodingUtils.encode(value));
      return this;
    }
    public GetPaasClientsUsingGETQueryParams orders0Column(final String value) {
      // Keyed "orders[0].column" to match the request line. It pairs with orders0Asc.
      put("orders[0].column", EncodingUtils.encode(value));
      return this;
    }
    public GetPaasClientsUsingGETQueryParams organizationId(final Long value) {
      put("organizationId", EncodingUtils.encode(value));
      return this;
    }
    public GetPaasClientsUsingGETQueryParams records(final List<Object> value) {
      // Lists use encodeCollection with the "multi" collection format rather than encode, so they
      // are not sent as a single scalar.
      put("records", EncodingUtils.encodeCollection(value, "multi"));
      return this;
    }
    /**
     * A URI value lands in the query string exactly as EncodingUtils returns it, with no second
     * encoding by Feign.
     */
    public GetPaasClientsUsingGETQueryParams redirectUri(final String value) {
      put("redirectUri", EncodingUtils.encode(value));
      return this;
    }
    public GetPaasClientsUsingGETQueryParams rows(final List<Object> value) {
      // Uses the same "multi" collection encoding as records.
      put("rows", EncodingUtils.encodeCollection(value, "multi"));
      return this;
    }
    public GetPaasClientsUsingGETQueryParams scope(final String value) {
      put("scope", EncodingUtils.encode(value));
      return this;
    }
    public GetPaasClientsUsingGETQueryParams searchCount(final Boolean value) {
      put("searchCount", EncodingUtils.encode(value));
      return this;
    }
    public GetPaasClientsUsingGETQueryParams size(final Long value) {
      put("size", EncodingUtils.encode(value));
      return this;
    }
    public GetPaasClientsUsingGETQueryParams summaryTotal(final Long value) {
      // The key is the dotted wire name "summary.total", not summaryTotal. It must match the
      // request line to fill that slot.
      put("summary.total", EncodingUtils.encode(value));
      return this;
    }
    public GetPaasClientsUsingGETQueryParams total(final Long value) {
      put("total", EncodingUtils.encode(value));
      return this;
    }
    public GetPaasClientsUsingGETQueryParams updateTime(final OffsetDateTime value) {
      put("updateTime", EncodingUtils.encode(value));
      return this;
    }
    public GetPaasClientsUsingGETQueryParams updateUser(final String value) {
      put("updateUser", EncodingUtils.encode(value));
      return this;
    }
  }
}
