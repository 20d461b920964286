/*
 * Declares a Feign client for the /bofieldattributes REST resource, together with a fluent builder
 * for its list query. Feign turns each annotated method into an HTTP call. @Param values fill the
 * {name} slots of the @RequestLine path or query, and the single unannotated argument of the
 * PATCH, PUT and POST methods is sent as the JSON body. Every call returns the response as an XfR.
 * The paged list search exists twice: once with 28 positional arguments and once taking a map.
 * GetBoFieldAttributesUsingGET1QueryParams builds that map, so callers set only the parameters
 * they need.
 */
package bocp.api;

import bocp.handler.ApiClient;
import bocp.handler.EncodingUtils;
import bocp.model.BoFieldAttribute;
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
 * Extends ApiClient.Api. The methods hold no code of their own, so changing a path, verb or header
 * means editing the annotation strings. Lookup, partial update, full update and delete share the
 * /bofieldattributes/{id} path and differ only by HTTP verb. Save posts to /bofieldattributes, and
 * the condition query posts to /bofieldattributes/query.
 */
public interface BoFieldAttributeControllerApi extends ApiClient.Api {


  /**
   * 根据条件分页查询BoFieldAttribute列表
   * 
   * @return XfR
   */
  @RequestLine("GET /bofieldattributes?canNil={canNil}&createTime={createTime}&createUser={createUser}&current={current}&decimalPoint={decimalPoint}&deleteFlag={deleteFlag}&discribeType={discribeType}&discribeValue={discribeValue}&editType={editType}&fieldId={fieldId}&id={id}&length={length}&lockType={lockType}&maxSize={maxSize}&mixSize={mixSize}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&readType={readType}&records={records}&rows={rows}&searchCount={searchCount}&searchType={searchType}&size={size}&summary.total={summaryTotal}&total={total}&uniqueType={uniqueType}&updateTime={updateTime}&updateUser={updateUser}")
  @Headers({
    "Accept: */*",
  })
  XfR getBoFieldAttributesUsingGET1(@Param("canNil") String canNil, @Param("createTime") OffsetDateTime createTime, @Param("createUser") Long createUser, @Param("current") Long current, @Param("decimalPoint") Integer decimalPoint, @Param("deleteFlag") String deleteFlag, @Param("discribeType") String discribeType, @Param("discribeValue") String discribeValue, @Param("editType") String editType, @Param("fieldId") Long fieldId, @Param("id") Long id, @Param("length") Integer length, @Param("lockType") String lockType, @Param("maxSize") Integer maxSize, @Param("mixSize") Integer mixSize, @Param("orders0Asc") Boolean orders0Asc, @Param("orders0Column") String orders0Column, @Param("readType") String readType, @Param("records") List<Object> records, @Param("rows") List<Object> rows, @Param("searchCount") Boolean searchCount, @Param("searchType") String searchType, @Param("size") Long size, @Param("summaryTotal") Long summaryTotal, @Param("total") Long total, @Param("uniqueType") String uniqueType, @Param("updateTime") OffsetDateTime updateTime, @Param("updateUser") Long updateUser);

