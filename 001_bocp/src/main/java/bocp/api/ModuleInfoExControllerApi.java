package bocp.api;

import bocp.handler.ApiClient;
import bocp.handler.EncodingUtils;
import bocp.model.BoInfoVo;
import bocp.model.ConditionQueryRequest;
import bocp.model.ImportBoVo;
import bocp.model.Module;
import bocp.model.ModuleDeployVo;
import bocp.model.ModuleInfoVo;
import bocp.model.R;
import bocp.model.XfR;

import feign.Headers;
import feign.Param;
import feign.QueryMap;
import feign.RequestLine;

import java.time.OffsetDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface ModuleInfoExControllerApi extends ApiClient.Api {

  /**
   * 部署
   * 
   * @param moduleDeployVo moduleDeployVo (required)
   * @param moduleId moduleId (required)
   * @return XfRModule
   */
  @RequestLine("POST /modules/{moduleId}/deployments")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR deployUsingPOST1(ModuleDeployVo moduleDeployVo, @Param("moduleId") Long moduleId);


  /**
   * 根据id获取相关数据
   * 
   * @param moduleId moduleId (required)
   * @return R
   */
  @RequestLine("GET /modules/{moduleId}/gen")
  @Headers({
    "Accept: */*",
  })
  R generateUsingGET3(@Param("moduleId") Long moduleId);


  /**
   * 根据id获取编辑详情
   * 
   * @param id id (required)
   * @return XfRModule
   */
  @RequestLine("GET /modules/{id}")
  @Headers({
    "Accept: */*",
  })
  XfR getByIdUsingGET28(@Param("id") Long id);


  /**
   * 根据版本获取运行环境包含的服务包
   * 
   * @param envId envId (required)
   * @param moduleId moduleId (required)
   * @return XfRModuleServer
   */
  @RequestLine("GET /modules/{moduleId}/envs/{envId}")
  @Headers({
    "Accept: */*",
  })
  XfR getEnvUsingGET1(@Param("envId") Long envId, @Param("moduleId") Long moduleId);


  /**
   * 获取运行时环境列表
   * 
   * @param moduleId moduleId (required)
   * @return XfRlist
   */
  @RequestLine("GET /modules/{moduleId}/envs")
  @Headers({
    "Accept: */*",
  })
  XfR getEnvsUsingGET1(@Param("moduleId") Long moduleId);


  /**
   * 分页查询(仅支持单字段排序)
   * 
   * @param alias alias (optional)
   * @param code code (optional)
   * @param createTime createTime (optional)
   * @param createUser createUser (optional)
   * @param current current (optional)
   * @param deleteFlag deleteFlag (optional)
   * @param id id (optional)
   * @param moduleType moduleType (optional)
   * @param name name (optional)
   * @param orders0Asc orders[0].asc (optional)
   * @param orders0Column orders[0].column (optional)
   * @param packageFlag packageFlag (optional)
   * @param publishFlag publishFlag (optional)
   * @param publishModuleId publishModuleId (optional)
   * @param records records (optional)
   * @param remark remark (optional)
   * @param rows rows (optional)
   * @param searchCount searchCount (optional)
   * @param size size (optional)
   * @param status status (optional)
   * @param summaryTotal summary.total (optional)
   * @param sysType sysType (optional)
   * @param tenantCode tenantCode (optional)
   * @param tenantId tenantId (optional)
   * @param tenantName tenantName (optional)
   * @param total total (optional)
   * @param uniqueId uniqueId (optional)
   * @param updateTime updateTime (optional)
   * @param updateUser updateUser (optional)
   * @param version version (optional)
   * @return XfRPageModule
   */
  @RequestLine("GET /modules?alias={alias}&code={code}&createTime={createTime}&createUser={createUser}&current={current}&deleteFlag={deleteFlag}&id={id}&moduleType={moduleType}&name={name}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&packageFlag={packageFlag}&publishFlag={publishFlag}&publishModuleId={publishModuleId}&records={records}&remark={remark}&rows={rows}&searchCount={searchCount}&size={size}&status={status}&summary.total={summaryTotal}&sysType={sysType}&tenantCode={tenantCode}&tenantId={tenantId}&tenantName={tenantName}&total={total}&uniqueId={uniqueId}&updateTime={updateTime}&updateUser={updateUser}&version={version}")
  @Headers({
    "Accept: */*",
  })
  XfR getModulesUsingGET(@Param("alias") String alias, @Param("code") String code, @Param("createTime") OffsetDateTime createTime, @Param("createUser") Long createUser, @Param("current") Long current, @Param("deleteFlag") String deleteFlag, @Param("id") Long id, @Param("moduleType") String moduleType, @Param("name") String name, @Param("orders0Asc") Boolean orders0Asc, @Param("orders0Column") String orders0Column, @Param("packageFlag") String packageFlag, @Param("publishFlag") String publishFlag, @Param("publishModuleId") Long publishModuleId, @Param("records") List<Object> records, @Param("remark") String remark, @Param("rows") List<Object> rows, @Param("searchCount") Boolean searchCount, @Param("size") Long size, @Param("status") String status, @Param("summaryTotal") Long summaryTotal, @Param("sysType") String sysType, @Param("tenantCode") String tenantCode, @Param("tenantId") Long tenantId, @Param("tenantName") String tenantName, @Param("total") Long total, @Param("uniqueId") Long uniqueId, @Param("updateTime") OffsetDateTime updateTime, @Param("updateUser") Long updateUser, @Param("version") String version);

    /**
   * 分页查询(仅支持单字段排序)
   * Note, this is equivalent to the other <code>getModulesUsingGET</code> method,
   * but with the query parameters collected into a single Map parameter. This
   * is convenient for services with optional query parameters, especially when
   * used with the {@link GetModulesUsingGETQueryParams} class that allows for
   * building up this map in a fluent style.
   * @param queryParams Map of query parameters as name-value pairs
   *   <p>The following elements may be specified in the query map:</p>
   *   <ul>
   *   <li>alias - alias</li>
   *   <li>code - code</li>
   *   <li>createTime - createTime</li>
   *   <li>createUser - createUser</li>
   *   <li>current - current</li>
   *   <li>deleteFlag - deleteFlag</li>
   *   <li>id - id</li>
   *   <li>moduleType - moduleType</li>
   *   <li>name - name</li>
   *   <li>orders[0].asc - orders[0].asc</li>
   *   <li>orders[0].column - orders[0].column</li>
   *   <li>packageFlag - packageFlag</li>
   *   <li>publishFlag - publishFlag</li>
   *   <li>publishModuleId - publishModuleId</li>
   *   <li>records - records</li>
   *   <li>remark - remark</li>
   *   <li>rows - rows</li>
   *   <li>searchCount - searchCount</li>
   *   <li>size - size</li>
   *   <li>status - status</li>
   *   <li>summary.total - summary.total</li>
   *   <li>sysType - sysType</li>
   *   <li>tenantCode - tenantCode</li>
   *   <li>tenantId - tenantId</li>
   *   <li>tenantName - tenantName</li>
   *   <li>total - total</li>
   *   <li>uniqueId - uniqueId</li>
   *   <li>updateTime - updateTime</li>
   *   <li>updateUser - updateUser</li>
   *   <li>version - version</li>
   *   </ul>
   * @return XfRPageModule
   */
  @RequestLine("GET /modules?alias={alias}&code={code}&createTime={createTime}&createUser={createUser}&current={current}&deleteFlag={deleteFlag}&id={id}&moduleType={moduleType}&name={name}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&packageFlag={packageFlag}&publishFlag={publishFlag}&publishModuleId={publishModuleId}&records={records}&remark={remark}&rows={rows}&searchCount={searchCount}&size={size}&status={status}&summary.total={summaryTotal}&sysType={sysType}&tenantCode={tenantCode}&tenantId={tenantId}&tenantName={tenantName}&total={total}&uniqueId={uniqueId}&updateTime={updateTime}&updateUser={updateUser}&version={version}")
  @Headers({
    "Accept: */*",
  })
  XfR getModulesUsingGET(@QueryMap(encoded=true) Map<String, Object> queryParams);


  
    class GetModulesUsingGETQueryParams extends HashMap<String, Object> {
      
        /**
         * Every setter stores one key and returns this, so a query is built by chaining, for
         * example new GetModulesUsingGETQueryParams().name("x").current(1L).size(20L).
         */
        public GetModulesUsingGETQueryParams alias(final String value) {
            
            put("alias", EncodingUtils.encode(value));
            return this;
        }
        public GetModulesUsingGETQueryParams code(final String value) {
            
            put("code", EncodingUtils.encode(value));
            return this;
        }
        public GetModulesUsingGETQueryParams createTime(final OffsetDateTime value) {
            
            put("createTime", EncodingUtils.encode(value));
            return this;
        }
        public GetModulesUsingGETQueryParams createUser(final Long value) {
            
            put("createUser", EncodingUtils.encode(value));
            return this;
        }
        public GetModulesUsingGETQueryParams current(final Long value) {
            
            put("current", EncodingUtils.encode(value));
            return this;
        }
        public GetModulesUsingGETQueryParams deleteFlag(final String value) {
            
            put("deleteFlag", EncodingUtils.encode(value));
            return this;
        }
        public GetModulesUsingGETQueryParams id(final Long value) {
            
            put("id", EncodingUtils.encode(value));
            return this;
        }
        public GetModulesUsingGETQueryParams moduleType(final String value) {
            
            put("moduleType", EncodingUtils.encode(value));
            return this;
        }
        public GetModulesUsingGETQueryParams name(final String value) {
            
            put("name", EncodingUtils.encode(value));
            return this;
        }
        public GetModulesUsingGETQueryParams orders0Asc(final Boolean value) {
            
            // The stored key is orders[0].asc, with bracket and dot, because that is the query
            // name. Only the first sort entry is exposed, in line with the single-field sorting
            // stated for this endpoint.
            put("orders[0].asc", EncodingUtils.encode(value));
            return this;
        }
        public GetModulesUsingGETQueryParams orders0Column(final String value) {
            
            // Describes the same sort entry as orders[0].asc, so the two are set together.
            put("orders[0].column", EncodingUtils.encode(value));
            return this;
        }
        public GetModulesUsingGETQueryParams packageFlag(final String value) {
            
            put("packageFlag", EncodingUtils.encode(value));
            return this;
        }
        public GetModulesUsingGETQueryParams publishFlag(final String value) {
            
            put("publishFlag", EncodingUtils.encode(value));
            return this;
        }
        public GetModulesUsingGETQueryParams publishModuleId(final Long value) {
            
            put("publishModuleId", EncodingUtils.encode(value));
            return this;
        }
        public GetModulesUsingGETQueryParams records(final List<Object> value) {
            
            // Lists are stored through encodeCollection with the "multi" format rather than
            // encode. rows below uses the same format.
            put("records", EncodingUtils.encodeCollection(value, "multi"));
            return this;
        }
        public GetModulesUsingGETQueryParams remark(final String value) {
            
            put("remark", EncodingUtils.encode(value));
            return this;
        }
        public GetModulesUsingGETQueryParams rows(final List<Object> value) {
            
            put("rows", EncodingUtils.encodeCollection(value, "multi"));
            return this;
        }
        public GetModulesUsingGETQueryParams searchCount(final Boolean value) {
            
            put("searchCount", EncodingUtils.encode(value));
            return this;
        }
        public GetModulesUsingGETQueryParams size(final Long value) {
            
            put("size", EncodingUtils.encode(value));
            return this;
        }
        public GetModulesUsingGETQueryParams status(final String value) {
            
            put("status", EncodingUtils.encode(value));
            return this;
        }
        public GetModulesUsingGETQueryParams summaryTotal(final Long value) {
            
            // Stored under summary.total, a key separate from total. The two setters do not affect
            // each other.
            put("summary.total", EncodingUtils.encode(value));
            return this;
        }
        public GetModulesUsingGETQueryParams sysType(final String value) {
            
            put("sysType", EncodingUtils.encode(value));
            return this;
        }
        public GetModulesUsingGETQueryParams tenantCode(final String value) {
            
            put("tenantCode", EncodingUtils.encode(value));
            return this;
        }
        public GetModulesUsingGETQueryParams tenantId(final Long value) {
            
            // tenantId, tenantCode and tenantName are three independent keys. Setting one fills in
            // none of the others.
            put("tenantId", EncodingUtils.encode(value));
            return this;
        }
        public GetModulesUsingGETQueryParams tenantName(final String value) {
            
            put("tenantName", EncodingUtils.encode(value));
            return this;
        }
        public GetModulesUsingGETQueryParams total(final Long value) {
            
            put("total", EncodingUtils.encode(value));
            return this;
        }
        public GetModulesUsingGETQueryParams uniqueId(final Long value) {
            
            put("uniqueId", EncodingUtils.encode(value));
            return this;
        }
        public GetModulesUsingGETQueryParams updateTime(final OffsetDateTime value) {
            
            put("updateTime", EncodingUtils.encode(value));
            return this;
        }
        public GetModulesUsingGETQueryParams updateUser(final Long value) {
            
            put("updateUser", EncodingUtils.encode(value));
            return this;
        }
        public GetModulesUsingGETQueryParams version(final String value) {
            
            put("version", EncodingUtils.encode(value));
            return this;
        }
    }
  



  /**
   * 获取历史版本列表
   * 
   * @param moduleId moduleId (required)
   * @return XfRlist
   */
  @RequestLine("GET /modules/{moduleId}/versions")
  @Headers({
    "Accept: */*",
  })
  XfR getVersionsUsingGET(@Param("moduleId") Long moduleId);


  /**
   * 导入模型
   * 
   * @param importBoVo importBoVo (required)
   * @param moduleId moduleId (required)
   * @return XfR
   */
  @RequestLine("POST /modules/{moduleId}/bos/import")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR importBosUsingPOST(List<ImportBoVo> importBoVo, @Param("moduleId") Long moduleId);


  /**
   * 部分更新实体
   * 
   * @param id id (required)
   * @param module module (required)
   * @return XfRModule
   */
  @RequestLine("PATCH /modules/{id}")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR patchUpdateUsingPATCH28(@Param("id") Long id, Module module);


  /**
   * 发布服务包
   * 
   * @param moduleId moduleId (required)
   * @param moduleInfoVo moduleInfoVo (required)
   * @return XfRModule
   */
  @RequestLine("POST /modules/{moduleId}/publishments")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR publishUsingPOST1(@Param("moduleId") Long moduleId, ModuleInfoVo moduleInfoVo);


  /**
   * 全部更新实体(包括空值)
   * 
   * @param id id (required)
   * @param module module (required)
   * @return XfRModule
   */
  @RequestLine("PUT /modules/{id}")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR putUpdateUsingPUT28(@Param("id") Long id, Module module);


  /**
   * 分页查询(仅支持单字段排序)
   * 
   * @param moduleId moduleId (required)
   * @param boCode boCode (optional)
   * @param boName boName (optional)
   * @param boType boType (optional)
   * @param current current (optional)
   * @param moduleId2 moduleId (optional)
   * @param moduleVersion moduleVersion (optional)
   * @param orders0Asc orders[0].asc (optional)
   * @param orders0Column orders[0].column (optional)
   * @param records records (optional)
   * @param rows rows (optional)
   * @param searchCount searchCount (optional)
   * @param size size (optional)
   * @param summaryTotal summary.total (optional)
   * @param tenantCode tenantCode (optional)
   * @param tenantId tenantId (optional)
   * @param total total (optional)
   * @return XfRList
   */
  @RequestLine("GET /modules/{moduleId}/bos?boCode={boCode}&boName={boName}&boType={boType}&current={current}&moduleId={moduleId2}&moduleVersion={moduleVersion}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&records={records}&rows={rows}&searchCount={searchCount}&size={size}&summary.total={summaryTotal}&tenantCode={tenantCode}&tenantId={tenantId}&total={total}")
  @Headers({
    "Accept: */*",
  })
  XfR queryBosUsingGET(@Param("moduleId") Long moduleId, @Param("boCode") String boCode, @Param("boName") String boName, @Param("boType") String boType, @Param("current") Long current, @Param("moduleId2") Long moduleId2, @Param("moduleVersion") String moduleVersion, @Param("orders0Asc") Boolean orders0Asc, @Param("orders0Column") String orders0Column, @Param("records") List<Object> records, @Param("rows") List<Object> rows, @Param("searchCount") Boolean searchCount, @Param("size") Long size, @Param("summaryTotal") Long summaryTotal, @Param("tenantCode") String tenantCode, @Param("tenantId") Long tenantId, @Param("total") Long total);

    /**
   * 分页查询(仅支持单字段排序)
   * Note, this is equivalent to the other <code>queryBosUsingGET</code> method,
   * but with the query parameters collected into a single Map parameter. This
   * is convenient for services with optional query parameters, especially when
   * used with the {@link QueryBosUsingGETQueryParams} class that allows for
   * building up this map in a fluent style.
   * @param moduleId moduleId (required)
   * @param queryParams Map of query parameters as name-value pairs
   *   <p>The following elements may be specified in the query map:</p>
   *   <ul>
   *   <li>boCode - boCode</li>
   *   <li>boName - boName</li>
   *   <li>boType - boType</li>
   *   <li>current - current</li>
   *   <li>moduleId - moduleId</li>
   *   <li>moduleVersion - moduleVersion</li>
   *   <li>orders[0].asc - orders[0].asc</li>
   *   <li>orders[0].column - orders[0].column</li>
   *   <li>records - records</li>
   *   <li>rows - rows</li>
   *   <li>searchCount - searchCount</li>
   *   <li>size - size</li>
   *   <li>summary.total - summary.total</li>
   *   <li>tenantCode - tenantCode</li>
   *   <li>tenantId - tenantId</li>
   *   <li>total - total</li>
   *   </ul>
   * @return XfRList
   */
  @RequestLine("GET /modules/{moduleId}/bos?boCode={boCode}&boName={boName}&boType={boType}&current={current}&moduleId={moduleId2}&moduleVersion={moduleVersion}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&records={records}&rows={rows}&searchCount={searchCount}&size={size}&summary.total={summaryTotal}&tenantCode={tenantCode}&tenantId={tenantId}&total={total}")
  @Headers({
    "Accept: */*",
  })
  XfR queryBosUsingGET(@Param("moduleId") Long moduleId, @QueryMap(encoded=true) Map<String, Object> queryParams);


  
    class QueryBosUsingGETQueryParams extends HashMap<String, Object> {
      
        /**
         * Setters return this for chaining, and a repeated call overwrites the stored value.
         */
        public QueryBosUsingGETQueryParams boCode(final String value) {
            
            put("boCode", EncodingUtils.encode(value));
            return this;
        }
        public QueryBosUsingGETQueryParams boName(final String value) {
            
            put("boName", EncodingUtils.encode(value));
            return this;
        }
        public QueryBosUsingGETQueryParams boType(final String value) {
            
            put("boType", EncodingUtils.encode(value));
            return this;
        }
        public QueryBosUsingGETQueryParams current(final Long value) {
            
            put("current", EncodingUtils.encode(value));
            return this;
        }
        /**
         * The method is named moduleId2 to match the positional form's parameter, but the key it
         * stores is moduleId, the name used in the query string. This value is independent of the
         * path moduleId, so the two can differ.
         */
        public QueryBosUsingGETQueryParams moduleId2(final Long value) {
            
            put("moduleId", EncodingUtils.encode(value));
            return this;
        }
        public QueryBosUsingGETQueryParams moduleVersion(final String value) {
            
            put("moduleVersion", EncodingUtils.encode(value));
            return this;
        }
        public QueryBosUsingGETQueryParams orders0Asc(final Boolean value) {
            
            // The key keeps the server's indexed form, orders[0].asc, and only one sort entry can
            // be expressed.
            put("orders[0].asc", EncodingUtils.encode(value));
            return this;
        }
        public QueryBosUsingGETQueryParams orders0Column(final String value) {
            
            put("orders[0].column", EncodingUtils.encode(value));
            return this;
        }
        public QueryBosUsingGETQueryParams records(final List<Object> value) {
            
            // Lists use encodeCollection with the "multi" format, as rows below does, instead of
            // the scalar encode.
            put("records", EncodingUtils.encodeCollection(value, "multi"));
            return this;
        }
        public QueryBosUsingGETQueryParams rows(final List<Object> value) {
            
            put("rows", EncodingUtils.encodeCollection(value, "multi"));
            return this;
        }
        public QueryBosUsingGETQueryParams searchCount(final Boolean value) {
            
            put("searchCount", EncodingUtils.encode(value));
            return this;
        }
        public QueryBosUsingGETQueryParams size(final Long value) {
            
            put("size", EncodingUtils.encode(value));
            return this;
        }
        public QueryBosUsingGETQueryParams summaryTotal(final Long value) {
            
            // summary.total is a separate key from total, and each must be set on its own.
            put("summary.total", EncodingUtils.encode(value));
            return this;
        }
        public QueryBosUsingGETQueryParams tenantCode(final String value) {
            
            put("tenantCode", EncodingUtils.encode(value));
            return this;
        }
        public QueryBosUsingGETQueryParams tenantId(final Long value) {
            
            put("tenantId", EncodingUtils.encode(value));
            return this;
        }
        public QueryBosUsingGETQueryParams total(final Long value) {
            
            put("total", EncodingUtils.encode(value));
            return this;
        }
    }
  



  /**
   * 条件查询(仅支持单字段排序)
   * 
   * @param conditionQueryRequest conditionQueryRequest (required)
   * @return XfRPageModule
   */
  @RequestLine("POST /modules/query")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR querysUsingPOST23(ConditionQueryRequest conditionQueryRequest);


  /**
   * 根据id删除
   * 
   * @param id id (required)
   * @return XfR
   */
  @RequestLine("DELETE /modules/{id}")
  @Headers({
    "Accept: */*",
  })
  XfR removeByIdUsingDELETE28(@Param("id") Long id);


  /**
   * 新增bo
   * 
   * @param boInfoVo boInfoVo (required)
   * @param moduleId moduleId (required)
   * @return XfR
   */
  @RequestLine("POST /modules/{moduleId}/bos")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR saveBosUsingPOST(BoInfoVo boInfoVo, @Param("moduleId") Long moduleId);


  /**
   * 新增保存
   * 
   * @param module module (required)
   * @return XfRModule
   */
  @RequestLine("POST /modules")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR saveUsingPOST28(Module module);

}
