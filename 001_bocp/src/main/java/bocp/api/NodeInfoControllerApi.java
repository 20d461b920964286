package bocp.api;

import bocp.handler.ApiClient;
import bocp.handler.EncodingUtils;
import bocp.model.ConditionQueryRequest;
import bocp.model.NodeInfo;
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
 * NodeInfoControllerApi
 *
 * @description REST API for NodeInfo
 */
public interface NodeInfoControllerApi extends ApiClient.Api {

  /**
   * Get NodeInfo by id
   * @description Get NodeInfo by id
   * @param id id (required)
   * @return XfR
   */
  @RequestLine("GET /nodeinfos/{id}")
  @Headers({
      "Accept: */*",
  })
  XfR getByIdUsingGET29(@Param("id") Long id);



  /**
   * Query method with pagination
   * @description Query method with pagination
   * @param appId  (optional)
   * @param checkTime  (optional)
   * @param code  (optional)
   * @param createTime  (optional)
   * @param createUser  (optional)
   * @param current  (optional)
   * @param deleteFlag  (optional)
   * @param envId  (optional)
   * @param id  (optional)
   * @param name  (optional)
   * @param orders0Asc  (optional)
   * @param orders0Column  (optional)
   * @param records  (optional)
   * @param remark  (optional)
   * @param rows  (optional)
   * @param sdkVersion  (optional)
   * @param searchCount  (optional)
   * @param size  (optional)
   * @param status  (optional)
   * @param summaryTotal  (optional)
   * @param syncData  (optional)
   * @param total  (optional)
   * @param updateNewest  (optional)
   * @param updateTime  (optional)
   * @param updateUser  (optional)
   * @return XfR
   */
  @RequestLine("GET /nodeinfos?appId={appId}&checkTime={checkTime}&code={code}&createTime={createTime}&createUser={createUser}&current={current}&deleteFlag={deleteFlag}&envId={envId}&id={id}&name={name}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&records={records}&remark={remark}&rows={rows}&sdkVersion={sdkVersion}&searchCount={searchCount}&size={size}&status={status}&summary.total={summaryTotal}&syncData={syncData}&total={total}&updateNewest={updateNewest}&updateTime={updateTime}&updateUser={updateUser}")
  @Headers({
      "Accept: */*",
  })
  XfR getNodeInfosUsingGET(@Param("appId") Long appId, @Param("checkTime") OffsetDateTime checkTime, @Param("code") String code, @Param("createTime") OffsetDateTime createTime, @Param("createUser") String createUser, @Param("current") Long current, @Param("deleteFlag") String deleteFlag, @Param("envId") Long envId, @Param("id") Long id, @Param("name") String name, @Param("orders0Asc") Boolean orders0Asc, @Param("orders0Column") String orders0Column, @Param("records") List<Object> records, @Param("remark") String remark, @Param("rows") List<Object> rows, @Param("sdkVersion") String sdkVersion, @Param("searchCount") Boolean searchCount, @Param("size") Long size, @Param("status") String status, @Param("summaryTotal") Long summaryTotal, @Param("syncData") String syncData, @Param("total") Long total, @Param("updateNewest") String updateNewest, @Param("updateTime") OffsetDateTime updateTime, @Param("updateUser") String updateUser);
  /**
   * Query method with pagination
   * Note, this is equivalent to the other <code>getNodeInfosUsingGET</code> method,
   * but with the query parameters collected into a single Map parameter. This
   * is convenient for services with optional query parameters, especially when
   * used with the {@link GetNodeInfosUsingGETQueryParams} class that allows for
   * building up this map in a fluent style.
   * @param queryParams Map of query parameters as name-value pairs
   * @return XfR
   */
  @RequestLine("GET /nodeinfos?appId={appId}&checkTime={checkTime}&code={code}&createTime={createTime}&createUser={createUser}&current={current}&deleteFlag={deleteFlag}&envId={envId}&id={id}&name={name}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&records={records}&remark={remark}&rows={rows}&sdkVersion={sdkVersion}&searchCount={searchCount}&size={size}&status={status}&summary.total={summaryTotal}&syncData={syncData}&total={total}&updateNewest={updateNewest}&updateTime={updateTime}&updateUser={updateUser}")
  @Headers({
      "Accept: */*",
  })
  XfR getNodeInfosUsingGET(@QueryMap(encoded=true) Map<String, Object> queryParams);

  /**
   * Update NodeInfo
   * @description Update NodeInfo
   * @param id id (required)
   * @param node Update entity (optional)
   * @return XfR
   */
  @RequestLine("PATCH /nodeinfos/{id}")
  @Headers({
      "Content-Type: application/json",
      "Accept: */*",
  })
  XfR patchUpdateUsingPATCH29(@Param("id") Long id, NodeInfo node);



  /**
   * Update NodeInfo
   * @description Update NodeInfo
   * @param id id (required)
   * @param node Update entity (optional)
   * @return XfR
   */
  @RequestLine("PUT /nodeinfos/{id}")
  @Headers({
      "Content-Type: application/json",
      "Accept: */*",
  })
  XfR putUpdateUsingPUT29(@Param("id") Long id, NodeInfo node);



  /**
   * Query method
   * @description Query method
   * @param conditionQueryRequest ConditionQueryRequest (optional)
   * @return XfR
   */
  @RequestLine("POST /nodeinfos/query")
  @Headers({
      "Content-Type: application/json",
      "Accept: */*",
  })
  XfR querysUsingPOST24(ConditionQueryRequest conditionQueryRequest);



