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
import pfcp.model.UltMenu;
import pfcp.model.XfR;

public interface MenuControllerApi extends ApiClient.Api {


  /**
   * 获取菜单配置可继承的BO列表  
   * 
   * @param id2 主键 (required)
   * @param alias 别名 (optional)
   * @param assets 资源包 (optional)
   * @param assetsPath 资源包 (optional)
   * @param code 代码 (optional)
   * @param createTime 创建时间 (optional)
   * @param createUser 创建人 (optional)
   * @param current 当前页数 (optional)
   * @param deleteFlag 删除标记：1-已删除，0-正常 (optional)
   * @param externalUrl 访问地址 (optional)
   * @param icon 图标 (optional)
   * @param id 主键 (optional)
   * @param iframeUrl 新页面访问地址 (optional)
   * @param isEnable 启用状态：1-启用，0-禁用 (optional)
   * @param name 名称 (optional)
   * @param orders0Asc  (optional)
   * @param orders0Column  (optional)
   * @param pageId 页面ID (optional)
   * @param pageVersion 页面版本 (optional)
   * @param parentId 父级ID (optional)
   * @param records  (optional)
   * @param resourceCode 资源代码 (optional)
   * @param rows  (optional)
   * @param searchCount  (optional)
   * @param size 每页多少行 (optional)
   * @param sortNo 排序号 (optional)
   * @param status 数据状态：currentVersion，publishing，publish (optional)
   * @param summaryTotal  (optional)
   * @param systemId 所属系统ID (optional)
   * @param total  (optional)
   * @param updateTime 更新时间 (optional)
   * @param updateUser 更新人 (optional)
   * @param version 版本 (optional)
   * @return XfR
   */
  @RequestLine("GET /menus/{id2}/bo-settings?alias={alias}&assets={assets}&assetsPath={assetsPath}&code={code}&createTime={createTime}&createUser={createUser}&current={current}&deleteFlag={deleteFlag}&externalUrl={externalUrl}&icon={icon}&id={id}&iframeUrl={iframeUrl}&isEnable={isEnable}&name={name}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&pageId={pageId}&pageVersion={pageVersion}&parentId={parentId}&records={records}&resourceCode={resourceCode}&rows={rows}&searchCount={searchCount}&size={size}&sortNo={sortNo}&status={status}&summary.total={summaryTotal}&systemId={systemId}&total={total}&updateTime={updateTime}&updateUser={updateUser}&version={version}")
  @Headers({
      "Accept: */*",
  })
  XfR getUltMenusUsingGET (@Param("id2") Long id2, @Param("alias") String alias, @Param("assets") String assets, @Param("assetsPath") String assetsPath, @Param("code") String code, @Param("createTime") OffsetDateTime createTime,
          @Param("createUser") Long createUser, @Param("current") Long current, @Param("deleteFlag") String deleteFlag, @Param("externalUrl") String externalUrl, @Param("icon") String icon, @Param("id") Long id,
          @Param("iframeUrl") String iframeUrl, @Param("isEnable") Integer isEnable, @Param("name") String name, @Param("orders0Asc") Boolean orders0Asc, @Param("orders0Column") String orders0Column, @Param("pageId") Long pageId,
          @Param("pageVersion") String pageVersion, @Param("parentId") Long parentId, @Param("records") List<Object> records, @Param("resourceCode") String resourceCode, @Param("rows") List<Object> rows, @Param("searchCount") Boolean searchCount,
          @Param("size") Long size, @Param("sortNo") Long sortNo, @Param("status") String status, @Param("summaryTotal") Long summaryTotal, @Param("systemId") Long systemId, @Param("total") Long total,
          @Param("updateTime") OffsetDateTime updateTime, @Param("updateUser") Long updateUser, @Param("version") String version);

