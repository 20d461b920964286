/*
 * Holds only constants: the connection attribute key and the document versions written for each
 * output kind.
 */
package com.vallalor.loom.lang.api.utils;

/**
 * Versions of the data source documents written for outputs, and the connection attribute that
 * asks for one.
 */
public final class DatasourceVersionHelper {
    /** Connection attribute naming the version of the data source document to write. */
    public static final String TARGET_TDS_VERSION_KEY = "target-tds-version";
    /** Version of documents of data engine (extract) outputs and of generated data sources. */
    public static final String TDS_VERSION_TDE_OUTPUT = "10.0";
    /** Version of documents of hyper outputs. */
    public static final String TDS_VERSION_HYPER_OUTPUT = "18.1";

    /**
     * Has no instances; it is used only through its constants.
     */
    private DatasourceVersionHelper() {
    }
}
