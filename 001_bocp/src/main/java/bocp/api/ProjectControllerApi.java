package bocp.api;

import bocp.handler.ApiClient;
import bocp.handler.EncodingUtils;
import bocp.model.ConditionQueryRequest;
import bocp.model.Project;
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
 * Feign client for the project endpoints. Both getProjectsUsingGET overloads use the same request
 * template. The map form only carries what the caller put into GetProjectsUsingGETQueryParams. The
 * update methods take the id first and the Project body second; RelationshipControllerApi uses the
 * opposite order.
 */
public interface ProjectControllerApi extends ApiClient.Api {


  /**
   * 根据ID查询项目
   *
   * @param id id (required)
   * @return XfR
   */
  @RequestLine("GET /projects/{id}")
  @Headers({
      "Accept: */*",
  })
  XfR getByIdUsingGET31(@Param("id") Long id);
  

  /**
   * 分页查询项目列表
   *
   * @param alias  (optional)
   * @param code  (optional)
   * @param createTime  (optional)
   * @param createUser  (optional)
   * @param current  (optional)
   * @param deleteFlag  (optional)
   * @param id  (optional)
   * @param name  (optional)
   * @param orders0Asc  (optional)
   * @param orders0Column  (optional)
   * @param org  (optional)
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
   * @param version  (optional)
   * @return XfR
   */
  @RequestLine("GET /projects?alias={alias}&code={code}&createTime={createTime}&createUser={createUser}&current={current}&deleteFlag={deleteFlag}&id={id}&name={name}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&org={org}&records={records}&remark={remark}&rows={rows}&searchCount={searchCount}&size={size}&status={status}&summary.total={summaryTotal}&total={total}&updateTime={updateTime}&updateUser={updateUser}&version={version}")
  @Headers({
      "Accept: */*",
  })
  XfR getProjectsUsingGET(@Param("alias") String alias, @Param("code") String code, @Param("createTime") OffsetDateTime createTime, @Param("createUser") Long createUser, @Param("current") Long current, @Param("deleteFlag") String deleteFlag, @Param("id") Long id, @Param("name") String name, @Param("orders0Asc") Boolean orders0Asc, @Param("orders0Column") String orders0Column, @Param("org") String org, @Param("records") List<Object> records, @Param("remark") String remark, @Param("rows") List<Object> rows, @Param("searchCount") Boolean searchCount, @Param("size") Long size, @Param("status") String status, @Param("summaryTotal") Long summaryTotal, @Param("total") Long total, @Param("updateTime") OffsetDateTime updateTime, @Param("updateUser") Long updateUser, @Param("version") String version);

  /**
   * 分页查询项目列表
   *
   * Query map constructed on the fly from parameters of method "getProjectsUsingGET"
   * @param queryMap Query map of parameters as built by the {@link GetProjectsUsingGETQueryParams} builder class.
   * @return XfR
   */
  @RequestLine("GET /projects?alias={alias}&code={code}&createTime={createTime}&createUser={createUser}&current={current}&deleteFlag={deleteFlag}&id={id}&name={name}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&org={org}&records={records}&remark={remark}&rows={rows}&searchCount={searchCount}&size={size}&status={status}&summary.total={summaryTotal}&total={total}&updateTime={updateTime}&updateUser={updateUser}&version={version}")
  @Headers({
      "Accept: */*",
  })
  XfR getProjectsUsingGET(@QueryMap(encoded=true) Map<String, Object> queryMap);

  /**
   * 分页查询项目列表
   * Note, this is equivalent to {@link #getProjectsUsingGET(String, String, OffsetDateTime, Long, Long, String, Long, String, Boolean, String, String, List, String, List, Boolean, Long, String, Long, Long, OffsetDateTime, Long, String)}
   */
  class GetProjectsUsingGETQueryParams extends HashMap<String, Object> {
    
