/*
 * Empty base type shared by analysis inputs such as Field and Row.
 */
package com.vallalor.loom.augmenteddataprep.api.inputs.types;

public class ADPAnalysisData {
}
