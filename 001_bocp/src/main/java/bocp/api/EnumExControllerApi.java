package bocp.api;

import bocp.handler.ApiClient;
import bocp.handler.EncodingUtils;
import bocp.model.ConditionQueryRequest;
import bocp.model.Dict;
import bocp.model.EnumOptionVo;
import bocp.model.XfR;

import feign.Headers;
import feign.Param;
import feign.QueryMap;
import feign.RequestLine;

import java.time.OffsetDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface EnumExControllerApi extends ApiClient.Api {


  /**
   * @param id id
   * @return XfR
   */
  @RequestLine("GET /dicts/{id}")
  @Headers({
    "Accept: */*"
  })
  XfR getByIdUsingGET18(@Param("id") Long id);

  
  /**
   * @param appId appId
   * @param code code
   * @param createTime createTime
   * @param createUser createUser
   * @param current current
   * @param deleteFlag deleteFlag
   * @param id id
   * @param name name
   * @param orders0Asc orders[0].asc
   * @param orders0Column orders[0].column
   * @param publishDictId publishDictId
   * @param publishFlag publishFlag
   * @param records records
   * @param remark remark
   * @param rows rows
   * @param searchCount searchCount
   * @param size size
   * @param summaryTotal summary.total
   * @param systemType systemType
   * @param tenantCode tenantCode
   * @param tenantId tenantId
   * @param tenantName tenantName
   * @param total total
   * @param updateTime updateTime
   * @param updateUser updateUser
   * @param version version
   * @return XfR
   */
  @RequestLine("GET /dicts?appId={appId}&code={code}&createTime={createTime}&createUser={createUser}&current={current}&deleteFlag={deleteFlag}&id={id}&name={name}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&publishDictId={publishDictId}&publishFlag={publishFlag}&records={records}&remark={remark}&rows={rows}&searchCount={searchCount}&size={size}&summary.total={summaryTotal}&systemType={systemType}&tenantCode={tenantCode}&tenantId={tenantId}&tenantName={tenantName}&total={total}&updateTime={updateTime}&updateUser={updateUser}&version={version}")
  @Headers({
    "Accept: */*"
  })
  XfR getDictsUsingGET(@Param("appId") Long appId, @Param("code") String code, @Param("createTime") OffsetDateTime createTime, @Param("createUser") Long createUser, @Param("current") Long current, @Param("deleteFlag") String deleteFlag, @Param("id") Long id, @Param("name") String name, @Param("orders0Asc") Boolean orders0Asc, @Param("orders0Column") String orders0Column, @Param("publishDictId") Long publishDictId, @Param("publishFlag") String publishFlag, @Param("records") List<Object> records, @Param("remark") String remark, @Param("rows") List<Object> rows, @Param("searchCount") Boolean searchCount, @Param("size") Long size, @Param("summaryTotal") Long summaryTotal, @Param("systemType") String systemType, @Param("tenantCode") String tenantCode, @Param("tenantId") Long tenantId, @Param("tenantName") String tenantName, @Param("total") Long total, @Param("updateTime") OffsetDateTime updateTime, @Param("updateUser") Long updateUser, @Param("version") String version);

  /**
   * Note, this is equivalent to the other <code>getDictsUsingGET</code>, but receives the parameters as a map.
   *
   * @param queryParams Map of query parameters as name-value pairs. The following
   * parameters can be included:
   * <pre>
   * &#42;&#42;appId:&#42;&#42; appId<br>
   * &#42;&#42;code:&#42;&#42; code<br>
   * &#42;&#42;createTime:&#42;&#42; createTime<br>
   * &#42;&#42;createUser:&#42;&#42; createUser<br>
   * &#42;&#42;current:&#42;&#42; current<br>
   * &#42;&#42;deleteFlag:&#42;&#42; deleteFlag<br>
   * &#42;&#42;id:&#42;&#42; id<br>
   * &#42;&#42;name:&#42;&#42; name<br>
   * &#42;&#42;orders[0].asc:&#42;&#42; orders[0].asc<br>
   * &#42;&#42;orders[0].column:&#42;&#42; orders[0].column<br>
   * &#42;&#42;publishDictId:&#42;&#42; publishDictId<br>
   * &#42;&#42;publishFlag:&#42;&#42; publishFlag<br>
   * &#42;&#42;records:&#42;&#42; records<br>
   * &#42;&#42;remark:&#42;&#42; remark<br>
   * &#42;&#42;rows:&#42;&#42; rows<br>
   * &#42;&#42;searchCount:&#42;&#42; searchCount<br>
   * &#42;&#42;size:&#42;&#42; size<br>
   * &#42;&#42;summary.total:&#42;&#42; summary.total<br>
   * &#42;&#42;systemType:&#42;&#42; systemType<br>
   * &#42;&#42;tenantCode:&#42;&#42; tenantCode<br>
   * &#42;&#42;tenantId:&#42;&#42; tenantId<br>
   * &#42;&#42;tenantName:&#42;&#42; tenantName<br>
   * &#42;&#42;total:&#42;&#42; total<br>
   * &#42;&#42;updateTime:&#42;&#42; updateTime<br>
   * &#42;&#42;updateUser:&#42;&#42; updateUser<br>
   * &#42;&#42;version:&#42;&#42; version<br>
   * </pre>
   * @return XfR
   * @see GetDictsUsingGETQueryParams Query parameters
   */
  @RequestLine("GET /dicts?appId={appId}&code={code}&createTime={createTime}&createUser={createUser}&current={current}&deleteFlag={deleteFlag}&id={id}&name={name}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&publishDictId={publishDictId}&publishFlag={publishFlag}&records={records}&remark={remark}&rows={rows}&searchCount={searchCount}&size={size}&summary.total={summaryTotal}&systemType={systemType}&tenantCode={tenantCode}&tenantId={tenantId}&tenantName={tenantName}&total={total}&updateTime={updateTime}&updateUser={updateUser}&version={version}")
  @Headers({
    "Accept: */*"
  })
  XfR getDictsUsingGET(@QueryMap(encoded=true) Map<String, Object> queryParams);

  /**
   * Query parameter map for getDictsUsingGET
   */
  class GetDictsUsingGETQueryParams extends HashMap<String, Object> {
    public GetDictsUsingGETQueryParams appId(final Long value) {
      put("appId", EncodingUtils.encode(value));
      return this;
    }
    public GetDictsUsingGETQueryParams code(final String value) {
      put("code", EncodingUtils.encode(value));
      return this;
    }
    public GetDictsUsingGETQueryParams createTime(final OffsetDateTime value) {
      put("createTime", EncodingUtils.encode(value));
      return this;
    }
    public GetDictsUsingGETQueryParams createUser(final Long value) {
      put("createUser", EncodingUtils.encode(value));
      return this;
    }
    public GetDictsUsingGETQueryParams current(final Long value) {
      put("current", EncodingUtils.encode(value));
      return this;
    }
    public GetDictsUsingGETQueryParams deleteFlag(final String value) {
      put("deleteFlag", EncodingUtils.encode(value));
      return this;
    }
    public GetDictsUsingGETQueryParams id(final Long value) {
      put("id", EncodingUtils.encode(value));
      return this;
    }
    public GetDictsUsingGETQueryParams name(final String value) {
      put("name", EncodingUtils.encode(value));
      return this;
    }
    public GetDictsUsingGETQueryParams orders0Asc(final Boolean value) {
      put("orders[0].asc", EncodingUtils.encode(value));
      return this;
    }
    public GetDictsUsingGETQueryParams orders0Column(final String value) {
      put("orders[0].column", EncodingUtils.encode(value));
      return this;
    }
    public GetDictsUsingGETQueryParams publishDictId(final Long value) {
      put("publishDictId", EncodingUtils.encode(value));
      return this;
    }
    public GetDictsUsingGETQueryParams publishFlag(final String value) {
      put("publishFlag", EncodingUtils.encode(value));
      return this;
    }
    /**
     * Lists go through encodeCollection with the "multi" collection format instead of encode, so
     * the list is not turned into one scalar value. rows below is handled the same way, and both
     * must keep the same format as the positional overload's List parameters.
     */
    public GetDictsUsingGETQueryParams records(final List<Object> value) {
      put("records", EncodingUtils.encodeCollection(value, "multi"));
      return this;
    }
    public GetDictsUsingGETQueryParams remark(final String value) {
      put("remark", EncodingUtils.encode(value));
      return this;
    }
    public GetDictsUsingGETQueryParams rows(final List<Object> value) {
      put("rows", EncodingUtils.encodeCollection(value, "multi"));
      return this;
    }
    public GetDictsUsingGETQueryParams searchCount(final Boolean value) {
      put("searchCount", EncodingUtils.encode(value));
      return this;
    }
    public GetDictsUsingGETQueryParams size(final Long value) {
      put("size", EncodingUtils.encode(value));
      return this;
    }
    /**
     * The key must stay "summary.total", the dotted name in the request line, and not
     * summaryTotal.
     */
    public GetDictsUsingGETQueryParams summaryTotal(final Long value) {
      put("summary.total", EncodingUtils.encode(value));
      return this;
    }
    public GetDictsUsingGETQueryParams systemType(final String value) {
      put("systemType", EncodingUtils.encode(value));
      return this;
    }
    public GetDictsUsingGETQueryParams tenantCode(final String value) {
      put("tenantCode", EncodingUtils.encode(value));
      return this;
    }
    public GetDictsUsingGETQueryParams tenantId(final Long value) {
      put("tenantId", EncodingUtils.encode(value));
      return this;
    }
    public GetDictsUsingGETQueryParams tenantName(final String value) {
      put("tenantName", EncodingUtils.encode(value));
      return this;
    }
    public GetDictsUsingGETQueryParams total(final Long value) {
      put("total", EncodingUtils.encode(value));
      return this;
    }
    public GetDictsUsingGETQueryParams updateTime(final OffsetDateTime value) {
      put("updateTime", EncodingUtils.encode(value));
      return this;
    }
    public GetDictsUsingGETQueryParams updateUser(final Long value) {
      put("updateUser", EncodingUtils.encode(value));
      return this;
    }
    public GetDictsUsingGETQueryParams version(final String value) {
      put("version", EncodingUtils.encode(value));
      return this;
    }
  }

  
  /**
   * @param dictId dictId
   * @param envId envId
   * @return XfR
   */
  @RequestLine("GET /dicts/{dictId}/envs/{envId}")
  @Headers({
    "Accept: */*"
  })
  XfR getEnvUsingGET(@Param("dictId") Long dictId, @Param("envId") Long envId);

  
  /**
   * @param dictId dictId
   * @return XfR
   */
  @RequestLine("GET /dicts/{dictId}/details")
  @Headers({
    "Accept: */*"
  })
  XfR getOptionsUsingGET(@Param("dictId") Long dictId);

  
  /**
   * @param dict dict
   * @param id id
   * @return XfR
   */
  @RequestLine("PATCH /dicts/{id}")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*"
  })
  XfR patchUpdateUsingPATCH18(Dict dict, @Param("id") Long id);

  
  /**
   * @param dict dict
   * @param id id
   * @return XfR
   */
  @RequestLine("PUT /dicts/{id}")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*"
  })
  XfR putUpdateUsingPUT18(Dict dict, @Param("id") Long id);

  
  /**
   * @param queryRequest queryRequest
   * @return XfR
   */
  @RequestLine("POST /dicts/query")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*"
  })
  XfR querysUsingPOST15(ConditionQueryRequest queryRequest);

  
  /**
   * @param id id
   * @return XfR
   */
  @RequestLine("DELETE /dicts/{id}")
  @Headers({
    "Accept: */*"
  })
  XfR removeByIdUsingDELETE18(@Param("id") Long id);

  
  /**
   * @param dictId dictId
   * @param body body
   * @return XfR
   */
  @RequestLine("PATCH /dicts/{dictId}/details")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*"
  })
  XfR saveOptionsUsingPATCH(@Param("dictId") Long dictId, List<EnumOptionVo> body);

  
  /**
   * @param dict dict
   * @return XfR
   */
  @RequestLine("POST /dicts")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*"
  })
  XfR saveUsingPOST18(Dict dict);

  
}
