/*
 * Declares a Feign client for the /bofields REST resource, plus a builder for its paged list
 * query. Feign generates each call from the annotations: path and query slots are filled from
 * @Param arguments. The BoField or ConditionQueryRequest argument of PATCH, PUT and POST is
 * serialized as a JSON body, matching the Content-Type header. Every method returns the server
 * reply as an XfR. The list search takes either 36 positional arguments or a map built by
 * GetBoFieldsUsingGETQueryParams, whose keys follow the same names as the URL template.
 */
package bocp.api;

import bocp.handler.ApiClient;
import bocp.handler.EncodingUtils;
import bocp.model.BoField;
import bocp.model.ConditionQueryRequest;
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
 * Extends ApiClient.Api and carries no method bodies, so behaviour lives entirely in the
 * annotation strings. getByIdUsingGET8, patchUpdateUsingPATCH8, putUpdateUsingPUT8 and
 * removeByIdUsingDELETE8 all target /bofields/{id}, separated only by verb. Each needs a non-null
 * id to fill that slot. querysUsingPOST6 sends its filter as a body to /bofields/query instead of
 * as URL parameters.
 */
public interface BoFieldControllerApi extends ApiClient.Api {


  /**
   * 根据条件分页查询BoField列表
   * 
   * @return XfR
   */
  @RequestLine("GET /bofields?alias={alias}&arrayType={arrayType}&boId={boId}&code={code}&createTime={createTime}&createUser={createUser}&current={current}&defaultValue={defaultValue}&deleteFlag={deleteFlag}&dictId={dictId}&fieldId={fieldId}&fieldKey={fieldKey}&fieldType={fieldType}&id={id}&name={name}&niKey={niKey}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&publishFieldId={publishFieldId}&publishFlag={publishFlag}&records={records}&remark={remark}&rows={rows}&searchCount={searchCount}&size={size}&sortPlace={sortPlace}&status={status}&summary.total={summaryTotal}&tenantCode={tenantCode}&tenantId={tenantId}&tips={tips}&title={title}&total={total}&uniqueId={uniqueId}&updateTime={updateTime}&updateUser={updateUser}")
  @Headers({
    "Accept: */*",
  })
  XfR getBoFieldsUsingGET(@Param("alias") String alias, @Param("arrayType") String arrayType, @Param("boId") Long boId, @Param("code") String code, @Param("createTime") OffsetDateTime createTime, @Param("createUser") Long createUser, @Param("current") Long current, @Param("defaultValue") String defaultValue, @Param("deleteFlag") String deleteFlag, @Param("dictId") Long dictId, @Param("fieldId") Long fieldId, @Param("fieldKey") String fieldKey, @Param("fieldType") String fieldType, @Param("id") Long id, @Param("name") String name, @Param("niKey") String niKey, @Param("orders0Asc") Boolean orders0Asc, @Param("orders0Column") String orders0Column, @Param("publishFieldId") Long publishFieldId, @Param("publishFlag") String publishFlag, @Param("records") List<Object> records, @Param("remark") String remark, @Param("rows") List<Object> rows, @Param("searchCount") Boolean searchCount, @Param("size") Long size, @Param("sortPlace") Long sortPlace, @Param("status") String status, @Param("summaryTotal") Long summaryTotal, @Param("tenantCode") String tenantCode, @Param("tenantId") Long tenantId, @Param("tips") String tips, @Param("title") String title, @Param("total") Long total, @Param("uniqueId") Long uniqueId, @Param("updateTime") OffsetDateTime updateTime, @Param("updateUser") Long updateUser);

