/*
 * Converts between flow files on disk, which are zip archives of JSON entries, and MaestroDocument
 * objects. Reading loads every non-directory entry into memory and parses the metadata first,
 * since its entry-name map locates the other parts. It can then unpack packaged input files into a
 * temporary folder through ConnectionPackager. Writing goes through writeDocumentEntries, which
 * stamps missing versions, packs input files on a clone, and records each entry it writes. save
 * then copies the remaining source entries and moves a temporary file over the destination. Errors
 * surface as MaestroDocumentException subtypes carrying a status and a message key.
 */
package com.vallalor.loom.doc.maestrodocument;

import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.doc.LoomLoader;
import com.vallalor.loom.doc.exceptions.FileNotFoundLoomException;
import com.vallalor.loom.doc.exceptions.InvalidMaestroDocumentException;
import com.vallalor.loom.doc.exceptions.LoomIOException;
import com.vallalor.loom.doc.exceptions.MaestroDocumentException;
import com.vallalor.loom.doc.fileformat.LoomDoc;
import com.vallalor.loom.doc.maestrodocument.connectionpackager.ConnectionPackager;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import com.fasterxml.jackson.core.JsonProcessingException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Base64;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads and writes flow files. A flow file is a zip archive: the flow ("flow"), its display
 * settings ("displaySettings") and metadata ("maestroMetadata") as JSON, optionally an image of
 * the flow ("image.png") and a thumbnail ("thumbnail.svg"), and, in a packaged flow (.tflx), the
 * input files it carries ("Data/..."), which reading unpacks into a temporary folder.
 */
public final class MaestroDocumentHandler {
    private static final Logger LOGGER = LoggerFactory.getLogger(MaestroDocumentHandler.class);

    /**
     * Extensions are stored without the dot; hasFlowExtension adds it when comparing.
     */
    public static final String FLOW_EXTENSION = "tfl";
    public static final String PACKAGED_FLOW_EXTENSION = "tflx";
    public static final String IMAGE_ENTRY = "image.png";
    public static final String THUMBNAIL_ENTRY = "thumbnail.svg";

    private MaestroDocumentHandler() {
    }

    /** Reads a flow file; the name must end in .tfl or .tflx (or .tmp, a temporary copy of one). */
    public static MaestroDocument read(String fileName) throws MaestroDocumentException {
        // No prefix and no session. UseRelativePathsForPackagedFiles is absent, so packaged files
        // are unpacked.
        return read(fileName, null, EnumSet.of(ReadOptions.CheckExtension), null);
    }

    /** Reads a flow file whatever its name. */
    public static MaestroDocument readBlob(String fileName) throws MaestroDocumentException {
        // An empty option set skips only the extension check; packaged files are still unpacked.
        return read(fileName, null, EnumSet.noneOf(ReadOptions.class), null);
    }

    /**
     * Reads a flow file.
     *
     * @param fileName    the flow file
     * @param entryPrefix the folder inside the archive that holds the flow's entries, or null
     * @param readOptions how to read it
     * @param session     the edit session the file is read for, or null
     */
    public static MaestroDocument read(String fileName, String entryPrefix, EnumSet<ReadOptions> readOptions,
                                       FlowEditSession session) throws MaestroDocumentException {
        File file = new File(fileName);
        // isFile is false for folders too, so a folder path is reported as not found.
        if (!file.isFile()) {
            throw new FileNotFoundLoomException(new ServerStatusInfo(new TableauErrorCode(-1925093611),
                TableauErrorSource.Content, TableauStatusCode.NOT_FOUND), file);
        }
        // A null option set counts as no options, so the extension is not checked.
        if (readOptions != null && readOptions.contains(ReadOptions.CheckExtension) && !hasFlowExtension(fileName)) {
            throw new InvalidMaestroDocumentException(invalidDocument(1390725813), "InvalidMaestroDocumentNotPackagedMsg");
        }
        // The whole archive is read into memory once; every lookup below is by name in this map.
        Map<String, byte[]> entries = readEntries(file);
        // Normalizes the prefix to end in exactly one slash: null gives "", "v1" gives "v1/", and
        // "v1/" stays as it is.
        String prefix = entryPrefix == null ? "" : entryPrefix.endsWith("/") ? entryPrefix : entryPrefix + "/";
        // Metadata is always looked up under its fixed name, because only after reading it are the
        // other entry names known.
        MaestroDocumentMetadata metadata = parse(entries, prefix + MaestroDocument.METADATA_ENTRY,
            MaestroDocumentMetadata.class, false);
        // With no metadata or no names map, the default names apply, e.g. the flow is read from
        // prefix + "flow".
        Map<String, String> entryNames = metadata == null || metadata.getEntryNames() == null
            ? Map.of() : metadata.getEntryNames();
        // Only the flow is required; parse throws if its entry is absent. A names map of {flow:
        // "f2"} makes it read prefix + "f2".
        LoomDoc loomDoc = parse(entries, prefix + entryNames.getOrDefault(MaestroDocument.FLOW_ENTRY,
            MaestroDocument.FLOW_ENTRY), LoomDoc.class, true);
        DisplaySettings displaySettings = parse(entries, prefix + entryNames.getOrDefault(
            MaestroDocument.DISPLAY_SETTINGS_ENTRY, MaestroDocument.DISPLAY_SETTINGS_ENTRY), DisplaySettings.class, false);
        // Missing optional parts become empty objects, so a read document never holds null display
        // settings or metadata.
        MaestroDocument document = new MaestroDocument(loomDoc,
            displaySettings == null ? new DisplaySettings() : displaySettings,
            metadata == null ? new MaestroDocumentMetadata() : metadata);
        // Extraction happens unless the caller asks for relative paths; a null option set also
        // extracts.
        if (readOptions == null || !readOptions.contains(ReadOptions.UseRelativePathsForPackagedFiles)) {
            unpackPackagedFiles(document, entries, prefix, fileName);
        }
        LOGGER.debug("Read flow file {} with {} nodes", fileName, loomDoc.getNodes() == null ? 0 : loomDoc.getNodes().size());
        return document;
    }

