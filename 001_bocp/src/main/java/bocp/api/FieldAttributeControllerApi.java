package bocp.api;

import bocp.handler.ApiClient;
import bocp.handler.EncodingUtils;
import bocp.model.ConditionQueryRequest;
import bocp.model.FieldAttribute;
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
 * FieldAttribute Controller 
 */
public interface FieldAttributeControllerApi extends ApiClient.Api {


  /**
   * getById 
   * getById
   * @param id 数据id
   * @return XfR
   */
  @RequestLine("GET /fieldattributes/{id}")
  @Headers({
    "Accept: */*",
  })
  XfR getByIdUsingGET21(@Param("id") Long id);




  /**
   * query 
   * query
   * @param canNil
   * @param createTime
   * @param createUser
   * @param current
   * @param deleteFlag
   * @param discribeType
   * @param discribeValue
   * @param editType
   * @param fieldId
   * @param id
   * @param lockType
   * @param maxSize
   * @param mixSize
   * @param orders0Asc
   * @param orders0Column
   * @param readType
   * @param records
   * @param rows
   * @param searchCount
   * @param searchType
   * @param size
   * @param summaryTotal
   * @param total
   * @param updateTime
   * @param updateUser
   * @return XfR
   */
  @RequestLine("GET /fieldattributes?canNil={canNil}&createTime={createTime}&createUser={createUser}&current={current}&deleteFlag={deleteFlag}&discribeType={discribeType}&discribeValue={discribeValue}&editType={editType}&fieldId={fieldId}&id={id}&lockType={lockType}&maxSize={maxSize}&mixSize={mixSize}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&readType={readType}&records={records}&rows={rows}&searchCount={searchCount}&searchType={searchType}&size={size}&summary.total={summaryTotal}&total={total}&updateTime={updateTime}&updateUser={updateUser}")
  @Headers({
    "Accept: */*",
  })
  XfR getFieldAttributesUsingGET(@Param("canNil") String canNil, @Param("createTime") OffsetDateTime createTime, @Param("createUser") Long createUser, @Param("current") Long current, @Param("deleteFlag") String deleteFlag, @Param("discribeType") String discribeType, @Param("discribeValue") String discribeValue, @Param("editType") String editType, @Param("fieldId") Long fieldId, @Param("id") Long id, @Param("lockType") String lockType, @Param("maxSize") Integer maxSize, @Param("mixSize") Integer mixSize, @Param("orders0Asc") Boolean orders0Asc, @Param("orders0Column") String orders0Column, @Param("readType") String readType, @Param("records") List<Object> records, @Param("rows") List<Object> rows, @Param("searchCount") Boolean searchCount, @Param("searchType") String searchType, @Param("size") Long size, @Param("summaryTotal") Long summaryTotal, @Param("total") Long total, @Param("updateTime") OffsetDateTime updateTime, @Param("updateUser") Long updateUser);


  /**
   * query 
   * query
   * Note, this is equivalent to the other <code>getFieldAttributesUsingGET</code> method,
   * but with the query parameters collected into a single Map parameter. This
   * is convenient for services with optional query parameters, especially when
   * used with the {@link GetFieldAttributesUsingGETQueryParams} class that allows for
   * building up this map in a fluent style.
   * @param queryParams Map of query parameters as name-value pairs
   * The following elements may be specified in the query map:
   * <ul>
   * <li>canNil - </li>
   * <li>createTime - </li>
   * <li>createUser - </li>
   * <li>current - </li>
   * <li>deleteFlag - </li>
   * <li>discribeType - </li>
   * <li>discribeValue - </li>
   * <li>editType - </li>
   * <li>fieldId - </li>
   * <li>id - </li>
   * <li>lockType - </li>
   * <li>maxSize - </li>
   * <li>mixSize - </li>
   * <li>orders[0].asc - </li>
   * <li>orders[0].column - </li>
   * <li>readType - </li>
   * <li>records - </li>
   * <li>rows - </li>
   * <li>searchCount - </li>
   * <li>searchType - </li>
   * <li>size - </li>
   * <li>summary.total - </li>
   * <li>total - </li>
   * <li>updateTime - </li>
   * <li>updateUser - </li>
   * </ul>
   * @return XfR
   */
  @RequestLine("GET /fieldattributes?canNil={canNil}&createTime={createTime}&createUser={createUser}&current={current}&deleteFlag={deleteFlag}&discribeType={discribeType}&discribeValue={discribeValue}&editType={editType}&fieldId={fieldId}&id={id}&lockType={lockType}&maxSize={maxSize}&mixSize={mixSize}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&readType={readType}&records={records}&rows={rows}&searchCount={searchCount}&searchType={searchType}&size={size}&summary.total={summaryTotal}&total={total}&updateTime={updateTime}&updateUser={updateUser}")
  @Headers({
    "Accept: */*",
  })
  XfR getFieldAttributesUsingGET(@QueryMap(encoded=true) Map<String, Object> queryParams);






