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

/**
 * Feign client for the /ultmenus resource, built the same way as the form client: the annotations
 * define each HTTP call, and every response is read into XfR. Only PATCH, PUT and POST carry a
 * body, an UltMenu serialized as JSON, so only they declare Content-Type. GET and DELETE take the
 * id from the path.
 */
public interface UltMenuControllerApi extends ApiClient.Api {


  /**
   * 通过ID查询
   * 根据ID查询实体
   * @param id  (required)
   * @return XfR
   */
  @RequestLine("GET /ultmenus/{id}")
  @Headers({
    "Accept: */*",
  })
  XfR getByIdUsingGET4(@Param("id") Long id);


  


  /**
   * 分页列表
   * 通过分页对象做查询
   * @param alias  (optional)
   * @param assets  (optional)
   * @param assetsPath  (optional)
   * @param code  (optional)
   * @param createTime  (optional)
   * @param createUser  (optional)
   * @param current  (optional)
   * @param deleteFlag  (optional)
   * @param externalUrl  (optional)
   * @param icon  (optional)
   * @param id  (optional)
   * @param iframeUrl  (optional)
   * @param isEnable  (optional)
   * @param name  (optional)
   * @param orders0Asc  (optional)
   * @param orders0Column  (optional)
   * @param pageId  (optional)
   * @param pageVersion  (optional)
   * @param parentId  (optional)
   * @param records  (optional)
   * @param resourceCode  (optional)
   * @param rows  (optional)
   * @param searchCount  (optional)
   * @param size  (optional)
   * @param sortNo  (optional)
   * @param status  (optional)
   * @param summaryTotal  (optional)
   * @param systemId  (optional)
   * @param total  (optional)
   * @param updateTime  (optional)
   * @param updateUser  (optional)
   * @param version  (optional)
   * @return XfR
   */
  @RequestLine("GET /ultmenus?alias={alias}&assets={assets}&assetsPath={assetsPath}&code={code}&createTime={createTime}&createUser={createUser}&current={current}&deleteFlag={deleteFlag}&externalUrl={externalUrl}&icon={icon}&id={id}&iframeUrl={iframeUrl}&isEnable={isEnable}&name={name}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&pageId={pageId}&pageVersion={pageVersion}&parentId={parentId}&records={records}&resourceCode={resourceCode}&rows={rows}&searchCount={searchCount}&size={size}&sortNo={sortNo}&status={status}&summary.total={summaryTotal}&systemId={systemId}&total={total}&updateTime={updateTime}&updateUser={updateUser}&version={version}")
  @Headers({
    "Accept: */*",
  })
  XfR getUltMenusUsingGET1(@Param("alias") String alias, @Param("assets") String assets, @Param("assetsPath") String assetsPath, @Param("code") String code, @Param("createTime") OffsetDateTime createTime, @Param("createUser") Long createUser, @Param("current") Long current, @Param("deleteFlag") String deleteFlag, @Param("externalUrl") String externalUrl, @Param("icon") String icon, @Param("id") Long id, @Param("iframeUrl") String iframeUrl, @Param("isEnable") Integer isEnable, @Param("name") String name, @Param("orders0Asc") Boolean orders0Asc, @Param("orders0Column") String orders0Column, @Param("pageId") Long pageId, @Param("pageVersion") String pageVersion, @Param("parentId") Long parentId, @Param("records") List<Object> records, @Param("resourceCode") String resourceCode, @Param("rows") List<Object> rows, @Param("searchCount") Boolean searchCount, @Param("size") Long size, @Param("sortNo") Long sortNo, @Param("status") String status, @Param("summaryTotal") Long summaryTotal, @Param("systemId") Long systemId, @Param("total") Long total, @Param("updateTime") OffsetDateTime updateTime, @Param("updateUser") Long updateUser, @Param("version") String version);

