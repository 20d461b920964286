/*
 * Declares a Feign HTTP client for the attribute resource, whose annotated methods map onto GET,
 * PATCH, PUT, DELETE and POST requests under /attributes. The nested map class helps callers build
 * query strings for the list search. A filtered search can go two ways: pass every field
 * positionally to the long GET overload, or fill the builder map and hand it to the map overload.
 * Methods that write an entity send a BoFieldAttribute as the JSON request body, and where an id
 * is given it is placed into the path. Every method returns XfR.
 */
package bocp.api;

import bocp.handler.ApiClient;
import bocp.handler.EncodingUtils;
import bocp.model.BoFieldAttribute;
import bocp.model.XfR;

import feign.Headers;
import feign.Param;
import feign.QueryMap;
import feign.RequestLine;

import java.time.OffsetDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface AttributeControllerApi extends ApiClient.Api {


  /**
   * Get Attribute
   * 
   * @param canNil
   * @param createTime
   * @param createUser
   * @param current
   * @param decimalPoint
   * @param deleteFlag
   * @param discribeType
   * @param discribeValue
   * @param editType
   * @param fieldId
   * @param id
   * @param length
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
   * @param uniqueType
   * @param updateTime
   * @param updateUser
   * @return XfR
   */
  @RequestLine(value = "GET /attributes?canNil={canNil}&createTime={createTime}&createUser={createUser}&current={current}&decimalPoint={decimalPoint}&deleteFlag={deleteFlag}&discribeType={discribeType}&discribeValue={discribeValue}&editType={editType}&fieldId={fieldId}&id={id}&length={length}&lockType={lockType}&maxSize={maxSize}&mixSize={mixSize}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&readType={readType}&records={records}&rows={rows}&searchCount={searchCount}&searchType={searchType}&size={size}&summary.total={summaryTotal}&total={total}&uniqueType={uniqueType}&updateTime={updateTime}&updateUser={updateUser}")
  @Headers({
    "Accept: */*",
  })
  XfR getBoFieldAttributesUsingGET(@Param("canNil") String canNil, @Param("createTime") OffsetDateTime createTime, @Param("createUser") Long createUser, @Param("current") Long current, @Param("decimalPoint") Integer decimalPoint, @Param("deleteFlag") String deleteFlag, @Param("discribeType") String discribeType, @Param("discribeValue") String discribeValue, @Param("editType") String editType, @Param("fieldId") Long fieldId, @Param("id") Long id, @Param("length") Integer length, @Param("lockType") String lockType, @Param("maxSize") Integer maxSize, @Param("mixSize") Integer mixSize, @Param("orders0Asc") Boolean orders0Asc, @Param("orders0Column") String orders0Column, @Param("readType") String readType, @Param("records") List<Object> records, @Param("rows") List<Object> rows, @Param("searchCount") Boolean searchCount, @Param("searchType") String searchType, @Param("size") Long size, @Param("summaryTotal") Long summaryTotal, @Param("total") Long total, @Param("uniqueType") String uniqueType, @Param("updateTime") OffsetDateTime updateTime, @Param("updateUser") Long updateUser);
  /**
   * 
   * Note, this is equivalent to the other <code>getBoFieldAttributesUsingGET</code> that receives the parameters as a map
   * 
   * @param queryParams Map of query parameters as name-value pairs
   * 
   * The following elements may be specified in the query map:
   * 
   * <ul>
   * <li>canNil</li>
   * <li>createTime</li>
   * <li>createUser</li>
   * <li>current</li>
   * <li>decimalPoint</li>
   * <li>deleteFlag</li>
   * <li>discribeType</li>
   * <li>discribeValue</li>
   * <li>editType</li>
   * <li>fieldId</li>
   * <li>id</li>
   * <li>length</li>
   * <li>lockType</li>
   * <li>maxSize</li>
   * <li>mixSize</li>
   * <li>orders0Asc</li>
   * <li>orders0Column</li>
   * <li>readType</li>
   * <li>records</li>
   * <li>rows</li>
   * <li>searchCount</li>
   * <li>searchType</li>
   * <li>size</li>
   * <li>summaryTotal</li>
   * <li>total</li>
   * <li>uniqueType</li>
   * <li>updateTime</li>
   * <li>updateUser</li>
   * </ul>
   * @return XfR
   */
  @RequestLine(value = "GET /attributes?canNil={canNil}&createTime={createTime}&createUser={createUser}&current={current}&decimalPoint={decimalPoint}&deleteFlag={deleteFlag}&discribeType={discribeType}&discribeValue={discribeValue}&editType={editType}&fieldId={fieldId}&id={id}&length={length}&lockType={lockType}&maxSize={maxSize}&mixSize={mixSize}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&readType={readType}&records={records}&rows={rows}&searchCount={searchCount}&searchType={searchType}&size={size}&summary.total={summaryTotal}&total={total}&uniqueType={uniqueType}&updateTime={updateTime}&updateUser={updateUser}")
  @Headers({
    "Accept: */*",
  })
  XfR getBoFieldAttributesUsingGET(@QueryMap(encoded=true) Map<String, Object> queryParams);

  /**
   * Get Attribute
   * 
   * @param id Id (required)
   * @return XfR
   */
  @RequestLine(value = "GET /attributes/{id}")
  @Headers({
    "Accept: */*",
  })
  XfR getByIdUsingGET4(@Param("id") Long id);
  

  /**
   * Update Attribute
   * 
   * @param boFieldAttribute attribute (required)
   * @param id attribute (required)
   * @return XfR
   */
  @RequestLine(value = "PATCH /attributes/{id}")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR patchUpdateUsingPATCH4(BoFieldAttribute boFieldAttribute, @Param("id") Long id);
  

  /**
   * Update Attribute
   * 
   * @param boFieldAttribute attribute (required)
   * @param id Id (required)
   * @return XfR
   */
  @RequestLine(value = "PUT /attributes/{id}")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR putUpdateUsingPUT4(BoFieldAttribute boFieldAttribute, @Param("id") Long id);
  

  /**
   * Delete Attribute
   * 
   * @param id attribute (required)
   * @return XfR
   */
  @RequestLine(value = "DELETE /attributes/{id}")
  @Headers({
    "Accept: */*",
  })
  XfR removeByIdUsingDELETE4(@Param("id") Long id);
  

  /**
   * 
   * 
   * @param boFieldAttribute attribute (required)
   * @return XfR
   */
  @RequestLine(value = "POST /attributes")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR saveUsingPOST4(BoFieldAttribute boFieldAttribute);
  

  @SuppressWarnings("serial")
  static class GetBoFieldAttributesUsingGETQueryParams extends HashMap<String, Object> {
    /**
     * Each setter stores one entry and returns this, so calls chain: new
     * GetBoFieldAttributesUsingGETQueryParams().fieldId(7L).current(1L).size(20L) yields a map
     * with three keys. Calling the same setter twice replaces the earlier value, since HashMap
     * keeps one value per key.
     */
    public GetBoFieldAttributesUsingGETQueryParams canNil(final String value) {
      put("canNil", EncodingUtils.encode(value));
      return this;
    }  
    /**
     * The timestamp is handed to EncodingUtils.encode as an OffsetDateTime, so its text form is
     * produced there rather than by the caller.
     */
    public GetBoFieldAttributesUsingGETQueryParams createTime(final OffsetDateTime value) {
      put("createTime", EncodingUtils.encode(value));
      return this;
    }  
    public GetBoFieldAttributesUsingGETQueryParams createUser(final Long value) {
      put("createUser", EncodingUtils.encode(value));
      return this;
    }  
    public GetBoFieldAttributesUsingGETQueryParams current(final Long value) {
      put("current", EncodingUtils.encode(value));
      return this;
    }  
    public GetBoFieldAttributesUsingGETQueryParams decimalPoint(final Integer value) {
      put("decimalPoint", EncodingUtils.encode(value));
      return this;
    }  
    public GetBoFieldAttributesUsingGETQueryParams deleteFlag(final String value) {
      put("deleteFlag", EncodingUtils.encode(value));
      return this;
    }  
    public GetBoFieldAttributesUsingGETQueryParams discribeType(final String value) {
      put("discribeType", EncodingUtils.encode(value));
      return this;
    }  
    public GetBoFieldAttributesUsingGETQueryParams discribeValue(final String value) {
      put("discribeValue", EncodingUtils.encode(value));
      return this;
    }  
    public GetBoFieldAttributesUsingGETQueryParams editType(final String value) {
      put("editType", EncodingUtils.encode(value));
      return this;
    }  
    public GetBoFieldAttributesUsingGETQueryParams fieldId(final Long value) {
      put("fieldId", EncodingUtils.encode(value));
      return this;
    }  
    public GetBoFieldAttributesUsingGETQueryParams id(final Long value) {
      put("id", EncodingUtils.encode(value));
      return this;
    }  
    public GetBoFieldAttributesUsingGETQueryParams length(final Integer value) {
      put("length", EncodingUtils.encode(value));
      return this;
    }  
    public GetBoFieldAttributesUsingGETQueryParams lockType(final String value) {
      put("lockType", EncodingUtils.encode(value));
      return this;
    }  
    public GetBoFieldAttributesUsingGETQueryParams maxSize(final Integer value) {
      put("maxSize", EncodingUtils.encode(value));
      return this;
    }  
    public GetBoFieldAttributesUsingGETQueryParams mixSize(final Integer value) {
      put("mixSize", EncodingUtils.encode(value));
      return this;
    }  
    /**
     * The key is the wire name orders[0].asc, not the Java name orders0Asc, because query-map keys
     * are written out as the query parameter names. The index targets the first element of a
     * sort-order list, so this builder can set only one sort order.
     */
    public GetBoFieldAttributesUsingGETQueryParams orders0Asc(final Boolean value) {
      put("orders[0].asc", EncodingUtils.encode(value));
      return this;
    }  
    /**
     * Pairs with orders0Asc: the sort column goes under orders[0].column, the same list element as
     * the direction.
     */
    public GetBoFieldAttributesUsingGETQueryParams orders0Column(final String value) {
      put("orders[0].column", EncodingUtils.encode(value));
      return this;
    }  
    public GetBoFieldAttributesUsingGETQueryParams readType(final String value) {
      put("readType", EncodingUtils.encode(value));
      return this;
    }  
    /**
     * Lists go through encodeCollection with the "multi" collection format rather than encode, and
     * the result is stored as one map value under the single key records.
     */
    public GetBoFieldAttributesUsingGETQueryParams records(final List<Object> value) {
      put("records", EncodingUtils.encodeCollection(value, "multi"));
      return this;
    }  
    /**
     * rows is encoded the same way as records, with the "multi" format.
     */
    public GetBoFieldAttributesUsingGETQueryParams rows(final List<Object> value) {
      put("rows", EncodingUtils.encodeCollection(value, "multi"));
      return this;
    }  
    public GetBoFieldAttributesUsingGETQueryParams searchCount(final Boolean value) {
      put("searchCount", EncodingUtils.encode(value));
      return this;
    }  
    public GetBoFieldAttributesUsingGETQueryParams searchType(final String value) {
      put("searchType", EncodingUtils.encode(value));
      return this;
    }  
    public GetBoFieldAttributesUsingGETQueryParams size(final Long value) {
      put("size", EncodingUtils.encode(value));
      return this;
    }  
    /**
     * Like the order keys, the stored key summary.total contains a dot that the Java method name
     * cannot. It is a separate entry from the plain total key set by the next setter.
     */
    public GetBoFieldAttributesUsingGETQueryParams summaryTotal(final Long value) {
      put("summary.total", EncodingUtils.encode(value));
      return this;
    }  
    public GetBoFieldAttributesUsingGETQueryParams total(final Long value) {
      put("total", EncodingUtils.encode(value));
      return this;
    }  
    public GetBoFieldAttributesUsingGETQueryParams uniqueType(final String value) {
      put("uniqueType", EncodingUtils.encode(value));
      return this;
    }  
    public GetBoFieldAttributesUsingGETQueryParams updateTime(final OffsetDateTime value) {
      put("updateTime", EncodingUtils.encode(value));
      return this;
    }  
    /**
     * The builder does no validation, so any subset of keys may be set, and keys never set are
     * simply absent from the map.
     */
    public GetBoFieldAttributesUsingGETQueryParams updateUser(final Long value) {
      put("updateUser", EncodingUtils.encode(value));
      return this;
    }
  }
}