    /**
     * The query map is declared encoded=true, so Feign sends its values as they are. That is why
     * every setter stores the result of EncodingUtils.encode instead of the raw value, and why a
     * plain put on this map skips that step. Each setter returns this so calls can be chained.
     * Setting the same key twice keeps only the last value, as with any HashMap put.
     */
    public GetProjectsUsingGETQueryParams alias(final String value) {
      put("alias", EncodingUtils.encode(value));
      return this;
    }
    
    
    public GetProjectsUsingGETQueryParams code(final String value) {
      put("code", EncodingUtils.encode(value));
      return this;
    }
    
    
    /**
     * The timestamp goes through EncodingUtils.encode like the other scalars, so its text form in
     * the query is decided there and not by Feign.
     */
    public GetProjectsUsingGETQueryParams createTime(final OffsetDateTime value) {
      put("createTime", EncodingUtils.encode(value));
      return this;
    }
    
    
    public GetProjectsUsingGETQueryParams createUser(final Long value) {
      put("createUser", EncodingUtils.encode(value));
      return this;
    }
    
    
    public GetProjectsUsingGETQueryParams current(final Long value) {
      put("current", EncodingUtils.encode(value));
      return this;
    }
    
    
    public GetProjectsUsingGETQueryParams deleteFlag(final String value) {
      put("deleteFlag", EncodingUtils.encode(value));
      return this;
    }
    
    
    public GetProjectsUsingGETQueryParams id(final Long value) {
      put("id", EncodingUtils.encode(value));
      return this;
    }
    
    
    public GetProjectsUsingGETQueryParams name(final String value) {
      put("name", EncodingUtils.encode(value));
      return this;
    }
    
    
    public GetProjectsUsingGETQueryParams orders0Asc(final Boolean value) {
      put("orders[0].asc", EncodingUtils.encode(value));
      return this;
    }
    
    
    /**
     * Pairs with orders0Asc. Only index 0 of orders has a setter, so a single sort column can be
     * expressed here.
     */
    public GetProjectsUsingGETQueryParams orders0Column(final String value) {
      put("orders[0].column", EncodingUtils.encode(value));
      return this;
    }
    
    
    public GetProjectsUsingGETQueryParams org(final String value) {
      put("org", EncodingUtils.encode(value));
      return this;
    }
    
    
    /**
     * A list goes through encodeCollection with the "multi" format instead of encode. rows follows
     * the same rule.
     */
    public GetProjectsUsingGETQueryParams records(final List<Object> value) {
      put("records", EncodingUtils.encodeCollection(value, "multi"));
      return this;
    }
    
    
    public GetProjectsUsingGETQueryParams remark(final String value) {
      put("remark", EncodingUtils.encode(value));
      return this;
    }
    
    
    public GetProjectsUsingGETQueryParams rows(final List<Object> value) {
      put("rows", EncodingUtils.encodeCollection(value, "multi"));
      return this;
    }
    
    
    public GetProjectsUsingGETQueryParams searchCount(final Boolean value) {
      put("searchCount", EncodingUtils.encode(value));
      return this;
    }
    
    
    public GetProjectsUsingGETQueryParams size(final Long value) {
      put("size", EncodingUtils.encode(value));
      return this;
    }
    
    
    public GetProjectsUsingGETQueryParams status(final String value) {
      put("status", EncodingUtils.encode(value));
      return this;
    }
    
    
    /**
     * The dotted key "summary.total" matches the template. The setter name drops the dot because a
     * Java identifier cannot contain one.
     */
    public GetProjectsUsingGETQueryParams summaryTotal(final Long value) {
      put("summary.total", EncodingUtils.encode(value));
      return this;
    }
    
    
    public GetProjectsUsingGETQueryParams total(final Long value) {
      put("total", EncodingUtils.encode(value));
      return this;
    }
    
    
    public GetProjectsUsingGETQueryParams updateTime(final OffsetDateTime value) {
      put("updateTime", EncodingUtils.encode(value));
      return this;
    }
    
    
    public GetProjectsUsingGETQueryParams updateUser(final Long value) {
      put("updateUser", EncodingUtils.encode(value));
      return this;
    }
    
    
    public GetProjectsUsingGETQueryParams version(final String value) {
      put("version", EncodingUtils.encode(value));
      return this;
    }
    
  }

  
  /**
   * 更新项目
   *
   * @param id id (required)
   * @param project project (required)
   * @return XfR
   */
  @RequestLine("PATCH /projects/{id}")
  @Headers({
      "Content-Type: application/json",
      "Accept: */*",
  })
  XfR patchUpdateUsingPATCH31(@Param("id") Long id, Project project);
  

  /**
   * 修改项目
   *
   * @param id id (required)
   * @param project project (required)
   * @return XfR
   */
  @RequestLine("PUT /projects/{id}")
  @Headers({
      "Content-Type: application/json",
      "Accept: */*",
  })
  XfR putUpdateUsingPUT31(@Param("id") Long id, Project project);
  

  /**
   * 通过条件查询列表
   *
   * @param conditionQueryRequest conditionQueryRequest (optional)
   * @return XfR
   */
  @RequestLine("POST /projects/query")
  @Headers({
      "Content-Type: application/json",
      "Accept: */*",
  })
  XfR querysUsingPOST26(ConditionQueryRequest conditionQueryRequest);
  

  /**
   * 删除项目
   *
   * @param id id (required)
   * @return XfR
   */
  @RequestLine("DELETE /projects/{id}")
  @Headers({
      "Accept: */*",
  })
  XfR removeByIdUsingDELETE31(@Param("id") Long id);
  

  /**
   * 保存项目
   *
   * @param project project (required)
   * @return XfR
   */
  @RequestLine("POST /projects")
  @Headers({
      "Content-Type: application/json",
      "Accept: */*",
  })
  XfR saveUsingPOST31(Project project);
  

}
