package bocp.api;

import bocp.handler.ApiClient;
import bocp.handler.EncodingUtils;
import bocp.model.XfR;

import feign.Headers;
import feign.Param;
import feign.QueryMap;
import feign.RequestLine;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * OqsengineApiControllerApi
 *
 * @description REST API for OQS Engine
 */
public interface OqsengineApiControllerApi extends ApiClient.Api {

  /**
   * Query bos method with pagination
   * @description Query bos method with pagination
   * @param moduleId Module ID (required)
   * @param boCode BO code (optional)
   * @param boName BO name (optional)
   * @param boType BO type (optional)
   * @param current  (optional)
   * @param moduleId2 Module ID (optional)
   * @param moduleVersion Module version (optional)
   * @param orders0Asc  (optional)
   * @param orders0Column  (optional)
   * @param records  (optional)
   * @param rows  (optional)
   * @param searchCount  (optional)
   * @param size  (optional)
   * @param summaryTotal  (optional)
   * @param tenantCode Tenant code (optional)
   * @param tenantId Tenant ID (optional)
   * @param total  (optional)
   * @return XfR
   */
  @RequestLine("GET /oqsengine/modules/{moduleId}/bos?boCode={boCode}&boName={boName}&boType={boType}&current={current}&moduleId={moduleId2}&moduleVersion={moduleVersion}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&records={records}&rows={rows}&searchCount={searchCount}&size={size}&summary.total={summaryTotal}&tenantCode={tenantCode}&tenantId={tenantId}&total={total}")
  @Headers({
      "Accept: */*",
  })
  XfR queryBosUsingGET1(@Param("moduleId") Long moduleId, @Param("boCode") String boCode, @Param("boName") String boName, @Param("boType") String boType, @Param("current") Long current, @Param("moduleId2") Long moduleId2, @Param("moduleVersion") String moduleVersion, @Param("orders0Asc") Boolean orders0Asc, @Param("orders0Column") String orders0Column, @Param("records") List<Object> records, @Param("rows") List<Object> rows, @Param("searchCount") Boolean searchCount, @Param("size") Long size, @Param("summaryTotal") Long summaryTotal, @Param("tenantCode") String tenantCode, @Param("tenantId") Long tenantId, @Param("total") Long total);
  /**
   * Query bos method with pagination
   * Note, this is equivalent to the other <code>queryBosUsingGET1</code> method,
   * but with the query parameters collected into a single Map parameter. This
   * is convenient for services with optional query parameters, especially when
   * used with the {@link QueryBosUsingGET1QueryParams} class that allows for
   * building up this map in a fluent style.
   * @param moduleId Module ID (required)
   * @param queryParams Map of query parameters as name-value pairs
   * @return XfR
   */
  @RequestLine("GET /oqsengine/modules/{moduleId}/bos?boCode={boCode}&boName={boName}&boType={boType}&current={current}&moduleId={moduleId2}&moduleVersion={moduleVersion}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&records={records}&rows={rows}&searchCount={searchCount}&size={size}&summary.total={summaryTotal}&tenantCode={tenantCode}&tenantId={tenantId}&total={total}")
  @Headers({
      "Accept: */*",
  })
  XfR queryBosUsingGET1(@Param("moduleId") Long moduleId, @QueryMap(encoded=true) Map<String, Object> queryParams);



  /**
   * Fluent builder for the map taken by queryBosUsingGET1(Long, Map). It holds only query
   * parameters. The module ID for the path is the separate first argument of that method and is
   * never read from this map. Values are stored pre-encoded because the map is declared
   * encoded=true. A repeated call overwrites the earlier value.
   */
  @SuppressWarnings("unused")
  class QueryBosUsingGET1QueryParams extends HashMap<String, Object> {
    public QueryBosUsingGET1QueryParams boCode(final String value) {
      put("boCode", EncodingUtils.encode(value));
      return this;
    }
    public QueryBosUsingGET1QueryParams boName(final String value) {
      put("boName", EncodingUtils.encode(value));
      return this;
    }
    public QueryBosUsingGET1QueryParams boType(final String value) {
      put("boType", EncodingUtils.encode(value));
      return this;
    }
    public QueryBosUsingGET1QueryParams current(final Long value) {
      put("current", EncodingUtils.encode(value));
      return this;
    }
    /**
     * This setter writes the key "moduleId", which is the query parameter of that name, not the
     * path variable. On the wire both are called moduleId, but they are passed separately, and
     * nothing here makes them equal.
     */
    public QueryBosUsingGET1QueryParams moduleId2(final Long value) {
      put("moduleId", EncodingUtils.encode(value));
      return this;
    }
    public QueryBosUsingGET1QueryParams moduleVersion(final String value) {
      put("moduleVersion", EncodingUtils.encode(value));
      return this;
    }
    public QueryBosUsingGET1QueryParams orders0Asc(final Boolean value) {
      // The key is the wire name "orders[0].asc", so only the first sort entry can be set.
      put("orders[0].asc", EncodingUtils.encode(value));
      return this;
    }
    public QueryBosUsingGET1QueryParams orders0Column(final String value) {
      put("orders[0].column", EncodingUtils.encode(value));
      return this;
    }
    public QueryBosUsingGET1QueryParams records(final List<Object> value) {
      // Lists use encodeCollection with the "multi" format instead of encode.
      put("records", EncodingUtils.encodeCollection(value, "multi"));
      return this;
    }
    public QueryBosUsingGET1QueryParams rows(final List<Object> value) {
      put("rows", EncodingUtils.encodeCollection(value, "multi"));
      return this;
    }
    public QueryBosUsingGET1QueryParams searchCount(final Boolean value) {
      put("searchCount", EncodingUtils.encode(value));
      return this;
    }
    public QueryBosUsingGET1QueryParams size(final Long value) {
      put("size", EncodingUtils.encode(value));
      return this;
    }
    public QueryBosUsingGET1QueryParams summaryTotal(final Long value) {
      // The key is the dotted wire name "summary.total", matching the request line rather than the
      // Java name.
      put("summary.total", EncodingUtils.encode(value));
      return this;
    }
    public QueryBosUsingGET1QueryParams tenantCode(final String value) {
      put("tenantCode", EncodingUtils.encode(value));
      return this;
    }
    public QueryBosUsingGET1QueryParams tenantId(final Long value) {
      put("tenantId", EncodingUtils.encode(value));
      return this;
    }
    public QueryBosUsingGET1QueryParams total(final Long value) {
      put("total", EncodingUtils.encode(value));
      return this;
    }
  }
}
