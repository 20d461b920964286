/*
 * Declares a Feign client for the field-library resource under /fieldlibs, each call returning an
 * XfR. The calls cover fetching by id, listing with filter and paging query values, PATCH or PUT
 * updates, a POST condition query, delete and save. Path ids fill the {id} template variable, and
 * FieldLib or ConditionQueryRequest bodies are sent as JSON. The list call exists in two forms:
 * one takes each query value as a separate @Param, and the other takes a single map marked
 * encoded=true. The nested builder fills that map with values already passed through
 * EncodingUtils, so Feign sends them without encoding them again.
 */
package bocp.api;

import bocp.handler.ApiClient;
import bocp.handler.EncodingUtils;
import bocp.model.ConditionQueryRequest;
import bocp.model.FieldLib;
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
 * 字段库
 */
public interface FieldLibControllerApi extends ApiClient.Api {


  /**
   * id查找
   *
   * @param id id (required)
   */
  @RequestLine("GET /fieldlibs/{id}")
  @Headers({
    "Accept: */*",
  })
  XfR getByIdUsingGET23(@Param("id") Long id);

  /**
   * 查询
   */
  @RequestLine("GET /fieldlibs?alias={alias}&code={code}&createTime={createTime}&createUser={createUser}&current={current}&defaultValue={defaultValue}&deleteFlag={deleteFlag}&fieldKey={fieldKey}&fieldType={fieldType}&id={id}&name={name}&niKey={niKey}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&records={records}&remark={remark}&rows={rows}&searchCount={searchCount}&size={size}&sortPlace={sortPlace}&summary.total={summaryTotal}&tenantId={tenantId}&tips={tips}&title={title}&total={total}&uniqueId={uniqueId}&updateTime={updateTime}&updateUser={updateUser}")
  @Headers({
    "Accept: */*",
  })
  XfR getFieldLibsUsingGET(
    @Param("alias") String alias,
    @Param("code") String code,
    @Param("createTime") OffsetDateTime createTime,
    @Param("createUser") Long createUser,
    @Param("current") Long current,
    @Param("defaultValue") String defaultValue,
    @Param("deleteFlag") String deleteFlag,
    @Param("fieldKey") String fieldKey,
    @Param("fieldType") String fieldType,
    @Param("id") Long id,
    @Param("name") String name,
    @Param("niKey") String niKey,
    @Param("orders0Asc") Boolean orders0Asc,
    @Param("orders0Column") String orders0Column,
    @Param("records") List<Object> records,
    @Param("remark") String remark,
    @Param("rows") List<Object> rows,
    @Param("searchCount") Boolean searchCount,
    @Param("size") Long size,
    @Param("sortPlace") Long sortPlace,
    @Param("summaryTotal") Long summaryTotal,
    @Param("tenantId") String tenantId,
    @Param("tips") String tips,
    @Param("title") String title,
    @Param("total") Long total,
    @Param("uniqueId") String uniqueId,
    @Param("updateTime") OffsetDateTime updateTime,
    @Param("updateUser") Long updateUser);

  /**
   * 查询
   *
   * Note, this is equivalent to the other <code>getFieldLibsUsingGET</code> method,
   * but with the query parameters collected into a single Map parameter. This
   * is convenient for services with optional query parameters, especially when
   * used with the {@link GetFieldLibsUsingGETQueryParams} class that allows for
   * building up this map in a fluent style.
   *
   * @param queryParams Map of query parameters as name-value pairs
   *
   * The following elements may be specified in the query map:
   *
   * <ul>
   * <li>alias</li>
   * <li>code</li>
   * <li>createTime</li>
   * <li>createUser</li>
   * <li>current</li>
   * <li>defaultValue</li>
   * <li>deleteFlag</li>
   * <li>fieldKey</li>
   * <li>fieldType</li>
   * <li>id</li>
   * <li>name</li>
   * <li>niKey</li>
   * <li>orders[0].asc</li>
   * <li>orders[0].column</li>
   * <li>records</li>
   * <li>remark</li>
   * <li>rows</li>
   * <li>searchCount</li>
   * <li>size</li>
   * <li>sortPlace</li>
   * <li>summary.total</li>
   * <li>tenantId</li>
   * <li>tips</li>
   * <li>title</li>
   * <li>total</li>
   * <li>uniqueId</li>
   * <li>updateTime</li>
   * <li>updateUser</li>
   * </ul>
   */
  @RequestLine("GET /fieldlibs?alias={alias}&code={code}&createTime={createTime}&createUser={createUser}&current={current}&defaultValue={defaultValue}&deleteFlag={deleteFlag}&fieldKey={fieldKey}&fieldType={fieldType}&id={id}&name={name}&niKey={niKey}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&records={records}&remark={remark}&rows={rows}&searchCount={searchCount}&size={size}&sortPlace={sortPlace}&summary.total={summaryTotal}&tenantId={tenantId}&tips={tips}&title={title}&total={total}&uniqueId={uniqueId}&updateTime={updateTime}&updateUser={updateUser}")
  @Headers({
    "Accept: */*",
  })
  XfR getFieldLibsUsingGET(@QueryMap(encoded=true) Map<String, Object> queryParams);

