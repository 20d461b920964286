package bocp.api;

import bocp.handler.ApiClient;
import bocp.handler.EncodingUtils;
import bocp.model.BoFieldValidate;
import bocp.model.ConditionQueryRequest;
import bocp.model.XfR;

import feign.Headers;
import feign.Param;
import feign.QueryMap;
import feign.RequestLine;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface BoFieldValidateControllerApi extends ApiClient.Api {


  /**
   * bo校验分页查询
   * 
   * @param current  (optional)
   * @param errorTips  (optional)
   * @param fieldId  (optional)
   * @param id  (optional)
   * @param orders0Asc  (optional)
   * @param orders0Column  (optional)
   * @param records  (optional)
   * @param rows  (optional)
   * @param searchCount  (optional)
   * @param size  (optional)
   * @param summaryTotal  (optional)
   * @param total  (optional)
   * @param validateRule  (optional)
   * @return XfR
   */
  @RequestLine("GET /bofieldvalidates?current={current}&errorTips={errorTips}&fieldId={fieldId}&id={id}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&records={records}&rows={rows}&searchCount={searchCount}&size={size}&summary.total={summaryTotal}&total={total}&validateRule={validateRule}")
  @Headers({
    "Accept: */*",
  })
  XfR getBoFieldValidatesUsingGET(@Param("current") Long current, @Param("errorTips") String errorTips,
                                  @Param("fieldId") Long fieldId, @Param("id") Long id, @Param("orders0Asc") Boolean orders0Asc,
                                  @Param("orders0Column") String orders0Column, @Param("records") List<Object> records,
                                  @Param("rows") List<Object> rows, @Param("searchCount") Boolean searchCount,
                                  @Param("size") Long size, @Param("summaryTotal") Long summaryTotal,
                                  @Param("total") Long total, @Param("validateRule") String validateRule);

  /**
   * bo校验分页查询
   * @see GetBoFieldValidatesUsingGETQueryParams Query parameters
   * @return XfR
   */
  @RequestLine("GET /bofieldvalidates?current={current}&errorTips={errorTips}&fieldId={fieldId}&id={id}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&records={records}&rows={rows}&searchCount={searchCount}&size={size}&summary.total={summaryTotal}&total={total}&validateRule={validateRule}")
  @Headers({
    "Accept: */*",
  })
  XfR getBoFieldValidatesUsingGET(@QueryMap(encoded=true) Map<String, Object> queryParams);

  /**
   * Method for getBoFieldValidatesUsingGET normally takes multiple arguments. But to use it in&lt;br&gt;UI, the map or bean has to be used.
   */
  class GetBoFieldValidatesUsingGETQueryParams extends HashMap<String, Object> {
    public GetBoFieldValidatesUsingGETQueryParams current(final Long value) {
      // No range or null check happens here; whatever Long arrives is handed straight to
      // EncodingUtils.encode.
      put("current", EncodingUtils.encode(value));
      return this;
    }
    public GetBoFieldValidatesUsingGETQueryParams errorTips(final String value) {
      put("errorTips", EncodingUtils.encode(value));
      return this;
    }
    public GetBoFieldValidatesUsingGETQueryParams fieldId(final Long value) {
      put("fieldId", EncodingUtils.encode(value));
      return this;
    }
    public GetBoFieldValidatesUsingGETQueryParams id(final Long value) {
      put("id", EncodingUtils.encode(value));
      return this;
    }
    public GetBoFieldValidatesUsingGETQueryParams orders0Asc(final Boolean value) {
      // Only index 0 of orders is reachable, both here and in the template, so a request carries
      // at most one sort column and direction.
      put("orders[0].asc", EncodingUtils.encode(value));
      return this;
    }
    public GetBoFieldValidatesUsingGETQueryParams orders0Column(final String value) {
      // Pairs with orders0Asc under the bracketed wire name "orders[0].column".
      put("orders[0].column", EncodingUtils.encode(value));
      return this;
    }
    public GetBoFieldValidatesUsingGETQueryParams records(final List<Object> value) {
      // Lists use encodeCollection with the "multi" format rather than encode; "multi" is the
      // OpenAPI collection format that repeats the key once per element.
      put("records", EncodingUtils.encodeCollection(value, "multi"));
      return this;
    }
    public GetBoFieldValidatesUsingGETQueryParams rows(final List<Object> value) {
      // Uses the same "multi" list encoding as records.
      put("rows", EncodingUtils.encodeCollection(value, "multi"));
      return this;
    }
    public GetBoFieldValidatesUsingGETQueryParams searchCount(final Boolean value) {
      put("searchCount", EncodingUtils.encode(value));
      return this;
    }
    public GetBoFieldValidatesUsingGETQueryParams size(final Long value) {
      put("size", EncodingUtils.encode(value));
      return this;
    }
    public GetBoFieldValidatesUsingGETQueryParams summaryTotal(final Long value) {
      // The wire name is dotted, "summary.total", and is a separate key from the plain "total"
      // written by total().
      put("summary.total", EncodingUtils.encode(value));
      return this;
    }
    public GetBoFieldValidatesUsingGETQueryParams total(final Long value) {
      put("total", EncodingUtils.encode(value));
      return this;
    }
    public GetBoFieldValidatesUsingGETQueryParams validateRule(final String value) {
      put("validateRule", EncodingUtils.encode(value));
      return this;
    }
  }

  /**
   * 获取对象校验
   * 
   * @param id id (required)
   * @return XfR
   */
  @RequestLine("GET /bofieldvalidates/{id}")
  @Headers({
    "Accept: */*",
  })
  XfR getByIdUsingGET9(@Param("id") Long id);

  /**
   * 修改对象校验
   * 
   * @param boFieldValidate boFieldValidate (required)
   * @param id id (required)
   * @return XfR
   */
  @RequestLine("PATCH /bofieldvalidates/{id}")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR patchUpdateUsingPATCH9(BoFieldValidate boFieldValidate, @Param("id") Long id);

  /**
   * 修改对象校验
   * 
   * @param boFieldValidate boFieldValidate (required)
   * @param id id (required)
   * @return XfR
   */
  @RequestLine("PUT /bofieldvalidates/{id}")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR putUpdateUsingPUT9(BoFieldValidate boFieldValidate, @Param("id") Long id);

  /**
   * bo校验对象关系查询
   * 
   * @param conditionQueryRequest conditionQueryRequest (required)
   * @return XfR
   */
  @RequestLine("POST /bofieldvalidates/query")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR querysUsingPOST7(ConditionQueryRequest conditionQueryRequest);

  /**
   * 删除对象校验
   * 
   * @param id id (required)
   * @return XfR
   */
  @RequestLine("DELETE /bofieldvalidates/{id}")
  @Headers({
    "Accept: */*",
  })
  XfR removeByIdUsingDELETE9(@Param("id") Long id);

  /**
   * 添加对象校验
   * 
   * @param boFieldValidate boFieldValidate (required)
   * @return XfR
   */
  @RequestLine("POST /bofieldvalidates")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR saveUsingPOST9(BoFieldValidate boFieldValidate);
}
