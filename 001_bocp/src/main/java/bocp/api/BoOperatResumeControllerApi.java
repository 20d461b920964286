/*
 * Declares a Feign client for the /booperatresumes resource. Feign turns each annotated method
 * into an HTTP request: it fills the {placeholders} in the @RequestLine template from @Param
 * arguments and sends any unannotated argument as the JSON body. The list query has two overloads,
 * one taking every filter as a positional argument and one taking a map. The nested
 * GetBoOperatResumesUsingGETQueryParams builder fills that map with values already run through
 * EncodingUtils, and @QueryMap(encoded = true) tells Feign to add those values as given. The other
 * calls read, patch, replace or delete one record by id, or post a record or a
 * ConditionQueryRequest body, and each call in this file returns an XfR.
 */
package bocp.api;

import bocp.handler.ApiClient;
import bocp.handler.EncodingUtils;
import bocp.model.BoOperatResume;
import bocp.model.ConditionQueryRequest;
import bocp.model.XfR;

import feign.Headers;
import feign.Param;
import feign.QueryMap;
import feign.RequestLine;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The methods have no bodies, so their behaviour lies entirely in the annotations. Editing a path,
 * placeholder or header string changes the HTTP request directly. Only the calls that carry a body
 * declare Content-Type: application/json, while the GET and DELETE calls send just the Accept
 * header. For PATCH and PUT, the target URL comes from the separate id argument, not from any id
 * inside the BoOperatResume body.
 */
public interface BoOperatResumeControllerApi extends ApiClient.Api {


  /**
   * getBoOperatResumes
   * 
   * @param appCode
   * @param appName
   * @param current
   * @param fieldModify
   * @param id
   * @param objectCode
   * @param objectName
   * @param operatType
   * @param orders0Asc
   * @param orders0Column
   * @param records
   * @param rows
   * @param searchCount
   * @param size
   * @param summaryTotal
   * @param total
   * @param updateTime
   * @param updateType
   * @param userId
   * @param userName
   * @return XfR
   */
  @RequestLine("GET /booperatresumes?appCode={appCode}&appName={appName}&current={current}&fieldModify={fieldModify}&id={id}&objectCode={objectCode}&objectName={objectName}&operatType={operatType}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&records={records}&rows={rows}&searchCount={searchCount}&size={size}&summary.total={summaryTotal}&total={total}&updateTime={updateTime}&updateType={updateType}&userId={userId}&userName={userName}")
  @Headers({
    "Accept: */*",
  })
  XfR getBoOperatResumesUsingGET(@Param("appCode") String appCode, @Param("appName") String appName, @Param("current") Long current, @Param("fieldModify") String fieldModify, @Param("id") Long id, @Param("objectCode") String objectCode, @Param("objectName") String objectName, @Param("operatType") String operatType, @Param("orders0Asc") Boolean orders0Asc, @Param("orders0Column") String orders0Column, @Param("records") List<Object> records, @Param("rows") List<Object> rows, @Param("searchCount") Boolean searchCount, @Param("size") Long size, @Param("summaryTotal") Long summaryTotal, @Param("total") Long total, @Param("updateTime") String updateTime, @Param("updateType") String updateType, @Param("userId") Long userId, @Param("userName") String userName);

  /**
   * Query Params for getBoOperatResumesUsingGET, see {@link GetBoOperatResumesUsingGETQueryParams}.
   */
  @RequestLine("GET /booperatresumes?appCode={appCode}&appName={appName}&current={current}&fieldModify={fieldModify}&id={id}&objectCode={objectCode}&objectName={objectName}&operatType={operatType}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&records={records}&rows={rows}&searchCount={searchCount}&size={size}&summary.total={summaryTotal}&total={total}&updateTime={updateTime}&updateType={updateType}&userId={userId}&userName={userName}")
  @Headers({
    "Accept: */*",
  })
  XfR getBoOperatResumesUsingGET(@QueryMap(encoded = true) Map<String, Object> queryParams);

  /**
   * Fluent builder for the map overload of getBoOperatResumesUsingGET. Each setter stores one
   * entry under the exact wire name used in the query template and returns this, so calls chain.
   * Example: new GetBoOperatResumesUsingGETQueryParams().current(1L).size(10L) holds two entries,
   * keyed "current" and "size", and filters never set have no entry. Because the entries live in a
   * HashMap, calling a setter twice keeps only the last value.
   */
  public static class GetBoOperatResumesUsingGETQueryParams extends HashMap<String, Object> { 

