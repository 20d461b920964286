package bocp.api;

import bocp.handler.ApiClient;
import bocp.handler.EncodingUtils;
import bocp.model.BoFieldValue;
import bocp.model.XfR;

import feign.Headers;
import feign.Param;
import feign.QueryMap;
import feign.RequestLine;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Feign client for the /values endpoints, built the same way as the validator client. It adds the
 * sourceId, sourceUrl, valueTransRule, valueType and defaultValue filters to the paged query. The
 * body-taking update and save methods send BoFieldValue as JSON, and every call returns the XfR
 * wrapper.
 */
public interface ValueControllerApi extends ApiClient.Api {

  /**
   * 分页列表查询
   * 分页列表查询
   * @param current current (optional)
   * @param defaultValue defaultValue (optional)
   * @param fieldId fieldId (optional)
   * @param id id (optional)
   * @param orders0Asc orders[0].asc (optional)
   * @param orders0Column orders[0].column (optional)
   * @param records records (optional)
   * @param rows rows (optional)
   * @param searchCount searchCount (optional)
   * @param size size (optional)
   * @param sourceId sourceId (optional)
   * @param sourceUrl sourceUrl (optional)
   * @param summaryTotal summary.total (optional)
   * @param total total (optional)
   * @param valueTransRule valueTransRule (optional)
   * @param valueType valueType (optional)
   * @return XfR
   */
  @RequestLine("GET /values?current={current}&defaultValue={defaultValue}&fieldId={fieldId}&id={id}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&records={records}&rows={rows}&searchCount={searchCount}&size={size}&sourceId={sourceId}&sourceUrl={sourceUrl}&summary.total={summaryTotal}&total={total}&valueTransRule={valueTransRule}&valueType={valueType}")
  @Headers({
    "Accept: */*",
  })
  XfR getBoFieldValuesUsingGET1(@Param("current") Long current, @Param("defaultValue") String defaultValue, @Param("fieldId") Long fieldId, @Param("id") Long id, @Param("orders0Asc") Boolean orders0Asc, @Param("orders0Column") String orders0Column, @Param("records") List<Object> records, @Param("rows") List<Object> rows, @Param("searchCount") Boolean searchCount, @Param("size") Long size, @Param("sourceId") Long sourceId, @Param("sourceUrl") String sourceUrl, @Param("summaryTotal") Long summaryTotal, @Param("total") Long total, @Param("valueTransRule") String valueTransRule, @Param("valueType") String valueType);


  /**
   * 分页列表查询
   * Note, this is equivalent to the other <code>getBoFieldValuesUsingGET1</code>, but receives the parameters as a map,
   * which is preferred when the number of parameters is high.
   */
  @RequestLine("GET /values?current={current}&defaultValue={defaultValue}&fieldId={fieldId}&id={id}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&records={records}&rows={rows}&searchCount={searchCount}&size={size}&sourceId={sourceId}&sourceUrl={sourceUrl}&summary.total={summaryTotal}&total={total}&valueTransRule={valueTransRule}&valueType={valueType}")
  @Headers({
    "Accept: */*",
  })
  XfR getBoFieldValuesUsingGET1(@QueryMap(encoded=true) Map<String, Object> queryParams);

  /**
   * Query parameters for getBoFieldValuesUsingGET1.
   */
  class GetBoFieldValuesUsingGET1QueryParams extends HashMap<String, Object> {

