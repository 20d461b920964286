package bocp.api;

import bocp.handler.ApiClient;
import bocp.handler.EncodingUtils;
import bocp.model.ConditionQueryRequest;
import bocp.model.ModuleEnv;
import bocp.model.XfR;

import feign.Headers;
import feign.Param;
import feign.QueryMap;
import feign.RequestLine;

import java.time.OffsetDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface ModuleEnvControllerApi extends ApiClient.Api {


  /**
   * 根据id获取编辑详情
   * 
   * @param id id (required)
   * @return XfRModuleEnv
   */
  @RequestLine("GET /moduleenvs/{id}")
  @Headers({
    "Accept: */*",
  })
  XfR getByIdUsingGET27(@Param("id") Long id);


  /**
   * 分页查询(仅支持单字段排序)
   * 
   * @param appId appId (optional)
   * @param createTime createTime (optional)
   * @param createUser createUser (optional)
   * @param current current (optional)
   * @param deleteFlag deleteFlag (optional)
   * @param envId envId (optional)
   * @param id id (optional)
   * @param moduleId moduleId (optional)
   * @param moduleVersion moduleVersion (optional)
   * @param orders0Asc orders[0].asc (optional)
   * @param orders0Column orders[0].column (optional)
   * @param records records (optional)
   * @param remark remark (optional)
   * @param rows rows (optional)
   * @param searchCount searchCount (optional)
   * @param size size (optional)
   * @param status status (optional)
   * @param summaryTotal summary.total (optional)
   * @param total total (optional)
   * @param updateTime updateTime (optional)
   * @param updateUser updateUser (optional)
   * @return XfRPageModuleEnv
   */
  @RequestLine("GET /moduleenvs?appId={appId}&createTime={createTime}&createUser={createUser}&current={current}&deleteFlag={deleteFlag}&envId={envId}&id={id}&moduleId={moduleId}&moduleVersion={moduleVersion}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&records={records}&remark={remark}&rows={rows}&searchCount={searchCount}&size={size}&status={status}&summary.total={summaryTotal}&total={total}&updateTime={updateTime}&updateUser={updateUser}")
  @Headers({
    "Accept: */*",
  })
  XfR getModuleEnvsUsingGET(@Param("appId") Long appId, @Param("createTime") OffsetDateTime createTime, @Param("createUser") Long createUser, @Param("current") Long current, @Param("deleteFlag") String deleteFlag, @Param("envId") Long envId, @Param("id") Long id, @Param("moduleId") Long moduleId, @Param("moduleVersion") String moduleVersion, @Param("orders0Asc") Boolean orders0Asc, @Param("orders0Column") String orders0Column, @Param("records") List<Object> records, @Param("remark") String remark, @Param("rows") List<Object> rows, @Param("searchCount") Boolean searchCount, @Param("size") Long size, @Param("status") String status, @Param("summaryTotal") Long summaryTotal, @Param("total") Long total, @Param("updateTime") OffsetDateTime updateTime, @Param("updateUser") Long updateUser);

    /**
   * 分页查询(仅支持单字段排序)
   * Note, this is equivalent to the other <code>getModuleEnvsUsingGET</code> method,
   * but with the query parameters collected into a single Map parameter. This
   * is convenient for services with optional query parameters, especially when
   * used with the {@link GetModuleEnvsUsingGETQueryParams} class that allows for
   * building up this map in a fluent style.
   * @param queryParams Map of query parameters as name-value pairs
   *   <p>The following elements may be specified in the query map:</p>
   *   <ul>
   *   <li>appId - appId</li>
   *   <li>createTime - createTime</li>
   *   <li>createUser - createUser</li>
   *   <li>current - current</li>
   *   <li>deleteFlag - deleteFlag</li>
   *   <li>envId - envId</li>
   *   <li>id - id</li>
   *   <li>moduleId - moduleId</li>
   *   <li>moduleVersion - moduleVersion</li>
   *   <li>orders[0].asc - orders[0].asc</li>
   *   <li>orders[0].column - orders[0].column</li>
   *   <li>records - records</li>
   *   <li>remark - remark</li>
   *   <li>rows - rows</li>
   *   <li>searchCount - searchCount</li>
   *   <li>size - size</li>
   *   <li>status - status</li>
   *   <li>summary.total - summary.total</li>
   *   <li>total - total</li>
   *   <li>updateTime - updateTime</li>
   *   <li>updateUser - updateUser</li>
   *   </ul>
   * @return XfRPageModuleEnv
   */
  @RequestLine("GET /moduleenvs?appId={appId}&createTime={createTime}&createUser={createUser}&current={current}&deleteFlag={deleteFlag}&envId={envId}&id={id}&moduleId={moduleId}&moduleVersion={moduleVersion}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&records={records}&remark={remark}&rows={rows}&searchCount={searchCount}&size={size}&status={status}&summary.total={summaryTotal}&total={total}&updateTime={updateTime}&updateUser={updateUser}")
  @Headers({
    "Accept: */*",
  })
  XfR getModuleEnvsUsingGET(@QueryMap(encoded=true) Map<String, Object> queryParams);


  
    class GetModuleEnvsUsingGETQueryParams extends HashMap<String, Object> {
      
        /**
         * Each setter stores under one fixed key and returns this so calls can be chained, for
         * example new GetModuleEnvsUsingGETQueryParams().appId(1L).size(10L).
         */
        public GetModuleEnvsUsingGETQueryParams appId(final Long value) {
            
            put("appId", EncodingUtils.encode(value));
            return this;
        }
        public GetModuleEnvsUsingGETQueryParams createTime(final OffsetDateTime value) {
            
            put("createTime", EncodingUtils.encode(value));
            return this;
        }
        public GetModuleEnvsUsingGETQueryParams createUser(final Long value) {
            
            put("createUser", EncodingUtils.encode(value));
            return this;
        }
        public GetModuleEnvsUsingGETQueryParams current(final Long value) {
            
            put("current", EncodingUtils.encode(value));
            return this;
        }
        public GetModuleEnvsUsingGETQueryParams deleteFlag(final String value) {
            
            put("deleteFlag", EncodingUtils.encode(value));
            return this;
        }
        public GetModuleEnvsUsingGETQueryParams envId(final Long value) {
            
            put("envId", EncodingUtils.encode(value));
            return this;
        }
        public GetModuleEnvsUsingGETQueryParams id(final Long value) {
            
            put("id", EncodingUtils.encode(value));
            return this;
        }
        public GetModuleEnvsUsingGETQueryParams moduleId(final Long value) {
            
            put("moduleId", EncodingUtils.encode(value));
            return this;
        }
        public GetModuleEnvsUsingGETQueryParams moduleVersion(final String value) {
            
            put("moduleVersion", EncodingUtils.encode(value));
            return this;
        }
        public GetModuleEnvsUsingGETQueryParams orders0Asc(final Boolean value) {
            
            // The key keeps the bracket and dot, orders[0].asc, because that is the name sent in
            // the query string. Only the first sort entry is exposed, matching the single-field
            // sorting stated for this endpoint.
            put("orders[0].asc", EncodingUtils.encode(value));
            return this;
        }
        public GetModuleEnvsUsingGETQueryParams orders0Column(final String value) {
            
            // Goes with orders[0].asc. Both keys describe the same single sort entry, so set them
            // together.
            put("orders[0].column", EncodingUtils.encode(value));
            return this;
        }
        public GetModuleEnvsUsingGETQueryParams records(final List<Object> value) {
            
            // Lists go through encodeCollection with the "multi" format instead of encode, unlike
            // the scalar fields. rows below is handled the same way, and changing the format
            // string changes how the list appears in the query.
            put("records", EncodingUtils.encodeCollection(value, "multi"));
            return this;
        }
        public GetModuleEnvsUsingGETQueryParams remark(final String value) {
            
            put("remark", EncodingUtils.encode(value));
            return this;
        }
        public GetModuleEnvsUsingGETQueryParams rows(final List<Object> value) {
            
            put("rows", EncodingUtils.encodeCollection(value, "multi"));
            return this;
        }
        public GetModuleEnvsUsingGETQueryParams searchCount(final Boolean value) {
            
            put("searchCount", EncodingUtils.encode(value));
            return this;
        }
        public GetModuleEnvsUsingGETQueryParams size(final Long value) {
            
            put("size", EncodingUtils.encode(value));
            return this;
        }
        public GetModuleEnvsUsingGETQueryParams status(final String value) {
            
            put("status", EncodingUtils.encode(value));
            return this;
        }
        public GetModuleEnvsUsingGETQueryParams summaryTotal(final Long value) {
            
            // Stored as summary.total, which is a different key from total below. Setting one
            // never sets the other.
            put("summary.total", EncodingUtils.encode(value));
            return this;
        }
        public GetModuleEnvsUsingGETQueryParams total(final Long value) {
            
            put("total", EncodingUtils.encode(value));
            return this;
        }
        public GetModuleEnvsUsingGETQueryParams updateTime(final OffsetDateTime value) {
            
            // Date-time values go through the same encode call as the other scalars, so their text
            // form is whatever EncodingUtils produces for OffsetDateTime.
            put("updateTime", EncodingUtils.encode(value));
            return this;
        }
        public GetModuleEnvsUsingGETQueryParams updateUser(final Long value) {
            
            put("updateUser", EncodingUtils.encode(value));
            return this;
        }
    }
  



  /**
   * 部分更新实体
   * 
   * @param id id (required)
   * @param moduleEnv moduleEnv (required)
   * @return XfRModuleEnv
   */
  @RequestLine("PATCH /moduleenvs/{id}")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR patchUpdateUsingPATCH27(@Param("id") Long id, ModuleEnv moduleEnv);


  /**
   * 全部更新实体(包括空值)
   * 
   * @param id id (required)
   * @param moduleEnv moduleEnv (required)
   * @return XfRModuleEnv
   */
  @RequestLine("PUT /moduleenvs/{id}")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR putUpdateUsingPUT27(@Param("id") Long id, ModuleEnv moduleEnv);


  /**
   * 条件查询(仅支持单字段排序)
   * 
   * @param conditionQueryRequest conditionQueryRequest (required)
   * @return XfRPageModuleEnv
   */
  @RequestLine("POST /moduleenvs/query")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR querysUsingPOST22(ConditionQueryRequest conditionQueryRequest);


  /**
   * 根据id删除
   * 
   * @param id id (required)
   * @return XfR
   */
  @RequestLine("DELETE /moduleenvs/{id}")
  @Headers({
    "Accept: */*",
  })
  XfR removeByIdUsingDELETE27(@Param("id") Long id);


  /**
   * 新增保存
   * 
   * @param moduleEnv moduleEnv (required)
   * @return XfRModuleEnv
   */
  @RequestLine("POST /moduleenvs")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR saveUsingPOST27(ModuleEnv moduleEnv);

}
