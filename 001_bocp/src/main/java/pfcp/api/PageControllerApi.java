/*
 * Declares a Feign HTTP client for page records. Each abstract method pairs an HTTP verb and path
 * template with headers, and Feign generates the implementation. That implementation fills {id} or
 * {id2} from @Param values and sends any unannotated argument, such as Auth or UltPage, as the
 * JSON body. Every method returns XfR, decoded by whatever decoder the client is built with. Each
 * search endpoint has two overloads: one takes every filter as its own argument, the other takes
 * the path id plus a map. The nested HashMap builders fill that map, so a caller chains setters
 * and then passes the builder to the map overload.
 */
package pfcp.api;

import feign.Headers;
import feign.Param;
import feign.QueryMap;
import feign.RequestLine;

import java.time.OffsetDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pfcp.handler.ApiClient;
import pfcp.handler.EncodingUtils;
import pfcp.model.Auth;
import pfcp.model.UltPage;
import pfcp.model.XfR;

public interface PageControllerApi extends ApiClient.Api {


  /**
   * 部署脚本
   * 
   * @param id 页面ID (required)
   * @return XfR
   */
  @RequestLine("GET /pages/{id}/deployments")
  @Headers({
    "Accept: */*",
  })
  XfR deployByIdUsingGET1(@Param("id") Long id);
  

  /**
   * 编写脚本
   * 
   * @return XfR
   */
  @RequestLine("POST /pages/{id}/deployments")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR deploysUsingPOST1(Auth auth,@Param("id") Long id);
  
  /**
   * 获取
   * 
   * @param id 页面ID (required)
   * @return XfR
   */
  @RequestLine("GET /pages/{id}")
  @Headers({
    "Accept: */*",
  })
  XfR getByIdUsingGET2(@Param("id") Long id);
  

  /**
   * pagesByNC
   * 
   * @param pathId 应用ID (required)
   * @param alias  (optional)
   * @param appId  (optional)
   * @param code 页面编码，唯一标识 (optional)
   * @param createTime 创建时间 (optional)
   * @param createUser 创建人 (optional)
   * @param current  (optional)
   * @param deleteFlag 删除标识 (optional)
   * @param id 主键 (optional)
   * @param name 页面名称 (optional)
   * @param orders0Asc  (optional)
   * @param orders0Column  (optional)
   * @param publishFlag 发布标识 (optional)
   * @param publishRefPageId 发布引用页面ID (optional)
   * @param records  (optional)
   * @param refPageId 参考页面ID (optional)
   * @param remark 备注 (optional)
   * @param rows  (optional)
   * @param searchCount  (optional)
   * @param size  (optional)
   * @param status 状态 (optional)
   * @param summaryTotal  (optional)
   * @param tenantCode 租户编码 (optional)
   * @param tenantId 租户ID (optional)
   * @param tenantName 租户名称 (optional)
   * @param total  (optional)
   * @param updateTime 修改时间 (optional)
   * @param updateUser 修改人 (optional)
   * @param version 版本 (optional)
   * @return XfR
   */
  @RequestLine("GET /apps/{id2}/pagesByNC?alias={alias}&appId={appId}&code={code}&createTime={createTime}&createUser={createUser}&current={current}&deleteFlag={deleteFlag}&id={id}&name={name}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&publishFlag={publishFlag}&publishRefPageId={publishRefPageId}&records={records}&refPageId={refPageId}&remark={remark}&rows={rows}&searchCount={searchCount}&size={size}&status={status}&summary.total={summaryTotal}&tenantCode={tenantCode}&tenantId={tenantId}&tenantName={tenantName}&total={total}&updateTime={updateTime}&updateUser={updateUser}&version={version}")
  @Headers({
    "Accept: */*",
  })
  XfR getUltPagesByNameAndCodeUsingGET(@Param("id2") Long pathId, @Param("alias") String alias, @Param("appId") Long appId, @Param("code") String code, @Param("createTime") OffsetDateTime createTime, @Param("createUser") Long createUser, @Param("current") Long current, @Param("deleteFlag") String deleteFlag, @Param("id") Long id, @Param("name") String name, @Param("orders0Asc") Boolean orders0Asc, @Param("orders0Column") String orders0Column, @Param("publishFlag") String publishFlag, @Param("publishRefPageId") Long publishRefPageId, @Param("records") List<Object> records, @Param("refPageId") Long refPageId, @Param("remark") String remark, @Param("rows") List<Object> rows, @Param("searchCount") Boolean searchCount, @Param("size") Long size, @Param("status") String status, @Param("summaryTotal") Long summaryTotal, @Param("tenantCode") String tenantCode, @Param("tenantId") Long tenantId, @Param("tenantName") String tenantName, @Param("total") Long total, @Param("updateTime") OffsetDateTime updateTime, @Param("updateUser") Long updateUser, @Param("version") String version);

  
  /**
   * pagesByNC
   * 
   * @param pathId 应用ID (required)
   * @param queryParams Map of query parameters as name-value pairs
   * @return XfR
  */
  @RequestLine("GET /apps/{id2}/pagesByNC?alias={alias}&appId={appId}&code={code}&createTime={createTime}&createUser={createUser}&current={current}&deleteFlag={deleteFlag}&id={id}&name={name}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&publishFlag={publishFlag}&publishRefPageId={publishRefPageId}&records={records}&refPageId={refPageId}&remark={remark}&rows={rows}&searchCount={searchCount}&size={size}&status={status}&summary.total={summaryTotal}&tenantCode={tenantCode}&tenantId={tenantId}&tenantName={tenantName}&total={total}&updateTime={updateTime}&updateUser={updateUser}&version={version}")
  @Headers({
      "Accept: */*",
  })
  XfR getUltPagesByNameAndCodeUsingGET(@Param("id2") Long pathId, @QueryMap(encoded=true) Map<String, Object> queryParams);
  
