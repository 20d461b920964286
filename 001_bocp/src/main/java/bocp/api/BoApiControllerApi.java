package bocp.api;

import bocp.handler.ApiClient;
import bocp.handler.EncodingUtils;
import bocp.model.BoApi;
import bocp.model.ConditionQueryRequest;
import bocp.model.XfR;

import feign.Headers;
import feign.Param;
import feign.QueryMap;
import feign.RequestLine;

import java.time.OffsetDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface BoApiControllerApi extends ApiClient.Api {


  /**
   * Get BoApi
   * 
   * @param apiType
   * @param boId
   * @param code
   * @param createTime
   * @param createUser
   * @param current
   * @param deleteFlag
   * @param endpointId
   * @param id
   * @param method
   * @param name
   * @param orders0Asc
   * @param orders0Column
   * @param records
   * @param rows
   * @param searchCount
   * @param size
   * @param summaryTotal
   * @param total
   * @param updateTime
   * @param updateUser
   * @param url
   * @return XfR
   */
  @RequestLine(value = "GET /boapis?apiType={apiType}&boId={boId}&code={code}&createTime={createTime}&createUser={createUser}&current={current}&deleteFlag={deleteFlag}&endpointId={endpointId}&id={id}&method={method}&name={name}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&records={records}&rows={rows}&searchCount={searchCount}&size={size}&summary.total={summaryTotal}&total={total}&updateTime={updateTime}&updateUser={updateUser}&url={url}")
  @Headers({
    "Accept: */*",
  })
  XfR getBoApisUsingGET1(@Param("apiType") String apiType, @Param("boId") Long boId, @Param("code") String code, @Param("createTime") OffsetDateTime createTime, @Param("createUser") Long createUser, @Param("current") Long current, @Param("deleteFlag") String deleteFlag, @Param("endpointId") Long endpointId, @Param("id") Long id, @Param("method") String method, @Param("name") String name, @Param("orders0Asc") Boolean orders0Asc, @Param("orders0Column") String orders0Column, @Param("records") List<Object> records, @Param("rows") List<Object> rows, @Param("searchCount") Boolean searchCount, @Param("size") Long size, @Param("summaryTotal") Long summaryTotal, @Param("total") Long total, @Param("updateTime") OffsetDateTime updateTime, @Param("updateUser") Long updateUser, @Param("url") String url);
  /**
   * 
   * Note, this is equivalent to the other <code>getBoApisUsingGET1</code> that receives the parameters as a map
   * 
   * @param queryParams Map of query parameters as name-value pairs
   * 
   * The following elements may be specified in the query map:
   * 
   * <ul>
   * <li>apiType</li>
   * <li>boId</li>
   * <li>code</li>
   * <li>createTime</li>
   * <li>createUser</li>
   * <li>current</li>
   * <li>deleteFlag</li>
   * <li>endpointId</li>
   * <li>id</li>
   * <li>method</li>
   * <li>name</li>
   * <li>orders0Asc</li>
   * <li>orders0Column</li>
   * <li>records</li>
   * <li>rows</li>
   * <li>searchCount</li>
   * <li>size</li>
   * <li>summaryTotal</li>
   * <li>total</li>
   * <li>updateTime</li>
   * <li>updateUser</li>
   * <li>url</li>
   * </ul>
   * @return XfR
   */
  @RequestLine(value = "GET /boapis?apiType={apiType}&boId={boId}&code={code}&createTime={createTime}&createUser={createUser}&current={current}&deleteFlag={deleteFlag}&endpointId={endpointId}&id={id}&method={method}&name={name}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&records={records}&rows={rows}&searchCount={searchCount}&size={size}&summary.total={summaryTotal}&total={total}&updateTime={updateTime}&updateUser={updateUser}&url={url}")
  @Headers({
    "Accept: */*",
  })
  XfR getBoApisUsingGET1(@QueryMap(encoded=true) Map<String, Object> queryParams);

  /**
   * Get BoApi
   * 
   * @param id Id (required)
   * @return XfR
   */
  @RequestLine(value = "GET /boapis/{id}")
  @Headers({
    "Accept: */*",
  })
  XfR getByIdUsingGET5(@Param("id") Long id);
  

  /**
   * Update BoApi
   * 
   * @param boApi boApi (required)
   * @param id boApi (required)
   * @return XfR
   */
  @RequestLine(value = "PATCH /boapis/{id}")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR patchUpdateUsingPATCH5(BoApi boApi, @Param("id") Long id);
  

  /**
   * Update BoApi
   * 
   * @param boApi boApi (required)
   * @param id Id (required)
   * @return XfR
   */
  @RequestLine(value = "PUT /boapis/{id}")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR putUpdateUsingPUT5(BoApi boApi, @Param("id") Long id);
  

  /**
   * 
   * 
   * @param conditionQueryRequest conditionQueryRequest (required)
   * @return XfR
   */
  @RequestLine(value = "POST /boapis/query")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR querysUsingPOST3(ConditionQueryRequest conditionQueryRequest);
  

  /**
   * Delete BoApi
   * 
   * @param id boApi (required)
   * @return XfR
   */
  @RequestLine(value = "DELETE /boapis/{id}")
  @Headers({
    "Accept: */*",
  })
  XfR removeByIdUsingDELETE5(@Param("id") Long id);
  

  /**
   * 
   * 
   * @param boApi boApi (required)
   * @return XfR
   */
  @RequestLine(value = "POST /boapis")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR saveUsingPOST5(BoApi boApi);
  

  @SuppressWarnings("serial")
  static class GetBoApisUsingGET1QueryParams extends HashMap<String, Object> {
    public GetBoApisUsingGET1QueryParams apiType(final String value) {
      put("apiType", EncodingUtils.encode(value));
      return this;
    }  
    public GetBoApisUsingGET1QueryParams boId(final Long value) {
      put("boId", EncodingUtils.encode(value));
      return this;
    }  
    public GetBoApisUsingGET1QueryParams code(final String value) {
      put("code", EncodingUtils.encode(value));
      return this;
    }  
    public GetBoApisUsingGET1QueryParams createTime(final OffsetDateTime value) {
      put("createTime", EncodingUtils.encode(value));
      return this;
    }  
    public GetBoApisUsingGET1QueryParams createUser(final Long value) {
      put("createUser", EncodingUtils.encode(value));
      return this;
    }  
    public GetBoApisUsingGET1QueryParams current(final Long value) {
      put("current", EncodingUtils.encode(value));
      return this;
    }  
    public GetBoApisUsingGET1QueryParams deleteFlag(final String value) {
      put("deleteFlag", EncodingUtils.encode(value));
      return this;
    }  
    public GetBoApisUsingGET1QueryParams endpointId(final Long value) {
      put("endpointId", EncodingUtils.encode(value));
      return this;
    }  
    public GetBoApisUsingGET1QueryParams id(final Long value) {
      put("id", EncodingUtils.encode(value));
      return this;
    }  
    public GetBoApisUsingGET1QueryParams method(final String value) {
      put("method", EncodingUtils.encode(value));
      return this;
    }  
    public GetBoApisUsingGET1QueryParams name(final String value) {
      put("name", EncodingUtils.encode(value));
      return this;
    }  
    /**
     * Key is orders[0].asc, matching the request line; the orders0Column setter below pairs with
     * it under orders[0].column.
     */
    public GetBoApisUsingGET1QueryParams orders0Asc(final Boolean value) {
      put("orders[0].asc", EncodingUtils.encode(value));
      return this;
    }  
    public GetBoApisUsingGET1QueryParams orders0Column(final String value) {
      put("orders[0].column", EncodingUtils.encode(value));
      return this;
    }  
    /**
     * Lists use encodeCollection with the "multi" format rather than encode, as rows does below.
     */
    public GetBoApisUsingGET1QueryParams records(final List<Object> value) {
      put("records", EncodingUtils.encodeCollection(value, "multi"));
      return this;
    }  
    public GetBoApisUsingGET1QueryParams rows(final List<Object> value) {
      put("rows", EncodingUtils.encodeCollection(value, "multi"));
      return this;
    }  
    public GetBoApisUsingGET1QueryParams searchCount(final Boolean value) {
      put("searchCount", EncodingUtils.encode(value));
      return this;
    }  
    public GetBoApisUsingGET1QueryParams size(final Long value) {
      put("size", EncodingUtils.encode(value));
      return this;
    }  
    /**
     * Stored under summary.total, the dotted name in the request line, not summaryTotal.
     */
    public GetBoApisUsingGET1QueryParams summaryTotal(final Long value) {
      put("summary.total", EncodingUtils.encode(value));
      return this;
    }  
    public GetBoApisUsingGET1QueryParams total(final Long value) {
      put("total", EncodingUtils.encode(value));
      return this;
    }  
    public GetBoApisUsingGET1QueryParams updateTime(final OffsetDateTime value) {
      put("updateTime", EncodingUtils.encode(value));
      return this;
    }  
    public GetBoApisUsingGET1QueryParams updateUser(final Long value) {
      put("updateUser", EncodingUtils.encode(value));
      return this;
    }  
    public GetBoApisUsingGET1QueryParams url(final String value) {
      put("url", EncodingUtils.encode(value));
      return this;
    }
  }
}
