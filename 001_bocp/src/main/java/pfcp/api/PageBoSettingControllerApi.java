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
import pfcp.model.PageBoSetting;
import pfcp.model.SortVo;
import pfcp.model.XfR;

public interface PageBoSettingControllerApi extends ApiClient.Api {


  /**
   * 页面BO关联配置-获取  
   * 
   * @param id 主键 (required)
   * @return XfR
   */
  @RequestLine("GET /bo-settings/{id}")
  @Headers({
      "Accept: */*",
  })
  XfR getByIdUsingGET1 (@Param("id") Long id);





  /**
   * 获取页面关联BO配置列表  
   * 
   * @param id2 菜单id (required)
   * @param boCode BO 编号 (optional)
   * @param boName BO 名称 (optional)
   * @param createTime 创建时间 (optional)
   * @param createUser 创建用户id (optional)
   * @param current 当前页 (optional)
   * @param deleteFlag 删除标记：1-已删除，0-正常 (optional)
   * @param id 主键 (optional)
   * @param orders0Asc  (optional)
   * @param orders0Column  (optional)
   * @param pageId 页面id (optional)
   * @param records  (optional)
   * @param remark 备注 (optional)
   * @param rows  (optional)
   * @param searchCount  (optional)
   * @param setting 设置 (optional)
   * @param size 每页条数 (optional)
   * @param sortPlace 页面中的排序 (optional)
   * @param status 数据状态：currentVersion，publishing，publish (optional)
   * @param summaryTotal  (optional)
   * @param total  (optional)
   * @param updateTime 更新时间 (optional)
   * @param updateUser 更新用户 (optional)
   * @param version 乐观锁 (optional)
   * @return XfR
   */
  @RequestLine("GET /pages/{id2}/bo-settings?boCode={boCode}&boName={boName}&createTime={createTime}&createUser={createUser}&current={current}&deleteFlag={deleteFlag}&id={id}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&pageId={pageId}&records={records}&remark={remark}&rows={rows}&searchCount={searchCount}&setting={setting}&size={size}&sortPlace={sortPlace}&status={status}&summary.total={summaryTotal}&total={total}&updateTime={updateTime}&updateUser={updateUser}&version={version}")
  @Headers({
      "Accept: */*",
  })
  XfR getPageBoSettingsUsingGET (@Param("id2") Long id2, @Param("boCode") String boCode, @Param("boName") String boName, @Param("createTime") OffsetDateTime createTime,
          @Param("createUser") Long createUser, @Param("current") Long current, @Param("deleteFlag") String deleteFlag, @Param("id") Long id, @Param("orders0Asc") Boolean orders0Asc,
          @Param("orders0Column") String orders0Column, @Param("pageId") Long pageId, @Param("records") List<Object> records, @Param("remark") String remark, @Param("rows") List<Object> rows,
          @Param("searchCount") Boolean searchCount, @Param("setting") String setting, @Param("size") Long size, @Param("sortPlace") Long sortPlace, @Param("status") String status,
          @Param("summaryTotal") Long summaryTotal, @Param("total") Long total, @Param("updateTime") OffsetDateTime updateTime, @Param("updateUser") Long updateUser, @Param("version") String version);

  /**
   * 
   * Note, this is equivalent to the method {@link PageBoSettingControllerApi#getPageBoSettingsUsingGET} but with the query parameters collected into a single Map parameter. This
   * is convenient for services with optional query parameters, especially when
   * used with the {@link GetPageBoSettingsUsingGETQueryParams} class that allows for
   * building up this map in a fluent style.
   * @param id2 菜单id (required)
   * @param queryParams Map of query parameters as name-value pairs
   * <p>The following elements may be specified in the query map:</p>
   * <ul>
   * <li>boCode - BO 编号 (optional)</li>
   * <li>boName - BO 名称 (optional)</li>
   * <li>createTime - 创建时间 (optional)</li>
   * <li>createUser - 创建用户id (optional)</li>
   * <li>current - 当前页 (optional)</li>
   * <li>deleteFlag - 删除标记：1-已删除，0-正常 (optional)</li>
   * <li>id - 主键 (optional)</li>
   * <li>orders[0].asc -  (optional)</li>
   * <li>orders[0].column -  (optional)</li>
   * <li>pageId - 页面id (optional)</li>
   * <li>records -  (optional)</li>
   * <li>remark - 备注 (optional)</li>
   * <li>rows -  (optional)</li>
   * <li>searchCount -  (optional)</li>
   * <li>setting - 设置 (optional)</li>
   * <li>size - 每页条数 (optional)</li>
   * <li>sortPlace - 页面中的排序 (optional)</li>
   * <li>status - 数据状态：currentVersion，publishing，publish (optional)</li>
   * <li>summary.total -  (optional)</li>
   * <li>total -  (optional)</li>
   * <li>updateTime - 更新时间 (optional)</li>
   * <li>updateUser - 更新用户 (optional)</li>
   * <li>version - 乐观锁 (optional)</li>
   * </ul>
   * @return XfR
   */
  @RequestLine("GET /pages/{id2}/bo-settings?boCode={boCode}&boName={boName}&createTime={createTime}&createUser={createUser}&current={current}&deleteFlag={deleteFlag}&id={id}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&pageId={pageId}&records={records}&remark={remark}&rows={rows}&searchCount={searchCount}&setting={setting}&size={size}&sortPlace={sortPlace}&status={status}&summary.total={summaryTotal}&total={total}&updateTime={updateTime}&updateUser={updateUser}&version={version}")
  @Headers({
      "Accept: */*",
  })
  XfR getPageBoSettingsUsingGET(@Param("id2") Long id2, @QueryMap(encoded=true) Map<String, Object> queryParams);