  /**
   * patchUpdate 
   * patchUpdate
   * @param fieldAttribute
   * @param id 数据id
   * @return XfR
   */
  @RequestLine("PATCH /fieldattributes/{id}")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR patchUpdateUsingPATCH21(FieldAttribute fieldAttribute, @Param("id") Long id);


  /**
   * putUpdate 
   * putUpdate
   * @param fieldAttribute
   * @param id 数据id
   * @return XfR
   */
  @RequestLine("PUT /fieldattributes/{id}")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR putUpdateUsingPUT21(FieldAttribute fieldAttribute, @Param("id") Long id);


  /**
   * querys 
   * querys
   * @param conditionQueryRequest conditionQueryRequest
   * @return XfR
   */
  @RequestLine("POST /fieldattributes/query")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR querysUsingPOST17(ConditionQueryRequest conditionQueryRequest);


  /**
   * removeById 
   * removeById
   * @param id 数据id
   * @return XfR
   */
  @RequestLine("DELETE /fieldattributes/{id}")
  @Headers({
    "Accept: */*",
  })
  XfR removeByIdUsingDELETE21(@Param("id") Long id);






  /**
   * save 
   * save
   * @param fieldAttribute
   * @return XfR
   */
  @RequestLine("POST /fieldattributes")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR saveUsingPOST21(FieldAttribute fieldAttribute);

  

  /**
   * Fluent builder for the map form of getFieldAttributesUsingGET. That method takes the map with
   * encoded=true, so Feign sends each value as it stands without escaping it again, and every
   * setter here therefore stores a value already passed through EncodingUtils. Anything added
   * through the inherited put or putAll skips that step and must be encoded by the caller. As a
   * plain HashMap it is mutable and unsynchronized, so one instance should not be filled from
   * several threads at once.
   */
  class GetFieldAttributesUsingGETQueryParams extends HashMap<String, Object> {
    
    /**
     * Every setter returns this so calls can be chained. Calling the same setter twice keeps only
     * the later value, because put holds one value per key.
     */
    public GetFieldAttributesUsingGETQueryParams canNil(final String value) {
      put("canNil", EncodingUtils.encode(value));
      return this;
    }
    
    public GetFieldAttributesUsingGETQueryParams createTime(final OffsetDateTime value) {
      put("createTime", EncodingUtils.encode(value));
      return this;
    }
    
    public GetFieldAttributesUsingGETQueryParams createUser(final Long value) {
      put("createUser", EncodingUtils.encode(value));
      return this;
    }
    
    public GetFieldAttributesUsingGETQueryParams current(final Long value) {
      put("current", EncodingUtils.encode(value));
      return this;
    }
    
    public GetFieldAttributesUsingGETQueryParams deleteFlag(final String value) {
      put("deleteFlag", EncodingUtils.encode(value));
      return this;
    }
    
    public GetFieldAttributesUsingGETQueryParams discribeType(final String value) {
      put("discribeType", EncodingUtils.encode(value));
      return this;
    }
    
