/*
 * Declares a Feign client for the /dictenvs REST resource, returning an XfR from every call. Its
 * methods cover fetching by id, a filtered paged listing, PATCH and PUT updates, a POST to
 * /dictenvs/query carrying a ConditionQueryRequest, deletion and creation. The listing can be
 * called with separate arguments or with a map. That map is built by the nested class, which
 * encodes each value as it is put in, because the map overload declares its contents already
 * encoded. Update and create calls send a DictEnv with a JSON content type.
 */
package bocp.api;

import bocp.handler.ApiClient;
import bocp.handler.EncodingUtils;
import bocp.model.ConditionQueryRequest;
import bocp.model.DictEnv;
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
 * Every request is defined by annotations on abstract methods. The numeric suffixes on method
 * names only keep names distinct, while paths and query names in the request lines decide what is
 * sent.
 */
public interface DictEnvControllerApi extends ApiClient.Api {


  /**
   * getById
   * 
   * @param id  (required)
   * @return XfR
   */
  @RequestLine("GET /dictenvs/{id}")
  @Headers({
    "Accept: */*",
  })
  XfR getByIdUsingGET16(@Param("id") Long id);



  /**
   * Method for getDictEnvsUsingGET1.
   * Query parameters are passed already encoded in the map.
   * 
   * @param queryParams encoded query parameters, see {@link GetDictEnvsUsingGET1QueryParams}
   * @return XfR
   */
  @RequestLine("GET /dictenvs?appId={appId}&createTime={createTime}&createUser={createUser}&current={current}&deleteFlag={deleteFlag}&dictId={dictId}&dictVersion={dictVersion}&envId={envId}&id={id}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&records={records}&remark={remark}&rows={rows}&searchCount={searchCount}&size={size}&status={status}&summary.total={summaryTotal}&total={total}&updateTime={updateTime}&updateUser={updateUser}")
  @Headers({
      "Accept: */*",
    })
  XfR getDictEnvsUsingGET1(@QueryMap(encoded = true) Map<String, Object> queryParams);

  /**
   * Method for getDictEnvsUsingGET1.
   * 
   * @param appId  (optional)
   * @param createTime  (optional)
   * @param createUser  (optional)
   * @param current  (optional)
   * @param deleteFlag  (optional)
   * @param dictId  (optional)
   * @param dictVersion  (optional)
   * @param envId  (optional)
   * @param id  (optional)
   * @param orders0Asc  (optional)
   * @param orders0Column  (optional)
   * @param records  (optional)
   * @param remark  (optional)
   * @param rows  (optional)
   * @param searchCount  (optional)
   * @param size  (optional)
   * @param status  (optional)
   * @param summaryTotal  (optional)
   * @param total  (optional)
   * @param updateTime  (optional)
   * @param updateUser  (optional)
   * @return XfR
   */
  @RequestLine("GET /dictenvs?appId={appId}&createTime={createTime}&createUser={createUser}&current={current}&deleteFlag={deleteFlag}&dictId={dictId}&dictVersion={dictVersion}&envId={envId}&id={id}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&records={records}&remark={remark}&rows={rows}&searchCount={searchCount}&size={size}&status={status}&summary.total={summaryTotal}&total={total}&updateTime={updateTime}&updateUser={updateUser}")
  @Headers({
    "Accept: */*",
  })
    XfR getDictEnvsUsingGET1(@Param("appId") Long appId,@Param("createTime") java.time.OffsetDateTime createTime,@Param("createUser") Long createUser,@Param("current") Long current,@Param("deleteFlag") String deleteFlag,@Param("dictId") Long dictId,@Param("dictVersion") String dictVersion,@Param("envId") Long envId,@Param("id") Long id,@Param("orders0Asc") Boolean orders0Asc,@Param("orders0Column") String orders0Column,@Param("records") List<Object> records,@Param("remark") String remark,@Param("rows") List<Object> rows,@Param("searchCount") Boolean searchCount,@Param("size") Long size,@Param("status") String status,@Param("summaryTotal") Long summaryTotal,@Param("total") Long total,@Param("updateTime") java.time.OffsetDateTime updateTime,@Param("updateUser") Long updateUser);

  /**
   * patchUpdate
   * 
   * @param dictEnv dictEnv (required)
   * @param id id (required)
   * @return XfR
   */
  @RequestLine("PATCH /dictenvs/{id}")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
    XfR patchUpdateUsingPATCH16(DictEnv dictEnv, @Param("id") Long id);

  /**
   * putUpdate
   * 
   * @param dictEnv dictEnv (required)
   * @param id id (required)
   * @return XfR
   */
  @RequestLine("PUT /dictenvs/{id}")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
    XfR putUpdateUsingPUT16(DictEnv dictEnv, @Param("id") Long id);

  /**
   * query
   * 
   * @param conditionQueryRequest conditionQueryRequest (required)
   * @return XfR
   */
  @RequestLine("POST /dictenvs/query")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR querysUsingPOST14(ConditionQueryRequest conditionQueryRequest);

  /**
   * removeById
   * 
   * @param id  (required)
   * @return XfR
   */
  @RequestLine("DELETE /dictenvs/{id}")
  @Headers({
    "Accept: */*",
  })
  XfR removeByIdUsingDELETE16(@Param("id") Long id);

