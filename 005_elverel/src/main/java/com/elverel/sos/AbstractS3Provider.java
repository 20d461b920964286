/*
 * Stores items in an S3 bucket under keys built from a configured folder, a type and an id, and
 * reads them back. A plain file is uploaded as one object tagged with kind and size metadata. A
 * directory is uploaded as one object per file, at keys a subclass chooses, followed by a manifest
 * object at the item's own key; the manifest maps each relative path to its object key and is
 * tagged as a folder. Download, delete, size and location lookups first read the item's object or
 * its metadata and branch on that kind. Multi-file transfers are started together through
 * AbortableTransfer wrappers, then awaited in order by waitFor, which aborts the rest after the
 * first failure; onInit must run before any other call, since it builds the clients and the key
 * folder.
 */
package com.elverel.sos;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.vallalor.core.config.IAppConfig;
import com.elverel.instrumentation.Instrumented;
import com.elverel.sos.interfaces.AbstractProviderV2;
import com.elverel.sos.interfaces.ISosSiteContext;
import com.elverel.sos.interfaces.ListResultV2;
import com.elverel.sos.interfaces.PathVisitResult;
import com.elverel.sos.interfaces.SosItemIdentifier;

import jakarta.annotation.PreDestroy;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ExecutionException;
import java.util.stream.Collectors;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import software.amazon.awssdk.auth.credentials.DefaultCredentialsProvider;
import software.amazon.awssdk.core.async.AsyncRequestBody;
import software.amazon.awssdk.core.async.AsyncResponseTransformer;
import software.amazon.awssdk.crt.CRT;
import software.amazon.awssdk.services.s3.S3AsyncClient;
import software.amazon.awssdk.services.s3.S3CrtAsyncClientBuilder;
import software.amazon.awssdk.services.s3.model.Delete;
import software.amazon.awssdk.services.s3.model.DeleteObjectsRequest;
import software.amazon.awssdk.services.s3.model.DeleteObjectsResponse;
import software.amazon.awssdk.services.s3.model.HeadObjectResponse;
import software.amazon.awssdk.services.s3.model.ListObjectsV2Request;
import software.amazon.awssdk.services.s3.model.ListObjectsV2Response;
import software.amazon.awssdk.services.s3.model.NoSuchKeyException;
import software.amazon.awssdk.services.s3.model.ObjectIdentifier;
import software.amazon.awssdk.services.s3.model.PutObjectRequest;
import software.amazon.awssdk.services.s3.model.S3Exception;
import software.amazon.awssdk.transfer.s3.S3TransferManager;
import software.amazon.awssdk.transfer.s3.model.CompletedFileDownload;
import software.amazon.awssdk.transfer.s3.model.DownloadFileRequest;
import software.amazon.awssdk.transfer.s3.model.FileDownload;
import software.amazon.awssdk.transfer.s3.model.FileUpload;
import software.amazon.awssdk.transfer.s3.model.Transfer;
import software.amazon.awssdk.transfer.s3.model.UploadFileRequest;

/**
 * A storage provider backed by Amazon S3.
 *
 */
@Component
public abstract class AbstractS3Provider extends AbstractProviderV2 {
    /**
     * Configuration keys read by onInit. The endpoint and bucket must be non-empty, maxConnections
     * must not be negative and pageSize must be positive; the folder, part sizes, throughput and
     * retries are read as optional.
     */
    private static final String ENDPOINT_CONFIG_KEY = "sos.provider.s3.endpoint";
    private static final String BUCKET_CONFIG_KEY = "sos.provider.s3.bucket";
    private static final String FOLDER_CONFIG_KEY = "sos.provider.s3.folder";
    private static final String MAX_CONNECTIONS_CONFIG_KEY = "sos.provider.s3.maxConnections";
    private static final String RETRIES_CONFIG_KEY = "sos.provider.s3.retries";
    private static final String PAGE_SIZE_CONFIG_KEY = "sos.provider.s3.pageSize";
    private static final String MIN_PART_SIZE_CONFIG_KEY = "sos.provider.s3.minimumPartSize";
    private static final String PART_THRESHOLD_CONFIG_KEY = "sos.provider.s3.partThreshold";
    private static final String THROUGHPUT_IN_GB_CONFIG_KEY = "sos.provider.s3.targetThroughputInGbps";

    /**
     * User metadata keys set on every object this provider writes. kind holds a Kind name, and
     * size holds a decimal byte count, which for a folder is the total of its files.
     */
    private static final String KIND_METADATA_KEY = "kind";
    private static final String SIZE_METADATA_KEY = "size";

    /**
     * Used to join key parts, to trim the folder setting and as the listing delimiter.
     */
    protected final static String S3_KEY_SEPERATOR = "/";

    private final IAppConfig m_app;

