/*
 * Stores SOS items in an S3 bucket through an SDK v2 CRT async client and transfer manager that
 * onInit builds from configuration and shutdown closes. resolve turns folder prefix, site LUID,
 * type and id into each key. A file becomes one object tagged FILE with its size; a folder becomes
 * one object per file under the key plus a slash, numbered in walk order, plus a manifest at the
 * key itself tagged FOLDER that maps relative paths to part keys. Download, delete and location
 * lookups read that kind tag, treating missing or unknown kinds as files. Listing pages with
 * continuation tokens, site by site for onList.
 */
package com.elverel.sos;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.vallalor.core.config.IAppConfig;
import com.elverel.instrumentation.Instrumented;
import com.elverel.sos.core.SiteDeletionStorageResult;
import com.elverel.sos.core.SosSiteContext;
import com.elverel.sos.interfaces.AbstractProviderV2;
import com.elverel.sos.interfaces.ISiteDeletion;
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
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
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
import software.amazon.awssdk.services.s3.crt.S3CrtRetryConfiguration;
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
 * Implements an SOS storage provider using Amazon S3, using the AWS SDK v2 library.
 */
@Component
public class S3ProviderV2 extends AbstractProviderV2 implements ISiteDeletion {

    /**
     * Configuration keys read in onInit: endpoint and bucket must be non-empty, maxConnections
     * non-negative and pageSize positive, while folder, part sizes, throughput and retries are
     * read as optional properties.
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
     * User-metadata names written by withMetadata on every uploaded object and manifest; getKind
     * and getSize read them back from head or download responses.
     */
    private static final String KIND_METADATA_KEY = "kind";
    private static final String SIZE_METADATA_KEY = "size";
    protected static final String S3_KEY_SEPERATOR = "/";

    private final IAppConfig m_app;
    /**
     * Key prefix built in onInit, either empty or ending in a slash, so resolve can prepend it
     * directly to the joined parts.
     */
    private String m_folder;
    /**
     * Maximum keys per ListObjectsV2 page, passed as maxKeys in requestContentForPrefix.
     */
    private int m_pageSize;
    /**
     * Used for file uploads and downloads, while listing, head, put and delete calls go straight
     * to m_s3AsyncClient.
     */
    private S3TransferManager m_client;
    private S3AsyncClient m_s3AsyncClient;
    protected String m_bucket;
    /**
     * Appended to the configured folder in onInit to form m_folder.
     */
    protected String m_folderSuffix = "v2";
    private String m_endPoint = "";


    @Autowired
    public S3ProviderV2(IAppConfig app) {
        super("s3v2");
        m_app = app;
        // Clears the field's initial value, so by default onInit adds no suffix to the folder
        // prefix.
        m_folderSuffix = "";
    }

    @Override
    protected void onInit() {
        m_endPoint = m_app.getString(ENDPOINT_CONFIG_KEY);
        // Preconditions throws IllegalArgumentException naming the key when the endpoint or bucket
        // is null or empty, so initialization fails before any client is built.
        Preconditions.checkArgument(!Strings.isNullOrEmpty(m_endPoint), ENDPOINT_CONFIG_KEY + " is null or empty");
        m_bucket = m_app.getString(BUCKET_CONFIG_KEY);
        Preconditions.checkArgument(!Strings.isNullOrEmpty(m_bucket), BUCKET_CONFIG_KEY + " is null or empty");
        int maxConnections = m_app.getInt(MAX_CONNECTIONS_CONFIG_KEY);
        // Zero passes this check; the value goes to maxConcurrency unchanged.
        Preconditions.checkArgument(maxConnections >= 0, MAX_CONNECTIONS_CONFIG_KEY + " < 0");
        m_pageSize = m_app.getInt(PAGE_SIZE_CONFIG_KEY);
        Preconditions.checkArgument(m_pageSize > 0, PAGE_SIZE_CONFIG_KEY + " <= 0");
        // The folder is optional and defaults to empty; the steps below turn, for example,
        // "/exports/" into "exports" and then, with the empty suffix, into "exports/".
        m_folder = m_app.getProperty(FOLDER_CONFIG_KEY, String.class).orElse("");
        if (!StringUtils.isBlank(m_folder)) {
            // S3 does not support a prefix that starts with a slash, so strip it if it exists
            if (m_folder.startsWith("/")) {
                m_folder = m_folder.substring(1);
            }
            // S3 issues a 301 redirect to remove the slash at the end of the prefix, so strip it if it exists
            if (m_folder.endsWith("/")) {
                m_folder = m_folder.substring(0, m_folder.length() - 1);
            }
            // The trailing slash added here lets resolve prepend m_folder without adding its own
            // separator.
            m_folder = m_folder + m_folderSuffix + "/";
        } else {
            // With no folder configured, the prefix is only the suffix plus a slash, or stays as
            // read when the suffix is blank too, so keys then start directly with the site LUID.
            if (!StringUtils.isBlank(m_folderSuffix)) {
                m_folder =  m_folderSuffix + "/";
            }
        }

        // Optional tuning values stay null when absent and are passed to the builder as null.
        Long minimumPartSize = m_app.getProperty(MIN_PART_SIZE_CONFIG_KEY, Long.class).orElse(null);
        Long partThreshold = m_app.getProperty(PART_THRESHOLD_CONFIG_KEY, Long.class).orElse(null);
        Double targetThroughputInGbps = m_app.getProperty(THROUGHPUT_IN_GB_CONFIG_KEY, Double.class).orElse(null);

        S3CrtAsyncClientBuilder clientBuilder = S3AsyncClient.crtBuilder();
        // Checksum validation is turned off, credentials come from the SDK's default provider
        // chain with asynchronous refresh, and every request goes to the configured endpoint URI.
        clientBuilder
                .maxConcurrency(maxConnections)
                .checksumValidationEnabled(false)
                .credentialsProvider(DefaultCredentialsProvider.builder().asyncCredentialUpdateEnabled(true).build())
                .targetThroughputInGbps(targetThroughputInGbps)
                .minimumPartSizeInBytes(minimumPartSize)
                .thresholdInBytes(partThreshold)
                .endpointOverride(URI.create(m_endPoint));

        // A retry configuration is set only when the retries key is present.
        m_app.getProperty(RETRIES_CONFIG_KEY, Integer.class)
                .ifPresent(x -> {
                    clientBuilder.retryConfiguration(
                            S3CrtRetryConfiguration.builder()
                                    .numRetries(x)
                                    .build());
                });
        m_s3AsyncClient = clientBuilder.build();
        // The transfer manager is built on the same async client that the listing, head, put and
        // delete calls use.
        m_client = S3TransferManager.builder()
                .s3Client(m_s3AsyncClient)
                .build();
        // Takes a CRT shutdown reference that shutdown releases; the two calls are paired.
        CRT.acquireShutdownRef();
    }

