/*
 * Declares a Feign client for the /dictdetails REST resource. Each method's annotations bind it to
 * an HTTP verb and path, so a call sends that request and decodes the reply into an XfR. The paged
 * GET comes in two forms: one takes each filter as a separate argument and the other takes a map.
 * The nested builder class fills that map and encodes each value as it stores it, because the map
 * form tells Feign the values are already encoded. Write calls send a DictDetail with a JSON
 * content type and put the id into the path.
 */
package bocp.api;

import bocp.handler.ApiClient;
import bocp.handler.EncodingUtils;
import bocp.model.ConditionQueryRequest;
import bocp.model.DictDetail;
import bocp.model.XfR;

import feign.Headers;
import feign.Param;
import feign.QueryMap;
import feign.RequestLine;

import java.time.OffsetDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Only abstract methods are declared, so the annotations alone define every request. Renaming a
 * path segment or a query name here changes what goes over the wire, and there is no other mapping
 * code to update alongside it.
 */
public interface DictDetailControllerApi extends ApiClient.Api {


  /**
   * getById
   * 
   * @param id  (required)
   * @return XfR
   */
  @RequestLine("GET /dictdetails/{id}")
  @Headers({
    "Accept: */*",
  })
  XfR getByIdUsingGET15(@Param("id") Long id);



  /**
   * Method for getDictDetailsUsingGET.
   * Query parameters are passed already encoded in the map.
   * 
   * @param queryParams encoded query parameters, see {@link GetDictDetailsUsingGETQueryParams}
   * @return XfR
   */
  @RequestLine("GET /dictdetails?code={code}&createTime={createTime}&createUser={createUser}&current={current}&deleteFlag={deleteFlag}&dictId={dictId}&id={id}&name={name}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&records={records}&remark={remark}&rows={rows}&searchCount={searchCount}&size={size}&summary.total={summaryTotal}&total={total}&updateTime={updateTime}&updateUser={updateUser}&version={version}")
  @Headers({
      "Accept: */*",
    })
  XfR getDictDetailsUsingGET(@QueryMap(encoded = true) Map<String, Object> queryParams);

  /**
   * Method for getDictDetailsUsingGET.
   * 
   * @param code  (optional)
   * @param createTime  (optional)
   * @param createUser  (optional)
   * @param current  (optional)
   * @param deleteFlag  (optional)
   * @param dictId  (optional)
   * @param id  (optional)
   * @param name  (optional)
   * @param orders0Asc  (optional)
   * @param orders0Column  (optional)
   * @param records  (optional)
   * @param remark  (optional)
   * @param rows  (optional)
   * @param searchCount  (optional)
   * @param size  (optional)
   * @param summaryTotal  (optional)
   * @param total  (optional)
   * @param updateTime  (optional)
   * @param updateUser  (optional)
   * @param version  (optional)
   * @return XfR
   */
  @RequestLine("GET /dictdetails?code={code}&createTime={createTime}&createUser={createUser}&current={current}&deleteFlag={deleteFlag}&dictId={dictId}&id={id}&name={name}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&records={records}&remark={remark}&rows={rows}&searchCount={searchCount}&size={size}&summary.total={summaryTotal}&total={total}&updateTime={updateTime}&updateUser={updateUser}&version={version}")
  @Headers({
    "Accept: */*",
  })
    XfR getDictDetailsUsingGET(@Param("code") String code,@Param("createTime") java.time.OffsetDateTime createTime,@Param("createUser") Long createUser,@Param("current") Long current,@Param("deleteFlag") String deleteFlag,@Param("dictId") Long dictId,@Param("id") Long id,@Param("name") String name,@Param("orders0Asc") Boolean orders0Asc,@Param("orders0Column") String orders0Column,@Param("records") List<Object> records,@Param("remark") String remark,@Param("rows") List<Object> rows,@Param("searchCount") Boolean searchCount,@Param("size") Long size,@Param("summaryTotal") Long summaryTotal,@Param("total") Long total,@Param("updateTime") java.time.OffsetDateTime updateTime,@Param("updateUser") Long updateUser,@Param("version") String version);

  /**
   * patchUpdate
   * 
   * @param dictDetail dictDetail (required)
   * @param id id (required)
   * @return XfR
   */
  @RequestLine("PATCH /dictdetails/{id}")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
    XfR patchUpdateUsingPATCH15(DictDetail dictDetail, @Param("id") Long id);

  /**
   * putUpdate
   * 
   * @param dictDetail dictDetail (required)
   * @param id id (required)
   * @return XfR
   */
  @RequestLine("PUT /dictdetails/{id}")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
    XfR putUpdateUsingPUT15(DictDetail dictDetail, @Param("id") Long id);

  /**
   * query
   * 
   * @param conditionQueryRequest conditionQueryRequest (required)
   * @return XfR
   */
  @RequestLine("POST /dictdetails/query")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR querysUsingPOST13(ConditionQueryRequest conditionQueryRequest);

