package com.elverel.redis.utils;

import java.net.URI;
import java.time.Clock;
import java.time.Instant;
import java.time.ZoneOffset;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import software.amazon.awssdk.auth.credentials.AwsCredentials;
import software.amazon.awssdk.auth.credentials.AwsCredentialsProvider;
import software.amazon.awssdk.auth.credentials.AwsSessionCredentials;
import software.amazon.awssdk.auth.credentials.WebIdentityTokenFileCredentialsProvider;
import software.amazon.awssdk.auth.signer.Aws4Signer;
import software.amazon.awssdk.auth.signer.params.Aws4PresignerParams;
import software.amazon.awssdk.http.SdkHttpFullRequest;
import software.amazon.awssdk.http.SdkHttpMethod;
import software.amazon.awssdk.regions.Region;
import software.amazon.awssdk.services.sts.StsClient;
import software.amazon.awssdk.services.sts.StsClientBuilder;
import software.amazon.awssdk.services.sts.model.AssumeRoleRequest;
import software.amazon.awssdk.services.sts.model.AssumeRoleResponse;
import software.amazon.awssdk.services.sts.model.Credentials;

/**
 * A factory for generating ElastiCache IAM authentication tokens. The tokens are generated for a
 * user ID and ElastiCache replication group ID.
 *
 */
public class RedisIAMTokenFactory {
  // The HTTP request properties for the REST call to ElastiCache.
  private static final SdkHttpMethod REQUEST_METHOD = SdkHttpMethod.GET;
  /**
   * Used only to form a valid URI for signing. createIAMAuthenticationToken strips it, together
   * with the host and slash, from the result.
   */
  private static final String REQUEST_PROTOCOL = "http://";

  // The request parameters for the ElastiCache request.
  private static final String PARAM_ACTION = "Action";
  private static final String PARAM_USER = "User";
  private static final String ACTION_NAME = "connect";

  // The signature properties for the REST call.
  private static final String SERVICE_NAME = "elasticache";

  // The token expiry time is 15 minutes. The cached token is reused for two minutes less than that.
  private static final int TOKEN_EXPIRY_SECONDS = 900;

  private final Logger m_logger;

  private final String m_userId;
  private final String m_replicationGroupId;
  private final String m_roleToAssume;
  private final Region m_region;

  /**
   * Not final, because refreshCredentials swaps in a new web identity provider when the current
   * credentials near expiry.
   */
  private AwsCredentialsProvider m_credentialsProvider;
  /**
   * Instant.MIN marks the token as stale, so the next getAuthenticationToken call always
   * regenerates it.
   */
  private Instant m_tokenExpiration;
  private String m_authToken;
  private boolean m_isUsingWebIdentityTokenFileCredentialsProvider = false;

  /**
   * Create an ElastiCache IAM token factory object.
   *
   * @param userId             the user ID
   * @param replicationGroupId the ElastiCache replication group ID
   * @param region             the AWS region of the ElastiCache Redis Cluster
   * @deprecated Prefer using RedisIAMTokenFactory(final String userId, final String replicationGroupId, final String region, final String iamRoleArn)
   */
  @Deprecated
  public RedisIAMTokenFactory(final String userId, final String replicationGroupId, final String region) {
    this(userId, replicationGroupId, region, null, WebIdentityTokenFileCredentialsProvider.create());
    // Must come after this(...), because the five-argument constructor resets the flag to false.
    this.m_isUsingWebIdentityTokenFileCredentialsProvider = true;
  }

  /**
   * Create an ElastiCache IAM token factory object.
   *
   * @param userId             the user ID
   * @param replicationGroupId the ElastiCache replication group ID
   * @param region             the AWS region of the ElastiCache Redis Cluster
   * @param iamRoleArn         the optional ARN of the role to assume
   */
  public RedisIAMTokenFactory(final String userId, final String replicationGroupId, final String region, final String iamRoleArn) {
    this(userId, replicationGroupId, region, iamRoleArn, WebIdentityTokenFileCredentialsProvider.create());
    // Set after delegation for the same reason: the five-argument constructor clears the flag.
    this.m_isUsingWebIdentityTokenFileCredentialsProvider = true;
  }