  /**
   * 小程序页面关联租户
   * 
   * @param pathId 主键 (required)
   * @param alias  (optional)
   * @param appId  (optional)
   * @param code 页面编码，唯一标识 (optional)
   * @param createTime 创建时间 (optional)
   * @param createUser 创建人 (optional)
   * @param current  (optional)
   * @param deleteFlag 删除标识 (optional)
   * @param id 主键 (optional)
   * @param name 页面名称 (optional)
   * @param orders0Asc  (optional)
   * @param orders0Column  (optional)
   * @param publishFlag 发布标识 (optional)
   * @param publishRefPageId 发布引用页面ID (optional)
   * @param records  (optional)
   * @param refPageId 参考页面ID (optional)
   * @param remark 备注 (optional)
   * @param rows  (optional)
   * @param searchCount  (optional)
   * @param size  (optional)
   * @param status 状态 (optional)
   * @param summaryTotal  (optional)
   * @param tenantCode 租户编码 (optional)
   * @param tenantId 租户ID (optional)
   * @param tenantName 租户名称 (optional)
   * @param total  (optional)
   * @param updateTime 修改时间 (optional)
   * @param updateUser 修改人 (optional)
   * @param version 版本 (optional)
   * @return XfR
   */
  @RequestLine("GET /pages/{id2}/tenants?alias={alias}&appId={appId}&code={code}&createTime={createTime}&createUser={createUser}&current={current}&deleteFlag={deleteFlag}&id={id}&name={name}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&publishFlag={publishFlag}&publishRefPageId={publishRefPageId}&records={records}&refPageId={refPageId}&remark={remark}&rows={rows}&searchCount={searchCount}&size={size}&status={status}&summary.total={summaryTotal}&tenantCode={tenantCode}&tenantId={tenantId}&tenantName={tenantName}&total={total}&updateTime={updateTime}&updateUser={updateUser}&version={version}")
  @Headers({
    "Accept: */*",
  })
  XfR getUltPagesBytenantsUsingGET(@Param("id2") Long pathId, @Param("alias") String alias, @Param("appId") Long appId, @Param("code") String code, @Param("createTime") OffsetDateTime createTime, @Param("createUser") Long createUser, @Param("current") Long current, @Param("deleteFlag") String deleteFlag, @Param("id") Long id, @Param("name") String name, @Param("orders0Asc") Boolean orders0Asc, @Param("orders0Column") String orders0Column, @Param("publishFlag") String publishFlag, @Param("publishRefPageId") Long publishRefPageId, @Param("records") List<Object> records, @Param("refPageId") Long refPageId, @Param("remark") String remark, @Param("rows") List<Object> rows, @Param("searchCount") Boolean searchCount, @Param("size") Long size, @Param("status") String status, @Param("summaryTotal") Long summaryTotal, @Param("tenantCode") String tenantCode, @Param("tenantId") Long tenantId, @Param("tenantName") String tenantName, @Param("total") Long total, @Param("updateTime") OffsetDateTime updateTime, @Param("updateUser") Long updateUser, @Param("version") String version);

  
  /**
   * 小程序页面关联租户
   * 
   * @param pathId 主键 (required)
   * @param queryParams Map of query parameters as name-value pairs
   * @return XfR
  */
  @RequestLine("GET /pages/{id2}/tenants?alias={alias}&appId={appId}&code={code}&createTime={createTime}&createUser={createUser}&current={current}&deleteFlag={deleteFlag}&id={id}&name={name}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&publishFlag={publishFlag}&publishRefPageId={publishRefPageId}&records={records}&refPageId={refPageId}&remark={remark}&rows={rows}&searchCount={searchCount}&size={size}&status={status}&summary.total={summaryTotal}&tenantCode={tenantCode}&tenantId={tenantId}&tenantName={tenantName}&total={total}&updateTime={updateTime}&updateUser={updateUser}&version={version}")
  @Headers({
      "Accept: */*",
  })
  XfR getUltPagesBytenantsUsingGET(@Param("id2") Long pathId, @QueryMap(encoded=true) Map<String, Object> queryParams);
  
  /**
   * 小程序页面查询列表
   * 
   * @param pathId 应用ID (required)
   * @param alias  (optional)
   * @param appId  (optional)
   * @param code 页面编码，唯一标识 (optional)
   * @param createTime 创建时间 (optional)
   * @param createUser 创建人 (optional)
   * @param current  (optional)
   * @param deleteFlag 删除标识 (optional)
   * @param id 主键 (optional)
   * @param name 页面名称 (optional)
   * @param orders0Asc  (optional)
   * @param orders0Column  (optional)
   * @param publishFlag 发布标识 (optional)
   * @param publishRefPageId 发布引用页面ID (optional)
   * @param records  (optional)
   * @param refPageId 参考页面ID (optional)
   * @param remark 备注 (optional)
   * @param rows  (optional)
   * @param searchCount  (optional)
   * @param size  (optional)
   * @param status 状态 (optional)
   * @param summaryTotal  (optional)
   * @param tenantCode 租户编码 (optional)
   * @param tenantId 租户ID (optional)
   * @param tenantName 租户名称 (optional)
   * @param total  (optional)
   * @param updateTime 修改时间 (optional)
   * @param updateUser 修改人 (optional)
   * @param version 版本 (optional)
   * @return XfR
   */
  @RequestLine("GET /apps/{id2}/pages?alias={alias}&appId={appId}&code={code}&createTime={createTime}&createUser={createUser}&current={current}&deleteFlag={deleteFlag}&id={id}&name={name}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&publishFlag={publishFlag}&publishRefPageId={publishRefPageId}&records={records}&refPageId={refPageId}&remark={remark}&rows={rows}&searchCount={searchCount}&size={size}&status={status}&summary.total={summaryTotal}&tenantCode={tenantCode}&tenantId={tenantId}&tenantName={tenantName}&total={total}&updateTime={updateTime}&updateUser={updateUser}&version={version}")
  @Headers({
    "Accept: */*",
  })
  XfR getUltPagesUsingGET(@Param("id2") Long pathId, @Param("alias") String alias, @Param("appId") Long appId, @Param("code") String code, @Param("createTime") OffsetDateTime createTime, @Param("createUser") Long createUser, @Param("current") Long current, @Param("deleteFlag") String deleteFlag, @Param("id") Long id, @Param("name") String name, @Param("orders0Asc") Boolean orders0Asc, @Param("orders0Column") String orders0Column, @Param("publishFlag") String publishFlag, @Param("publishRefPageId") Long publishRefPageId, @Param("records") List<Object> records, @Param("refPageId") Long refPageId, @Param("remark") String remark, @Param("rows") List<Object> rows, @Param("searchCount") Boolean searchCount, @Param("size") Long size, @Param("status") String status, @Param("summaryTotal") Long summaryTotal, @Param("tenantCode") String tenantCode, @Param("tenantId") Long tenantId, @Param("tenantName") String tenantName, @Param("total") Long total, @Param("updateTime") OffsetDateTime updateTime, @Param("updateUser") Long updateUser, @Param("version") String version);

  
  /**
   * 小程序页面查询列表
   * 
   * @param pathId 应用ID (required)
   * @param queryParams Map of query parameters as name-value pairs
   * @return XfR
  */
  @RequestLine("GET /apps/{id2}/pages?alias={alias}&appId={appId}&code={code}&createTime={createTime}&createUser={createUser}&current={current}&deleteFlag={deleteFlag}&id={id}&name={name}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&publishFlag={publishFlag}&publishRefPageId={publishRefPageId}&records={records}&refPageId={refPageId}&remark={remark}&rows={rows}&searchCount={searchCount}&size={size}&status={status}&summary.total={summaryTotal}&tenantCode={tenantCode}&tenantId={tenantId}&tenantName={tenantName}&total={total}&updateTime={updateTime}&updateUser={updateUser}&version={version}")
  @Headers({
      "Accept: */*",
  })
  XfR getUltPagesUsingGET(@Param("id2") Long pathId, @QueryMap(encoded=true) Map<String, Object> queryParams);
  
