package bocp.api;

import bocp.handler.ApiClient;
import bocp.handler.EncodingUtils;
import bocp.model.App;
import bocp.model.ConditionQueryRequest;
import bocp.model.DictDeployVo;
import bocp.model.EnumVo;
import bocp.model.Module;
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

public interface AppExControllerApi extends ApiClient.Api {


  /**
   * 批量发布，
   * 
   * @param appId 应用id (required)
   * @param dictDeployVo  (required)
   * @return XfR
   */
  @RequestLine("POST /apps/{appId}/dict-deployments")
  @Headers({
      "Content-Type: application/json",
      "Accept: */*"
  })
  XfR deployUsingPOST(@Param("appId") Long appId, DictDeployVo dictDeployVo);
  
  /**
   * 保存字段提示
   * 
   * @param appId  (required)
   * @param enumVo  (required)
   * @return XfR
   */
  @RequestLine("POST /apps/{appId}/dicts")
  @Headers({
      "Content-Type: application/json",
      "Accept: */*"
  })
  XfR saveDictUsingPOST(@Param("appId") Long appId, EnumVo enumVo);


  /**
   * Generate
   * 
   * @param appId 应用id (required)
   * @return R
   */
  @RequestLine("GET /apps/{appId}/gen")
  @Headers({
      "Accept: */*"
  })
  R generateUsingGET(@Param("appId") Long appId);
  
  
  /**
   * 根据查询类获取应用列表
   * 
   * @param alias  (optional)
   * @param authAppId  (optional)
   * @param code  (optional)
   * @param createTime  (optional)
   * @param createUser  (optional)
   * @param current  (optional)
   * @param deleteFlag  (optional)
   * @param id  (optional)
   * @param name  (optional)
   * @param orders0Asc  (optional)
   * @param orders0Column  (optional)
   * @param projectId  (optional)
   * @param records  (optional)
   * @param remark  (optional)
   * @param rows  (optional)
   * @param searchCount  (optional)
   * @param size  (optional)
   * @param status  (optional)
   * @param summaryTotal  (optional)
   * @param tenantCode  (optional)
   * @param tenantId  (optional)
   * @param total  (optional)
   * @param uniqueId  (optional)
   * @param updateTime  (optional)
   * @param updateUser  (optional)
   * @param url  (optional)
   * @param version  (optional)
   * @return XfR
   */
  @RequestLine("GET /apps?alias={alias}&authAppId={authAppId}&code={code}&createTime={createTime}&createUser={createUser}&current={current}&deleteFlag={deleteFlag}&id={id}&name={name}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&projectId={projectId}&records={records}&remark={remark}&rows={rows}&searchCount={searchCount}&size={size}&status={status}&summary.total={summaryTotal}&tenantCode={tenantCode}&tenantId={tenantId}&total={total}&uniqueId={uniqueId}&updateTime={updateTime}&updateUser={updateUser}&url={url}&version={version}")
  @Headers({
      "Accept: */*"
  })
  XfR getAppsUsingGET(@Param("alias") String alias, @Param("authAppId") Long authAppId, @Param("code") String code, @Param("createTime") OffsetDateTime createTime, @Param("createUser") Long createUser, @Param("current") Long current, @Param("deleteFlag") String deleteFlag, @Param("id") Long id, @Param("name") String name, @Param("orders0Asc") Boolean orders0Asc, @Param("orders0Column") String orders0Column, @Param("projectId") Long projectId, @Param("records") List<Object> records, @Param("remark") String remark, @Param("rows") List<Object> rows, @Param("searchCount") Boolean searchCount, @Param("size") Long size, @Param("status") String status, @Param("summaryTotal") Long summaryTotal, @Param("tenantCode") String tenantCode, @Param("tenantId") Long tenantId, @Param("total") Long total, @Param("uniqueId") Long uniqueId, @Param("updateTime") OffsetDateTime updateTime, @Param("updateUser") Long updateUser, @Param("url") String url, @Param("version") String version);

  /**
  * 根据查询类获取应用列表
  *
  * Note, this is equivalent to the other <code>getAppsUsingGET</code> method,
  * but with the query parameters collected into a single Map parameter. This
  * is convenient for services with optional query parameters, especially when
  * used with the {@link AppExControllerApi.GetAppsUsingGETQueryParams} class that allows for
  * building up this map in a fluent style.
  *
  * @param queryParams Map of query parameters as names and values with names already encoded as needed.
  * @return XfR
  */
  @RequestLine("GET /apps?alias={alias}&authAppId={authAppId}&code={code}&createTime={createTime}&createUser={createUser}&current={current}&deleteFlag={deleteFlag}&id={id}&name={name}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&projectId={projectId}&records={records}&remark={remark}&rows={rows}&searchCount={searchCount}&size={size}&status={status}&summary.total={summaryTotal}&tenantCode={tenantCode}&tenantId={tenantId}&total={total}&uniqueId={uniqueId}&updateTime={updateTime}&updateUser={updateUser}&url={url}&version={version}")
  @Headers({
      "Accept: */*"
  })
  XfR getAppsUsingGET(@QueryMap(encoded=true) Map<String, Object> queryParams);

  
  /**
   * 根据id获取应用详情
   * 
   * @param id 应用id (required)
   * @return XfR
   */
  @RequestLine("GET /apps/{id}")
  @Headers({
      "Accept: */*"
  })
  XfR getByIdUsingGET2(@Param("id") Long id);