    @PreDestroy
    public void shutdown() {
        // Returns before touching m_client when the base class reports the provider as not
        // initialized.
        if (!isInited()) {
            return;
        }
        getLogger().info("S3ProviderV2 shutdown begin");
        // The transfer manager is closed before the CRT reference taken in onInit is released.
        m_client.close();
        getLogger().info("S3 client shutdown complete");
        CRT.releaseShutdownRef();
        getLogger().info("S3ProviderV2 shutdown end");
    }

    /**
     * Walks the filesystem to build a map of file to subkey
     * e.g.
     * folderPath points to /tmp/Export1234
     *  Export1234# tree
     *     .
     *      └── 23
     *          ├── __image_w150_h150_2__
     *          ├── __image_w67_h100_2__
     *          ├── _image_w150_h250_
     *          ├── _image_w67_h100_
     *          ├── _image_w67_h100_2__
     *          ├── file.wbm
     *          ├── image__w150_h150_
     *          └── ax-badge.png
     *   then this method will return a map like the following:
     *   {
     *   ....   '23/ax-badge.png':'1235/workbooks/23/6',
     *   ....   '23/file.wbm':'1235/workbooks/23/4',
     *   ....   '23/image__w150_h150_':'1235/workbooks/23/2',
     *   ....   '23/_image_w150_h250_':'1235/workbooks/23/7',
     *   ... }
     */
    protected Map<Path, String> getSubPathToSubKeyMapping(
            final ISosSiteContext siteContext,
            final String type,
            final String id,
            final Path folderPath) throws IOException {

        // Keys are paths relative to folderPath; values are full S3 keys including the folder
        // prefix.
        final Map<Path, String> pathToKeyMap = new HashMap<>();

        Files.walkFileTree(folderPath, new SimpleFileVisitor<Path>() {

            @Override
            public FileVisitResult visitFile(Path subPath, BasicFileAttributes attrs) {
                // The part number is the map size at the moment of the visit, so parts are
                // numbered 0, 1, 2 in walk order: the third file visited gets resolve(site, type,
                // id, 2), e.g. "exports/s1/wb/42/2" with folder "exports/". Directories are not
                // passed to visitFile, so they get no entry.
                String subKey = resolve(siteContext.getSiteLuid().get(),
                        type, id, pathToKeyMap.size());
                // Relativizing keeps manifest paths such as "23/file.wbm" independent of where the
                // folder sits locally.
                pathToKeyMap.put(folderPath.relativize(subPath), subKey);
                return FileVisitResult.CONTINUE;
            }

        });
        return pathToKeyMap;
    }

