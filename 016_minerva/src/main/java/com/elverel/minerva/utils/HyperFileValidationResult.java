/*
 * Records one file validation outcome in four final fields, built directly or converted from a
 * protobuf message by fromProto.
 */
package com.elverel.minerva.utils;

import com.vallalor.minerva.protobuf.ValidateHyperFileResult;

/**
 * Encapsulates the result of HyperFile validation.
 */
public class HyperFileValidationResult {
    private final String m_filePath;
    private final boolean m_valid;
    private final String m_sqlstate;
    private final String m_errorMessage;

    public HyperFileValidationResult(final String filePath, final boolean valid, final String sqlstate, final String errorMessage) {
        this.m_filePath = filePath;
        this.m_valid = valid;
        this.m_sqlstate = sqlstate;
        this.m_errorMessage = errorMessage;
    }

    /**
     * Copies the file path, validity flag and SQL state straight from the message and reads the
     * error message one level down, from the nested error info; the argument must not be null.
     */
    public static HyperFileValidationResult fromProto(final ValidateHyperFileResult result) {
        return new HyperFileValidationResult(
                result.getFilePath(),
                result.getValid(),
                result.getSqlstate(),
                result.getErrorInfo().getErrorMessage());
    }

    public String getFilePath() {
        return m_filePath;
    }

    public boolean isValid() {
        return m_valid;
    }

    public String getSqlstate() {
        return m_sqlstate;
    }

    public String getErrorMessage() {
        return m_errorMessage;
    }
}