  /**
   * 不能分页，如果是动态的环境配置字段，根据prop可以找到对应环境的配置（如果options本身的配置的isDefault=true，则也要判断是否进行分发），
   * 
   * @param appId  (required)
   * @param envId  (optional)
   * @return XfR
   */
  @RequestLine("GET /apps/{appId}/dict-envs?envId={envId}")
  @Headers({
      "Accept: */*"
  })
  XfR getDictEnvsUsingGET(@Param("appId") Long appId, @Param("envId") Long envId);
  
  /**
  * 不能分页，如果是动态的环境配置字段，根据prop可以找到对应环境的配置（如果options本身的配置的isDefault=true，则也要判断是否进行分发），
  *
  * Note, this is equivalent to the other <code>getDictEnvsUsingGET</code> method,
  * but with the query parameters collected into a single Map parameter. This
  * is convenient for services with optional query parameters, especially when
  * used with the {@link AppExControllerApi.GetDictEnvsUsingGETQueryParams} class that allows for
  * building up this map in a fluent style.
  *
  * @param queryParams Map of query parameters as names and values with names already encoded as needed.
  * @return XfR
  */
  @RequestLine("GET /apps/{appId}/dict-envs?envId={envId}")
  @Headers({
      "Accept: */*"
  })
  XfR getDictEnvsUsingGET(@Param("appId") Long appId, @QueryMap(encoded = true) Map<String, Object> queryParams);


  /**
   * 获取字段提示的虚拟租户列表
   * 
   * @param appId  (required)
   * @param dictCode  (optional)
   * @param publishFlag  (optional)
   * @return XfR
   */
  @RequestLine("GET /apps/{appId}/dict-tenants?dictCode={dictCode}&publishFlag={publishFlag}")
  @Headers({
      "Accept: */*"
  })
  XfR getDictTenantsUsingGET(@Param("appId") Long appId, @Param("dictCode") String dictCode, @Param("publishFlag") String publishFlag);
  
  /**
  * 获取字段提示的虚拟租户列表
  *
  * Note, this is equivalent to the other <code>getDictTenantsUsingGET</code> method,
  * but with the query parameters collected into a single Map parameter. This
  * is convenient for services with optional query parameters, especially when
  * used with the {@link AppExControllerApi.GetDictTenantsUsingGETQueryParams} class that allows for
  * building up this map in a fluent style.
  *
  * @param queryParams Map of query parameters as names and values with names already encoded as needed.
  * @return XfR
  */
  @RequestLine("GET /apps/{appId}/dict-tenants?dictCode={dictCode}&publishFlag={publishFlag}")
  @Headers({
      "Accept: */*"
  })
  XfR getDictTenantsUsingGET(@Param("appId") Long appId, @QueryMap(encoded=true) Map<String, Object> queryParams);


  /**
   * 间距查询全部字段提示信息 循环查询数据库，只查询一层，不调用feign
   * @param appId 应用id (required)
   * @param appId2  (optional)
   * @param code  (optional)
   * @param createTime  (optional)
   * @param createUser  (optional)
   * @param deleteFlag  (optional)
   * @param id  (optional)
   * @param name  (optional)
   * @param publishDictId  (optional)
   * @param publishFlag  (optional)
   * @param remark  (optional)
   * @param systemType  (optional)
   * @param tenantCode  (optional)
   * @param tenantId  (optional)
   * @param tenantName  (optional)
   * @param updateTime  (optional)
   * @param updateUser  (optional)
   * @param version  (optional)
   * @return XfR
   */
  @RequestLine("GET /apps/{appId}/dicts/allinfos?appId={appId2}&code={code}&createTime={createTime}&createUser={createUser}&deleteFlag={deleteFlag}&id={id}&name={name}&publishDictId={publishDictId}&publishFlag={publishFlag}&remark={remark}&systemType={systemType}&tenantCode={tenantCode}&tenantId={tenantId}&tenantName={tenantName}&updateTime={updateTime}&updateUser={updateUser}&version={version}")
  @Headers({
      "Accept: */*"
  })
  XfR getDictsAllinfosUsingGET(@Param("appId") Long appId, @Param("appId2") Long appId2, @Param("code") String code, @Param("createTime") OffsetDateTime createTime, @Param("createUser") Long createUser, @Param("deleteFlag") String deleteFlag, @Param("id") Long id, @Param("name") String name, @Param("publishDictId") Long publishDictId, @Param("publishFlag") String publishFlag, @Param("remark") String remark, @Param("systemType") String systemType, @Param("tenantCode") String tenantCode, @Param("tenantId") Long tenantId, @Param("tenantName") String tenantName, @Param("updateTime") OffsetDateTime updateTime, @Param("updateUser") Long updateUser, @Param("version") String version);

