/*
 * Names of native datatypes that differ from the document's.
 */
package com.vallalor.loom.nativeapi.enums;

/** Datatype names of the native connection layer where they differ from the document's ("cstring" for string). */
public enum DataType {
	cstring
}
