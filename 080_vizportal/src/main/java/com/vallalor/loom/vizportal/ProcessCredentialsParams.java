/*
 * Holds the inputs for processing Vizportal credentials as an immutable value. Lombok's @Value
 * makes each field final and adds getters, and @Builder with toBuilder lets each with-method copy
 * all fields into a new instance that differs in one field. Missing required strings fail at build
 * time, and a copy of a valid instance always carries them.
 */
package com.vallalor.loom.vizportal;

import com.vallalor.maestro.vizportal.webClientApi.entities.SessionInfoResult;

import lombok.Builder;
import lombok.NonNull;
import lombok.Value;

@Builder(toBuilder = true)
@Value
public class ProcessCredentialsParams {

  @NonNull String serverInternalHost;

  @NonNull String serverExternalHost;

  @NonNull String workgroupSessionId;

  String refreshToken;

  @NonNull String xsrfToken;

  /**
   * A builder that omits this flag leaves it false, while the three should-flags below default to
   * true and must be set to false explicitly.
   */
  @Builder.Default
  boolean isTokenManagerEnabled = false;

  SessionInfoResult sessionInfoResult;

  @Builder.Default
  boolean shouldGetSessionInfo = true;

  @Builder.Default
  boolean shouldUpdateVizportalAuthInfo = true;

  @Builder.Default
  boolean shouldRequestNewAccessToken = true;

  public ProcessCredentialsParams withSessionInfoResult(SessionInfoResult newSessionInfoResult) {
    return this.toBuilder().sessionInfoResult(newSessionInfoResult).build();
  }

  public ProcessCredentialsParams withTokenManagerEnabled(boolean tokenManagerEnabled) {
    return this.toBuilder().isTokenManagerEnabled(tokenManagerEnabled).build();
  }

  /**
   * Null clears the refresh token in the copy, since the field is optional.
   */
  public ProcessCredentialsParams withRefreshToken(String newRefreshToken) {
    return this.toBuilder().refreshToken(newRefreshToken).build();
  }

  public ProcessCredentialsParams withShouldUpdateVizportalAuthInfo(boolean shouldUpdateVizportalAuthInfo) {
    return this.toBuilder().shouldUpdateVizportalAuthInfo(shouldUpdateVizportalAuthInfo).build();
  }

  public ProcessCredentialsParams withShouldRequestNewAccessToken(boolean shouldRequestNewAccessToken) {
    return this.toBuilder().shouldRequestNewAccessToken(shouldRequestNewAccessToken).build();
  }
}
