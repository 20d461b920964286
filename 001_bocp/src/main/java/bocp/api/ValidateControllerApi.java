package bocp.api;

import bocp.handler.ApiClient;
import bocp.handler.EncodingUtils;
import bocp.model.BoFieldValidate;
import bocp.model.XfR;

import feign.Headers;
import feign.Param;
import feign.QueryMap;
import feign.RequestLine;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Feign client for the /validators endpoints. Every call returns the XfR wrapper. The paged query
 * comes in two forms: one typed parameter per query key, or a map built with
 * GetBoFieldValidatesUsingGET1QueryParams. Both forms share the same request template.
 */
public interface ValidateControllerApi extends ApiClient.Api {

  /**
   * 分页列表查询
   * 分页列表查询
   * @param current current (optional)
   * @param errorTips errorTips (optional)
   * @param fieldId fieldId (optional)
   * @param id id (optional)
   * @param orders0Asc orders[0].asc (optional)
   * @param orders0Column orders[0].column (optional)
   * @param records records (optional)
   * @param rows rows (optional)
   * @param searchCount searchCount (optional)
   * @param size size (optional)
   * @param summaryTotal summary.total (optional)
   * @param total total (optional)
   * @param validateRule validateRule (optional)
   * @return XfR
   */
  @RequestLine("GET /validators?current={current}&errorTips={errorTips}&fieldId={fieldId}&id={id}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&records={records}&rows={rows}&searchCount={searchCount}&size={size}&summary.total={summaryTotal}&total={total}&validateRule={validateRule}")
  @Headers({
    "Accept: */*",
  })
  XfR getBoFieldValidatesUsingGET1(@Param("current") Long current, @Param("errorTips") String errorTips, @Param("fieldId") Long fieldId, @Param("id") Long id, @Param("orders0Asc") Boolean orders0Asc, @Param("orders0Column") String orders0Column, @Param("records") List<Object> records, @Param("rows") List<Object> rows, @Param("searchCount") Boolean searchCount, @Param("size") Long size, @Param("summaryTotal") Long summaryTotal, @Param("total") Long total, @Param("validateRule") String validateRule);


  /**
   * 分页列表查询
   * Note, this is equivalent to the other <code>getBoFieldValidatesUsingGET1</code>, but receives the parameters as a map,
   * which is preferred when the number of parameters is high.
   */
  @RequestLine("GET /validators?current={current}&errorTips={errorTips}&fieldId={fieldId}&id={id}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&records={records}&rows={rows}&searchCount={searchCount}&size={size}&summary.total={summaryTotal}&total={total}&validateRule={validateRule}")
  @Headers({
    "Accept: */*",
  })
  XfR getBoFieldValidatesUsingGET1(@QueryMap(encoded=true) Map<String, Object> queryParams);

  /**
   * Query parameters for getBoFieldValidatesUsingGET1.
   */
  class GetBoFieldValidatesUsingGET1QueryParams extends HashMap<String, Object> {

    public GetBoFieldValidatesUsingGET1QueryParams current(final Long value) {
      put("current", EncodingUtils.encode(value));
      return this;
    }
    public GetBoFieldValidatesUsingGET1QueryParams errorTips(final String value) {
      put("errorTips", EncodingUtils.encode(value));
      return this;
    }
    public GetBoFieldValidatesUsingGET1QueryParams fieldId(final Long value) {
      put("fieldId", EncodingUtils.encode(value));
      return this;
    }
    public GetBoFieldValidatesUsingGET1QueryParams id(final Long value) {
      put("id", EncodingUtils.encode(value));
      return this;
    }
    /**
     * The map key is "orders[0].asc", not the Java name orders0Asc, and it must match the name in
     * the request template exactly. Only the first sort order can be set through this builder.
     */
    public GetBoFieldValidatesUsingGET1QueryParams orders0Asc(final Boolean value) {
      put("orders[0].asc", EncodingUtils.encode(value));
      return this;
    }
    public GetBoFieldValidatesUsingGET1QueryParams orders0Column(final String value) {
      put("orders[0].column", EncodingUtils.encode(value));
      return this;
    }
    /**
     * Lists go through encodeCollection with the "multi" format rather than encode, so the list is
     * handled as a multi-valued parameter instead of one encoded string.
     */
    public GetBoFieldValidatesUsingGET1QueryParams records(final List<Object> value) {
      put("records", EncodingUtils.encodeCollection(value, "multi"));
      return this;
    }
    public GetBoFieldValidatesUsingGET1QueryParams rows(final List<Object> value) {
      put("rows", EncodingUtils.encodeCollection(value, "multi"));
      return this;
    }
    public GetBoFieldValidatesUsingGET1QueryParams searchCount(final Boolean value) {
      put("searchCount", EncodingUtils.encode(value));
      return this;
    }
    public GetBoFieldValidatesUsingGET1QueryParams size(final Long value) {
      put("size", EncodingUtils.encode(value));
      return this;
    }
    /**
     * Stored under the dotted key "summary.total" to match the template, not under the Java name.
     */
    public GetBoFieldValidatesUsingGET1QueryParams summaryTotal(final Long value) {
      put("summary.total", EncodingUtils.encode(value));
      return this;
    }
    public GetBoFieldValidatesUsingGET1QueryParams total(final Long value) {
      put("total", EncodingUtils.encode(value));
      return this;
    }
    public GetBoFieldValidatesUsingGET1QueryParams validateRule(final String value) {
      put("validateRule", EncodingUtils.encode(value));
      return this;
    }
  }

  /**
   * 根据 ID 查询
   * 根据 ID 查询
   * @param id 主键ID (required)
   * @return XfR
   */
  @RequestLine("GET /validators/{id}")
  @Headers({
    "Accept: */*",
  })
  XfR getByIdUsingGET34(@Param("id") Long id);


  /**
   * 编辑
   * 根据ID修改
   * @param id id (required)
   * @param boFieldValidate 实体对象 (required)
   * @return XfR
   */
  @RequestLine("PATCH /validators/{id}")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR patchUpdateUsingPATCH34(BoFieldValidate boFieldValidate, @Param("id") Long id);


  /**
   * 编辑
   * 根据ID修改
   * @param id id (required)
   * @param boFieldValidate 实体对象 (required)
   * @return XfR
   */
  @RequestLine("PUT /validators/{id}")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR putUpdateUsingPUT34(BoFieldValidate boFieldValidate, @Param("id") Long id);


  /**
   * 根据 ID 删除
   * 根据 ID 删除
   * @param id 主键ID (required)
   * @return XfR
   */
  @RequestLine("DELETE /validators/{id}")
  @Headers({
    "Accept: */*",
  })
  XfR removeByIdUsingDELETE34(@Param("id") Long id);


  /**
   * 保存
   * 保存
   * @param boFieldValidate 实体对象 (required)
   * @return XfR
   */
  @RequestLine("POST /validators")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR saveUsingPOST34(BoFieldValidate boFieldValidate);


}
