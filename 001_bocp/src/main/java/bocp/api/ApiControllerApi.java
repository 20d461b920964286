package bocp.api;

import bocp.handler.ApiClient;
import bocp.handler.EncodingUtils;
import bocp.model.BoApi;
import bocp.model.XfR;

import feign.Headers;
import feign.Param;
import feign.QueryMap;
import feign.RequestLine;

import java.time.OffsetDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface ApiControllerApi extends ApiClient.Api {


  /**
   * @param apiType  (optional)
   * @param boId  (optional)
   * @param code  (optional)
   * @param createTime  (optional)
   * @param createUser  (optional)
   * @param current  (optional)
   * @param deleteFlag  (optional)
   * @param endpointId  (optional)
   * @param id  (optional)
   * @param method  (optional)
   * @param name  (optional)
   * @param orders0Asc  (optional)
   * @param orders0Column  (optional)
   * @param records  (optional)
   * @param rows  (optional)
   * @param searchCount  (optional)
   * @param size  (optional)
   * @param summaryTotal  (optional)
   * @param total  (optional)
   * @param updateTime  (optional)
   * @param updateUser  (optional)
   * @param url  (optional)
   * @return XfR
   */
  @RequestLine("GET /apis?apiType={apiType}&boId={boId}&code={code}&createTime={createTime}&createUser={createUser}&current={current}&deleteFlag={deleteFlag}&endpointId={endpointId}&id={id}&method={method}&name={name}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&records={records}&rows={rows}&searchCount={searchCount}&size={size}&summary.total={summaryTotal}&total={total}&updateTime={updateTime}&updateUser={updateUser}&url={url}")
  @Headers({
    "Accept: */*",
  })
  XfR getBoApisUsingGET(@Param("apiType") String apiType, @Param("boId") Long boId, @Param("code") String code, @Param("createTime") OffsetDateTime createTime, @Param("createUser") Long createUser, @Param("current") Long current, @Param("deleteFlag") String deleteFlag, @Param("endpointId") Long endpointId, @Param("id") Long id, @Param("method") String method, @Param("name") String name, @Param("orders0Asc") Boolean orders0Asc, @Param("orders0Column") String orders0Column, @Param("records") List<Object> records, @Param("rows") List<Object> rows, @Param("searchCount") Boolean searchCount, @Param("size") Long size, @Param("summaryTotal") Long summaryTotal, @Param("total") Long total, @Param("updateTime") OffsetDateTime updateTime, @Param("updateUser") Long updateUser, @Param("url") String url);

  /**
   * Note, this is equivalent to the other <code>getBoApisUsingGET</code> that receives the parameters as a map, 
   * and the resulting requests are equivalent.
   * 
   * @param queryParams Map of query parameters as name-value pairs
   *   <p>The following elements may be specified in the query map:</p>
   *   <ul>
   *   <li>apiType - (optional)</li>
   *   <li>boId - (optional)</li>
   *   <li>code - (optional)</li>
   *   <li>createTime - (optional)</li>
   *   <li>createUser - (optional)</li>
   *   <li>current - (optional)</li>
   *   <li>deleteFlag - (optional)</li>
   *   <li>endpointId - (optional)</li>
   *   <li>id - (optional)</li>
   *   <li>method - (optional)</li>
   *   <li>name - (optional)</li>
   *   <li>orders[0].asc - (optional)</li>
   *   <li>orders[0].column - (optional)</li>
   *   <li>records - (optional)</li>
   *   <li>rows - (optional)</li>
   *   <li>searchCount - (optional)</li>
   *   <li>size - (optional)</li>
   *   <li>summary.total - (optional)</li>
   *   <li>total - (optional)</li>
   *   <li>updateTime - (optional)</li>
   *   <li>updateUser - (optional)</li>
   *   <li>url - (optional)</li>
   *   </ul>
   * @return XfR
   */
  @RequestLine("GET /apis?apiType={apiType}&boId={boId}&code={code}&createTime={createTime}&createUser={createUser}&current={current}&deleteFlag={deleteFlag}&endpointId={endpointId}&id={id}&method={method}&name={name}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&records={records}&rows={rows}&searchCount={searchCount}&size={size}&summary.total={summaryTotal}&total={total}&updateTime={updateTime}&updateUser={updateUser}&url={url}")
  @Headers({
    "Accept: */*",
  })
  XfR getBoApisUsingGET(@QueryMap(encoded=true) Map<String, Object> queryParams);

  /**
   * Method for getBoApisUsingGET parameters builder
   */
  public static class GetBoApisUsingGETQueryParams extends HashMap<String, Object> {
    /**
     * Builder for the map form of getBoApisUsingGET. Each setter stores the value as returned by
     * EncodingUtils, because the map parameter is declared with encoded=true and Feign will not
     * encode it again. Raw values put straight into the map skip that step. Setters return this
     * for chaining, and calling one twice keeps only the last value, since HashMap.put replaces
     * it.
     */
    public GetBoApisUsingGETQueryParams apiType(final String apiType) {
      put("apiType", EncodingUtils.encode(apiType));
      return this;
    }
    public GetBoApisUsingGETQueryParams boId(final Long boId) {
      put("boId", EncodingUtils.encode(boId));
      return this;
    }
    public GetBoApisUsingGETQueryParams code(final String code) {
      put("code", EncodingUtils.encode(code));
      return this;
    }
    public GetBoApisUsingGETQueryParams createTime(final OffsetDateTime createTime) {
      put("createTime", EncodingUtils.encode(createTime));
      return this;
    }
    public GetBoApisUsingGETQueryParams createUser(final Long createUser) {
      put("createUser", EncodingUtils.encode(createUser));
      return this;
    }
    public GetBoApisUsingGETQueryParams current(final Long current) {
      put("current", EncodingUtils.encode(current));
      return this;
    }
    public GetBoApisUsingGETQueryParams deleteFlag(final String deleteFlag) {
      put("deleteFlag", EncodingUtils.encode(deleteFlag));
      return this;
    }
    public GetBoApisUsingGETQueryParams endpointId(final Long endpointId) {
      put("endpointId", EncodingUtils.encode(endpointId));
      return this;
    }
    /**
     * Here id is only a query filter on the list endpoint. It is separate from the path id taken
     * by getByIdUsingGET.
     */
    public GetBoApisUsingGETQueryParams id(final Long id) {
      put("id", EncodingUtils.encode(id));
      return this;
    }
    public GetBoApisUsingGETQueryParams method(final String method) {
      put("method", EncodingUtils.encode(method));
      return this;
    }
    public GetBoApisUsingGETQueryParams name(final String name) {
      put("name", EncodingUtils.encode(name));
      return this;
    }
    /**
     * The key is the wire name "orders[0].asc" from the request line. The setter name drops the
     * brackets and dot only because they cannot appear in a Java identifier. Only the first
     * ordering, index 0, can be set through this builder.
     */
    public GetBoApisUsingGETQueryParams orders0Asc(final Boolean orders0Asc) {
      put("orders[0].asc", EncodingUtils.encode(orders0Asc));
      return this;
    }
    public GetBoApisUsingGETQueryParams orders0Column(final String orders0Column) {
      put("orders[0].column", EncodingUtils.encode(orders0Column));
      return this;
    }
    /**
     * Lists go through encodeCollection with the "multi" format instead of encode. The rows setter
     * below follows the same rule, so a new list-valued filter should copy this form.
     */
    public GetBoApisUsingGETQueryParams records(final List<Object> records) {
      put("records", EncodingUtils.encodeCollection(records, "multi"));
      return this;
    }
    public GetBoApisUsingGETQueryParams rows(final List<Object> rows) {
      put("rows", EncodingUtils.encodeCollection(rows, "multi"));
      return this;
    }
    public GetBoApisUsingGETQueryParams searchCount(final Boolean searchCount) {
      put("searchCount", EncodingUtils.encode(searchCount));
      return this;
    }
    public GetBoApisUsingGETQueryParams size(final Long size) {
      put("size", EncodingUtils.encode(size));
      return this;
    }
    /**
     * The key keeps the dot, "summary.total", and is a different parameter from the plain "total"
     * set by total().
     */
    public GetBoApisUsingGETQueryParams summaryTotal(final Long summaryTotal) {
      put("summary.total", EncodingUtils.encode(summaryTotal));
      return this;
    }
    public GetBoApisUsingGETQueryParams total(final Long total) {
      put("total", EncodingUtils.encode(total));
      return this;
    }
    public GetBoApisUsingGETQueryParams updateTime(final OffsetDateTime updateTime) {
      put("updateTime", EncodingUtils.encode(updateTime));
      return this;
    }
    public GetBoApisUsingGETQueryParams updateUser(final Long updateUser) {
      put("updateUser", EncodingUtils.encode(updateUser));
      return this;
    }
    public GetBoApisUsingGETQueryParams url(final String url) {
      put("url", EncodingUtils.encode(url));
      return this;
    }
}


  /**
   * 根据 ID 获取
   * 
   * @param id  (required)
   * @return XfR
   */
  @RequestLine("GET /apis/{id}")
  @Headers({
    "Accept: */*",
  })
  XfR getByIdUsingGET(@Param("id") Long id);

  /**
   * 获得所有的 Boss
   * 
   * @return XfR
   */
  @RequestLine("GET /bosss")
  @Headers({
    "Accept: */*",
  })
  XfR getTestBosUsingGET();

  /**
   * 修改
   * 
   * @param boApi boApi (required)
   * @param id  (required)
   * @return XfR
   */
  @RequestLine("PATCH /apis/{id}")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR patchUpdateUsingPATCH(BoApi boApi, @Param("id") Long id);

  /**
   * 修改
   * 
   * @param boApi boApi (required)
   * @param id  (required)
   * @return XfR
   */
  @RequestLine("PUT /apis/{id}")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR putUpdateUsingPUT(BoApi boApi, @Param("id") Long id);

  /**
   * 根据 ID 删除
   * 
   * @param id  (required)
   * @return XfR
   */
  @RequestLine("DELETE /apis/{id}")
  @Headers({
    "Accept: */*",
  })
  XfR removeByIdUsingDELETE(@Param("id") Long id);

  /**
   * 创建实体
   * 
   * @param boApi boApi (required)
   * @return XfR
   */
  @RequestLine("POST /apis")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR saveUsingPOST(BoApi boApi);
}
