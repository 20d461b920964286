/*
 * Holds shared Failsafe retry policies; the one here retries Standard gRPC calls that fail with
 * internal, deadline, unavailable, unknown or resource-exhausted errors, and stops at once on
 * resource-not-found.
 */
package com.vallalor.loom.utils;

import com.vallalor.standard.microservices.status.client.RemoteResourceExhaustedException;
import com.vallalor.standard.microservices.status.client.RemoteResourceNotFoundException;
import com.vallalor.standard.microservices.status.service.ServiceDeadlineExceededException;
import com.vallalor.standard.microservices.status.service.ServiceInternalErrorException;
import com.vallalor.standard.microservices.status.service.ServiceUnavailableException;
import com.vallalor.standard.microservices.status.service.ServiceUnknownErrorException;

import java.util.concurrent.TimeUnit;

import net.jodah.failsafe.RetryPolicy;

/**
 * With a 100 ms base that doubles up to a 2000 ms cap, the three allowed retries wait about 100,
 * 200 and 400 ms, so a call runs at most four times.
 */
public class RetryPolicies {
  // Standard Grpc clients return the following exceptions that can be retried upon.
  public static final RetryPolicy ROBUST_STANDARD_GRPC_RETRY_POLICY = new RetryPolicy()
      .retryOn(ServiceInternalErrorException.class)
      .retryOn(ServiceDeadlineExceededException.class)
      .retryOn(ServiceUnavailableException.class)
      .retryOn(ServiceUnknownErrorException.class)
      .retryOn(RemoteResourceExhaustedException.class)
      .abortOn(RemoteResourceNotFoundException.class)
      .withBackoff(100, 2000, TimeUnit.MILLISECONDS)
      .withMaxRetries(3);
}
