package bocp.api;

import bocp.handler.ApiClient;
import bocp.handler.EncodingUtils;
import bocp.model.AppEnv;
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

public interface AppEnvExControllerApi extends ApiClient.Api {


  /**
   * 根据条件分页查询
   * 
   * @param appId  (optional)
   * @param appVersion  (optional)
   * @param createTime  (optional)
   * @param createUser  (optional)
   * @param current  (optional)
   * @param deleteFlag  (optional)
   * @param envId  (optional)
   * @param host  (optional)
   * @param id  (optional)
   * @param internalHost  (optional)
   * @param nodeNum  (optional)
   * @param orders0Asc  (optional)
   * @param orders0Column  (optional)
   * @param records  (optional)
   * @param remark  (optional)
   * @param rows  (optional)
   * @param searchCount  (optional)
   * @param size  (optional)
   * @param status  (optional)
   * @param summaryTotal  (optional)
   * @param total  (optional)
   * @param updateTime  (optional)
   * @param updateUser  (optional)
   * @return XfR
   */
  @RequestLine("GET /appenvs?appId={appId}&appVersion={appVersion}&createTime={createTime}&createUser={createUser}&current={current}&deleteFlag={deleteFlag}&envId={envId}&host={host}&id={id}&internalHost={internalHost}&nodeNum={nodeNum}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&records={records}&remark={remark}&rows={rows}&searchCount={searchCount}&size={size}&status={status}&summary.total={summaryTotal}&total={total}&updateTime={updateTime}&updateUser={updateUser}")
  @Headers({
    "Accept: */*",
  })
  XfR getAppEnvsUsingGET(@Param("appId") Long appId, @Param("appVersion") String appVersion, @Param("createTime") OffsetDateTime createTime, @Param("createUser") Long createUser, @Param("current") Long current, @Param("deleteFlag") String deleteFlag, @Param("envId") Long envId, @Param("host") String host, @Param("id") Long id, @Param("internalHost") String internalHost, @Param("nodeNum") Integer nodeNum, @Param("orders0Asc") Boolean orders0Asc, @Param("orders0Column") String orders0Column, @Param("records") List<Object> records, @Param("remark") String remark, @Param("rows") List<Object> rows, @Param("searchCount") Boolean searchCount, @Param("size") Long size, @Param("status") String status, @Param("summaryTotal") Long summaryTotal, @Param("total") Long total, @Param("updateTime") OffsetDateTime updateTime, @Param("updateUser") Long updateUser);

  /**
   * 根据条件分页查询
   * Note, this is equivalent to the other <code>getAppEnvsUsingGET</code> that receives the parameters as a map, 
   * and the resulting requests are equivalent.
   * 
   * @param queryParams Map of query parameters as name-value pairs
   *   <p>The following elements may be specified in the query map:</p>
   *   <ul>
   *   <li>appId - (optional)</li>
   *   <li>appVersion - (optional)</li>
   *   <li>createTime - (optional)</li>
   *   <li>createUser - (optional)</li>
   *   <li>current - (optional)</li>
   *   <li>deleteFlag - (optional)</li>
   *   <li>envId - (optional)</li>
   *   <li>host - (optional)</li>
   *   <li>id - (optional)</li>
   *   <li>internalHost - (optional)</li>
   *   <li>nodeNum - (optional)</li>
   *   <li>orders[0].asc - (optional)</li>
   *   <li>orders[0].column - (optional)</li>
   *   <li>records - (optional)</li>
   *   <li>remark - (optional)</li>
   *   <li>rows - (optional)</li>
   *   <li>searchCount - (optional)</li>
   *   <li>size - (optional)</li>
   *   <li>status - (optional)</li>
   *   <li>summary.total - (optional)</li>
   *   <li>total - (optional)</li>
   *   <li>updateTime - (optional)</li>
   *   <li>updateUser - (optional)</li>
   *   </ul>
   * @return XfR
   */
  @RequestLine("GET /appenvs?appId={appId}&appVersion={appVersion}&createTime={createTime}&createUser={createUser}&current={current}&deleteFlag={deleteFlag}&envId={envId}&host={host}&id={id}&internalHost={internalHost}&nodeNum={nodeNum}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&records={records}&remark={remark}&rows={rows}&searchCount={searchCount}&size={size}&status={status}&summary.total={summaryTotal}&total={total}&updateTime={updateTime}&updateUser={updateUser}")
  @Headers({
    "Accept: */*",
  })
  XfR getAppEnvsUsingGET(@QueryMap(encoded=true) Map<String, Object> queryParams);