  /**
   * 更新
   *
   * @param fieldLib fieldLib (required)
   * @param id id (required)
   */
  @RequestLine("PATCH /fieldlibs/{id}")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR patchUpdateUsingPATCH23(FieldLib fieldLib, @Param("id") Long id);

  /**
   * 更新
   *
   * @param fieldLib fieldLib (required)
   * @param id id (required)
   */
  @RequestLine("PUT /fieldlibs/{id}")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR putUpdateUsingPUT23(FieldLib fieldLib, @Param("id") Long id);

  /**
   * querys
   *
   * @param conditionQueryRequest conditionQueryRequest (required)
   */
  @RequestLine("POST /fieldlibs/query")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR querysUsingPOST18(ConditionQueryRequest conditionQueryRequest);

  /**
   * 删除
   *
   * @param id id (required)
   */
  @RequestLine("DELETE /fieldlibs/{id}")
  @Headers({
    "Accept: */*",
  })
  XfR removeByIdUsingDELETE23(@Param("id") Long id);

  /**
   * 保存
   *
   * @param fieldLib fieldLib (required)
   */
  @RequestLine("POST /fieldlibs")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR saveUsingPOST23(FieldLib fieldLib);



  /**
   * A HashMap subclass, so an instance can be passed straight to the map form of
   * getFieldLibsUsingGET. Each setter stores one entry under its wire name and returns the same
   * instance for chaining, as in new GetFieldLibsUsingGETQueryParams().name("x").size(10L).
   * Setting a key twice keeps only the last value, because HashMap.put replaces the old one.
   * Entries added directly through the inherited Map methods skip EncodingUtils, yet the map is
   * still sent as already encoded.
   */
  @SuppressWarnings("serial")
  class GetFieldLibsUsingGETQueryParams extends HashMap<String, Object> {
    public GetFieldLibsUsingGETQueryParams alias(final String value) {
      // Values are encoded here rather than by Feign because the query map is declared
      // encoded=true.
      put("alias", EncodingUtils.encode(value));
      // Returning this is what lets setters be chained in one expression.
      return this;
    }

    public GetFieldLibsUsingGETQueryParams code(final String value) {
      put("code", EncodingUtils.encode(value));
      return this;
    }

    public GetFieldLibsUsingGETQueryParams createTime(final OffsetDateTime value) {
      // The OffsetDateTime is handed to EncodingUtils.encode unchanged, so its text form in the
      // URL is whatever that helper produces.
      put("createTime", EncodingUtils.encode(value));
      return this;
    }

    public GetFieldLibsUsingGETQueryParams createUser(final Long value) {
      put("createUser", EncodingUtils.encode(value));
      return this;
    }

    public GetFieldLibsUsingGETQueryParams current(final Long value) {
      put("current", EncodingUtils.encode(value));
      return this;
    }

    public GetFieldLibsUsingGETQueryParams defaultValue(final String value) {
      put("defaultValue", EncodingUtils.encode(value));
      return this;
    }

    public GetFieldLibsUsingGETQueryParams deleteFlag(final String value) {
      // deleteFlag is a String, so any flag value is passed through as text with no check in this
      // builder.
      put("deleteFlag", EncodingUtils.encode(value));
      return this;
    }