  class GetBoFieldsUsingGETQueryParams extends HashMap<String, Object> {
    /**
     * Each setter returns this, allowing new GetBoFieldsUsingGETQueryParams().alias("a").boId(7L)
     * to produce a map with exactly the keys "alias" and "boId".
     */
    public GetBoFieldsUsingGETQueryParams alias(final String value) {
      put("alias", EncodingUtils.encode(value));
      return this;
    }
    public GetBoFieldsUsingGETQueryParams arrayType(final String value) {
      put("arrayType", EncodingUtils.encode(value));
      return this;
    }
    public GetBoFieldsUsingGETQueryParams boId(final Long value) {
      put("boId", EncodingUtils.encode(value));
      return this;
    }
    public GetBoFieldsUsingGETQueryParams code(final String value) {
      put("code", EncodingUtils.encode(value));
      return this;
    }
    /**
     * The timestamp is rendered to text by EncodingUtils.encode, so any change to the date format
     * belongs there; updateTime uses the same call.
     */
    public GetBoFieldsUsingGETQueryParams createTime(final OffsetDateTime value) {
      put("createTime", EncodingUtils.encode(value));
      return this;
    }
    public GetBoFieldsUsingGETQueryParams createUser(final Long value) {
      put("createUser", EncodingUtils.encode(value));
      return this;
    }
    public GetBoFieldsUsingGETQueryParams current(final Long value) {
      put("current", EncodingUtils.encode(value));
      return this;
    }
    public GetBoFieldsUsingGETQueryParams defaultValue(final String value) {
      put("defaultValue", EncodingUtils.encode(value));
      return this;
    }
    public GetBoFieldsUsingGETQueryParams deleteFlag(final String value) {
      put("deleteFlag", EncodingUtils.encode(value));
      return this;
    }
    public GetBoFieldsUsingGETQueryParams dictId(final Long value) {
      put("dictId", EncodingUtils.encode(value));
      return this;
    }
    public GetBoFieldsUsingGETQueryParams fieldId(final Long value) {
      put("fieldId", EncodingUtils.encode(value));
      return this;
    }
    public GetBoFieldsUsingGETQueryParams fieldKey(final String value) {
      put("fieldKey", EncodingUtils.encode(value));
      return this;
    }
    public GetBoFieldsUsingGETQueryParams fieldType(final String value) {
      put("fieldType", EncodingUtils.encode(value));
      return this;
    }
    /**
     * Repeating a setter, such as calling id twice, keeps only the second value, because
     * HashMap.put overwrites the existing entry.
     */
    public GetBoFieldsUsingGETQueryParams id(final Long value) {
      put("id", EncodingUtils.encode(value));
      return this;
    }
    public GetBoFieldsUsingGETQueryParams name(final String value) {
      put("name", EncodingUtils.encode(value));
      return this;
    }
    public GetBoFieldsUsingGETQueryParams niKey(final String value) {
      put("niKey", EncodingUtils.encode(value));
      return this;
    }
    /**
     * Writes to "orders[0].asc", the bracketed, dotted key from the URL template, which no Java
     * method name can spell. Together with orders0Column, it describes one sort entry at index 0;
     * this builder offers no setter for further indexes.
     */
    public GetBoFieldsUsingGETQueryParams orders0Asc(final Boolean value) {
      put("orders[0].asc", EncodingUtils.encode(value));
      return this;
    }
    public GetBoFieldsUsingGETQueryParams orders0Column(final String value) {
      put("orders[0].column", EncodingUtils.encode(value));
      return this;
    }
    public GetBoFieldsUsingGETQueryParams publishFieldId(final Long value) {
      put("publishFieldId", EncodingUtils.encode(value));
      return this;
    }
    public GetBoFieldsUsingGETQueryParams publishFlag(final String value) {
      put("publishFlag", EncodingUtils.encode(value));
      return this;
    }
    /**
     * Unlike the scalar setters, records goes through encodeCollection with the "multi" format
     * argument. The map therefore holds the result encodeCollection gives for that format rather
     * than a single encoded string; rows is handled the same way.
     */
    public GetBoFieldsUsingGETQueryParams records(final List<Object> value) {
      put("records", EncodingUtils.encodeCollection(value, "multi"));
      return this;
    }
    public GetBoFieldsUsingGETQueryParams remark(final String value) {
      put("remark", EncodingUtils.encode(value));
      return this;
    }
    public GetBoFieldsUsingGETQueryParams rows(final List<Object> value) {
      put("rows", EncodingUtils.encodeCollection(value, "multi"));
      return this;
    }
    public GetBoFieldsUsingGETQueryParams searchCount(final Boolean value) {
      put("searchCount", EncodingUtils.encode(value));
      return this;
    }
    public GetBoFieldsUsingGETQueryParams size(final Long value) {
      put("size", EncodingUtils.encode(value));
      return this;
    }
    public GetBoFieldsUsingGETQueryParams sortPlace(final Long value) {
      put("sortPlace", EncodingUtils.encode(value));
      return this;
    }
    public GetBoFieldsUsingGETQueryParams status(final String value) {
      put("status", EncodingUtils.encode(value));
      return this;
    }
    /**
     * Maps the Java name summaryTotal to the dotted wire key "summary.total", as in the URL
     * template.
     */
    public GetBoFieldsUsingGETQueryParams summaryTotal(final Long value) {
      put("summary.total", EncodingUtils.encode(value));
      return this;
    }
    public GetBoFieldsUsingGETQueryParams tenantCode(final String value) {
      put("tenantCode", EncodingUtils.encode(value));
      return this;
    }
    public GetBoFieldsUsingGETQueryParams tenantId(final Long value) {
      put("tenantId", EncodingUtils.encode(value));
      return this;
    }
    public GetBoFieldsUsingGETQueryParams tips(final String value) {
      put("tips", EncodingUtils.encode(value));
      return this;
    }
    public GetBoFieldsUsingGETQueryParams title(final String value) {
      put("title", EncodingUtils.encode(value));
      return this;
    }
    public GetBoFieldsUsingGETQueryParams total(final Long value) {
      put("total", EncodingUtils.encode(value));
      return this;
    }
    public GetBoFieldsUsingGETQueryParams uniqueId(final Long value) {
      put("uniqueId", EncodingUtils.encode(value));
      return this;
    }
    public GetBoFieldsUsingGETQueryParams updateTime(final OffsetDateTime value) {
      put("updateTime", EncodingUtils.encode(value));
      return this;
    }
    /**
     * Final setter; the finished object is itself a Map<String, Object> and can be handed directly
     * to getBoFieldsUsingGET(Map) with no copying step.
     */
    public GetBoFieldsUsingGETQueryParams updateUser(final Long value) {
      put("updateUser", EncodingUtils.encode(value));
      return this;
    }
  }

