/*
 * Declares a Feign client for the /borelationships resource. Its filters come in pairs: boId,
 * boField, boDelStrategy and boDelErrtips on one side, and joinBoId, joinField, joinDelStrategy
 * and joinDelErrtips on the other. Feign turns each annotated method into an HTTP request, filling
 * @RequestLine placeholders from @Param arguments and sending an unannotated BoRelationship
 * argument as the JSON body. The list query comes both as a positional overload and as a map
 * overload. The map is built by GetBoRelationshipsUsingGETQueryParams, whose values are
 * pre-encoded through EncodingUtils to suit @QueryMap(encoded = true). The by-id, query, delete
 * and save calls each return an XfR.
 */
package bocp.api;

import bocp.handler.ApiClient;
import bocp.handler.EncodingUtils;
import bocp.model.BoRelationship;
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
 * createTime and updateTime are OffsetDateTime in both overloads. In the positional call Feign
 * expands them with toString by default, while in the map they take whatever form
 * EncodingUtils.encode gives them, so the two overloads need not produce the same text. The PATCH,
 * PUT and DELETE calls address /borelationships/{id} from the separate Long id argument; save and
 * the condition query post to the fixed paths /borelationships and /borelationships/query.
 */
public interface BoRelationshipControllerApi extends ApiClient.Api {


  /**
   * getBoRelationships
   * 
   * @param boDelErrtips
   * @param boDelStrategy
   * @param boField
   * @param boId
   * @param createTime
   * @param createUser
   * @param current
   * @param deleteFlag
   * @param id
   * @param joinBoId
   * @param joinDelErrtips
   * @param joinDelStrategy
   * @param joinField
   * @param orders0Asc
   * @param orders0Column
   * @param records
   * @param relationCode
   * @param relationName
   * @param relationType
   * @param remark
   * @param rows
   * @param searchCount
   * @param size
   * @param summaryTotal
   * @param total
   * @param uniqueId
   * @param updateTime
   * @param updateUser
   * @return XfR
   */
  @RequestLine("GET /borelationships?boDelErrtips={boDelErrtips}&boDelStrategy={boDelStrategy}&boField={boField}&boId={boId}&createTime={createTime}&createUser={createUser}&current={current}&deleteFlag={deleteFlag}&id={id}&joinBoId={joinBoId}&joinDelErrtips={joinDelErrtips}&joinDelStrategy={joinDelStrategy}&joinField={joinField}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&records={records}&relationCode={relationCode}&relationName={relationName}&relationType={relationType}&remark={remark}&rows={rows}&searchCount={searchCount}&size={size}&summary.total={summaryTotal}&total={total}&uniqueId={uniqueId}&updateTime={updateTime}&updateUser={updateUser}")
  @Headers({
    "Accept: */*",
  })
  XfR getBoRelationshipsUsingGET(@Param("boDelErrtips") String boDelErrtips, @Param("boDelStrategy") String boDelStrategy, @Param("boField") Long boField, @Param("boId") Long boId, @Param("createTime") OffsetDateTime createTime, @Param("createUser") Long createUser, @Param("current") Long current, @Param("deleteFlag") String deleteFlag, @Param("id") Long id, @Param("joinBoId") Long joinBoId, @Param("joinDelErrtips") String joinDelErrtips, @Param("joinDelStrategy") String joinDelStrategy, @Param("joinField") Long joinField, @Param("orders0Asc") Boolean orders0Asc, @Param("orders0Column") String orders0Column, @Param("records") List<Object> records, @Param("relationCode") String relationCode, @Param("relationName") String relationName, @Param("relationType") String relationType, @Param("remark") String remark, @Param("rows") List<Object> rows, @Param("searchCount") Boolean searchCount, @Param("size") Long size, @Param("summaryTotal") Long summaryTotal, @Param("total") Long total, @Param("uniqueId") Long uniqueId, @Param("updateTime") OffsetDateTime updateTime, @Param("updateUser") Long updateUser);