  /**
   * 初始化页面数据
   * 
   * @return XfR
   */
  @RequestLine("POST /pages/init")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR initPagesUsingPOST(Auth auth);
  

  /**
   * pageByVersion
   * 
   * @param pathId 主键 (required)
   * @param alias  (optional)
   * @param appId  (optional)
   * @param code 页面编码，唯一标识 (optional)
   * @param createTime 创建时间 (optional)
   * @param createUser 创建人 (optional)
   * @param current  (optional)
   * @param deleteFlag 删除标识 (optional)
   * @param id 主键 (optional)
   * @param name 页面名称 (optional)
   * @param orders0Asc  (optional)
   * @param orders0Column  (optional)
   * @param publishFlag 发布标识 (optional)
   * @param publishRefPageId 发布引用页面ID (optional)
   * @param records  (optional)
   * @param refPageId 参考页面ID (optional)
   * @param remark 备注 (optional)
   * @param searchCount  (optional)
   * @param size  (optional)
   * @param status 状态 (optional)
   * @param tenantCode 租户编码 (optional)
   * @param tenantId 租户ID (optional)
   * @param tenantName 租户名称 (optional)
   * @param total  (optional)
   * @param updateTime 修改时间 (optional)
   * @param updateUser 修改人 (optional)
   * @param version 版本 (optional)
   * @return XfR
   */
  @RequestLine("GET /page-settings/{id2}?alias={alias}&appId={appId}&code={code}&createTime={createTime}&createUser={createUser}&current={current}&deleteFlag={deleteFlag}&id={id}&name={name}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&publishFlag={publishFlag}&publishRefPageId={publishRefPageId}&records={records}&refPageId={refPageId}&remark={remark}&searchCount={searchCount}&size={size}&status={status}&tenantCode={tenantCode}&tenantId={tenantId}&tenantName={tenantName}&total={total}&updateTime={updateTime}&updateUser={updateUser}&version={version}")
  @Headers({
    "Accept: */*",
  })
  XfR pageByVersionUsingGET(@Param("id2") Long pathId, @Param("alias") String alias, @Param("appId") Long appId, @Param("code") String code, @Param("createTime") OffsetDateTime createTime, @Param("createUser") Long createUser, @Param("current") Long current, @Param("deleteFlag") String deleteFlag, @Param("id") Long id, @Param("name") String name, @Param("orders0Asc") Boolean orders0Asc, @Param("orders0Column") String orders0Column, @Param("publishFlag") String publishFlag, @Param("publishRefPageId") Long publishRefPageId, @Param("records") List<Object> records, @Param("refPageId") Long refPageId, @Param("remark") String remark, @Param("searchCount") Boolean searchCount, @Param("size") Long size, @Param("status") String status, @Param("tenantCode") String tenantCode, @Param("tenantId") Long tenantId, @Param("tenantName") String tenantName, @Param("total") Long total, @Param("updateTime") OffsetDateTime updateTime, @Param("updateUser") Long updateUser, @Param("version") String version);

  
  /**
   * pageByVersion
   * 
   * @param pathId 主键 (required)
   * @param queryParams Map of query parameters as name-value pairs
   * @return XfR
  */
  @RequestLine("GET /page-settings/{id2}?alias={alias}&appId={appId}&code={code}&createTime={createTime}&createUser={createUser}&current={current}&deleteFlag={deleteFlag}&id={id}&name={name}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&publishFlag={publishFlag}&publishRefPageId={publishRefPageId}&records={records}&refPageId={refPageId}&remark={remark}&searchCount={searchCount}&size={size}&status={status}&tenantCode={tenantCode}&tenantId={tenantId}&tenantName={tenantName}&total={total}&updateTime={updateTime}&updateUser={updateUser}&version={version}")
  @Headers({
      "Accept: */*",
  })
  XfR pageByVersionUsingGET(@Param("id2") Long pathId, @QueryMap(encoded=true) Map<String, Object> queryParams);
  
  /**
   * 发布小程序页面
   * 
   * @param id  (required)
   * @return XfR
   */
  @RequestLine("POST /pages/{id}/publishments")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR publishUsingPOST1(@Param("id") Long id, UltPage ultPage );
  

  /**
   * 获取已发布配置信息
   * 
   * @param id ID (required)
   * @return XfR
   */
  @RequestLine("GET /published-bo-settings/{id}")
  @Headers({
    "Accept: */*",
  })
  XfR publishedUsingGET(@Param("id") Long id);
  

  /**
   * 编写后台配置
   * 
   * @param id 页面ID (required)
   * @return XfR
   */
  @RequestLine("PUT /pages/{id}")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR putUpdateUsingPUT2(@Param("id") Long id, UltPage ultPage );
  

  /**
   * 删除页面配置
   * 
   * @param id 页面ID (required)
   * @return XfR
   */
  @RequestLine("DELETE /pages/{id}")
  @Headers({
    "Accept: */*",
  })
  XfR removeByIdUsingDELETE2(@Param("id") Long id);
  

  /**
   * 小程序页面关联租户
   * 
   * @param id 页面ID (required)
   * @return XfR
   */
  @RequestLine("POST /pages/{id}/tenants")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR saveByTenantsUsingPOST(@Param("id") Long id, UltPage ultPage );
  

  /**
   * 开启页面配置
   * 
   * @param id 应用ID (required)
   * @return XfR
   */
  @RequestLine("POST /apps/{id}/pages")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR saveUsingPOST3(@Param("id") Long id, UltPage ultPage );
  

