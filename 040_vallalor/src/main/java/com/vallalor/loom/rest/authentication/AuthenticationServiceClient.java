/*
 * Authenticates a session token against a service reached through the gRPC client provider and
 * returns the resulting Actor. The constructor builds the IAuthenticationService client once. Each
 * authenticate call runs under a retry policy. An exception carried in the response becomes an
 * AccessDeniedException; otherwise the actor goes to SessionUtils before it is returned.
 */
package com.vallalor.loom.rest.authentication;

import com.vallalor.loom.floweditor.session.SessionUtils;
import com.vallalor.loom.grpc.IGrpcClientProvider;
import com.vallalor.loom.rest.exceptions.AccessDeniedException;
import com.vallalor.loom.utils.RetryPolicies;
import com.vallalor.microservices.common.v1.Actor;
import com.elverel.domain.authentication.protobuf.AuthenticationServiceOuterClass;
import com.elverel.instrumentation.Instrumented;
import com.elverel.microservices.protobuf.TabExceptionOuterClass;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import net.jodah.failsafe.Failsafe;

public class AuthenticationServiceClient {
  private final IAuthenticationService authClient;

  public AuthenticationServiceClient(final IGrpcClientProvider grpcClientProvider) {
    this.authClient = grpcClientProvider.constructClient(IAuthenticationService.class);
  }

  @Instrumented("AuthenticationServiceClient.authenticate")
  public Actor authenticate(final String sessionToken)
      throws AccessDeniedException {

    // Wrapping the call in Failsafe with the shared retry policy means failures the policy treats
    // as retryable are retried before any result or error reaches this method.
    AuthenticationServiceOuterClass.AuthenticateUserResponse response =
        Failsafe.with(RetryPolicies.ROBUST_STANDARD_GRPC_RETRY_POLICY).get(ctx -> {
          return authClient.authenticateUser(sessionToken,
              AuthenticationServiceOuterClass.AllowTrustedTicketType.UNRESTRICTED);
        });

    // A service-side failure comes back inside the response rather than as a thrown error, so it
    // must be checked before the user is read.
    if (response.hasException()) {
      TabExceptionOuterClass.TabException exception = response.getException();
      // The message joins the exception class, error code and debug text with colons.
      String message = String.format("%s:%s:%s", exception.getExceptionClass(),
                                     exception.getErrorCode(), exception.getDebugMessage());
      throw new AccessDeniedException(new ServerStatusInfo(new TableauErrorCode(596960679), TableauErrorSource.Client, TableauStatusCode.UNAUTHENTICATED), message);
    }
    Actor actor = response.getUserV1();
    SessionUtils.setMdcContext(actor);

    return actor;
  }

}