  /**
   * Query Params for getBoRelationshipsUsingGET, see
   * {@link GetBoRelationshipsUsingGETQueryParams}.
   */
  @RequestLine("GET /borelationships?boDelErrtips={boDelErrtips}&boDelStrategy={boDelStrategy}&boField={boField}&boId={boId}&createTime={createTime}&createUser={createUser}&current={current}&deleteFlag={deleteFlag}&id={id}&joinBoId={joinBoId}&joinDelErrtips={joinDelErrtips}&joinDelStrategy={joinDelStrategy}&joinField={joinField}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&records={records}&relationCode={relationCode}&relationName={relationName}&relationType={relationType}&remark={remark}&rows={rows}&searchCount={searchCount}&size={size}&summary.total={summaryTotal}&total={total}&uniqueId={uniqueId}&updateTime={updateTime}&updateUser={updateUser}")
  @Headers({
    "Accept: */*",
  })
  XfR getBoRelationshipsUsingGET(@QueryMap(encoded = true) Map<String, Object> queryParams);

  /**
   * Fluent builder for the map overload of getBoRelationshipsUsingGET. Each setter stores one
   * pre-encoded entry under the template's wire name and returns this. Example:
   * .boId(5L).joinBoId(7L) yields two entries, keyed "boId" and "joinBoId". Filters never set have
   * no key, and a repeated setter overwrites the earlier value in the HashMap.
   */
  public static class GetBoRelationshipsUsingGETQueryParams extends HashMap<String, Object> { 

    /**
     * Strings are encoded here because the map overload declares encoded = true, so Feign adds the
     * stored values without encoding them itself. A value put() directly into the map would skip
     * this step.
     */
    public GetBoRelationshipsUsingGETQueryParams boDelErrtips(final String value) {
            put("boDelErrtips", EncodingUtils.encode(value));
            return this;
    }
    public GetBoRelationshipsUsingGETQueryParams boDelStrategy(final String value) {
            put("boDelStrategy", EncodingUtils.encode(value));
            return this;
    }
    /**
     * boField takes a Long, as joinField does, so the field filter is a number rather than a
     * field-name string.
     */
    public GetBoRelationshipsUsingGETQueryParams boField(final Long value) {
            put("boField", EncodingUtils.encode(value));
            return this;
    }
    public GetBoRelationshipsUsingGETQueryParams boId(final Long value) {
            put("boId", EncodingUtils.encode(value));
            return this;
    }
    /**
     * The OffsetDateTime is handed to EncodingUtils.encode as an object, and its query text is
     * whatever that method renders. Any change to how dates are formatted for this builder
     * therefore belongs in EncodingUtils, not in this setter.
     */
    public GetBoRelationshipsUsingGETQueryParams createTime(final OffsetDateTime value) {
            put("createTime", EncodingUtils.encode(value));
            return this;
    }
    public GetBoRelationshipsUsingGETQueryParams createUser(final Long value) {
            put("createUser", EncodingUtils.encode(value));
            return this;
    }
    public GetBoRelationshipsUsingGETQueryParams current(final Long value) {
            put("current", EncodingUtils.encode(value));
            return this;
    }
    public GetBoRelationshipsUsingGETQueryParams deleteFlag(final String value) {
            put("deleteFlag", EncodingUtils.encode(value));
            return this;
    }
    public GetBoRelationshipsUsingGETQueryParams id(final Long value) {
            put("id", EncodingUtils.encode(value));
            return this;
    }
    public GetBoRelationshipsUsingGETQueryParams joinBoId(final Long value) {
            put("joinBoId", EncodingUtils.encode(value));
            return this;
    }
    public GetBoRelationshipsUsingGETQueryParams joinDelErrtips(final String value) {
            put("joinDelErrtips", EncodingUtils.encode(value));
            return this;
    }
    public GetBoRelationshipsUsingGETQueryParams joinDelStrategy(final String value) {
            put("joinDelStrategy", EncodingUtils.encode(value));
            return this;
    }
    public GetBoRelationshipsUsingGETQueryParams joinField(final Long value) {
            put("joinField", EncodingUtils.encode(value));
            return this;
    }
    /**
     * The key must keep its brackets and dot, "orders[0].asc", to match the template. No setter
     * writes orders[1], so one sort column is the most this builder can express.
     */
    public GetBoRelationshipsUsingGETQueryParams orders0Asc(final Boolean value) {
            put("orders[0].asc", EncodingUtils.encode(value));
            return this;
    }
    public GetBoRelationshipsUsingGETQueryParams orders0Column(final String value) {
            put("orders[0].column", EncodingUtils.encode(value));
            return this;
    }
    /**
     * Collections use encodeCollection with the "multi" format rather than encode, so
     * EncodingUtils receives the list as a whole.
     */
    public GetBoRelationshipsUsingGETQueryParams records(final List<Object> value) {
            put("records", EncodingUtils.encodeCollection(value, "multi"));
            return this;
    }
    public GetBoRelationshipsUsingGETQueryParams relationCode(final String value) {
            put("relationCode", EncodingUtils.encode(value));
            return this;
    }
    public GetBoRelationshipsUsingGETQueryParams relationName(final String value) {
            put("relationName", EncodingUtils.encode(value));
            return this;
    }
    public GetBoRelationshipsUsingGETQueryParams relationType(final String value) {
            put("relationType", EncodingUtils.encode(value));
            return this;
    }
    public GetBoRelationshipsUsingGETQueryParams remark(final String value) {
            put("remark", EncodingUtils.encode(value));
            return this;
    }
    /**
     * Same collection handling as records, under the key "rows".
     */
    public GetBoRelationshipsUsingGETQueryParams rows(final List<Object> value) {
            put("rows", EncodingUtils.encodeCollection(value, "multi"));
            return this;
    }
    public GetBoRelationshipsUsingGETQueryParams searchCount(final Boolean value) {
            put("searchCount", EncodingUtils.encode(value));
            return this;
    }
    public GetBoRelationshipsUsingGETQueryParams size(final Long value) {
            put("size", EncodingUtils.encode(value));
            return this;
    }
    /**
     * The method name summaryTotal stores under the dotted key "summary.total", matching the
     * positional template.
     */
    public GetBoRelationshipsUsingGETQueryParams summaryTotal(final Long value) {
            put("summary.total", EncodingUtils.encode(value));
            return this;
    }
    public GetBoRelationshipsUsingGETQueryParams total(final Long value) {
            put("total", EncodingUtils.encode(value));
            return this;
    }
    public GetBoRelationshipsUsingGETQueryParams uniqueId(final Long value) {
            put("uniqueId", EncodingUtils.encode(value));
            return this;
    }
    /**
     * updateTime is an OffsetDateTime here, encoded the same way as createTime.
     */
    public GetBoRelationshipsUsingGETQueryParams updateTime(final OffsetDateTime value) {
            put("updateTime", EncodingUtils.encode(value));
            return this;
    }
    /**
     * This is the last setter; like the others it returns this, so the finished map can be passed
     * directly to the map overload.
     */
    public GetBoRelationshipsUsingGETQueryParams updateUser(final Long value) {
            put("updateUser", EncodingUtils.encode(value));
            return this;
    }
  }

