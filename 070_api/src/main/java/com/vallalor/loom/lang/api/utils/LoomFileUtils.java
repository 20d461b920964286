/*
 * Resolves input and output file paths against the flow file's folder and canonicalizes them, so
 * ".." and links are resolved before any check. It also checks output locations against allowed
 * folders and against write permission, and splits files into numbered pieces beside the original.
 * Path problems are reported as LoomIOException with an invalid-argument status. The split helpers
 * read the source once, sequentially, and write each piece before starting the next.
 */
package com.vallalor.loom.lang.api.utils;

import com.vallalor.loom.doc.exceptions.LoomIOException;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.MaestroRepository;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * File path helpers of the flow language.
 */
public final class LoomFileUtils {
    /**
     * The connection attribute that carries the path of the flow file, so the files of an input
     * can be found relative to it; it is removed before a connection is made.
     */
    public static final String LOCAL_FLOW_FILE_PATH_ATTR = "loom-local-flow-file-path";
    /** The largest part splitFile writes, in bytes. */
    public static final int FILE_SPLIT_DEFAULT_BUFFER_SIZE = 3_000_000;
    private LoomFileUtils() {
    }

    /**
     * The file an output writes: the path as given when absolute, else resolved against the flow
     * file's folder (docPath itself when it names a folder, as the desktop's callers give it).
     * When allowedTempDirs are given the file must lie in one of them.
     *
     * @throws LoomIOException when the path is empty, relative without a flow file, or outside
     *                         the allowed folders
     */
    public static File outputPathToFile(String path, Path docPath, Set<String> allowedTempDirs) throws LoomIOException {
        if (path == null || path.isBlank()) {
            throw invalidOutputPath(path);
        }
        Path output = Paths.get(path);
        if (!output.isAbsolute()) {
            // Without a flow file a relative output path cannot be placed, so it is refused rather
            // than resolved against the working folder.
            File folder = docPath == null ? null : getDirectory(docPath.toString());
            if (folder == null) {
                throw invalidOutputPath(path);
            }
            output = folder.toPath().resolve(output);
        }
        File file = canonicalize(output);
        if (allowedTempDirs != null && !allowedTempDirs.isEmpty()) {
            boolean allowed = false;
            for (String dir : allowedTempDirs) {
                // Both sides are canonical, and Path.startsWith compares whole name elements, so
                // /tmp/ab is not inside /tmp/a.
                if (file.toPath().startsWith(canonicalize(Paths.get(dir)).toPath())) {
                    allowed = true;
                    break;
                }
            }
            if (!allowed) {
                throw invalidOutputPath(path);
            }
        }
        return file;
    }

    /**
     * Throws when the file cannot be written: an existing file that is not writable, or a new one
     * whose nearest existing folder is not writable.
     */
    public static void assertFileIsWritable(File file) throws LoomIOException {
        File target = file.getAbsoluteFile();
        // Walks up to the nearest existing ancestor. For /out/new/f.csv where only /out exists,
        // /out must be writable.
        while (target != null && !target.exists()) {
            target = target.getParentFile();
        }
        if (target == null || !target.canWrite()) {
            throw invalidOutputPath(file.getPath());
        }
    }

    private static LoomIOException invalidOutputPath(String path) {
        // Used for every refused output path; String.valueOf lets a null path still appear in the
        // message.
        return new LoomIOException(new ServerStatusInfo(new TableauErrorCode(1286703522), TableauErrorSource.Content,
            TableauStatusCode.INVALID_ARGUMENT), "LoomIOExceptionMsg", String.valueOf(path));
    }

    /** The folder of a flow file's path; a path that names a folder is that folder. */
    public static File getDirectory(String path) {
        File file = new File(path).getAbsoluteFile();
        // A path that does not exist is not a directory, so its parent is returned.
        return file.isDirectory() ? file : file.getParentFile();
    }

    /**
     * The file an input reads: the path as given when absolute, else resolved against the flow
     * file's folder (docPath itself when it names a folder; the working folder without a flow
     * file), in canonical form.
     */
    public static File assureAbsoluteAndCannonical(String path, Path docPath) throws LoomIOException {
        Path file = Paths.get(path);
        File folder = docPath == null ? null : getDirectory(docPath.toString());
        // When there is no flow file, the path stays relative; canonicalize then resolves it
        // against the working folder.
        if (!file.isAbsolute() && folder != null) {
            file = folder.toPath().resolve(file);
        }
        return canonicalize(file);
    }

