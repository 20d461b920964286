package bocp.api;

import bocp.handler.ApiClient;
import bocp.handler.EncodingUtils;
import bocp.model.AppModule;
import bocp.model.ConditionQueryRequest;
import bocp.model.XfR;

import feign.Headers;
import feign.Param;
import feign.QueryMap;
import feign.RequestLine;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface AppModuleControllerApi extends ApiClient.Api {


  /**
   * 根据条件分页查询
   * 
   * @param applicationId  (optional)
   * @param current  (optional)
   * @param deleteFlag  (optional)
   * @param id  (optional)
   * @param moduleId  (optional)
   * @param orders0Asc  (optional)
   * @param orders0Column  (optional)
   * @param records  (optional)
   * @param rows  (optional)
   * @param searchCount  (optional)
   * @param size  (optional)
   * @param summaryTotal  (optional)
   * @param total  (optional)
   * @param useType  (optional)
   * @return XfR
   */
  @RequestLine("GET /appmodules?applicationId={applicationId}&current={current}&deleteFlag={deleteFlag}&id={id}&moduleId={moduleId}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&records={records}&rows={rows}&searchCount={searchCount}&size={size}&summary.total={summaryTotal}&total={total}&useType={useType}")
  @Headers({
    "Accept: */*",
  })
  XfR getAppModulesUsingGET(@Param("applicationId") Long applicationId, @Param("current") Long current, @Param("deleteFlag") String deleteFlag, @Param("id") Long id, @Param("moduleId") Long moduleId, @Param("orders0Asc") Boolean orders0Asc, @Param("orders0Column") String orders0Column, @Param("records") List<Object> records, @Param("rows") List<Object> rows, @Param("searchCount") Boolean searchCount, @Param("size") Long size, @Param("summaryTotal") Long summaryTotal, @Param("total") Long total, @Param("useType") String useType);

  /**
   * 根据条件分页查询
   * Note, this is equivalent to the other <code>getAppModulesUsingGET</code> that receives the parameters as a map, 
   * and the resulting requests are equivalent.
   * 
   * @param queryParams Map of query parameters as name-value pairs
   *   <p>The following elements may be specified in the query map:</p>
   *   <ul>
   *   <li>applicationId - (optional)</li>
   *   <li>current - (optional)</li>
   *   <li>deleteFlag - (optional)</li>
   *   <li>id - (optional)</li>
   *   <li>moduleId - (optional)</li>
   *   <li>orders[0].asc - (optional)</li>
   *   <li>orders[0].column - (optional)</li>
   *   <li>records - (optional)</li>
   *   <li>rows - (optional)</li>
   *   <li>searchCount - (optional)</li>
   *   <li>size - (optional)</li>
   *   <li>summary.total - (optional)</li>
   *   <li>total - (optional)</li>
   *   <li>useType - (optional)</li>
   *   </ul>
   * @return XfR
   */
  @RequestLine("GET /appmodules?applicationId={applicationId}&current={current}&deleteFlag={deleteFlag}&id={id}&moduleId={moduleId}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&records={records}&rows={rows}&searchCount={searchCount}&size={size}&summary.total={summaryTotal}&total={total}&useType={useType}")
  @Headers({
    "Accept: */*",
  })
  XfR getAppModulesUsingGET(@QueryMap(encoded=true) Map<String, Object> queryParams);

  /**
   * Method for getAppModulesUsingGET parameters builder
   */
  public static class GetAppModulesUsingGETQueryParams extends HashMap<String, Object> {
    /**
     * Builder for the map form of getAppModulesUsingGET. Each value is stored as returned by
     * EncodingUtils, because the map is declared with encoded=true and is passed on without
     * further encoding. Setters return this, and the last call for a key wins.
     */
    public GetAppModulesUsingGETQueryParams applicationId(final Long applicationId) {
      put("applicationId", EncodingUtils.encode(applicationId));
      return this;
    }
    public GetAppModulesUsingGETQueryParams current(final Long current) {
      put("current", EncodingUtils.encode(current));
      return this;
    }
    public GetAppModulesUsingGETQueryParams deleteFlag(final String deleteFlag) {
      put("deleteFlag", EncodingUtils.encode(deleteFlag));
      return this;
    }
    public GetAppModulesUsingGETQueryParams id(final Long id) {
      put("id", EncodingUtils.encode(id));
      return this;
    }
    public GetAppModulesUsingGETQueryParams moduleId(final Long moduleId) {
      put("moduleId", EncodingUtils.encode(moduleId));
      return this;
    }
    /**
     * The stored key is the wire name "orders[0].asc". The setter name drops the brackets and dot,
     * which Java identifiers cannot hold, and only index 0 is reachable.
     */
    public GetAppModulesUsingGETQueryParams orders0Asc(final Boolean orders0Asc) {
      put("orders[0].asc", EncodingUtils.encode(orders0Asc));
      return this;
    }
    public GetAppModulesUsingGETQueryParams orders0Column(final String orders0Column) {
      put("orders[0].column", EncodingUtils.encode(orders0Column));
      return this;
    }
    /**
     * List values use encodeCollection with the "multi" format instead of encode. rows follows the
     * same rule.
     */
    public GetAppModulesUsingGETQueryParams records(final List<Object> records) {
      put("records", EncodingUtils.encodeCollection(records, "multi"));
      return this;
    }
    public GetAppModulesUsingGETQueryParams rows(final List<Object> rows) {
      put("rows", EncodingUtils.encodeCollection(rows, "multi"));
      return this;
    }
    public GetAppModulesUsingGETQueryParams searchCount(final Boolean searchCount) {
      put("searchCount", EncodingUtils.encode(searchCount));
      return this;
    }
    public GetAppModulesUsingGETQueryParams size(final Long size) {
      put("size", EncodingUtils.encode(size));
      return this;
    }
    /**
     * The key keeps the dot as "summary.total" and does not touch the separate "total" parameter.
     */
    public GetAppModulesUsingGETQueryParams summaryTotal(final Long summaryTotal) {
      put("summary.total", EncodingUtils.encode(summaryTotal));
      return this;
    }
    public GetAppModulesUsingGETQueryParams total(final Long total) {
      put("total", EncodingUtils.encode(total));
      return this;
    }
    public GetAppModulesUsingGETQueryParams useType(final String useType) {
      put("useType", EncodingUtils.encode(useType));
      return this;
    }
}


  /**
   * 根据 ID 获取
   * 
   * @param id  (required)
   * @return XfR
   */
  @RequestLine("GET /appmodules/{id}")
  @Headers({
    "Accept: */*",
  })
  XfR getByIdUsingGET3(@Param("id") Long id);

  /**
   * 修改
   * 
   * @param appModule appModule (required)
   * @param id  (required)
   * @return XfR
   */
  @RequestLine("PATCH /appmodules/{id}")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR patchUpdateUsingPATCH3(AppModule appModule, @Param("id") Long id);

  /**
   * 修改
   * 
   * @param appModule appModule (required)
   * @param id  (required)
   * @return XfR
   */
  @RequestLine("PUT /appmodules/{id}")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR putUpdateUsingPUT3(AppModule appModule, @Param("id") Long id);

  /**
   * 多条件分页查询
   * 
   * @param conditionQueryRequest conditionQueryRequest (required)
   * @return XfR
   */
  @RequestLine("POST /appmodules/query")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR querysUsingPOST2(ConditionQueryRequest conditionQueryRequest);

  /**
   * 根据 ID 删除
   * 
   * @param id  (required)
   * @return XfR
   */
  @RequestLine("DELETE /appmodules/{id}")
  @Headers({
    "Accept: */*",
  })
  XfR removeByIdUsingDELETE3(@Param("id") Long id);

  /**
   * 创建实体
   * 
   * @param appModule appModule (required)
   * @return XfR
   */
  @RequestLine("POST /appmodules")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR saveUsingPOST3(AppModule appModule);
}
