/*
 * Static helper that checks one or more .hyper files by passing them to the native API in a single
 * call. The single-path overload wraps its argument in a list and delegates to the list overload.
 * A null or empty list returns at once. Otherwise each result is checked in order; the first
 * invalid one is logged with its path, sqlstate and message, and a HyperFileValidationException is
 * thrown with a fixed error code, a Content source and FAILED_PRECONDITION.
 */
package com.vallalor.loom.rest.spring.minerva;

import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.nativeApi.INativeApi;
import com.vallalor.loom.nativeApi.NativeApiSingleton;
import com.vallalor.loom.security.exceptions.HyperFileValidationException;
import com.elverel.minerva.utils.HyperFileValidationResult;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Validates Hyper files referenced in a flow before processing.
 */
public final class HyperFileValidationService {
    private static final Logger logger = LoggerFactory.getLogger(HyperFileValidationService.class);

    /**
     * The bundle name passed to every exception this class throws.
     */
    private static final String RESOURCE_BUNDLE = "loomRestResourceBundle";

    /**
     * Private so that the class is used only through its static methods.
     */
    private HyperFileValidationService() {}

    /**
     * @param session       Flow session.
     * @param hyperFilePath Path to the .hyper file.
     * @throws HyperFileValidationException if validation fails.
     */
    public static void validate(FlowEditSession session, String hyperFilePath)
            throws HyperFileValidationException {
        // List.of rejects a null element, so a null path throws NullPointerException here instead
        // of reaching the empty check.
        validate(session, List.of(hyperFilePath));
    }

    /**
     * @param session        Flow session.
     * @param hyperFilePaths Paths to .hyper files.
     * @throws HyperFileValidationException if validation fails.
     */
    public static void validate(FlowEditSession session, List<String> hyperFilePaths)
            throws HyperFileValidationException {
        // No native call is made and nothing is thrown for a null or empty list.
        if (hyperFilePaths == null || hyperFilePaths.isEmpty()) {
            return;
        }
        INativeApi api = NativeApiSingleton.getInstance();
        // Every path goes to the native API in one call, and the loop walks the results in the
        // order they are returned.
        List<HyperFileValidationResult> results = api.validateHyperFile(session, hyperFilePaths);
        for (HyperFileValidationResult result : results) {
            if (!result.isValid())
            {
                logger.warn("Hyper file validation failed for '{}' (sqlstate={}): {}",
                        result.getFilePath(), result.getSqlstate(), result.getErrorMessage());

                ServerStatusInfo info = new ServerStatusInfo(
                        new TableauErrorCode(723488932),
                        TableauErrorSource.Content,
                        TableauStatusCode.FAILED_PRECONDITION);
                // Throws on the first invalid result, so any later results are neither logged nor
                // checked; if all are valid, the method returns normally.
                throw new HyperFileValidationException(info, RESOURCE_BUNDLE);
            }
        }
    }

}