    public GetBoFieldValuesUsingGET1QueryParams current(final Long value) {
      put("current", EncodingUtils.encode(value));
      return this;
    }
    public GetBoFieldValuesUsingGET1QueryParams defaultValue(final String value) {
      put("defaultValue", EncodingUtils.encode(value));
      return this;
    }
    public GetBoFieldValuesUsingGET1QueryParams fieldId(final Long value) {
      put("fieldId", EncodingUtils.encode(value));
      return this;
    }
    public GetBoFieldValuesUsingGET1QueryParams id(final Long value) {
      put("id", EncodingUtils.encode(value));
      return this;
    }
    /**
     * The key must be the literal "orders[0].asc" used in the template. Only one sort order, index
     * 0, can be expressed here.
     */
    public GetBoFieldValuesUsingGET1QueryParams orders0Asc(final Boolean value) {
      put("orders[0].asc", EncodingUtils.encode(value));
      return this;
    }
    public GetBoFieldValuesUsingGET1QueryParams orders0Column(final String value) {
      put("orders[0].column", EncodingUtils.encode(value));
      return this;
    }
    /**
     * Lists use encodeCollection with the "multi" format instead of encode, so each list is
     * treated as a multi-valued parameter.
     */
    public GetBoFieldValuesUsingGET1QueryParams records(final List<Object> value) {
      put("records", EncodingUtils.encodeCollection(value, "multi"));
      return this;
    }
    public GetBoFieldValuesUsingGET1QueryParams rows(final List<Object> value) {
      put("rows", EncodingUtils.encodeCollection(value, "multi"));
      return this;
    }
    public GetBoFieldValuesUsingGET1QueryParams searchCount(final Boolean value) {
      put("searchCount", EncodingUtils.encode(value));
      return this;
    }
    public GetBoFieldValuesUsingGET1QueryParams size(final Long value) {
      put("size", EncodingUtils.encode(value));
      return this;
    }
    public GetBoFieldValuesUsingGET1QueryParams sourceId(final Long value) {
      put("sourceId", EncodingUtils.encode(value));
      return this;
    }
    /**
     * The map is sent as already encoded, so a URL value holding '&', '?' or '=' relies on this
     * encode call to stay a single query parameter.
     */
    public GetBoFieldValuesUsingGET1QueryParams sourceUrl(final String value) {
      put("sourceUrl", EncodingUtils.encode(value));
      return this;
    }
    /**
     * The dotted key "summary.total" differs from the Java name and has to match the template.
     */
    public GetBoFieldValuesUsingGET1QueryParams summaryTotal(final Long value) {
      put("summary.total", EncodingUtils.encode(value));
      return this;
    }
    public GetBoFieldValuesUsingGET1QueryParams total(final Long value) {
      put("total", EncodingUtils.encode(value));
      return this;
    }
    public GetBoFieldValuesUsingGET1QueryParams valueTransRule(final String value) {
      put("valueTransRule", EncodingUtils.encode(value));
      return this;
    }
    public GetBoFieldValuesUsingGET1QueryParams valueType(final String value) {
      put("valueType", EncodingUtils.encode(value));
      return this;
    }
  }

  /**
   * 根据 ID 查询
   * 根据 ID 查询
   * @param id 主键ID (required)
   * @return XfR
   */
  @RequestLine("GET /values/{id}")
  @Headers({
    "Accept: */*",
  })
  XfR getByIdUsingGET35(@Param("id") Long id);


  /**
   * 编辑
   * 根据ID修改
   * @param id id (required)
   * @param boFieldValue 实体对象 (required)
   * @return XfR
   */
  @RequestLine("PATCH /values/{id}")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR patchUpdateUsingPATCH35(BoFieldValue boFieldValue, @Param("id") Long id);


  /**
   * 编辑
   * 根据ID修改
   * @param id id (required)
   * @param boFieldValue 实体对象 (required)
   * @return XfR
   */
  @RequestLine("PUT /values/{id}")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR putUpdateUsingPUT35(BoFieldValue boFieldValue, @Param("id") Long id);


  /**
   * 根据 ID 删除
   * 根据 ID 删除
   * @param id 主键ID (required)
   * @return XfR
   */
  @RequestLine("DELETE /values/{id}")
  @Headers({
    "Accept: */*",
  })
  XfR removeByIdUsingDELETE35(@Param("id") Long id);


  /**
   * 保存
   * 保存
   * @param boFieldValue 实体对象 (required)
   * @return XfR
   */
  @RequestLine("POST /values")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR saveUsingPOST35(BoFieldValue boFieldValue);


}