  /**
   * 
   * Note, this is equivalent to the method {@link MenuControllerApi#getUltMenusUsingGET} but with the query parameters collected into a single Map parameter. This
   * is convenient for services with optional query parameters, especially when
   * used with the {@link GetUltMenusUsingGETQueryParams} class that allows for
   * building up this map in a fluent style.
   * @param id2 主键 (required)
   * @param queryParams Map of query parameters as name-value pairs
   * <p>The following elements may be specified in the query map:</p>
   * <ul>
   * <li>alias - 别名 (optional)</li>
   * <li>assets - 资源包 (optional)</li>
   * <li>assetsPath - 资源包 (optional)</li>
   * <li>code - 代码 (optional)</li>
   * <li>createTime - 创建时间 (optional)</li>
   * <li>createUser - 创建人 (optional)</li>
   * <li>current - 当前页数 (optional)</li>
   * <li>deleteFlag - 删除标记：1-已删除，0-正常 (optional)</li>
   * <li>externalUrl - 访问地址 (optional)</li>
   * <li>icon - 图标 (optional)</li>
   * <li>id - 主键 (optional)</li>
   * <li>iframeUrl - 新页面访问地址 (optional)</li>
   * <li>isEnable - 启用状态：1-启用，0-禁用 (optional)</li>
   * <li>name - 名称 (optional)</li>
   * <li>orders[0].asc -  (optional)</li>
   * <li>orders[0].column -  (optional)</li>
   * <li>pageId - 页面ID (optional)</li>
   * <li>pageVersion - 页面版本 (optional)</li>
   * <li>parentId - 父级ID (optional)</li>
   * <li>records -  (optional)</li>
   * <li>resourceCode - 资源代码 (optional)</li>
   * <li>rows -  (optional)</li>
   * <li>searchCount -  (optional)</li>
   * <li>size - 每页多少行 (optional)</li>
   * <li>sortNo - 排序号 (optional)</li>
   * <li>status - 数据状态：currentVersion，publishing，publish (optional)</li>
   * <li>summary.total -  (optional)</li>
   * <li>systemId - 所属系统ID (optional)</li>
   * <li>total -  (optional)</li>
   * <li>updateTime - 更新时间 (optional)</li>
   * <li>updateUser - 更新人 (optional)</li>
   * <li>version - 版本 (optional)</li>
   * </ul>
   * @return XfR
   */
  @RequestLine("GET /menus/{id2}/bo-settings?alias={alias}&assets={assets}&assetsPath={assetsPath}&code={code}&createTime={createTime}&createUser={createUser}&current={current}&deleteFlag={deleteFlag}&externalUrl={externalUrl}&icon={icon}&id={id}&iframeUrl={iframeUrl}&isEnable={isEnable}&name={name}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&pageId={pageId}&pageVersion={pageVersion}&parentId={parentId}&records={records}&resourceCode={resourceCode}&rows={rows}&searchCount={searchCount}&size={size}&sortNo={sortNo}&status={status}&summary.total={summaryTotal}&systemId={systemId}&total={total}&updateTime={updateTime}&updateUser={updateUser}&version={version}")
  @Headers({
      "Accept: */*",
  })
  XfR getUltMenusUsingGET(@Param("id2") Long id2, @QueryMap(encoded=true) Map<String, Object> queryParams);












  /**
   * 菜单发布-保存  
   * 
   * @param id  (required)
   * @return XfR
   */
  @RequestLine("POST /menus/{id}/deployments")
  @Headers({
      "Content-Type: application/json",
      "Accept: */*",
  })
  XfR saveUsingPOST1 (@Param("id") Long id, UltMenu ultMenu);















  /**
   * Query Params for {@link #getUltMenusUsingGET}
   */
  class GetUltMenusUsingGETQueryParams extends HashMap<String, Object>  {




