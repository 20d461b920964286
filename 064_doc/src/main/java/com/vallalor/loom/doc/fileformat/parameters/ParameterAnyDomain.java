package com.vallalor.loom.doc.fileformat.parameters;

/**
 * A parameter the user may set to any value of its type.
 */
public class ParameterAnyDomain extends ParameterDomain {
}