  /**
   * getById
   * 
   * @param id
   * @return XfR
   */
  @RequestLine("GET /borelationships/{id}")
  @Headers({
    "Accept: */*",
  })
  XfR getByIdUsingGET13(@Param("id") Long id);


  /**
   * patchUpdate
   * 
   * @param boRelationship
   * @param id
   * @return XfR
   */
  @RequestLine("PATCH /borelationships/{id}")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR patchUpdateUsingPATCH13(BoRelationship boRelationship, @Param("id") Long id);


  /**
   * putUpdate
   * 
   * @param boRelationship
   * @param id
   * @return XfR
   */
  @RequestLine("PUT /borelationships/{id}")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR putUpdateUsingPUT13(BoRelationship boRelationship, @Param("id") Long id);


  /**
   * querys
   * 
   * @param conditionQueryRequest
   * @return XfR
   */
  @RequestLine("POST /borelationships/query")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR querysUsingPOST11(ConditionQueryRequest conditionQueryRequest);


  /**
   * removeById
   * 
   * @param id
   * @return XfR
   */
  @RequestLine("DELETE /borelationships/{id}")
  @Headers({
    "Accept: */*",
  })
  XfR removeByIdUsingDELETE13(@Param("id") Long id);


  /**
   * save
   * 
   * @param boRelationship
   * @return XfR
   */
  @RequestLine("POST /borelationships")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR saveUsingPOST13(BoRelationship boRelationship);


}
