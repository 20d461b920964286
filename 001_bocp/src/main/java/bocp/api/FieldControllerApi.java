package bocp.api;

import bocp.handler.ApiClient;
import bocp.handler.EncodingUtils;
import bocp.model.BoField;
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
 * BoField Controller 
 */
public interface FieldControllerApi extends ApiClient.Api {


  /**
   * getBoFields 
   * getBoFields
   * @param alias
   * @param arrayType
   * @param boId
   * @param code
   * @param createTime
   * @param createUser
   * @param current
   * @param defaultValue
   * @param deleteFlag
   * @param dictId
   * @param fieldId
   * @param fieldKey
   * @param fieldType
   * @param id
   * @param name
   * @param niKey
   * @param orders0Asc
   * @param orders0Column
   * @param publishFieldId
   * @param publishFlag
   * @param records
   * @param remark
   * @param rows
   * @param searchCount
   * @param size
   * @param sortPlace
   * @param status
   * @param summaryTotal
   * @param tenantCode
   * @param tenantId
   * @param tips
   * @param title
   * @param total
   * @param uniqueId
   * @param updateTime
   * @param updateUser
   * @return XfR
   */
  @RequestLine("GET /fields?alias={alias}&arrayType={arrayType}&boId={boId}&code={code}&createTime={createTime}&createUser={createUser}&current={current}&defaultValue={defaultValue}&deleteFlag={deleteFlag}&dictId={dictId}&fieldId={fieldId}&fieldKey={fieldKey}&fieldType={fieldType}&id={id}&name={name}&niKey={niKey}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&publishFieldId={publishFieldId}&publishFlag={publishFlag}&records={records}&remark={remark}&rows={rows}&searchCount={searchCount}&size={size}&sortPlace={sortPlace}&status={status}&summary.total={summaryTotal}&tenantCode={tenantCode}&tenantId={tenantId}&tips={tips}&title={title}&total={total}&uniqueId={uniqueId}&updateTime={updateTime}&updateUser={updateUser}")
  @Headers({
    "Accept: */*",
  })
  XfR getBoFieldsUsingGET1(@Param("alias") String alias, @Param("arrayType") String arrayType, @Param("boId") Long boId, @Param("code") String code, @Param("createTime") OffsetDateTime createTime, @Param("createUser") Long createUser, @Param("current") Long current, @Param("defaultValue") String defaultValue, @Param("deleteFlag") String deleteFlag, @Param("dictId") Long dictId, @Param("fieldId") Long fieldId, @Param("fieldKey") String fieldKey, @Param("fieldType") String fieldType, @Param("id") Long id, @Param("name") String name, @Param("niKey") String niKey, @Param("orders0Asc") Boolean orders0Asc, @Param("orders0Column") String orders0Column, @Param("publishFieldId") Long publishFieldId, @Param("publishFlag") String publishFlag, @Param("records") List<Object> records, @Param("remark") String remark, @Param("rows") List<Object> rows, @Param("searchCount") Boolean searchCount, @Param("size") Long size, @Param("sortPlace") Long sortPlace, @Param("status") String status, @Param("summaryTotal") Long summaryTotal, @Param("tenantCode") String tenantCode, @Param("tenantId") Long tenantId, @Param("tips") String tips, @Param("title") String title, @Param("total") Long total, @Param("uniqueId") Long uniqueId, @Param("updateTime") OffsetDateTime updateTime, @Param("updateUser") Long updateUser);


  /**
   * getBoFields 
   * getBoFields
   * Note, this is equivalent to the other <code>getBoFieldsUsingGET1</code> method,
   * but with the query parameters collected into a single Map parameter. This
   * is convenient for services with optional query parameters, especially when
   * used with the {@link GetBoFieldsUsingGET1QueryParams} class that allows for
   * building up this map in a fluent style.
   * @param queryParams Map of query parameters as name-value pairs
   * The following elements may be specified in the query map:
   * <ul>
   * <li>alias - </li>
   * <li>arrayType - </li>
   * <li>boId - </li>
   * <li>code - </li>
   * <li>createTime - </li>
   * <li>createUser - </li>
   * <li>current - </li>
   * <li>defaultValue - </li>
   * <li>deleteFlag - </li>
   * <li>dictId - </li>
   * <li>fieldId - </li>
   * <li>fieldKey - </li>
   * <li>fieldType - </li>
   * <li>id - </li>
   * <li>name - </li>
   * <li>niKey - </li>
   * <li>orders[0].asc - </li>
   * <li>orders[0].column - </li>
   * <li>publishFieldId - </li>
   * <li>publishFlag - </li>
   * <li>records - </li>
   * <li>remark - </li>
   * <li>rows - </li>
   * <li>searchCount - </li>
   * <li>size - </li>
   * <li>sortPlace - </li>
   * <li>status - </li>
   * <li>summary.total - </li>
   * <li>tenantCode - </li>
   * <li>tenantId - </li>
   * <li>tips - </li>
   * <li>title - </li>
   * <li>total - </li>
   * <li>uniqueId - </li>
   * <li>updateTime - </li>
   * <li>updateUser - </li>
   * </ul>
   * @return XfR
   */
  @RequestLine("GET /fields?alias={alias}&arrayType={arrayType}&boId={boId}&code={code}&createTime={createTime}&createUser={createUser}&current={current}&defaultValue={defaultValue}&deleteFlag={deleteFlag}&dictId={dictId}&fieldId={fieldId}&fieldKey={fieldKey}&fieldType={fieldType}&id={id}&name={name}&niKey={niKey}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&publishFieldId={publishFieldId}&publishFlag={publishFlag}&records={records}&remark={remark}&rows={rows}&searchCount={searchCount}&size={size}&sortPlace={sortPlace}&status={status}&summary.total={summaryTotal}&tenantCode={tenantCode}&tenantId={tenantId}&tips={tips}&title={title}&total={total}&uniqueId={uniqueId}&updateTime={updateTime}&updateUser={updateUser}")
  @Headers({
    "Accept: */*",
  })
  XfR getBoFieldsUsingGET1(@QueryMap(encoded=true) Map<String, Object> queryParams);