  /**
  * Note, this is equivalent to the other <code>getDictsAllinfosUsingGET</code> method,
  * but with the query parameters collected into a single Map parameter. This
  * is convenient for services with optional query parameters, especially when
  * used with the {@link AppExControllerApi.GetDictsAllinfosUsingGETQueryParams} class that allows for
  * building up this map in a fluent style.
  *
  * @param queryParams Map of query parameters as names and values with names already encoded as needed.
  * @return XfR
  */
  @RequestLine("GET /apps/{appId}/dicts/allinfos?appId={appId2}&code={code}&createTime={createTime}&createUser={createUser}&deleteFlag={deleteFlag}&id={id}&name={name}&publishDictId={publishDictId}&publishFlag={publishFlag}&remark={remark}&systemType={systemType}&tenantCode={tenantCode}&tenantId={tenantId}&tenantName={tenantName}&updateTime={updateTime}&updateUser={updateUser}&version={version}")
  @Headers({
      "Accept: */*"
  })
  XfR getDictsAllinfosUsingGET(@Param("appId") Long appId, @QueryMap(encoded=true) Map<String, Object> queryParams);


  /**
   * 只查询有变更的环境
   * @param appId 应用id (required)
   * @return XfR
   */
  @RequestLine("GET /apps/{appId}/envs")
  @Headers({
      "Accept: */*"
  })
  XfR getEnvsUsingGET(@Param("appId") Long appId);


  /**
   * patch update
   * 
   * @param app 应用 (required)
   * @param id 应用id (required)
   * @return XfR
   */
  @RequestLine("PATCH /apps/{id}")
  @Headers({
      "Content-Type: application/json",
      "Accept: */*"
  })
  XfR patchUpdateUsingPATCH2(App app, @Param("id") Long id);

  
  /**
   * 根据应用发布，如果是管理员 可以发布当前应用下的自己的或者别人的。如果是普通用户 可以发布当前应用下的自己的。发布前需要先校验模块、字段提示的名字和code有没有发生修改，有-不允许发布。
   * 
   * @param appId 应用id (required)
   * @param enumVo  (required)
   * @return XfR
   */
  @RequestLine("POST /apps/{appId}/dict-publishments")
  @Headers({
      "Content-Type: application/json",
      "Accept: */*"
  })
  XfR publishUsingPOST(@Param("appId") Long appId, EnumVo enumVo);

  
  /**
   * update
   * 
   * @param app 应用 (required)
   * @param id 应用id (required)
   * @return XfR
   */
  @RequestLine("PUT /apps/{id}")
  @Headers({
      "Content-Type: application/json",
      "Accept: */*"
  })
  XfR putUpdateUsingPUT2(App app, @Param("id") Long id);
  

  /**
   * 间距查询字段提示             循环查询数据库，只查询一层，不调用feign
   * 
   * @param appId  (required)
   * @param appId2  (optional)
   * @param code  (optional)
   * @param createTime  (optional)
   * @param createUser  (optional)
   * @param current  (optional)
   * @param deleteFlag  (optional)
   * @param id  (optional)
   * @param name  (optional)
   * @param orders0Asc  (optional)
   * @param orders0Column  (optional)
   * @param publishDictId  (optional)
   * @param publishFlag  (optional)
   * @param records  (optional)
   * @param remark  (optional)
   * @param rows  (optional)
   * @param searchCount  (optional)
   * @param size  (optional)
   * @param summaryTotal  (optional)
   * @param systemType  (optional)
   * @param tenantCode  (optional)
   * @param tenantId  (optional)
   * @param tenantName  (optional)
   * @param total  (optional)
   * @param updateTime  (optional)
   * @param updateUser  (optional)
   * @param version  (optional)
   * @return XfR
   */
  @RequestLine("GET /apps/{appId}/dicts?appId={appId2}&code={code}&createTime={createTime}&createUser={createUser}&current={current}&deleteFlag={deleteFlag}&id={id}&name={name}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&publishDictId={publishDictId}&publishFlag={publishFlag}&records={records}&remark={remark}&rows={rows}&searchCount={searchCount}&size={size}&summary.total={summaryTotal}&systemType={systemType}&tenantCode={tenantCode}&tenantId={tenantId}&tenantName={tenantName}&total={total}&updateTime={updateTime}&updateUser={updateUser}&version={version}")
  @Headers({
      "Accept: */*"
  })
  XfR queryDictsUsingGET(@Param("appId") Long appId, @Param("appId2") Long appId2, @Param("code") String code, @Param("createTime") OffsetDateTime createTime, @Param("createUser") Long createUser, @Param("current") Long current, @Param("deleteFlag") String deleteFlag, @Param("id") Long id, @Param("name") String name, @Param("orders0Asc") Boolean orders0Asc, @Param("orders0Column") String orders0Column, @Param("publishDictId") Long publishDictId, @Param("publishFlag") String publishFlag, @Param("records") List<Object> records, @Param("remark") String remark, @Param("rows") List<Object> rows, @Param("searchCount") Boolean searchCount, @Param("size") Long size, @Param("summaryTotal") Long summaryTotal, @Param("systemType") String systemType, @Param("tenantCode") String tenantCode, @Param("tenantId") Long tenantId, @Param("tenantName") String tenantName, @Param("total") Long total, @Param("updateTime") OffsetDateTime updateTime, @Param("updateUser") Long updateUser, @Param("version") String version);