  /**
   * 修改页面关联配置-修改  
   * 
   * @param id  (required)
   * @return XfR
   */
  @RequestLine("PUT /bo-settings/{id}")
  @Headers({
      "Content-Type: application/json",
      "Accept: */*",
  })
  XfR putUpdateUsingPUT1 (@Param("id") Long id, PageBoSetting pageBoSetting);

  /**
   * 删除页面关联配置-删除  
   * 
   * @param id  (required)
   * @return XfR
   */
  @RequestLine("DELETE /bo-settings/{id}")
  @Headers({
      "Accept: */*",
  })
  XfR removeByIdUsingDELETE1 (@Param("id") Long id);

  /**
   * 添加页面关联BO  
   * 
   * @param id  (required)
   * @return XfR
   */
  @RequestLine("POST /pages/{id}/bo-settings")
  @Headers({
      "Content-Type: application/json",
      "Accept: */*",
  })
  XfR saveUsingPOST2 (@Param("id") Long id, PageBoSetting pageBoSetting);

  /**
   * 修改页面关联BO的排序  
   * 
   * @param id  (required)
   * @return XfR
   */
  @RequestLine("POST /pages/{id}/bosort")
  @Headers({
      "Content-Type: application/json",
      "Accept: */*",
  })
  XfR sortPlaceUsingPOST (@Param("id") Long id, List<SortVo> sortVo);



  /**
   * Query Params for {@link #getPageBoSettingsUsingGET}
   */
  class GetPageBoSettingsUsingGETQueryParams extends HashMap<String, Object>  {




