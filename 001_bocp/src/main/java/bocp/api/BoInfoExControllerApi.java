/*
 * Declares a Feign client for business objects under /bos, plus a generation call under
 * /modules/{moduleId}/bos/gen. Besides fetch, PATCH and PUT update, condition query, delete, and
 * create, it reads and adds an object's fields and relationships and reads its rel-bos list, all
 * keyed by boId in the path. The paged search takes thirty-three filters, either as @Param
 * arguments or as a map built by GetBosUsingGETQueryParams. That map's chained setters pre-encode
 * each value because the map is sent with encoded=true. Only generateUsingGET1 returns R; every
 * other call returns XfR.
 */
package bocp.api;

import bocp.handler.ApiClient;
import bocp.handler.EncodingUtils;
import bocp.model.Bo;
import bocp.model.BoFieldVo;
import bocp.model.ConditionQueryRequest;
import bocp.model.R;
import bocp.model.RelationshipVo;
import bocp.model.XfR;

import feign.Headers;
import feign.Param;
import feign.QueryMap;
import feign.RequestLine;

import java.time.OffsetDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface BoInfoExControllerApi extends ApiClient.Api {


  /**
   * 生成表
   * 
   * @param moduleId moduleId (required)
   * @return R
   */
  @RequestLine("GET /modules/{moduleId}/bos/gen")
  @Headers({
    "Accept: */*",
  })
  R generateUsingGET1(@Param("moduleId") Long moduleId);

  /**
   * bo对象别名分页查询
   * 
   * @param alias  (optional)
   * @param boType  (optional)
   * @param code  (optional)
   * @param createTime  (optional)
   * @param createType  (optional)
   * @param createUser  (optional)
   * @param current  (optional)
   * @param deleteFlag  (optional)
   * @param id  (optional)
   * @param name  (optional)
   * @param orders0Asc  (optional)
   * @param orders0Column  (optional)
   * @param parentBoId  (optional)
   * @param persistence  (optional)
   * @param publishBoId  (optional)
   * @param publishFlag  (optional)
   * @param records  (optional)
   * @param remark  (optional)
   * @param rows  (optional)
   * @param searchCount  (optional)
   * @param size  (optional)
   * @param status  (optional)
   * @param summaryTotal  (optional)
   * @param sysType  (optional)
   * @param tenantCode  (optional)
   * @param tenantId  (optional)
   * @param tenantName  (optional)
   * @param title  (optional)
   * @param total  (optional)
   * @param uniqueId  (optional)
   * @param updateTime  (optional)
   * @param updateUser  (optional)
   * @param version  (optional)
   * @return XfR
   */
  @RequestLine("GET /bos?alias={alias}&boType={boType}&code={code}&createTime={createTime}&createType={createType}&createUser={createUser}&current={current}&deleteFlag={deleteFlag}&id={id}&name={name}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&parentBoId={parentBoId}&persistence={persistence}&publishBoId={publishBoId}&publishFlag={publishFlag}&records={records}&remark={remark}&rows={rows}&searchCount={searchCount}&size={size}&status={status}&summary.total={summaryTotal}&sysType={sysType}&tenantCode={tenantCode}&tenantId={tenantId}&tenantName={tenantName}&title={title}&total={total}&uniqueId={uniqueId}&updateTime={updateTime}&updateUser={updateUser}&version={version}")
  @Headers({
    "Accept: */*",
  })
  XfR getBosUsingGET(@Param("alias") String alias, @Param("boType") String boType, @Param("code") String code,
                     @Param("createTime") OffsetDateTime createTime, @Param("createType") String createType,
                     @Param("createUser") Long createUser, @Param("current") Long current,
                     @Param("deleteFlag") String deleteFlag, @Param("id") Long id, @Param("name") String name,
                     @Param("orders0Asc") Boolean orders0Asc, @Param("orders0Column") String orders0Column,
                     @Param("parentBoId") Long parentBoId, @Param("persistence") String persistence,
                     @Param("publishBoId") Long publishBoId, @Param("publishFlag") String publishFlag,
                     @Param("records") List<Object> records, @Param("remark") String remark,
                     @Param("rows") List<Object> rows, @Param("searchCount") Boolean searchCount,
                     @Param("size") Long size, @Param("status") String status, @Param("summaryTotal") Long summaryTotal,
                     @Param("sysType") String sysType, @Param("tenantCode") String tenantCode,
                     @Param("tenantId") Long tenantId, @Param("tenantName") String tenantName, @Param("title") String title,
                     @Param("total") Long total, @Param("uniqueId") Long uniqueId,
                     @Param("updateTime") OffsetDateTime updateTime, @Param("updateUser") Long updateUser,
                     @Param("version") String version);

  /**
   * bo对象别名分页查询
   * @see GetBosUsingGETQueryParams Query parameters
   * @return XfR
   */
  @RequestLine("GET /bos?alias={alias}&boType={boType}&code={code}&createTime={createTime}&createType={createType}&createUser={createUser}&current={current}&deleteFlag={deleteFlag}&id={id}&name={name}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&parentBoId={parentBoId}&persistence={persistence}&publishBoId={publishBoId}&publishFlag={publishFlag}&records={records}&remark={remark}&rows={rows}&searchCount={searchCount}&size={size}&status={status}&summary.total={summaryTotal}&sysType={sysType}&tenantCode={tenantCode}&tenantId={tenantId}&tenantName={tenantName}&title={title}&total={total}&uniqueId={uniqueId}&updateTime={updateTime}&updateUser={updateUser}&version={version}")
  @Headers({
    "Accept: */*",
  })
  XfR getBosUsingGET(@QueryMap(encoded=true) Map<String, Object> queryParams);

  /**
   * Method for getBosUsingGET normally takes multiple arguments. But to use it in&lt;br&gt;UI, the map or bean has to be used.
   */
  class GetBosUsingGETQueryParams extends HashMap<String, Object> {
    /**
     * Every setter puts one encoded value and returns this. For example, new
     * GetBosUsingGETQueryParams().alias("a").tenantId(7L) yields a map with exactly the keys alias
     * and tenantId. Calling a setter again overwrites its earlier entry.
     */
    public GetBosUsingGETQueryParams alias(final String value) {
      put("alias", EncodingUtils.encode(value));
      return this;
    }
    public GetBosUsingGETQueryParams boType(final String value) {
      put("boType", EncodingUtils.encode(value));
      return this;
    }
    public GetBosUsingGETQueryParams code(final String value) {
      put("code", EncodingUtils.encode(value));
      return this;
    }
    /**
     * Time filters take OffsetDateTime and pass through the same encode call as strings and
     * numbers. updateTime further down is handled the same way.
     */
    public GetBosUsingGETQueryParams createTime(final OffsetDateTime value) {
      put("createTime", EncodingUtils.encode(value));
      return this;
    }
    public GetBosUsingGETQueryParams createType(final String value) {
      put("createType", EncodingUtils.encode(value));
      return this;
    }
    public GetBosUsingGETQueryParams createUser(final Long value) {
      put("createUser", EncodingUtils.encode(value));
      return this;
    }
    /**
     * current and size are independent keys. For example, current(2L).size(10L) adds two entries
     * and changes nothing else, and either one may be left out.
     */
    public GetBosUsingGETQueryParams current(final Long value) {
      put("current", EncodingUtils.encode(value));
      return this;
    }
    public GetBosUsingGETQueryParams deleteFlag(final String value) {
      put("deleteFlag", EncodingUtils.encode(value));
      return this;
    }
    public GetBosUsingGETQueryParams id(final Long value) {
      put("id", EncodingUtils.encode(value));
      return this;
    }
    public GetBosUsingGETQueryParams name(final String value) {
      put("name", EncodingUtils.encode(value));
      return this;
    }
    /**
     * The key is orders[0].asc, the template's name, not the method name. This is needed because
     * the map's keys become the query names sent.
     */
    public GetBosUsingGETQueryParams orders0Asc(final Boolean value) {
      put("orders[0].asc", EncodingUtils.encode(value));
      return this;
    }
    /**
     * Pairs with orders0Asc: both fill the orders[0] entry, and no setter writes any other index.
     */
    public GetBosUsingGETQueryParams orders0Column(final String value) {
      put("orders[0].column", EncodingUtils.encode(value));
      return this;
    }
    public GetBosUsingGETQueryParams parentBoId(final Long value) {
      put("parentBoId", EncodingUtils.encode(value));
      return this;
    }
    public GetBosUsingGETQueryParams persistence(final String value) {
      put("persistence", EncodingUtils.encode(value));
      return this;
    }
    public GetBosUsingGETQueryParams publishBoId(final Long value) {
      put("publishBoId", EncodingUtils.encode(value));
      return this;
    }
    public GetBosUsingGETQueryParams publishFlag(final String value) {
      put("publishFlag", EncodingUtils.encode(value));
      return this;
    }
    /**
     * Lists use encodeCollection with the format name multi, not encode. In this class, records
     * and rows are the only collection-valued keys.
     */
    public GetBosUsingGETQueryParams records(final List<Object> value) {
      put("records", EncodingUtils.encodeCollection(value, "multi"));
      return this;
    }
    public GetBosUsingGETQueryParams remark(final String value) {
      put("remark", EncodingUtils.encode(value));
      return this;
    }
    /**
     * Like records, this setter goes through encodeCollection with the same multi format.
     */
    public GetBosUsingGETQueryParams rows(final List<Object> value) {
      put("rows", EncodingUtils.encodeCollection(value, "multi"));
      return this;
    }
    public GetBosUsingGETQueryParams searchCount(final Boolean value) {
      put("searchCount", EncodingUtils.encode(value));
      return this;
    }
    public GetBosUsingGETQueryParams size(final Long value) {
      put("size", EncodingUtils.encode(value));
      return this;
    }
    public GetBosUsingGETQueryParams status(final String value) {
      put("status", EncodingUtils.encode(value));
      return this;
    }
    /**
     * The dotted key summary.total is a separate entry from the plain total key set further down.
     */
    public GetBosUsingGETQueryParams summaryTotal(final Long value) {
      put("summary.total", EncodingUtils.encode(value));
      return this;
    }
    public GetBosUsingGETQueryParams sysType(final String value) {
      put("sysType", EncodingUtils.encode(value));
      return this;
    }
    public GetBosUsingGETQueryParams tenantCode(final String value) {
      put("tenantCode", EncodingUtils.encode(value));
      return this;
    }
    public GetBosUsingGETQueryParams tenantId(final Long value) {
      put("tenantId", EncodingUtils.encode(value));
      return this;
    }
    public GetBosUsingGETQueryParams tenantName(final String value) {
      put("tenantName", EncodingUtils.encode(value));
      return this;
    }
    public GetBosUsingGETQueryParams title(final String value) {
      put("title", EncodingUtils.encode(value));
      return this;
    }
    /**
     * The plain total key lives beside summary.total. Setting one does not set the other.
     */
    public GetBosUsingGETQueryParams total(final Long value) {
      put("total", EncodingUtils.encode(value));
      return this;
    }
    public GetBosUsingGETQueryParams uniqueId(final Long value) {
      put("uniqueId", EncodingUtils.encode(value));
      return this;
    }
    public GetBosUsingGETQueryParams updateTime(final OffsetDateTime value) {
      put("updateTime", EncodingUtils.encode(value));
      return this;
    }
    public GetBosUsingGETQueryParams updateUser(final Long value) {
      put("updateUser", EncodingUtils.encode(value));
      return this;
    }
    /**
     * This is the final setter. Keys never chained are absent from the map, so only the filters
     * the caller set reach getBosUsingGET.
     */
    public GetBosUsingGETQueryParams version(final String value) {
      put("version", EncodingUtils.encode(value));
      return this;
    }
  }

  /**
   * 获取对象
   * 
   * @param boId boId (required)
   * @return XfR
   */
  @RequestLine("GET /bos/{boId}")
  @Headers({
    "Accept: */*",
  })
  XfR getByIdUsingGET11(@Param("boId") Long boId);

  /**
   * 查询bo对象所持有的字段
   * 
   * @param boId boId (required)
   * @return XfR
   */
  @RequestLine("GET /bos/{boId}/fields")
  @Headers({
    "Accept: */*",
  })
  XfR getFieldsUsingGET(@Param("boId") Long boId);

  /**
   * 查询引用的bo对象
   * 
   * @param boId boId (required)
   * @return XfR
   */
  @RequestLine("GET /bos/{boId}/rel-bos")
  @Headers({
    "Accept: */*",
  })
  XfR getRelBosUsingGET(@Param("boId") Long boId);

  /**
   * 查询bo的关系
   * 
   * @param boId boId (required)
   * @return XfR
   */
  @RequestLine("GET /bos/{boId}/relationships")
  @Headers({
    "Accept: */*",
  })
  XfR getRelationshipsUsingGET(@Param("boId") Long boId);

  /**
   * 修改对象
   * 
   * @param bo bo (required)
   * @param id id (required)
   * @return XfR
   */
  @RequestLine("PATCH /bos/{id}")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR patchUpdateUsingPATCH11(Bo bo, @Param("id") Long id);

  /**
   * 修改对象
   * 
   * @param bo bo (required)
   * @param id id (required)
   * @return XfR
   */
  @RequestLine("PUT /bos/{id}")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR putUpdateUsingPUT11(Bo bo, @Param("id") Long id);

  /**
   * 查询bo对象
   * 
   * @param conditionQueryRequest conditionQueryRequest (required)
   * @return XfR
   */
  @RequestLine("POST /bos/query")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR querysUsingPOST9(ConditionQueryRequest conditionQueryRequest);

  /**
   * 删除对象
   * 
   * @param id id (required)
   * @return XfR
   */
  @RequestLine("DELETE /bos/{id}")
  @Headers({
    "Accept: */*",
  })
  XfR removeByIdUsingDELETE11(@Param("id") Long id);

  /**
   * 添加字段
   * 
   * @param boFieldVo boFieldVo (required)
   * @param boId boId (required)
   * @return XfR
   */
  @RequestLine("POST /bos/{boId}/fields")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR saveFieldsUsingPOST(List<BoFieldVo> boFieldVo, @Param("boId") Long boId);

  /**
   * 添加关系
   * 
   * @param boId boId (required)
   * @param relationshipVo relationshipVo (required)
   * @return XfR
   */
  @RequestLine("POST /bos/{boId}/relationships")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR saveRelationshipsUsingPOST(@Param("boId") Long boId, RelationshipVo relationshipVo);

  /**
   * 添加对象
   * 
   * @param bo bo (required)
   * @return XfR
   */
  @RequestLine("POST /bos")
  @Headers({
    "Content-Type: application/json",
    "Accept: */*",
  })
  XfR saveUsingPOST11(Bo bo);
}