    /**
     * The value is run through EncodingUtils.encode before it is stored because the map overload
     * declares encoded = true. A raw value added with a direct put() would bypass that encoding
     * step entirely.
     */
    public GetBoOperatResumesUsingGETQueryParams appCode(final String value) {
            put("appCode", EncodingUtils.encode(value));
            return this;
    }
    public GetBoOperatResumesUsingGETQueryParams appName(final String value) {
            put("appName", EncodingUtils.encode(value));
            return this;
    }
    public GetBoOperatResumesUsingGETQueryParams current(final Long value) {
            put("current", EncodingUtils.encode(value));
            return this;
    }
    public GetBoOperatResumesUsingGETQueryParams fieldModify(final String value) {
            put("fieldModify", EncodingUtils.encode(value));
            return this;
    }
    public GetBoOperatResumesUsingGETQueryParams id(final Long value) {
            put("id", EncodingUtils.encode(value));
            return this;
    }
    public GetBoOperatResumesUsingGETQueryParams objectCode(final String value) {
            put("objectCode", EncodingUtils.encode(value));
            return this;
    }
    public GetBoOperatResumesUsingGETQueryParams objectName(final String value) {
            put("objectName", EncodingUtils.encode(value));
            return this;
    }
    public GetBoOperatResumesUsingGETQueryParams operatType(final String value) {
            put("operatType", EncodingUtils.encode(value));
            return this;
    }
    /**
     * The setter name drops the brackets and the dot, but the key must stay "orders[0].asc" to
     * match the template. Only index 0 has setters here, so this builder can express a single sort
     * column and its direction.
     */
    public GetBoOperatResumesUsingGETQueryParams orders0Asc(final Boolean value) {
            put("orders[0].asc", EncodingUtils.encode(value));
            return this;
    }
    public GetBoOperatResumesUsingGETQueryParams orders0Column(final String value) {
            put("orders[0].column", EncodingUtils.encode(value));
            return this;
    }
    /**
     * Lists go through encodeCollection with the "multi" format instead of encode, so
     * EncodingUtils receives the whole collection rather than a single value. The rows setter
     * below follows the same rule.
     */
    public GetBoOperatResumesUsingGETQueryParams records(final List<Object> value) {
            put("records", EncodingUtils.encodeCollection(value, "multi"));
            return this;
    }
    public GetBoOperatResumesUsingGETQueryParams rows(final List<Object> value) {
            put("rows", EncodingUtils.encodeCollection(value, "multi"));
            return this;
    }
    public GetBoOperatResumesUsingGETQueryParams searchCount(final Boolean value) {
            put("searchCount", EncodingUtils.encode(value));
            return this;
    }
    public GetBoOperatResumesUsingGETQueryParams size(final Long value) {
            put("size", EncodingUtils.encode(value));
            return this;
    }
    /**
     * The Java name summaryTotal maps to the dotted key "summary.total", the same name the
     * positional overload binds to its summaryTotal placeholder.
     */
    public GetBoOperatResumesUsingGETQueryParams summaryTotal(final Long value) {
            put("summary.total", EncodingUtils.encode(value));
            return this;
    }
    public GetBoOperatResumesUsingGETQueryParams total(final Long value) {
            put("total", EncodingUtils.encode(value));
            return this;
    }
    /**
     * updateTime is typed String here, so the caller supplies the already formatted text. The
     * builders for other resources in this package take an OffsetDateTime instead.
     */
    public GetBoOperatResumesUsingGETQueryParams updateTime(final String value) {
            put("updateTime", EncodingUtils.encode(value));
            return this;
    }
    public GetBoOperatResumesUsingGETQueryParams updateType(final String value) {
            put("updateType", EncodingUtils.encode(value));
            return this;
    }
    public GetBoOperatResumesUsingGETQueryParams userId(final Long value) {
            put("userId", EncodingUtils.encode(value));
            return this;
    }
    /**
     * Like every setter in this builder it returns this, so a chain can end on any setter and its
     * result can be passed straight to the map overload.
     */
    public GetBoOperatResumesUsingGETQueryParams userName(final String value) {
            put("userName", EncodingUtils.encode(value));
            return this;
    }
  }

  /**
   * getById
   * 
   * @param id
   * @return XfR
   */
  @RequestLine("GET /booperatresumes/{id}")
  @Headers({
    "Accept: */*",
  })
  XfR getByIdUsingGET12(@Param("id") Long id);


  /**
   * patchUpdate
   * 
   * @param boOperatResume
   * @param id
   * @return XfR
   */
  @RequestLine("PATCH /booperatresumes/{id}")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR patchUpdateUsingPATCH12(BoOperatResume boOperatResume, @Param("id") Long id);


  /**
   * putUpdate
   * 
   * @param boOperatResume
   * @param id
   * @return XfR
   */
  @RequestLine("PUT /booperatresumes/{id}")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR putUpdateUsingPUT12(BoOperatResume boOperatResume, @Param("id") Long id);


  /**
   * querys
   * 
   * @param conditionQueryRequest
   * @return XfR
   */
  @RequestLine("POST /booperatresumes/query")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR querysUsingPOST10(ConditionQueryRequest conditionQueryRequest);


  /**
   * removeById
   * 
   * @param id
   * @return XfR
   */
  @RequestLine("DELETE /booperatresumes/{id}")
  @Headers({
    "Accept: */*",
  })
  XfR removeByIdUsingDELETE12(@Param("id") Long id);


  /**
   * save
   * 
   * @param boOperatResume
   * @return XfR
   */
  @RequestLine("POST /booperatresumes")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR saveUsingPOST12(BoOperatResume boOperatResume);


}