    /**
     * Key prefix set by onInit, either empty or ending in the separator, so resolve can prepend it
     * with no extra separator.
     */
    private String m_folder;
    /**
     * Maximum keys requested per listing page; onInit rejects zero or less.
     */
    private int m_pageSize;
    /**
     * Transfer manager over m_s3AsyncClient, used for file uploads and downloads; single requests
     * such as head, list, put and delete go to the async client directly.
     */
    private S3TransferManager m_client;
    private S3AsyncClient m_s3AsyncClient;

    protected String m_bucket;
    /**
     * Appended to the configured folder by onInit, so a subclass must set it before onInit runs;
     * e.g. folder data with suffix -b gives the prefix data-b/.
     */
    protected String m_folderSuffix = "";

    /**
     * Must be non-empty after onInit, which passes it to the client as the endpoint override.
     */
    private String m_endPoint = "";

    /**
     * Construct provider.
     *
     * @param name provider name that will be used to distinguish provider configurations.
     * @param app application configuration.
     */
    @Autowired
    public AbstractS3Provider(String name, IAppConfig app) {
        // Only the name is used here; all configuration is read later in onInit.
        super(name);
        m_app = app;
    }

    /**
     * Validates configuration, builds the folder prefix, then creates the CRT-based async client
     * and the transfer manager over it.
     */
    @Override
    protected void onInit() {
        m_endPoint = m_app.getString(ENDPOINT_CONFIG_KEY);
        Preconditions.checkArgument(!Strings.isNullOrEmpty(m_endPoint), ENDPOINT_CONFIG_KEY + " is null or empty");

        m_bucket = m_app.getString(BUCKET_CONFIG_KEY);
        Preconditions.checkArgument(!Strings.isNullOrEmpty(m_bucket), BUCKET_CONFIG_KEY + " is null or empty");

        int maxConnections = m_app.getInt(MAX_CONNECTIONS_CONFIG_KEY);
        Preconditions.checkArgument(maxConnections >= 0, MAX_CONNECTIONS_CONFIG_KEY + " < 0");

        m_pageSize = m_app.getInt(PAGE_SIZE_CONFIG_KEY);
        Preconditions.checkArgument(m_pageSize > 0, PAGE_SIZE_CONFIG_KEY + " <= 0");

        m_folder = m_app.getProperty(FOLDER_CONFIG_KEY, String.class).orElse("");
        // Strips one leading and one trailing separator, then appends the suffix and a separator;
        // e.g. /data/ with an empty suffix becomes data/. A blank folder with a non-blank suffix
        // uses the suffix alone, and if both are blank the folder stays as read.
        if (!StringUtils.isBlank(m_folder)) {
            if (m_folder.startsWith(S3_KEY_SEPERATOR)) {
                m_folder = m_folder.substring(1);
            }

            if (m_folder.endsWith(S3_KEY_SEPERATOR)) {
                m_folder = m_folder.substring(0, m_folder.length() - 1);
            }

            m_folder += m_folderSuffix + S3_KEY_SEPERATOR;
        } else if (!StringUtils.isBlank(m_folderSuffix)) {
            m_folder = m_folderSuffix + S3_KEY_SEPERATOR;
        }

        // Optional configuration.
        Long minimumPartSize = m_app.getProperty(MIN_PART_SIZE_CONFIG_KEY, Long.class).orElse(null);
        Long partThreshold = m_app.getProperty(PART_THRESHOLD_CONFIG_KEY, Long.class).orElse(null);
        Double targetThroughputInGbps = m_app.getProperty(THROUGHPUT_IN_GB_CONFIG_KEY, Double.class).orElse(null);

        // Optional values that are not configured stay null and are handed to the builder as they
        // are. Checksum validation is turned off, and credentials come from the default provider
        // chain with asynchronous refresh.
        S3CrtAsyncClientBuilder clientBuilder = S3AsyncClient.crtBuilder();

        clientBuilder
                .maxConcurrency(maxConnections)
                .checksumValidationEnabled(false)
                .credentialsProvider(DefaultCredentialsProvider.builder().asyncCredentialUpdateEnabled(true).build())
                .targetThroughputInGbps(targetThroughputInGbps)
                .minimumPartSizeInBytes(minimumPartSize)
                .thresholdInBytes(partThreshold)
                .endpointOverride(URI.create(m_endPoint));

        // Optional configuration.
        m_app.getProperty(RETRIES_CONFIG_KEY, Integer.class).ifPresent(x -> clientBuilder.retryConfiguration(b -> b.numRetries(x)));

        // The transfer manager is built on this same client instance.
        m_s3AsyncClient = clientBuilder.build();
        m_client = S3TransferManager.builder().s3Client(m_s3AsyncClient).build();

        // Takes a reference on the CRT runtime; shutdown releases it with releaseShutdownRef,
        // giving one release for each initialized provider.
        CRT.acquireShutdownRef();
    }

    /**
     * Shutdown the AWS client.
     */
    @PreDestroy
    public void shutdown() {
        // Without initialization the clients were never built, so there is nothing to close or
        // release.
        if (!isInited()) {
            return;
        }

        getLogger().info("S3Provider shutdown begin");
        // The transfer manager is closed before the CRT reference taken in onInit is released.
        m_client.close();
        getLogger().info("S3 client shutdown complete");

        CRT.releaseShutdownRef();

        getLogger().info("S3Provider shutdown end");
    }