  /**
   * save
   * 
   * @param dictEnv dictEnv (required)
   * @return XfR
   */
  @RequestLine("POST /dictenvs")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
    XfR saveUsingPOST16(DictEnv dictEnv);

    /**
     * Map builder for getDictEnvsUsingGET1. Only keys that a setter was called for appear in the
     * map. Because values are stored pre-encoded and the overload is declared with encoded = true,
     * Feign sends them as stored. Putting a value in through HashMap.put directly would bypass
     * EncodingUtils and reach the request unencoded.
     */
    class GetDictEnvsUsingGET1QueryParams extends HashMap<String, Object> {
        /**
         * Returning this lets a query be built in one expression. For example,
         * appId(5L).status("x") gives a two-entry map keyed "appId" and "status".
         */
        public GetDictEnvsUsingGET1QueryParams appId(final Long value) {
            put("appId", EncodingUtils.encode(value));
            return this;
        }
        public GetDictEnvsUsingGET1QueryParams createTime(final java.time.OffsetDateTime value) {
            put("createTime", EncodingUtils.encode(value));
            return this;
        }
        public GetDictEnvsUsingGET1QueryParams createUser(final Long value) {
            put("createUser", EncodingUtils.encode(value));
            return this;
        }
        public GetDictEnvsUsingGET1QueryParams current(final Long value) {
            put("current", EncodingUtils.encode(value));
            return this;
        }
        public GetDictEnvsUsingGET1QueryParams deleteFlag(final String value) {
            put("deleteFlag", EncodingUtils.encode(value));
            return this;
        }
        public GetDictEnvsUsingGET1QueryParams dictId(final Long value) {
            put("dictId", EncodingUtils.encode(value));
            return this;
        }
        /**
         * dictVersion is a String here, unlike the Long ids around it, so it is encoded as text.
         */
        public GetDictEnvsUsingGET1QueryParams dictVersion(final String value) {
            put("dictVersion", EncodingUtils.encode(value));
            return this;
        }
        public GetDictEnvsUsingGET1QueryParams envId(final Long value) {
            // envId and appId are the two filters this resource has beyond those shared with the
            // dict-detail listing, and both pass through encode unchanged in form.
            put("envId", EncodingUtils.encode(value));
            return this;
        }
        public GetDictEnvsUsingGET1QueryParams id(final Long value) {
            put("id", EncodingUtils.encode(value));
            return this;
        }
        public GetDictEnvsUsingGET1QueryParams orders0Asc(final Boolean value) {
            // Stored under orders[0].asc, the wire name in the request line, rather than under the
            // setter name orders0Asc.
            put("orders[0].asc", EncodingUtils.encode(value));
            return this;
        }
        public GetDictEnvsUsingGET1QueryParams orders0Column(final String value) {
            // Stored under orders[0].column. Together with orders0Asc it fills only sort slot 0.
            put("orders[0].column", EncodingUtils.encode(value));
            return this;
        }
        public GetDictEnvsUsingGET1QueryParams records(final List<Object> value) {
            // records takes a list, so it is encoded with encodeCollection and the "multi" format
            // instead of encode.
            put("records", EncodingUtils.encodeCollection(value, "multi"));
            return this;
        }
        public GetDictEnvsUsingGET1QueryParams remark(final String value) {
            put("remark", EncodingUtils.encode(value));
            return this;
        }
        public GetDictEnvsUsingGET1QueryParams rows(final List<Object> value) {
            // Handled exactly like records, with the same collection format.
            put("rows", EncodingUtils.encodeCollection(value, "multi"));
            return this;
        }
        public GetDictEnvsUsingGET1QueryParams searchCount(final Boolean value) {
            put("searchCount", EncodingUtils.encode(value));
            return this;
        }
        public GetDictEnvsUsingGET1QueryParams size(final Long value) {
            put("size", EncodingUtils.encode(value));
            return this;
        }
        public GetDictEnvsUsingGET1QueryParams status(final String value) {
            // status is a free String on the client side, and any value passes through as long as
            // EncodingUtils accepts it.
            put("status", EncodingUtils.encode(value));
            return this;
        }
        public GetDictEnvsUsingGET1QueryParams summaryTotal(final Long value) {
            // The dotted key summary.total matches the name in the request line, not the setter
            // name summaryTotal.
            put("summary.total", EncodingUtils.encode(value));
            return this;
        }
        public GetDictEnvsUsingGET1QueryParams total(final Long value) {
            put("total", EncodingUtils.encode(value));
            return this;
        }
        public GetDictEnvsUsingGET1QueryParams updateTime(final java.time.OffsetDateTime value) {
            // Timestamps are converted to text by EncodingUtils.encode at the moment they are set,
            // not when the request is sent.
            put("updateTime", EncodingUtils.encode(value));
            return this;
        }
        public GetDictEnvsUsingGET1QueryParams updateUser(final Long value) {
            // Last setter. A repeated call overwrites "updateUser", so only one value is ever sent
            // for it.
            put("updateUser", EncodingUtils.encode(value));
            return this;
        }
    }
}