  /**
   * 分页列表
   * Note, this is equivalent to the other <code>getUltMenusUsingGET1</code> method,
   * but with the query parameters collected into a single Map parameter. This
   * is convenient for services with optional query parameters, especially when
   * used with the {@link GetUltMenusUsingGET1QueryParams} class that allows for
   * building up this map in a fluent style.
   * @param queryParams Map of query parameters as name-value pairs. 
  The following elements may be specified in the query map:<ul>
    <li>alias</li>
    <li>assets</li>
    <li>assetsPath</li>
    <li>code</li>
    <li>createTime</li>
    <li>createUser</li>
    <li>current</li>
    <li>deleteFlag</li>
    <li>externalUrl</li>
    <li>icon</li>
    <li>id</li>
    <li>iframeUrl</li>
    <li>isEnable</li>
    <li>name</li>
    <li>orders[0].asc</li>
    <li>orders[0].column</li>
    <li>pageId</li>
    <li>pageVersion</li>
    <li>parentId</li>
    <li>records</li>
    <li>resourceCode</li>
    <li>rows</li>
    <li>searchCount</li>
    <li>size</li>
    <li>sortNo</li>
    <li>status</li>
    <li>summary.total</li>
    <li>systemId</li>
    <li>total</li>
    <li>updateTime</li>
    <li>updateUser</li>
    <li>version</li>
    </ul>
   * @return XfR
   */
  @RequestLine("GET /ultmenus?alias={alias}&assets={assets}&assetsPath={assetsPath}&code={code}&createTime={createTime}&createUser={createUser}&current={current}&deleteFlag={deleteFlag}&externalUrl={externalUrl}&icon={icon}&id={id}&iframeUrl={iframeUrl}&isEnable={isEnable}&name={name}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&pageId={pageId}&pageVersion={pageVersion}&parentId={parentId}&records={records}&resourceCode={resourceCode}&rows={rows}&searchCount={searchCount}&size={size}&sortNo={sortNo}&status={status}&summary.total={summaryTotal}&systemId={systemId}&total={total}&updateTime={updateTime}&updateUser={updateUser}&version={version}")
  @Headers({
    "Accept: */*",
  })
  XfR getUltMenusUsingGET1(@QueryMap(encoded=true) Map<String, Object> queryParams);

