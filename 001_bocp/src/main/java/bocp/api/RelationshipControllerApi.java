/*
 * Declares a Feign client for the relationships resource. Each abstract method becomes an HTTP
 * call whose verb and path come from its @RequestLine, and each method returns XfR. The list query
 * comes in two forms: one takes every filter as a separate @Param, and the other takes a map that
 * the nested builder fills. The builder encodes values itself before storing them, which is why
 * the map overload declares @QueryMap(encoded=true) so Feign does not encode them again. The
 * single-record methods address /relationships/{id}, and the update and save methods send a
 * BoRelationship as the JSON body.
 */
package bocp.api;

import bocp.handler.ApiClient;
import bocp.handler.EncodingUtils;
import bocp.model.BoRelationship;
import bocp.model.XfR;

import feign.Headers;
import feign.Param;
import feign.QueryMap;
import feign.RequestLine;

import java.time.OffsetDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface RelationshipControllerApi extends ApiClient.Api {


  /**
   * 分页查询关系列表
   *
   * @param boDelErrtips  (optional)
   * @param boDelStrategy  (optional)
   * @param boField  (optional)
   * @param boId  (optional)
   * @param createTime  (optional)
   * @param createUser  (optional)
   * @param current  (optional)
   * @param deleteFlag  (optional)
   * @param id  (optional)
   * @param joinBoId  (optional)
   * @param joinDelErrtips  (optional)
   * @param joinDelStrategy  (optional)
   * @param joinField  (optional)
   * @param orders0Asc  (optional)
   * @param orders0Column  (optional)
   * @param records  (optional)
   * @param relationCode  (optional)
   * @param relationName  (optional)
   * @param relationType  (optional)
   * @param remark  (optional)
   * @param rows  (optional)
   * @param searchCount  (optional)
   * @param size  (optional)
   * @param summaryTotal  (optional)
   * @param total  (optional)
   * @param uniqueId  (optional)
   * @param updateTime  (optional)
   * @param updateUser  (optional)
   * @return XfR
   */
  @RequestLine("GET /relationships?boDelErrtips={boDelErrtips}&boDelStrategy={boDelStrategy}&boField={boField}&boId={boId}&createTime={createTime}&createUser={createUser}&current={current}&deleteFlag={deleteFlag}&id={id}&joinBoId={joinBoId}&joinDelErrtips={joinDelErrtips}&joinDelStrategy={joinDelStrategy}&joinField={joinField}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&records={records}&relationCode={relationCode}&relationName={relationName}&relationType={relationType}&remark={remark}&rows={rows}&searchCount={searchCount}&size={size}&summary.total={summaryTotal}&total={total}&uniqueId={uniqueId}&updateTime={updateTime}&updateUser={updateUser}")
  @Headers({
      "Accept: */*",
  })
  XfR getBoRelationshipsUsingGET1(@Param("boDelErrtips") String boDelErrtips, @Param("boDelStrategy") String boDelStrategy, @Param("boField") Long boField, @Param("boId") Long boId, @Param("createTime") OffsetDateTime createTime, @Param("createUser") Long createUser, @Param("current") Long current, @Param("deleteFlag") String deleteFlag, @Param("id") Long id, @Param("joinBoId") Long joinBoId, @Param("joinDelErrtips") String joinDelErrtips, @Param("joinDelStrategy") String joinDelStrategy, @Param("joinField") Long joinField, @Param("orders0Asc") Boolean orders0Asc, @Param("orders0Column") String orders0Column, @Param("records") List<Object> records, @Param("relationCode") String relationCode, @Param("relationName") String relationName, @Param("relationType") String relationType, @Param("remark") String remark, @Param("rows") List<Object> rows, @Param("searchCount") Boolean searchCount, @Param("size") Long size, @Param("summaryTotal") Long summaryTotal, @Param("total") Long total, @Param("uniqueId") Long uniqueId, @Param("updateTime") OffsetDateTime updateTime, @Param("updateUser") Long updateUser);

  /**
   * 分页查询关系列表
   *
   * Query map constructed on the fly from parameters of method "getBoRelationshipsUsingGET1"
   * @param queryMap Query map of parameters as built by the {@link GetBoRelationshipsUsingGET1QueryParams} builder class.
   * @return XfR
   */
  @RequestLine("GET /relationships?boDelErrtips={boDelErrtips}&boDelStrategy={boDelStrategy}&boField={boField}&boId={boId}&createTime={createTime}&createUser={createUser}&current={current}&deleteFlag={deleteFlag}&id={id}&joinBoId={joinBoId}&joinDelErrtips={joinDelErrtips}&joinDelStrategy={joinDelStrategy}&joinField={joinField}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&records={records}&relationCode={relationCode}&relationName={relationName}&relationType={relationType}&remark={remark}&rows={rows}&searchCount={searchCount}&size={size}&summary.total={summaryTotal}&total={total}&uniqueId={uniqueId}&updateTime={updateTime}&updateUser={updateUser}")
  @Headers({
      "Accept: */*",
  })
  XfR getBoRelationshipsUsingGET1(@QueryMap(encoded=true) Map<String, Object> queryMap);

  /**
   * 分页查询关系列表
   * Note, this is equivalent to {@link #getBoRelationshipsUsingGET1(String, String, Long, Long, OffsetDateTime, Long, Long, String, Long, Long, String, String, Long, Boolean, String, List, String, String, String, String, List, Boolean, Long, Long, Long, Long, OffsetDateTime, Long)}
   */
  class GetBoRelationshipsUsingGET1QueryParams extends HashMap<String, Object> {
    
    /**
     * Each setter stores one filter under its query-string name and returns the same instance, so
     * calls chain. For example, new GetBoRelationshipsUsingGET1QueryParams().boId(5L).size(10L)
     * yields a two-entry map for the map overload, and filters never set are simply absent from
     * it.
     */
    public GetBoRelationshipsUsingGET1QueryParams boDelErrtips(final String value) {
      // The value is encoded here rather than by Feign because the map overload is marked
      // encoded=true. A raw string put into this map directly would skip that step.
      put("boDelErrtips", EncodingUtils.encode(value));
      // Setting the same filter twice replaces the earlier entry, since HashMap.put keeps one
      // value per key.
      return this;
    }
    
    
    public GetBoRelationshipsUsingGET1QueryParams boDelStrategy(final String value) {
      put("boDelStrategy", EncodingUtils.encode(value));
      return this;
    }
    
    
    public GetBoRelationshipsUsingGET1QueryParams boField(final Long value) {
      put("boField", EncodingUtils.encode(value));
      return this;
    }
    
    
    public GetBoRelationshipsUsingGET1QueryParams boId(final Long value) {
      put("boId", EncodingUtils.encode(value));
      return this;
    }
    
    
    public GetBoRelationshipsUsingGET1QueryParams createTime(final OffsetDateTime value) {
      put("createTime", EncodingUtils.encode(value));
      return this;
    }
    
    
    public GetBoRelationshipsUsingGET1QueryParams createUser(final Long value) {
      put("createUser", EncodingUtils.encode(value));
      return this;
    }
    
    
    public GetBoRelationshipsUsingGET1QueryParams current(final Long value) {
      put("current", EncodingUtils.encode(value));
      return this;
    }
    
    
    public GetBoRelationshipsUsingGET1QueryParams deleteFlag(final String value) {
      put("deleteFlag", EncodingUtils.encode(value));
      return this;
    }
    
    
    public GetBoRelationshipsUsingGET1QueryParams id(final Long value) {
      put("id", EncodingUtils.encode(value));
      return this;
    }
    
    
    public GetBoRelationshipsUsingGET1QueryParams joinBoId(final Long value) {
      put("joinBoId", EncodingUtils.encode(value));
      return this;
    }
    
    
    public GetBoRelationshipsUsingGET1QueryParams joinDelErrtips(final String value) {
      put("joinDelErrtips", EncodingUtils.encode(value));
      return this;
    }
    
    
    public GetBoRelationshipsUsingGET1QueryParams joinDelStrategy(final String value) {
      put("joinDelStrategy", EncodingUtils.encode(value));
      return this;
    }
    
    
    public GetBoRelationshipsUsingGET1QueryParams joinField(final Long value) {
      put("joinField", EncodingUtils.encode(value));
      return this;
    }
    
    
    public GetBoRelationshipsUsingGET1QueryParams orders0Asc(final Boolean value) {
      put("orders[0].asc", EncodingUtils.encode(value));
      return this;
    }
    
    
    /**
     * Together with orders0Asc, this sets the single sort entry this builder can express; both
     * keys are fixed at index 0.
     */
    public GetBoRelationshipsUsingGET1QueryParams orders0Column(final String value) {
      put("orders[0].column", EncodingUtils.encode(value));
      return this;
    }
    
    
    /**
     * Lists go through encodeCollection with the "multi" format instead of encode, so the whole
     * list becomes one map value in that format. records and rows are the only list-valued
     * filters.
     */
    public GetBoRelationshipsUsingGET1QueryParams records(final List<Object> value) {
      put("records", EncodingUtils.encodeCollection(value, "multi"));
      return this;
    }
    
    
    public GetBoRelationshipsUsingGET1QueryParams relationCode(final String value) {
      put("relationCode", EncodingUtils.encode(value));
      return this;
    }
    
    
    public GetBoRelationshipsUsingGET1QueryParams relationName(final String value) {
      put("relationName", EncodingUtils.encode(value));
      return this;
    }
    
    
    public GetBoRelationshipsUsingGET1QueryParams relationType(final String value) {
      put("relationType", EncodingUtils.encode(value));
      return this;
    }
    
    
    public GetBoRelationshipsUsingGET1QueryParams remark(final String value) {
      put("remark", EncodingUtils.encode(value));
      return this;
    }
    
    
    /**
     * rows takes the same List<Object> shape as records and is encoded with the same "multi"
     * format.
     */
    public GetBoRelationshipsUsingGET1QueryParams rows(final List<Object> value) {
      put("rows", EncodingUtils.encodeCollection(value, "multi"));
      return this;
    }
    
    
    public GetBoRelationshipsUsingGET1QueryParams searchCount(final Boolean value) {
      put("searchCount", EncodingUtils.encode(value));
      return this;
    }
    
    
    public GetBoRelationshipsUsingGET1QueryParams size(final Long value) {
      put("size", EncodingUtils.encode(value));
      return this;
    }
    
    
    /**
     * Stored as summary.total, the dotted query name, not the summaryTotal setter name.
     */
    public GetBoRelationshipsUsingGET1QueryParams summaryTotal(final Long value) {
      put("summary.total", EncodingUtils.encode(value));
      return this;
    }
    
    
    public GetBoRelationshipsUsingGET1QueryParams total(final Long value) {
      put("total", EncodingUtils.encode(value));
      return this;
    }
    
    
    public GetBoRelationshipsUsingGET1QueryParams uniqueId(final Long value) {
      put("uniqueId", EncodingUtils.encode(value));
      return this;
    }
    
    
    public GetBoRelationshipsUsingGET1QueryParams updateTime(final OffsetDateTime value) {
      put("updateTime", EncodingUtils.encode(value));
      return this;
    }
    
    
    public GetBoRelationshipsUsingGET1QueryParams updateUser(final Long value) {
      // This is the last setter. A new filter needs a setter here, a @Param and placeholder in the
      // long method, and the same query name in both @RequestLine templates to keep the two
      // overloads equivalent.
      put("updateUser", EncodingUtils.encode(value));
      return this;
    }
    
  }

  
  /**
   * 根据ID查询关系
   *
   * @param id id (required)
   * @return XfR
   */
  @RequestLine("GET /relationships/{id}")
  @Headers({
      "Accept: */*",
  })
  XfR getByIdUsingGET32(@Param("id") Long id);
  

  /**
   * 更新关系
   *
   * @param boRelationship boRelationship (required)
   * @param id id (required)
   * @return XfR
   */
  @RequestLine("PATCH /relationships/{id}")
  @Headers({
      "Content-Type: application/json",
      "Accept: */*",
  })
  XfR patchUpdateUsingPATCH32(BoRelationship boRelationship, @Param("id") Long id);
  

  /**
   * 修改关系
   *
   * @param boRelationship boRelationship (required)
   * @param id id (required)
   * @return XfR
   */
  @RequestLine("PUT /relationships/{id}")
  @Headers({
      "Content-Type: application/json",
      "Accept: */*",
  })
  XfR putUpdateUsingPUT32(BoRelationship boRelationship, @Param("id") Long id);
  

  /**
   * 删除关系
   *
   * @param id id (required)
   * @return XfR
   */
  @RequestLine("DELETE /relationships/{id}")
  @Headers({
      "Accept: */*",
  })
  XfR removeByIdUsingDELETE32(@Param("id") Long id);
  

  /**
   * 保存关系
   *
   * @param boRelationship boRelationship (required)
   * @return XfR
   */
  @RequestLine("POST /relationships")
  @Headers({
      "Content-Type: application/json",
      "Accept: */*",
  })
  XfR saveUsingPOST32(BoRelationship boRelationship);
  

}