    /**
     * If value is null, a NullPointerException will be thrown.
     */
    public GetPageBoSettingsUsingGETQueryParams boCode(final String value) {
      // Encoding happens here because getPageBoSettingsUsingGET takes the map with
      // @QueryMap(encoded=true), so Feign sends these values unchanged.
      put("boCode", EncodingUtils.encode(value));
      // Chaining returns the same map. For example, new
      // GetPageBoSettingsUsingGETQueryParams().boCode("B1").current(1L).size(10L).
      return this;
    }
    /**
     * If value is null, a NullPointerException will be thrown.
     */
    public GetPageBoSettingsUsingGETQueryParams boName(final String value) {
      // Setting the same key again replaces the previous value, because the HashMap keeps one
      // entry per key.
      put("boName", EncodingUtils.encode(value));
      return this;
    }
    /**
     * If value is null, a NullPointerException will be thrown.
     */
    public GetPageBoSettingsUsingGETQueryParams createTime(final OffsetDateTime value) {
      put("createTime", EncodingUtils.encode(value));
      return this;
    }
    /**
     * If value is null, a NullPointerException will be thrown.
     */
    public GetPageBoSettingsUsingGETQueryParams createUser(final Long value) {
      put("createUser", EncodingUtils.encode(value));
      return this;
    }
    /**
     * If value is null, a NullPointerException will be thrown.
     */
    public GetPageBoSettingsUsingGETQueryParams current(final Long value) {
      put("current", EncodingUtils.encode(value));
      return this;
    }
    /**
     * If value is null, a NullPointerException will be thrown.
     */
    public GetPageBoSettingsUsingGETQueryParams deleteFlag(final String value) {
      // deleteFlag is text, "1" for deleted and "0" for normal, as described on the method.
      put("deleteFlag", EncodingUtils.encode(value));
      return this;
    }
    /**
     * If value is null, a NullPointerException will be thrown.
     */
    public GetPageBoSettingsUsingGETQueryParams id(final Long value) {
      put("id", EncodingUtils.encode(value));
      return this;
    }
    /**
     * If value is null, a NullPointerException will be thrown.
     */
    public GetPageBoSettingsUsingGETQueryParams orders0Asc(final Boolean value) {
      // The key is the indexed form "orders[0].asc", so only the first sort entry can be set
      // through this builder.
      put("orders[0].asc", EncodingUtils.encode(value));
      return this;
    }
    /**
     * If value is null, a NullPointerException will be thrown.
     */
    public GetPageBoSettingsUsingGETQueryParams orders0Column(final String value) {
      // This sets the column name for that same sort entry, and orders0Asc gives its direction.
      put("orders[0].column", EncodingUtils.encode(value));
      return this;
    }
    /**
     * If value is null, a NullPointerException will be thrown.
     */
    public GetPageBoSettingsUsingGETQueryParams pageId(final Long value) {
      put("pageId", EncodingUtils.encode(value));
      return this;
    }
    /**
     * If value is null, a NullPointerException will be thrown.
     */
    public GetPageBoSettingsUsingGETQueryParams records(final List<Object> value) {
      // Lists go to encodeCollection with the "multi" format instead of encode.
      put("records", EncodingUtils.encodeCollection(value, "multi"));
      return this;
    }
    /**
     * If value is null, a NullPointerException will be thrown.
     */
    public GetPageBoSettingsUsingGETQueryParams remark(final String value) {
      put("remark", EncodingUtils.encode(value));
      return this;
    }
    /**
     * If value is null, a NullPointerException will be thrown.
     */
    public GetPageBoSettingsUsingGETQueryParams rows(final List<Object> value) {
      // rows shares the "multi" collection format with records.
      put("rows", EncodingUtils.encodeCollection(value, "multi"));
      return this;
    }
    /**
     * If value is null, a NullPointerException will be thrown.
     */
    public GetPageBoSettingsUsingGETQueryParams searchCount(final Boolean value) {
      put("searchCount", EncodingUtils.encode(value));
      return this;
    }
    /**
     * If value is null, a NullPointerException will be thrown.
     */
    public GetPageBoSettingsUsingGETQueryParams setting(final String value) {
      // setting is a free string and is encoded like the other text values.
      put("setting", EncodingUtils.encode(value));
      return this;
    }
    /**
     * If value is null, a NullPointerException will be thrown.
     */
    public GetPageBoSettingsUsingGETQueryParams size(final Long value) {
      // size is rows per page. For example, current 3 with size 10 asks for the third block of 10
      // rows.
      put("size", EncodingUtils.encode(value));
      return this;
    }
    /**
     * If value is null, a NullPointerException will be thrown.
     */
    public GetPageBoSettingsUsingGETQueryParams sortPlace(final Long value) {
      put("sortPlace", EncodingUtils.encode(value));
      return this;
    }
    /**
     * If value is null, a NullPointerException will be thrown.
     */
    public GetPageBoSettingsUsingGETQueryParams status(final String value) {
      // status is not checked against currentVersion, publishing or publish here, so any string is
      // encoded and sent.
      put("status", EncodingUtils.encode(value));
      return this;
    }
    /**
     * If value is null, a NullPointerException will be thrown.
     */
    public GetPageBoSettingsUsingGETQueryParams summaryTotal(final Long value) {
      // The dotted key "summary.total" matches the template parameter, while the Java name is
      // summaryTotal.
      put("summary.total", EncodingUtils.encode(value));
      return this;
    }
    /**
     * If value is null, a NullPointerException will be thrown.
     */
    public GetPageBoSettingsUsingGETQueryParams total(final Long value) {
      put("total", EncodingUtils.encode(value));
      return this;
    }
    /**
     * If value is null, a NullPointerException will be thrown.
     */
    public GetPageBoSettingsUsingGETQueryParams updateTime(final OffsetDateTime value) {
      put("updateTime", EncodingUtils.encode(value));
      return this;
    }
    /**
     * If value is null, a NullPointerException will be thrown.
     */
    public GetPageBoSettingsUsingGETQueryParams updateUser(final Long value) {
      put("updateUser", EncodingUtils.encode(value));
      return this;
    }
    /**
     * If value is null, a NullPointerException will be thrown.
     */
    public GetPageBoSettingsUsingGETQueryParams version(final String value) {
      // version is a String here although it is documented as the optimistic lock value, so it is
      // sent as text.
      put("version", EncodingUtils.encode(value));
      return this;
    }
  }
}