  /**
   * 历史版本页面
   * 
   * @param pathId 主键 (required)
   * @param alias  (optional)
   * @param appId  (optional)
   * @param code 页面编码，唯一标识 (optional)
   * @param createTime 创建时间 (optional)
   * @param createUser 创建人 (optional)
   * @param current  (optional)
   * @param deleteFlag 删除标识 (optional)
   * @param id 主键 (optional)
   * @param name 页面名称 (optional)
   * @param orders0Asc  (optional)
   * @param orders0Column  (optional)
   * @param publishFlag 发布标识 (optional)
   * @param publishRefPageId 发布引用页面ID (optional)
   * @param records  (optional)
   * @param refPageId 参考页面ID (optional)
   * @param remark 备注 (optional)
   * @param searchCount  (optional)
   * @param size  (optional)
   * @param status 状态 (optional)
   * @param tenantCode 租户编码 (optional)
   * @param tenantId 租户ID (optional)
   * @param tenantName 租户名称 (optional)
   * @param total  (optional)
   * @param updateTime 修改时间 (optional)
   * @param updateUser 修改人 (optional)
   * @param version 版本 (optional)
   * @return XfR
   */
  @RequestLine("GET /pages/{id2}/versions?alias={alias}&appId={appId}&code={code}&createTime={createTime}&createUser={createUser}&current={current}&deleteFlag={deleteFlag}&id={id}&name={name}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&publishFlag={publishFlag}&publishRefPageId={publishRefPageId}&records={records}&refPageId={refPageId}&remark={remark}&searchCount={searchCount}&size={size}&status={status}&tenantCode={tenantCode}&tenantId={tenantId}&tenantName={tenantName}&total={total}&updateTime={updateTime}&updateUser={updateUser}&version={version}")
  @Headers({
    "Accept: */*",
  })
  XfR versionUsingGET1(@Param("id2") Long pathId, @Param("alias") String alias, @Param("appId") Long appId, @Param("code") String code, @Param("createTime") OffsetDateTime createTime, @Param("createUser") Long createUser, @Param("current") Long current, @Param("deleteFlag") String deleteFlag, @Param("id") Long id, @Param("name") String name, @Param("orders0Asc") Boolean orders0Asc, @Param("orders0Column") String orders0Column, @Param("publishFlag") String publishFlag, @Param("publishRefPageId") Long publishRefPageId, @Param("records") List<Object> records, @Param("refPageId") Long refPageId, @Param("remark") String remark, @Param("searchCount") Boolean searchCount, @Param("size") Long size, @Param("status") String status, @Param("tenantCode") String tenantCode, @Param("tenantId") Long tenantId, @Param("tenantName") String tenantName, @Param("total") Long total, @Param("updateTime") OffsetDateTime updateTime, @Param("updateUser") Long updateUser, @Param("version") String version);

  
  /**
   * 历史版本页面
   * 
   * @param pathId 主键 (required)
   * @param queryParams Map of query parameters as name-value pairs
   * @return XfR
  */
  @RequestLine("GET /pages/{id2}/versions?alias={alias}&appId={appId}&code={code}&createTime={createTime}&createUser={createUser}&current={current}&deleteFlag={deleteFlag}&id={id}&name={name}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&publishFlag={publishFlag}&publishRefPageId={publishRefPageId}&records={records}&refPageId={refPageId}&remark={remark}&searchCount={searchCount}&size={size}&status={status}&tenantCode={tenantCode}&tenantId={tenantId}&tenantName={tenantName}&total={total}&updateTime={updateTime}&updateUser={updateUser}&version={version}")
  @Headers({
      "Accept: */*",
  })
  XfR versionUsingGET1(@Param("id2") Long pathId, @QueryMap(encoded=true) Map<String, Object> queryParams);
  
  /**
   * A convenience class for generating query parameters for the
   * <code>getUltPagesByNameAndCodeUsingGET</code> method in a fluent style.
   */
  public static class GetUltPagesByNameAndCodeUsingGETQueryParams extends HashMap<String, Object> {
    /**
     * Every setter in this builder stores one entry under the query name used by the
     * getUltPagesByNameAndCodeUsingGET template, holding the value returned by
     * EncodingUtils.encode, and then returns this so calls chain. Because the builder is a
     * HashMap, setting the same name twice keeps only the later value, and a name that is never
     * set adds no entry. Example: new
     * GetUltPagesByNameAndCodeUsingGETQueryParams().alias("a").code("c") holds two entries, alias
     * and code; passed with an app id to the map overload, it drives GET /apps/{id2}/pagesByNC.
     */
    public GetUltPagesByNameAndCodeUsingGETQueryParams alias(final String value) {
      put("alias", EncodingUtils.encode(value));
      return this;
    }
    /**
     * appId becomes a query entry only. The app segment of the path comes from pathId in the map
     * overload, so setting appId here does not change which /apps/{id2} path is called.
     */
    public GetUltPagesByNameAndCodeUsingGETQueryParams appId(final Long value) {
      put("appId", EncodingUtils.encode(value));
      return this;
    }
    public GetUltPagesByNameAndCodeUsingGETQueryParams code(final String value) {
      put("code", EncodingUtils.encode(value));
      return this;
    }
    /**
     * The OffsetDateTime is handed to EncodingUtils.encode unconverted, so the text that reaches
     * the query string is decided by that method rather than by this builder.
     */
    public GetUltPagesByNameAndCodeUsingGETQueryParams createTime(final OffsetDateTime value) {
      put("createTime", EncodingUtils.encode(value));
      return this;
    }
    public GetUltPagesByNameAndCodeUsingGETQueryParams createUser(final Long value) {
      put("createUser", EncodingUtils.encode(value));
      return this;
    }
    /**
     * The boxed Long goes straight to EncodingUtils.encode with no check in this builder, so any
     * handling of a null value lies in that method.
     */
    public GetUltPagesByNameAndCodeUsingGETQueryParams current(final Long value) {
      put("current", EncodingUtils.encode(value));
      return this;
    }
    public GetUltPagesByNameAndCodeUsingGETQueryParams deleteFlag(final String value) {
      put("deleteFlag", EncodingUtils.encode(value));
      return this;
    }
    /**
     * This id is a query filter, separate from the path id passed as pathId. The two fill
     * different template variables, id and id2, so they can carry different numbers in one
     * request.
     */
    public GetUltPagesByNameAndCodeUsingGETQueryParams id(final Long value) {
      put("id", EncodingUtils.encode(value));
      return this;
    }
    public GetUltPagesByNameAndCodeUsingGETQueryParams name(final String value) {
      put("name", EncodingUtils.encode(value));
      return this;
    }
    /**
     * The stored key is orders[0].asc, not the method name, so the entry lines up with the
     * orders[0].asc segment of the request template. Together with orders0Column it fills the two
     * fields of the same orders[0] entry. Example: orders0Column("name").orders0Asc(true) adds the
     * keys orders[0].column and orders[0].asc.
     */
    public GetUltPagesByNameAndCodeUsingGETQueryParams orders0Asc(final Boolean value) {
      put("orders[0].asc", EncodingUtils.encode(value));
      return this;
    }
    /**
     * The key keeps the bracket and dot form orders[0].column that the server-side template names.
     * Renaming it to match the method would make the entry a different query name.
     */
    public GetUltPagesByNameAndCodeUsingGETQueryParams orders0Column(final String value) {
      put("orders[0].column", EncodingUtils.encode(value));
      return this;
    }
    public GetUltPagesByNameAndCodeUsingGETQueryParams publishFlag(final String value) {
      put("publishFlag", EncodingUtils.encode(value));
      return this;
    }
    public GetUltPagesByNameAndCodeUsingGETQueryParams publishRefPageId(final Long value) {
      put("publishRefPageId", EncodingUtils.encode(value));
      return this;
    }
    /**
     * Unlike the scalar setters, the list goes through EncodingUtils.encodeCollection with the
     * "multi" format. How several elements are laid out in the query is therefore left to that
     * method, and the stored entry is its result rather than the List itself.
     */
    public GetUltPagesByNameAndCodeUsingGETQueryParams records(final List<Object> value) {
      put("records", EncodingUtils.encodeCollection(value, "multi"));
      return this;
    }
    public GetUltPagesByNameAndCodeUsingGETQueryParams refPageId(final Long value) {
      put("refPageId", EncodingUtils.encode(value));
      return this;
    }
    public GetUltPagesByNameAndCodeUsingGETQueryParams remark(final String value) {
      put("remark", EncodingUtils.encode(value));
      return this;
    }
    /**
     * rows follows the same collection path as records, also with the "multi" format. Both lists
     * are encoded independently, so setting one has no effect on the other's entry.
     */
    public GetUltPagesByNameAndCodeUsingGETQueryParams rows(final List<Object> value) {
      put("rows", EncodingUtils.encodeCollection(value, "multi"));
      return this;
    }
    /**
     * The Boolean is encoded like any other scalar value. Leaving searchCount unset means no
     * searchCount entry at all, which is different from storing the result of encoding false.
     */
    public GetUltPagesByNameAndCodeUsingGETQueryParams searchCount(final Boolean value) {
      put("searchCount", EncodingUtils.encode(value));
      return this;
    }
    public GetUltPagesByNameAndCodeUsingGETQueryParams size(final Long value) {
      put("size", EncodingUtils.encode(value));
      return this;
    }
    public GetUltPagesByNameAndCodeUsingGETQueryParams status(final String value) {
      put("status", EncodingUtils.encode(value));
      return this;
    }
    /**
     * The key is summary.total, with a dot, matching the summary.total segment of the template
     * even though the method name drops the dot.
     */
    public GetUltPagesByNameAndCodeUsingGETQueryParams summaryTotal(final Long value) {
      put("summary.total", EncodingUtils.encode(value));
      return this;
    }
    public GetUltPagesByNameAndCodeUsingGETQueryParams tenantCode(final String value) {
      put("tenantCode", EncodingUtils.encode(value));
      return this;
    }
    /**
     * tenantId, tenantCode and tenantName are stored as three independent entries. The builder
     * does nothing to keep them consistent with one another.
     */
    public GetUltPagesByNameAndCodeUsingGETQueryParams tenantId(final Long value) {
      put("tenantId", EncodingUtils.encode(value));
      return this;
    }
    public GetUltPagesByNameAndCodeUsingGETQueryParams tenantName(final String value) {
      put("tenantName", EncodingUtils.encode(value));
      return this;
    }
    public GetUltPagesByNameAndCodeUsingGETQueryParams total(final Long value) {
      put("total", EncodingUtils.encode(value));
      return this;
    }
    public GetUltPagesByNameAndCodeUsingGETQueryParams updateTime(final OffsetDateTime value) {
      put("updateTime", EncodingUtils.encode(value));
      return this;
    }
    public GetUltPagesByNameAndCodeUsingGETQueryParams updateUser(final Long value) {
      put("updateUser", EncodingUtils.encode(value));
      return this;
    }
    /**
     * This is the last setter. Like the others it returns this, so the finished builder can be
     * passed directly wherever a Map<String, Object> is expected, namely the second argument of
     * the map overload.
     */
    public GetUltPagesByNameAndCodeUsingGETQueryParams version(final String value) {
      put("version", EncodingUtils.encode(value));
      return this;
    }
  }

