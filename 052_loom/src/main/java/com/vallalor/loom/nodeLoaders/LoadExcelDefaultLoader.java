package com.vallalor.loom.nodeLoaders;

/**
 * Loader of an Excel sheet input (LoadExcel): its fields as the connection lists them.
 */
public class LoadExcelDefaultLoader extends LoadRelationalDefaultLoader {
}
