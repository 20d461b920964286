package bocp.api;

import bocp.handler.ApiClient;
import bocp.handler.EncodingUtils;
import bocp.model.BoDomain;
import bocp.model.XfR;

import feign.Headers;
import feign.Param;
import feign.QueryMap;
import feign.RequestLine;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface DomainControllerApi extends ApiClient.Api {


  /**
   * Method for getBoDomainsUsingGET1.
   * Query parameters are passed already encoded in the map.
   * 
   * @param queryParams encoded query parameters, see {@link GetBoDomainsUsingGET1QueryParams}
   * @return XfR
   */
  @RequestLine("GET /domains?boId={boId}&current={current}&domainId={domainId}&id={id}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&records={records}&rows={rows}&searchCount={searchCount}&size={size}&summary.total={summaryTotal}&total={total}")
  @Headers({
      "Accept: */*",
    })
  XfR getBoDomainsUsingGET1(@QueryMap(encoded = true) Map<String, Object> queryParams);

  /**
   * Method for getBoDomainsUsingGET1.
   * 
   * @param boId  (optional)
   * @param current  (optional)
   * @param domainId  (optional)
   * @param id  (optional)
   * @param orders0Asc  (optional)
   * @param orders0Column  (optional)
   * @param records  (optional)
   * @param rows  (optional)
   * @param searchCount  (optional)
   * @param size  (optional)
   * @param summaryTotal  (optional)
   * @param total  (optional)
   * @return XfR
   */
  @RequestLine("GET /domains?boId={boId}&current={current}&domainId={domainId}&id={id}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&records={records}&rows={rows}&searchCount={searchCount}&size={size}&summary.total={summaryTotal}&total={total}")
  @Headers({
    "Accept: */*",
  })
    XfR getBoDomainsUsingGET1(@Param("boId") Long boId,@Param("current") Long current,@Param("domainId") Long domainId,@Param("id") Long id,@Param("orders0Asc") Boolean orders0Asc,@Param("orders0Column") String orders0Column,@Param("records") List<Object> records,@Param("rows") List<Object> rows,@Param("searchCount") Boolean searchCount,@Param("size") Long size,@Param("summaryTotal") Long summaryTotal,@Param("total") Long total);

  /**
   * getById
   * 
   * @param id  (required)
   * @return XfR
   */
  @RequestLine("GET /domains/{id}")
  @Headers({
    "Accept: */*",
  })
  XfR getByIdUsingGET17(@Param("id") Long id);

  /**
   * patchUpdate
   * 
   * @param boDomain boDomain (required)
   * @param id id (required)
   * @return XfR
   */
  @RequestLine("PATCH /domains/{id}")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
    XfR patchUpdateUsingPATCH17(BoDomain boDomain, @Param("id") Long id);

  /**
   * putUpdate
   * 
   * @param boDomain boDomain (required)
   * @param id id (required)
   * @return XfR
   */
  @RequestLine("PUT /domains/{id}")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
    XfR putUpdateUsingPUT17(BoDomain boDomain, @Param("id") Long id);

  /**
   * removeById
   * 
   * @param id  (required)
   * @return XfR
   */
  @RequestLine("DELETE /domains/{id}")
  @Headers({
    "Accept: */*",
  })
  XfR removeByIdUsingDELETE17(@Param("id") Long id);

  /**
   * save
   * 
   * @param boDomain boDomain (required)
   * @return XfR
   */
  @RequestLine("POST /domains")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
    XfR saveUsingPOST17(BoDomain boDomain);

    /**
     * Builder for the encoded query map of getBoDomainsUsingGET1. Values are encoded on entry
     * because the map is declared with encoded = true. Repeating a setter replaces the previous
     * value, and unset parameters are left out of the map.
     */
    class GetBoDomainsUsingGET1QueryParams extends HashMap<String, Object> {
        public GetBoDomainsUsingGET1QueryParams boId(final Long value) {
            put("boId", EncodingUtils.encode(value));
            return this;
        }
        public GetBoDomainsUsingGET1QueryParams current(final Long value) {
            put("current", EncodingUtils.encode(value));
            return this;
        }
        public GetBoDomainsUsingGET1QueryParams domainId(final Long value) {
            put("domainId", EncodingUtils.encode(value));
            return this;
        }
        public GetBoDomainsUsingGET1QueryParams id(final Long value) {
            put("id", EncodingUtils.encode(value));
            return this;
        }
        public GetBoDomainsUsingGET1QueryParams orders0Asc(final Boolean value) {
            // orders0Asc is sent under the key orders[0].asc, which only covers the first sort
            // entry.
            put("orders[0].asc", EncodingUtils.encode(value));
            return this;
        }
        public GetBoDomainsUsingGET1QueryParams orders0Column(final String value) {
            put("orders[0].column", EncodingUtils.encode(value));
            return this;
        }
        public GetBoDomainsUsingGET1QueryParams records(final List<Object> value) {
            // records and rows are encoded as collections in the "multi" format rather than
            // through encode.
            put("records", EncodingUtils.encodeCollection(value, "multi"));
            return this;
        }
        public GetBoDomainsUsingGET1QueryParams rows(final List<Object> value) {
            put("rows", EncodingUtils.encodeCollection(value, "multi"));
            return this;
        }
        public GetBoDomainsUsingGET1QueryParams searchCount(final Boolean value) {
            put("searchCount", EncodingUtils.encode(value));
            return this;
        }
        public GetBoDomainsUsingGET1QueryParams size(final Long value) {
            put("size", EncodingUtils.encode(value));
            return this;
        }
        public GetBoDomainsUsingGET1QueryParams summaryTotal(final Long value) {
            // The dotted key summary.total is what the server receives. summaryTotal exists only
            // in Java.
            put("summary.total", EncodingUtils.encode(value));
            return this;
        }
        public GetBoDomainsUsingGET1QueryParams total(final Long value) {
            put("total", EncodingUtils.encode(value));
            return this;
        }
    }
}
