package bocp.api;

import bocp.handler.ApiClient;
import bocp.handler.EncodingUtils;
import bocp.model.ConditionQueryRequest;
import bocp.model.WebSetting;
import bocp.model.XfR;

import feign.Headers;
import feign.Param;
import feign.QueryMap;
import feign.RequestLine;

import java.time.OffsetDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface WebSettingControllerApi extends ApiClient.Api {

  /**
   * 根据 ID 查询
   * 根据 ID 查询
   * @param id 主键ID (required)
   * @return XfR
   */
  @RequestLine("GET /websettings/{id}")
  @Headers({
    "Accept: */*",
  })
  XfR getByIdUsingGET36(@Param("id") Long id);

  /**
   * 分页列表查询
   * 分页列表查询
   * @param createTime createTime (optional)
   * @param current current (optional)
   * @param deleteFlag deleteFlag (optional)
   * @param id id (optional)
   * @param name name (optional)
   * @param orders0Asc orders[0].asc (optional)
   * @param orders0Column orders[0].column (optional)
   * @param records records (optional)
   * @param rows rows (optional)
   * @param searchCount searchCount (optional)
   * @param settingJson settingJson (optional)
   * @param size size (optional)
   * @param summaryTotal summary.total (optional)
   * @param total total (optional)
   * @param updateTime updateTime (optional)
   * @param version version (optional)
   * @return XfR
   */
  @RequestLine("GET /websettings?createTime={createTime}&current={current}&deleteFlag={deleteFlag}&id={id}&name={name}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&records={records}&rows={rows}&searchCount={searchCount}&settingJson={settingJson}&size={size}&summary.total={summaryTotal}&total={total}&updateTime={updateTime}&version={version}")
  @Headers({
    "Accept: */*",
  })
  XfR getWebSettingsUsingGET(@Param("createTime") OffsetDateTime createTime, @Param("current") Long current, @Param("deleteFlag") String deleteFlag, @Param("id") Long id, @Param("name") String name, @Param("orders0Asc") Boolean orders0Asc, @Param("orders0Column") String orders0Column, @Param("records") List<Object> records, @Param("rows") List<Object> rows, @Param("searchCount") Boolean searchCount, @Param("settingJson") String settingJson, @Param("size") Long size, @Param("summaryTotal") Long summaryTotal, @Param("total") Long total, @Param("updateTime") OffsetDateTime updateTime, @Param("version") String version);


  /**
   * 分页列表查询
   * Note, this is equivalent to the other <code>getWebSettingsUsingGET</code>, but receives the parameters as a map,
   * which is preferred when the number of parameters is high.
   */
  @RequestLine("GET /websettings?createTime={createTime}&current={current}&deleteFlag={deleteFlag}&id={id}&name={name}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&records={records}&rows={rows}&searchCount={searchCount}&settingJson={settingJson}&size={size}&summary.total={summaryTotal}&total={total}&updateTime={updateTime}&version={version}")
  @Headers({
    "Accept: */*",
  })
  XfR getWebSettingsUsingGET(@QueryMap(encoded=true) Map<String, Object> queryParams);

  /**
   * Query parameters for getWebSettingsUsingGET.
   */
  class GetWebSettingsUsingGETQueryParams extends HashMap<String, Object> {

    public GetWebSettingsUsingGETQueryParams createTime(final OffsetDateTime value) {
      put("createTime", EncodingUtils.encode(value));
      return this;
    }
    public GetWebSettingsUsingGETQueryParams current(final Long value) {
      put("current", EncodingUtils.encode(value));
      return this;
    }
    public GetWebSettingsUsingGETQueryParams deleteFlag(final String value) {
      put("deleteFlag", EncodingUtils.encode(value));
      return this;
    }
    public GetWebSettingsUsingGETQueryParams id(final Long value) {
      put("id", EncodingUtils.encode(value));
      return this;
    }
    public GetWebSettingsUsingGETQueryParams name(final String value) {
      put("name", EncodingUtils.encode(value));
      return this;
    }
    /**
     * Stored under the literal key "orders[0].asc" from the template. Only the first sort order
     * can be given.
     */
    public GetWebSettingsUsingGETQueryParams orders0Asc(final Boolean value) {
      put("orders[0].asc", EncodingUtils.encode(value));
      return this;
    }
    public GetWebSettingsUsingGETQueryParams orders0Column(final String value) {
      put("orders[0].column", EncodingUtils.encode(value));
      return this;
    }
    /**
     * Lists go through encodeCollection with the "multi" format, not encode, so they are treated
     * as multi-valued parameters.
     */
    public GetWebSettingsUsingGETQueryParams records(final List<Object> value) {
      put("records", EncodingUtils.encodeCollection(value, "multi"));
      return this;
    }
    public GetWebSettingsUsingGETQueryParams rows(final List<Object> value) {
      put("rows", EncodingUtils.encodeCollection(value, "multi"));
      return this;
    }
    public GetWebSettingsUsingGETQueryParams searchCount(final Boolean value) {
      put("searchCount", EncodingUtils.encode(value));
      return this;
    }
    /**
     * settingJson carries JSON text such as braces, quotes and commas in a query string, so it
     * depends on this encode call before the already-encoded map reaches the URL.
     */
    public GetWebSettingsUsingGETQueryParams settingJson(final String value) {
      put("settingJson", EncodingUtils.encode(value));
      return this;
    }
    public GetWebSettingsUsingGETQueryParams size(final Long value) {
      put("size", EncodingUtils.encode(value));
      return this;
    }
    /**
     * The dotted key "summary.total" has to match the template rather than the Java name.
     */
    public GetWebSettingsUsingGETQueryParams summaryTotal(final Long value) {
      put("summary.total", EncodingUtils.encode(value));
      return this;
    }
    public GetWebSettingsUsingGETQueryParams total(final Long value) {
      put("total", EncodingUtils.encode(value));
      return this;
    }
    /**
     * Handled like createTime: the OffsetDateTime is encoded here because the map is passed
     * through unencoded.
     */
    public GetWebSettingsUsingGETQueryParams updateTime(final OffsetDateTime value) {
      put("updateTime", EncodingUtils.encode(value));
      return this;
    }
    public GetWebSettingsUsingGETQueryParams version(final String value) {
      put("version", EncodingUtils.encode(value));
      return this;
    }
  }

  /**
   * 编辑
   * 根据ID修改
   * @param id id (required)
   * @param webSetting 实体对象 (required)
   * @return XfR
   */
  @RequestLine("PATCH /websettings/{id}")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR patchUpdateUsingPATCH36(@Param("id") Long id, WebSetting webSetting);


  /**
   * 编辑
   * 根据ID修改
   * @param id id (required)
   * @param webSetting 实体对象 (required)
   * @return XfR
   */
  @RequestLine("PUT /websettings/{id}")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR putUpdateUsingPUT36(@Param("id") Long id, WebSetting webSetting);


  /**
   * 多条件查询
   * 查询
   * @param conditionQueryRequest body (optional)
   * @return XfR
   */
  @RequestLine("POST /websettings/query")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR querysUsingPOST28(ConditionQueryRequest conditionQueryRequest);


  /**
   * 根据 ID 删除
   * 根据 ID 删除
   * @param id 主键ID (required)
   * @return XfR
   */
  @RequestLine("DELETE /websettings/{id}")
  @Headers({
    "Accept: */*",
  })
  XfR removeByIdUsingDELETE36(@Param("id") Long id);


  /**
   * 保存
   * 保存
   * @param webSetting 实体对象 (required)
   * @return XfR
   */
  @RequestLine("POST /websettings")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR saveUsingPOST36(WebSetting webSetting);


}
