package pfcp.api;

import feign.Headers;
import feign.Param;
import feign.QueryMap;
import feign.RequestLine;

import java.time.OffsetDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pfcp.handler.ApiClient;
import pfcp.handler.EncodingUtils;
import pfcp.model.UltForm;
import pfcp.model.XfR;

/**
 * Feign client for the /ultforms resource. Feign builds the implementation from the RequestLine
 * and Headers annotations, so each method is one HTTP call and every response is read into XfR.
 * The id methods put the id in the path. The create and update methods send UltForm as a JSON
 * body, which is why only they declare a Content-Type header.
 */
public interface UltFormControllerApi extends ApiClient.Api {


  /**
   * 通过ID查询
   * 根据ID查询实体
   * @param id  (required)
   * @return XfR
   */
  @RequestLine("GET /ultforms/{id}")
  @Headers({
    "Accept: */*",
  })
  XfR getByIdUsingGET3(@Param("id") Long id);


  


  /**
   * 分页列表
   * 通过分页对象做查询
   * @param alias  (optional)
   * @param appId  (optional)
   * @param code  (optional)
   * @param createTime  (optional)
   * @param createUser  (optional)
   * @param current  (optional)
   * @param deleteFlag  (optional)
   * @param id  (optional)
   * @param name  (optional)
   * @param orders0Asc  (optional)
   * @param orders0Column  (optional)
   * @param publishFlag  (optional)
   * @param publishRefFormId  (optional)
   * @param records  (optional)
   * @param refFormId  (optional)
   * @param remark  (optional)
   * @param rows  (optional)
   * @param searchCount  (optional)
   * @param setting  (optional)
   * @param size  (optional)
   * @param status  (optional)
   * @param summaryTotal  (optional)
   * @param tenantCode  (optional)
   * @param tenantId  (optional)
   * @param tenantName  (optional)
   * @param total  (optional)
   * @param updateTime  (optional)
   * @param updateUser  (optional)
   * @param version  (optional)
   * @return XfR
   */
  @RequestLine("GET /ultforms?alias={alias}&appId={appId}&code={code}&createTime={createTime}&createUser={createUser}&current={current}&deleteFlag={deleteFlag}&id={id}&name={name}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&publishFlag={publishFlag}&publishRefFormId={publishRefFormId}&records={records}&refFormId={refFormId}&remark={remark}&rows={rows}&searchCount={searchCount}&setting={setting}&size={size}&status={status}&summary.total={summaryTotal}&tenantCode={tenantCode}&tenantId={tenantId}&tenantName={tenantName}&total={total}&updateTime={updateTime}&updateUser={updateUser}&version={version}")
  @Headers({
    "Accept: */*",
  })
  XfR getUltFormsUsingGET1(@Param("alias") String alias, @Param("appId") Long appId, @Param("code") String code, @Param("createTime") OffsetDateTime createTime, @Param("createUser") Long createUser, @Param("current") Long current, @Param("deleteFlag") String deleteFlag, @Param("id") Long id, @Param("name") String name, @Param("orders0Asc") Boolean orders0Asc, @Param("orders0Column") String orders0Column, @Param("publishFlag") String publishFlag, @Param("publishRefFormId") Long publishRefFormId, @Param("records") List<Object> records, @Param("refFormId") Long refFormId, @Param("remark") String remark, @Param("rows") List<Object> rows, @Param("searchCount") Boolean searchCount, @Param("setting") String setting, @Param("size") Long size, @Param("status") String status, @Param("summaryTotal") Long summaryTotal, @Param("tenantCode") String tenantCode, @Param("tenantId") Long tenantId, @Param("tenantName") String tenantName, @Param("total") Long total, @Param("updateTime") OffsetDateTime updateTime, @Param("updateUser") Long updateUser, @Param("version") String version);

