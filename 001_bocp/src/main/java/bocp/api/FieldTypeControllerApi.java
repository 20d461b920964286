package bocp.api;

import bocp.handler.ApiClient;
import bocp.handler.EncodingUtils;
import bocp.model.ConditionQueryRequest;
import bocp.model.FieldType;
import bocp.model.XfR;

import feign.Headers;
import feign.Param;
import feign.QueryMap;
import feign.RequestLine;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 字段类型
 */
public interface FieldTypeControllerApi extends ApiClient.Api {


  /**
   * id查找
   *
   * @param id id (required)
   */
  @RequestLine("GET /fieldtypes/{id}")
  @Headers({
    "Accept: */*",
  })
  XfR getByIdUsingGET24(@Param("id") Long id);

  /**
   * 查询
   */
  @RequestLine("GET /fieldtypes?code={code}&current={current}&id={id}&name={name}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&records={records}&rows={rows}&searchCount={searchCount}&size={size}&summary.total={summaryTotal}&total={total}&valueQs={valueQs}")
  @Headers({
    "Accept: */*",
  })
  XfR getFieldTypesUsingGET(
    @Param("code") String code,
    @Param("current") Long current,
    @Param("id") Long id,
    @Param("name") String name,
    @Param("orders0Asc") Boolean orders0Asc,
    @Param("orders0Column") String orders0Column,
    @Param("records") List<Object> records,
    @Param("rows") List<Object> rows,
    @Param("searchCount") Boolean searchCount,
    @Param("size") Long size,
    @Param("summaryTotal") Long summaryTotal,
    @Param("total") Long total,
    @Param("valueQs") String valueQs);

  /**
   * 查询
   *
   * Note, this is equivalent to the other <code>getFieldTypesUsingGET</code> method,
   * but with the query parameters collected into a single Map parameter. This
   * is convenient for services with optional query parameters, especially when
   * used with the {@link GetFieldTypesUsingGETQueryParams} class that allows for
   * building up this map in a fluent style.
   *
   * @param queryParams Map of query parameters as name-value pairs
   *
   * The following elements may be specified in the query map:
   *
   * <ul>
   * <li>code</li>
   * <li>current</li>
   * <li>id</li>
   * <li>name</li>
   * <li>orders[0].asc</li>
   * <li>orders[0].column</li>
   * <li>records</li>
   * <li>rows</li>
   * <li>searchCount</li>
   * <li>size</li>
   * <li>summary.total</li>
   * <li>total</li>
   * <li>valueQs</li>
   * </ul>
   */
  @RequestLine("GET /fieldtypes?code={code}&current={current}&id={id}&name={name}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&records={records}&rows={rows}&searchCount={searchCount}&size={size}&summary.total={summaryTotal}&total={total}&valueQs={valueQs}")
  @Headers({
    "Accept: */*",
  })
  XfR getFieldTypesUsingGET(@QueryMap(encoded=true) Map<String, Object> queryParams);

  /**
   * 更新
   *
   * @param fieldType fieldType (required)
   * @param id id (required)
   */
  @RequestLine("PATCH /fieldtypes/{id}")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR patchUpdateUsingPATCH24(FieldType fieldType, @Param("id") Long id);

  /**
   * 更新
   *
   * @param fieldType fieldType (required)
   * @param id id (required)
   */
  @RequestLine("PUT /fieldtypes/{id}")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR putUpdateUsingPUT24(FieldType fieldType, @Param("id") Long id);

  /**
   * querys
   *
   * @param conditionQueryRequest conditionQueryRequest (required)
   */
  @RequestLine("POST /fieldtypes/query")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR querysUsingPOST19(ConditionQueryRequest conditionQueryRequest);

  /**
   * 删除
   *
   * @param id id (required)
   */
  @RequestLine("DELETE /fieldtypes/{id}")
  @Headers({
    "Accept: */*",
  })
  XfR removeByIdUsingDELETE24(@Param("id") Long id);

  /**
   * 保存
   *
   * @param fieldType fieldType (required)
   */
  @RequestLine("POST /fieldtypes")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR saveUsingPOST24(FieldType fieldType);



  /**
   * Fluent builder for the map form of getFieldTypesUsingGET. Setters return this for chaining,
   * and a repeated call overwrites the earlier value. Keys are the wire names from the request
   * line, not the Java parameter names, so renaming a key changes the parameter the server
   * receives.
   */
  @SuppressWarnings("serial")
  class GetFieldTypesUsingGETQueryParams extends HashMap<String, Object> {
    public GetFieldTypesUsingGETQueryParams code(final String value) {
      // The value is encoded before it is stored because the map is passed with
      // @QueryMap(encoded=true). Feign then sends the value without encoding it again.
      put("code", EncodingUtils.encode(value));
      return this;
    }

    public GetFieldTypesUsingGETQueryParams current(final Long value) {
      put("current", EncodingUtils.encode(value));
      return this;
    }

    public GetFieldTypesUsingGETQueryParams id(final Long value) {
      put("id", EncodingUtils.encode(value));
      return this;
    }

    public GetFieldTypesUsingGETQueryParams name(final String value) {
      put("name", EncodingUtils.encode(value));
      return this;
    }

    /**
     * Both "orders[0].asc" and "orders[0].column" use index 0, and no setter in this class writes
     * a second sort entry.
     */
    public GetFieldTypesUsingGETQueryParams orders0Asc(final Boolean value) {
      put("orders[0].asc", EncodingUtils.encode(value));
      return this;
    }

    public GetFieldTypesUsingGETQueryParams orders0Column(final String value) {
      put("orders[0].column", EncodingUtils.encode(value));
      return this;
    }

    /**
     * Collections use encodeCollection with the "multi" format, unlike the scalar setters, which
     * all use encode.
     */
    public GetFieldTypesUsingGETQueryParams records(final List<Object> value) {
      put("records", EncodingUtils.encodeCollection(value, "multi"));
      return this;
    }

    public GetFieldTypesUsingGETQueryParams rows(final List<Object> value) {
      put("rows", EncodingUtils.encodeCollection(value, "multi"));
      return this;
    }

    public GetFieldTypesUsingGETQueryParams searchCount(final Boolean value) {
      put("searchCount", EncodingUtils.encode(value));
      return this;
    }

    public GetFieldTypesUsingGETQueryParams size(final Long value) {
      put("size", EncodingUtils.encode(value));
      return this;
    }

    /**
     * The key keeps the dot of "summary.total" as it appears in the request line. summaryTotal is
     * only the Java-side name.
     */
    public GetFieldTypesUsingGETQueryParams summaryTotal(final Long value) {
      put("summary.total", EncodingUtils.encode(value));
      return this;
    }

    public GetFieldTypesUsingGETQueryParams total(final Long value) {
      put("total", EncodingUtils.encode(value));
      return this;
    }

    public GetFieldTypesUsingGETQueryParams valueQs(final String value) {
      put("valueQs", EncodingUtils.encode(value));
      return this;
    }
  }
}
