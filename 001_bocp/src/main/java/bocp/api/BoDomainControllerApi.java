package bocp.api;

import bocp.handler.ApiClient;
import bocp.handler.EncodingUtils;
import bocp.model.BoDomain;
import bocp.model.ConditionQueryRequest;
import bocp.model.XfR;

import feign.Headers;
import feign.Param;
import feign.QueryMap;
import feign.RequestLine;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface BoDomainControllerApi extends ApiClient.Api {


  /**
   * Get Bo Domain
   * 
   * @param boId
   * @param current
   * @param domainId
   * @param id
   * @param orders0Asc
   * @param orders0Column
   * @param records
   * @param rows
   * @param searchCount
   * @param size
   * @param summaryTotal
   * @param total
   * @return XfR
   */
  @RequestLine(value = "GET /bodomains?boId={boId}&current={current}&domainId={domainId}&id={id}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&records={records}&rows={rows}&searchCount={searchCount}&size={size}&summary.total={summaryTotal}&total={total}")
  @Headers({
    "Accept: */*",
  })
  XfR getBoDomainsUsingGET(@Param("boId") Long boId, @Param("current") Long current, @Param("domainId") Long domainId, @Param("id") Long id, @Param("orders0Asc") Boolean orders0Asc, @Param("orders0Column") String orders0Column, @Param("records") List<Object> records, @Param("rows") List<Object> rows, @Param("searchCount") Boolean searchCount, @Param("size") Long size, @Param("summaryTotal") Long summaryTotal, @Param("total") Long total);
  /**
   * 
   * Note, this is equivalent to the other <code>getBoDomainsUsingGET</code> that receives the parameters as a map
   * 
   * @param queryParams Map of query parameters as name-value pairs
   * 
   * The following elements may be specified in the query map:
   * 
   * <ul>
   * <li>boId</li>
   * <li>current</li>
   * <li>domainId</li>
   * <li>id</li>
   * <li>orders0Asc</li>
   * <li>orders0Column</li>
   * <li>records</li>
   * <li>rows</li>
   * <li>searchCount</li>
   * <li>size</li>
   * <li>summaryTotal</li>
   * <li>total</li>
   * </ul>
   * @return XfR
   */
  @RequestLine(value = "GET /bodomains?boId={boId}&current={current}&domainId={domainId}&id={id}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&records={records}&rows={rows}&searchCount={searchCount}&size={size}&summary.total={summaryTotal}&total={total}")
  @Headers({
    "Accept: */*",
  })
  XfR getBoDomainsUsingGET(@QueryMap(encoded=true) Map<String, Object> queryParams);

  /**
   * Get Bo Domain
   * 
   * @param id Id (required)
   * @return XfR
   */
  @RequestLine(value = "GET /bodomains/{id}")
  @Headers({
    "Accept: */*",
  })
  XfR getByIdUsingGET6(@Param("id") Long id);
  

  /**
   * Update Bo Domain
   * 
   * @param boDomain boDomain (required)
   * @param id boDomain (required)
   * @return XfR
   */
  @RequestLine(value = "PATCH /bodomains/{id}")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR patchUpdateUsingPATCH6(BoDomain boDomain, @Param("id") Long id);
  

  /**
   * Update Bo Domain
   * 
   * @param boDomain boDomain (required)
   * @param id Id (required)
   * @return XfR
   */
  @RequestLine(value = "PUT /bodomains/{id}")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR putUpdateUsingPUT6(BoDomain boDomain, @Param("id") Long id);
  

  /**
   * 
   * 
   * @param conditionQueryRequest conditionQueryRequest (required)
   * @return XfR
   */
  @RequestLine(value = "POST /bodomains/query")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR querysUsingPOST4(ConditionQueryRequest conditionQueryRequest);
  

  /**
   * Delete Bo Domain
   * 
   * @param id boDomain (required)
   * @return XfR
   */
  @RequestLine(value = "DELETE /bodomains/{id}")
  @Headers({
    "Accept: */*",
  })
  XfR removeByIdUsingDELETE6(@Param("id") Long id);
  

  /**
   * 
   * 
   * @param boDomain boDomain (required)
   * @return XfR
   */
  @RequestLine(value = "POST /bodomains")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR saveUsingPOST6(BoDomain boDomain);
  

  @SuppressWarnings("serial")
  static class GetBoDomainsUsingGETQueryParams extends HashMap<String, Object> {
    public GetBoDomainsUsingGETQueryParams boId(final Long value) {
      put("boId", EncodingUtils.encode(value));
      return this;
    }  
    public GetBoDomainsUsingGETQueryParams current(final Long value) {
      put("current", EncodingUtils.encode(value));
      return this;
    }  
    public GetBoDomainsUsingGETQueryParams domainId(final Long value) {
      put("domainId", EncodingUtils.encode(value));
      return this;
    }  
    public GetBoDomainsUsingGETQueryParams id(final Long value) {
      put("id", EncodingUtils.encode(value));
      return this;
    }  
    /**
     * Key is orders[0].asc, as in the request line, paired with orders[0].column below.
     */
    public GetBoDomainsUsingGETQueryParams orders0Asc(final Boolean value) {
      put("orders[0].asc", EncodingUtils.encode(value));
      return this;
    }  
    public GetBoDomainsUsingGETQueryParams orders0Column(final String value) {
      put("orders[0].column", EncodingUtils.encode(value));
      return this;
    }  
    /**
     * Lists go through encodeCollection with the "multi" format instead of encode; rows does the
     * same.
     */
    public GetBoDomainsUsingGETQueryParams records(final List<Object> value) {
      put("records", EncodingUtils.encodeCollection(value, "multi"));
      return this;
    }  
    public GetBoDomainsUsingGETQueryParams rows(final List<Object> value) {
      put("rows", EncodingUtils.encodeCollection(value, "multi"));
      return this;
    }  
    public GetBoDomainsUsingGETQueryParams searchCount(final Boolean value) {
      put("searchCount", EncodingUtils.encode(value));
      return this;
    }  
    public GetBoDomainsUsingGETQueryParams size(final Long value) {
      put("size", EncodingUtils.encode(value));
      return this;
    }  
    /**
     * Dotted key summary.total, matching the request line.
     */
    public GetBoDomainsUsingGETQueryParams summaryTotal(final Long value) {
      put("summary.total", EncodingUtils.encode(value));
      return this;
    }  
    public GetBoDomainsUsingGETQueryParams total(final Long value) {
      put("total", EncodingUtils.encode(value));
      return this;
    }
  }
}
