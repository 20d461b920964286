package com.vallalor.loom.doc.fileformat.parameters;

/**
 * A parameter whose value the system sets when the flow runs; its current value names the
 * format (for a timestamp, e.g. "YYYYMMDD").
 */
public class ParameterSystemDomain extends ParameterDomain {
}
