package com.vallalor.loom.doc.maestrodocument;

/**
 * Options for reading a flow file.
 */
public enum ReadOptions {
    /**
     * Fail unless the file name ends in a flow file extension (.tfl or .tflx) or is a temporary
     * copy of a flow file (.tmp: storage hands out its files so, and flow files are written so).
     */
    CheckExtension,
    /**
     * Keep the paths of the files packaged in a .tflx relative to the package instead of pointing
     * them at the unpacked copies.
     */
    UseRelativePathsForPackagedFiles
}