  /**
   * A convenience class for generating query parameters for the
   * <code>getUltPagesBytenantsUsingGET</code> method in a fluent style.
   */
  public static class GetUltPagesBytenantsUsingGETQueryParams extends HashMap<String, Object> {
    /**
     * This builder follows the same chaining and overwrite rules as the pagesByNC builder and
     * stores the same keys. The finished map goes to getUltPagesBytenantsUsingGET, whose path is
     * /pages/{id2}/tenants, so pathId there fills a /pages segment rather than an /apps segment.
     * Example: new GetUltPagesBytenantsUsingGETQueryParams().tenantId(5L) passed with pathId 9
     * targets /pages/9/tenants with one query entry, tenantId.
     */
    public GetUltPagesBytenantsUsingGETQueryParams alias(final String value) {
      put("alias", EncodingUtils.encode(value));
      return this;
    }
    public GetUltPagesBytenantsUsingGETQueryParams appId(final Long value) {
      put("appId", EncodingUtils.encode(value));
      return this;
    }
    public GetUltPagesBytenantsUsingGETQueryParams code(final String value) {
      put("code", EncodingUtils.encode(value));
      return this;
    }
    /**
     * The date value is passed to EncodingUtils.encode as it is. Any change to how times appear in
     * the query belongs to that method, not to this setter.
     */
    public GetUltPagesBytenantsUsingGETQueryParams createTime(final OffsetDateTime value) {
      put("createTime", EncodingUtils.encode(value));
      return this;
    }
    public GetUltPagesBytenantsUsingGETQueryParams createUser(final Long value) {
      put("createUser", EncodingUtils.encode(value));
      return this;
    }
    public GetUltPagesBytenantsUsingGETQueryParams current(final Long value) {
      put("current", EncodingUtils.encode(value));
      return this;
    }
    public GetUltPagesBytenantsUsingGETQueryParams deleteFlag(final String value) {
      put("deleteFlag", EncodingUtils.encode(value));
      return this;
    }
    /**
     * The query id is kept apart from the page id in the path. The tenants template names the path
     * variable id2 for exactly that reason, so both values reach the request unchanged.
     */
    public GetUltPagesBytenantsUsingGETQueryParams id(final Long value) {
      put("id", EncodingUtils.encode(value));
      return this;
    }
    public GetUltPagesBytenantsUsingGETQueryParams name(final String value) {
      put("name", EncodingUtils.encode(value));
      return this;
    }
    /**
     * The key must stay orders[0].asc to match the template. A key spelled orders0Asc would not
     * correspond to any variable that the request template names.
     */
    public GetUltPagesBytenantsUsingGETQueryParams orders0Asc(final Boolean value) {
      put("orders[0].asc", EncodingUtils.encode(value));
      return this;
    }
    /**
     * This pairs with orders0Asc on the same orders[0] entry. Only index 0 has setters, so this
     * builder can fill a single orders entry.
     */
    public GetUltPagesBytenantsUsingGETQueryParams orders0Column(final String value) {
      put("orders[0].column", EncodingUtils.encode(value));
      return this;
    }
    public GetUltPagesBytenantsUsingGETQueryParams publishFlag(final String value) {
      put("publishFlag", EncodingUtils.encode(value));
      return this;
    }
    public GetUltPagesBytenantsUsingGETQueryParams publishRefPageId(final Long value) {
      put("publishRefPageId", EncodingUtils.encode(value));
      return this;
    }
    /**
     * The list is turned into a single map value by EncodingUtils.encodeCollection with the
     * "multi" format before it is stored. The raw List never enters the map.
     */
    public GetUltPagesBytenantsUsingGETQueryParams records(final List<Object> value) {
      put("records", EncodingUtils.encodeCollection(value, "multi"));
      return this;
    }
    public GetUltPagesBytenantsUsingGETQueryParams refPageId(final Long value) {
      put("refPageId", EncodingUtils.encode(value));
      return this;
    }
    public GetUltPagesBytenantsUsingGETQueryParams remark(final String value) {
      put("remark", EncodingUtils.encode(value));
      return this;
    }
    /**
     * rows is also encoded through encodeCollection with "multi". Calling rows again replaces the
     * earlier stored result instead of appending to it.
     */
    public GetUltPagesBytenantsUsingGETQueryParams rows(final List<Object> value) {
      put("rows", EncodingUtils.encodeCollection(value, "multi"));
      return this;
    }
    public GetUltPagesBytenantsUsingGETQueryParams searchCount(final Boolean value) {
      put("searchCount", EncodingUtils.encode(value));
      return this;
    }
    public GetUltPagesBytenantsUsingGETQueryParams size(final Long value) {
      put("size", EncodingUtils.encode(value));
      return this;
    }
    public GetUltPagesBytenantsUsingGETQueryParams status(final String value) {
      put("status", EncodingUtils.encode(value));
      return this;
    }
    /**
     * The dotted key summary.total mirrors the template segment of the same name.
     */
    public GetUltPagesBytenantsUsingGETQueryParams summaryTotal(final Long value) {
      put("summary.total", EncodingUtils.encode(value));
      return this;
    }
    public GetUltPagesBytenantsUsingGETQueryParams tenantCode(final String value) {
      put("tenantCode", EncodingUtils.encode(value));
      return this;
    }
    /**
     * The Long tenant id is encoded like the other scalar filters. Nothing here checks that it
     * matches the page in the path.
     */
    public GetUltPagesBytenantsUsingGETQueryParams tenantId(final Long value) {
      put("tenantId", EncodingUtils.encode(value));
      return this;
    }
    public GetUltPagesBytenantsUsingGETQueryParams tenantName(final String value) {
      put("tenantName", EncodingUtils.encode(value));
      return this;
    }
    public GetUltPagesBytenantsUsingGETQueryParams total(final Long value) {
      put("total", EncodingUtils.encode(value));
      return this;
    }
    public GetUltPagesBytenantsUsingGETQueryParams updateTime(final OffsetDateTime value) {
      put("updateTime", EncodingUtils.encode(value));
      return this;
    }
    public GetUltPagesBytenantsUsingGETQueryParams updateUser(final Long value) {
      put("updateUser", EncodingUtils.encode(value));
      return this;
    }
    /**
     * This last setter returns this as well, which allows a full chain to end in a map ready for
     * the second argument of getUltPagesBytenantsUsingGET.
     */
    public GetUltPagesBytenantsUsingGETQueryParams version(final String value) {
      put("version", EncodingUtils.encode(value));
      return this;
    }
  }

