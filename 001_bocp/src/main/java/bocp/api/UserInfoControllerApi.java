package bocp.api;

import bocp.handler.ApiClient;
import bocp.handler.EncodingUtils;
import bocp.model.ConditionQueryRequest;
import bocp.model.UserInfo;
import bocp.model.XfR;

import feign.Headers;
import feign.Param;
import feign.QueryMap;
import feign.RequestLine;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Feign client for the user-info endpoints. The update methods take the id first and the UserInfo
 * body second. Both getUserInfosUsingGET overloads share one template, and the map form depends on
 * GetUserInfosUsingGETQueryParams to supply its keys and pre-encoded values.
 */
public interface UserInfoControllerApi extends ApiClient.Api {


  /**
   * 根据ID查询用户信息
   *
   * @param id id (required)
   * @return XfR
   */
  @RequestLine("GET /userinfos/{id}")
  @Headers({
      "Accept: */*",
  })
  XfR getByIdUsingGET33(@Param("id") Long id);
  

  /**
   * 分页查询用户信息列表
   *
   * @param current  (optional)
   * @param email  (optional)
   * @param id  (optional)
   * @param name  (optional)
   * @param orders0Asc  (optional)
   * @param orders0Column  (optional)
   * @param paasName  (optional)
   * @param passOrg  (optional)
   * @param phone  (optional)
   * @param records  (optional)
   * @param rows  (optional)
   * @param searchCount  (optional)
   * @param size  (optional)
   * @param summaryTotal  (optional)
   * @param total  (optional)
   * @param userName  (optional)
   * @return XfR
   */
  @RequestLine("GET /userinfos?current={current}&email={email}&id={id}&name={name}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&paasName={paasName}&passOrg={passOrg}&phone={phone}&records={records}&rows={rows}&searchCount={searchCount}&size={size}&summary.total={summaryTotal}&total={total}&userName={userName}")
  @Headers({
      "Accept: */*",
  })
  XfR getUserInfosUsingGET(@Param("current") Long current, @Param("email") String email, @Param("id") Long id, @Param("name") String name, @Param("orders0Asc") Boolean orders0Asc, @Param("orders0Column") String orders0Column, @Param("paasName") String paasName, @Param("passOrg") String passOrg, @Param("phone") String phone, @Param("records") List<Object> records, @Param("rows") List<Object> rows, @Param("searchCount") Boolean searchCount, @Param("size") Long size, @Param("summaryTotal") Long summaryTotal, @Param("total") Long total, @Param("userName") String userName);

  /**
   * 分页查询用户信息列表
   *
   * Query map constructed on the fly from parameters of method "getUserInfosUsingGET"
   * @param queryMap Query map of parameters as built by the {@link GetUserInfosUsingGETQueryParams} builder class.
   * @return XfR
   */
  @RequestLine("GET /userinfos?current={current}&email={email}&id={id}&name={name}&orders[0].asc={orders0Asc}&orders[0].column={orders0Column}&paasName={paasName}&passOrg={passOrg}&phone={phone}&records={records}&rows={rows}&searchCount={searchCount}&size={size}&summary.total={summaryTotal}&total={total}&userName={userName}")
  @Headers({
      "Accept: */*",
  })
  XfR getUserInfosUsingGET(@QueryMap(encoded=true) Map<String, Object> queryMap);

  /**
   * 分页查询用户信息列表
   * Note, this is equivalent to {@link #getUserInfosUsingGET(Long, String, Long, String, Boolean, String, String, String, String, List, List, Boolean, Long, Long, Long, String)}
   */
  class GetUserInfosUsingGETQueryParams extends HashMap<String, Object> {
    
