package sdktest.api;

import bocp.model.ConditionQueryRequest;

import feign.Headers;
import feign.Param;
import feign.QueryMap;
import feign.RequestLine;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import sdktest.handler.ApiClient;
import sdktest.handler.EncodingUtils;
import sdktest.model.CompletableFutureResponsestring;
import sdktest.model.ResponseMapstringobject;
import sdktest.model.ResponseRowItemMapstringobject;
import sdktest.model.Responsestring;
import sdktest.model.StreamingResponseBody;

public interface EntityControllerApi extends ApiClient.Api {

  /**
   * 条件查询数据的导出
   * 
   * @param boId 对象模型Id 详细参考  (required)
   * @param conditionQueryRequest  (required)
   * @param exportType  (optional)
   * @param v 版本号 这个地方注意一下，如果有多个版本，这是一个不允许为空（确实用到了多个版本） (optional)
   * @return CompletableFutureResponsestring
   */
  @RequestLine(value = "POST /bos/{boId}/entities/export?exportType={exportType}&v={v}")
  @Headers({
      "Content-Type: application/json",
      "Accept: */*",
  })
  CompletableFutureResponsestring conditionExportUsingPOST(@Param(value = "boId") String boId, ConditionQueryRequest conditionQueryRequest, @Param(value = "exportType") String exportType, @Param(value = "v") String v);

  /**
   * 条件查询数据的导出
   * 
   * @param boId 对象模型Id 详细参考  (required)
   * @param conditionQueryRequest  (required)
   * @return CompletableFutureResponsestring
   */
  @RequestLine(value = "POST /bos/{boId}/entities/export?exportType={exportType}&v={v}")
  @Headers({
      "Content-Type: application/json",
      "Accept: */*",
  })
  CompletableFutureResponsestring conditionExportUsingPOST(@Param(value = "boId") String boId, ConditionQueryRequest conditionQueryRequest, @QueryMap(encoded = true) Map<String, Object> queryParams);

  /**
   * 条件查询数据
   * 
   * @param boId 对象模型Id 详细参考  (required)
   * @param conditionQueryRequest  (required)
   * @param v 版本号 这个地方注意一下，如果有多个版本，这是一个不允许为空（确实用到了多个版本） (optional)
   * @return ResponseRowItemMapstringobject
   */
  @RequestLine(value = "POST /bos/{boId}/entities/query?v={v}")
  @Headers({
      "Content-Type: application/json",
      "Accept: */*",
  })
  ResponseRowItemMapstringobject conditionQueryUsingPOST(@Param(value = "boId") String boId, ConditionQueryRequest conditionQueryRequest, @Param(value = "v") String v);

  /**
   * 条件查询数据
   * 
   * @param boId 对象模型Id 详细参考  (required)
   * @param conditionQueryRequest  (required)
   * @return ResponseRowItemMapstringobject
   */
  @RequestLine(value = "POST /bos/{boId}/entities/query?v={v}")
  @Headers({
      "Content-Type: application/json",
      "Accept: */*",
  })
  ResponseRowItemMapstringobject conditionQueryUsingPOST(@Param(value = "boId") String boId, ConditionQueryRequest conditionQueryRequest, @QueryMap(encoded = true) Map<String, Object> queryParams);

  /**
   * 数据的导入
   * 
   * @param boId 对象模型Id 详细参考  (required)
   * @param file  (required)
   * @param v 版本号 这个地方注意一下，如果有多个版本，这是一个不允许为空（确实用到了多个版本） (optional)
   * @return Responsestring
   */
  @RequestLine(value = "POST /bos/{boId}/entities/import?v={v}")
  @Headers({
      "Content-Type: multipart/form-data",
      "Accept: */*",
  })
  Responsestring importEntitiesUsingPOST(@Param(value = "boId") String boId, @Param(value = "file") File file, @Param(value = "v") String v);

  /**
   * 数据的导入
   * 
   * @param boId 对象模型Id 详细参考  (required)
   * @param file  (required)
   * @return Responsestring
   */
  @RequestLine(value = "POST /bos/{boId}/entities/import?v={v}")
  @Headers({
      "Content-Type: multipart/form-data",
      "Accept: */*",
  })
  Responsestring importEntitiesUsingPOST(@Param(value = "boId") String boId, @Param(value = "file") File file, @QueryMap(encoded = true) Map<String, Object> queryParams);

  /**
   * 获取对应Bo的导入模版
   * 
   * @param boId 对象模型Id 详细参考  (required)
   * @param v 版本号 这个地方注意一下，如果有多个版本，这是一个不允许为空（确实用到了多个版本） (optional)
   * @return StreamingResponseBody
   */
  @RequestLine(value = "GET /bos/{boId}/entities/import/template?v={v}")
  @Headers({
      "Accept: */*",
  })
  StreamingResponseBody importTemplateUsingGET(@Param(value = "boId") String boId, @Param(value = "v") String v);

