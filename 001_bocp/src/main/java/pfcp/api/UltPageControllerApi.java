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
import pfcp.model.UltPage;
import pfcp.model.XfR;

public interface UltPageControllerApi extends ApiClient.Api {


  /**
   * 
   * 页面-根据id获取页面
   * @param id id
   * @return XfR
   */
  @RequestLine("GET /ultpages/{id}")
  @Headers({
      "Accept: */*",
  })
  XfR getByIdUsingGET5(@Param("id") Long id);

  /**
   * 
   * 页面-获取分页页面
   * @param alias 别名
   * @param appId 应用id
   * @param code 编码
   * @param createTime 创建时间
   * @param createUser 创建人
   * @param current 
   * @param deleteFlag 删除标志
   * @param id 页面主键id
   * @param name 页面名称
   * @param orders0Asc 
   * @param orders0Column 
   * @param publishFlag 是否已发布
   * @param publishRefPageId 发布引用页面id
   * @param records 
   * @param refPageId 引用页面id
   * @param remark 备注
   * @param rows 
   * @param searchCount 
   * @param size 
   * @param status 状态
   * @param summaryTotal 
   * @param tenantCode 租户标志
   * @param tenantId 租户id
   * @param tenantName 租户名
   * @param total 
   * @param updateTime 修改时间
   * @param updateUser 修改人
   * @param version 版本号
   * @return XfR
   */
  @RequestLine("GET /ultpages?alias={alias}&appId={appId}&code={code}&createTime={createTime}&createUser={createUser}&current={current}&deleteFlag={deleteFlag}&id={id}&name={name}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&publishFlag={publishFlag}&publishRefPageId={publishRefPageId}&records={records}&refPageId={refPageId}&remark={remark}&rows={rows}&searchCount={searchCount}&size={size}&status={status}&summary.total={summaryTotal}&tenantCode={tenantCode}&tenantId={tenantId}&tenantName={tenantName}&total={total}&updateTime={updateTime}&updateUser={updateUser}&version={version}")
  @Headers({
      "Accept: */*",
  })
  XfR getUltPagesUsingGET1(@Param("alias") String alias, @Param("appId") Long appId, @Param("code") String code, @Param("createTime") OffsetDateTime createTime, @Param("createUser") Long createUser, @Param("current") Long current, @Param("deleteFlag") String deleteFlag, @Param("id") Long id, @Param("name") String name, @Param("orders0Asc") Boolean orders0Asc, @Param("orders0Column") String orders0Column, @Param("publishFlag") String publishFlag, @Param("publishRefPageId") Long publishRefPageId, @Param("records") List<Object> records, @Param("refPageId") Long refPageId, @Param("remark") String remark, @Param("rows") List<Object> rows, @Param("searchCount") Boolean searchCount, @Param("size") Long size, @Param("status") String status, @Param("summaryTotal") Long summaryTotal, @Param("tenantCode") String tenantCode, @Param("tenantId") Long tenantId, @Param("tenantName") String tenantName, @Param("total") Long total, @Param("updateTime") OffsetDateTime updateTime, @Param("updateUser") Long updateUser, @Param("version") String version);