    @Override
    @Instrumented("sos.provider.s3v2.download.{type}")
    protected PathVisitResult onDownload(ISosSiteContext siteContext, String type, String id, File dest) {
        try {
            return onDownloadHelper(siteContext, type, id, dest);
        } catch (IOException e) {
            getLogger().error("failed to download", e);
            // IOExceptions from creating directories or from reading or deleting the manifest are
            // logged and rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    private PathVisitResult onDownloadHelper(ISosSiteContext siteContext, String type, String id, File dest) throws IOException  {
        String key = resolve(siteContext.getSiteLuid().get(), type, id);

        // try to download the single key, to see if its a folder or not
        try {
            // Downloads the item key straight into dest; for a folder item this object is the
            // manifest, so dest briefly holds the manifest text.
            FileDownload download = downloadFile(key, dest);
            CompletedFileDownload downloadResult = download.completionFuture().join();
            // The kind comes from the downloaded object's metadata; a missing or unknown kind
            // counts as FILE, as in onDelete and the location lookups.
            Kind kind = getKind(downloadResult.response().metadata());
            if (kind == null) {
                kind = Kind.FILE;
            }

            if (kind == Kind.FILE) {
                // A plain file is complete now: one item, with the downloaded length as the
                // visited size.
                return new PathVisitResult(dest.toPath(), 0, 1, dest.length());
            }

        } catch (CompletionException ex) {
            // A missing key, reported either as NoSuchKeyException or as an S3Exception with
            // status 404, yields null; any other failure is logged and rethrown unchecked.
            if (ex.getCause() instanceof NoSuchKeyException) {
                return null;
            } else if (ex.getCause() instanceof S3Exception) {
                if (((S3Exception) ex.getCause()).statusCode() == 404) {
                    return null;
                }
            }
            getLogger().error("failed to download", ex.getCause());
            throw new RuntimeException(ex.getCause());
        }

        // otherwise, this is a folder item
        List<AbortableTransfer> downloads = new ArrayList<>();

        // when downloading a folder, the item locally at the dest location contains a manifest of
        // files expected to be in the folder
        final Path destPath = dest.toPath();
        // Canonical form of dest taken before the manifest file is replaced by a directory; every
        // sub-path is checked against it.
        final String destCanonicalPath = getCanonicalPath(destPath);
        Map<Path, String> manifest;
        try (FileInputStream stream = new FileInputStream(dest)) {
            manifest = readManifest(stream);
        }

        // now delete the manifest file, so when we are parsing the folder later for existence
        // it will be in sync with whats on the file system
        Files.delete(destPath);

        // then iterate through the files residing inside the remote location and queue up downloads
        for (Map.Entry<Path, String> entry : manifest.entrySet()) {
            String subKey = entry.getValue();
            // Manifest paths are relative, so each resolves under dest, which becomes the folder
            // root; downloadFile creates the missing directories.
            Path subPath = destPath.resolve(entry.getKey());
            // sanity check to make sure the manifest isnt trying to get us to write outside
            // the destination directory
            String subCanonicalPath = getCanonicalPath(subPath);
            // Appending the separator rejects siblings that merely share a name prefix: with dest
            // /tmp/x, the entry "../xy/a" resolves to /tmp/xy/a, which starts with /tmp/x but not
            // /tmp/x/. An entry resolving to dest itself is rejected too.
            if (!subCanonicalPath.startsWith(destCanonicalPath + File.separator)) {
                String msg = String.format("sub-item %s of %s/%s has an invalid path from the manifest", subKey, type, id);
                getLogger().warn(msg);
                throw new RuntimeException(msg);
            }
            File subFile = subPath.toFile();
            // Constructing the transfer starts the download at once, so all parts run concurrently
            // and waitFor collects them afterwards.
            AbortableTransfer transfer = new AbortableTransfer(new AbortableDownload(), subKey, subFile);
            downloads.add(transfer);
            // check to see if download could not be scheduled so we can stop attempting
            if (transfer.isFailed()) {
                // A transfer that failed to start stays as the last list entry; waitFor rethrows
                // its IOException when it reaches it.
                break;
            }
        }
        // The result's path is the folder root, its count the number of parts and its size their
        // summed lengths.
        return waitFor(downloads, destPath);
    }

    @Override
    @Instrumented("sos.provider.s3v2.upload.{type}")
    protected PathVisitResult onUpload(ISosSiteContext siteContext, String type, String id, File src) {
        String siteLuid = siteContext.getSiteLuid().get();
        String key = resolve(siteLuid, type, id);

        // if the item already exists, throw an exception
        if (doesObjectExist(key)) {
            // Any object already at the item key, file or manifest, makes the upload fail with
            // ItemAlreadyExistsException instead of overwriting it.
            throw new ItemAlreadyExistsException(type, id);
        }

        Path srcPath = src.toPath();

        // A regular file is sent as one object tagged FILE with its length, blocking on the
        // transfer's completion future.
        if (src.isFile()) {
            try {
                UploadFileRequest uploadFileRequest =
                        UploadFileRequest.builder()
                                .putObjectRequest(b -> b.bucket(m_bucket)
                                        .key(key)
                                        .metadata(withMetadata(Kind.FILE, src.length())))
                                .source(src)
                                .build();
                m_client.uploadFile(uploadFileRequest).completionFuture().get();
            } catch (InterruptedException e) {
                //Restore interrupted state...
                Thread.currentThread().interrupt();
                // Interruption and transfer failure come back as failed results rather than
                // thrown, unlike the folder path below.
                return new PathVisitResult(srcPath, e);
            } catch (ExecutionException ex) {
                return new PathVisitResult(srcPath, ex);
            }
            return new PathVisitResult(srcPath, 0, 1, src.length());
        }

        // build a list of all uploads to perform
        Map<Path, String> manifest = new HashMap<>();
        List<AbortableTransfer> uploads = new ArrayList<>();

        // when uploading a folder, all the items inside the folder are their own file in S3
        // store a mapping between the files in the folder to their S3 keys that the item is getting uploaded to
        // then build up that list of files and store it in the folder object
        // this enables reading existence of items within the folder
        try {
            // Walks src to assign sequential part keys; each entry is copied into the manifest and
            // its upload started immediately.
            Map<Path, String> fileToKeyMap
                    = getSubPathToSubKeyMapping(siteContext, type, id, srcPath);
            for (Path subPath : fileToKeyMap.keySet()) {
                String fileKey = fileToKeyMap.get(subPath);
                manifest.put(subPath, fileKey);
                File file = srcPath.resolve(subPath).toFile();
                // Starting the upload in the constructor lets all parts transfer concurrently
                // before waitFor joins them.
                AbortableTransfer transfer = new AbortableTransfer(new AbortableUpload(), fileKey, file);
                uploads.add(transfer);
                // bail before scheduling anything else because something failed
                if (transfer.isFailed()) {
                    break;
                }
            }
        } catch (IOException e) {
            getLogger().warn("failed to queue all uploads, cancelling", e);
            // cancel everything
            for (AbortableTransfer transfer : uploads) {
                try {
                    transfer.abort();
                } catch (IOException e2) {
                    getLogger().warn("failed to cancel {}", transfer.getPath(), e2);
                }
            }
            // A failed walk is rethrown unchecked, so no manifest is written for the folder.
            throw new RuntimeException(e);
        }
        // now wait for all the uploads to finish
        PathVisitResult result = waitFor(uploads, srcPath);
        // and then write out the manifest file to s3
        try {
            // The manifest goes up only after every part has completed, since waitFor throws on
            // the first failure; until then the item key holds no object, so existence and
            // metadata checks do not see the folder. Its size metadata is the sum of the uploaded
            // file lengths.
            writeManifest(key, manifest, result.getSizeOfVisited());
            return result;
        } catch (IOException e) {
            getLogger().warn("failed upload manifest", e);
            throw new RuntimeException(e);
        }
    }

    @Override
    @Instrumented("sos.provider.s3v2.getCreatedAt.{type}")
    protected Date onGetCreatedAt(ISosSiteContext siteContext, String type, String id) {
        String key = resolve(siteContext.getSiteLuid().get(), type, id);
        // Uses the last-modified time from a HEAD request; for a folder that is when the manifest
        // was written, after all parts.
        HeadObjectResponse metadata = getObjectMetadata(key);
        if (metadata == null) {
            return null;
        }
        // lastModified() returns an Instant, so convert it to a Date
        return Date.from(metadata.lastModified());
    }

    @Override
    @Instrumented("sos.provider.s3v2.getSize.{type}")
    protected long onGetSize(ISosSiteContext siteContext, String type, String id) {
        String key = resolve(siteContext.getSiteLuid().get(), type, id);
        HeadObjectResponse metadata = getObjectMetadata(key);
        if (metadata == null) {
            // -1 marks a missing item; for a folder, getSize returns the total stored in the
            // manifest's metadata, not the manifest's own length.
            return -1;
        }
        return getSize(metadata);
    }

    @Override
    @Instrumented("sos.provider.s3v2.delete.{type}")
    protected long onDelete(ISosSiteContext siteContext, String type, String id) {
        String siteLuid = siteContext.getSiteLuid().get();
        String key = resolve(siteLuid, type, id);
        // check if this item exists
        HeadObjectResponse metadata = getObjectMetadata(key);
        // A missing item deletes nothing and reports size 0.
        if (metadata == null) {
            return 0;
        }
        Kind kind = getKind(metadata.metadata());
        if (kind == null) {
            kind = Kind.FILE;
        }

        if (kind == Kind.FOLDER) {
            // if this is a folder, read the contents of its manifest as a list of expected keys
            Map<Path, String> manifest = readManifest(key);
            List<String> expectedSubKeys = new ArrayList<>(manifest.values());

            // get a list of all the keys in the the actual folder
            String prefix = resolve(siteLuid, type, id, "");
            // Listed without a delimiter, so every part object under the folder prefix is
            // returned.
            ListResult result = listItemsForPrefix(prefix, null, false);
            List<String> actualSubKeys = new ArrayList<>();
            while(result != null && !result.isEmpty()) {
                // Listed names have the prefix stripped, so key plus a slash rebuilds the full
                // key: with key "exports/s1/wb/42" the part "3" becomes "exports/s1/wb/42/3", the
                // same form the manifest values use.
                actualSubKeys.addAll(
                        result.getItems().stream().map(x -> { return key + S3_KEY_SEPERATOR + x; })
                                .collect(Collectors.toList()));
                result = listItemsForPrefix(prefix, result, false);
            }

            // compare the contents of both lists and loudly complain if differences are found
            compareListAndLogIfDifferent(expectedSubKeys, actualSubKeys, String.format("Some files are not expected, type:%s, id:%s", type, id));

            // batch delete the items in actualSubKeys
            for (int start = 0; start < actualSubKeys.size(); start += 1000) {
                // S3 DeleteObjects accepts at most 1000 keys per request, so the listed keys go
                // out in slices: 2500 keys are sent as [0,1000), [1000,2000) and [2000,2500).
                // Listed keys, not manifest values, are deleted, so parts missing from the
                // manifest are removed too.
                List<String> batch = actualSubKeys.subList(start, Math.min(start + 1000, actualSubKeys.size()));
                DeleteObjectsRequest request = DeleteObjectsRequest.builder().bucket(m_bucket).
                        delete(
                                Delete.builder().objects(
                                        batch.stream().map(x -> { return ObjectIdentifier.builder().key(x).build(); } )
                                                .collect(Collectors.toList())
                                ).build()
                        ).build();
                DeleteObjectsResponse response = m_s3AsyncClient.deleteObjects(request).join();
                // Per-key failures arrive in the response rather than as an exception; they are
                // logged together and turned into one RuntimeException before the manifest is
                // deleted, so the folder item still exists and the delete can be run again.
                if(response.hasErrors()) {
                    String errors = response.errors().stream().map(x -> String.format("Object Key: %s,%s,%s", x.key(), x.code(), x.message()))
                            .collect(Collectors.joining(",\n\t"));
                    getLogger().error("files failed to delete: {}", errors);
                    throw new RuntimeException("Failed to delete files in folder");
                }
            }

            // then delete the manifest we read earlier
            m_s3AsyncClient.deleteObject(b->b.bucket(m_bucket).key(key)).join();
        } else {
            // delete the file object
            m_s3AsyncClient.deleteObject(b->b.bucket(m_bucket).key(key)).join();
        }
        // The size comes from the metadata read before deletion; for a folder that is the total of
        // its parts.
        return getSize(metadata);
    }

    @Override
    @Instrumented("sos.provider.s3v2.listFilesInFolder.{type}")
    protected ListResult onListFilesInFolder(ISosSiteContext siteContext, String type, String id, ListResult lastResult) {
        // Part names come back relative to the folder, e.g. "0", "1", and without a delimiter
        // every object under the prefix is listed.
        String prefix = resolve(siteContext.getSiteLuid().get(), type, id, "");
        return listItemsForPrefix(prefix, lastResult, false);
    }

    @Override
    @Instrumented("sos.provider.s3v2.list.{type}")
    protected ListResultV2 onList(String type, ListResultV2 lastResult) {
        // Continuation results must be CustomListResultV2 from this provider; null starts a fresh
        // listing.
        Preconditions.checkArgument(lastResult == null || lastResult instanceof CustomListResultV2,
                "lastResult is not from this provider");

        CustomListResultV2 clr = (lastResult != null) ? (CustomListResultV2) lastResult : CustomListResultV2.getNewResult();
        // The site list is fetched on the first call and then carried in each result, so later
        // pages reuse it instead of listing sites again.
        List<String> listOfSitesLuids = clr.m_listOfSiteLuids != null ? clr.m_listOfSiteLuids : getAllSites();

        // With no sites, a result with no items, no token and index -1 is returned.
        if (listOfSitesLuids.isEmpty()) {
            getLogger().warn("Can't get a list of sites");
            return new CustomListResultV2(null, null, -1, null);
        }

        return listItemsForPrefixV2(listOfSitesLuids, type, clr, true);
    }

    private List<String> getAllSites(){
        // resolve with a single empty part yields just m_folder, so sites are listed at the bucket
        // root or under the configured folder.
        final String prefix = resolve("");
        List<String> sitesLuids = new ArrayList<>();
        String continuationToken = null;
        ListObjectsV2Response result = null;

        do {
            // With the slash delimiter each site appears as a common prefix such as "exports/s1/";
            // removing the trailing slash and the folder prefix leaves "s1".
            result = requestContentForPrefix(prefix, true, continuationToken);
            sitesLuids.addAll(result.commonPrefixes().stream()
                    .map(item -> removeSeparatorFromTheEnd(item.prefix()).replace(prefix, ""))
                    .collect(Collectors.toList()));
            // Pages until S3 reports the listing as no longer truncated.
            continuationToken = result.nextContinuationToken();
        }
        while (result.isTruncated());

        getLogger().info("Found {} sites", sitesLuids.size());
        return sitesLuids;
    }

    private String removeSeparatorFromTheEnd(String str) {
        String separator = "/";
        // Only one trailing slash is removed; null and empty strings pass through unchanged.
        if (str != null && str.length() > 0 && str.charAt(str.length() - 1) == separator.charAt(0)) {
            str = str.substring(0, str.length() - 1);
        }
        return str;
    }

    private ListResult listItemsForPrefix(String prefix, ListResult lastResult, boolean withDelimiter) {
        Preconditions.checkArgument(lastResult == null || lastResult instanceof CustomListResult,
                "lastResult is not from this provider");

        CustomListResult clr = (lastResult != null) ? (CustomListResult) lastResult : null;

        // we've already accessed everything from Amazon; return empty list
        if (clr != null && clr.m_nextMarker == null) {
            return new CustomListResult(null,  null);
        }

        final String continuationToken = (clr != null) ? clr.m_nextMarker : null;
        ListObjectsV2Response result = requestContentForPrefix(prefix, withDelimiter, continuationToken);


        List<String> items
                = getItems(prefix, result);

        // The token is kept only when S3 marks the page truncated, so a null m_nextMarker on the
        // next call means the listing is finished.
        return new CustomListResult(items,
                result.isTruncated() ? result.nextContinuationToken() : null);
    }

    private ListResultV2 listItemsForPrefixV2(List<String> listOfSitesLuids, String type, CustomListResultV2 lastResult, boolean withDelimiter) {
        CustomListResultV2 result = null;

        // Loops across sites until one yields objects or all are exhausted, so a site with nothing
        // under the type never produces an empty page.
        do {
            if (lastResult.isNothingLeft()) {
                return new CustomListResultV2(null, null, -1, null);
            }

            // Stays on the same site while a continuation token is pending, otherwise moves to the
            // next; a fresh result has index -1, so the walk begins at site 0.
            final int siteIndex = lastResult.getNextSiteIndex();
            final String siteLuid = listOfSitesLuids.get(siteIndex);
            String prefix = resolve(siteLuid, type, "");

            // The slash delimiter groups deeper keys, such as folder parts under an item, into
            // common prefixes, so contents hold only objects directly under the type: files and
            // folder manifests.
            ListObjectsV2Response listObjectsFromS3 = requestContentForPrefix(
                    prefix, withDelimiter, (lastResult.getNextContinuationToken()));

            // An empty page records this site as finished with no token, so the next iteration
            // advances. With sites [a, b, c]: if a is empty the loop continues at b; if b returns
            // untruncated items the result carries index 1 and no token, and the next call starts
            // at c.
            if (listObjectsFromS3.contents().isEmpty()) {
                lastResult = new CustomListResultV2(Collections.emptyList(), null, siteIndex, listOfSitesLuids);
            } else {
                // Item ids are the keys with the type prefix removed, paired with the site they
                // came from.
                final List<SosItemIdentifier> sosItems = listObjectsFromS3.contents().stream()
                        .map(item -> new SosItemIdentifier(new SosSiteContext(siteLuid), item.key().replace(prefix, "")))
                        .collect(Collectors.toList());

                result = new CustomListResultV2(sosItems,
                        listObjectsFromS3.isTruncated() ? listObjectsFromS3.nextContinuationToken() : null,
                        siteIndex, listOfSitesLuids);
            }
        } while (result == null);

        return result;
    }

    @Override
    protected ListResultV2 onListForSanityTest(String type, ListResultV2 lastResult, ISosSiteContext siteContext) {
        Preconditions.checkArgument(lastResult == null || lastResult instanceof CustomListResultV2,
                "lastResult is not from this provider");
        CustomListResultV2 clr = (lastResult != null) ? (CustomListResultV2) lastResult : CustomListResultV2.getNewResult();
        // Restricts the site walk to the given site; with one site, isNothingLeft turns true once
        // that site's last page has been returned.
        List<String> listOfSitesLuids = Collections.singletonList(siteContext.getSiteLuid().get());
        return listItemsForPrefixV2(listOfSitesLuids, type, clr, true);
    }

    private List<String> getItems(String prefix, final ListObjectsV2Response result) {
        // Strips the prefix so names are relative to it.
        return result.contents().stream()
                .map(p -> p.key().replace(prefix, ""))
                .collect(Collectors.toList());
    }

    private ListObjectsV2Response requestContentForPrefix(String prefix, boolean withDelimiter, String continuationToken){
        getLogger().info("Requesting content for prefix: {}", prefix);
        // A null continuation token requests the first page.
        ListObjectsV2Request.Builder request =
                ListObjectsV2Request.builder()
                        .bucket(m_bucket)
                        .prefix(prefix)
                        .continuationToken(continuationToken)
                        .maxKeys(m_pageSize);
        if (withDelimiter) {
            request.delimiter("/");
        }
        // join blocks the calling thread and wraps failures in CompletionException.
        return m_s3AsyncClient.listObjectsV2(request.build()).join();
    }

    /**
     * Joins the parts with the key separator and prefixes them with the configured folder
     *
     * @param ids to use
     * @return a key name based on the supplied objects
     */
    protected String resolve(Object... ids) {
        // With m_folder "exports/", resolve("s1", "wb", "42") gives "exports/s1/wb/42", and an
        // extra empty part adds a trailing slash. Guava's Joiner throws NullPointerException on a
        // null part.
        return m_folder + Joiner.on("/").join(ids);
    }

    @Override
    @Instrumented("sos.provider.s3v2.onResolveFolderLocation.{type}")
    protected String onResolveFolderLocation(ISosSiteContext siteContext, String type, String id) {
        return onResolvedFolderOrFileLocation(siteContext, type, id, true);
    }

    @Override
    @Instrumented("sos.provider.s3v2.onResolveFileLocation.{type}")
    protected String onResolveFileLocation(ISosSiteContext siteContext, String type, String id){
      return onResolvedFolderOrFileLocation(siteContext, type, id, false);
    }

    @Override
    protected String onGenerateFileLocation(ISosSiteContext siteContext, String type, String id) {
        // Builds the s3 URI without contacting S3, so unlike the resolve methods it returns a
        // location whether or not the object exists and whatever its kind.
        String key = resolve(siteContext.getSiteLuid().get(), type, id);
        return String.format("s3://%s/%s", m_bucket, key);
    }

    protected String onResolvedFolderOrFileLocation(ISosSiteContext siteContext, String type, String id, boolean expectingFolder) {
        String key = resolve(siteContext.getSiteLuid().get(), type, id);

        HeadObjectResponse metadata = getObjectMetadata(key);
        // A missing item resolves to null rather than an error.
        if (metadata == null) {
            return null;
        }

        Kind kind = getKind(metadata.metadata());
        if (kind == null) {
            kind = Kind.FILE;
        }

        // A kind that does not match the request is rejected; items with a missing or unknown kind
        // count as files, so they fail only folder lookups.
        if (expectingFolder && kind != Kind.FOLDER) {
            throw new IllegalArgumentException("the item is a file, should be a folder, type:" + type + " id:" + id);
        } else if (!expectingFolder && kind == Kind.FOLDER) {
            throw new IllegalArgumentException("the item is a folder, should be a file, type:" + type + " id:" + id);
        }
        return String.format("s3://%s/%s", m_bucket, key);
    }

    /**
     * Extracts a known kind (file or folder) from the metadata.
     *
     * @param metadata that should contain a kind entry
     * @return the known kind from the metadata or {@code null} if it doesn't exist or if it's unknown
     */
    protected Kind getKind(final Map<String, String> metadata) {
        // Kind.valueOf is case-sensitive, so only the exact names FILE and FOLDER written by
        // withMetadata are recognized.
        final String kind = metadata.get(KIND_METADATA_KEY);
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
     * Return the size of the asset that is encoded in the metadata.
     *
     * @param metadata containing the size (optional)
     * @return the size in the metadata, using content length if no value is present and -1 if it can't be extracted
     */
    protected long getSize(final HeadObjectResponse metadata) {
        final String sizeValue = metadata.metadata().get(SIZE_METADATA_KEY);
        if (StringUtils.isBlank(sizeValue)) {
            getLogger().warn("size in metadata is null, returning content length");
            // Falls back to the object's content length, or -1 when S3 reports none.
            return (metadata.contentLength() != null) ? metadata.contentLength() : -1L;
        }
        try {
            // A non-numeric value yields -1 rather than an exception.
            return Long.valueOf(sizeValue);
        } catch (NumberFormatException ex) {
            getLogger().warn("size is an unknown value '{}'", sizeValue);
            return -1L;
        }
    }

    /** Kind / size metadata used to make the difference between file and folder items */
    enum Kind { FILE, FOLDER }
    static Map<String, String> withMetadata(final Kind kind, final long size) {
        return withMetadata(kind.toString(), size);
    }

    static Map<String, String> withMetadata(final String kind, final long size) {
        final Map<String, String> metadata = new HashMap<>();
        metadata.put(KIND_METADATA_KEY, kind);
        // The size is stored as a decimal string, which getSize parses back with Long.valueOf.
        metadata.put(SIZE_METADATA_KEY, Long.toString(size));
        return metadata;
    }

    /** Reads a manifest from an object in s3 */
    protected Map<Path, String> readManifest(final String key) {
        // Streams the manifest through a blocking input stream that try-with-resources closes
        // after parsing; an S3 failure surfaces from join as CompletionException, not IOException.
        try (InputStream object =
                m_s3AsyncClient.getObject(b->b.bucket(m_bucket).key(key),AsyncResponseTransformer.toBlockingInputStream()).join()
        ) {
            return readManifest(object);
        } catch (IOException e) {
            getLogger().error("failed to read manifest", e);
            throw new RuntimeException(e);
        }
    }

    /** Reads a manifest from an input stream */
    private Map<Path, String> readManifest(InputStream object) throws IOException {
        // Each line has the form encodedPath=encodedKey as produced by writeManifest.
        List<String> encoded = IOUtils.readLines(object, StandardCharsets.UTF_8);

        Map<Path, String> manifest = new HashMap<>();
        for (String entry : encoded) {
            // URL encoding turns any '=' inside a path or key into %3D, so a well-formed line
            // splits into exactly two parts; any other line aborts the whole read.
            String[] parts = entry.split("=");
            if (parts.length != 2) {
                throw new RuntimeException("manifest improperly formatted");
            }
            String unescapedPath = URLDecoder.decode(parts[0], "UTF-8");
            String unescapedKey = URLDecoder.decode(parts[1], "UTF-8");
            // A later line with the same path replaces the earlier one; an empty stream gives an
            // empty manifest.
            manifest.put(Paths.get(unescapedPath), unescapedKey);
        }
        return manifest;
    }

    /** Write a manifest for a folder */
    private void writeManifest(String key, Map<Path, String> manifest, long folderSize) throws IOException {
        StringBuilder encoded = new StringBuilder();
        for (Map.Entry<Path, String> entry : manifest.entrySet()) {
            // URL encoding keeps '=' and line breaks out of each field, so readManifest can split
            // lines and entries unambiguously.
            String escapedPath = URLEncoder.encode(entry.getKey().toString(), "UTF-8");
            String escapedKey = URLEncoder.encode(entry.getValue().toString(), "UTF-8");
            encoded.append(escapedPath).append("=").append(escapedKey)
                    .append(System.getProperty("line.separator"));
        }

        byte[] payload = encoded.toString().getBytes(StandardCharsets.UTF_8);

        // The object at the item key carries FOLDER kind and the total size of the parts, which
        // getSize, onDelete and the location lookups read.
        PutObjectRequest objectRequest =
                PutObjectRequest.builder()
                        .bucket(m_bucket)
                        .key(key)
                        .metadata(withMetadata(Kind.FOLDER, folderSize))
                        .contentLength((long) payload.length)
                        .contentType("text/plain")
                        .contentEncoding(StandardCharsets.UTF_8.toString())
                        .build();

        m_s3AsyncClient.putObject(objectRequest, AsyncRequestBody.fromBytes(payload)).join();
    }

    /**
     * Retrieves the metadata for an object
     * @param key for the object
     * @return metadata if present for the object, otherwise null
     */
    protected HeadObjectResponse getObjectMetadata(String key) {
        try {
            // HEAD returns metadata without the body; the kind and size entries appear in its
            // metadata() map.
            return m_s3AsyncClient.headObject(b->b.bucket(m_bucket).key(key)).join();
        } catch (CompletionException ex) {
            // NoSuchKeyException and an S3Exception with status 404 both mean absent and map to
            // null; other failures are logged and rethrown unchecked.
            if (ex.getCause() instanceof NoSuchKeyException) {
                return null;
            } else if (ex.getCause() instanceof S3Exception) {
                if (((S3Exception) ex.getCause()).statusCode() == 404) {
                    return null;
                }
            }
            getLogger().error("failed to get object metadata", ex.getCause());
            throw new RuntimeException(ex.getCause());
        }
    }

    /** Downloads a file, creating parent directories if needed */
    private FileDownload downloadFile(String key, File dest) throws IOException {
        // create the parent directory if needed
        Files.createDirectories(dest.toPath().getParent());

        DownloadFileRequest downloadFileRequest =
                DownloadFileRequest.builder()
                        .getObjectRequest(b -> b.bucket(m_bucket).key(key))
                        .destination(dest)
                        .build();

        // Returns once the transfer is scheduled; callers join its completion future themselves.
        return m_client.downloadFile(downloadFileRequest);
    }

    /** Waits for a list of transfers to complete. The transfers are cancelled if necessary */
    private PathVisitResult waitFor(List<AbortableTransfer> transfers, Path path) {
        // Holds the first failure; once set, every later transfer is cancelled instead of awaited.
        PathVisitResult failure = null;
        long sizeOfVisited = 0;
        // Transfers are joined in list order, so earlier transfers are still awaited even if a
        // later one has already failed.
        for (AbortableTransfer transfer : transfers) {
            if (failure != null) {
                // cancel
                try {
                    transfer.abort();
                } catch (IOException e) {
                    getLogger().warn("failed to cancel {}", transfer.getPath(), e);
                }
            } else {
                try {
                    // Adds the local file length of each completed transfer.
                    sizeOfVisited += transfer.waitForCompletion();
                } catch (IOException | CancellationException | CompletionException e) {
                    getLogger().warn("failed to transfer {}", transfer.getPath(), e);
                    failure = new PathVisitResult(transfer.getPath(), e);
                }
            }
        }

        if (failure != null) {
            // Rethrown only after the loop, so all remaining transfers have been sent their cancel
            // requests first.
            throw new RuntimeException("failed in operation " + failure.getPath(), failure.getThrowable());
        }

        // Count is the number of transfers and size the sum of their file lengths: parts of 10, 20
        // and 5 bytes give 3 items and 35 bytes.
        return new PathVisitResult(path, 0, transfers.size(), sizeOfVisited);
    }

    /**
     *  Based on the passed input of a path (which may contain ..), this method
     *  returns the canonical path of the path and strips out any navigation through the file system
     */
    private String getCanonicalPath(Path input) {
        try {
            File file = input.toFile();
            // getCanonicalPath resolves ".." segments and symbolic links, and also works for paths
            // that do not exist yet, so onDownloadHelper compares real locations.
            return file.getCanonicalPath();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Compares 2 lists. If they arent the same, the contents are logged at the error level */
    private void compareListAndLogIfDifferent(List<String> expected, List<String> actual, String logString) {
        // Sorting is in place, so the caller's lists are reordered; onDelete deletes its keys in
        // this sorted order.
        Collections.sort(expected);
        Collections.sort(actual);

        String expectedList = String.join(";", expected);
        String actualList = String.join(";", actual);
        // Compares the joined strings ignoring case and only logs; a mismatch never stops the
        // delete.
        if (!expectedList.equalsIgnoreCase(actualList)) {
            getLogger().error("{}, expectedList:{}, actualList:{}", logString, expectedList, actualList);
        }
    }

    @Override
    @Instrumented("sos.provider.s3v2.deleteSite")
    protected SiteDeletionStorageResult onDeleteSite(ISosSiteContext siteContext) {
        long deletedSize = 0;
        int count = 0;
        int errors = 0;
        // The prefix ends with a slash after the site LUID, so listed keys come back as "type/id"
        // for files and manifests and "type/id/n" for folder parts.
        String prefix = resolve(siteContext.getSiteLuid().get(), "");
        List<String> keys = getAllKeys(prefix);
        List<String> notDeletedKeys = new ArrayList<>();
        for (String key : keys) {
            try {
                String[] tokens = key.split("/");
                // Folder parts are skipped because deleting their folder item removes them.
                if (tokens.length > 2) {
                    // This is an individual file inside the folder.
                    continue;
                }
                String type = tokens[0];
                String id = tokens[1];
                // Each type and id pair is deleted through delete, and the returned sizes are
                // summed.
                deletedSize += delete(siteContext, type, id);
                count++;
            } catch (Exception ex) {
                // A key with fewer than two segments, or any failure inside delete, is recorded as
                // not deleted and counted as an error, and the loop moves on.
                notDeletedKeys.add(key);
                errors++;
                getLogger().warn("Failed to delete key " + key, ex);
            }
        }
        SiteDeletionStorageResult.Builder builder = SiteDeletionStorageResult.builder();
        // Only when every delete succeeded is the prefix listed again; any key still present,
        // folder parts included, is reported and adds one error.
        if (errors == 0) {
            // Double check that the site was really deleted.
            notDeletedKeys = getAllKeys(prefix);
            if (!notDeletedKeys.isEmpty()) {
                getLogger().warn("Failed to delete all items for the site");
                getLogger().warn("Not deleted keys: " + notDeletedKeys);
                errors++;
            }
        }
        if(!notDeletedKeys.isEmpty()) {
            builder.withNotDeletedItems(notDeletedKeys.stream().map(k -> {
                // Each remaining key is reduced to its first two segments, so a folder part such
                // as "wb/42/3" is reported as type wb and id 42.
                String[] tokens = k.split("/");
                String type = tokens[0];
                String id = tokens[1];
                return new SiteDeletionStorageResult.TypeAndId(type, id);
            }).collect(Collectors.toList()));
        }
        return builder.withSize(deletedSize)
                .withCount(count)
                .withErrors(errors)
                .build();
    }

    private List<String> getAllKeys(String prefix) {
        List<String> keys = new ArrayList<>();
        // Pages through the prefix without a delimiter, so nested folder parts are included, with
        // names relative to the prefix.
        ListResult result = listItemsForPrefix(prefix, null, false);
        while (!result.isEmpty()) {
            keys.addAll(result.getItems());
            result = listItemsForPrefix(prefix, result, false);
        }
        return keys;
    }

    // List result for V1 iterator. Keeping marker for continuation.
    private static class CustomListResult extends ListResult {
        /**
         * Continuation token for the next page, or null once the last page has been returned.
         */
        private final String m_nextMarker;

        CustomListResult(List<String> items, String nextMarker) {
            super(items);
            m_nextMarker = nextMarker;
        }
    }

    // List result for V2 iterator. Keeping marker for continuation among sites.
    private static class CustomListResultV2 extends ListResultV2 {
        /**
         * Continuation token within the current site, or null when that site is finished.
         */
        private final String m_nextMarker;
        /**
         * Site list fixed on the first page and carried forward to each later page.
         */
        private final List<String> m_listOfSiteLuids;
        /**
         * Index of the site this page came from; -1 before any site has been read.
         */
        private final int m_currentSiteIndex;
        /**
         * Separates the fresh starting object from a real page, so isNothingLeft is false before
         * the first request.
         */
        private final boolean m_isNewResult;

        // Constructor for the new object.
        private CustomListResultV2() {
            super(null);
            m_nextMarker = null;
            m_listOfSiteLuids = null;
            m_currentSiteIndex = -1;
            m_isNewResult = true;
        }

        CustomListResultV2(List<SosItemIdentifier> items, String nextMarker, int siteIndex, List<String> listOfSitesLuids) {
            super(items);
            m_nextMarker = nextMarker;
            m_listOfSiteLuids = listOfSitesLuids;
            m_currentSiteIndex = siteIndex;
            m_isNewResult = false;
        }

        // True when the previous iterator was the last one.
        public boolean isNothingLeft() {
            // Done only after a real page with no token from the last site: with three sites, a
            // result for index 2 and no token ends the listing, while a token keeps the walk on
            // site 2.
            return !m_isNewResult
                    && m_nextMarker == null
                    && m_currentSiteIndex == m_listOfSiteLuids.size() - 1;
        }

        public int getNextSiteIndex() {
            // A pending token means more pages on the current site; otherwise the walk moves to
            // the next index.
            return m_nextMarker == null ? m_currentSiteIndex + 1 : m_currentSiteIndex;
        }

        public static CustomListResultV2 getNewResult() {
            return new CustomListResultV2();
        }

        public String getNextContinuationToken() {
            return m_nextMarker;
        }
    }

    private boolean doesObjectExist(final String key) {
        try {
            // Unlike getObjectMetadata, non-404 failures are rethrown without logging.
            m_s3AsyncClient.headObject(b->b.bucket(m_bucket).key(key)).join();
            return true;
        } catch (CompletionException ex) {
            if (ex.getCause() instanceof NoSuchKeyException) {
                return false;
            } else if (ex.getCause() instanceof S3Exception) {
                if (((S3Exception) ex.getCause()).statusCode() == 404) {
                    return false;
                }
            }
            throw new RuntimeException(ex.getCause());
        }
    }

    /** Unify Upload and Download into a common interface */
    private interface IAbortableTransfer {
        /**
         * start runs before abort or asTransfer, which use the transfer it created.
         */
        void start(String key, File file) throws IOException;
        void abort();
        Transfer asTransfer();
    }

    /** Unify Download into a common interface */
    private class AbortableDownload implements IAbortableTransfer {
        private FileDownload m_download;

        @Override
        public void start(String key, File file) throws IOException {
            getLogger().debug("downloading {} into {}", key, file.toPath());
            // Goes through downloadFile so parent directories exist; an IOException from creating
            // them propagates to AbortableTransfer.
            this.m_download = S3ProviderV2.this.downloadFile(key, file);
        }

        @Override
        public void abort() {
            // Cancels through the completion future; a later join on it throws
            // CancellationException.
            this.m_download.completionFuture().cancel(true);
        }

        @Override
        public Transfer asTransfer() {
            return this.m_download;
        }
    }

    /** Unify Upload into a common interface */
    private class AbortableUpload  implements IAbortableTransfer {
        private FileUpload m_upload;

        @Override
        public void start(String key, File file) {
            getLogger().debug("uploading {} into {}", file.toPath(), key);

            // Each part is tagged FILE with its own length, as a single-file upload is.
            UploadFileRequest uploadFileRequest =
                    UploadFileRequest.builder()
                            .putObjectRequest(b -> b.bucket(S3ProviderV2.this.m_bucket)
                                    .key(key)
                                    .metadata(withMetadata(Kind.FILE, file.length())))
                            .source(file)
                            .build();
            this.m_upload = m_client.uploadFile(uploadFileRequest);
        }

        @Override
        public void abort() {
            this.m_upload.completionFuture().cancel(true);
        }

        @Override
        public Transfer asTransfer() {
            return this.m_upload;
        }
    }

    /** Encapsulate upload and downloads in an IAbortableUpload / IAbortableDownload. Unify failures. */
    private static class AbortableTransfer {
        private final IAbortableTransfer m_transfer;
        private final File m_file;
        private final String m_key;
        /**
         * Holds the IOException from start, or null when the transfer began.
         */
        private final IOException m_ioe;

        public AbortableTransfer(IAbortableTransfer transfer, String key, File file) {
            this.m_file = file;
            this.m_key = key;

            // The transfer is started inside the constructor; an IOException is kept instead of
            // thrown, so callers check isFailed and waitForCompletion rethrows it.
            IOException ioe = null;
            try {
                transfer.start(this.m_key, this.m_file);
            } catch (IOException e) {
                // On failure the wrapped transfer is dropped, leaving m_transfer null.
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
         * Rethrows a start failure first; otherwise blocks on the completion future, which throws
         * CompletionException on a failed transfer or CancellationException after abort.
         */
        long waitForCompletion() throws CompletionException, CancellationException, IOException {
            if (m_ioe != null) {
                throw m_ioe;
            }

            // the transferred size is taken from the local file once the transfer has completed
            m_transfer.asTransfer().completionFuture().join();
            return m_file.length();
        }

        Path getPath() {
            return m_file.toPath();
        }
    }
}