  /**
   * 获取对应Bo的导入模版
   * 
   * @param boId 对象模型Id 详细参考  (required)
   * @return StreamingResponseBody
   */
  @RequestLine(value = "GET /bos/{boId}/entities/import/template?v={v}")
  @Headers({
      "Accept: */*",
  })
  StreamingResponseBody importTemplateUsingGET(@Param(value = "boId") String boId, @QueryMap(encoded = true) Map<String, Object> queryParams);

  /**
   * 单条数据的创建
   * 
   * @param boId 对象模型Id 详细参考  (required)
   * @param data  (required)
   * @param v 版本号 这个地方注意一下，如果有多个版本，这是一个不允许为空（确实用到了多个版本） (optional)
   * @return Responsestring
   */
  @RequestLine(value = "POST /bos/{boId}/entities?v={v}")
  @Headers({
      "Content-Type: application/json",
      "Accept: */*",
  })
  Responsestring singleCreateUsingPOST(@Param(value = "boId") String boId, Object data, @Param(value = "v") String v);

  /**
   * 单条数据的创建
   * 
   * @param boId 对象模型Id 详细参考  (required)
   * @param data  (required)
   * @return Responsestring
   */
  @RequestLine(value = "POST /bos/{boId}/entities?v={v}")
  @Headers({
      "Content-Type: application/json",
      "Accept: */*",
  })
  Responsestring singleCreateUsingPOST(@Param(value = "boId") String boId, Object data, @QueryMap(encoded = true) Map<String, Object> queryParams);

  /**
   * 单条数据的删除
   * 
   * @param boId 对象模型Id 详细参考  (required)
   * @param id 实体Id (required)
   * @param v 版本号 这个地方注意一下，如果有多个版本，这是一个不允许为空（确实用到了多个版本） (optional)
   * @return Responsestring
   */
  @RequestLine(value = "DELETE /bos/{boId}/entities/{id}?v={v}")
  @Headers({
      "Accept: */*",
  })
  Responsestring singleDeleteUsingDELETE(@Param(value = "boId") String boId, @Param(value = "id") String id, @Param(value = "v") String v);

  /**
   * 单条数据的删除
   * 
   * @param boId 对象模型Id 详细参考  (required)
   * @param id 实体Id (required)
   * @return Responsestring
   */
  @RequestLine(value = "DELETE /bos/{boId}/entities/{id}?v={v}")
  @Headers({
      "Accept: */*",
  })
  Responsestring singleDeleteUsingDELETE(@Param(value = "boId") String boId, @Param(value = "id") String id, @QueryMap(encoded = true) Map<String, Object> queryParams);

  /**
   * 单条数据的修改
   * 
   * @param boId 对象模型Id 详细参考  (required)
   * @param data  (required)
   * @param id 实体Id (required)
   * @param v 版本号 这个地方注意一下，如果有多个版本，这是一个不允许为空（确实用到了多个版本） (optional)
   * @return Responsestring
   */
  @RequestLine(value = "PUT /bos/{boId}/entities/{id}?v={v}")
  @Headers({
      "Content-Type: application/json",
      "Accept: */*",
  })
  Responsestring singleModifyUsingPUT(@Param(value = "boId") String boId, Object data, @Param(value = "id") Long id, @Param(value = "v") String v);

  /**
   * 单条数据的修改
   * 
   * @param boId 对象模型Id 详细参考  (required)
   * @param data  (required)
   * @param id 实体Id (required)
   * @return Responsestring
   */
  @RequestLine(value = "PUT /bos/{boId}/entities/{id}?v={v}")
  @Headers({
      "Content-Type: application/json",
      "Accept: */*",
  })
  Responsestring singleModifyUsingPUT(@Param(value = "boId") String boId, Object data, @Param(value = "id") Long id, @QueryMap(encoded = true) Map<String, Object> queryParams);

  /**
   * 查询单条数据
   * 
   * @param boId 对象模型Id 详细参考  (required)
   * @param id 实体Id (required)
   * @param v 版本号 这个地方注意一下，如果有多个版本，这是一个不允许为空（确实用到了多个版本） (optional)
   * @return ResponseMapstringobject
   */
  @RequestLine(value = "GET /bos/{boId}/entities/{id}?v={v}")
  @Headers({
      "Accept: */*",
  })
  ResponseMapstringobject singleQueryUsingGET(@Param(value = "boId") String boId, @Param(value = "id") String id, @Param(value = "v") String v);

  /**
   * 查询单条数据
   * 
   * @param boId 对象模型Id 详细参考  (required)
   * @param id 实体Id (required)
   * @return ResponseMapstringobject
   */
  @RequestLine(value = "GET /bos/{boId}/entities/{id}?v={v}")
  @Headers({
      "Accept: */*",
  })
  ResponseMapstringobject singleQueryUsingGET(@Param(value = "boId") String boId, @Param(value = "id") String id, @QueryMap(encoded = true) Map<String, Object> queryParams);