  /**
   * 分页列表
   * Note, this is equivalent to the other <code>getUltFormsUsingGET1</code> method,
   * but with the query parameters collected into a single Map parameter. This
   * is convenient for services with optional query parameters, especially when
   * used with the {@link GetUltFormsUsingGET1QueryParams} class that allows for
   * building up this map in a fluent style.
   * @param queryParams Map of query parameters as name-value pairs. 
  The following elements may be specified in the query map:<ul>
    <li>alias</li>
    <li>appId</li>
    <li>code</li>
    <li>createTime</li>
    <li>createUser</li>
    <li>current</li>
    <li>deleteFlag</li>
    <li>id</li>
    <li>name</li>
    <li>orders[0].asc</li>
    <li>orders[0].column</li>
    <li>publishFlag</li>
    <li>publishRefFormId</li>
    <li>records</li>
    <li>refFormId</li>
    <li>remark</li>
    <li>rows</li>
    <li>searchCount</li>
    <li>setting</li>
    <li>size</li>
    <li>status</li>
    <li>summary.total</li>
    <li>tenantCode</li>
    <li>tenantId</li>
    <li>tenantName</li>
    <li>total</li>
    <li>updateTime</li>
    <li>updateUser</li>
    <li>version</li>
    </ul>
   * @return XfR
   */
  @RequestLine("GET /ultforms?alias={alias}&appId={appId}&code={code}&createTime={createTime}&createUser={createUser}&current={current}&deleteFlag={deleteFlag}&id={id}&name={name}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&publishFlag={publishFlag}&publishRefFormId={publishRefFormId}&records={records}&refFormId={refFormId}&remark={remark}&rows={rows}&searchCount={searchCount}&setting={setting}&size={size}&status={status}&summary.total={summaryTotal}&tenantCode={tenantCode}&tenantId={tenantId}&tenantName={tenantName}&total={total}&updateTime={updateTime}&updateUser={updateUser}&version={version}")
  @Headers({
    "Accept: */*",
  })
  XfR getUltFormsUsingGET1(@QueryMap(encoded=true) Map<String, Object> queryParams);

