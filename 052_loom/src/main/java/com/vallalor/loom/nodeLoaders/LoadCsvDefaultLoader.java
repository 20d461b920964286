package com.vallalor.loom.nodeLoaders;

/**
 * Loader of a text file input (LoadCsv): its fields as the connection lists them.
 */
public class LoadCsvDefaultLoader extends Loader {
}