  /**
  * 间距查询字段提示             循环查询数据库，只查询一层，不调用feign
  *
  * Note, this is equivalent to the other <code>queryDictsUsingGET</code> method,
  * but with the query parameters collected into a single Map parameter. This
  * is convenient for services with optional query parameters, especially when
  * used with the {@link AppExControllerApi.QueryDictsUsingGETQueryParams} class that allows for
  * building up this map in a fluent style.
  *
  * @param queryParams Map of query parameters as names and values with names already encoded as needed.
  * @return XfR
  */
  @RequestLine("GET /apps/{appId}/dicts?appId={appId2}&code={code}&createTime={createTime}&createUser={createUser}&current={current}&deleteFlag={deleteFlag}&id={id}&name={name}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&publishDictId={publishDictId}&publishFlag={publishFlag}&records={records}&remark={remark}&rows={rows}&searchCount={searchCount}&size={size}&summary.total={summaryTotal}&systemType={systemType}&tenantCode={tenantCode}&tenantId={tenantId}&tenantName={tenantName}&total={total}&updateTime={updateTime}&updateUser={updateUser}&version={version}")
  @Headers({
      "Accept: */*"
  })
  XfR queryDictsUsingGET(@Param("appId") Long appId, @QueryMap(encoded=true) Map<String, Object> queryParams);


  /**
   * 间距查询模块             循环查询数据库，只查询一层，不调用feign
   * 
   * @param appId  (required)
   * @param alias  (optional)
   * @param code  (optional)
   * @param createTime  (optional)
   * @param createUser  (optional)
   * @param current  (optional)
   * @param deleteFlag  (optional)
   * @param id  (optional)
   * @param moduleType  (optional)
   * @param name  (optional)
   * @param orders0Asc  (optional)
   * @param orders0Column  (optional)
   * @param packageFlag  (optional)
   * @param publishFlag  (optional)
   * @param publishModuleId  (optional)
   * @param records  (optional)
   * @param remark  (optional)
   * @param rows  (optional)
   * @param searchCount  (optional)
   * @param size  (optional)
   * @param status  (optional)
   * @param summaryTotal  (optional)
   * @param sysType  (optional)
   * @param tenantCode  (optional)
   * @param tenantId  (optional)
   * @param tenantName  (optional)
   * @param total  (optional)
   * @param uniqueId  (optional)
   * @param updateTime  (optional)
   * @param updateUser  (optional)
   * @param version  (optional)
   * @return XfR
   */
  @RequestLine("GET /apps/{appId}/modules?alias={alias}&code={code}&createTime={createTime}&createUser={createUser}&current={current}&deleteFlag={deleteFlag}&id={id}&moduleType={moduleType}&name={name}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&packageFlag={packageFlag}&publishFlag={publishFlag}&publishModuleId={publishModuleId}&records={records}&remark={remark}&rows={rows}&searchCount={searchCount}&size={size}&status={status}&summary.total={summaryTotal}&sysType={sysType}&tenantCode={tenantCode}&tenantId={tenantId}&tenantName={tenantName}&total={total}&uniqueId={uniqueId}&updateTime={updateTime}&updateUser={updateUser}&version={version}")
  @Headers({
      "Accept: */*"
  })
  XfR queryModulesUsingGET(@Param("appId") Long appId, @Param("alias") String alias, @Param("code") String code, @Param("createTime") OffsetDateTime createTime, @Param("createUser") Long createUser, @Param("current") Long current, @Param("deleteFlag") String deleteFlag, @Param("id") Long id, @Param("moduleType") String moduleType, @Param("name") String name, @Param("orders0Asc") Boolean orders0Asc, @Param("orders0Column") String orders0Column, @Param("packageFlag") String packageFlag, @Param("publishFlag") String publishFlag, @Param("publishModuleId") Long publishModuleId, @Param("records") List<Object> records, @Param("remark") String remark, @Param("rows") List<Object> rows, @Param("searchCount") Boolean searchCount, @Param("size") Long size, @Param("status") String status, @Param("summaryTotal") Long summaryTotal, @Param("sysType") String sysType, @Param("tenantCode") String tenantCode, @Param("tenantId") Long tenantId, @Param("tenantName") String tenantName, @Param("total") Long total, @Param("uniqueId") Long uniqueId, @Param("updateTime") OffsetDateTime updateTime, @Param("updateUser") Long updateUser, @Param("version") String version);

  /**
  * Note, this is equivalent to the other <code>queryModulesUsingGET</code> method,
  * but with the query parameters collected into a single Map parameter. This
  * is convenient for services with optional query parameters, especially when
  * used with the {@link AppExControllerApi.QueryModulesUsingGETQueryParams} class that allows for
  * building up this map in a fluent style.
  *
  * @param queryParams Map of query parameters as names and values with names already encoded as needed.
  * @return XfR
  */
  @RequestLine("GET /apps/{appId}/modules?alias={alias}&code={code}&createTime={createTime}&createUser={createUser}&current={current}&deleteFlag={deleteFlag}&id={id}&moduleType={moduleType}&name={name}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&packageFlag={packageFlag}&publishFlag={publishFlag}&publishModuleId={publishModuleId}&records={records}&remark={remark}&rows={rows}&searchCount={searchCount}&size={size}&status={status}&summary.total={summaryTotal}&sysType={sysType}&tenantCode={tenantCode}&tenantId={tenantId}&tenantName={tenantName}&total={total}&uniqueId={uniqueId}&updateTime={updateTime}&updateUser={updateUser}&version={version}")
  @Headers({
      "Accept: */*"
  })
  XfR queryModulesUsingGET(@Param("appId") Long appId, @QueryMap(encoded=true) Map<String, Object> queryParams);


