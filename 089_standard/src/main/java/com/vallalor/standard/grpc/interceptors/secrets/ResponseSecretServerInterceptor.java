package com.vallalor.standard.grpc.interceptors.secrets;

import com.vallalor.standard.grpc.config.ConfigProvider;
import com.vallalor.standard.grpc.config.SecretsConfigProvider;

import io.grpc.Context;
import io.grpc.Contexts;
import io.grpc.ForwardingServerCall;
import io.grpc.Metadata;
import io.grpc.ServerCall;
import io.grpc.ServerCallHandler;
import io.grpc.ServerInterceptor;

import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Server interceptor that detects which configured REQUEST_SECRET a client sent and adds the
 * matching RESPONSE_SECRET header to the response.
 *
 * <p>This interceptor operates in two modes:
 * <ol>
 *   <li><b>Auto-detection mode</b>: Reads secrets from configuration system
 *   <li><b>Explicit mode</b>: Accepts secrets via constructor (useful for testing)
 * </ol>
 *
 * <p>Requests are never rejected here. The detected {@link SecretType} is stored in the gRPC
 * context under {@link #SECRET_TYPE_KEY}; when it is {@code NONE}, or the matching response
 * secret is empty, no RESPONSE_SECRET header is sent.
 *
 * <p><b>Constructor 1: Auto-detection mode</b><br>
 * Reads secrets from the configuration system using the following keys:
 * <ul>
 *   <li>grpc.response.secret
 *   <li>pending.grpc.response.secret
 *   <li>previous.grpc.response.secret
 *   <li>grpc.request.secret
 *   <li>pending.grpc.request.secret
 *   <li>previous.grpc.request.secret
 * </ul>
 *
 * <p>Example:
 * <pre>
 * Server server = ServerBuilder.forPort(50051)
 *     .addService(myService)
 *     .intercept(new ResponseSecretServerInterceptor())
 *     .build();
 * </pre>
 *
 * <p><b>Constructor 2: Explicit mode (for testing)</b><br>
 * Accepts secrets directly via constructor without reading from configuration.
 *
 * <p>Example:
 * <pre>
 * new ResponseSecretServerInterceptor(
 *     "resp-primary-123",   // responseSecret
 *     null,                 // pendingResponseSecret
 *     null,                 // previousResponseSecret
 *     "req-primary-456",    // requestSecret
 *     null,                 // pendingRequestSecret
 *     null                  // previousRequestSecret
 * )
 * </pre>
 *
 * <p>All parameters may be null or empty; a secret that is null or empty never matches.
 */
public class ResponseSecretServerInterceptor implements ServerInterceptor {
  private static final Logger LOGGER = LoggerFactory.getLogger(ResponseSecretServerInterceptor.class);

  /**
   * Context key for storing the detected request secret type.
   */
  public static final Context.Key<SecretType> SECRET_TYPE_KEY = Context.key("secretType");

  /**
   * Enum representing the type of secret detected in the REQUEST header.
   *
   * <p>The server detects which secret the client sent and matches it to the corresponding
   * RESPONSE secret:
   * <ul>
   *   <li>PRIMARY: Client used primary secret → server responds with primary RESPONSE secret
   *   <li>PENDING: Client used pending secret → server responds with pending RESPONSE secret
   *   <li>PREVIOUS: Client used previous secret → server responds with previous RESPONSE secret
   *   <li>NONE: No valid secret detected → server omits RESPONSE_SECRET header
   * </ul>
   *
   * @see #interceptCall used to detect this type
   */
  public enum SecretType {
    /** Request used the primary secret. */
    PRIMARY,
    /** Request used the pending secret. */
    PENDING,
    /** Request used the previous secret. */
    PREVIOUS,
    /** No valid secret detected (missing/invalid REQUEST_SECRET). */
    NONE
  }

  // Configuration keys for auto-detection mode
  private static final String RESPONSE_SECRET_KEY = "grpc.response.secret";
  /**
   * Each primary key has pending and previous variants, so up to three values per direction can be
   * accepted side by side.
   */
  private static final String PENDING_RESPONSE_SECRET_KEY = "pending.grpc.response.secret";
  private static final String PREVIOUS_RESPONSE_SECRET_KEY = "previous.grpc.response.secret";
  private static final String REQUEST_SECRET_KEY = "grpc.request.secret";
  private static final String PENDING_REQUEST_SECRET_KEY = "pending.grpc.request.secret";
  private static final String PREVIOUS_REQUEST_SECRET_KEY = "previous.grpc.request.secret";

  /**
   * Slots pair by position. A request matching requestSecret is answered with responseSecret,
   * pending with pending, and previous with previous. A null or empty slot is disabled.
   */
  private final String responseSecret;
  private final String pendingResponseSecret;
  private final String previousResponseSecret;
  private final String requestSecret;
  private final String pendingRequestSecret;
  private final String previousRequestSecret;

  /**
   * Constructs an interceptor that auto-detects secrets from configuration.
   *
   * <p>It reads secrets from the configuration system using the keys defined in this class.
   *
   * <p>Example:
   * <pre>
   * Server server = ServerBuilder.forPort(50051)
   *     .addService(myService)
   *     .intercept(new ResponseSecretServerInterceptor())
   *     .build();
   * </pre>
   */
  public ResponseSecretServerInterceptor() {
    // Values are read once, so configuration changes need a new interceptor instance.
    ConfigProvider config = SecretsConfigProvider.get();
    this.responseSecret = config.get(RESPONSE_SECRET_KEY);
    this.pendingResponseSecret = config.get(PENDING_RESPONSE_SECRET_KEY);
    this.previousResponseSecret = config.get(PREVIOUS_RESPONSE_SECRET_KEY);
    this.requestSecret = config.get(REQUEST_SECRET_KEY);
    this.pendingRequestSecret = config.get(PENDING_REQUEST_SECRET_KEY);
    this.previousRequestSecret = config.get(PREVIOUS_REQUEST_SECRET_KEY);

    LOGGER.trace("ResponseSecretServerInterceptor initialized with configuration:");
    // Only counts are logged, never the secret values.
    LOGGER.trace("  - Response secrets: {} configured", countConfiguredSecrets(responseSecret, pendingResponseSecret, previousResponseSecret));
    LOGGER.trace("  - Request secrets: {} configured", countConfiguredSecrets(requestSecret, pendingRequestSecret, previousRequestSecret));
  }

  /**
   * Constructs an interceptor with explicit secret values.
   *
   * <p>This constructor is useful for testing or when you need to override configuration
   * values. Any null parameter will disable that specific secret.
   *
   * <p>Example:
   * <pre>
   * new ResponseSecretServerInterceptor(
   *     "resp-3c9b32af-123",  // responseSecret
   *     "resp-pending-456",   // pendingResponseSecret
   *     null,                 // previousResponseSecret
   *     "req-bc7eaafd-789",   // requestSecret
   *     "req-pending-abc",    // pendingRequestSecret
   *     null                  // previousRequestSecret
   * )
   * </pre>
   *
   * @param responseSecret the primary response secret (may be null)
   * @param pendingResponseSecret the pending response secret (may be null)
   * @param previousResponseSecret the previous response secret (may be null)
   * @param requestSecret the primary request secret (may be null)
   * @param pendingRequestSecret the pending request secret (may be null)
   * @param previousRequestSecret the previous request secret (may be null)
   */
  public ResponseSecretServerInterceptor(
      String responseSecret,
      String pendingResponseSecret,
      String previousResponseSecret,
      String requestSecret,
      String pendingRequestSecret,
      String previousRequestSecret) {
    // Request and response slots are not checked against each other. A request slot that matches
    // while its response slot is empty still yields no RESPONSE_SECRET.
    this.responseSecret = responseSecret;
    this.pendingResponseSecret = pendingResponseSecret;
    this.previousResponseSecret = previousResponseSecret;
    this.requestSecret = requestSecret;
    this.pendingRequestSecret = pendingRequestSecret;
    this.previousRequestSecret = previousRequestSecret;

    LOGGER.trace("ResponseSecretServerInterceptor created with explicit secrets");
  }

  /**
   * Counts how many secrets are configured (non-null and non-empty).
   *
   * @param secrets the secrets to count
   * @return the number of configured secrets
   */
  private int countConfiguredSecrets(String... secrets) {
    // Example: ("a", "", null) counts 1.
    int count = 0;
    for (String secret : secrets) {
      if (secret != null && !secret.isEmpty()) {
        count++;
      }
    }
    return count;
  }

  /**
   * Intercepts server calls to detect the REQUEST_SECRET type and add the matching RESPONSE_SECRET.
   *
   * <p>The interceptor performs the following operations:
   * <ol>
   *   <li>Detect which configured request secret (primary, pending, previous or none) the client sent
   *   <li>Store the detected {@link SecretType} in the gRPC context under {@link #SECRET_TYPE_KEY}
   *   <li>Add the matching RESPONSE_SECRET header when the response headers are sent
   * </ol>
   *
   * @param call The incoming server call for type {@code ReqT} and {@code RespT}.
   * @param headers The incoming metadata for the call, containing all the received headers.
   * @param next The next {@link ServerCallHandler} in the interceptor chain, used to proceed with the call.
   * @param <ReqT> The request message type.
   * @param <RespT> The response message type.
   * @return A {@link ServerCall.Listener} from the next handler, run in the context carrying the detected secret type.
   */
  @Override
  public <ReqT, RespT> ServerCall.Listener<ReqT> interceptCall(
      ServerCall<ReqT, RespT> call,
      Metadata headers,
      ServerCallHandler<ReqT, RespT> next) {

    // Detect which secret type the client used and store in context
    SecretType detectedSecretType = detectRequestSecretType(headers);
    // Detected once per call before the handler starts, so every listener callback and the
    // sendHeaders wrapper see the same type.
    Context contextWithSecretType = Context.current().withValue(SECRET_TYPE_KEY, detectedSecretType);

    // Run the rest of the interceptor chain with the enhanced context
    return Contexts.interceptCall(
        contextWithSecretType,
        call,
        headers,
        new ServerCallHandler<ReqT, RespT>() {
          // Contexts.interceptCall attaches the new context around each listener callback, so
          // service code can read SECRET_TYPE_KEY from Context.current().
          @Override
          public ServerCall.Listener<ReqT> startCall(ServerCall<ReqT, RespT> call, Metadata headers) {
            // Wrap response headers to add RESPONSE_SECRET
            return next.startCall(
                new ForwardingServerCall.SimpleForwardingServerCall<ReqT, RespT>(call) {
                  // A call closed without sending headers first, as a trailers-only response,
                  // never reaches this method, so it carries no RESPONSE_SECRET.
                  @Override
                  public void sendHeaders(Metadata responseHeaders) {
                    // Add RESPONSE_SECRET based on detected request secret type
                    addMatchingResponseSecret(responseHeaders, detectedSecretType);
                    // The put must come first so the added header is part of what is sent.
                    super.sendHeaders(responseHeaders);
                  }
                },
                headers);
          }
        });
  }

  /**
   * Detects which type of secret was sent in the REQUEST_SECRET header.
   *
   * <p>This method examines the incoming request headers and determines whether the client
   * used the primary, pending, previous, or no valid request secret. The server will respond
   * with the corresponding RESPONSE_SECRET.
   *
   * <p>Detection logic (in order):
   * <ol>
   *   <li>Check if client's REQUEST_SECRET matches server's `requestSecret` → return PRIMARY
   *   <li>Else check if client's REQUEST_SECRET matches server's `pendingRequestSecret` → return PENDING
   *   <li>Else check if client's REQUEST_SECRET matches server's `previousRequestSecret` → return PREVIOUS
   *   <li>Else (missing, empty, or unrecognized secret) → return NONE
   * </ol>
   *
   * <p>Note: The NONE case is reachable when:
   * <ul>
   *   <li>Server has empty/null secret configuration
   *   <li>Client omits the REQUEST_SECRET header or sends an empty value
   *   <li>Client sends an unrecognized secret value
   * </ul>
   *
   * <p>In all NONE cases, the response proceeds normally but without a RESPONSE_SECRET header.
   *
   * @param headers the incoming request headers
   * @return the detected {@link SecretType} (never null)
   */
  private SecretType detectRequestSecretType(Metadata headers) {
    // If the header was repeated, Metadata.get returns the last value only.
    String submittedSecret = headers.get(SecretHeaders.REQUEST_SECRET_HEADER);
    // A missing header is treated like an empty one.
    if (submittedSecret == null) {
      submittedSecret = "";
    }

    if (submittedSecret.isEmpty()) {
      // No valid secret detected - cannot determine which RESPONSE_SECRET to use
      // Note: This is different from "empty server secrets" - handled separately in addMatchingResponseSecret()
      return SecretType.NONE;
    }

    // Detect which secret type was sent (check in order: primary → pending → previous)
    SecretType secretType;
    // Order breaks ties: if two slots hold the same value, the earlier one (primary, then pending)
    // wins.
    if (secretMatches(submittedSecret, requestSecret)) {
      secretType = SecretType.PRIMARY;
    } else if (secretMatches(submittedSecret, pendingRequestSecret)) {
      secretType = SecretType.PENDING;
    } else if (secretMatches(submittedSecret, previousRequestSecret)) {
      secretType = SecretType.PREVIOUS;
    } else {
      // Client sent a secret that doesn't match any configured request secret
      secretType = SecretType.NONE;
    }

    return secretType;
  }

  /**
   * Checks whether a submitted secret matches an expected value.
   * Uses a constant-time comparison to prevent timing attacks.
   *
   * @param actual the secret provided by the client (may be null or empty)
   * @param expected the secret configured on the server (may be null or empty)
   * @return {@code true} if expected is non-empty and both are equal; {@code false} otherwise
   */
  private boolean secretMatches(String actual, String expected) {
    // An unset server slot never matches, so an empty submission can never match an empty
    // configuration.
    if (expected == null || expected.isEmpty()) {
      return false;
    }
    if (actual == null) {
      actual = "";
    }

    // Constant-time comparison to prevent timing attacks
    byte[] actualBytes = actual.getBytes(StandardCharsets.UTF_8);
    byte[] expectedBytes = expected.getBytes(StandardCharsets.UTF_8);

    // Initialize with the length mismatch and continue to compare all bytes
    int diff = actualBytes.length ^ expectedBytes.length;
    // There is no early exit: the loop always visits min(length) bytes. Example: lengths 5 and 7
    // give an initial diff of 5 ^ 7 = 2, so the result is false whatever the bytes.
    for (int i = 0; i < actualBytes.length && i < expectedBytes.length; i++) {
      diff |= actualBytes[i] ^ expectedBytes[i];
    }
    // Zero only when the lengths are equal and every byte pair is equal.
    return diff == 0;
  }

  /**
   * Puts the response secret paired with secretType into responseHeaders. NONE, or an empty paired
   * secret, adds nothing.
   */
  private void addMatchingResponseSecret(Metadata responseHeaders, SecretType secretType) {
    String responseSecretToUse = null;
    String secretTypeName = "NONE";

    // secretType must be non-null, because switching on null throws NullPointerException.
    // detectRequestSecretType never returns null.
    switch (secretType) {
      case PRIMARY:
        responseSecretToUse = responseSecret;
        secretTypeName = "PRIMARY";
        break;
      case PENDING:
        responseSecretToUse = pendingResponseSecret;
        secretTypeName = "PENDING";
        break;
      case PREVIOUS:
        responseSecretToUse = previousResponseSecret;
        secretTypeName = "PREVIOUS";
        break;
      case NONE:
        // Client sent empty, missing, or unrecognized REQUEST_SECRET → omit RESPONSE_SECRET header
        LOGGER.debug("Client sent empty/missing/unknown REQUEST_SECRET, omitting RESPONSE_SECRET header (graceful degradation)");
        return;
    }

    // A null slot is normalized to empty, so both cases omit the header.
    String normalizedSecret = responseSecretToUse == null ? "" : responseSecretToUse;

    if (!normalizedSecret.isEmpty()) {
      responseHeaders.put(SecretHeaders.RESPONSE_SECRET_HEADER, normalizedSecret);
      LOGGER.debug("Added RESPONSE_SECRET header (type: {}) to response", secretTypeName);
    } else {
      LOGGER.debug("Server has empty {} response secret config, omitting RESPONSE_SECRET header (spec-compliant)", secretTypeName);
    }
  }

}
