/*
 * Serves as the base for predefined-bin iterators and collects errors raised while fetching
 * semantic role labels. Collecting them lets iteration continue, and the errors are reported
 * afterwards through getErrors().
 */
package com.vallalor.loom.analyzers.queryBinners;

import com.vallalor.loom.analyzers.api.AnalyzerException;
import com.vallalor.loom.analyzers.api.Bin;
import com.vallalor.loom.analyzers.api.DataRoleNotReadyException;
import com.vallalor.loom.analyzers.api.DataRoleSessionExpiredException;
import com.vallalor.loom.semanticservice.AuthenticationRuntimeException;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Collectors;

public abstract class PredefinedBinIteratorBase implements Iterator<Bin> {
  /**
   * Errors are keyed by exception message, so repeated failures with the same message keep only
   * the latest. Being a HashMap, the stored errors have no defined order.
   */
  protected Map<String, AnalyzerException> errors = new HashMap<>();

  /**
   * Runs the supplier. An authentication failure is recorded as a session-expired error, and any
   * other exception as a not-ready error. Both wrap the caught exception's cause rather than the
   * exception itself. Either failure returns null, so callers see it as no label.
   */
  protected Boolean catchSemanticRoleLabellingError(Supplier<Boolean> booleanFunction) {
    try {
      return booleanFunction.get();
    } catch (AuthenticationRuntimeException ex) {
      errors.put(ex.getMessage(),
        new DataRoleSessionExpiredException(
          new ServerStatusInfo(
            new TableauErrorCode(1493635201),
            TableauErrorSource.Client,
            TableauStatusCode.UNAUTHENTICATED),
          ex.getCause()));
    } catch (Exception ex) {
      errors.put(ex.getMessage(),
        new DataRoleNotReadyException(
          new ServerStatusInfo(
            new TableauErrorCode(1389364158),
            TableauErrorSource.Client,
            TableauStatusCode.FAILED_PRECONDITION),
          ex.getCause()));
    }
    return null;
  }

  /**
   * Provides DataRole errors that may have occurred when using data role semantic role
   * labelling capabilities. This also includes both DataRoleSessionExpiredException and
   * DataRoleNotReadyException errors.
   * @return A list containing all the errors that occurred when attempting to bin values.
   */
  public List<AnalyzerException> getErrors() {
    // Returns a new list, so callers can change it without touching the map, and repeated calls
    // keep returning the same accumulated errors.
    return errors.values().stream().collect(Collectors.toList());
  }
}