  /**
   * 根据条件查询应用
   * 
   * @param conditionQueryRequest conditionQueryRequest (required)
   * @return XfR
   */
  @RequestLine("POST /apps/query")
  @Headers({
      "Content-Type: application/json",
      "Accept: */*"
  })
  XfR querysUsingPOST1(ConditionQueryRequest conditionQueryRequest);


  /**
   * 根据id物理删除应用
   * 
   * @param id 应用id (required)
   * @return XfR
   */
  @RequestLine("DELETE /apps/{id}")
  @Headers({
      "Accept: */*"
  })
  XfR removeByIdUsingDELETE2(@Param("id") Long id);
  
  
  /**
   * 保存模块
   * 
   * @param appId  (required)
   * @param module  (required)
   * @return XfR
   */
  @RequestLine("POST /apps/{appId}/modules")
  @Headers({
      "Content-Type: application/json",
      "Accept: */*"
  })
  XfR saveModuleUsingPOST(@Param("appId") Long appId, Module module);
  

  /**
   * save
   * 
   * @param app 应用 (required)
   * @return XfR
   */
  @RequestLine("POST /apps")
  @Headers({
      "Content-Type: application/json",
      "Accept: */*"
  })
  XfR saveUsingPOST2(App app);


  /**
   * A convenience class for generating query parameters for the
   * <code>getAppsUsingGET</code> method in a fluent style.
   */
  class GetAppsUsingGETQueryParams extends HashMap<String, Object> {
    /**
     * Builds the map for the map form of getAppsUsingGET. Keys are the wire names from the request
     * line, not the Java method names. This is a HashMap, so setting the same parameter twice
     * keeps only the last value. A parameter that is never set is absent from the map. Each setter
     * returns this so calls can be chained.
     */
    public GetAppsUsingGETQueryParams alias(final String value) {
      put("alias", EncodingUtils.encode(value));
      return this;
    }
    public GetAppsUsingGETQueryParams authAppId(final Long value) {
      put("authAppId", EncodingUtils.encode(value));
      return this;
    }
    public GetAppsUsingGETQueryParams code(final String value) {
      put("code", EncodingUtils.encode(value));
      return this;
    }
    public GetAppsUsingGETQueryParams createTime(final OffsetDateTime value) {
      put("createTime", EncodingUtils.encode(value));
      return this;
    }
    public GetAppsUsingGETQueryParams createUser(final Long value) {
      put("createUser", EncodingUtils.encode(value));
      return this;
    }
    public GetAppsUsingGETQueryParams current(final Long value) {
      put("current", EncodingUtils.encode(value));
      return this;
    }
    public GetAppsUsingGETQueryParams deleteFlag(final String value) {
      put("deleteFlag", EncodingUtils.encode(value));
      return this;
    }
    public GetAppsUsingGETQueryParams id(final Long value) {
      put("id", EncodingUtils.encode(value));
      return this;
    }
    public GetAppsUsingGETQueryParams name(final String value) {
      put("name", EncodingUtils.encode(value));
      return this;
    }
    /**
     * The key keeps the brackets and dot of the wire name orders[0].asc. This builder has keys
     * only for index 0, so only the first sort entry can be set through it.
     */
    public GetAppsUsingGETQueryParams orders0Asc(final Boolean value) {
      put("orders[0].asc", EncodingUtils.encode(value));
      return this;
    }
    /**
     * Uses the same orders[0] prefix as orders0Asc. Together the two keys make up the single sort
     * entry this builder can express.
     */
    public GetAppsUsingGETQueryParams orders0Column(final String value) {
      put("orders[0].column", EncodingUtils.encode(value));
      return this;
    }
    public GetAppsUsingGETQueryParams projectId(final Long value) {
      put("projectId", EncodingUtils.encode(value));
      return this;
    }
    /**
     * Lists go through encodeCollection with the "multi" format rather than encode, unlike every
     * scalar setter here.
     */
    public GetAppsUsingGETQueryParams records(final List<Object> value) {
      put("records", EncodingUtils.encodeCollection(value, "multi"));
      return this;
    }
    public GetAppsUsingGETQueryParams remark(final String value) {
      put("remark", EncodingUtils.encode(value));
      return this;
    }
    /**
     * Same list handling as records.
     */
    public GetAppsUsingGETQueryParams rows(final List<Object> value) {
      put("rows", EncodingUtils.encodeCollection(value, "multi"));
      return this;
    }
    public GetAppsUsingGETQueryParams searchCount(final Boolean value) {
      put("searchCount", EncodingUtils.encode(value));
      return this;
    }
    public GetAppsUsingGETQueryParams size(final Long value) {
      put("size", EncodingUtils.encode(value));
      return this;
    }
    public GetAppsUsingGETQueryParams status(final String value) {
      put("status", EncodingUtils.encode(value));
      return this;
    }
    /**
     * The wire name is summary.total, with a dot, not the Java name summaryTotal.
     */
    public GetAppsUsingGETQueryParams summaryTotal(final Long value) {
      put("summary.total", EncodingUtils.encode(value));
      return this;
    }
    public GetAppsUsingGETQueryParams tenantCode(final String value) {
      put("tenantCode", EncodingUtils.encode(value));
      return this;
    }
    public GetAppsUsingGETQueryParams tenantId(final Long value) {
      put("tenantId", EncodingUtils.encode(value));
      return this;
    }
    public GetAppsUsingGETQueryParams total(final Long value) {
      put("total", EncodingUtils.encode(value));
      return this;
    }
    public GetAppsUsingGETQueryParams uniqueId(final Long value) {
      put("uniqueId", EncodingUtils.encode(value));
      return this;
    }
    public GetAppsUsingGETQueryParams updateTime(final OffsetDateTime value) {
      put("updateTime", EncodingUtils.encode(value));
      return this;
    }
    public GetAppsUsingGETQueryParams updateUser(final Long value) {
      put("updateUser", EncodingUtils.encode(value));
      return this;
    }
    public GetAppsUsingGETQueryParams url(final String value) {
      put("url", EncodingUtils.encode(value));
      return this;
    }
    public GetAppsUsingGETQueryParams version(final String value) {
      put("version", EncodingUtils.encode(value));
      return this;
    }
  }