  /**
   * getById 
   * getById
   * @param id 数据id
   * @return XfR
   */
  @RequestLine("GET /fields/{id}")
  @Headers({
    "Accept: */*",
  })
  XfR getByIdUsingGET22(@Param("id") Long id);






  /**
   * patchUpdate 
   * patchUpdate
   * @param boField
   * @param id 数据id
   * @return XfR
   */
  @RequestLine("PATCH /fields/{id}")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR patchUpdateUsingPATCH22(BoField boField, @Param("id") Long id);


  /**
   * putUpdate 
   * putUpdate
   * @param boField
   * @param id 数据id
   * @return XfR
   */
  @RequestLine("PUT /fields/{id}")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR putUpdateUsingPUT22(BoField boField, @Param("id") Long id);


  /**
   * removeById 
   * removeById
   * @param id 数据id
   * @return XfR
   */
  @RequestLine("DELETE /fields/{id}")
  @Headers({
    "Accept: */*",
  })
  XfR removeByIdUsingDELETE22(@Param("id") Long id);


  /**
   * save 
   * save
   * @param boField
   * @return XfR
   */
  @RequestLine("POST /fields")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR saveUsingPOST22(BoField boField);

  

  /**
   * Fluent builder for the map form of getBoFieldsUsingGET1. That method takes the map with
   * encoded=true, so Feign sends each value without escaping it again, and every setter here
   * therefore stores a value already passed through EncodingUtils. Entries added through the
   * inherited put or putAll skip that step and must be encoded by the caller. As a plain HashMap
   * it is mutable and unsynchronized, so one instance should be filled by one thread.
   */
  class GetBoFieldsUsingGET1QueryParams extends HashMap<String, Object> {
    
    /**
     * Every setter returns this so calls can be chained. Calling the same setter twice keeps only
     * the later value, because put holds one value per key. HashMap keeps no insertion order, so
     * the order of the calls carries no meaning in the map.
     */
    public GetBoFieldsUsingGET1QueryParams alias(final String value) {
      put("alias", EncodingUtils.encode(value));
      return this;
    }
    
    public GetBoFieldsUsingGET1QueryParams arrayType(final String value) {
      put("arrayType", EncodingUtils.encode(value));
      return this;
    }
    
    public GetBoFieldsUsingGET1QueryParams boId(final Long value) {
      put("boId", EncodingUtils.encode(value));
      return this;
    }
    
    public GetBoFieldsUsingGET1QueryParams code(final String value) {
      put("code", EncodingUtils.encode(value));
      return this;
    }
    
    public GetBoFieldsUsingGET1QueryParams createTime(final OffsetDateTime value) {
      put("createTime", EncodingUtils.encode(value));
      return this;
    }
    
    public GetBoFieldsUsingGET1QueryParams createUser(final Long value) {
      put("createUser", EncodingUtils.encode(value));
      return this;
    }
    
    public GetBoFieldsUsingGET1QueryParams current(final Long value) {
      put("current", EncodingUtils.encode(value));
      return this;
    }
    
    public GetBoFieldsUsingGET1QueryParams defaultValue(final String value) {
      put("defaultValue", EncodingUtils.encode(value));
      return this;
    }
    
    public GetBoFieldsUsingGET1QueryParams deleteFlag(final String value) {
      put("deleteFlag", EncodingUtils.encode(value));
      return this;
    }
    
    public GetBoFieldsUsingGET1QueryParams dictId(final Long value) {
      put("dictId", EncodingUtils.encode(value));
      return this;
    }
    
    public GetBoFieldsUsingGET1QueryParams fieldId(final Long value) {
      put("fieldId", EncodingUtils.encode(value));
      return this;
    }
    
    public GetBoFieldsUsingGET1QueryParams fieldKey(final String value) {
      put("fieldKey", EncodingUtils.encode(value));
      return this;
    }
    
    public GetBoFieldsUsingGET1QueryParams fieldType(final String value) {
      put("fieldType", EncodingUtils.encode(value));
      return this;
    }
    