  class GetBoFieldAttributesUsingGET1QueryParams extends HashMap<String, Object> {
    /**
     * Setting a key that is already present replaces its earlier value, as HashMap.put does, so
     * the last call for a parameter wins.
     */
    public GetBoFieldAttributesUsingGET1QueryParams canNil(final String value) {
      put("canNil", EncodingUtils.encode(value));
      return this;
    }
    /**
     * OffsetDateTime values are turned into text by EncodingUtils.encode, so the time format sent
     * is decided there, not here. updateTime goes through the same path.
     */
    public GetBoFieldAttributesUsingGET1QueryParams createTime(final OffsetDateTime value) {
      put("createTime", EncodingUtils.encode(value));
      return this;
    }
    public GetBoFieldAttributesUsingGET1QueryParams createUser(final Long value) {
      put("createUser", EncodingUtils.encode(value));
      return this;
    }
    public GetBoFieldAttributesUsingGET1QueryParams current(final Long value) {
      put("current", EncodingUtils.encode(value));
      return this;
    }
    public GetBoFieldAttributesUsingGET1QueryParams decimalPoint(final Integer value) {
      put("decimalPoint", EncodingUtils.encode(value));
      return this;
    }
    public GetBoFieldAttributesUsingGET1QueryParams deleteFlag(final String value) {
      put("deleteFlag", EncodingUtils.encode(value));
      return this;
    }
    public GetBoFieldAttributesUsingGET1QueryParams discribeType(final String value) {
      put("discribeType", EncodingUtils.encode(value));
      return this;
    }
    public GetBoFieldAttributesUsingGET1QueryParams discribeValue(final String value) {
      put("discribeValue", EncodingUtils.encode(value));
      return this;
    }
    public GetBoFieldAttributesUsingGET1QueryParams editType(final String value) {
      put("editType", EncodingUtils.encode(value));
      return this;
    }
    public GetBoFieldAttributesUsingGET1QueryParams fieldId(final Long value) {
      put("fieldId", EncodingUtils.encode(value));
      return this;
    }
    public GetBoFieldAttributesUsingGET1QueryParams id(final Long value) {
      put("id", EncodingUtils.encode(value));
      return this;
    }
    public GetBoFieldAttributesUsingGET1QueryParams length(final Integer value) {
      put("length", EncodingUtils.encode(value));
      return this;
    }
    public GetBoFieldAttributesUsingGET1QueryParams lockType(final String value) {
      put("lockType", EncodingUtils.encode(value));
      return this;
    }
    public GetBoFieldAttributesUsingGET1QueryParams maxSize(final Integer value) {
      put("maxSize", EncodingUtils.encode(value));
      return this;
    }
    public GetBoFieldAttributesUsingGET1QueryParams mixSize(final Integer value) {
      put("mixSize", EncodingUtils.encode(value));
      return this;
    }
    /**
     * The wire key "orders[0].asc" differs from the method name because brackets and dots cannot
     * appear in a Java identifier. Only index 0 is exposed, so this builder can express a single
     * sort entry, paired with orders0Column.
     */
    public GetBoFieldAttributesUsingGET1QueryParams orders0Asc(final Boolean value) {
      put("orders[0].asc", EncodingUtils.encode(value));
      return this;
    }
    public GetBoFieldAttributesUsingGET1QueryParams orders0Column(final String value) {
      put("orders[0].column", EncodingUtils.encode(value));
      return this;
    }
    public GetBoFieldAttributesUsingGET1QueryParams readType(final String value) {
      put("readType", EncodingUtils.encode(value));
      return this;
    }
    /**
     * Lists go through encodeCollection with the "multi" format rather than through encode. As a
     * result, records is stored in whatever form encodeCollection returns for that format, not as
     * one encoded scalar. The rows setter below does the same.
     */
    public GetBoFieldAttributesUsingGET1QueryParams records(final List<Object> value) {
      put("records", EncodingUtils.encodeCollection(value, "multi"));
      return this;
    }
    public GetBoFieldAttributesUsingGET1QueryParams rows(final List<Object> value) {
      put("rows", EncodingUtils.encodeCollection(value, "multi"));
      return this;
    }
    public GetBoFieldAttributesUsingGET1QueryParams searchCount(final Boolean value) {
      put("searchCount", EncodingUtils.encode(value));
      return this;
    }
    public GetBoFieldAttributesUsingGET1QueryParams searchType(final String value) {
      put("searchType", EncodingUtils.encode(value));
      return this;
    }
    public GetBoFieldAttributesUsingGET1QueryParams size(final Long value) {
      put("size", EncodingUtils.encode(value));
      return this;
    }
    /**
     * Stored under the dotted key "summary.total"; the Java name summaryTotal drops the dot
     * because it cannot appear in an identifier.
     */
    public GetBoFieldAttributesUsingGET1QueryParams summaryTotal(final Long value) {
      put("summary.total", EncodingUtils.encode(value));
      return this;
    }
    public GetBoFieldAttributesUsingGET1QueryParams total(final Long value) {
      put("total", EncodingUtils.encode(value));
      return this;
    }
    public GetBoFieldAttributesUsingGET1QueryParams uniqueType(final String value) {
      put("uniqueType", EncodingUtils.encode(value));
      return this;
    }
    public GetBoFieldAttributesUsingGET1QueryParams updateTime(final OffsetDateTime value) {
      put("updateTime", EncodingUtils.encode(value));
      return this;
    }
    /**
     * Last setter. Since this class is itself a Map<String, Object>, a chain ending here can be
     * passed straight to getBoFieldAttributesUsingGET1(Map).
     */
    public GetBoFieldAttributesUsingGET1QueryParams updateUser(final Long value) {
      put("updateUser", EncodingUtils.encode(value));
      return this;
    }
  }

