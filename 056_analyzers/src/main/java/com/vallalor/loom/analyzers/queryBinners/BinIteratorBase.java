/*
 * Gives bin iterators a shared way to read semantic role labels without letting lookup failures
 * escape. A lookup wrapped in catchSemanticRoleLabellingError yields null when it fails, and the
 * failure is stored as an analyzer exception that callers fetch afterwards with getErrors.
 */
package com.vallalor.loom.analyzers.queryBinners;

import com.vallalor.loom.analyzers.api.AnalyzerException;
import com.vallalor.loom.analyzers.api.DataRoleNotReadyException;
import com.vallalor.loom.analyzers.api.DataRoleSessionExpiredException;
import com.vallalor.loom.semanticservice.AuthenticationRuntimeException;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Collectors;

public abstract class BinIteratorBase implements BinIterator {
    /**
     * Keyed by exception message, so repeated failures with the same message leave a single entry,
     * the latest one.
     */
    protected Map<String, AnalyzerException> errors = new HashMap<>();

    protected Boolean catchSemanticRoleLabellingError(Supplier<Boolean> booleanFunction) {
        try {
            return booleanFunction.get();
        } catch (AuthenticationRuntimeException ex) {
            // Authentication failures become session-expired errors; any other Exception, caught
            // below, becomes a not-ready error.
            errors.put(ex.getMessage(),
                    new DataRoleSessionExpiredException(new ServerStatusInfo(
                            new TableauErrorCode(-1767957075), TableauErrorSource.Client,
                            TableauStatusCode.UNAUTHENTICATED), ex.getCause()));
        } catch (Exception ex) {
            errors.put(ex.getMessage(),
                    new DataRoleNotReadyException(
                            new ServerStatusInfo(new TableauErrorCode(-1467488950),
                                    TableauErrorSource.Client,
                                    TableauStatusCode.FAILED_PRECONDITION),
                            ex.getCause()));
        }
        // Reached only after a failure. To the caller, a null here looks the same as a lookup that
        // found no label.
        return null;
    }

    public List<AnalyzerException> getErrors() {
        return errors.values().stream().collect(Collectors.toList());
    }
}