  /**
   * removeById
   * 
   * @param id  (required)
   * @return XfR
   */
  @RequestLine("DELETE /dictdetails/{id}")
  @Headers({
    "Accept: */*",
  })
  XfR removeByIdUsingDELETE15(@Param("id") Long id);

  /**
   * save
   * 
   * @param dictDetail dictDetail (required)
   * @return XfR
   */
  @RequestLine("POST /dictdetails")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
    XfR saveUsingPOST15(DictDetail dictDetail);

    /**
     * Builds the map for the map overload of getDictDetailsUsingGET. As a plain HashMap it leaves
     * unset filters out of the map entirely, and setting the same key twice keeps only the last
     * value. Each setter stores the output of EncodingUtils rather than the raw value, since the
     * map is passed with encoded = true and Feign will not encode it a second time. Adding raw
     * values through the inherited put would skip that step.
     */
    class GetDictDetailsUsingGETQueryParams extends HashMap<String, Object> {
        /**
         * Setters return this so calls chain. For example, new
         * GetDictDetailsUsingGETQueryParams().code("a").size(10L) yields a map with exactly the
         * two keys "code" and "size".
         */
        public GetDictDetailsUsingGETQueryParams code(final String value) {
            put("code", EncodingUtils.encode(value));
            return this;
        }
        /**
         * The OffsetDateTime is turned into text by EncodingUtils.encode before it enters the map.
         * Its format is whatever that method produces, the same as for updateTime.
         */
        public GetDictDetailsUsingGETQueryParams createTime(final java.time.OffsetDateTime value) {
            put("createTime", EncodingUtils.encode(value));
            return this;
        }
        public GetDictDetailsUsingGETQueryParams createUser(final Long value) {
            put("createUser", EncodingUtils.encode(value));
            return this;
        }
        public GetDictDetailsUsingGETQueryParams current(final Long value) {
            put("current", EncodingUtils.encode(value));
            return this;
        }
        public GetDictDetailsUsingGETQueryParams deleteFlag(final String value) {
            put("deleteFlag", EncodingUtils.encode(value));
            return this;
        }
        public GetDictDetailsUsingGETQueryParams dictId(final Long value) {
            put("dictId", EncodingUtils.encode(value));
            return this;
        }
        public GetDictDetailsUsingGETQueryParams id(final Long value) {
            put("id", EncodingUtils.encode(value));
            return this;
        }
        public GetDictDetailsUsingGETQueryParams name(final String value) {
            put("name", EncodingUtils.encode(value));
            return this;
        }
        public GetDictDetailsUsingGETQueryParams orders0Asc(final Boolean value) {
            // The key is the wire name orders[0].asc, not the setter's name. The server therefore
            // gets the indexed, dotted form that the single-argument overload also spells out in
            // its request line.
            put("orders[0].asc", EncodingUtils.encode(value));
            return this;
        }
        public GetDictDetailsUsingGETQueryParams orders0Column(final String value) {
            // Pairs with orders0Asc. Both keys address only index 0, so one sort order can be
            // expressed through this builder.
            put("orders[0].column", EncodingUtils.encode(value));
            return this;
        }
        public GetDictDetailsUsingGETQueryParams records(final List<Object> value) {
            // List values go through encodeCollection with the "multi" format instead of encode,
            // so the list is handled as a collection rather than as one scalar.
            put("records", EncodingUtils.encodeCollection(value, "multi"));
            return this;
        }
        public GetDictDetailsUsingGETQueryParams remark(final String value) {
            put("remark", EncodingUtils.encode(value));
            return this;
        }
        public GetDictDetailsUsingGETQueryParams rows(final List<Object> value) {
            // Same collection path and "multi" format as records.
            put("rows", EncodingUtils.encodeCollection(value, "multi"));
            return this;
        }
        public GetDictDetailsUsingGETQueryParams searchCount(final Boolean value) {
            put("searchCount", EncodingUtils.encode(value));
            return this;
        }
        public GetDictDetailsUsingGETQueryParams size(final Long value) {
            put("size", EncodingUtils.encode(value));
            return this;
        }
        public GetDictDetailsUsingGETQueryParams summaryTotal(final Long value) {
            // The dotted key summary.total is the name the request line uses for the summaryTotal
            // template.
            put("summary.total", EncodingUtils.encode(value));
            return this;
        }
        public GetDictDetailsUsingGETQueryParams total(final Long value) {
            put("total", EncodingUtils.encode(value));
            return this;
        }
        public GetDictDetailsUsingGETQueryParams updateTime(final java.time.OffsetDateTime value) {
            put("updateTime", EncodingUtils.encode(value));
            return this;
        }
        public GetDictDetailsUsingGETQueryParams updateUser(final Long value) {
            put("updateUser", EncodingUtils.encode(value));
            return this;
        }
        /**
         * Like the other scalar setters, a later call replaces the entry stored under "version"
         * instead of adding a second one.
         */
        public GetDictDetailsUsingGETQueryParams version(final String value) {
            put("version", EncodingUtils.encode(value));
            return this;
        }
    }
}
