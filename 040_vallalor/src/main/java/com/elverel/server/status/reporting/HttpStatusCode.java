/*
 * Each constant carries its numeric HTTP status, read with getCode; for example, SC_ACCEPTED gives
 * 202.
 */
package com.elverel.server.status.reporting;

/**
 * HTTP status codes the services answer with.
 */
public enum HttpStatusCode {
    SC_OK(200),
    SC_ACCEPTED(202);

    private final int m_code;

    HttpStatusCode(int code) {
        m_code = code;
    }

    public int getCode() {
        return m_code;
    }
}
