package bocp.api;

import bocp.handler.ApiClient;
import bocp.handler.EncodingUtils;
import bocp.model.ConditionQueryRequest;
import bocp.model.Event;
import bocp.model.XfR;

import feign.Headers;
import feign.Param;
import feign.QueryMap;
import feign.RequestLine;

import java.time.OffsetDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface EventControllerApi extends ApiClient.Api {


  /**
   * @param id id
   * @return XfR
   */
  @RequestLine("GET /events/{id}")
  @Headers({
    "Accept: */*"
  })
  XfR getByIdUsingGET20(@Param("id") Long id);

  
  /**
   * @param boId boId
   * @param code code
   * @param current current
   * @param eventTrigger eventTrigger
   * @param id id
   * @param name name
   * @param orders0Asc orders[0].asc
   * @param orders0Column orders[0].column
   * @param records records
   * @param remark remark
   * @param rows rows
   * @param searchCount searchCount
   * @param size size
   * @param summaryTotal summary.total
   * @param sysCreateTime sysCreateTime
   * @param total total
   * @return XfR
   */
  @RequestLine("GET /events?boId={boId}&code={code}&current={current}&eventTrigger={eventTrigger}&id={id}&name={name}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&records={records}&remark={remark}&rows={rows}&searchCount={searchCount}&size={size}&summary.total={summaryTotal}&sysCreateTime={sysCreateTime}&total={total}")
  @Headers({
    "Accept: */*"
  })
  XfR getEventsUsingGET(@Param("boId") Long boId, @Param("code") String code, @Param("current") Long current, @Param("eventTrigger") String eventTrigger, @Param("id") Long id, @Param("name") String name, @Param("orders0Asc") Boolean orders0Asc, @Param("orders0Column") String orders0Column, @Param("records") List<Object> records, @Param("remark") String remark, @Param("rows") List<Object> rows, @Param("searchCount") Boolean searchCount, @Param("size") Long size, @Param("summaryTotal") Long summaryTotal, @Param("sysCreateTime") OffsetDateTime sysCreateTime, @Param("total") Long total);

  /**
   * Note, this is equivalent to the other <code>getEventsUsingGET</code>, but receives the parameters as a map.
   *
   * @param queryParams Map of query parameters as name-value pairs. The following
   * parameters can be included:
   * <pre>
   * &#42;&#42;boId:&#42;&#42; boId<br>
   * &#42;&#42;code:&#42;&#42; code<br>
   * &#42;&#42;current:&#42;&#42; current<br>
   * &#42;&#42;eventTrigger:&#42;&#42; eventTrigger<br>
   * &#42;&#42;id:&#42;&#42; id<br>
   * &#42;&#42;name:&#42;&#42; name<br>
   * &#42;&#42;orders[0].asc:&#42;&#42; orders[0].asc<br>
   * &#42;&#42;orders[0].column:&#42;&#42; orders[0].column<br>
   * &#42;&#42;records:&#42;&#42; records<br>
   * &#42;&#42;remark:&#42;&#42; remark<br>
   * &#42;&#42;rows:&#42;&#42; rows<br>
   * &#42;&#42;searchCount:&#42;&#42; searchCount<br>
   * &#42;&#42;size:&#42;&#42; size<br>
   * &#42;&#42;summary.total:&#42;&#42; summary.total<br>
   * &#42;&#42;sysCreateTime:&#42;&#42; sysCreateTime<br>
   * &#42;&#42;total:&#42;&#42; total<br>
   * </pre>
   * @return XfR
   * @see GetEventsUsingGETQueryParams Query parameters
   */
  @RequestLine("GET /events?boId={boId}&code={code}&current={current}&eventTrigger={eventTrigger}&id={id}&name={name}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&records={records}&remark={remark}&rows={rows}&searchCount={searchCount}&size={size}&summary.total={summaryTotal}&sysCreateTime={sysCreateTime}&total={total}")
  @Headers({
    "Accept: */*"
  })
  XfR getEventsUsingGET(@QueryMap(encoded=true) Map<String, Object> queryParams);

  /**
   * Query parameter map for getEventsUsingGET
   */
  class GetEventsUsingGETQueryParams extends HashMap<String, Object> {
    public GetEventsUsingGETQueryParams boId(final Long value) {
      put("boId", EncodingUtils.encode(value));
      return this;
    }
    public GetEventsUsingGETQueryParams code(final String value) {
      put("code", EncodingUtils.encode(value));
      return this;
    }
    public GetEventsUsingGETQueryParams current(final Long value) {
      put("current", EncodingUtils.encode(value));
      return this;
    }
    public GetEventsUsingGETQueryParams eventTrigger(final String value) {
      put("eventTrigger", EncodingUtils.encode(value));
      return this;
    }
    public GetEventsUsingGETQueryParams id(final Long value) {
      put("id", EncodingUtils.encode(value));
      return this;
    }
    public GetEventsUsingGETQueryParams name(final String value) {
      put("name", EncodingUtils.encode(value));
      return this;
    }
    /**
     * The key is "orders[0].asc", the wire name; only the first sort entry is reachable.
     */
    public GetEventsUsingGETQueryParams orders0Asc(final Boolean value) {
      put("orders[0].asc", EncodingUtils.encode(value));
      return this;
    }
    public GetEventsUsingGETQueryParams orders0Column(final String value) {
      put("orders[0].column", EncodingUtils.encode(value));
      return this;
    }
    /**
     * Lists are encoded with encodeCollection in the "multi" format, not with encode; rows follows
     * the same rule.
     */
    public GetEventsUsingGETQueryParams records(final List<Object> value) {
      put("records", EncodingUtils.encodeCollection(value, "multi"));
      return this;
    }
    public GetEventsUsingGETQueryParams remark(final String value) {
      put("remark", EncodingUtils.encode(value));
      return this;
    }
    public GetEventsUsingGETQueryParams rows(final List<Object> value) {
      put("rows", EncodingUtils.encodeCollection(value, "multi"));
      return this;
    }
    public GetEventsUsingGETQueryParams searchCount(final Boolean value) {
      put("searchCount", EncodingUtils.encode(value));
      return this;
    }
    public GetEventsUsingGETQueryParams size(final Long value) {
      put("size", EncodingUtils.encode(value));
      return this;
    }
    /**
     * The key keeps the dotted wire name "summary.total" from the request line.
     */
    public GetEventsUsingGETQueryParams summaryTotal(final Long value) {
      put("summary.total", EncodingUtils.encode(value));
      return this;
    }
    public GetEventsUsingGETQueryParams sysCreateTime(final OffsetDateTime value) {
      put("sysCreateTime", EncodingUtils.encode(value));
      return this;
    }
    public GetEventsUsingGETQueryParams total(final Long value) {
      put("total", EncodingUtils.encode(value));
      return this;
    }
  }

  
  /**
   * @param event body
   * @param id id
   * @return XfR
   */
  @RequestLine("PATCH /events/{id}")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*"
  })
  XfR patchUpdateUsingPATCH20(Event event, @Param("id") Long id);

  
  /**
   * @param event body
   * @param id id
   * @return XfR
   */
  @RequestLine("PUT /events/{id}")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*"
  })
  XfR putUpdateUsingPUT20(Event event, @Param("id") Long id);

  
  /**
   * @param queryRequest queryRequest
   * @return XfR
   */
  @RequestLine("POST /events/query")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*"
  })
  XfR querysUsingPOST16(ConditionQueryRequest queryRequest);

  
  /**
   * @param id id
   * @return XfR
   */
  @RequestLine("DELETE /events/{id}")
  @Headers({
    "Accept: */*"
  })
  XfR removeByIdUsingDELETE20(@Param("id") Long id);

  
  /**
   * @param event body
   * @return XfR
   */
  @RequestLine("POST /events")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*"
  })
  XfR saveUsingPOST20(Event event);

  
}