  /**
   * 根据条件分页查询BoFieldAttribute列表
   * Note, this is equivalent to the other <code>getBoFieldAttributesUsingGET1</code>, but receives the query parameters as a map.
   * @return XfR
   */
  @RequestLine("GET /bofieldattributes?canNil={canNil}&createTime={createTime}&createUser={createUser}&current={current}&decimalPoint={decimalPoint}&deleteFlag={deleteFlag}&discribeType={discribeType}&discribeValue={discribeValue}&editType={editType}&fieldId={fieldId}&id={id}&length={length}&lockType={lockType}&maxSize={maxSize}&mixSize={mixSize}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&readType={readType}&records={records}&rows={rows}&searchCount={searchCount}&searchType={searchType}&size={size}&summary.total={summaryTotal}&total={total}&uniqueType={uniqueType}&updateTime={updateTime}&updateUser={updateUser}")
  @Headers({
    "Accept: */*",
  })
  XfR getBoFieldAttributesUsingGET1(@QueryMap(encoded=true) Map<String, Object> queryParams);


  /**
   * 根据ID查询BoFieldAttribute详情
   * 
   * @param id id (required)
   * @return XfR
   */
  @RequestLine("GET /bofieldattributes/{id}")
  @Headers({
    "Accept: */*",
  })
  XfR getByIdUsingGET7(@Param("id") Long id);


  /**
   * 根据ID修改BoFieldAttribute部分属性
   * 
   * @param boFieldAttribute  (required)
   * @param id id (required)
   * @return XfR
   */
  @RequestLine("PATCH /bofieldattributes/{id}")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR patchUpdateUsingPATCH7(BoFieldAttribute boFieldAttribute, @Param("id") Long id);


  /**
   * 根据ID修改BoFieldAttribute全部属性
   * 
   * @param boFieldAttribute  (required)
   * @param id id (required)
   * @return XfR
   */
  @RequestLine("PUT /bofieldattributes/{id}")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR putUpdateUsingPUT7(BoFieldAttribute boFieldAttribute, @Param("id") Long id);


  /**
   * 根据条件查询BoFieldAttribute列表
   * 
   * @param conditionQueryRequest  (required)
   * @return XfR
   */
  @RequestLine("POST /bofieldattributes/query")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR querysUsingPOST5(ConditionQueryRequest conditionQueryRequest);


  /**
   * 根据ID删除BoFieldAttribute
   * 
   * @param id id (required)
   * @return XfR
   */
  @RequestLine("DELETE /bofieldattributes/{id}")
  @Headers({
    "Accept: */*",
  })
  XfR removeByIdUsingDELETE7(@Param("id") Long id);


  /**
   * 保存BoFieldAttribute
   * 
   * @param boFieldAttribute  (required)
   * @return XfR
   */
  @RequestLine("POST /bofieldattributes")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR saveUsingPOST7(BoFieldAttribute boFieldAttribute);


}