  /**
   * Query param map binder for getUltMenusUsingGET1
   */
  class GetUltMenusUsingGET1QueryParams extends HashMap<String, Object> {
    public GetUltMenusUsingGET1QueryParams alias(final String value) {
      put("alias", EncodingUtils.encode(value));
      return this;
    }
    public GetUltMenusUsingGET1QueryParams assets(final String value) {
      put("assets", EncodingUtils.encode(value));
      return this;
    }
    public GetUltMenusUsingGET1QueryParams assetsPath(final String value) {
      put("assetsPath", EncodingUtils.encode(value));
      return this;
    }
    public GetUltMenusUsingGET1QueryParams code(final String value) {
      put("code", EncodingUtils.encode(value));
      return this;
    }
    /**
     * OffsetDateTime goes through the same encode call as the other scalars, so its text form is
     * whatever EncodingUtils produces.
     */
    public GetUltMenusUsingGET1QueryParams createTime(final OffsetDateTime value) {
      put("createTime", EncodingUtils.encode(value));
      return this;
    }
    public GetUltMenusUsingGET1QueryParams createUser(final Long value) {
      put("createUser", EncodingUtils.encode(value));
      return this;
    }
    public GetUltMenusUsingGET1QueryParams current(final Long value) {
      put("current", EncodingUtils.encode(value));
      return this;
    }
    public GetUltMenusUsingGET1QueryParams deleteFlag(final String value) {
      put("deleteFlag", EncodingUtils.encode(value));
      return this;
    }
    public GetUltMenusUsingGET1QueryParams externalUrl(final String value) {
      put("externalUrl", EncodingUtils.encode(value));
      return this;
    }
    public GetUltMenusUsingGET1QueryParams icon(final String value) {
      put("icon", EncodingUtils.encode(value));
      return this;
    }
    public GetUltMenusUsingGET1QueryParams id(final Long value) {
      put("id", EncodingUtils.encode(value));
      return this;
    }
    public GetUltMenusUsingGET1QueryParams iframeUrl(final String value) {
      put("iframeUrl", EncodingUtils.encode(value));
      return this;
    }
    /**
     * isEnable is an Integer here, unlike the Boolean parameters orders0Asc and searchCount, so
     * callers pass a number rather than true or false.
     */
    public GetUltMenusUsingGET1QueryParams isEnable(final Integer value) {
      put("isEnable", EncodingUtils.encode(value));
      return this;
    }
    public GetUltMenusUsingGET1QueryParams name(final String value) {
      put("name", EncodingUtils.encode(value));
      return this;
    }
    /**
     * The key "orders[0].asc" differs from the method name. It has to keep the bracket and dot
     * form used in the request line, or the parameter would no longer match that name.
     */
    public GetUltMenusUsingGET1QueryParams orders0Asc(final Boolean value) {
      put("orders[0].asc", EncodingUtils.encode(value));
      return this;
    }
    /**
     * Pairs with orders0Asc on index 0 of the orders list. This binder offers no way to add a
     * second sort entry.
     */
    public GetUltMenusUsingGET1QueryParams orders0Column(final String value) {
      put("orders[0].column", EncodingUtils.encode(value));
      return this;
    }
    public GetUltMenusUsingGET1QueryParams pageId(final Long value) {
      put("pageId", EncodingUtils.encode(value));
      return this;
    }
    public GetUltMenusUsingGET1QueryParams pageVersion(final String value) {
      put("pageVersion", EncodingUtils.encode(value));
      return this;
    }
    public GetUltMenusUsingGET1QueryParams parentId(final Long value) {
      put("parentId", EncodingUtils.encode(value));
      return this;
    }
    /**
     * records is a List, so it is encoded with encodeCollection in the "multi" format rather than
     * with encode. Rows uses the same format.
     */
    public GetUltMenusUsingGET1QueryParams records(final List<Object> value) {
      put("records", EncodingUtils.encodeCollection(value, "multi"));
      return this;
    }
    public GetUltMenusUsingGET1QueryParams resourceCode(final String value) {
      put("resourceCode", EncodingUtils.encode(value));
      return this;
    }
    /**
     * Uses the same "multi" collection format as records.
     */
    public GetUltMenusUsingGET1QueryParams rows(final List<Object> value) {
      put("rows", EncodingUtils.encodeCollection(value, "multi"));
      return this;
    }
    public GetUltMenusUsingGET1QueryParams searchCount(final Boolean value) {
      put("searchCount", EncodingUtils.encode(value));
      return this;
    }
    public GetUltMenusUsingGET1QueryParams size(final Long value) {
      put("size", EncodingUtils.encode(value));
      return this;
    }
    public GetUltMenusUsingGET1QueryParams sortNo(final Long value) {
      put("sortNo", EncodingUtils.encode(value));
      return this;
    }
    public GetUltMenusUsingGET1QueryParams status(final String value) {
      put("status", EncodingUtils.encode(value));
      return this;
    }
    /**
     * The dotted key "summary.total" names a separate parameter from "total" below, even though
     * both setters take a Long.
     */
    public GetUltMenusUsingGET1QueryParams summaryTotal(final Long value) {
      put("summary.total", EncodingUtils.encode(value));
      return this;
    }
    public GetUltMenusUsingGET1QueryParams systemId(final Long value) {
      put("systemId", EncodingUtils.encode(value));
      return this;
    }
    /**
     * Plain "total", distinct from the "summary.total" key set by summaryTotal().
     */
    public GetUltMenusUsingGET1QueryParams total(final Long value) {
      put("total", EncodingUtils.encode(value));
      return this;
    }
    public GetUltMenusUsingGET1QueryParams updateTime(final OffsetDateTime value) {
      put("updateTime", EncodingUtils.encode(value));
      return this;
    }
    public GetUltMenusUsingGET1QueryParams updateUser(final Long value) {
      put("updateUser", EncodingUtils.encode(value));
      return this;
    }
    public GetUltMenusUsingGET1QueryParams version(final String value) {
      put("version", EncodingUtils.encode(value));
      return this;
    }
  }



  /**
   * 通过ID修改实体
   * 根据ID选择修改
   * @param id  (required)
   * @param ultMenu  (required)
   * @return XfR
   */
  @RequestLine("PATCH /ultmenus/{id}")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR patchUpdateUsingPATCH1(@Param("id") Long id, UltMenu ultMenu);


  /**
   * 通过ID更新
   * 根据ID更新实体
   * @param id  (required)
   * @param ultMenu  (required)
   * @return XfR
   */
  @RequestLine("PUT /ultmenus/{id}")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR putUpdateUsingPUT4(@Param("id") Long id, UltMenu ultMenu);


  /**
   * 通过ID删除
   * 根据ID删除实体
   * @param id  (required)
   * @return XfR
   */
  @RequestLine("DELETE /ultmenus/{id}")
  @Headers({
    "Accept: */*",
  })
  XfR removeByIdUsingDELETE4(@Param("id") Long id);


  /**
   * 新增
   * 新增实体
   * @param ultMenu  (required)
   * @return XfR
   */
  @RequestLine("POST /ultmenus")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR saveUsingPOST5(UltMenu ultMenu);


}
