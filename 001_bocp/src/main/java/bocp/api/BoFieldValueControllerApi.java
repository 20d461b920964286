/*
 * Declares a Feign client for the /bofieldvalues resource. It offers a paged GET search, fetch by
 * id, PATCH and PUT update, a POST condition query, DELETE, and POST create, and every call
 * returns XfR. The paged search comes in two forms. One takes sixteen @Param arguments that are
 * bound into the query template. The other takes a map, which GetBoFieldValuesUsingGETQueryParams
 * fills through chained setters that store already-encoded values under their wire names. Because
 * that map is passed with encoded=true, Feign sends the values as given, so encoding happens once,
 * inside the setters.
 */
package bocp.api;

import bocp.handler.ApiClient;
import bocp.handler.EncodingUtils;
import bocp.model.BoFieldValue;
import bocp.model.ConditionQueryRequest;
import bocp.model.XfR;

import feign.Headers;
import feign.Param;
import feign.QueryMap;
import feign.RequestLine;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface BoFieldValueControllerApi extends ApiClient.Api {


  /**
   * bo字段默认值分页查询
   * 
   * @param current  (optional)
   * @param defaultValue  (optional)
   * @param fieldId  (optional)
   * @param id  (optional)
   * @param orders0Asc  (optional)
   * @param orders0Column  (optional)
   * @param records  (optional)
   * @param rows  (optional)
   * @param searchCount  (optional)
   * @param size  (optional)
   * @param sourceId  (optional)
   * @param sourceUrl  (optional)
   * @param summaryTotal  (optional)
   * @param total  (optional)
   * @param valueTransRule  (optional)
   * @param valueType  (optional)
   * @return XfR
   */
  @RequestLine("GET /bofieldvalues?current={current}&defaultValue={defaultValue}&fieldId={fieldId}&id={id}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&records={records}&rows={rows}&searchCount={searchCount}&size={size}&sourceId={sourceId}&sourceUrl={sourceUrl}&summary.total={summaryTotal}&total={total}&valueTransRule={valueTransRule}&valueType={valueType}")
  @Headers({
    "Accept: */*",
  })
  XfR getBoFieldValuesUsingGET(@Param("current") Long current, @Param("defaultValue") String defaultValue,
                               @Param("fieldId") Long fieldId, @Param("id") Long id, @Param("orders0Asc") Boolean orders0Asc,
                               @Param("orders0Column") String orders0Column, @Param("records") List<Object> records,
                               @Param("rows") List<Object> rows, @Param("searchCount") Boolean searchCount,
                               @Param("size") Long size, @Param("sourceId") Long sourceId, @Param("sourceUrl") String sourceUrl,
                               @Param("summaryTotal") Long summaryTotal, @Param("total") Long total,
                               @Param("valueTransRule") String valueTransRule, @Param("valueType") String valueType);

  /**
   * bo字段默认值分页查询
   * @see GetBoFieldValuesUsingGETQueryParams Query parameters
   * @return XfR
   */
  @RequestLine("GET /bofieldvalues?current={current}&defaultValue={defaultValue}&fieldId={fieldId}&id={id}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&records={records}&rows={rows}&searchCount={searchCount}&size={size}&sourceId={sourceId}&sourceUrl={sourceUrl}&summary.total={summaryTotal}&total={total}&valueTransRule={valueTransRule}&valueType={valueType}")
  @Headers({
    "Accept: */*",
  })
  XfR getBoFieldValuesUsingGET(@QueryMap(encoded=true) Map<String, Object> queryParams);

  /**
   * Method for getBoFieldValuesUsingGET normally takes multiple arguments. But to use it in&lt;br&gt;UI, the map or bean has to be used.
   */
  class GetBoFieldValuesUsingGETQueryParams extends HashMap<String, Object> {
    /**
     * Each setter stores one encoded value and returns the same map, so calls chain. For example,
     * new GetBoFieldValuesUsingGETQueryParams().current(1L).size(20L) leaves two entries, under
     * the keys current and size. Setting the same key twice keeps only the last value, as
     * HashMap.put replaces it.
     */
    public GetBoFieldValuesUsingGETQueryParams current(final Long value) {
      put("current", EncodingUtils.encode(value));
      return this;
    }
    public GetBoFieldValuesUsingGETQueryParams defaultValue(final String value) {
      put("defaultValue", EncodingUtils.encode(value));
      return this;
    }
    public GetBoFieldValuesUsingGETQueryParams fieldId(final Long value) {
      put("fieldId", EncodingUtils.encode(value));
      return this;
    }
    public GetBoFieldValuesUsingGETQueryParams id(final Long value) {
      put("id", EncodingUtils.encode(value));
      return this;
    }
    /**
     * The value is stored under orders[0].asc, the name the query template uses, not under the
     * method name. orders0Column below fills orders[0].column, the other half of the entry at
     * index 0.
     */
    public GetBoFieldValuesUsingGETQueryParams orders0Asc(final Boolean value) {
      put("orders[0].asc", EncodingUtils.encode(value));
      return this;
    }
    public GetBoFieldValuesUsingGETQueryParams orders0Column(final String value) {
      put("orders[0].column", EncodingUtils.encode(value));
      return this;
    }
    /**
     * Lists go through encodeCollection with the format name multi instead of encode. In this
     * class, records and rows are the only keys built from a collection.
     */
    public GetBoFieldValuesUsingGETQueryParams records(final List<Object> value) {
      put("records", EncodingUtils.encodeCollection(value, "multi"));
      return this;
    }
    public GetBoFieldValuesUsingGETQueryParams rows(final List<Object> value) {
      put("rows", EncodingUtils.encodeCollection(value, "multi"));
      return this;
    }
    public GetBoFieldValuesUsingGETQueryParams searchCount(final Boolean value) {
      put("searchCount", EncodingUtils.encode(value));
      return this;
    }
    /**
     * Keys never set have no entry in the map at all, so a caller sends only the filters it
     * chained.
     */
    public GetBoFieldValuesUsingGETQueryParams size(final Long value) {
      put("size", EncodingUtils.encode(value));
      return this;
    }
    public GetBoFieldValuesUsingGETQueryParams sourceId(final Long value) {
      put("sourceId", EncodingUtils.encode(value));
      return this;
    }
    public GetBoFieldValuesUsingGETQueryParams sourceUrl(final String value) {
      put("sourceUrl", EncodingUtils.encode(value));
      return this;
    }
    /**
     * The key is the dotted summary.total, matching the template. The total setter below writes a
     * separate plain total key.
     */
    public GetBoFieldValuesUsingGETQueryParams summaryTotal(final Long value) {
      put("summary.total", EncodingUtils.encode(value));
      return this;
    }
    public GetBoFieldValuesUsingGETQueryParams total(final Long value) {
      put("total", EncodingUtils.encode(value));
      return this;
    }
    public GetBoFieldValuesUsingGETQueryParams valueTransRule(final String value) {
      put("valueTransRule", EncodingUtils.encode(value));
      return this;
    }
    /**
     * This is the last setter. Like the others, it returns this, so a chain can end here and the
     * map can be passed straight to getBoFieldValuesUsingGET.
     */
    public GetBoFieldValuesUsingGETQueryParams valueType(final String value) {
      put("valueType", EncodingUtils.encode(value));
      return this;
    }
  }

  /**
   * 获取bo字段默认值
   * 
   * @param id id (required)
   * @return XfR
   */
  @RequestLine("GET /bofieldvalues/{id}")
  @Headers({
    "Accept: */*",
  })
  XfR getByIdUsingGET10(@Param("id") Long id);

  /**
   * 修改bo字段默认值
   * 
   * @param boFieldValue boFieldValue (required)
   * @param id id (required)
   * @return XfR
   */
  @RequestLine("PATCH /bofieldvalues/{id}")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR patchUpdateUsingPATCH10(BoFieldValue boFieldValue, @Param("id") Long id);

  /**
   * 修改bo字段默认值
   * 
   * @param boFieldValue boFieldValue (required)
   * @param id id (required)
   * @return XfR
   */
  @RequestLine("PUT /bofieldvalues/{id}")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR putUpdateUsingPUT10(BoFieldValue boFieldValue, @Param("id") Long id);

  /**
   * bo字段默认值查询
   * 
   * @param conditionQueryRequest conditionQueryRequest (required)
   * @return XfR
   */
  @RequestLine("POST /bofieldvalues/query")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR querysUsingPOST8(ConditionQueryRequest conditionQueryRequest);

  /**
   * 删除bo字段默认值
   * 
   * @param id id (required)
   * @return XfR
   */
  @RequestLine("DELETE /bofieldvalues/{id}")
  @Headers({
    "Accept: */*",
  })
  XfR removeByIdUsingDELETE10(@Param("id") Long id);

  /**
   * 添加bo字段默认值
   * 
   * @param boFieldValue boFieldValue (required)
   * @return XfR
   */
  @RequestLine("POST /bofieldvalues")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR saveUsingPOST10(BoFieldValue boFieldValue);
}