  /**
   * A convenience class for generating query parameters for the
   * <code>getDictEnvsUsingGET</code> method in a fluent style.
   */
  class GetDictEnvsUsingGETQueryParams extends HashMap<String, Object> {
    /**
     * envId is the only query parameter of getDictEnvsUsingGET. appId is a path variable and is
     * passed as its own argument next to this map. Setting envId twice keeps only the last value.
     */
    public GetDictEnvsUsingGETQueryParams envId(final Long value) {
      put("envId", EncodingUtils.encode(value));
      return this;
    }
  }

  /**
   * A convenience class for generating query parameters for the
   * <code>getDictTenantsUsingGET</code> method in a fluent style.
   */
  class GetDictTenantsUsingGETQueryParams extends HashMap<String, Object> {
    /**
     * Builds the map for getDictTenantsUsingGET, whose only query parameters are dictCode and
     * publishFlag. appId travels in the path as a separate argument. Like the other builders, a
     * repeated setter call overwrites the earlier value.
     */
    public GetDictTenantsUsingGETQueryParams dictCode(final String value) {
      put("dictCode", EncodingUtils.encode(value));
      return this;
    }
    /**
     * Stored under publishFlag, the same name the request line uses.
     */
    public GetDictTenantsUsingGETQueryParams publishFlag(final String value) {
      put("publishFlag", EncodingUtils.encode(value));
      return this;
    }
  }

  /**
   * A convenience class for generating query parameters for the
   * <code>getDictsAllinfosUsingGET</code> method in a fluent style.
   */
  class GetDictsAllinfosUsingGETQueryParams extends HashMap<String, Object> {
    /**
     * Builds the map for getDictsAllinfosUsingGET. Its request line has no paging or sort
     * parameters, so this builder has no current, size or orders keys. This value is stored under
     * "appId", the query name from the request line, not under "appId2". The Java name differs
     * only because the endpoint's path variable is also appId and is passed as its own argument.
     * The two values are independent and need not be equal.
     */
    public GetDictsAllinfosUsingGETQueryParams appId2(final Long value) {
      put("appId", EncodingUtils.encode(value));
      return this;
    }
    public GetDictsAllinfosUsingGETQueryParams code(final String value) {
      put("code", EncodingUtils.encode(value));
      return this;
    }
    /**
     * Time values go through the same encode call as strings and numbers. The map form sends
     * whatever text EncodingUtils produces.
     */
    public GetDictsAllinfosUsingGETQueryParams createTime(final OffsetDateTime value) {
      put("createTime", EncodingUtils.encode(value));
      return this;
    }
    public GetDictsAllinfosUsingGETQueryParams createUser(final Long value) {
      put("createUser", EncodingUtils.encode(value));
      return this;
    }
    public GetDictsAllinfosUsingGETQueryParams deleteFlag(final String value) {
      put("deleteFlag", EncodingUtils.encode(value));
      return this;
    }
    public GetDictsAllinfosUsingGETQueryParams id(final Long value) {
      put("id", EncodingUtils.encode(value));
      return this;
    }
    public GetDictsAllinfosUsingGETQueryParams name(final String value) {
      put("name", EncodingUtils.encode(value));
      return this;
    }
    public GetDictsAllinfosUsingGETQueryParams publishDictId(final Long value) {
      put("publishDictId", EncodingUtils.encode(value));
      return this;
    }
    public GetDictsAllinfosUsingGETQueryParams publishFlag(final String value) {
      put("publishFlag", EncodingUtils.encode(value));
      return this;
    }
    public GetDictsAllinfosUsingGETQueryParams remark(final String value) {
      put("remark", EncodingUtils.encode(value));
      return this;
    }
    public GetDictsAllinfosUsingGETQueryParams systemType(final String value) {
      put("systemType", EncodingUtils.encode(value));
      return this;
    }
    public GetDictsAllinfosUsingGETQueryParams tenantCode(final String value) {
      put("tenantCode", EncodingUtils.encode(value));
      return this;
    }
    public GetDictsAllinfosUsingGETQueryParams tenantId(final Long value) {
      put("tenantId", EncodingUtils.encode(value));
      return this;
    }
    public GetDictsAllinfosUsingGETQueryParams tenantName(final String value) {
      put("tenantName", EncodingUtils.encode(value));
      return this;
    }
    public GetDictsAllinfosUsingGETQueryParams updateTime(final OffsetDateTime value) {
      put("updateTime", EncodingUtils.encode(value));
      return this;
    }
    public GetDictsAllinfosUsingGETQueryParams updateUser(final Long value) {
      put("updateUser", EncodingUtils.encode(value));
      return this;
    }
    public GetDictsAllinfosUsingGETQueryParams version(final String value) {
      put("version", EncodingUtils.encode(value));
      return this;
    }
  }

