package bocp.api;

import bocp.handler.ApiClient;
import bocp.handler.EncodingUtils;
import bocp.model.ConditionQueryRequest;
import bocp.model.ModuleBo;
import bocp.model.XfR;

import feign.Headers;
import feign.Param;
import feign.QueryMap;
import feign.RequestLine;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 模块BO关联
 */
public interface ModuleBoControllerApi extends ApiClient.Api {


  /**
   * id查找
   *
   * @param id id (required)
   */
  @RequestLine("GET /modulebos/{id}")
  @Headers({
    "Accept: */*",
  })
  XfR getByIdUsingGET25(@Param("id") Long id);

  /**
   * 查询
   */
  @RequestLine("GET /modulebos?boId={boId}&current={current}&deleteFlag={deleteFlag}&fromBoId={fromBoId}&id={id}&moduleId={moduleId}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&records={records}&rows={rows}&searchCount={searchCount}&size={size}&summary.total={summaryTotal}&total={total}&userType={userType}")
  @Headers({
    "Accept: */*",
  })
  XfR getModuleBosUsingGET(
    @Param("boId") Long boId,
    @Param("current") Long current,
    @Param("deleteFlag") String deleteFlag,
    @Param("fromBoId") Long fromBoId,
    @Param("id") Long id,
    @Param("moduleId") Long moduleId,
    @Param("orders0Asc") Boolean orders0Asc,
    @Param("orders0Column") String orders0Column,
    @Param("records") List<Object> records,
    @Param("rows") List<Object> rows,
    @Param("searchCount") Boolean searchCount,
    @Param("size") Long size,
    @Param("summaryTotal") Long summaryTotal,
    @Param("total") Long total,
    @Param("userType") String userType);

  /**
   * 查询
   *
   * Note, this is equivalent to the other <code>getModuleBosUsingGET</code> method,
   * but with the query parameters collected into a single Map parameter. This
   * is convenient for services with optional query parameters, especially when
   * used with the {@link GetModuleBosUsingGETQueryParams} class that allows for
   * building up this map in a fluent style.
   *
   * @param queryParams Map of query parameters as name-value pairs
   *
   * The following elements may be specified in the query map:
   *
   * <ul>
   * <li>boId</li>
   * <li>current</li>
   * <li>deleteFlag</li>
   * <li>fromBoId</li>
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
   * <li>userType</li>
   * </ul>
   */
  @RequestLine("GET /modulebos?boId={boId}&current={current}&deleteFlag={deleteFlag}&fromBoId={fromBoId}&id={id}&moduleId={moduleId}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&records={records}&rows={rows}&searchCount={searchCount}&size={size}&summary.total={summaryTotal}&total={total}&userType={userType}")
  @Headers({
    "Accept: */*",
  })
  XfR getModuleBosUsingGET(@QueryMap(encoded=true) Map<String, Object> queryParams);

  /**
   * 更新
   *
   * @param id id (required)
   * @param moduleBo moduleBo (required)
   */
  @RequestLine("PATCH /modulebos/{id}")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR patchUpdateUsingPATCH25(@Param("id") Long id, ModuleBo moduleBo);

  /**
   * 更新
   *
   * @param id id (required)
   * @param moduleBo moduleBo (required)
   */
  @RequestLine("PUT /modulebos/{id}")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR putUpdateUsingPUT25(@Param("id") Long id, ModuleBo moduleBo);

  /**
   * querys
   *
   * @param conditionQueryRequest conditionQueryRequest (required)
   */
  @RequestLine("POST /modulebos/query")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR querysUsingPOST20(ConditionQueryRequest conditionQueryRequest);

  /**
   * 删除
   *
   * @param id id (required)
   */
  @RequestLine("DELETE /modulebos/{id}")
  @Headers({
    "Accept: */*",
  })
  XfR removeByIdUsingDELETE25(@Param("id") Long id);

  /**
   * 保存
   *
   * @param moduleBo moduleBo (required)
   */
  @RequestLine("POST /modulebos")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR saveUsingPOST25(ModuleBo moduleBo);



  /**
   * Fluent builder for the map form of getModuleBosUsingGET. Each setter returns this so calls can
   * be chained. Only names that were set appear in the map, and setting a name again replaces its
   * value. The map keeps no insertion order.
   */
  @SuppressWarnings("serial")
  class GetModuleBosUsingGETQueryParams extends HashMap<String, Object> {
    public GetModuleBosUsingGETQueryParams boId(final Long value) {
      // Long ids go through the same encode call as the strings. With @QueryMap(encoded=true),
      // Feign sends the stored value as given.
      put("boId", EncodingUtils.encode(value));
      return this;
    }

    public GetModuleBosUsingGETQueryParams current(final Long value) {
      put("current", EncodingUtils.encode(value));
      return this;
    }

    public GetModuleBosUsingGETQueryParams deleteFlag(final String value) {
      put("deleteFlag", EncodingUtils.encode(value));
      return this;
    }

    public GetModuleBosUsingGETQueryParams fromBoId(final Long value) {
      put("fromBoId", EncodingUtils.encode(value));
      return this;
    }

    public GetModuleBosUsingGETQueryParams id(final Long value) {
      put("id", EncodingUtils.encode(value));
      return this;
    }

    public GetModuleBosUsingGETQueryParams moduleId(final Long value) {
      put("moduleId", EncodingUtils.encode(value));
      return this;
    }

    /**
     * The key must stay "orders[0].asc" to match the request line. This class offers no way to set
     * a sort entry past index 0.
     */
    public GetModuleBosUsingGETQueryParams orders0Asc(final Boolean value) {
      put("orders[0].asc", EncodingUtils.encode(value));
      return this;
    }

    /**
     * Goes with orders0Asc. Column and direction are separate keys that share index 0.
     */
    public GetModuleBosUsingGETQueryParams orders0Column(final String value) {
      put("orders[0].column", EncodingUtils.encode(value));
      return this;
    }

    /**
     * List values are encoded with encodeCollection and the "multi" format, rather than encode, so
     * they are handled as a collection.
     */
    public GetModuleBosUsingGETQueryParams records(final List<Object> value) {
      put("records", EncodingUtils.encodeCollection(value, "multi"));
      return this;
    }

    public GetModuleBosUsingGETQueryParams rows(final List<Object> value) {
      put("rows", EncodingUtils.encodeCollection(value, "multi"));
      return this;
    }

    public GetModuleBosUsingGETQueryParams searchCount(final Boolean value) {
      put("searchCount", EncodingUtils.encode(value));
      return this;
    }

    public GetModuleBosUsingGETQueryParams size(final Long value) {
      put("size", EncodingUtils.encode(value));
      return this;
    }

    /**
     * The dotted name "summary.total" is the one the request line uses. The method name only drops
     * the dot.
     */
    public GetModuleBosUsingGETQueryParams summaryTotal(final Long value) {
      put("summary.total", EncodingUtils.encode(value));
      return this;
    }

    public GetModuleBosUsingGETQueryParams total(final Long value) {
      put("total", EncodingUtils.encode(value));
      return this;
    }

    public GetModuleBosUsingGETQueryParams userType(final String value) {
      put("userType", EncodingUtils.encode(value));
      return this;
    }
  }
}