    /**
     * Here "id" is a filter on the list query, unlike the {id} path segment used by
     * getByIdUsingGET22. It is a separate key from fieldId and publishFieldId, and setting one
     * leaves the others unset.
     */
    public GetBoFieldsUsingGET1QueryParams id(final Long value) {
      put("id", EncodingUtils.encode(value));
      return this;
    }
    
    public GetBoFieldsUsingGET1QueryParams name(final String value) {
      put("name", EncodingUtils.encode(value));
      return this;
    }
    
    /**
     * The key "niKey" must match the name in the query template character for character. Any other
     * spelling adds an entry the template does not name.
     */
    public GetBoFieldsUsingGET1QueryParams niKey(final String value) {
      put("niKey", EncodingUtils.encode(value));
      return this;
    }
    
    /**
     * The map key is the wire name "orders[0].asc", not the Java method name. Only sort index 0
     * can be set through these setters, so a second sort column needs a raw, pre-encoded put.
     */
    public GetBoFieldsUsingGET1QueryParams orders0Asc(final Boolean value) {
      put("orders[0].asc", EncodingUtils.encode(value));
      return this;
    }
    
    /**
     * Pairs with orders0Asc under the same index 0 and is sent under the key "orders[0].column".
     */
    public GetBoFieldsUsingGET1QueryParams orders0Column(final String value) {
      put("orders[0].column", EncodingUtils.encode(value));
      return this;
    }
    
    public GetBoFieldsUsingGET1QueryParams publishFieldId(final Long value) {
      put("publishFieldId", EncodingUtils.encode(value));
      return this;
    }
    
    public GetBoFieldsUsingGET1QueryParams publishFlag(final String value) {
      put("publishFlag", EncodingUtils.encode(value));
      return this;
    }
    
    /**
     * Lists go through encodeCollection with the "multi" format instead of encode. In the OpenAPI
     * format of that name, each element becomes its own value under the "records" key rather than
     * one delimited string.
     */
    public GetBoFieldsUsingGET1QueryParams records(final List<Object> value) {
      put("records", EncodingUtils.encodeCollection(value, "multi"));
      return this;
    }
    
    public GetBoFieldsUsingGET1QueryParams remark(final String value) {
      put("remark", EncodingUtils.encode(value));
      return this;
    }
    
    /**
     * Same "multi" collection encoding as records, under the key "rows".
     */
    public GetBoFieldsUsingGET1QueryParams rows(final List<Object> value) {
      put("rows", EncodingUtils.encodeCollection(value, "multi"));
      return this;
    }
    
    public GetBoFieldsUsingGET1QueryParams searchCount(final Boolean value) {
      put("searchCount", EncodingUtils.encode(value));
      return this;
    }
    
    public GetBoFieldsUsingGET1QueryParams size(final Long value) {
      put("size", EncodingUtils.encode(value));
      return this;
    }
    
    public GetBoFieldsUsingGET1QueryParams sortPlace(final Long value) {
      put("sortPlace", EncodingUtils.encode(value));
      return this;
    }
    
    public GetBoFieldsUsingGET1QueryParams status(final String value) {
      put("status", EncodingUtils.encode(value));
      return this;
    }
    
    /**
     * Stored under the dotted key "summary.total", matching the query template, so it does not
     * overwrite the plain "total" entry written by total().
     */
    public GetBoFieldsUsingGET1QueryParams summaryTotal(final Long value) {
      put("summary.total", EncodingUtils.encode(value));
      return this;
    }
    
    public GetBoFieldsUsingGET1QueryParams tenantCode(final String value) {
      put("tenantCode", EncodingUtils.encode(value));
      return this;
    }
    
    /**
     * tenantId and tenantCode are written under separate keys. Nothing here checks that the two
     * agree when both are set.
     */
    public GetBoFieldsUsingGET1QueryParams tenantId(final Long value) {
      put("tenantId", EncodingUtils.encode(value));
      return this;
    }
    
    public GetBoFieldsUsingGET1QueryParams tips(final String value) {
      put("tips", EncodingUtils.encode(value));
      return this;
    }
    
    public GetBoFieldsUsingGET1QueryParams title(final String value) {
      put("title", EncodingUtils.encode(value));
      return this;
    }
    
    /**
     * Only the plain "total" key is written here. The dotted "summary.total" entry is set
     * separately through summaryTotal.
     */
    public GetBoFieldsUsingGET1QueryParams total(final Long value) {
      put("total", EncodingUtils.encode(value));
      return this;
    }
    
    public GetBoFieldsUsingGET1QueryParams uniqueId(final Long value) {
      put("uniqueId", EncodingUtils.encode(value));
      return this;
    }
    
    public GetBoFieldsUsingGET1QueryParams updateTime(final OffsetDateTime value) {
      put("updateTime", EncodingUtils.encode(value));
      return this;
    }
    
    public GetBoFieldsUsingGET1QueryParams updateUser(final Long value) {
      put("updateUser", EncodingUtils.encode(value));
      return this;
    }
    
  }

}
