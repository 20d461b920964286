package bocp.api;

import bocp.handler.ApiClient;
import bocp.handler.EncodingUtils;
import bocp.model.ConditionQueryRequest;
import bocp.model.ModuleDomain;
import bocp.model.XfR;

import feign.Headers;
import feign.Param;
import feign.QueryMap;
import feign.RequestLine;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 模块域表
 */
public interface ModuleDomainControllerApi extends ApiClient.Api {


  /**
   * id查找
   *
   * @param id id (required)
   */
  @RequestLine("GET /moduledomains/{id}")
  @Headers({
    "Accept: */*",
  })
  XfR getByIdUsingGET26(@Param("id") Long id);

  /**
   * 查询
   */
  @RequestLine("GET /moduledomains?current={current}&domainId={domainId}&id={id}&moduleId={moduleId}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&records={records}&rows={rows}&searchCount={searchCount}&size={size}&summary.total={summaryTotal}&total={total}")
  @Headers({
    "Accept: */*",
  })
  XfR getModuleDomainsUsingGET(
    @Param("current") Long current,
    @Param("domainId") Long domainId,
    @Param("id") Long id,
    @Param("moduleId") Long moduleId,
    @Param("orders0Asc") Boolean orders0Asc,
    @Param("orders0Column") String orders0Column,
    @Param("records") List<Object> records,
    @Param("rows") List<Object> rows,
    @Param("searchCount") Boolean searchCount,
    @Param("size") Long size,
    @Param("summaryTotal") Long summaryTotal,
    @Param("total") Long total);

  /**
   * 查询
   *
   * Note, this is equivalent to the other <code>getModuleDomainsUsingGET</code> method,
   * but with the query parameters collected into a single Map parameter. This
   * is convenient for services with optional query parameters, especially when
   * used with the {@link GetModuleDomainsUsingGETQueryParams} class that allows for
   * building up this map in a fluent style.
   *
   * @param queryParams Map of query parameters as name-value pairs
   *
   * The following elements may be specified in the query map:
   *
   * <ul>
   * <li>current</li>
   * <li>domainId</li>
   * <li>id</li>
   * <li>moduleId</li>
   * <li>orders[0].asc</li>
   * <li>orders[0].column</li>
   * <li>records</li>
   * <li>rows</li>
   * <li>searchCount</li>
   * <li>size</li>
   * <li>summary.total</li>
   * <li>total</li>
   * </ul>
   */
  @RequestLine("GET /moduledomains?current={current}&domainId={domainId}&id={id}&moduleId={moduleId}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&records={records}&rows={rows}&searchCount={searchCount}&size={size}&summary.total={summaryTotal}&total={total}")
  @Headers({
    "Accept: */*",
  })
  XfR getModuleDomainsUsingGET(@QueryMap(encoded=true) Map<String, Object> queryParams);

  /**
   * 更新
   *
   * @param id id (required)
   * @param moduleDomain moduleDomain (required)
   */
  @RequestLine("PATCH /moduledomains/{id}")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR patchUpdateUsingPATCH26(@Param("id") Long id, ModuleDomain moduleDomain);

  /**
   * 更新
   *
   * @param id id (required)
   * @param moduleDomain moduleDomain (required)
   */
  @RequestLine("PUT /moduledomains/{id}")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR putUpdateUsingPUT26(@Param("id") Long id, ModuleDomain moduleDomain);

  /**
   * querys
   *
   * @param conditionQueryRequest conditionQueryRequest (required)
   */
  @RequestLine("POST /moduledomains/query")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR querysUsingPOST21(ConditionQueryRequest conditionQueryRequest);

  /**
   * 删除
   *
   * @param id id (required)
   */
  @RequestLine("DELETE /moduledomains/{id}")
  @Headers({
    "Accept: */*",
  })
  XfR removeByIdUsingDELETE26(@Param("id") Long id);

  /**
   * 保存
   *
   * @param moduleDomain moduleDomain (required)
   */
  @RequestLine("POST /moduledomains")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR saveUsingPOST26(ModuleDomain moduleDomain);



  /**
   * Fluent builder for the map form of getModuleDomainsUsingGET. Each setter returns this for
   * chaining. A later call for the same name overwrites the earlier value, and unset names are
   * absent from the map.
   */
  @SuppressWarnings("serial")
  class GetModuleDomainsUsingGETQueryParams extends HashMap<String, Object> {
    public GetModuleDomainsUsingGETQueryParams current(final Long value) {
      // Values are encoded as they are put into the map, because the map parameter is declared
      // @QueryMap(encoded=true) and Feign passes the values through unchanged.
      put("current", EncodingUtils.encode(value));
      return this;
    }

    public GetModuleDomainsUsingGETQueryParams domainId(final Long value) {
      put("domainId", EncodingUtils.encode(value));
      return this;
    }

    public GetModuleDomainsUsingGETQueryParams id(final Long value) {
      put("id", EncodingUtils.encode(value));
      return this;
    }

    public GetModuleDomainsUsingGETQueryParams moduleId(final Long value) {
      put("moduleId", EncodingUtils.encode(value));
      return this;
    }

    /**
     * "orders[0].asc" mirrors the bracketed name in the request line. Only sort entry 0 is
     * reachable through these setters.
     */
    public GetModuleDomainsUsingGETQueryParams orders0Asc(final Boolean value) {
      put("orders[0].asc", EncodingUtils.encode(value));
      return this;
    }

    /**
     * Sent as its own key alongside orders[0].asc, both under index 0.
     */
    public GetModuleDomainsUsingGETQueryParams orders0Column(final String value) {
      put("orders[0].column", EncodingUtils.encode(value));
      return this;
    }

    /**
     * Lists use encodeCollection with the "multi" format, not encode, so they are handled as a
     * collection.
     */
    public GetModuleDomainsUsingGETQueryParams records(final List<Object> value) {
      put("records", EncodingUtils.encodeCollection(value, "multi"));
      return this;
    }

    public GetModuleDomainsUsingGETQueryParams rows(final List<Object> value) {
      put("rows", EncodingUtils.encodeCollection(value, "multi"));
      return this;
    }

    public GetModuleDomainsUsingGETQueryParams searchCount(final Boolean value) {
      put("searchCount", EncodingUtils.encode(value));
      return this;
    }

    public GetModuleDomainsUsingGETQueryParams size(final Long value) {
      put("size", EncodingUtils.encode(value));
      return this;
    }

    /**
     * The key is "summary.total" with the dot, as in the request line. summaryTotal is the Java
     * name only.
     */
    public GetModuleDomainsUsingGETQueryParams summaryTotal(final Long value) {
      put("summary.total", EncodingUtils.encode(value));
      return this;
    }

    public GetModuleDomainsUsingGETQueryParams total(final Long value) {
      put("total", EncodingUtils.encode(value));
      return this;
    }
  }
}