  /**
   * Create an ElastiCache IAM token factory object.
   *
   * @param userId              the user ID
   * @param replicationGroupId  the ElastiCache replication group ID
   * @param region              the AWS region of the ElastiCache Redis Cluster
   * @param iamRoleArn          the optional ARN of the role to assume
   * @param credentialsProvider the AwsCredentialsProvider
   */
  public RedisIAMTokenFactory(String userId, String replicationGroupId, String region, String iamRoleArn, AwsCredentialsProvider credentialsProvider) {
    m_logger = LoggerFactory.getLogger(getClass());

    m_userId = userId;
    m_replicationGroupId = replicationGroupId;
    m_region = Region.of(region);
    m_roleToAssume = iamRoleArn;

    m_credentialsProvider = credentialsProvider;
    m_tokenExpiration = Instant.MIN;
    m_authToken = "";
    // A provider passed in by the caller is never replaced by refreshCredentials.
    m_isUsingWebIdentityTokenFileCredentialsProvider = false;
  }

  public String getUserId() {
    return m_userId;
  }

  /**
   * Generate the authentication token to connect to the ElastiCache cluster.
   *
   * @return an authentication token.
   */
  public synchronized String getAuthenticationToken() {
    // Check if the token has expired. Reuse cached token till it exhausts.
    Instant currentTime = Instant.now();
    // The check is strictly after, so a token is still reused at the exact expiry instant.
    if (currentTime.isAfter(m_tokenExpiration)) {
      m_logger.info("Generating a new IAM authentication token.");
      // Create an IAM authentication request, sign it, and form into the authentication token.
      AwsCredentials credentials = null;
      // With a null or empty role ARN, the provider's own credentials sign the token.
      if (m_roleToAssume != null && !m_roleToAssume.isEmpty()) {
        // Attempt to refresh the credentials if they have expired
        if (m_isUsingWebIdentityTokenFileCredentialsProvider) {
          // Runs before the STS call so that assumeIamRole uses a provider whose credentials are
          // not about to expire.
          refreshCredentials();
        }

        credentials = assumeIamRole();
      } else {
        credentials = m_credentialsProvider.resolveCredentials();
      }
      m_authToken = createIAMAuthenticationToken(credentials, currentTime);
      // The token is cached for 780 seconds (900 minus 120), leaving two minutes of its 15-minute
      // validity as margin.
      m_tokenExpiration = currentTime.plusSeconds(TOKEN_EXPIRY_SECONDS - 120L);

      // If sts credentials have earlier expiration time then reset the cache time to that of sts
      var stscreds = credentials instanceof AwsSessionCredentials ? (AwsSessionCredentials) credentials : null;
      // Credentials without an expiry count as never expiring. Example: STS credentials expiring
      // in 5 minutes cap token reuse at 4 minutes, 60 seconds before they expire.
      if (stscreds != null && stscreds.expirationTime().orElse(Instant.MAX).isBefore(m_tokenExpiration)) {
        m_logger.info("Setting Cache time to less than STS expirationTime");
        m_tokenExpiration = stscreds.expirationTime().get().plusSeconds(-60L);
      }
    }

    return m_authToken;
  }

  public synchronized void resetToken() {
    m_logger.info(
            "Resetting existing IAM authentication token. Existing Expiry is {}",
            m_tokenExpiration.toString());

    // Only the expiry is cleared. The old token stays in m_authToken until the next call replaces
    // it.
    m_tokenExpiration = Instant.MIN;
  }

