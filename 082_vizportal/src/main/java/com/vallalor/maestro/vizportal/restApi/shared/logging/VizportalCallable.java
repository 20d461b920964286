/*
 * Call shape that VizportalLogHelper wraps: call performs one REST request and returns response
 * info carrying a V. The listed exceptions are the ones the helper expects to log and then
 * rethrow.
 */
package com.vallalor.maestro.vizportal.restApi.shared.logging;

import com.vallalor.maestro.vizportal.exceptions.VizportalRuntimeException;
import com.vallalor.maestro.vizportal.restApi.shared.VizportalRestApiResponseInfo;

import jakarta.ws.rs.WebApplicationException;

import net.jodah.failsafe.FailsafeException;

import org.springframework.web.client.HttpStatusCodeException;

public interface VizportalCallable<V> {
    VizportalRestApiResponseInfo<V> call() throws HttpStatusCodeException, WebApplicationException, FailsafeException, VizportalRuntimeException;
}
