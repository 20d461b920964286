package bocp.api;

import bocp.handler.ApiClient;
import bocp.handler.EncodingUtils;
import bocp.model.AppEnv;
import bocp.model.XfR;

import feign.Headers;
import feign.Param;
import feign.QueryMap;
import feign.RequestLine;

import java.time.OffsetDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface EnvControllerApi extends ApiClient.Api {


  /**
   * @param appId appId
   * @param appVersion appVersion
   * @param createTime createTime
   * @param createUser createUser
   * @param current current
   * @param deleteFlag deleteFlag
   * @param envId envId
   * @param host host
   * @param id id
   * @param internalHost internalHost
   * @param nodeNum nodeNum
   * @param orders0Asc orders[0].asc
   * @param orders0Column orders[0].column
   * @param records records
   * @param remark remark
   * @param rows rows
   * @param searchCount searchCount
   * @param size size
   * @param status status
   * @param summaryTotal summary.total
   * @param total total
   * @param updateTime updateTime
   * @param updateUser updateUser
   * @return XfR
   */
  @RequestLine("GET /envs?appId={appId}&appVersion={appVersion}&createTime={createTime}&createUser={createUser}&current={current}&deleteFlag={deleteFlag}&envId={envId}&host={host}&id={id}&internalHost={internalHost}&nodeNum={nodeNum}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&records={records}&remark={remark}&rows={rows}&searchCount={searchCount}&size={size}&status={status}&summary.total={summaryTotal}&total={total}&updateTime={updateTime}&updateUser={updateUser}")
  @Headers({
    "Accept: */*"
  })
  XfR getAppEnvsUsingGET1(@Param("appId") Long appId, @Param("appVersion") String appVersion, @Param("createTime") OffsetDateTime createTime, @Param("createUser") Long createUser, @Param("current") Long current, @Param("deleteFlag") String deleteFlag, @Param("envId") Long envId, @Param("host") String host, @Param("id") Long id, @Param("internalHost") String internalHost, @Param("nodeNum") Integer nodeNum, @Param("orders0Asc") Boolean orders0Asc, @Param("orders0Column") String orders0Column, @Param("records") List<Object> records, @Param("remark") String remark, @Param("rows") List<Object> rows, @Param("searchCount") Boolean searchCount, @Param("size") Long size, @Param("status") String status, @Param("summaryTotal") Long summaryTotal, @Param("total") Long total, @Param("updateTime") OffsetDateTime updateTime, @Param("updateUser") Long updateUser);

  /**
   * Note, this is equivalent to the other <code>getAppEnvsUsingGET1</code>, but receives the parameters as a map.
   *
   * @param queryParams Map of query parameters as name-value pairs. The following
   * parameters can be included:
   * <pre>
   * &#42;&#42;appId:&#42;&#42; appId<br>
   * &#42;&#42;appVersion:&#42;&#42; appVersion<br>
   * &#42;&#42;createTime:&#42;&#42; createTime<br>
   * &#42;&#42;createUser:&#42;&#42; createUser<br>
   * &#42;&#42;current:&#42;&#42; current<br>
   * &#42;&#42;deleteFlag:&#42;&#42; deleteFlag<br>
   * &#42;&#42;envId:&#42;&#42; envId<br>
   * &#42;&#42;host:&#42;&#42; host<br>
   * &#42;&#42;id:&#42;&#42; id<br>
   * &#42;&#42;internalHost:&#42;&#42; internalHost<br>
   * &#42;&#42;nodeNum:&#42;&#42; nodeNum<br>
   * &#42;&#42;orders[0].asc:&#42;&#42; orders[0].asc<br>
   * &#42;&#42;orders[0].column:&#42;&#42; orders[0].column<br>
   * &#42;&#42;records:&#42;&#42; records<br>
   * &#42;&#42;remark:&#42;&#42; remark<br>
   * &#42;&#42;rows:&#42;&#42; rows<br>
   * &#42;&#42;searchCount:&#42;&#42; searchCount<br>
   * &#42;&#42;size:&#42;&#42; size<br>
   * &#42;&#42;status:&#42;&#42; status<br>
   * &#42;&#42;summary.total:&#42;&#42; summary.total<br>
   * &#42;&#42;total:&#42;&#42; total<br>
   * &#42;&#42;updateTime:&#42;&#42; updateTime<br>
   * &#42;&#42;updateUser:&#42;&#42; updateUser<br>
   * </pre>
   * @return XfR
   * @see GetAppEnvsUsingGET1QueryParams Query parameters
   */
  @RequestLine("GET /envs?appId={appId}&appVersion={appVersion}&createTime={createTime}&createUser={createUser}&current={current}&deleteFlag={deleteFlag}&envId={envId}&host={host}&id={id}&internalHost={internalHost}&nodeNum={nodeNum}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&records={records}&remark={remark}&rows={rows}&searchCount={searchCount}&size={size}&status={status}&summary.total={summaryTotal}&total={total}&updateTime={updateTime}&updateUser={updateUser}")
  @Headers({
    "Accept: */*"
  })
  XfR getAppEnvsUsingGET1(@QueryMap(encoded=true) Map<String, Object> queryParams);

  /**
   * Query parameter map for getAppEnvsUsingGET1
   */
  class GetAppEnvsUsingGET1QueryParams extends HashMap<String, Object> {
    public GetAppEnvsUsingGET1QueryParams appId(final Long value) {
      put("appId", EncodingUtils.encode(value));
      return this;
    }
    public GetAppEnvsUsingGET1QueryParams appVersion(final String value) {
      put("appVersion", EncodingUtils.encode(value));
      return this;
    }
    public GetAppEnvsUsingGET1QueryParams createTime(final OffsetDateTime value) {
      put("createTime", EncodingUtils.encode(value));
      return this;
    }
    public GetAppEnvsUsingGET1QueryParams createUser(final Long value) {
      put("createUser", EncodingUtils.encode(value));
      return this;
    }
    public GetAppEnvsUsingGET1QueryParams current(final Long value) {
      put("current", EncodingUtils.encode(value));
      return this;
    }
    public GetAppEnvsUsingGET1QueryParams deleteFlag(final String value) {
      put("deleteFlag", EncodingUtils.encode(value));
      return this;
    }
    public GetAppEnvsUsingGET1QueryParams envId(final Long value) {
      put("envId", EncodingUtils.encode(value));
      return this;
    }
    public GetAppEnvsUsingGET1QueryParams host(final String value) {
      put("host", EncodingUtils.encode(value));
      return this;
    }
    public GetAppEnvsUsingGET1QueryParams id(final Long value) {
      put("id", EncodingUtils.encode(value));
      return this;
    }
    public GetAppEnvsUsingGET1QueryParams internalHost(final String value) {
      put("internalHost", EncodingUtils.encode(value));
      return this;
    }
    /**
     * nodeNum is the only Integer filter here, while the other numeric filters are Long. This
     * setter and the positional overload's parameter type must change together.
     */
    public GetAppEnvsUsingGET1QueryParams nodeNum(final Integer value) {
      put("nodeNum", EncodingUtils.encode(value));
      return this;
    }
    public GetAppEnvsUsingGET1QueryParams orders0Asc(final Boolean value) {
      put("orders[0].asc", EncodingUtils.encode(value));
      return this;
    }
    public GetAppEnvsUsingGET1QueryParams orders0Column(final String value) {
      put("orders[0].column", EncodingUtils.encode(value));
      return this;
    }
    /**
     * records and rows use encodeCollection with the "multi" format rather than encode, so a list
     * is not flattened into one value.
     */
    public GetAppEnvsUsingGET1QueryParams records(final List<Object> value) {
      put("records", EncodingUtils.encodeCollection(value, "multi"));
      return this;
    }
    public GetAppEnvsUsingGET1QueryParams remark(final String value) {
      put("remark", EncodingUtils.encode(value));
      return this;
    }
    public GetAppEnvsUsingGET1QueryParams rows(final List<Object> value) {
      put("rows", EncodingUtils.encodeCollection(value, "multi"));
      return this;
    }
    public GetAppEnvsUsingGET1QueryParams searchCount(final Boolean value) {
      put("searchCount", EncodingUtils.encode(value));
      return this;
    }
    public GetAppEnvsUsingGET1QueryParams size(final Long value) {
      put("size", EncodingUtils.encode(value));
      return this;
    }
    public GetAppEnvsUsingGET1QueryParams status(final String value) {
      put("status", EncodingUtils.encode(value));
      return this;
    }
    /**
     * The key is "summary.total" with a dot, as in the request line.
     */
    public GetAppEnvsUsingGET1QueryParams summaryTotal(final Long value) {
      put("summary.total", EncodingUtils.encode(value));
      return this;
    }
    public GetAppEnvsUsingGET1QueryParams total(final Long value) {
      put("total", EncodingUtils.encode(value));
      return this;
    }
    public GetAppEnvsUsingGET1QueryParams updateTime(final OffsetDateTime value) {
      put("updateTime", EncodingUtils.encode(value));
      return this;
    }
    public GetAppEnvsUsingGET1QueryParams updateUser(final Long value) {
      put("updateUser", EncodingUtils.encode(value));
      return this;
    }
  }

  
  /**
   * @param id id
   * @return XfR
   */
  @RequestLine("GET /envs/{id}")
  @Headers({
    "Accept: */*"
  })
  XfR getByIdUsingGET19(@Param("id") Long id);

  
  /**
   * @param appEnv env配置
   * @param id id
   * @return XfR
   */
  @RequestLine("PATCH /envs/{id}")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*"
  })
  XfR patchUpdateUsingPATCH19(AppEnv appEnv, @Param("id") Long id);

  
  /**
   * @param appEnv env配置
   * @param id id
   * @return XfR
   */
  @RequestLine("PUT /envs/{id}")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*"
  })
  XfR putUpdateUsingPUT19(AppEnv appEnv, @Param("id") Long id);

  
  /**
   * @param id id
   * @return XfR
   */
  @RequestLine("DELETE /envs/{id}")
  @Headers({
    "Accept: */*"
  })
  XfR removeByIdUsingDELETE19(@Param("id") Long id);

  
  /**
   * @param appEnv env配置
   * @return XfR
   */
  @RequestLine("POST /envs")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*"
  })
  XfR saveUsingPOST19(AppEnv appEnv);

  
}