    /**
     * The file an output of a flow run wrote: an absolute path is the file itself; a relative one
     * (as the outputs of the shipped sample flows are named) lies in the repository's data sources
     * folder.
     */
    public static String resolveSampleTflOutputPath(String path) {
        // Null and empty paths are returned unchanged, so callers may pass an unset output path.
        if (path == null || path.isEmpty() || Paths.get(path).isAbsolute()) {
            return path;
        }
        return Paths.get(MaestroRepository.getDatasourcesLocation()).resolve(path).toString();
    }

    /** The file at the absolute, canonical form of the path (".." and links resolved). */
    public static File canonicalize(Path path) throws LoomIOException {
        try {
            // Canonical form needs the file system; an IOException there is reported as a
            // LoomIOException that carries the path.
            return path.toAbsolutePath().toFile().getCanonicalFile();
        } catch (IOException e) {
            throw new LoomIOException(new ServerStatusInfo(new TableauErrorCode(-1853090812), TableauErrorSource.Client,
                TableauStatusCode.INVALID_ARGUMENT), "LoomIOExceptionMsg", e, path.toString());
        }
    }

    /**
     * Splits the file into parts of at most bufferSize bytes, written beside it as
     * {@code <name>.part<N>}, numbered from 1 in file order.
     */
    public static Map<Integer, File> splitFile(File file, FlowEditSession flowEditSession, int bufferSize)
            throws IOException {
        Map<Integer, File> parts = new TreeMap<>();
        // readNBytes fills the buffer unless the stream ends, so every part except the last holds
        // exactly bufferSize bytes. With the default size, a 7,000,000-byte file gives parts 1–3
        // of 3M, 3M and 1M bytes; an empty file gives an empty map.
        byte[] buffer = new byte[bufferSize];
        try (InputStream in = Files.newInputStream(file.toPath())) {
            int read;
            while ((read = in.readNBytes(buffer, 0, bufferSize)) > 0) {
                // Part numbers follow the map size and start at 1, and the TreeMap returns them in
                // file order.
                int partNumber = parts.size() + 1;
                File part = new File(file.getParentFile(), file.getName() + ".part" + partNumber);
                // An existing part file of the same name is truncated and overwritten.
                try (OutputStream out = Files.newOutputStream(part.toPath())) {
                    out.write(buffer, 0, read);
                }
                parts.put(partNumber, part);
            }
        }
        return parts;
    }

    /**
     * Splits a CSV file at line ends into chunks written beside it as {@code <name>.chunk<N>}, each
     * starting with the file's header line and holding rows up to about bufferSize bytes (a row
     * longer than that makes a chunk of its own).
     */
    public static List<File> splitCsvFileIntoChunksWithHeader(String csvPath, FlowEditSession flowEditSession,
            int bufferSize) throws IOException {
        File file = new File(csvPath);
        List<File> chunks = new ArrayList<>();
        try (BufferedReader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            String header = reader.readLine();
            // An empty file gives no chunks, and so does a file with only a header, because the
            // loop below needs a first row.
            if (header == null) {
                return chunks;
            }
            String row = reader.readLine();
            while (row != null) {
                File chunk = new File(file.getParentFile(), file.getName() + ".chunk" + (chunks.size() + 1));
                try (BufferedWriter out = Files.newBufferedWriter(chunk.toPath(), StandardCharsets.UTF_8)) {
                    out.write(header);
                    out.write('\n');
                    // The size counts string lengths plus one per newline, starting with the
                    // header. With a 10-character header, 20-character rows and bufferSize 60, a
                    // chunk reaches 11, then 32, then 53, and the next row would make 74, so each
                    // chunk holds three rows.
                    long size = header.length() + 1;
                    do {
                        out.write(row);
                        out.write('\n');
                        size += row.length() + 1;
                        row = reader.readLine();
                    } while (row != null && size + row.length() + 1 <= bufferSize);
                }
                chunks.add(chunk);
            }
        }
        return chunks;
    }
}
