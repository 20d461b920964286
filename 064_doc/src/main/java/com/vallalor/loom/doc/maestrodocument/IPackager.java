package com.vallalor.loom.doc.maestrodocument;

/**
 * Packs one kind of file a flow uses (input files, scripts) into a packaged flow file: the folder
 * of the package the files go to, and whether a document refers to such files.
 */
public interface IPackager {

    /** The folder of the packaged flow file that holds this packager's files. */
    String getDirectory();

    /** True when the document refers to files this packager packs. */
    boolean docHasPackagedAttributes(MaestroDocument maestroDocument);
}