  /**
   * Method for getAppEnvsUsingGET parameters builder
   */
  public static class GetAppEnvsUsingGETQueryParams extends HashMap<String, Object> {
    /**
     * Builder for the map form of getAppEnvsUsingGET. Values are stored already passed through
     * EncodingUtils, because the map is declared with encoded=true and Feign does not encode it a
     * second time. Setters chain by returning this, and a repeated call overwrites the earlier
     * value for that key.
     */
    public GetAppEnvsUsingGETQueryParams appId(final Long appId) {
      put("appId", EncodingUtils.encode(appId));
      return this;
    }
    public GetAppEnvsUsingGETQueryParams appVersion(final String appVersion) {
      put("appVersion", EncodingUtils.encode(appVersion));
      return this;
    }
    public GetAppEnvsUsingGETQueryParams createTime(final OffsetDateTime createTime) {
      put("createTime", EncodingUtils.encode(createTime));
      return this;
    }
    public GetAppEnvsUsingGETQueryParams createUser(final Long createUser) {
      put("createUser", EncodingUtils.encode(createUser));
      return this;
    }
    public GetAppEnvsUsingGETQueryParams current(final Long current) {
      put("current", EncodingUtils.encode(current));
      return this;
    }
    public GetAppEnvsUsingGETQueryParams deleteFlag(final String deleteFlag) {
      put("deleteFlag", EncodingUtils.encode(deleteFlag));
      return this;
    }
    public GetAppEnvsUsingGETQueryParams envId(final Long envId) {
      put("envId", EncodingUtils.encode(envId));
      return this;
    }
    public GetAppEnvsUsingGETQueryParams host(final String host) {
      put("host", EncodingUtils.encode(host));
      return this;
    }
    public GetAppEnvsUsingGETQueryParams id(final Long id) {
      put("id", EncodingUtils.encode(id));
      return this;
    }
    /**
     * internalHost is its own key, separate from host. Setting one does not set or clear the
     * other.
     */
    public GetAppEnvsUsingGETQueryParams internalHost(final String internalHost) {
      put("internalHost", EncodingUtils.encode(internalHost));
      return this;
    }
    /**
     * nodeNum is the only Integer-typed filter. The other numeric filters here take Long, so the
     * two kinds are not interchangeable at the call site.
     */
    public GetAppEnvsUsingGETQueryParams nodeNum(final Integer nodeNum) {
      put("nodeNum", EncodingUtils.encode(nodeNum));
      return this;
    }
    /**
     * The key "orders[0].asc" must match the request line's parameter name, not the Java setter
     * name. Only the first ordering can be expressed here; more orderings would need the POST
     * query endpoint's body.
     */
    public GetAppEnvsUsingGETQueryParams orders0Asc(final Boolean orders0Asc) {
      put("orders[0].asc", EncodingUtils.encode(orders0Asc));
      return this;
    }
    public GetAppEnvsUsingGETQueryParams orders0Column(final String orders0Column) {
      put("orders[0].column", EncodingUtils.encode(orders0Column));
      return this;
    }
    /**
     * List filters use encodeCollection with the "multi" format rather than encode. rows below is
     * handled the same way.
     */
    public GetAppEnvsUsingGETQueryParams records(final List<Object> records) {
      put("records", EncodingUtils.encodeCollection(records, "multi"));
      return this;
    }
    public GetAppEnvsUsingGETQueryParams remark(final String remark) {
      put("remark", EncodingUtils.encode(remark));
      return this;
    }
    public GetAppEnvsUsingGETQueryParams rows(final List<Object> rows) {
      put("rows", EncodingUtils.encodeCollection(rows, "multi"));
      return this;
    }
    public GetAppEnvsUsingGETQueryParams searchCount(final Boolean searchCount) {
      put("searchCount", EncodingUtils.encode(searchCount));
      return this;
    }
    public GetAppEnvsUsingGETQueryParams size(final Long size) {
      put("size", EncodingUtils.encode(size));
      return this;
    }
    public GetAppEnvsUsingGETQueryParams status(final String status) {
      put("status", EncodingUtils.encode(status));
      return this;
    }
    /**
     * The dotted key "summary.total" is a different parameter from "total", even though both take
     * a Long.
     */
    public GetAppEnvsUsingGETQueryParams summaryTotal(final Long summaryTotal) {
      put("summary.total", EncodingUtils.encode(summaryTotal));
      return this;
    }
    public GetAppEnvsUsingGETQueryParams total(final Long total) {
      put("total", EncodingUtils.encode(total));
      return this;
    }
    public GetAppEnvsUsingGETQueryParams updateTime(final OffsetDateTime updateTime) {
      put("updateTime", EncodingUtils.encode(updateTime));
      return this;
    }
    public GetAppEnvsUsingGETQueryParams updateUser(final Long updateUser) {
      put("updateUser", EncodingUtils.encode(updateUser));
      return this;
    }
}


  /**
   * 根据 ID 获取
   * 
   * @param id  (required)
   * @return XfR
   */
  @RequestLine("GET /appenvs/{id}")
  @Headers({
    "Accept: */*",
  })
  XfR getByIdUsingGET1(@Param("id") Long id);

  /**
   * 修改
   * 
   * @param appEnv appEnv (required)
   * @param id  (required)
   * @return XfR
   */
  @RequestLine("PATCH /appenvs/{id}")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR patchUpdateUsingPATCH1(AppEnv appEnv, @Param("id") Long id);

  /**
   * 修改
   * 
   * @param appEnv appEnv (required)
   * @param id  (required)
   * @return XfR
   */
  @RequestLine("PUT /appenvs/{id}")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR putUpdateUsingPUT1(AppEnv appEnv, @Param("id") Long id);

  /**
   * 多条件分页查询
   * 
   * @param conditionQueryRequest conditionQueryRequest (required)
   * @return XfR
   */
  @RequestLine("POST /appenvs/query")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR querysUsingPOST(ConditionQueryRequest conditionQueryRequest);

  /**
   * 根据 ID 删除
   * 
   * @param id  (required)
   * @return XfR
   */
  @RequestLine("DELETE /appenvs/{id}")
  @Headers({
    "Accept: */*",
  })
  XfR removeByIdUsingDELETE1(@Param("id") Long id);

  /**
   * 创建实体
   * 
   * @param appEnv appEnv (required)
   * @return XfR
   */
  @RequestLine("POST /appenvs")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR saveUsingPOST1(AppEnv appEnv);
}