    public GetFieldAttributesUsingGETQueryParams discribeValue(final String value) {
      put("discribeValue", EncodingUtils.encode(value));
      return this;
    }
    
    public GetFieldAttributesUsingGETQueryParams editType(final String value) {
      put("editType", EncodingUtils.encode(value));
      return this;
    }
    
    public GetFieldAttributesUsingGETQueryParams fieldId(final Long value) {
      put("fieldId", EncodingUtils.encode(value));
      return this;
    }
    
    /**
     * Here "id" is a filter on the list query, unlike the {id} path segment used by
     * getByIdUsingGET21.
     */
    public GetFieldAttributesUsingGETQueryParams id(final Long value) {
      put("id", EncodingUtils.encode(value));
      return this;
    }
    
    public GetFieldAttributesUsingGETQueryParams lockType(final String value) {
      put("lockType", EncodingUtils.encode(value));
      return this;
    }
    
    public GetFieldAttributesUsingGETQueryParams maxSize(final Integer value) {
      put("maxSize", EncodingUtils.encode(value));
      return this;
    }
    
    /**
     * The key "mixSize" must match the name in the query template character for character. Any
     * other spelling adds an entry the template does not name.
     */
    public GetFieldAttributesUsingGETQueryParams mixSize(final Integer value) {
      put("mixSize", EncodingUtils.encode(value));
      return this;
    }
    
    /**
     * The map key is the wire name "orders[0].asc", not the Java method name. Only sort index 0
     * can be set through these setters.
     */
    public GetFieldAttributesUsingGETQueryParams orders0Asc(final Boolean value) {
      put("orders[0].asc", EncodingUtils.encode(value));
      return this;
    }
    
    /**
     * Pairs with orders0Asc under the same index 0 and is sent under the key "orders[0].column".
     */
    public GetFieldAttributesUsingGETQueryParams orders0Column(final String value) {
      put("orders[0].column", EncodingUtils.encode(value));
      return this;
    }
    
    public GetFieldAttributesUsingGETQueryParams readType(final String value) {
      put("readType", EncodingUtils.encode(value));
      return this;
    }
    
    /**
     * Lists go through encodeCollection with the "multi" format instead of encode. In the OpenAPI
     * format of that name, each element becomes its own value under the "records" key rather than
     * one delimited string.
     */
    public GetFieldAttributesUsingGETQueryParams records(final List<Object> value) {
      put("records", EncodingUtils.encodeCollection(value, "multi"));
      return this;
    }
    
    /**
     * Same "multi" collection encoding as records, under the key "rows".
     */
    public GetFieldAttributesUsingGETQueryParams rows(final List<Object> value) {
      put("rows", EncodingUtils.encodeCollection(value, "multi"));
      return this;
    }
    
    public GetFieldAttributesUsingGETQueryParams searchCount(final Boolean value) {
      put("searchCount", EncodingUtils.encode(value));
      return this;
    }
    
    public GetFieldAttributesUsingGETQueryParams searchType(final String value) {
      put("searchType", EncodingUtils.encode(value));
      return this;
    }
    
    public GetFieldAttributesUsingGETQueryParams size(final Long value) {
      put("size", EncodingUtils.encode(value));
      return this;
    }
    
    /**
     * Stored under the dotted key "summary.total", as in the query template, so it stays separate
     * from the plain "total" key written by total().
     */
    public GetFieldAttributesUsingGETQueryParams summaryTotal(final Long value) {
      put("summary.total", EncodingUtils.encode(value));
      return this;
    }
    
    public GetFieldAttributesUsingGETQueryParams total(final Long value) {
      put("total", EncodingUtils.encode(value));
      return this;
    }
    
    public GetFieldAttributesUsingGETQueryParams updateTime(final OffsetDateTime value) {
      put("updateTime", EncodingUtils.encode(value));
      return this;
    }
    
    public GetFieldAttributesUsingGETQueryParams updateUser(final Long value) {
      put("updateUser", EncodingUtils.encode(value));
      return this;
    }
    
  }

}