  /**
   * A convenience class for generating query parameters for the
   * <code>queryDictsUsingGET</code> method in a fluent style.
   */
  class QueryDictsUsingGETQueryParams extends HashMap<String, Object> {
    /**
     * Builds the map for queryDictsUsingGET. This value is stored under "appId", the query name
     * from the request line, not under "appId2". The path appId is a separate argument, and the
     * two need not match. A repeated setter call overwrites the earlier value, as in every builder
     * here.
     */
    public QueryDictsUsingGETQueryParams appId2(final Long value) {
      put("appId", EncodingUtils.encode(value));
      return this;
    }
    public QueryDictsUsingGETQueryParams code(final String value) {
      put("code", EncodingUtils.encode(value));
      return this;
    }
    public QueryDictsUsingGETQueryParams createTime(final OffsetDateTime value) {
      put("createTime", EncodingUtils.encode(value));
      return this;
    }
    public QueryDictsUsingGETQueryParams createUser(final Long value) {
      put("createUser", EncodingUtils.encode(value));
      return this;
    }
    /**
     * Paging keys current and size exist here but not in the allinfos builder, because only this
     * endpoint's request line carries them.
     */
    public QueryDictsUsingGETQueryParams current(final Long value) {
      put("current", EncodingUtils.encode(value));
      return this;
    }
    public QueryDictsUsingGETQueryParams deleteFlag(final String value) {
      put("deleteFlag", EncodingUtils.encode(value));
      return this;
    }
    public QueryDictsUsingGETQueryParams id(final Long value) {
      put("id", EncodingUtils.encode(value));
      return this;
    }
    public QueryDictsUsingGETQueryParams name(final String value) {
      put("name", EncodingUtils.encode(value));
      return this;
    }
    /**
     * Wire name orders[0].asc. As in the apps builder, only the first sort entry is reachable.
     */
    public QueryDictsUsingGETQueryParams orders0Asc(final Boolean value) {
      put("orders[0].asc", EncodingUtils.encode(value));
      return this;
    }
    /**
     * Uses the same orders[0] prefix as orders0Asc and forms the one sort entry with it.
     */
    public QueryDictsUsingGETQueryParams orders0Column(final String value) {
      put("orders[0].column", EncodingUtils.encode(value));
      return this;
    }
    public QueryDictsUsingGETQueryParams publishDictId(final Long value) {
      put("publishDictId", EncodingUtils.encode(value));
      return this;
    }
    public QueryDictsUsingGETQueryParams publishFlag(final String value) {
      put("publishFlag", EncodingUtils.encode(value));
      return this;
    }
    /**
     * Lists go through encodeCollection with the "multi" format rather than encode.
     */
    public QueryDictsUsingGETQueryParams records(final List<Object> value) {
      put("records", EncodingUtils.encodeCollection(value, "multi"));
      return this;
    }
    public QueryDictsUsingGETQueryParams remark(final String value) {
      put("remark", EncodingUtils.encode(value));
      return this;
    }
    /**
     * Same list handling as records.
     */
    public QueryDictsUsingGETQueryParams rows(final List<Object> value) {
      put("rows", EncodingUtils.encodeCollection(value, "multi"));
      return this;
    }
    public QueryDictsUsingGETQueryParams searchCount(final Boolean value) {
      put("searchCount", EncodingUtils.encode(value));
      return this;
    }
    public QueryDictsUsingGETQueryParams size(final Long value) {
      put("size", EncodingUtils.encode(value));
      return this;
    }
    /**
     * The wire name is summary.total, with a dot.
     */
    public QueryDictsUsingGETQueryParams summaryTotal(final Long value) {
      put("summary.total", EncodingUtils.encode(value));
      return this;
    }
    public QueryDictsUsingGETQueryParams systemType(final String value) {
      put("systemType", EncodingUtils.encode(value));
      return this;
    }
    public QueryDictsUsingGETQueryParams tenantCode(final String value) {
      put("tenantCode", EncodingUtils.encode(value));
      return this;
    }
    public QueryDictsUsingGETQueryParams tenantId(final Long value) {
      put("tenantId", EncodingUtils.encode(value));
      return this;
    }
    public QueryDictsUsingGETQueryParams tenantName(final String value) {
      put("tenantName", EncodingUtils.encode(value));
      return this;
    }
    public QueryDictsUsingGETQueryParams total(final Long value) {
      put("total", EncodingUtils.encode(value));
      return this;
    }
    public QueryDictsUsingGETQueryParams updateTime(final OffsetDateTime value) {
      put("updateTime", EncodingUtils.encode(value));
      return this;
    }
    public QueryDictsUsingGETQueryParams updateUser(final Long value) {
      put("updateUser", EncodingUtils.encode(value));
      return this;
    }
    public QueryDictsUsingGETQueryParams version(final String value) {
      put("version", EncodingUtils.encode(value));
      return this;
    }
  }

