package com.vallalor.loom.nodeLoaders;

/**
 * Loader of a database table or query input (LoadSql): its fields as the connection lists them.
 */
public class LoadSqlDefaultLoader extends LoadRelationalDefaultLoader {
}