    @Override
    @Instrumented("sos.provider.s3.download.{type}")
    protected PathVisitResult onDownload(ISosSiteContext siteContext, String type, String id, File dest) {
        try {
            // IOExceptions from the helper, such as failing to read the manifest or delete the
            // downloaded copy, are logged and rethrown as RuntimeException.
            return onDownloadHelper(type, id, dest);
        } catch (IOException e) {
            getLogger().error("failed to download", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Downloads the object at the item's key into dest first. If that object is a file, it is the
     * result; if it is a folder, the downloaded bytes are the manifest, which is read, deleted and
     * replaced by a directory at dest holding every listed sub-object. Returns null when the key
     * does not exist or its kind metadata is missing or unknown.
     */
    private PathVisitResult onDownloadHelper(String type, String id, File dest) throws IOException {
        // Try to download the item directly and grab the metadata.
        String key = resolve(type, id);
        try {
            FileDownload download = downloadFile(key, dest);
            // join blocks until the download finishes and wraps any failure in the
            // CompletionException handled below.
            CompletedFileDownload downloadResult = download.completionFuture().join();

            Kind kind = getKind(downloadResult.response().metadata());
            if (kind == null) {
                return null;
            }

            // Use that item instead.
            if (kind == Kind.FILE) {
                // One item visited, sized by the bytes now on disk.
                return new PathVisitResult(dest.toPath(), 0, 1, dest.length());
            }
        } catch (CompletionException ex) {
            // A missing key arrives either as NoSuchKeyException or as a generic S3Exception with
            // status 404; both mean the item does not exist.
            if (ex.getCause() instanceof NoSuchKeyException) {
                return null;
            }

            if (ex.getCause() instanceof S3Exception && ((S3Exception) ex.getCause()).statusCode() == 404) {
                return null;
            }

            getLogger().error("failed to download", ex.getCause());
            // Other failures are logged and rethrown as the unwrapped cause inside a
            // RuntimeException.
            throw new RuntimeException(ex.getCause());
        }

        List<AbortableTransfer> downloads = new ArrayList<>();
        Path destPath = dest.toPath();
        // Canonical root that every manifest sub-path must stay inside.
        String destCanonicalPath = getCanonicalPath(destPath);

        Map<Path, String> manifest;

        try (FileInputStream stream = new FileInputStream(dest)) {
            manifest = readManifest(stream);
        }

        // The manifest file occupies the path that must become the folder root, so it is removed
        // before the sub-downloads create directories under it through downloadFile.
        Files.delete(destPath);

        for (Map.Entry<Path, String> entry : manifest.entrySet()) {
            String subKey = entry.getValue();
            Path subPath = destPath.resolve(entry.getKey());

            // Ensure that the path does not jump outside the destPath via directory traversal (e.g. /../../).
            String subCanonicalPath = getCanonicalPath(subPath);
            // Appending the separator also rejects an entry that resolves to dest itself, or to a
            // sibling such as dest-other that only shares its text prefix; e.g. with dest
            // /tmp/item, the entry ../x resolves to /tmp/x and is rejected.
            if (!subCanonicalPath.startsWith(destCanonicalPath + File.separator)) {
                String msg = String.format("sub-item %s of %s/%s has an invalid path from the manifest", subKey, type, id);
                getLogger().warn(msg);
                throw new RuntimeException(msg);
            }

            File subFile = subPath.toFile();

            // Constructing the wrapper starts the download at once; if starting fails, no later
            // entries are started, and waitFor reports that failure.
            AbortableTransfer transfer = new AbortableTransfer(new AbortableDownload(), subKey, subFile);
            downloads.add(transfer);
            if (transfer.isFailed()) {
                break;
            }
        }

        // Blocks until every download ends and throws on the first failure; otherwise it returns
        // the file count and their total size.
        return waitFor(downloads, destPath);
    }

    @Override
    @Instrumented("sos.provider.s3.upload.{type}")
    protected PathVisitResult onUpload(ISosSiteContext siteContext, String type, String id, File src) {
        // Refuses to overwrite: any object already at the item's key raises
        // ItemAlreadyExistsException.
        String key = resolve(type, id);

        if (doesObjectExist(key)) {
            throw new ItemAlreadyExistsException(type, id);
        }

        Path srcPath = src.toPath();
        // A regular file becomes one object at the key, tagged FILE with its length; get blocks
        // until the upload completes.
        if (src.isFile()) {
            try {
                UploadFileRequest uploadFileRequest = UploadFileRequest
                        .builder()
                        .putObjectRequest(b -> b.bucket(m_bucket).key(key).metadata(withMetadata(Kind.FILE, src.length())))
                        .source(src)
                        .build();
                m_client.uploadFile(uploadFileRequest).completionFuture().get();
            } catch (InterruptedException e) {
                // Restores the interrupt flag so callers can still see it, and returns the failure
                // as a result rather than throwing.
                Thread.currentThread().interrupt();
                return new PathVisitResult(srcPath, e);
            } catch (ExecutionException ex) {
                // An upload failure is returned inside the result, unlike the folder path below,
                // which throws.
                return new PathVisitResult(srcPath, ex);
            }

            return new PathVisitResult(srcPath, 0, 1, src.length());
        }

        // Anything that is not a regular file is treated as a directory. Each file from the
        // subclass mapping is uploaded to its own key, recorded in the manifest and then awaited.
        Map<Path, String> manifest = new HashMap<>();
        List<AbortableTransfer> uploads = new ArrayList<>();

        try {
            // Relative path to object key for each file; the same pairs are written as the
            // manifest that download and delete later read.
            Map<Path, String> fileToKeyMap = getSubPathToSubKeyMapping(type, id, srcPath);
            for (Path subPath : fileToKeyMap.keySet()) {
                String fileKey = fileToKeyMap.get(subPath);

                manifest.put(subPath, fileKey);

                File file = srcPath.resolve(subPath).toFile();

                AbortableTransfer transfer = new AbortableTransfer(new AbortableUpload(), fileKey, file);
                uploads.add(transfer);

                if (transfer.isFailed()) {
                    // A file that failed to start ends the queueing; waitFor awaits the earlier
                    // uploads and then rethrows that start error.
                    break;
                }
            }
        } catch (IOException e) {
            // The mapping call itself failed, so uploads already started are cancelled before
            // rethrowing.
            getLogger().warn("failed to queue all uploads, cancelling", e);

            for (AbortableTransfer transfer : uploads) {
                try {
                    transfer.abort();
                } catch (IOException e2) {
                    getLogger().warn("failed to cancel {}", transfer.getPath(), e2);
                }
            }

            throw new RuntimeException(e);
        }

        // Throws if any upload failed, so the manifest below is only written once every file is
        // stored.
        PathVisitResult result = waitFor(uploads, srcPath);

        try {
            // The manifest goes to the item's own key, tagged FOLDER with the total size; that
            // object is what doesObjectExist, the kind checks and downloads find later.
            writeManifest(key, manifest, result.getSizeOfVisited());
            return result;
        } catch (IOException e) {
            getLogger().warn("failed upload manifest", e);
            throw new RuntimeException(e);
        }
    }

    @Override
    @Instrumented("sos.provider.s3.getCreatedAt.{type}")
    protected Date onGetCreatedAt(ISosSiteContext siteContext, String type, String id) {
        // Uses the object's last-modified time as the creation date, or null when the key does not
        // exist; for a folder this is the time of the manifest object, which is written after its
        // files.
        String key = resolve(type, id);

        HeadObjectResponse metadata = getObjectMetadata(key);
        if (metadata == null) {
            return null;
        }

        return Date.from(metadata.lastModified());
    }

    @Override
    @Instrumented("sos.provider.s3.getSize.{type}")
    protected long onGetSize(ISosSiteContext siteContext, String type, String id) {
        // Returns the size stored in metadata, meaning the file length or the folder total written
        // at upload. It gives -1 when the key is missing, and getSize also gives -1 when the value
        // is absent or not a number.
        String key = resolve(type, id);

        HeadObjectResponse metadata = getObjectMetadata(key);
        if (metadata == null) {
            return -1;
        }

        return getSize(metadata.metadata());
    }

    @Override
    @Instrumented("sos.provider.s3.delete.{type}")
    protected long onDelete(ISosSiteContext siteContext, String type, String id) {
        // Deletes the item's object and, for a folder, every object listed under its key prefix.
        // Returns the size from metadata, or 0 when nothing exists at the key.
        String key = resolve(type, id);

        HeadObjectResponse metadata = getObjectMetadata(key);
        if (metadata == null) {
            return 0;
        }

        long size = 0;
        Kind kind = getKind(metadata.metadata());
        if (kind == null) {
            throw new IllegalArgumentException("kind is blank or null");
        }

        // The manifest lists what should exist, and the listing under key/ shows what does. Only
        // the listed keys are deleted, and any mismatch between the two is only logged.
        if (kind == Kind.FOLDER) {
            Map<Path, String> manifest = readManifest(key);
            List<String> expectedSubKeys = new ArrayList<>(manifest.values());

            // The prefix is the item key plus a trailing separator, e.g. data/img/42/, so the
            // manifest object data/img/42 itself is not listed.
            String prefix = resolve(type, id, StringUtils.EMPTY);
            ListResult result = listItemsForPrefix(prefix, null, false);
            List<String> actualSubKeys = new ArrayList<>();

            // Pages through the listing without a delimiter, so nested keys are included; each
            // relative name becomes a full key again by putting the item key and a separator in
            // front.
            while (result != null && !result.isEmpty()) {
                actualSubKeys.addAll(result.getItems()
                        .stream()
                        .map(x -> key + S3_KEY_SEPERATOR + x)
                        .collect(Collectors.toList()));

                result = listItemsForPrefix(prefix, result, false);
            }

            compareListAndLogIfDifferent(expectedSubKeys, actualSubKeys,
                    String.format("Some files are not expected, type:%s, id:%s", type, id));

            // A batch delete reports per-key errors inside its response rather than failing the
            // call, so those errors are checked here and turned into an exception.
            if (!actualSubKeys.isEmpty()) {
                DeleteObjectsRequest request = DeleteObjectsRequest.builder()
                        .bucket(m_bucket)
                        .delete(Delete.builder()
                                .objects(actualSubKeys.stream().map(x -> ObjectIdentifier.builder().key(x).build()).collect(
                                        Collectors.toList())).build())
                        .build();

                DeleteObjectsResponse response = m_s3AsyncClient.deleteObjects(request).join();

                if (response.hasErrors()) {
                    String errors = response.errors().stream().map(
                                    x -> String.format("Object Key: %s,%s,%s", x.key(), x.code(), x.message())).collect(
                                    Collectors.joining(",\n\t"))
                            ;
                    getLogger().error("files failed to delete: {}", errors);
                    throw new RuntimeException("Failed to delete files in folder");
                }
            }

            // The manifest object is removed last, after its files, so a failed batch delete
            // leaves the folder item in place.
            m_s3AsyncClient.deleteObject(b -> b.bucket(m_bucket).key(key)).join();
        } else {
            m_s3AsyncClient.deleteObject(b -> b.bucket(m_bucket).key(key)).join();
        }

        // The size comes from the HEAD response read before anything was deleted.
        return getSize(metadata.metadata());
    }

    @Override
    @Instrumented("sos.provider.s3.lisFilesInFoldert.{type}")
    protected ListResult onListFilesInFolder(ISosSiteContext siteContext, String type, String id, ListResult lastResult) {
        // Lists one page of keys under the item's prefix with no delimiter, so files in nested
        // directories appear with their relative path, e.g. sub/a.txt.
        String prefix = resolve(type, id, StringUtils.EMPTY);
        return listItemsForPrefix(prefix, lastResult, false);
    }

    @Override
    @Instrumented("sos.provider.s3.list.{type}")
    protected ListResultV2 onList(String type, ListResultV2 lastResult) {
        // Lists the ids of one type. With the delimiter, only keys directly under folder/type/ are
        // returned, so a folder's manifest object appears as its id while the files under it are
        // left out.
        String prefix = resolve(type, StringUtils.EMPTY);
        return listItemsForPrefixV2(prefix, lastResult, true);
    }

    /**
     * Paging works as follows: pass null for the first page, then the previous result. A result
     * with no next marker was the last page, and passing it back yields an empty result without
     * calling S3.
     */
    private ListResult listItemsForPrefix(String prefix, ListResult lastResult, boolean withDelimiter) {
        Preconditions.checkArgument(lastResult == null || lastResult instanceof CustomListResult,
                "lastResult is not from this provider");
        CustomListResult clr = lastResult != null ? (CustomListResult) lastResult : null;

        if (clr != null && clr.m_nextMarker == null) {
            return new CustomListResult(null, null);
        }

        String continuationToken = clr != null ? clr.m_nextMarker : null;
        ListObjectsV2Response result = requestContentForPrefix(prefix, withDelimiter, continuationToken);
        List<String> items = getItems(prefix, result);

        // The continuation token is kept only while S3 reports that more pages remain.
        return new CustomListResult(items, (result.isTruncated() ? result.nextContinuationToken() : null));
    }

    /**
     * Same paging rule as listItemsForPrefix, but the names are turned into item identifiers.
     */
    private ListResultV2 listItemsForPrefixV2(String prefix, ListResultV2 lastResult, boolean withDelimiter) {
        Preconditions.checkArgument(lastResult == null || lastResult instanceof CustomListResultV2,
                "lastResult is not from this provider");
        CustomListResultV2 clr = lastResult != null ? (CustomListResultV2) lastResult : null;

        if (clr != null && clr.m_nextMarker == null) {
            return new CustomListResultV2(null, null);
        }

        String continuationToken = clr != null ? clr.m_nextMarker : null;
        ListObjectsV2Response result = requestContentForPrefix(prefix, withDelimiter, continuationToken);
        List<String> items = getItems(prefix, result);

        return new CustomListResultV2(SosUtils.convertIDsToItemIdentifier(items),
                (result.isTruncated() ? result.nextContinuationToken() : null));
    }

    /**
     * Makes each full key relative by removing the prefix text, e.g. data/img/42/a.txt under
     * data/img/42/ gives a.txt. Only contents are read, so the common prefixes of a delimited
     * listing are dropped.
     */
    private List<String> getItems(String prefix, ListObjectsV2Response result) {
        return result.contents().stream()
                .map(item -> item.key().replace(prefix, StringUtils.EMPTY))
                .collect(Collectors.toList());
    }

    /**
     * Sends one ListObjectsV2 request for at most pageSize keys and blocks until it responds.
     */
    private ListObjectsV2Response requestContentForPrefix(String prefix, boolean withDelimiter, String continuationToken) {
        getLogger().info("Requesting content for prefix: {}", prefix);

        ListObjectsV2Request.Builder request = ListObjectsV2Request.builder()
                .bucket(m_bucket)
                .prefix(prefix)
                .continuationToken(continuationToken)
                .maxKeys(m_pageSize);

        if (withDelimiter) {
            request.delimiter(S3_KEY_SEPERATOR);
        }

        return m_s3AsyncClient.listObjectsV2(request.build()).join();
    }

    /**
     * Joins the parts with the separator after the folder prefix; e.g. folder data/ with parts img
     * and 42 gives data/img/42, and an extra empty last part gives data/img/42/.
     */
    protected String resolve(Object... parts) {
        // Join the parts with the key separator under the configured folder.
        return m_folder + Joiner.on(S3_KEY_SEPERATOR).join(parts);
    }

    @Override
    @Instrumented("sos.provider.hypers3.onResolveFolderLocation.{type}")
    protected String onResolveFolderLocation(ISosSiteContext siteContext, String type, String id) {
        return onResolvedFolderOrFileLocation(type, id, true);
    }

    @Override
    @Instrumented("sos.provider.hypers3.onResolveFileLocation.{type}")
    protected String onResolveFileLocation(ISosSiteContext siteContext, String type, String id) {
        return onResolvedFolderOrFileLocation(type, id, false);
    }

    @Override
    protected String onGenerateFileLocation(ISosSiteContext siteContext, String type, String id) {
        // Formats the s3 URI for the item's key without checking that any object exists there,
        // unlike the resolve-location methods.
        String key = resolve(type, id);
        return String.format("s3://%s/%s", m_bucket, key);
    }

    /**
     * Returns the s3 URI of the item's key once a HEAD shows it exists with the expected kind.
     * Returns null if the key is missing, and throws IllegalArgumentException if the kind is
     * absent, unknown or the other kind.
     */
    protected String onResolvedFolderOrFileLocation(String type, String id, boolean expectingFolder) {
        String key = resolve(type, id);

        HeadObjectResponse metadata = getObjectMetadata(key);
        if (metadata == null) {
            return null;
        }

        Kind kind = getKind(metadata.metadata());
        if (kind == null) {
            throw new IllegalArgumentException("kind is blank or null for type:" + type + " id:" + id);
        }

        if (expectingFolder && kind != Kind.FOLDER) {
            throw new IllegalArgumentException("the item is a file, should be a folder, type:" + type + " id:" + id);
        }

        if (!expectingFolder && kind == Kind.FOLDER) {
            throw new IllegalArgumentException("the item is a folder, should be a file, type:" + type + " id:" + id);
        }

        return String.format("s3://%s/%s", m_bucket, key);
    }

    /**
     * @return map of relative path and the object key
     */
    protected abstract Map<Path, String> getSubPathToSubKeyMapping(String type, String id, Path path) throws IOException;

    /**
     * Parses with Enum.valueOf, so only the exact names FILE and FOLDER match. A missing or
     * different value is logged and gives null, which callers treat either as not found or as an
     * error.
     */
    protected Kind getKind(Map<String, String> metadata) {
        String kind = metadata.get(KIND_METADATA_KEY);
        if (kind == null) {
            getLogger().warn("kind is null");
            return null;
        }

        try {
            return Kind.valueOf(kind);
        } catch (IllegalArgumentException iae) {
            getLogger().warn("kind is an unknown value '{}'", kind);
            return null;
        }
    }

    /**
     * Logs a warning and returns -1 for a missing or non-numeric size instead of throwing.
     */
    protected long getSize(Map<String, String> metadata) {
        String sizeValue = metadata.get(SIZE_METADATA_KEY);
        if (sizeValue == null) {
            getLogger().warn("size is null");
            return -1;
        }

        try {
            return Long.valueOf(sizeValue);
        } catch (NumberFormatException ex) {
            getLogger().warn("size is an unknown value '{}'", sizeValue);
            return -1;
        }
    }

    static Map<String, String> withMetadata(Kind kind, long size) {
        // Stores the kind by its enum name so getKind can parse it back.
        return withMetadata(kind.toString(), size);
    }

    /**
     * Builds a new map holding exactly the kind and size entries, with the size in decimal, e.g.
     * 1048576.
     */
    static Map<String, String> withMetadata(String kind, long size) {
        Map<String, String> metadata = new HashMap<>();
        metadata.put(KIND_METADATA_KEY, kind);
        metadata.put(SIZE_METADATA_KEY, Long.toString(size));
        return metadata;
    }

    /**
     * Fetches the manifest object as a blocking stream and parses it; try-with-resources closes
     * the stream, and read failures become RuntimeExceptions.
     */
    protected Map<Path, String> readManifest(String key) {
        try (InputStream object = m_s3AsyncClient.getObject(b -> b.bucket(m_bucket).key(key),
                AsyncResponseTransformer.toBlockingInputStream()).join()) {
            return readManifest(object);
        } catch (IOException e) {
            getLogger().error("failed to read manifest", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Parses one path=key entry per line, URL-decoding both sides. Encoding turns a literal = into
     * %3D, so each written line has exactly one separator. Any line without exactly one, such as a
     * blank line, fails the whole read.
     */
    private Map<Path, String> readManifest(InputStream object) throws IOException {
        List<String> encoded = IOUtils.readLines(object, StandardCharsets.UTF_8);
        Map<Path, String> manifest = new HashMap<>();

        for (String entry : encoded) {
            String[] parts = entry.split("=");
            if (parts.length != 2) {
                throw new RuntimeException("manifest improperly formatted");
            }

            String unescapedPath = URLDecoder.decode(parts[0], "UTF-8");
            String unescapedKey = URLDecoder.decode(parts[1], "UTF-8");

            manifest.put(Paths.get(unescapedPath), unescapedKey);
        }

        return manifest;
    }

    /**
     * Stores the manifest as UTF-8 text at the item's key, one encoded path=key line per entry
     * ending in the platform line separator. Where the path separator is /, path sub/a.txt with
     * key data/img/42/sub/a.txt becomes sub%2Fa.txt=data%2Fimg%2F42%2Fsub%2Fa.txt. The object is
     * tagged FOLDER with the given total size.
     */
    private void writeManifest(String key, Map<Path, String> manifest, long folderSize) throws IOException {
        StringBuilder encoded = new StringBuilder();
        for (Map.Entry<Path, String> entry : manifest.entrySet()) {
            String escapedPath = URLEncoder.encode(entry.getKey().toString(), "UTF-8");
            String escapedKey = URLEncoder.encode(entry.getValue().toString(), "UTF-8");

            encoded.append(escapedPath)
                    .append("=")
                    .append(escapedKey)
                    .append(System.getProperty("line.separator"));
        }

        // The content length is the encoded byte count, not the character count.
        byte[] payload = encoded.toString().getBytes(StandardCharsets.UTF_8);

        PutObjectRequest objectRequest = PutObjectRequest.builder().bucket(m_bucket).key(key)
                .metadata(withMetadata(Kind.FOLDER, folderSize))
                .contentLength((long) payload.length)
                .contentType("text/plain")
                .contentEncoding(StandardCharsets.UTF_8.toString())
                .build();

        m_s3AsyncClient.putObject(objectRequest, AsyncRequestBody.fromBytes(payload)).join();
    }

    /**
     * Sends a HEAD request for the key and returns null when it does not exist, whether that shows
     * as NoSuchKeyException or a 404 S3Exception; other failures are logged and rethrown inside a
     * RuntimeException.
     */
    protected HeadObjectResponse getObjectMetadata(String key) {
        try {
            return m_s3AsyncClient.headObject(b -> b.bucket(m_bucket).key(key)).join();
        } catch (CompletionException ex) {
            if (ex.getCause() instanceof NoSuchKeyException) {
                return null;
            }

            if (ex.getCause() instanceof S3Exception && ((S3Exception) ex.getCause()).statusCode() == 404) {
                return null;
            }

            getLogger().error("failed to get object metadata", ex.getCause());

            throw new RuntimeException(ex.getCause());
        }
    }

    /**
     * The two kinds of object an item key can hold; FOLDER marks a manifest object.
     */
    enum Kind {
        FILE,
        FOLDER,
    }

    /**
     * Carries the S3 continuation token between list calls; a null token means there is no further
     * page.
     */
    private static class CustomListResult extends ListResult {
        private final String m_nextMarker;

        CustomListResult(List<String> items, String nextMarker) {
            super(items);
            m_nextMarker = nextMarker;
        }
    }

    private static class CustomListResultV2 extends ListResultV2 {
        private final String m_nextMarker;

        CustomListResultV2(List<SosItemIdentifier> items, String nextMarker) {
            super(items);
            m_nextMarker = nextMarker;
        }
    }

    /**
     * Common surface over a download or an upload, so AbortableTransfer and waitFor can start,
     * cancel and await either one.
     */
    private interface IAbortableTransfer {
        void start(String key, File file) throws IOException;

        void abort();

        Transfer asTransfer();
    }

    private class AbortableDownload implements IAbortableTransfer {
        private FileDownload m_download;

        @Override
        public void start(String key, File file) throws IOException {
            getLogger().debug("downloading {} into {}", key, file.toPath());

            // May throw IOException when the destination's parent directories cannot be created,
            // before any transfer begins.
            m_download = downloadFile(key, file);
        }

        @Override
        public void abort() {
            m_download.completionFuture().cancel(true);
        }

        @Override
        public Transfer asTransfer() {
            return m_download;
        }
    }

    private class AbortableUpload implements IAbortableTransfer {
        private FileUpload m_upload;

        @Override
        public void start(String key, File file) {
            // Starting an upload does not throw IOException; the object is tagged FILE with the
            // file's length at this moment.
            getLogger().debug("uploading {} into {}", file.toPath(), key);

            UploadFileRequest uploadFileRequest = UploadFileRequest
                    .builder()
                    .putObjectRequest(b -> b.bucket(m_bucket).key(key).metadata(withMetadata(Kind.FILE, file.length())))
                    .source(file)
                    .build();

            m_upload = m_client.uploadFile(uploadFileRequest);
        }

        @Override
        public void abort() {
            m_upload.completionFuture().cancel(true);
        }

        @Override
        public Transfer asTransfer() {
            return m_upload;
        }
    }

    /**
     * Creates the destination's parent directories first, which gives nested manifest paths such
     * as sub/a.txt their folders, then starts the download without waiting for it.
     */
    private FileDownload downloadFile(String key, File dest) throws IOException {
        Files.createDirectories(dest.toPath().getParent());

        DownloadFileRequest downloadFileRequest = DownloadFileRequest.builder().getObjectRequest(b -> b.bucket(m_bucket).key(key)).destination(dest).build();
        return m_client.downloadFile(downloadFileRequest);
    }

    /**
     * Starts the given transfer in its constructor and keeps either the running transfer or the
     * IOException from starting it; isFailed tells which.
     */
    private static class AbortableTransfer {
        private final IAbortableTransfer m_transfer;

        private final File m_file;
        private final String m_key;
        private final IOException m_ioe;

        public AbortableTransfer(IAbortableTransfer transfer, String key, File file) {
            m_file = file;
            m_key = key;

            IOException ioe = null;

            try {
                transfer.start(m_key, m_file);
            } catch (IOException e) {
                // On a start failure the transfer is dropped and the error is kept for
                // waitForCompletion to rethrow.
                transfer = null;
                ioe = e;
            }

            m_transfer = transfer;
            m_ioe = ioe;
        }

        boolean isFailed() {
            return m_ioe != null;
        }

        void abort() throws IOException {
            m_transfer.abort();
        }

        /**
         * Rethrows a start failure; otherwise it blocks until the transfer completes and returns
         * the local file's length as its size.
         */
        long waitForCompletion() throws CompletionException, CancellationException, IOException {
            if (m_ioe != null) {
                throw m_ioe;
            }

            m_transfer.asTransfer().completionFuture().join();
            return m_file.length();
        }

        Path getPath() {
            return m_file.toPath();
        }
    }

    /**
     * Awaits the transfers in list order and adds up their file sizes. After the first failure,
     * each later transfer is aborted rather than awaited, and a RuntimeException carrying the
     * failed path and cause is thrown. On success, three files of 10, 20 and 30 bytes give a count
     * of 3 and a size of 60.
     */
    private PathVisitResult waitFor(List<AbortableTransfer> transfers, Path path) {
        PathVisitResult failure = null;
        long sizeOfVisited = 0;

        for (AbortableTransfer transfer : transfers) {
            if (failure != null) {
                try {
                    transfer.abort();
                } catch (IOException e) {
                    getLogger().warn("failed to cancel {}", transfer.getPath(), e);
                }

                continue;
            }

            try {
                sizeOfVisited += transfer.waitForCompletion();
            } catch (IOException | CancellationException | CompletionException e) {
                getLogger().warn("failed to transfer {}", transfer.getPath(), e);
                failure = new PathVisitResult(transfer.getPath(), e);
            }
        }

        if (failure == null) {
            return new PathVisitResult(path, 0, transfers.size(), sizeOfVisited);
        }

        throw new RuntimeException("failed in operation " + failure.getPath(), failure.getThrowable());
    }

    /**
     * Resolves .. segments and symbolic links, so the containment check compares real locations;
     * IO errors become RuntimeExceptions.
     */
    private String getCanonicalPath(Path input) {
        try {
            File file = input.toFile();
            return file.getCanonicalPath();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Sorts both lists in place, joins each with semicolons and compares them ignoring case; a
     * difference is only logged as an error and never thrown.
     */
    private void compareListAndLogIfDifferent(List<String> expected, List<String> actual, String logString) {
        Collections.sort(expected);
        Collections.sort(actual);
        String expectedList = String.join(";", expected);

        String actualList = String.join(";", actual);
        if (!expectedList.equalsIgnoreCase(actualList)) {
            getLogger().error("{}, expectedList:{}, actualList:{}",
                    logString,
                    expectedList,
                    actualList);
        }
    }

    /**
     * Uses the same not-found rules as getObjectMetadata but returns a boolean, and it rethrows
     * other failures without logging them.
     */
    private boolean doesObjectExist(String key) {
        try {
            m_s3AsyncClient.headObject(b -> b.bucket(m_bucket).key(key)).join();
            return true;
        } catch (CompletionException ex) {
            if (ex.getCause() instanceof NoSuchKeyException) {
                return false;
            }

            if (ex.getCause() instanceof S3Exception && ((S3Exception) ex.getCause()).statusCode() == 404) {
                return false;
            }

            // Unknown failure
            throw new RuntimeException(ex.getCause());
        }
    }
}
