/*
 * Reads flow documents from disk and deep-copies them, both through one shared Jackson mapper. The
 * mapper registers LoomJacksonModule, ignores unknown JSON properties, writes empty beans without
 * failing and leaves nulls out. loadDoc accepts either a zipped flow file, which it passes to
 * MaestroDocumentHandler, or a file holding bare flow JSON; a read failure on the bare JSON
 * becomes an InvalidMaestroDocumentException that names the file. cloneMaestroDoc writes a
 * document to bytes and reads it back.
 */
package com.vallalor.loom.doc;

import com.vallalor.loom.doc.exceptions.InvalidMaestroDocumentException;
import com.vallalor.loom.doc.exceptions.MaestroDocumentException;
import com.vallalor.loom.doc.fileformat.LoomDoc;
import com.vallalor.loom.doc.maestrodocument.MaestroDocument;
import com.vallalor.loom.doc.maestrodocument.MaestroDocumentHandler;
import com.vallalor.loom.doc.serialization.LoomJacksonModule;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.File;
import java.io.IOException;

/**
 * Reads and copies flow documents as JSON.
 */
public final class LoomLoader {
    /** The mapper for flow documents. */
    public static final ObjectMapper OBJECT_MAPPER = new ObjectMapper()
        .registerModule(new LoomJacksonModule())
        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
        .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
        .setSerializationInclusion(JsonInclude.Include.NON_NULL);

    /**
     * Static helpers only, so the class cannot be instantiated.
     */
    private LoomLoader() {
    }

    /**
     * Reads the flow of a flow file: a flow file (.tfl/.tflx zip) or a file holding the flow's
     * JSON alone.
     *
     * @param description what the file is, for the error message
     */
    public static LoomDoc loadDoc(File file, String description) throws MaestroDocumentException {
        if (MaestroDocumentHandler.isZipFile(file)) {
            // Zip files are read whole by MaestroDocumentHandler, and only their LoomDoc is
            // returned. Exceptions from that call are not caught here and pass out unchanged.
            return MaestroDocumentHandler.read(file.getPath()).getLoomDoc();
        }
        try {
            // Any file that is not a zip is parsed as the JSON of a LoomDoc, and unknown
            // properties in it are skipped instead of failing the read.
            return OBJECT_MAPPER.readValue(file, LoomDoc.class);
        } catch (IOException e) {
            // The message joins the caller's description, the path and the parser's message, so
            // "Flow file" with a.json gives "Flow file a.json: " followed by the parser's text.
            // The IOException is not attached as a cause.
            throw new InvalidMaestroDocumentException(new ServerStatusInfo(new TableauErrorCode(1630414725),
                TableauErrorSource.Content, TableauStatusCode.INVALID_ARGUMENT),
                description + " " + file.getPath() + ": " + e.getMessage());
        }
    }

    /** A deep copy of the document, made through its JSON. */
    public static MaestroDocument cloneMaestroDoc(MaestroDocument maestroDocument) {
        try {
            // Writing and then reading back builds fresh objects, so changes to the copy leave the
            // original untouched.
            return OBJECT_MAPPER.readValue(OBJECT_MAPPER.writeValueAsBytes(maestroDocument), MaestroDocument.class);
        } catch (IOException e) {
            // Raised unchecked, so callers of a copy of a document already in memory need not
            // handle IOException.
            throw new IllegalStateException("A flow document could not be copied through its JSON", e);
        }
    }
}