  /**
   * A convenience class for generating query parameters for the
   * <code>getUltPagesUsingGET</code> method in a fluent style.
   */
  public static class GetUltPagesUsingGETQueryParams extends HashMap<String, Object> {
    /**
     * This builder targets getUltPagesUsingGET, whose path is /apps/{id2}/pages, and has the same
     * keys as the pagesByNC builder. Each setter encodes its value through EncodingUtils, stores
     * it under the template's query name, and returns this. Example: new
     * GetUltPagesUsingGETQueryParams().name("home").current(1L).size(20L) holds three entries,
     * name, current and size, and is passed with the app id as pathId.
     */
    public GetUltPagesUsingGETQueryParams alias(final String value) {
      put("alias", EncodingUtils.encode(value));
      return this;
    }
    /**
     * appId is only a filter entry here. The app in the path always comes from the separate pathId
     * argument.
     */
    public GetUltPagesUsingGETQueryParams appId(final Long value) {
      put("appId", EncodingUtils.encode(value));
      return this;
    }
    public GetUltPagesUsingGETQueryParams code(final String value) {
      put("code", EncodingUtils.encode(value));
      return this;
    }
    /**
     * The time goes through EncodingUtils.encode with no formatting in this class. The query text
     * depends entirely on that method.
     */
    public GetUltPagesUsingGETQueryParams createTime(final OffsetDateTime value) {
      put("createTime", EncodingUtils.encode(value));
      return this;
    }
    public GetUltPagesUsingGETQueryParams createUser(final Long value) {
      put("createUser", EncodingUtils.encode(value));
      return this;
    }
    public GetUltPagesUsingGETQueryParams current(final Long value) {
      put("current", EncodingUtils.encode(value));
      return this;
    }
    public GetUltPagesUsingGETQueryParams deleteFlag(final String value) {
      put("deleteFlag", EncodingUtils.encode(value));
      return this;
    }
    /**
     * This is the query filter id, not the path value. The path value uses the template name id2,
     * so the two never collide during expansion.
     */
    public GetUltPagesUsingGETQueryParams id(final Long value) {
      put("id", EncodingUtils.encode(value));
      return this;
    }
    public GetUltPagesUsingGETQueryParams name(final String value) {
      put("name", EncodingUtils.encode(value));
      return this;
    }
    /**
     * The map key includes the brackets of orders[0].asc. That literal key is what links this
     * setter to the template segment orders[0].asc.
     */
    public GetUltPagesUsingGETQueryParams orders0Asc(final Boolean value) {
      put("orders[0].asc", EncodingUtils.encode(value));
      return this;
    }
    /**
     * This fills the column half of orders[0]. No setter writes orders[1] or higher, so only one
     * ordering entry can be built with this class.
     */
    public GetUltPagesUsingGETQueryParams orders0Column(final String value) {
      put("orders[0].column", EncodingUtils.encode(value));
      return this;
    }
    public GetUltPagesUsingGETQueryParams publishFlag(final String value) {
      put("publishFlag", EncodingUtils.encode(value));
      return this;
    }
    public GetUltPagesUsingGETQueryParams publishRefPageId(final Long value) {
      put("publishRefPageId", EncodingUtils.encode(value));
      return this;
    }
    /**
     * records is encoded as a collection with the "multi" format, not with encode. A maintainer
     * adding another list filter would follow this call rather than the scalar form.
     */
    public GetUltPagesUsingGETQueryParams records(final List<Object> value) {
      put("records", EncodingUtils.encodeCollection(value, "multi"));
      return this;
    }
    public GetUltPagesUsingGETQueryParams refPageId(final Long value) {
      put("refPageId", EncodingUtils.encode(value));
      return this;
    }
    public GetUltPagesUsingGETQueryParams remark(final String value) {
      put("remark", EncodingUtils.encode(value));
      return this;
    }
    /**
     * rows is encoded the same way as records and stored under its own key.
     */
    public GetUltPagesUsingGETQueryParams rows(final List<Object> value) {
      put("rows", EncodingUtils.encodeCollection(value, "multi"));
      return this;
    }
    public GetUltPagesUsingGETQueryParams searchCount(final Boolean value) {
      put("searchCount", EncodingUtils.encode(value));
      return this;
    }
    public GetUltPagesUsingGETQueryParams size(final Long value) {
      put("size", EncodingUtils.encode(value));
      return this;
    }
    public GetUltPagesUsingGETQueryParams status(final String value) {
      put("status", EncodingUtils.encode(value));
      return this;
    }
    /**
     * The key is the dotted summary.total, matching the template. Keys in this builder do not
     * always equal the method names.
     */
    public GetUltPagesUsingGETQueryParams summaryTotal(final Long value) {
      put("summary.total", EncodingUtils.encode(value));
      return this;
    }
    public GetUltPagesUsingGETQueryParams tenantCode(final String value) {
      put("tenantCode", EncodingUtils.encode(value));
      return this;
    }
    /**
     * Tenant filters are independent entries. Setting only tenantId leaves tenantCode and
     * tenantName absent from the map.
     */
    public GetUltPagesUsingGETQueryParams tenantId(final Long value) {
      put("tenantId", EncodingUtils.encode(value));
      return this;
    }
    public GetUltPagesUsingGETQueryParams tenantName(final String value) {
      put("tenantName", EncodingUtils.encode(value));
      return this;
    }
    public GetUltPagesUsingGETQueryParams total(final Long value) {
      put("total", EncodingUtils.encode(value));
      return this;
    }
    /**
     * updateTime is encoded the same way as createTime. The two carry separate keys and can be set
     * independently.
     */
    public GetUltPagesUsingGETQueryParams updateTime(final OffsetDateTime value) {
      put("updateTime", EncodingUtils.encode(value));
      return this;
    }
    public GetUltPagesUsingGETQueryParams updateUser(final Long value) {
      put("updateUser", EncodingUtils.encode(value));
      return this;
    }
    /**
     * This setter returns this like all the others. Calling version twice keeps only the last
     * encoded value, because HashMap.put replaces the earlier entry under the same key.
     */
    public GetUltPagesUsingGETQueryParams version(final String value) {
      put("version", EncodingUtils.encode(value));
      return this;
    }
  }