  /**
   * Query param map binder for getUltFormsUsingGET1
   */
  class GetUltFormsUsingGET1QueryParams extends HashMap<String, Object> {
    public GetUltFormsUsingGET1QueryParams alias(final String value) {
      put("alias", EncodingUtils.encode(value));
      return this;
    }
    public GetUltFormsUsingGET1QueryParams appId(final Long value) {
      put("appId", EncodingUtils.encode(value));
      return this;
    }
    public GetUltFormsUsingGET1QueryParams code(final String value) {
      put("code", EncodingUtils.encode(value));
      return this;
    }
    /**
     * The date-time goes through EncodingUtils.encode like the scalar values, so its text form is
     * decided there, not here.
     */
    public GetUltFormsUsingGET1QueryParams createTime(final OffsetDateTime value) {
      put("createTime", EncodingUtils.encode(value));
      return this;
    }
    public GetUltFormsUsingGET1QueryParams createUser(final Long value) {
      put("createUser", EncodingUtils.encode(value));
      return this;
    }
    public GetUltFormsUsingGET1QueryParams current(final Long value) {
      put("current", EncodingUtils.encode(value));
      return this;
    }
    public GetUltFormsUsingGET1QueryParams deleteFlag(final String value) {
      put("deleteFlag", EncodingUtils.encode(value));
      return this;
    }
    public GetUltFormsUsingGET1QueryParams id(final Long value) {
      put("id", EncodingUtils.encode(value));
      return this;
    }
    public GetUltFormsUsingGET1QueryParams name(final String value) {
      put("name", EncodingUtils.encode(value));
      return this;
    }
    /**
     * The map key is "orders[0].asc", not the method name, because it has to match the query name
     * written in the request line. Changing the key to the method name would send a parameter that
     * no longer matches that line.
     */
    public GetUltFormsUsingGET1QueryParams orders0Asc(final Boolean value) {
      put("orders[0].asc", EncodingUtils.encode(value));
      return this;
    }
    /**
     * Keyed "orders[0].column" to pair with orders0Asc. Both address the first entry of the same
     * orders list, so only one sort column can be set through this class.
     */
    public GetUltFormsUsingGET1QueryParams orders0Column(final String value) {
      put("orders[0].column", EncodingUtils.encode(value));
      return this;
    }
    public GetUltFormsUsingGET1QueryParams publishFlag(final String value) {
      put("publishFlag", EncodingUtils.encode(value));
      return this;
    }
    public GetUltFormsUsingGET1QueryParams publishRefFormId(final Long value) {
      put("publishRefFormId", EncodingUtils.encode(value));
      return this;
    }
    /**
     * Lists go through encodeCollection with the "multi" format instead of encode. Rows uses the
     * same format, so both list parameters are encoded the same way.
     */
    public GetUltFormsUsingGET1QueryParams records(final List<Object> value) {
      put("records", EncodingUtils.encodeCollection(value, "multi"));
      return this;
    }
    public GetUltFormsUsingGET1QueryParams refFormId(final Long value) {
      put("refFormId", EncodingUtils.encode(value));
      return this;
    }
    public GetUltFormsUsingGET1QueryParams remark(final String value) {
      put("remark", EncodingUtils.encode(value));
      return this;
    }
    /**
     * Uses the same "multi" collection format as records.
     */
    public GetUltFormsUsingGET1QueryParams rows(final List<Object> value) {
      put("rows", EncodingUtils.encodeCollection(value, "multi"));
      return this;
    }
    public GetUltFormsUsingGET1QueryParams searchCount(final Boolean value) {
      put("searchCount", EncodingUtils.encode(value));
      return this;
    }
    public GetUltFormsUsingGET1QueryParams setting(final String value) {
      put("setting", EncodingUtils.encode(value));
      return this;
    }
    public GetUltFormsUsingGET1QueryParams size(final Long value) {
      put("size", EncodingUtils.encode(value));
      return this;
    }
    public GetUltFormsUsingGET1QueryParams status(final String value) {
      put("status", EncodingUtils.encode(value));
      return this;
    }
    /**
     * Keyed with the dotted name "summary.total", which is a separate parameter from the plain
     * "total" set by total().
     */
    public GetUltFormsUsingGET1QueryParams summaryTotal(final Long value) {
      put("summary.total", EncodingUtils.encode(value));
      return this;
    }
    public GetUltFormsUsingGET1QueryParams tenantCode(final String value) {
      put("tenantCode", EncodingUtils.encode(value));
      return this;
    }
    public GetUltFormsUsingGET1QueryParams tenantId(final Long value) {
      put("tenantId", EncodingUtils.encode(value));
      return this;
    }
    public GetUltFormsUsingGET1QueryParams tenantName(final String value) {
      put("tenantName", EncodingUtils.encode(value));
      return this;
    }
    public GetUltFormsUsingGET1QueryParams total(final Long value) {
      put("total", EncodingUtils.encode(value));
      return this;
    }
    public GetUltFormsUsingGET1QueryParams updateTime(final OffsetDateTime value) {
      put("updateTime", EncodingUtils.encode(value));
      return this;
    }
    public GetUltFormsUsingGET1QueryParams updateUser(final Long value) {
      put("updateUser", EncodingUtils.encode(value));
      return this;
    }
    public GetUltFormsUsingGET1QueryParams version(final String value) {
      put("version", EncodingUtils.encode(value));
      return this;
    }
  }



  /**
   * 通过ID修改实体
   * 根据ID选择修改
   * @param id  (required)
   * @param ultForm  (required)
   * @return XfR
   */
  @RequestLine("PATCH /ultforms/{id}")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR patchUpdateUsingPATCH(@Param("id") Long id, UltForm ultForm);


  /**
   * 通过ID更新
   * 根据ID更新实体
   * @param id  (required)
   * @param ultForm  (required)
   * @return XfR
   */
  @RequestLine("PUT /ultforms/{id}")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR putUpdateUsingPUT3(@Param("id") Long id, UltForm ultForm);


  /**
   * 通过ID删除
   * 根据ID删除实体
   * @param id  (required)
   * @return XfR
   */
  @RequestLine("DELETE /ultforms/{id}")
  @Headers({
    "Accept: */*",
  })
  XfR removeByIdUsingDELETE3(@Param("id") Long id);


  /**
   * 新增
   * 新增实体
   * @param ultForm  (required)
   * @return XfR
   */
  @RequestLine("POST /ultforms")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR saveUsingPOST4(UltForm ultForm);


}