  /**
   * Remove NodeInfo
   * @description Remove NodeInfo
   * @param id id (required)
   * @return XfR
   */
  @RequestLine("DELETE /nodeinfos/{id}")
  @Headers({
      "Accept: */*",
  })
  XfR removeByIdUsingDELETE29(@Param("id") Long id);



  /**
   * Add NodeInfo
   * @description Add NodeInfo
   * @param node  (optional)
   * @return XfR
   */
  @RequestLine("POST /nodeinfos")
  @Headers({
      "Content-Type: application/json",
      "Accept: */*",
  })
  XfR saveUsingPOST29(NodeInfo node);



  /**
   * Fluent builder for the map taken by getNodeInfosUsingGET(Map). The map parameter is declared
   * with encoded=true, so Feign adds each value to the URL as it is, without encoding it again.
   * That is why every setter passes its value through EncodingUtils before storing it. Each setter
   * returns this so calls can be chained. Each setter is a plain HashMap put under one fixed key,
   * so setting the same field twice keeps only the last value.
   */
  @SuppressWarnings("unused")
  class GetNodeInfosUsingGETQueryParams extends HashMap<String, Object> {
    public GetNodeInfosUsingGETQueryParams appId(final Long value) {
      put("appId", EncodingUtils.encode(value));
      return this;
    }
    public GetNodeInfosUsingGETQueryParams checkTime(final OffsetDateTime value) {
      // The time is stored in the form EncodingUtils gives it, like every other value here. No raw
      // OffsetDateTime ever goes into the map.
      put("checkTime", EncodingUtils.encode(value));
      return this;
    }
    public GetNodeInfosUsingGETQueryParams code(final String value) {
      put("code", EncodingUtils.encode(value));
      return this;
    }
    public GetNodeInfosUsingGETQueryParams createTime(final OffsetDateTime value) {
      put("createTime", EncodingUtils.encode(value));
      return this;
    }
    public GetNodeInfosUsingGETQueryParams createUser(final String value) {
      put("createUser", EncodingUtils.encode(value));
      return this;
    }
    public GetNodeInfosUsingGETQueryParams current(final Long value) {
      put("current", EncodingUtils.encode(value));
      return this;
    }
    public GetNodeInfosUsingGETQueryParams deleteFlag(final String value) {
      put("deleteFlag", EncodingUtils.encode(value));
      return this;
    }
    public GetNodeInfosUsingGETQueryParams envId(final Long value) {
      put("envId", EncodingUtils.encode(value));
      return this;
    }
    public GetNodeInfosUsingGETQueryParams id(final Long value) {
      put("id", EncodingUtils.encode(value));
      return this;
    }
    public GetNodeInfosUsingGETQueryParams name(final String value) {
      put("name", EncodingUtils.encode(value));
      return this;
    }
    public GetNodeInfosUsingGETQueryParams orders0Asc(final Boolean value) {
      // The key is the wire name "orders[0].asc" from the request line, not the Java name
      // orders0Asc. Only the first sort entry can be set through this builder.
      put("orders[0].asc", EncodingUtils.encode(value));
      return this;
    }
    public GetNodeInfosUsingGETQueryParams orders0Column(final String value) {
      // Keyed "orders[0].column" to match the request line. Together with orders0Asc it forms the
      // first sort entry.
      put("orders[0].column", EncodingUtils.encode(value));
      return this;
    }
    public GetNodeInfosUsingGETQueryParams records(final List<Object> value) {
      // Lists go through encodeCollection with the "multi" collection format rather than encode,
      // so the list is not sent as one encoded scalar.
      put("records", EncodingUtils.encodeCollection(value, "multi"));
      return this;
    }
    public GetNodeInfosUsingGETQueryParams remark(final String value) {
      put("remark", EncodingUtils.encode(value));
      return this;
    }
    public GetNodeInfosUsingGETQueryParams rows(final List<Object> value) {
      // Uses the same "multi" collection encoding as records.
      put("rows", EncodingUtils.encodeCollection(value, "multi"));
      return this;
    }
    public GetNodeInfosUsingGETQueryParams sdkVersion(final String value) {
      put("sdkVersion", EncodingUtils.encode(value));
      return this;
    }
    public GetNodeInfosUsingGETQueryParams searchCount(final Boolean value) {
      put("searchCount", EncodingUtils.encode(value));
      return this;
    }
    public GetNodeInfosUsingGETQueryParams size(final Long value) {
      put("size", EncodingUtils.encode(value));
      return this;
    }
    public GetNodeInfosUsingGETQueryParams status(final String value) {
      put("status", EncodingUtils.encode(value));
      return this;
    }
    public GetNodeInfosUsingGETQueryParams summaryTotal(final Long value) {
      // The key is the dotted wire name "summary.total", not summaryTotal. A key that does not
      // match the request line would not fill the summary.total slot.
      put("summary.total", EncodingUtils.encode(value));
      return this;
    }
    public GetNodeInfosUsingGETQueryParams syncData(final String value) {
      put("syncData", EncodingUtils.encode(value));
      return this;
    }
    public GetNodeInfosUsingGETQueryParams total(final Long value) {
      put("total", EncodingUtils.encode(value));
      return this;
    }
    public GetNodeInfosUsingGETQueryParams updateNewest(final String value) {
      put("updateNewest", EncodingUtils.encode(value));
      return this;
    }
    public GetNodeInfosUsingGETQueryParams updateTime(final OffsetDateTime value) {
      put("updateTime", EncodingUtils.encode(value));
      return this;
    }
    public GetNodeInfosUsingGETQueryParams updateUser(final String value) {
      put("updateUser", EncodingUtils.encode(value));
      return this;
    }
  }
}
