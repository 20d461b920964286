/*
 * Keeps the bocp decoder for every answer type except StreamingResponseBody, whose body is read
 * whole into bytes.
 */
package sdktest.handler;

import feign.Util;
import feign.codec.Decoder;

import sdktest.model.StreamingResponseBody;

/**
 * Builds the sdktest API clients as the bocp ones are, and reads a StreamingResponseBody answer
 * (a download) as the bytes the service streams.
 */
public class ApiClient extends bocp.handler.ApiClient {

  public ApiClient(String basePath) {
    super(basePath);
  }

  @Override
  protected Decoder decoder(Decoder json) {
    Decoder rest = super.decoder(json);
    // The type is compared by identity, and a missing body decodes to zero bytes rather than null.
    return (response, type) -> type != StreamingResponseBody.class ? rest.decode(response, type)
        : new StreamingResponseBody(response.body() == null ? new byte[0] : Util.toByteArray(response.body().asInputStream()));
  }
}