  /**
   * 
   * 页面-获取分页页面
   * Note, this is equivalent to the other <code>getUltPagesUsingGET1</code> method,
   * but with the query parameters collected into a single Map parameter. This
   * is convenient for services with optional query parameters, especially when
   * used with the {@link GetUltPagesUsingGET1QueryParams} class that allows for
   * building up this map in a fluent style.
   * @param queryParams Map of query parameters as name-value pairs
   * <p>The following elements may be specified in the query map:</p>
   * <ul>
   * <li>alias - 别名</li>
   * <li>appId - 应用id</li>
   * <li>code - 编码</li>
   * <li>createTime - 创建时间</li>
   * <li>createUser - 创建人</li>
   * <li>current - </li>
   * <li>deleteFlag - 删除标志</li>
   * <li>id - 页面主键id</li>
   * <li>name - 页面名称</li>
   * <li>orders0Asc - </li>
   * <li>orders0Column - </li>
   * <li>publishFlag - 是否已发布</li>
   * <li>publishRefPageId - 发布引用页面id</li>
   * <li>records - </li>
   * <li>refPageId - 引用页面id</li>
   * <li>remark - 备注</li>
   * <li>rows - </li>
   * <li>searchCount - </li>
   * <li>size - </li>
   * <li>status - 状态</li>
   * <li>summaryTotal - </li>
   * <li>tenantCode - 租户标志</li>
   * <li>tenantId - 租户id</li>
   * <li>tenantName - 租户名</li>
   * <li>total - </li>
   * <li>updateTime - 修改时间</li>
   * <li>updateUser - 修改人</li>
   * <li>version - 版本号</li>
   * </ul>
   * @return XfR
   */
  @RequestLine("GET /ultpages?alias={alias}&appId={appId}&code={code}&createTime={createTime}&createUser={createUser}&current={current}&deleteFlag={deleteFlag}&id={id}&name={name}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&publishFlag={publishFlag}&publishRefPageId={publishRefPageId}&records={records}&refPageId={refPageId}&remark={remark}&rows={rows}&searchCount={searchCount}&size={size}&status={status}&summary.total={summaryTotal}&tenantCode={tenantCode}&tenantId={tenantId}&tenantName={tenantName}&total={total}&updateTime={updateTime}&updateUser={updateUser}&version={version}")
  @Headers({
      "Accept: */*",
  })
  XfR getUltPagesUsingGET1(@QueryMap(encoded=true) Map<String, Object> queryParams);

  /**
   * 
   * 页面-根据id修改页面
   * @param id id
   * @param ultPage ultPage
   * @return XfR
   */
  @RequestLine("PATCH /ultpages/{id}")
  @Headers({
      "Content-Type: application/json",
      "Accept: */*",
  })
  XfR patchUpdateUsingPATCH2(@Param("id") Long id, UltPage ultPage);

  /**
   * 
   * 页面-根据id修改页面
   * @param id id
   * @param ultPage ultPage
   * @return XfR
   */
  @RequestLine("PUT /ultpages/{id}")
  @Headers({
      "Content-Type: application/json",
      "Accept: */*",
  })
  XfR putUpdateUsingPUT5(@Param("id") Long id, UltPage ultPage);

  /**
   * 
   * 页面-根据id删除页面
   * @param id id
   * @return XfR
   */
  @RequestLine("DELETE /ultpages/{id}")
  @Headers({
      "Accept: */*",
  })
  XfR removeByIdUsingDELETE5(@Param("id") Long id);

  /**
   * 
   * 页面-新增页面
   * @param ultPage ultPage
   * @return XfR
   */
  @RequestLine("POST /ultpages")
  @Headers({
      "Content-Type: application/json",
      "Accept: */*",
  })
  XfR saveUsingPOST6(UltPage ultPage);



