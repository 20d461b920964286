/*
 * Feign client that downloads a file by token via GET /download/file/{token} and returns the body
 * as a StreamingResponseBody. The optional filename goes either as a direct argument or through an
 * UploadFileUsingGETQueryParams map built by chained calls.
 */
package sdktest.api;

import feign.Headers;
import feign.Param;
import feign.QueryMap;
import feign.RequestLine;

import java.util.HashMap;
import java.util.Map;

import sdktest.handler.ApiClient;
import sdktest.handler.EncodingUtils;
import sdktest.model.StreamingResponseBody;

public interface DownloadControllerApi extends ApiClient.Api {

  /**
   * uploadFile
   * 
   * @param token  (required)
   * @param filename  (optional)
   * @return StreamingResponseBody
   */
  @RequestLine(value = "GET /download/file/{token}?filename={filename}")
  @Headers({
      "Accept: */*",
  })
  StreamingResponseBody uploadFileUsingGET(@Param(value = "token") String token, @Param(value = "filename") String filename);

  /**
   * uploadFile
   * 
   * @param token  (required)
   * @return StreamingResponseBody
   */
  @RequestLine(value = "GET /download/file/{token}?filename={filename}")
  @Headers({
      "Accept: */*",
  })
  StreamingResponseBody uploadFileUsingGET(@Param(value = "token") String token, @QueryMap(encoded = true) Map<String, Object> queryParams);

  /**
   * Query params for {@link #uploadFileUsingGET} and {@link #uploadFileUsingGET}
   */
  class UploadFileUsingGETQueryParams extends HashMap<String, Object> {
    public UploadFileUsingGETQueryParams filename(final String value) {
      // The value is encoded here because the map overload declares @QueryMap(encoded = true),
      // which tells Feign not to encode it again.
      put("filename", EncodingUtils.encode(value));
      // Returning this lets further calls chain.
      return this;
    }

  }
}
