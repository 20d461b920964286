/*
 * Configures one Jackson mapper and one Feign builder per instance, then turns any Api interface
 * into a working HTTP client bound to the stored base path. The mapper feeds both the request
 * encoder and the answer decoder returned by decoder(), so every client built from one instance
 * shares the same transport and JSON rules.
 */
package bocp.handler;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

import feign.Feign;
import feign.codec.Decoder;
import feign.codec.StringDecoder;
import feign.form.FormEncoder;
import feign.hc5.ApacheHttp5Client;
import feign.jackson.JacksonDecoder;
import feign.jackson.JacksonEncoder;

/**
 * Builds the Feign client of an {@link Api} interface against one base path. Bodies are written
 * and read as JSON with Jackson (a multipart form where the request line says so), an answer
 * declared as String is read as plain text. The Apache HttpClient 5 transport is used because the
 * interfaces need PATCH, which the JDK's HttpURLConnection refuses.
 */
public class ApiClient {

  /** Marks the interfaces whose clients this class builds. */
  public interface Api {
  }

  private final String basePath;
  private final Feign.Builder feignBuilder;

  public ApiClient(String basePath) {
    this.basePath = basePath;
    // Dates are written as ISO-8601 text rather than numbers, unknown answer keys are skipped
    // instead of failing the read, and null fields are omitted from request bodies.
    ObjectMapper objectMapper = new ObjectMapper()
        .registerModule(new JavaTimeModule())
        .disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS)
        .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
        .setSerializationInclusion(JsonInclude.Include.NON_NULL);
    this.feignBuilder = Feign.builder()
        .client(new ApacheHttp5Client())
        .encoder(new FormEncoder(new JacksonEncoder(objectMapper)))
        .decoder(decoder(new JacksonDecoder(objectMapper)));
  }

  /** The decoder of the answers: plain text for String, the given JSON decoder for the rest. */
  protected Decoder decoder(Decoder json) {
    Decoder text = new StringDecoder();
    // Only an exact String return type gets the raw body; any other type, including Object, goes
    // to the JSON decoder.
    return (response, type) -> type == String.class ? text.decode(response, type) : json.decode(response, type);
  }

  public <T extends Api> T buildClient(Class<T> clientClass) {
    return feignBuilder.target(clientClass, basePath);
  }
}
