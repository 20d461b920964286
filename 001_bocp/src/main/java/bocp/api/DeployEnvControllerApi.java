/*
 * Declares a Feign client for the /deployenvs resource. Feign turns each annotated method into an
 * HTTP request, filling @RequestLine placeholders from @Param arguments and sending an unannotated
 * DeployEnv as the JSON body. Filtered listing comes as a positional overload and as a map
 * overload. The map is filled by GetDeployEnvsUsingGETQueryParams with values pre-encoded through
 * EncodingUtils, because @QueryMap(encoded = true) tells Feign they are already encoded. Every
 * method in this file returns an XfR.
 */
package bocp.api;

import bocp.handler.ApiClient;
import bocp.handler.EncodingUtils;
import bocp.model.ConditionQueryRequest;
import bocp.model.DeployEnv;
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
 * The by-id read, PATCH, PUT and DELETE all target /deployenvs/{id}, with the id taken from the
 * separate Long argument rather than from the DeployEnv body. Save and the condition query post to
 * the fixed paths /deployenvs and /deployenvs/query. Only the calls that carry a body declare
 * Content-Type: application/json.
 */
public interface DeployEnvControllerApi extends ApiClient.Api {


  /**
   * getById
   * 
   * @param id
   * @return XfR
   */
  @RequestLine("GET /deployenvs/{id}")
  @Headers({
    "Accept: */*",
  })
  XfR getByIdUsingGET14(@Param("id") Long id);


  /**
   * getDeployEnvs
   * 
   * @param alias
   * @param code
   * @param createTime
   * @param createUser
   * @param current
   * @param deleteFlag
   * @param id
   * @param name
   * @param orders0Asc
   * @param orders0Column
   * @param records
   * @param remark
   * @param rows
   * @param searchCount
   * @param size
   * @param status
   * @param summaryTotal
   * @param tenantCode
   * @param tenantId
   * @param total
   * @param uniqueId
   * @param updateTime
   * @param updateUser
   * @param url
   * @param version
   * @return XfR
   */
  @RequestLine("GET /deployenvs?alias={alias}&code={code}&createTime={createTime}&createUser={createUser}&current={current}&deleteFlag={deleteFlag}&id={id}&name={name}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&records={records}&remark={remark}&rows={rows}&searchCount={searchCount}&size={size}&status={status}&summary.total={summaryTotal}&tenantCode={tenantCode}&tenantId={tenantId}&total={total}&uniqueId={uniqueId}&updateTime={updateTime}&updateUser={updateUser}&url={url}&version={version}")
  @Headers({
    "Accept: */*",
  })
  XfR getDeployEnvsUsingGET(@Param("alias") String alias, @Param("code") String code, @Param("createTime") OffsetDateTime createTime, @Param("createUser") Long createUser, @Param("current") Long current, @Param("deleteFlag") String deleteFlag, @Param("id") Long id, @Param("name") String name, @Param("orders0Asc") Boolean orders0Asc, @Param("orders0Column") String orders0Column, @Param("records") List<Object> records, @Param("remark") String remark, @Param("rows") List<Object> rows, @Param("searchCount") Boolean searchCount, @Param("size") Long size, @Param("status") String status, @Param("summaryTotal") Long summaryTotal, @Param("tenantCode") String tenantCode, @Param("tenantId") Long tenantId, @Param("total") Long total, @Param("uniqueId") Long uniqueId, @Param("updateTime") OffsetDateTime updateTime, @Param("updateUser") Long updateUser, @Param("url") String url, @Param("version") String version);

  /**
   * Query Params for getDeployEnvsUsingGET, see {@link GetDeployEnvsUsingGETQueryParams}.
   */
  @RequestLine("GET /deployenvs?alias={alias}&code={code}&createTime={createTime}&createUser={createUser}&current={current}&deleteFlag={deleteFlag}&id={id}&name={name}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&records={records}&remark={remark}&rows={rows}&searchCount={searchCount}&size={size}&status={status}&summary.total={summaryTotal}&tenantCode={tenantCode}&tenantId={tenantId}&total={total}&uniqueId={uniqueId}&updateTime={updateTime}&updateUser={updateUser}&url={url}&version={version}")
  @Headers({
    "Accept: */*",
  })
  XfR getDeployEnvsUsingGET(@QueryMap(encoded = true) Map<String, Object> queryParams);

  /**
   * Fluent builder for the map overload of getDeployEnvsUsingGET. Each setter stores one encoded
   * entry under the template's wire name and returns this. Example: .tenantId(3L).status("x")
   * holds two entries, keyed "tenantId" and "status". Unset filters have no key, and calling the
   * same setter twice leaves only the last value in the HashMap.
   */
  public static class GetDeployEnvsUsingGETQueryParams extends HashMap<String, Object> { 

