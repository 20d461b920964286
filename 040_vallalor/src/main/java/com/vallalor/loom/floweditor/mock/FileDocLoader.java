/*
 * Maps flow ids to files in one folder and reads or writes them through MaestroDocumentHandler.
 * Both saveFlow and loadFlow find the file through fileOf, so a flow saved under an id is the one
 * later loaded under that id. Loading wraps the document in a DocFromFile that uses the id as both
 * id and name. saveFlow rethrows write failures unchecked: a document error as
 * IllegalStateException, an I/O error as UncheckedIOException.
 */
package com.vallalor.loom.floweditor.mock;

import com.vallalor.loom.doc.exceptions.FileNotFoundLoomException;
import com.vallalor.loom.doc.exceptions.MaestroDocumentException;
import com.vallalor.loom.doc.maestrodocument.MaestroDocument;
import com.vallalor.loom.doc.maestrodocument.MaestroDocumentHandler;
import com.vallalor.loom.doc.maestrodocument.ReadOptions;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.EnumSet;

/**
 * The flows of a local folder, standing for the server's published flows: each flow is the flow
 * file {@code <id>.tfl} in the folder, its name its id.
 */
public class FileDocLoader {
    /**
     * The constructor does not check that the folder exists; it is used only when a file is read
     * or written.
     */
    private final File folder;

    public FileDocLoader(String projectPath) {
        this.folder = new File(projectPath);
    }

    /** A flow of the folder: its id, name and document. */
    public static class DocFromFile {
        private final String id;
        private final String name;
        private final MaestroDocument document;

        public DocFromFile(String id, String name, MaestroDocument document) {
            this.id = id;
            this.name = name;
            this.document = document;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public MaestroDocument getDocument() {
            return document;
        }
    }

    /** Writes the flow (with its thumbnail, if any) into the folder; returns its id. */
    public String saveFlow(DocFromFile doc, String svgThumbnail) throws FileNotFoundLoomException {
        try {
            MaestroDocumentHandler.save(fileOf(doc.getId()).getPath(), doc.getDocument(), null, null, svgThumbnail);
        } catch (MaestroDocumentException e) {
            throw new IllegalStateException("The flow " + doc.getId() + " could not be written", e);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return doc.getId();
    }

    /** Reads the flow of the given id; a missing one ends in FileNotFoundLoomException. */
    public DocFromFile loadFlow(String id, EnumSet<ReadOptions> readOptions) throws MaestroDocumentException {
        MaestroDocument document = MaestroDocumentHandler.read(fileOf(id).getPath(), null, readOptions, null);
        // The name repeats the id because the folder keeps no separate name, so the flow read for
        // id "sales" is also named "sales".
        return new DocFromFile(id, id, document);
    }

    /**
     * The id becomes the file's base name unchanged: id "a1" in folder "/p" gives "/p/a1."
     * followed by FLOW_EXTENSION.
     */
    private File fileOf(String id) {
        return new File(folder, id + "." + MaestroDocumentHandler.FLOW_EXTENSION);
    }
}