    /**
     * If value is null, a NullPointerException will be thrown.
     */
    public GetUltMenusUsingGETQueryParams alias(final String value) {
      // Values are encoded here because the map is passed with @QueryMap(encoded=true), which
      // tells Feign not to encode them again. A value put without encoding would be sent as it is.
      put("alias", EncodingUtils.encode(value));
      // Returning this allows chaining. For example, new
      // GetUltMenusUsingGETQueryParams().name("x").current(1L).size(20L) builds the map passed to
      // getUltMenusUsingGET.
      return this;
    }
    /**
     * If value is null, a NullPointerException will be thrown.
     */
    public GetUltMenusUsingGETQueryParams assets(final String value) {
      // Calling a setter twice replaces the earlier value, because the HashMap keeps one entry per
      // key.
      put("assets", EncodingUtils.encode(value));
      return this;
    }
    /**
     * If value is null, a NullPointerException will be thrown.
     */
    public GetUltMenusUsingGETQueryParams assetsPath(final String value) {
      put("assetsPath", EncodingUtils.encode(value));
      return this;
    }
    /**
     * If value is null, a NullPointerException will be thrown.
     */
    public GetUltMenusUsingGETQueryParams code(final String value) {
      put("code", EncodingUtils.encode(value));
      return this;
    }
    /**
     * If value is null, a NullPointerException will be thrown.
     */
    public GetUltMenusUsingGETQueryParams createTime(final OffsetDateTime value) {
      // createTime is an OffsetDateTime and becomes query text through the same encode call used
      // for strings.
      put("createTime", EncodingUtils.encode(value));
      return this;
    }
    /**
     * If value is null, a NullPointerException will be thrown.
     */
    public GetUltMenusUsingGETQueryParams createUser(final Long value) {
      put("createUser", EncodingUtils.encode(value));
      return this;
    }
    /**
     * If value is null, a NullPointerException will be thrown.
     */
    public GetUltMenusUsingGETQueryParams current(final Long value) {
      put("current", EncodingUtils.encode(value));
      return this;
    }
    /**
     * If value is null, a NullPointerException will be thrown.
     */
    public GetUltMenusUsingGETQueryParams deleteFlag(final String value) {
      // deleteFlag is a String here, so the documented 1 and 0 are passed as text rather than as
      // numbers.
      put("deleteFlag", EncodingUtils.encode(value));
      return this;
    }
    /**
     * If value is null, a NullPointerException will be thrown.
     */
    public GetUltMenusUsingGETQueryParams externalUrl(final String value) {
      put("externalUrl", EncodingUtils.encode(value));
      return this;
    }
    /**
     * If value is null, a NullPointerException will be thrown.
     */
    public GetUltMenusUsingGETQueryParams icon(final String value) {
      put("icon", EncodingUtils.encode(value));
      return this;
    }
    /**
     * If value is null, a NullPointerException will be thrown.
     */
    public GetUltMenusUsingGETQueryParams id(final Long value) {
      put("id", EncodingUtils.encode(value));
      return this;
    }
    /**
     * If value is null, a NullPointerException will be thrown.
     */
    public GetUltMenusUsingGETQueryParams iframeUrl(final String value) {
      put("iframeUrl", EncodingUtils.encode(value));
      return this;
    }
    /**
     * If value is null, a NullPointerException will be thrown.
     */
    public GetUltMenusUsingGETQueryParams isEnable(final Integer value) {
      // isEnable takes an Integer, 1 for enabled and 0 for disabled, as documented on the method.
      put("isEnable", EncodingUtils.encode(value));
      return this;
    }
    /**
     * If value is null, a NullPointerException will be thrown.
     */
    public GetUltMenusUsingGETQueryParams name(final String value) {
      put("name", EncodingUtils.encode(value));
      return this;
    }
    /**
     * If value is null, a NullPointerException will be thrown.
     */
    public GetUltMenusUsingGETQueryParams orders0Asc(final Boolean value) {
      // The key keeps the indexed form "orders[0].asc", and only the Java method name drops the
      // brackets and dot. Only index 0 can be set, so at most one sort entry is sent.
      put("orders[0].asc", EncodingUtils.encode(value));
      return this;
    }
    /**
     * If value is null, a NullPointerException will be thrown.
     */
    public GetUltMenusUsingGETQueryParams orders0Column(final String value) {
      // This sets the column of the same single sort entry, and orders0Asc sets its direction.
      put("orders[0].column", EncodingUtils.encode(value));
      return this;
    }
    /**
     * If value is null, a NullPointerException will be thrown.
     */
    public GetUltMenusUsingGETQueryParams pageId(final Long value) {
      put("pageId", EncodingUtils.encode(value));
      return this;
    }
    /**
     * If value is null, a NullPointerException will be thrown.
     */
    public GetUltMenusUsingGETQueryParams pageVersion(final String value) {
      put("pageVersion", EncodingUtils.encode(value));
      return this;
    }
    /**
     * If value is null, a NullPointerException will be thrown.
     */
    public GetUltMenusUsingGETQueryParams parentId(final Long value) {
      put("parentId", EncodingUtils.encode(value));
      return this;
    }
    /**
     * If value is null, a NullPointerException will be thrown.
     */
    public GetUltMenusUsingGETQueryParams records(final List<Object> value) {
      // Lists are passed to encodeCollection with the "multi" format instead of encode.
      put("records", EncodingUtils.encodeCollection(value, "multi"));
      return this;
    }
    /**
     * If value is null, a NullPointerException will be thrown.
     */
    public GetUltMenusUsingGETQueryParams resourceCode(final String value) {
      put("resourceCode", EncodingUtils.encode(value));
      return this;
    }
    /**
     * If value is null, a NullPointerException will be thrown.
     */
    public GetUltMenusUsingGETQueryParams rows(final List<Object> value) {
      put("rows", EncodingUtils.encodeCollection(value, "multi"));
      // rows is a List<Object> like records and uses the same "multi" format.
      return this;
    }
    /**
     * If value is null, a NullPointerException will be thrown.
     */
    public GetUltMenusUsingGETQueryParams searchCount(final Boolean value) {
      put("searchCount", EncodingUtils.encode(value));
      return this;
    }
    /**
     * If value is null, a NullPointerException will be thrown.
     */
    public GetUltMenusUsingGETQueryParams size(final Long value) {
      // size is rows per page and works with current. For example, current 2 with size 20 asks for
      // the second block of 20 rows.
      put("size", EncodingUtils.encode(value));
      return this;
    }
    /**
     * If value is null, a NullPointerException will be thrown.
     */
    public GetUltMenusUsingGETQueryParams sortNo(final Long value) {
      put("sortNo", EncodingUtils.encode(value));
      return this;
    }
    /**
     * If value is null, a NullPointerException will be thrown.
     */
    public GetUltMenusUsingGETQueryParams status(final String value) {
      // No check against currentVersion, publishing or publish is made here, so any string is
      // encoded and sent.
      put("status", EncodingUtils.encode(value));
      return this;
    }
    /**
     * If value is null, a NullPointerException will be thrown.
     */
    public GetUltMenusUsingGETQueryParams summaryTotal(final Long value) {
      // The key is the dotted "summary.total" to match the template parameter, while the Java name
      // is summaryTotal.
      put("summary.total", EncodingUtils.encode(value));
      return this;
    }
    /**
     * If value is null, a NullPointerException will be thrown.
     */
    public GetUltMenusUsingGETQueryParams systemId(final Long value) {
      put("systemId", EncodingUtils.encode(value));
      return this;
    }
    /**
     * If value is null, a NullPointerException will be thrown.
     */
    public GetUltMenusUsingGETQueryParams total(final Long value) {
      // total is a separate key from summary.total and goes under its plain name.
      put("total", EncodingUtils.encode(value));
      return this;
    }
    /**
     * If value is null, a NullPointerException will be thrown.
     */
    public GetUltMenusUsingGETQueryParams updateTime(final OffsetDateTime value) {
      put("updateTime", EncodingUtils.encode(value));
      return this;
    }
    /**
     * If value is null, a NullPointerException will be thrown.
     */
    public GetUltMenusUsingGETQueryParams updateUser(final Long value) {
      put("updateUser", EncodingUtils.encode(value));
      return this;
    }
    /**
     * If value is null, a NullPointerException will be thrown.
     */
    public GetUltMenusUsingGETQueryParams version(final String value) {
      // Keys whose setter is never called are simply absent from the map.
      put("version", EncodingUtils.encode(value));
      return this;
    }
  }
}
