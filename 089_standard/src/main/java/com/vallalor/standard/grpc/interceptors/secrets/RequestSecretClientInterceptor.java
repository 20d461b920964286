package com.vallalor.standard.grpc.interceptors.secrets;

import com.vallalor.standard.grpc.config.ConfigProvider;
import com.vallalor.standard.grpc.config.SecretsConfigProvider;

import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.ClientCall;
import io.grpc.ClientInterceptor;
import io.grpc.ForwardingClientCall;
import io.grpc.Metadata;
import io.grpc.MethodDescriptor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client interceptor that injects REQUEST_SECRET header for authentication.
 *
 * <p>This interceptor supports auto-detection of secrets from the configuration system
 * (grpc.request.secret). It automatically adds the REQUEST_SECRET header
 * to all outgoing client calls if a secret is configured.
 *
 * <p>Usage example:
 * <pre>
 * // Auto-detect from configuration
 * ManagedChannel channel = ManagedChannelBuilder.forAddress("host", 50051)
 *     .intercept(new RequestSecretClientInterceptor())
 *     .build();
 *
 * // Explicit secret
 * ManagedChannel channel = ManagedChannelBuilder.forAddress("host", 50051)
 *     .intercept(new RequestSecretClientInterceptor("my-secret-value"))
 *     .build();
 * </pre>
 *
 * @see SecretHeaders
 */
public class RequestSecretClientInterceptor implements ClientInterceptor {
  private static final Logger LOGGER = LoggerFactory.getLogger(RequestSecretClientInterceptor.class);

  private static final String REQUEST_SECRET_CONFIG_KEY = "grpc.request.secret";

  private final String requestSecret;

  /**
   * Constructs an interceptor that auto-detects the secret from configuration:
   * <ul>
   *   <li>grpc.request.secret
   * </ul>
   *
   * <p>If the configuration is not available or the secret is not configured,
   * no REQUEST_SECRET header will be sent.
   */
  public RequestSecretClientInterceptor() {
    ConfigProvider config = SecretsConfigProvider.get();

    // The value is read once here and kept for the interceptor's lifetime. A null or empty value
    // means no header is ever sent.
    this.requestSecret = config.get(REQUEST_SECRET_CONFIG_KEY);

    if (requestSecret != null && !requestSecret.isEmpty()) {
      LOGGER.trace("RequestSecretClientInterceptor loaded secret from configuration: {}", REQUEST_SECRET_CONFIG_KEY);
    } else {
      LOGGER.trace("RequestSecretClientInterceptor: No secret configured in {}, will not send REQUEST_SECRET header", REQUEST_SECRET_CONFIG_KEY);
    }
  }

  /**
   * Constructs an interceptor with the specified secret.
   *
   * <p>If the secret is null or empty, no REQUEST_SECRET header will be sent.
   *
   * @param requestSecret the secret to include in REQUEST_SECRET header
   */
  public RequestSecretClientInterceptor(String requestSecret) {
    this.requestSecret = requestSecret;
    // Logs only whether a secret was given, never its value. An empty string still logs as
    // [REDACTED], although start() then sends no header.
    LOGGER.trace("RequestSecretClientInterceptor created with explicit secret: {}", requestSecret != null ? "[REDACTED]" : "null");
  }

  @Override
  public <ReqT, RespT> ClientCall<ReqT, RespT> interceptCall(
      MethodDescriptor<ReqT, RespT> method,
      CallOptions callOptions,
      Channel next) {

    // The same secret is attached to every call made through the intercepted channel, whatever the
    // method.
    return new ForwardingClientCall.SimpleForwardingClientCall<ReqT, RespT>(next.newCall(method, callOptions)) {
      @Override
      public void start(Listener<RespT> responseListener, Metadata headers) {
        // Only add header if we have a non-empty secret
        if (requestSecret != null && !requestSecret.isEmpty()) {
          // Added in start() because these are the headers that go out with the call; there is no
          // later chance to add them.
          headers.put(SecretHeaders.REQUEST_SECRET_HEADER, requestSecret);
        }

        // Must come after the put, since the headers handed to super.start are the ones sent.
        super.start(responseListener, headers);
      }
    };
  }
}