    public GetFieldLibsUsingGETQueryParams fieldKey(final String value) {
      put("fieldKey", EncodingUtils.encode(value));
      return this;
    }

    public GetFieldLibsUsingGETQueryParams fieldType(final String value) {
      put("fieldType", EncodingUtils.encode(value));
      return this;
    }

    public GetFieldLibsUsingGETQueryParams id(final Long value) {
      // This id is a filter on the list call and is separate from the {id} path variable used by
      // getByIdUsingGET23.
      put("id", EncodingUtils.encode(value));
      return this;
    }

    public GetFieldLibsUsingGETQueryParams name(final String value) {
      put("name", EncodingUtils.encode(value));
      return this;
    }

    public GetFieldLibsUsingGETQueryParams niKey(final String value) {
      put("niKey", EncodingUtils.encode(value));
      return this;
    }

    /**
     * The Java name drops the brackets and dot, but the stored key is the literal orders[0].asc
     * that the server receives.
     */
    public GetFieldLibsUsingGETQueryParams orders0Asc(final Boolean value) {
      put("orders[0].asc", EncodingUtils.encode(value));
      return this;
    }

    /**
     * Like orders0Asc, this writes index 0, so only one sort column can be expressed through this
     * builder.
     */
    public GetFieldLibsUsingGETQueryParams orders0Column(final String value) {
      put("orders[0].column", EncodingUtils.encode(value));
      return this;
    }

    /**
     * Lists go through encodeCollection with the "multi" format label instead of encode; rows is
     * the only other setter here that does so.
     */
    public GetFieldLibsUsingGETQueryParams records(final List<Object> value) {
      put("records", EncodingUtils.encodeCollection(value, "multi"));
      return this;
    }

    public GetFieldLibsUsingGETQueryParams remark(final String value) {
      put("remark", EncodingUtils.encode(value));
      return this;
    }

    /**
     * Uses the same collection handling as records, and a later call replaces the whole list
     * rather than adding to it.
     */
    public GetFieldLibsUsingGETQueryParams rows(final List<Object> value) {
      put("rows", EncodingUtils.encodeCollection(value, "multi"));
      return this;
    }

    public GetFieldLibsUsingGETQueryParams searchCount(final Boolean value) {
      put("searchCount", EncodingUtils.encode(value));
      return this;
    }

    public GetFieldLibsUsingGETQueryParams size(final Long value) {
      put("size", EncodingUtils.encode(value));
      return this;
    }

    public GetFieldLibsUsingGETQueryParams sortPlace(final Long value) {
      put("sortPlace", EncodingUtils.encode(value));
      return this;
    }

    /**
     * The key is the dotted summary.total, which is distinct from the plain total key set by
     * total().
     */
    public GetFieldLibsUsingGETQueryParams summaryTotal(final Long value) {
      put("summary.total", EncodingUtils.encode(value));
      return this;
    }

    /**
     * tenantId is an ordinary optional filter here; nothing in this builder requires it to be set.
     */
    public GetFieldLibsUsingGETQueryParams tenantId(final String value) {
      put("tenantId", EncodingUtils.encode(value));
      return this;
    }

    public GetFieldLibsUsingGETQueryParams tips(final String value) {
      put("tips", EncodingUtils.encode(value));
      return this;
    }

    public GetFieldLibsUsingGETQueryParams title(final String value) {
      put("title", EncodingUtils.encode(value));
      return this;
    }

    /**
     * Sets the plain total key; see summaryTotal for the dotted variant.
     */
    public GetFieldLibsUsingGETQueryParams total(final Long value) {
      put("total", EncodingUtils.encode(value));
      return this;
    }

    public GetFieldLibsUsingGETQueryParams uniqueId(final String value) {
      put("uniqueId", EncodingUtils.encode(value));
      return this;
    }

    /**
     * Encoded the same way as createTime.
     */
    public GetFieldLibsUsingGETQueryParams updateTime(final OffsetDateTime value) {
      put("updateTime", EncodingUtils.encode(value));
      return this;
    }

    /**
     * Like every other setter, it returns this, so a finished chain can be passed directly to
     * getFieldLibsUsingGET.
     */
    public GetFieldLibsUsingGETQueryParams updateUser(final Long value) {
      put("updateUser", EncodingUtils.encode(value));
      return this;
    }
  }
}