  /**
   * 根据条件分页查询BoField列表
   * Note, this is equivalent to the other <code>getBoFieldsUsingGET</code>, but receives the query parameters as a map.
   * @return XfR
   */
  @RequestLine("GET /bofields?alias={alias}&arrayType={arrayType}&boId={boId}&code={code}&createTime={createTime}&createUser={createUser}&current={current}&defaultValue={defaultValue}&deleteFlag={deleteFlag}&dictId={dictId}&fieldId={fieldId}&fieldKey={fieldKey}&fieldType={fieldType}&id={id}&name={name}&niKey={niKey}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&publishFieldId={publishFieldId}&publishFlag={publishFlag}&records={records}&remark={remark}&rows={rows}&searchCount={searchCount}&size={size}&sortPlace={sortPlace}&status={status}&summary.total={summaryTotal}&tenantCode={tenantCode}&tenantId={tenantId}&tips={tips}&title={title}&total={total}&uniqueId={uniqueId}&updateTime={updateTime}&updateUser={updateUser}")
  @Headers({
    "Accept: */*",
  })
  XfR getBoFieldsUsingGET(@QueryMap(encoded=true) Map<String, Object> queryParams);


  /**
   * 根据ID查询BoField详情
   * 
   * @param id id (required)
   * @return XfR
   */
  @RequestLine("GET /bofields/{id}")
  @Headers({
    "Accept: */*",
  })
  XfR getByIdUsingGET8(@Param("id") Long id);


  /**
   * 根据ID修改BoField部分属性
   * 
   * @param boField  (required)
   * @param id id (required)
   * @return XfR
   */
  @RequestLine("PATCH /bofields/{id}")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR patchUpdateUsingPATCH8(BoField boField, @Param("id") Long id);


  /**
   * 根据ID修改BoField全部属性
   * 
   * @param boField  (required)
   * @param id id (required)
   * @return XfR
   */
  @RequestLine("PUT /bofields/{id}")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR putUpdateUsingPUT8(BoField boField, @Param("id") Long id);


  /**
   * 根据条件查询BoField列表
   * 
   * @param conditionQueryRequest  (required)
   * @return XfR
   */
  @RequestLine("POST /bofields/query")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR querysUsingPOST6(ConditionQueryRequest conditionQueryRequest);


  /**
   * 根据ID删除BoField
   * 
   * @param id id (required)
   * @return XfR
   */
  @RequestLine("DELETE /bofields/{id}")
  @Headers({
    "Accept: */*",
  })
  XfR removeByIdUsingDELETE8(@Param("id") Long id);


  /**
   * 保存BoField
   * 
   * @param boField  (required)
   * @return XfR
   */
  @RequestLine("POST /bofields")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR saveUsingPOST8(BoField boField);


}