  /**
   * A convenience class for generating query parameters for the
   * <code>queryModulesUsingGET</code> method in a fluent style.
   */
  class QueryModulesUsingGETQueryParams extends HashMap<String, Object> {
    /**
     * Builds the map for queryModulesUsingGET. appId is the path variable only, passed as its own
     * argument. Unlike the dict builders, this one has no query key named appId. A repeated setter
     * call overwrites the earlier value.
     */
    public QueryModulesUsingGETQueryParams alias(final String value) {
      put("alias", EncodingUtils.encode(value));
      return this;
    }
    public QueryModulesUsingGETQueryParams code(final String value) {
      put("code", EncodingUtils.encode(value));
      return this;
    }
    public QueryModulesUsingGETQueryParams createTime(final OffsetDateTime value) {
      put("createTime", EncodingUtils.encode(value));
      return this;
    }
    public QueryModulesUsingGETQueryParams createUser(final Long value) {
      put("createUser", EncodingUtils.encode(value));
      return this;
    }
    public QueryModulesUsingGETQueryParams current(final Long value) {
      put("current", EncodingUtils.encode(value));
      return this;
    }
    public QueryModulesUsingGETQueryParams deleteFlag(final String value) {
      put("deleteFlag", EncodingUtils.encode(value));
      return this;
    }
    public QueryModulesUsingGETQueryParams id(final Long value) {
      put("id", EncodingUtils.encode(value));
      return this;
    }
    public QueryModulesUsingGETQueryParams moduleType(final String value) {
      put("moduleType", EncodingUtils.encode(value));
      return this;
    }
    public QueryModulesUsingGETQueryParams name(final String value) {
      put("name", EncodingUtils.encode(value));
      return this;
    }
    /**
     * Wire name orders[0].asc. Only the first sort entry can be set.
     */
    public QueryModulesUsingGETQueryParams orders0Asc(final Boolean value) {
      put("orders[0].asc", EncodingUtils.encode(value));
      return this;
    }
    /**
     * Uses the same orders[0] prefix as orders0Asc and forms the one sort entry with it.
     */
    public QueryModulesUsingGETQueryParams orders0Column(final String value) {
      put("orders[0].column", EncodingUtils.encode(value));
      return this;
    }
    public QueryModulesUsingGETQueryParams packageFlag(final String value) {
      put("packageFlag", EncodingUtils.encode(value));
      return this;
    }
    public QueryModulesUsingGETQueryParams publishFlag(final String value) {
      put("publishFlag", EncodingUtils.encode(value));
      return this;
    }
    /**
     * Stored under publishModuleId, the wire name in the request line. The dict builders use
     * publishDictId instead.
     */
    public QueryModulesUsingGETQueryParams publishModuleId(final Long value) {
      put("publishModuleId", EncodingUtils.encode(value));
      return this;
    }
    /**
     * Lists go through encodeCollection with the "multi" format rather than encode.
     */
    public QueryModulesUsingGETQueryParams records(final List<Object> value) {
      put("records", EncodingUtils.encodeCollection(value, "multi"));
      return this;
    }
    public QueryModulesUsingGETQueryParams remark(final String value) {
      put("remark", EncodingUtils.encode(value));
      return this;
    }
    /**
     * Same list handling as records.
     */
    public QueryModulesUsingGETQueryParams rows(final List<Object> value) {
      put("rows", EncodingUtils.encodeCollection(value, "multi"));
      return this;
    }
    public QueryModulesUsingGETQueryParams searchCount(final Boolean value) {
      put("searchCount", EncodingUtils.encode(value));
      return this;
    }
    public QueryModulesUsingGETQueryParams size(final Long value) {
      put("size", EncodingUtils.encode(value));
      return this;
    }
    public QueryModulesUsingGETQueryParams status(final String value) {
      put("status", EncodingUtils.encode(value));
      return this;
    }
    /**
     * The wire name is summary.total, with a dot.
     */
    public QueryModulesUsingGETQueryParams summaryTotal(final Long value) {
      put("summary.total", EncodingUtils.encode(value));
      return this;
    }
    /**
     * The key is sysType, as in this endpoint's request line. The dict builders use systemType, so
     * the two names must not be swapped between builders.
     */
    public QueryModulesUsingGETQueryParams sysType(final String value) {
      put("sysType", EncodingUtils.encode(value));
      return this;
    }
    public QueryModulesUsingGETQueryParams tenantCode(final String value) {
      put("tenantCode", EncodingUtils.encode(value));
      return this;
    }
    public QueryModulesUsingGETQueryParams tenantId(final Long value) {
      put("tenantId", EncodingUtils.encode(value));
      return this;
    }
    public QueryModulesUsingGETQueryParams tenantName(final String value) {
      put("tenantName", EncodingUtils.encode(value));
      return this;
    }
    public QueryModulesUsingGETQueryParams total(final Long value) {
      put("total", EncodingUtils.encode(value));
      return this;
    }
    public QueryModulesUsingGETQueryParams uniqueId(final Long value) {
      put("uniqueId", EncodingUtils.encode(value));
      return this;
    }
    public QueryModulesUsingGETQueryParams updateTime(final OffsetDateTime value) {
      put("updateTime", EncodingUtils.encode(value));
      return this;
    }
    public QueryModulesUsingGETQueryParams updateUser(final Long value) {
      put("updateUser", EncodingUtils.encode(value));
      return this;
    }
    public QueryModulesUsingGETQueryParams version(final String value) {
      put("version", EncodingUtils.encode(value));
      return this;
    }
  }
}