  /**
   * A convenience class for generating query parameters for the
   * <code>pageByVersionUsingGET</code> method in a fluent style.
   */
  public static class PageByVersionUsingGETQueryParams extends HashMap<String, Object> {
    /**
     * This builder feeds pageByVersionUsingGET, whose path is /page-settings/{id2}. It has no rows
     * or summaryTotal setters, matching that template, which has neither a rows nor a
     * summary.total variable. The other setters store the same keys as the list builders, each
     * encoded through EncodingUtils and chained through this. Example: new
     * PageByVersionUsingGETQueryParams().version("v2") holds one entry, version.
     */
    public PageByVersionUsingGETQueryParams alias(final String value) {
      put("alias", EncodingUtils.encode(value));
      return this;
    }
    public PageByVersionUsingGETQueryParams appId(final Long value) {
      put("appId", EncodingUtils.encode(value));
      return this;
    }
    public PageByVersionUsingGETQueryParams code(final String value) {
      put("code", EncodingUtils.encode(value));
      return this;
    }
    /**
     * The OffsetDateTime is passed unconverted to EncodingUtils.encode, so this builder adds no
     * format of its own.
     */
    public PageByVersionUsingGETQueryParams createTime(final OffsetDateTime value) {
      put("createTime", EncodingUtils.encode(value));
      return this;
    }
    public PageByVersionUsingGETQueryParams createUser(final Long value) {
      put("createUser", EncodingUtils.encode(value));
      return this;
    }
    public PageByVersionUsingGETQueryParams current(final Long value) {
      put("current", EncodingUtils.encode(value));
      return this;
    }
    public PageByVersionUsingGETQueryParams deleteFlag(final String value) {
      put("deleteFlag", EncodingUtils.encode(value));
      return this;
    }
    /**
     * This query id is separate from the page-settings path value supplied as pathId, which fills
     * the template variable id2.
     */
    public PageByVersionUsingGETQueryParams id(final Long value) {
      put("id", EncodingUtils.encode(value));
      return this;
    }
    public PageByVersionUsingGETQueryParams name(final String value) {
      put("name", EncodingUtils.encode(value));
      return this;
    }
    /**
     * The literal key orders[0].asc is kept so the entry matches the orders[0].asc segment in the
     * page-settings template.
     */
    public PageByVersionUsingGETQueryParams orders0Asc(final Boolean value) {
      put("orders[0].asc", EncodingUtils.encode(value));
      return this;
    }
    /**
     * This and orders0Asc fill the same orders[0] entry. Only index 0 is reachable from this
     * builder.
     */
    public PageByVersionUsingGETQueryParams orders0Column(final String value) {
      put("orders[0].column", EncodingUtils.encode(value));
      return this;
    }
    public PageByVersionUsingGETQueryParams publishFlag(final String value) {
      put("publishFlag", EncodingUtils.encode(value));
      return this;
    }
    public PageByVersionUsingGETQueryParams publishRefPageId(final Long value) {
      put("publishRefPageId", EncodingUtils.encode(value));
      return this;
    }
    /**
     * records is the only list filter in this builder. It goes through encodeCollection with the
     * "multi" format, and its stored value is whatever that call returns.
     */
    public PageByVersionUsingGETQueryParams records(final List<Object> value) {
      put("records", EncodingUtils.encodeCollection(value, "multi"));
      return this;
    }
    public PageByVersionUsingGETQueryParams refPageId(final Long value) {
      put("refPageId", EncodingUtils.encode(value));
      return this;
    }
    public PageByVersionUsingGETQueryParams remark(final String value) {
      put("remark", EncodingUtils.encode(value));
      return this;
    }
    /**
     * The Boolean is encoded like the other scalars. If the setter is not called, no searchCount
     * key exists in the map.
     */
    public PageByVersionUsingGETQueryParams searchCount(final Boolean value) {
      put("searchCount", EncodingUtils.encode(value));
      return this;
    }
    public PageByVersionUsingGETQueryParams size(final Long value) {
      put("size", EncodingUtils.encode(value));
      return this;
    }
    public PageByVersionUsingGETQueryParams status(final String value) {
      put("status", EncodingUtils.encode(value));
      return this;
    }
    public PageByVersionUsingGETQueryParams tenantCode(final String value) {
      put("tenantCode", EncodingUtils.encode(value));
      return this;
    }
    /**
     * tenantId is stored on its own. The builder links it to no other tenant field.
     */
    public PageByVersionUsingGETQueryParams tenantId(final Long value) {
      put("tenantId", EncodingUtils.encode(value));
      return this;
    }
    public PageByVersionUsingGETQueryParams tenantName(final String value) {
      put("tenantName", EncodingUtils.encode(value));
      return this;
    }
    public PageByVersionUsingGETQueryParams total(final Long value) {
      put("total", EncodingUtils.encode(value));
      return this;
    }
    /**
     * updateTime is encoded through the same call as createTime, under its own key.
     */
    public PageByVersionUsingGETQueryParams updateTime(final OffsetDateTime value) {
      put("updateTime", EncodingUtils.encode(value));
      return this;
    }
    public PageByVersionUsingGETQueryParams updateUser(final Long value) {
      put("updateUser", EncodingUtils.encode(value));
      return this;
    }
    /**
     * This is the final setter of the page-settings builder. It returns this so the chain can end
     * by passing the builder straight into the map overload with pathId.
     */
    public PageByVersionUsingGETQueryParams version(final String value) {
      put("version", EncodingUtils.encode(value));
      return this;
    }
  }

