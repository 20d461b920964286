package com.vallalor.loom.lang.operations;

/**
 * Compiler of the inputs that read a published data source through the server's data source
 * proxy (connection class "sqlproxy").
 */
public class LoadSqlProxyCompiler {
    /** The connection class of published data sources. */
    public static final String SQLPROXY_DB_CLASS = "sqlproxy";
}