  public AwsCredentials assumeIamRole() {
    AssumeRoleRequest roleRequest = AssumeRoleRequest.builder()
            .roleArn(m_roleToAssume)
            .roleSessionName("RedisAssumedSession")
            .build();

    // A new STS client is built and closed on every role assumption. The token cache limits how
    // often this runs.
    try (StsClient stsClient = StsClient.builder()
            .region(m_region)
            .credentialsProvider(m_credentialsProvider)
            .build()) {

      AssumeRoleResponse roleResponse = stsClient.assumeRole(roleRequest);
      Credentials stsCredentials = roleResponse.credentials();

      return AwsSessionCredentials.builder()
              .accessKeyId(stsCredentials.accessKeyId())
              .secretAccessKey(stsCredentials.secretAccessKey())
              .sessionToken(stsCredentials.sessionToken())
              .expirationTime(stsCredentials.expiration())
              .build();
    } catch (Exception e) {
      m_logger.error("Failed to assume IAM role {} with exception: {}", m_roleToAssume, e.getMessage());
      // Any failure becomes a RuntimeException that names only the role. The original exception's
      // message is only logged.
      throw new RuntimeException("Failed to assume IAM role: " + m_roleToAssume);
    }
  }

  public String createIAMAuthenticationToken(AwsCredentials credentials, Instant timeNow) {
    SdkHttpFullRequest connectionRequest = constructRequest();
    SdkHttpFullRequest signedConnectionRequest = signRequest(connectionRequest, credentials, timeNow);
    String host = signedConnectionRequest.host();
    return signedConnectionRequest.getUri().toString().replace(REQUEST_PROTOCOL + host + "/", host);
  }

  private SdkHttpFullRequest constructRequest() {
    SdkHttpFullRequest request =
            SdkHttpFullRequest.builder()
                    .method(REQUEST_METHOD)
                    .uri(constructRequestUri())
                    .appendRawQueryParameter(PARAM_ACTION, ACTION_NAME)
                    .appendRawQueryParameter(PARAM_USER, m_userId)
                    .build();
    return request;
  }

  private URI constructRequestUri() {
    return URI.create(String.format("%s%s/", REQUEST_PROTOCOL, m_replicationGroupId));
  }

  private SdkHttpFullRequest signRequest(SdkHttpFullRequest request, AwsCredentials credentials, Instant currentTime) {
    Aws4Signer signer = Aws4Signer.create();
    // The clock is pinned to currentTime so the signature date matches the cache start used in
    // getAuthenticationToken. The presigned URL stays valid for the full 900 seconds.
    Aws4PresignerParams signingParams = Aws4PresignerParams.builder()
            .signingRegion(m_region)
            .signingName(SERVICE_NAME)
            .signingClockOverride(Clock.fixed(currentTime, ZoneOffset.UTC))
            .expirationTime(currentTime.plusSeconds(TOKEN_EXPIRY_SECONDS))
            .awsCredentials(credentials)
            .build();
    return signer.presign(request, signingParams);
  }

  /**
   * Synchronized on the same monitor as getAuthenticationToken, which already holds it when it
   * calls here.
   */
  private synchronized void refreshCredentials() {
    if (m_isUsingWebIdentityTokenFileCredentialsProvider) {
      // If the credentials are near expiration, create a new provider. An IllegalStateException
      // from `resolveCredentials()` also leads to a new provider.
      try {
        AwsCredentials credentials = m_credentialsProvider.resolveCredentials();
        // A missing expiry is treated as expiring now, so the provider is recreated.
        Instant expiration = credentials.expirationTime().orElse(Instant.now());
        // The provider is recreated when its credentials expire within 300 seconds.
        if (expiration.minusSeconds(300).isBefore(Instant.now())) {
          m_credentialsProvider = WebIdentityTokenFileCredentialsProvider.create();
        }
      } catch (IllegalStateException e) {
        m_credentialsProvider = WebIdentityTokenFileCredentialsProvider.create();
      }
    }
  }
}