  /**
   * A convenience class for generating query parameters for the
   * <code>versionUsingGET1</code> method in a fluent style.
   */
  public static class VersionUsingGET1QueryParams extends HashMap<String, Object> {
    /**
     * This builder feeds versionUsingGET1, whose path is /pages/{id2}/versions. Like the
     * page-settings builder, it has no rows or summaryTotal setter, because this template has no
     * rows or summary.total variable. Each setter stores the result of EncodingUtils under the
     * template's query name and returns this. Example: new
     * VersionUsingGET1QueryParams().current(1L).size(10L) holds two entries and is passed with
     * pathId to reach /pages/{pathId}/versions.
     */
    public VersionUsingGET1QueryParams alias(final String value) {
      put("alias", EncodingUtils.encode(value));
      return this;
    }
    public VersionUsingGET1QueryParams appId(final Long value) {
      put("appId", EncodingUtils.encode(value));
      return this;
    }
    public VersionUsingGET1QueryParams code(final String value) {
      put("code", EncodingUtils.encode(value));
      return this;
    }
    /**
     * The time value is encoded by EncodingUtils.encode without any conversion here, so the query
     * text is set by that method.
     */
    public VersionUsingGET1QueryParams createTime(final OffsetDateTime value) {
      put("createTime", EncodingUtils.encode(value));
      return this;
    }
    public VersionUsingGET1QueryParams createUser(final Long value) {
      put("createUser", EncodingUtils.encode(value));
      return this;
    }
    public VersionUsingGET1QueryParams current(final Long value) {
      put("current", EncodingUtils.encode(value));
      return this;
    }
    public VersionUsingGET1QueryParams deleteFlag(final String value) {
      put("deleteFlag", EncodingUtils.encode(value));
      return this;
    }
    /**
     * The filter id and the versions path id are different template variables, id and id2, so each
     * keeps its own number.
     */
    public VersionUsingGET1QueryParams id(final Long value) {
      put("id", EncodingUtils.encode(value));
      return this;
    }
    public VersionUsingGET1QueryParams name(final String value) {
      put("name", EncodingUtils.encode(value));
      return this;
    }
    /**
     * The bracketed key orders[0].asc must match the template segment of the same name for the
     * entry to line up with it.
     */
    public VersionUsingGET1QueryParams orders0Asc(final Boolean value) {
      put("orders[0].asc", EncodingUtils.encode(value));
      return this;
    }
    /**
     * This fills the column half of orders[0]. Higher indexes have no setters in this builder.
     */
    public VersionUsingGET1QueryParams orders0Column(final String value) {
      put("orders[0].column", EncodingUtils.encode(value));
      return this;
    }
    public VersionUsingGET1QueryParams publishFlag(final String value) {
      put("publishFlag", EncodingUtils.encode(value));
      return this;
    }
    public VersionUsingGET1QueryParams publishRefPageId(final Long value) {
      put("publishRefPageId", EncodingUtils.encode(value));
      return this;
    }
    /**
     * The list goes through encodeCollection with "multi", as in the other builders. The stored
     * value is the result of that call, not the List.
     */
    public VersionUsingGET1QueryParams records(final List<Object> value) {
      put("records", EncodingUtils.encodeCollection(value, "multi"));
      return this;
    }
    public VersionUsingGET1QueryParams refPageId(final Long value) {
      put("refPageId", EncodingUtils.encode(value));
      return this;
    }
    public VersionUsingGET1QueryParams remark(final String value) {
      put("remark", EncodingUtils.encode(value));
      return this;
    }
    /**
     * An unset searchCount leaves no key in the map, which differs from an encoded false.
     */
    public VersionUsingGET1QueryParams searchCount(final Boolean value) {
      put("searchCount", EncodingUtils.encode(value));
      return this;
    }
    public VersionUsingGET1QueryParams size(final Long value) {
      put("size", EncodingUtils.encode(value));
      return this;
    }
    public VersionUsingGET1QueryParams status(final String value) {
      put("status", EncodingUtils.encode(value));
      return this;
    }
    public VersionUsingGET1QueryParams tenantCode(final String value) {
      put("tenantCode", EncodingUtils.encode(value));
      return this;
    }
    /**
     * tenantId is independent of tenantCode and tenantName. Each is stored only if its own setter
     * is called.
     */
    public VersionUsingGET1QueryParams tenantId(final Long value) {
      put("tenantId", EncodingUtils.encode(value));
      return this;
    }
    public VersionUsingGET1QueryParams tenantName(final String value) {
      put("tenantName", EncodingUtils.encode(value));
      return this;
    }
    public VersionUsingGET1QueryParams total(final Long value) {
      put("total", EncodingUtils.encode(value));
      return this;
    }
    /**
     * updateTime is encoded like createTime and stored under the updateTime key.
     */
    public VersionUsingGET1QueryParams updateTime(final OffsetDateTime value) {
      put("updateTime", EncodingUtils.encode(value));
      return this;
    }
    public VersionUsingGET1QueryParams updateUser(final Long value) {
      put("updateUser", EncodingUtils.encode(value));
      return this;
    }
    /**
     * This is the last setter of the versions builder. It returns this, and repeating it
     * overwrites the earlier version entry because the map keeps one value per key.
     */
    public VersionUsingGET1QueryParams version(final String value) {
      put("version", EncodingUtils.encode(value));
      return this;
    }
  }
}