    /**
     * Encoding happens here, before storage, because the map overload passes values to Feign as
     * already encoded. A raw value added with put() would bypass this encoding.
     */
    public GetDeployEnvsUsingGETQueryParams alias(final String value) {
            put("alias", EncodingUtils.encode(value));
            return this;
    }
    public GetDeployEnvsUsingGETQueryParams code(final String value) {
            put("code", EncodingUtils.encode(value));
            return this;
    }
    /**
     * The OffsetDateTime goes to EncodingUtils.encode as an object, so its query text follows that
     * method's rendering. In the positional overload, Feign's default toString expansion produces
     * the text instead.
     */
    public GetDeployEnvsUsingGETQueryParams createTime(final OffsetDateTime value) {
            put("createTime", EncodingUtils.encode(value));
            return this;
    }
    public GetDeployEnvsUsingGETQueryParams createUser(final Long value) {
            put("createUser", EncodingUtils.encode(value));
            return this;
    }
    public GetDeployEnvsUsingGETQueryParams current(final Long value) {
            put("current", EncodingUtils.encode(value));
            return this;
    }
    public GetDeployEnvsUsingGETQueryParams deleteFlag(final String value) {
            put("deleteFlag", EncodingUtils.encode(value));
            return this;
    }
    public GetDeployEnvsUsingGETQueryParams id(final Long value) {
            put("id", EncodingUtils.encode(value));
            return this;
    }
    public GetDeployEnvsUsingGETQueryParams name(final String value) {
            put("name", EncodingUtils.encode(value));
            return this;
    }
    /**
     * The key keeps its brackets and dot, "orders[0].asc", to match the template. Only index 0
     * exists in this builder, so one sort column can be set.
     */
    public GetDeployEnvsUsingGETQueryParams orders0Asc(final Boolean value) {
            put("orders[0].asc", EncodingUtils.encode(value));
            return this;
    }
    public GetDeployEnvsUsingGETQueryParams orders0Column(final String value) {
            put("orders[0].column", EncodingUtils.encode(value));
            return this;
    }
    /**
     * Lists use encodeCollection with the "multi" format instead of encode, and the rows setter
     * below does the same.
     */
    public GetDeployEnvsUsingGETQueryParams records(final List<Object> value) {
            put("records", EncodingUtils.encodeCollection(value, "multi"));
            return this;
    }
    public GetDeployEnvsUsingGETQueryParams remark(final String value) {
            put("remark", EncodingUtils.encode(value));
            return this;
    }
    public GetDeployEnvsUsingGETQueryParams rows(final List<Object> value) {
            put("rows", EncodingUtils.encodeCollection(value, "multi"));
            return this;
    }
    public GetDeployEnvsUsingGETQueryParams searchCount(final Boolean value) {
            put("searchCount", EncodingUtils.encode(value));
            return this;
    }
    public GetDeployEnvsUsingGETQueryParams size(final Long value) {
            put("size", EncodingUtils.encode(value));
            return this;
    }
    public GetDeployEnvsUsingGETQueryParams status(final String value) {
            put("status", EncodingUtils.encode(value));
            return this;
    }
    /**
     * The method name summaryTotal maps to the dotted key "summary.total".
     */
    public GetDeployEnvsUsingGETQueryParams summaryTotal(final Long value) {
            put("summary.total", EncodingUtils.encode(value));
            return this;
    }
    public GetDeployEnvsUsingGETQueryParams tenantCode(final String value) {
            put("tenantCode", EncodingUtils.encode(value));
            return this;
    }
    /**
     * tenantId is a Long filter separate from the tenantCode String, and both can be present in
     * the same map.
     */
    public GetDeployEnvsUsingGETQueryParams tenantId(final Long value) {
            put("tenantId", EncodingUtils.encode(value));
            return this;
    }
    public GetDeployEnvsUsingGETQueryParams total(final Long value) {
            put("total", EncodingUtils.encode(value));
            return this;
    }
    public GetDeployEnvsUsingGETQueryParams uniqueId(final Long value) {
            put("uniqueId", EncodingUtils.encode(value));
            return this;
    }
    /**
     * updateTime is an OffsetDateTime encoded like createTime.
     */
    public GetDeployEnvsUsingGETQueryParams updateTime(final OffsetDateTime value) {
            put("updateTime", EncodingUtils.encode(value));
            return this;
    }
    public GetDeployEnvsUsingGETQueryParams updateUser(final Long value) {
            put("updateUser", EncodingUtils.encode(value));
            return this;
    }
    public GetDeployEnvsUsingGETQueryParams url(final String value) {
            put("url", EncodingUtils.encode(value));
            return this;
    }
    public GetDeployEnvsUsingGETQueryParams version(final String value) {
            put("version", EncodingUtils.encode(value));
            return this;
    }
  }

  /**
   * patchUpdate
   * 
   * @param deployEnv
   * @param id
   * @return XfR
   */
  @RequestLine("PATCH /deployenvs/{id}")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR patchUpdateUsingPATCH14(DeployEnv deployEnv, @Param("id") Long id);


  /**
   * putUpdate
   * 
   * @param deployEnv
   * @param id
   * @return XfR
   */
  @RequestLine("PUT /deployenvs/{id}")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR putUpdateUsingPUT14(DeployEnv deployEnv, @Param("id") Long id);


  /**
   * querys
   * 
   * @param conditionQueryRequest
   * @return XfR
   */
  @RequestLine("POST /deployenvs/query")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR querysUsingPOST12(ConditionQueryRequest conditionQueryRequest);


  /**
   * removeById
   * 
   * @param id
   * @return XfR
   */
  @RequestLine("DELETE /deployenvs/{id}")
  @Headers({
    "Accept: */*",
  })
  XfR removeByIdUsingDELETE14(@Param("id") Long id);


  /**
   * save
   * 
   * @param deployEnv
   * @return XfR
   */
  @RequestLine("POST /deployenvs")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR saveUsingPOST14(DeployEnv deployEnv);


}