  /**
   * Query params for {@link #conditionExportUsingPOST} and {@link #conditionExportUsingPOST}
   */
  class ConditionExportUsingPOSTQueryParams extends HashMap<String, Object> {
    /**
     * exportType and v are independent entries. The map carries only the keys that were actually
     * put, so set just the ones to send.
     */
    public ConditionExportUsingPOSTQueryParams exportType(final String value) {
      // Encoded here because the query map is declared encoded = true, and Feign passes its values
      // through unchanged.
      put("exportType", EncodingUtils.encode(value));
      // Returning this lets the setters chain on one instance, e.g. new
      // ConditionExportUsingPOSTQueryParams().exportType(t).v("2").
      return this;
    }

    /** 版本号 这个地方注意一下，如果有多个版本，这是一个不允许为空（确实用到了多个版本） **/
    public ConditionExportUsingPOSTQueryParams v(final String value) {
      // A second call to v replaces the earlier version, because put overwrites an existing key.
      put("v", EncodingUtils.encode(value));
      return this;
    }

  }

  /**
   * Query params for {@link #conditionQueryUsingPOST} and {@link #conditionQueryUsingPOST}
   */
  class ConditionQueryUsingPOSTQueryParams extends HashMap<String, Object> {
    /** 版本号 这个地方注意一下，如果有多个版本，这是一个不允许为空（确实用到了多个版本） **/
    public ConditionQueryUsingPOSTQueryParams v(final String value) {
      // This map holds only v. Passing it to the map overload sends the version without the
      // positional argument.
      put("v", EncodingUtils.encode(value));
      return this;
    }

  }

  /**
   * Query params for {@link #importEntitiesUsingPOST} and {@link #importEntitiesUsingPOST}
   */
  class ImportEntitiesUsingPOSTQueryParams extends HashMap<String, Object> {
    /** 版本号 这个地方注意一下，如果有多个版本，这是一个不允许为空（确实用到了多个版本） **/
    public ImportEntitiesUsingPOSTQueryParams v(final String value) {
      // For the multipart import the version still travels in the query string, not as a form
      // part.
      put("v", EncodingUtils.encode(value));
      return this;
    }

  }

  /**
   * Query params for {@link #importTemplateUsingGET} and {@link #importTemplateUsingGET}
   */
  class ImportTemplateUsingGETQueryParams extends HashMap<String, Object> {
    /** 版本号 这个地方注意一下，如果有多个版本，这是一个不允许为空（确实用到了多个版本） **/
    public ImportTemplateUsingGETQueryParams v(final String value) {
      // The template download is a GET with no body, so v is the only value here besides the boId
      // path segment.
      put("v", EncodingUtils.encode(value));
      return this;
    }

  }

  /**
   * Query params for {@link #singleCreateUsingPOST} and {@link #singleCreateUsingPOST}
   */
  class SingleCreateUsingPOSTQueryParams extends HashMap<String, Object> {
    /** 版本号 这个地方注意一下，如果有多个版本，这是一个不允许为空（确实用到了多个版本） **/
    public SingleCreateUsingPOSTQueryParams v(final String value) {
      // The entity to create is passed separately as Object data; this map affects only the query
      // string.
      put("v", EncodingUtils.encode(value));
      return this;
    }

  }

  /**
   * Query params for {@link #singleDeleteUsingDELETE} and {@link #singleDeleteUsingDELETE}
   */
  class SingleDeleteUsingDELETEQueryParams extends HashMap<String, Object> {
    /** 版本号 这个地方注意一下，如果有多个版本，这是一个不允许为空（确实用到了多个版本） **/
    public SingleDeleteUsingDELETEQueryParams v(final String value) {
      // Delete needs both boId and id in the path. The map cannot supply either of them, only v.
      put("v", EncodingUtils.encode(value));
      return this;
    }

  }

  /**
   * Query params for {@link #singleModifyUsingPUT} and {@link #singleModifyUsingPUT}
   */
  class SingleModifyUsingPUTQueryParams extends HashMap<String, Object> {
    /** 版本号 这个地方注意一下，如果有多个版本，这是一个不允许为空（确实用到了多个版本） **/
    public SingleModifyUsingPUTQueryParams v(final String value) {
      // Modify takes id as a Long, but this map still carries only the version string, encoded
      // before insertion.
      put("v", EncodingUtils.encode(value));
      return this;
    }

  }

  /**
   * Query params for {@link #singleQueryUsingGET} and {@link #singleQueryUsingGET}
   */
  class SingleQueryUsingGETQueryParams extends HashMap<String, Object> {
    /** 版本号 这个地方注意一下，如果有多个版本，这是一个不允许为空（确实用到了多个版本） **/
    public SingleQueryUsingGETQueryParams v(final String value) {
      // The value is stored already encoded, so reading it back with get returns what
      // EncodingUtils.encode produced, not the original string.
      put("v", EncodingUtils.encode(value));
      return this;
    }

  }
}