    /**
     * The query map is declared encoded=true, so Feign passes its values through unchanged. Each
     * setter therefore stores EncodingUtils.encode output, and putting raw values into the map
     * would skip that encoding. Setters return this for chaining. Calling one twice leaves only
     * the later value.
     */
    public GetUserInfosUsingGETQueryParams current(final Long value) {
      put("current", EncodingUtils.encode(value));
      return this;
    }
    
    
    public GetUserInfosUsingGETQueryParams email(final String value) {
      put("email", EncodingUtils.encode(value));
      return this;
    }
    
    
    public GetUserInfosUsingGETQueryParams id(final Long value) {
      put("id", EncodingUtils.encode(value));
      return this;
    }
    
    
    public GetUserInfosUsingGETQueryParams name(final String value) {
      put("name", EncodingUtils.encode(value));
      return this;
    }
    
    
    public GetUserInfosUsingGETQueryParams orders0Asc(final Boolean value) {
      put("orders[0].asc", EncodingUtils.encode(value));
      return this;
    }
    
    
    public GetUserInfosUsingGETQueryParams orders0Column(final String value) {
      put("orders[0].column", EncodingUtils.encode(value));
      return this;
    }
    
    
    public GetUserInfosUsingGETQueryParams paasName(final String value) {
      put("paasName", EncodingUtils.encode(value));
      return this;
    }
    
    
    /**
     * The key is "passOrg", spelled as in the template, next to "paasName". Keep each string
     * exactly as written, since it is the parameter name that gets sent.
     */
    public GetUserInfosUsingGETQueryParams passOrg(final String value) {
      put("passOrg", EncodingUtils.encode(value));
      return this;
    }
    
    
    public GetUserInfosUsingGETQueryParams phone(final String value) {
      put("phone", EncodingUtils.encode(value));
      return this;
    }
    
    
    /**
     * Lists use encodeCollection with the "multi" format instead of encode. rows follows the same
     * rule.
     */
    public GetUserInfosUsingGETQueryParams records(final List<Object> value) {
      put("records", EncodingUtils.encodeCollection(value, "multi"));
      return this;
    }
    
    
    public GetUserInfosUsingGETQueryParams rows(final List<Object> value) {
      put("rows", EncodingUtils.encodeCollection(value, "multi"));
      return this;
    }
    
    
    public GetUserInfosUsingGETQueryParams searchCount(final Boolean value) {
      put("searchCount", EncodingUtils.encode(value));
      return this;
    }
    
    
    public GetUserInfosUsingGETQueryParams size(final Long value) {
      put("size", EncodingUtils.encode(value));
      return this;
    }
    
    
    /**
     * The dotted key "summary.total" matches the template, while the setter name drops the dot.
     */
    public GetUserInfosUsingGETQueryParams summaryTotal(final Long value) {
      put("summary.total", EncodingUtils.encode(value));
      return this;
    }
    
    
    public GetUserInfosUsingGETQueryParams total(final Long value) {
      put("total", EncodingUtils.encode(value));
      return this;
    }
    
    
    public GetUserInfosUsingGETQueryParams userName(final String value) {
      put("userName", EncodingUtils.encode(value));
      return this;
    }
    
  }

  
  /**
   * 更新用户信息
   *
   * @param id id (required)
   * @param userInfo userInfo (required)
   * @return XfR
   */
  @RequestLine("PATCH /userinfos/{id}")
  @Headers({
      "Content-Type: application/json",
      "Accept: */*",
  })
  XfR patchUpdateUsingPATCH33(@Param("id") Long id, UserInfo userInfo);
  

  /**
   * 修改用户信息
   *
   * @param id id (required)
   * @param userInfo userInfo (required)
   * @return XfR
   */
  @RequestLine("PUT /userinfos/{id}")
  @Headers({
      "Content-Type: application/json",
      "Accept: */*",
  })
  XfR putUpdateUsingPUT33(@Param("id") Long id, UserInfo userInfo);
  

  /**
   * 通过条件查询用户信息
   *
   * @param conditionQueryRequest conditionQueryRequest (optional)
   * @return XfR
   */
  @RequestLine("POST /userinfos/query")
  @Headers({
      "Content-Type: application/json",
      "Accept: */*",
  })
  XfR querysUsingPOST27(ConditionQueryRequest conditionQueryRequest);
  

  /**
   * 删除用户信息
   *
   * @param id id (required)
   * @return XfR
   */
  @RequestLine("DELETE /userinfos/{id}")
  @Headers({
      "Accept: */*",
  })
  XfR removeByIdUsingDELETE33(@Param("id") Long id);
  

  /**
   * 保存用户信息
   *
   * @param userInfo userInfo (required)
   * @return XfR
   */
  @RequestLine("POST /userinfos")
  @Headers({
      "Content-Type: application/json",
      "Accept: */*",
  })
  XfR saveUsingPOST33(UserInfo userInfo);
  

}