    /**
     * Writes the input files packaged in the flow file into a new temporary folder and points the
     * packaged connections at them.
     */
    private static void unpackPackagedFiles(MaestroDocument document, Map<String, byte[]> entries, String prefix,
                                            String fileName) throws MaestroDocumentException {
        // Packaged files live under the packager's folder inside the prefix, e.g. "v1/" +
        // DIRECTORY + "/".
        String dataPrefix = prefix + ConnectionPackager.DIRECTORY + "/";
        // No temporary folder is created when the archive holds no packaged files.
        if (entries.keySet().stream().noneMatch(name -> name.startsWith(dataPrefix))) {
            return;
        }
        try {
            // A new folder on every read; this method never deletes it.
            Path directory = Files.createTempDirectory("loom-flow-");
            for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
                if (entry.getKey().startsWith(dataPrefix)) {
                    // Stripping the prefix keeps the DIRECTORY/... layout inside the folder.
                    // normalize folds ".." segments before the check below.
                    Path target = directory.resolve(entry.getKey().substring(prefix.length())).normalize();
                    // Rejects any entry whose normalized path leaves the temporary folder, e.g.
                    // DIRECTORY/../../x.
                    if (!target.startsWith(directory)) {
                        throw new InvalidMaestroDocumentException(invalidDocument(-1089211237),
                            "The packaged file \"" + entry.getKey() + "\" lies outside the package");
                    }
                    // Creates the entry's nested folders before writing its bytes.
                    Files.createDirectories(target.getParent());
                    Files.write(target, entry.getValue());
                }
            }
            // Connections are repointed only after every packaged file is on disk.
            new ConnectionPackager().unpack(document, directory);
        } catch (IOException e) {
            // Any I/O failure while extracting is reported against the flow file's name.
            throw new LoomIOException(new ServerStatusInfo(new TableauErrorCode(1912733305),
                TableauErrorSource.Content, TableauStatusCode.ABORTED), "LoomIOErrorAccessingFileMsg", e, fileName);
        }
    }

    /** True when the file opens as a zip archive. */
    public static boolean isZipFile(File file) {
        // Opening reads the archive's central directory; any failure, including a missing file,
        // counts as not a zip.
        try (ZipFile ignored = new ZipFile(file)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Writes the document to a flow file, copying the packaged files of the source flow file. */
    public static void save(String destinationFileName, MaestroDocument document, String sourceFileName,
                            String encodedFlowImage, String svgThumbnail) throws MaestroDocumentException, IOException {
        // Leaves out the source's old image and thumbnail.
        save(destinationFileName, document, sourceFileName, encodedFlowImage, svgThumbnail, false);
    }

    /**
     * Writes the document to a flow file. The file is written next to the destination first and
     * then moved over it, so the source may be the destination.
     *
     * @param sourceFileName       the flow file the document was read from, or null; the files
     *                             packaged in it are copied
     * @param encodedFlowImage     a base64 PNG image of the flow, or null
     * @param svgThumbnail         an SVG thumbnail of the flow, or null
     * @param copyAllSourceEntries also copy the source's other entries the document does not write
     *                             (its earlier image and thumbnail)
     */
    public static void save(String destinationFileName, MaestroDocument document, String sourceFileName,
                            String encodedFlowImage, String svgThumbnail, boolean copyAllSourceEntries)
        throws MaestroDocumentException, IOException {
        // Made absolute so that getParentFile has a folder to create and to hold the temporary
        // file.
        File destination = new File(destinationFileName).getAbsoluteFile();
        File parent = destination.getParentFile();
        if (parent != null) {
            Files.createDirectories(parent.toPath());
        }
        // The temporary file sits in the destination's folder, so the move stays within one
        // folder. Its .tmp suffix is one that hasFlowExtension accepts.
        Path temp = Files.createTempFile(parent == null ? null : parent.toPath(), destination.getName(), ".tmp");
        try {
            try (OutputStream out = new FileOutputStream(temp.toFile());
                 ZipOutputStream zip = new ZipOutputStream(out)) {
                // Document entries go first; their recorded names stop copySourceEntries from
                // writing a second entry with the same name.
                Set<String> written = writeDocumentEntries(zip, document, encodedFlowImage, svgThumbnail);
                // A missing or non-zip source is skipped without error, and only the document
                // entries are written.
                if (sourceFileName != null && new File(sourceFileName).isFile() && isZipFile(new File(sourceFileName))) {
                    copySourceEntries(zip, new File(sourceFileName), written, copyAllSourceEntries);
                }
            }
            // Runs after the zip stream has closed, so the moved file is complete. Replacing only
            // at the end lets the source be the destination.
            Files.move(temp, destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } finally {
            // After a successful move nothing is left to delete; after a failure, this removes the
            // partial file.
            Files.deleteIfExists(temp);
        }
    }

    /** Writes the document as a flow file (zip) to the stream, which is then closed. */
    public static void SerializeFlowContentsToZip(OutputStream outputStream, MaestroDocument document,
                                                  String encodedFlowImage, String svgThumbnail,
                                                  boolean closeEntriesOnly) throws MaestroDocumentException, IOException {
        // Unlike save, no source entries are copied and no temporary file is used.
        ZipOutputStream zip = new ZipOutputStream(outputStream);
        writeDocumentEntries(zip, document, encodedFlowImage, svgThumbnail);
        // finish completes the archive but leaves the caller's stream open; close also closes that
        // stream.
        if (closeEntriesOnly) {
            zip.finish();
        } else {
            zip.close();
        }
    }

    private static Set<String> writeDocumentEntries(ZipOutputStream zip, MaestroDocument document,
                                                    String encodedFlowImage, String svgThumbnail)
        throws MaestroDocumentException, IOException {
        // Changes the caller's document before any cloning, so the caller sees the added versions
        // and names.
        document.setVersionNumbersAndEntryNamesIfMissing();
        Map<String, Path> packagedFiles = Map.of();
        if (document.getMetadata().getIsPackagedMaestroDocument()) {
            // pack is given a clone, never the caller's document; the clone is what gets
            // serialized below.
            document = LoomLoader.cloneMaestroDoc(document);
            packagedFiles = new ConnectionPackager().pack(document);
        }
        Map<String, String> entryNames = document.getMetadata().getEntryNames();
        Set<String> written = new HashSet<>();
        // Packaged files come first, keyed by their entry names in the archive.
        for (Map.Entry<String, Path> packaged : packagedFiles.entrySet()) {
            writeEntry(zip, written, packaged.getKey(), Files.readAllBytes(packaged.getValue()));
        }
        writeEntry(zip, written, entryNames.get(MaestroDocument.FLOW_ENTRY), toJson(document.getLoomDoc()));
        writeEntry(zip, written, entryNames.get(MaestroDocument.DISPLAY_SETTINGS_ENTRY),
            toJson(document.getDisplaySettings()));
        // Metadata always goes under its fixed name, matching read, which looks for it there
        // before knowing the names map.
        writeEntry(zip, written, MaestroDocument.METADATA_ENTRY, toJson(document.getMetadata()));
        if (encodedFlowImage != null) {
            // The MIME decoder skips line breaks and other characters outside the base64 alphabet.
            writeEntry(zip, written, IMAGE_ENTRY, Base64.getMimeDecoder().decode(encodedFlowImage));
        }
        if (svgThumbnail != null) {
            writeEntry(zip, written, THUMBNAIL_ENTRY, svgThumbnail.getBytes(StandardCharsets.UTF_8));
        }
        // The returned set lets save skip these names when copying entries from the source file.
        return written;
    }

    private static void copySourceEntries(ZipOutputStream zip, File source, Set<String> written,
                                          boolean copyAllSourceEntries) throws IOException {
        // Streams the source entry by entry instead of loading it whole.
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(source))) {
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                String name = entry.getName();
                boolean documentPart = name.equals(IMAGE_ENTRY) || name.equals(THUMBNAIL_ENTRY);
                // Skips folders, names already written and, unless copyAllSourceEntries is set,
                // the old image and thumbnail. A packaged file absent from the new pack, e.g.
                // Data/x.csv, is still copied.
                if (entry.isDirectory() || written.contains(name) || (documentPart && !copyAllSourceEntries)) {
                    continue;
                }
                // Records the name as well, so an entry repeated in the source is copied only
                // once.
                writeEntry(zip, written, name, in.readAllBytes());
            }
        }
    }

    private static void writeEntry(ZipOutputStream zip, Set<String> written, String name, byte[] content)
        throws IOException {
        // A name already in this stream makes putNextEntry throw a ZipException, which the written
        // set prevents for copied entries.
        zip.putNextEntry(new ZipEntry(name));
        zip.write(content);
        zip.closeEntry();
        written.add(name);
    }

    private static byte[] toJson(Object part) throws MaestroDocumentException {
        try {
            // Pretty-printed, so the stored entries are readable JSON text.
            return LoomLoader.OBJECT_MAPPER.writerWithDefaultPrettyPrinter().writeValueAsBytes(part);
        } catch (JsonProcessingException e) {
            throw new InvalidMaestroDocumentException(invalidDocument(-1260349071), e);
        }
    }

    private static boolean hasFlowExtension(String fileName) {
        // Locale.ROOT keeps lowercasing independent of the default locale, e.g. "FLOW.TFLX"
        // matches.
        String lower = fileName.toLowerCase(Locale.ROOT);
        return lower.endsWith("." + FLOW_EXTENSION) || lower.endsWith("." + PACKAGED_FLOW_EXTENSION)
            || lower.endsWith(".tmp");
    }

    private static Map<String, byte[]> readEntries(File file) throws MaestroDocumentException {
        Map<String, byte[]> entries = new LinkedHashMap<>();
        try (InputStream in = new FileInputStream(file); ZipInputStream zip = new ZipInputStream(in)) {
            ZipEntry entry = zip.getNextEntry();
            // A file that is not a zip archive, or an empty archive, gives no first entry and is
            // rejected as invalid.
            if (entry == null) {
                throw new InvalidMaestroDocumentException(invalidDocument(-406911537), "InvalidMaestroDocumentZipExceptionMsg");
            }
            for (; entry != null; entry = zip.getNextEntry()) {
                // Folder entries carry no content and are left out of the map.
                if (!entry.isDirectory()) {
                    ByteArrayOutputStream content = new ByteArrayOutputStream();
                    zip.transferTo(content);
                    // If a name repeats in the archive, the later content replaces the earlier
                    // one.
                    entries.put(entry.getName(), content.toByteArray());
                }
            }
        } catch (IOException e) {
            throw new LoomIOException(new ServerStatusInfo(new TableauErrorCode(-1734418262),
                TableauErrorSource.Content, TableauStatusCode.ABORTED), "LoomIOErrorAccessingFileMsg", e, file.getPath());
        }
        return entries;
    }

    private static <T> T parse(Map<String, byte[]> entries, String name, Class<T> type, boolean required)
        throws MaestroDocumentException {
        byte[] content = entries.get(name);
        // A missing optional entry returns null, and the caller supplies the default.
        if (content == null) {
            if (required) {
                throw new InvalidMaestroDocumentException(invalidDocument(1765239412), "The flow file has no \"" + name + "\" entry");
            }
            return null;
        }
        try {
            // Jackson's errors are IOExceptions, so malformed JSON and type mismatches both end up
            // in the catch below.
            return LoomLoader.OBJECT_MAPPER.readValue(content, type);
        } catch (IOException e) {
            throw new InvalidMaestroDocumentException(invalidDocument(-955382113), e);
        }
    }

    /**
     * Every invalid-document error shares the same source and status; only the code differs
     * between call sites.
     */
    private static ServerStatusInfo invalidDocument(int errorCode) {
        return new ServerStatusInfo(new TableauErrorCode(errorCode), TableauErrorSource.Content,
            TableauStatusCode.INVALID_ARGUMENT);
    }
}
