package com.vallalor.loom.nodeLoaders;

/**
 * Loader of an input of a data source published on the server (LoadSqlProxy): its fields as the connection lists them.
 */
public class LoadSqlProxyDefaultLoader extends LoadRelationalDefaultLoader {
}