  class GetUltPagesUsingGET1QueryParams extends HashMap<String, Object> {
    /**
     * Each method returns this so calls chain, e.g. new
     * GetUltPagesUsingGET1QueryParams().appId(1L).current(1L).size(20L).
     */
    public GetUltPagesUsingGET1QueryParams alias(final String value) {
      put("alias", EncodingUtils.encode(value));
      return this;
    }
    public GetUltPagesUsingGET1QueryParams appId(final Long value) {
      put("appId", EncodingUtils.encode(value));
      return this;
    }
    public GetUltPagesUsingGET1QueryParams code(final String value) {
      put("code", EncodingUtils.encode(value));
      return this;
    }
    /**
     * The value must already be percent-encoded when stored, because Feign will not encode it
     * again. A raw '+' in an offset such as +08:00 is read as a space in a query string.
     */
    public GetUltPagesUsingGET1QueryParams createTime(final OffsetDateTime value) {
      put("createTime", EncodingUtils.encode(value));
      return this;
    }
    public GetUltPagesUsingGET1QueryParams createUser(final Long value) {
      put("createUser", EncodingUtils.encode(value));
      return this;
    }
    public GetUltPagesUsingGET1QueryParams current(final Long value) {
      put("current", EncodingUtils.encode(value));
      return this;
    }
    public GetUltPagesUsingGET1QueryParams deleteFlag(final String value) {
      put("deleteFlag", EncodingUtils.encode(value));
      return this;
    }
    public GetUltPagesUsingGET1QueryParams id(final Long value) {
      put("id", EncodingUtils.encode(value));
      return this;
    }
    public GetUltPagesUsingGET1QueryParams name(final String value) {
      put("name", EncodingUtils.encode(value));
      return this;
    }
    public GetUltPagesUsingGET1QueryParams orders0Asc(final Boolean value) {
      // The brackets and dot belong to the server-side name of the first sort order. Only index 0
      // can be set through this builder.
      put("orders[0].asc", EncodingUtils.encode(value));
      return this;
    }
    public GetUltPagesUsingGET1QueryParams orders0Column(final String value) {
      put("orders[0].column", EncodingUtils.encode(value));
      return this;
    }
    public GetUltPagesUsingGET1QueryParams publishFlag(final String value) {
      put("publishFlag", EncodingUtils.encode(value));
      return this;
    }
    public GetUltPagesUsingGET1QueryParams publishRefPageId(final Long value) {
      put("publishRefPageId", EncodingUtils.encode(value));
      return this;
    }
    public GetUltPagesUsingGET1QueryParams records(final List<Object> value) {
      // "multi" is the Swagger collection format that sends each element under a repeated name,
      // for example records=a&records=b, instead of one comma-joined value.
      put("records", EncodingUtils.encodeCollection(value, "multi"));
      return this;
    }
    public GetUltPagesUsingGET1QueryParams refPageId(final Long value) {
      put("refPageId", EncodingUtils.encode(value));
      return this;
    }
    public GetUltPagesUsingGET1QueryParams remark(final String value) {
      put("remark", EncodingUtils.encode(value));
      return this;
    }
    public GetUltPagesUsingGET1QueryParams rows(final List<Object> value) {
      // Uses the same repeated-name "multi" format as records.
      put("rows", EncodingUtils.encodeCollection(value, "multi"));
      return this;
    }
    public GetUltPagesUsingGET1QueryParams searchCount(final Boolean value) {
      put("searchCount", EncodingUtils.encode(value));
      return this;
    }
    public GetUltPagesUsingGET1QueryParams size(final Long value) {
      put("size", EncodingUtils.encode(value));
      return this;
    }
    public GetUltPagesUsingGET1QueryParams status(final String value) {
      put("status", EncodingUtils.encode(value));
      return this;
    }
    public GetUltPagesUsingGET1QueryParams summaryTotal(final Long value) {
      // The dotted key reaches the nested total inside summary. The key and the method name
      // differ, and only the key reaches the server.
      put("summary.total", EncodingUtils.encode(value));
      return this;
    }
    public GetUltPagesUsingGET1QueryParams tenantCode(final String value) {
      put("tenantCode", EncodingUtils.encode(value));
      return this;
    }
    public GetUltPagesUsingGET1QueryParams tenantId(final Long value) {
      put("tenantId", EncodingUtils.encode(value));
      return this;
    }
    public GetUltPagesUsingGET1QueryParams tenantName(final String value) {
      put("tenantName", EncodingUtils.encode(value));
      return this;
    }
    public GetUltPagesUsingGET1QueryParams total(final Long value) {
      put("total", EncodingUtils.encode(value));
      return this;
    }
    public GetUltPagesUsingGET1QueryParams updateTime(final OffsetDateTime value) {
      put("updateTime", EncodingUtils.encode(value));
      return this;
    }
    public GetUltPagesUsingGET1QueryParams updateUser(final Long value) {
      put("updateUser", EncodingUtils.encode(value));
      return this;
    }
    public GetUltPagesUsingGET1QueryParams version(final String value) {
      put("version", EncodingUtils.encode(value));
      return this;
    }
  }


}
