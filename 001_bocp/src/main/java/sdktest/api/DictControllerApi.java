package sdktest.api;

import feign.Headers;
import feign.Param;
import feign.QueryMap;
import feign.RequestLine;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sdktest.handler.ApiClient;
import sdktest.handler.EncodingUtils;
import sdktest.model.Response;

public interface DictControllerApi extends ApiClient.Api {

  /**
   * getDict
   * 
   * @param id  (required)
   * @param enumCode Enum 枚举编码 (optional)
   * @return Response
   */
  @RequestLine(value = "GET /enum/{id}/options?enumCode={enumCode}")
  @Headers({
      "Accept: */*",
  })
  Response getDictUsingGET(@Param(value = "id") String id, @Param(value = "enumCode") String enumCode);

  /**
   * getDict
   * 
   * @param id  (required)
   * @return Response
   */
  @RequestLine(value = "GET /enum/{id}/options?enumCode={enumCode}")
  @Headers({
      "Accept: */*",
  })
  Response getDictUsingGET(@Param(value = "id") String id, @QueryMap(encoded = true) Map<String, Object> queryParams);

  /**
   * 查询码表信息
   * 
   * @param ids 枚举编码，多个ID以逗号隔开 (optional)
   * @return Response
   */
  @RequestLine(value = "GET /enums/options?ids={ids}")
  @Headers({
      "Accept: */*",
  })
  Response getDictsUsingGET(@Param(value = "ids") List<String> ids);

  /**
   * 查询码表信息
   * 
   * @return Response
   */
  @RequestLine(value = "GET /enums/options?ids={ids}")
  @Headers({
      "Accept: */*",
  })
  Response getDictsUsingGET(@QueryMap(encoded = true) Map<String, Object> queryParams);

  /**
   * Query params for {@link #getDictUsingGET} and {@link #getDictUsingGET}
   */
  class GetDictUsingGETQueryParams extends HashMap<String, Object> {
    /** Enum 枚举编码 **/
    public GetDictUsingGETQueryParams enumCode(final String value) {
      // The map overloads declare @QueryMap(encoded = true), so Feign sends these values as given.
      // Encoding here is what keeps them escaped.
      put("enumCode", EncodingUtils.encode(value));
      return this;
    }

  }

  /**
   * Query params for {@link #getDictsUsingGET} and {@link #getDictsUsingGET}
   */
  class GetDictsUsingGETQueryParams extends HashMap<String, Object> {
    /** 枚举编码，多个ID以逗号隔开 **/
    public GetDictsUsingGETQueryParams ids(final List<String> value) {
      // The list is handed to EncodingUtils with the "multi" format rather than being joined in
      // this method.
      put("ids", EncodingUtils.encodeCollection(value, "multi"));
      return this;
    }

  }
}
