/*
 * Stores items, keyed by site, type and id, in an S3 bucket through an asynchronous CRT-based
 * client and a transfer manager built on it in onInit, which the transfer and lookup methods rely
 * on. A single file becomes one object whose user metadata holds kind FILE and its size. A
 * directory becomes one object per file under the item key, plus a manifest object at the item key
 * itself, tagged FOLDER, that maps relative paths to those sub-keys. Download, delete and location
 * lookups read the kind from that metadata to pick the layout, treating a missing kind as FILE.
 * Listing pages across sites with continuation state kept in private result types, and site
 * deletion walks every key under a site prefix.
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
import com.elverel.sos.utils.TransactionUtils;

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
import software.amazon.awssdk.services.s3.model.S3Object;
import software.amazon.awssdk.transfer.s3.S3TransferManager;
import software.amazon.awssdk.transfer.s3.model.CompletedFileDownload;
import software.amazon.awssdk.transfer.s3.model.DownloadFileRequest;
import software.amazon.awssdk.transfer.s3.model.FileDownload;
import software.amazon.awssdk.transfer.s3.model.FileUpload;
import software.amazon.awssdk.transfer.s3.model.Transfer;
import software.amazon.awssdk.transfer.s3.model.UploadFileRequest;

@Component
public class S3ProviderV2 extends AbstractProviderV2 implements ISiteDeletion {
	// Configuration keys
	private static final String ENDPOINT_CONFIG_KEY = "sos.provider.s3.endpoint";
	private static final String BUCKET_CONFIG_KEY = "sos.provider.s3.bucket";
	private static final String FOLDER_CONFIG_KEY = "sos.provider.s3.folder";
	private static final String MAX_CONNECTIONS_CONFIG_KEY = "sos.provider.s3.maxConnections";
	/**
	 * Retries are applied only when present; otherwise the client keeps the retry settings it was
	 * built with.
	 */
	private static final String RETRIES_CONFIG_KEY = "sos.provider.s3.retries";
	private static final String PAGE_SIZE_CONFIG_KEY = "sos.provider.s3.pageSize";
	private static final String MIN_PART_SIZE_CONFIG_KEY = "sos.provider.s3.minimumPartSize";
	private static final String PART_THRESHOLD_CONFIG_KEY = "sos.provider.s3.partThreshold";
	private static final String THROUGHPUT_IN_GB_CONFIG_KEY = "sos.provider.s3.targetThroughputInGbps";


	// Metadata keys
	private static final String KIND_METADATA_KEY = "kind"; // value is kind type
	/**
	 * Both metadata values are stored as strings; getSize parses this one with Long.valueOf and
	 * returns -1 when that fails.
	 */
	private static final String SIZE_METADATA_KEY = "size"; // value is the size in bytes

	/**
	 * Joins key parts in resolve and ends folder prefixes; in delimited listings it makes S3 group
	 * deeper keys into common prefixes one level below the prefix.
	 */
	protected static final String S3_KEY_SEPERATOR = "/";

	private final IAppConfig m_app;

	/**
	 * Key prefix for every object this provider touches, normalized in onInit to end with the
	 * separator unless it stays blank.
	 */
	private String m_folder;
	/**
	 * Maximum keys per list request; onInit rejects values of zero or less.
	 */
	private int m_pageSize;
	/**
	 * Transfer manager for file uploads and downloads; it shares m_s3AsyncClient and exists only
	 * after onInit.
	 */
	private S3TransferManager m_client;

	/**
	 * Direct client for head, list, delete, getObject and putObject calls, each awaited with join
	 * so failures arrive as CompletionException.
	 */
	private S3AsyncClient m_s3AsyncClient;

	protected String m_bucket;
	/**
	 * Appended to the configured folder, or used alone as the folder when none is configured; the
	 * constructor clears it, and onInit uses whatever value it holds when it runs.
	 */
	protected String m_folderSuffix = "v2";
	private String m_endPoint = "";

	@Autowired
	public S3ProviderV2(IAppConfig app) {
		super("s3v2");
		m_app = app;
		m_folderSuffix = "";
	}

	@Override
	protected void onInit() {
		// Endpoint and bucket are required: an empty value fails with IllegalArgumentException
		// before any client is built.
		m_endPoint = m_app.getString(ENDPOINT_CONFIG_KEY);
		Preconditions.checkArgument(!Strings.isNullOrEmpty(m_endPoint),
				"sos.provider.s3.endpoint is null or empty");

		m_bucket = m_app.getString(BUCKET_CONFIG_KEY);
		Preconditions.checkArgument(!Strings.isNullOrEmpty(m_bucket),
				"sos.provider.s3.bucket is null or empty");

		final int maxConnections = m_app.getInt(MAX_CONNECTIONS_CONFIG_KEY);
		Preconditions.checkArgument(maxConnections >= 0, "sos.provider.s3.maxConnections < 0");

		m_pageSize = m_app.getInt(PAGE_SIZE_CONFIG_KEY);
		Preconditions	.checkArgument(m_pageSize > 0, "sos.provider.s3.pageSize <= 0");

		// Strips one leading and one trailing separator, then appends the suffix and a separator:
		// with an empty suffix, "/archive/" becomes "archive/", while a blank folder with a blank
		// suffix is left as read, so keys start at the site id.
		m_folder = m_app.getProperty(FOLDER_CONFIG_KEY, String.class).orElse("");
		if (!StringUtils.isBlank(m_folder)) {
			if (m_folder.startsWith(S3_KEY_SEPERATOR)) {
				m_folder = m_folder.substring(1);
			}
			if (m_folder.endsWith(S3_KEY_SEPERATOR)) {
				m_folder = m_folder.substring(0, m_folder.length() - 1);
			}
			m_folder = m_folder + m_folderSuffix + S3_KEY_SEPERATOR;
		} else if (!StringUtils.isBlank(m_folderSuffix)) {
			m_folder = m_folderSuffix + S3_KEY_SEPERATOR;
		}

		final Long minimumPartSize = m_app.getProperty(MIN_PART_SIZE_CONFIG_KEY, Long.class).orElse(null);
		final Long partThreshold = m_app.getProperty(PART_THRESHOLD_CONFIG_KEY, Long.class).orElse(null);
		Double targetThroughputInGbps = m_app.getProperty(THROUGHPUT_IN_GB_CONFIG_KEY, Double.class).orElse(null);

		// Checksum validation is off, credentials come from the default provider chain with
		// background refresh, and the optional values read above may be null here.
		S3CrtAsyncClientBuilder clientBuilder = S3AsyncClient	.crtBuilder()
																.maxConcurrency(maxConnections)
																.checksumValidationEnabled(false)
																.credentialsProvider(DefaultCredentialsProvider.builder().asyncCredentialUpdateEnabled(true).build())
																.targetThroughputInGbps(targetThroughputInGbps)
																.minimumPartSizeInBytes(minimumPartSize)
																.thresholdInBytes(partThreshold)
																.endpointOverride(URI.create(m_endPoint));

		// The retry count is set on the builder only when configured.
		m_app.getProperty(RETRIES_CONFIG_KEY, Integer.class)
				.ifPresent(x -> clientBuilder.retryConfiguration(b -> b.numRetries(x)));
		m_s3AsyncClient = clientBuilder.build();
		// reuses the s3AsyncClient created above
		m_client = S3TransferManager.builder().s3Client(m_s3AsyncClient).build();

		// keep the CRT runtime alive until shutdown releases this reference
		CRT.acquireShutdownRef();
	}

	@PreDestroy
	public void shutdown() {
		// Returns early when the base class reports the provider not initialized, since the
		// clients may not exist then.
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
	 * Returns a map that maps each of the files at or inlined beneath the given root folder path
	 * to the desired key where that file is to be placed in the provider
	 * @param siteContext is the site to which the given type::id is a member
	 * @param type is the type of the relevant id
	 * @param id is the id for which given root folder path is relevant
	 * @param folderPath is the root folder path to convert
	 * @return the map of file path to key
	 * @throws IOException if there was an error walking the file tree.
	 */
	protected Map<Path, String> getSubPathToSubKeyMapping(ISosSiteContext siteContext, String type, String id, Path folderPath) throws IOException {
		// Sub-keys are numbered by the current map size, so files get id/0, id/1 and so on in walk
		// order; a folder holding a.txt and b/c.txt maps those relative paths to indexes 0 and 1
		// in whichever order the walk visits them.
		Map<Path, String> pathToKeyMap = new HashMap<>();

		Files.walkFileTree(folderPath, new SimpleFileVisitor<>() {
			@Override
			public FileVisitResult visitFile(Path subPath, BasicFileAttributes attrs) {
				// Only visitFile adds entries, so empty subdirectories get no entry and are not
				// recreated on download.
				final String subKey = resolve(siteContext.getSiteLuid().get(), type, id, pathToKeyMap.size());
				pathToKeyMap.put(folderPath.relativize(subPath), subKey);
				return FileVisitResult.CONTINUE;
			}
		});

		return pathToKeyMap;
	}

	@Override
	@Instrumented("sos.provider.s3v2.download.{type}")
	protected PathVisitResult onDownload(ISosSiteContext siteContext, String type, String id, File dest) {
		TransactionUtils.validateNoActiveTransaction("S3ProviderV2.onDownload");
		try {
			// IOExceptions from the helper, such as reading the manifest or creating directories,
			// are logged and rethrown unchecked.
			return onDownloadHelper(siteContext, type, id, dest);
		} catch (IOException e) {
			getLogger().error("failed to download", e);
			throw new RuntimeException(e);
		}
	}

	private PathVisitResult onDownloadHelper(ISosSiteContext siteContext, String type, String id, File dest)
			throws IOException {
		// The item key is downloaded straight into dest first; only its metadata tells whether
		// dest now holds the content or a folder manifest.
		final String key = resolve(siteContext.getSiteLuid().get(), type, id);

		// the destination file is currently either the downloaded file
		// or the downloaded manifest (if the item is a folder)
		try {
			FileDownload download = downloadFile(key, dest);
			// join blocks until the download ends and wraps any failure in CompletionException,
			// handled below.
			CompletedFileDownload downloadResult = download.completionFuture().join();

			Kind kind = getKind(downloadResult.response().metadata());
			// check for legacy types
			if (kind == null) {
				kind = Kind.FILE;
			}
			// A single file counts as one visited item of dest.length() bytes.
			if (kind == Kind.FILE) {
				return new PathVisitResult(dest.toPath(), 0L, 1L, dest.length());
			}
		} catch (CompletionException ex) {
			// A missing key, reported either as NoSuchKeyException or as a 404 S3Exception, yields
			// null instead of an error.
			if (ex.getCause() instanceof NoSuchKeyException) {
				return null;
			} else if (ex.getCause() instanceof S3Exception && ((S3Exception) ex.getCause()).statusCode() == 404) {
				return null;
			}
			getLogger().error("failed to download", ex.getCause());
			throw new RuntimeException(ex.getCause());
		}

		final List<AbortableTransfer> downloads = new ArrayList<>();

		Path destPath = dest.toPath();
		// The canonical form of dest is the root that every manifest entry must stay under.
		final String destCanonicalPath = getCanonicalPath(destPath);

		final Map<Path, String> manifest;
		// The manifest is fully read and its stream closed before dest is deleted, because the
		// same path then becomes the root directory of the sub-files.
		try (final FileInputStream stream = new FileInputStream(dest)) {
			manifest = readManifest(stream);
		}
		// Delete manifest
		Files.delete(destPath);

		// Got the manifest, and now building up the targets of the target directory structure
		for (final Map.Entry<Path, String> entry : manifest.entrySet()) {
			final String subKey = entry.getValue();
			// Manifest paths are relative and are resolved under dest.
			Path subPath = destPath.resolve(entry.getKey());
			final String subCanonicalPath = getCanonicalPath(subPath);
			// An entry that escapes dest after canonicalization, such as ../x or an absolute path,
			// stops the whole download; the appended separator also rejects a sibling like dest2/x
			// that shares the text prefix.
			if (!subCanonicalPath.startsWith(destCanonicalPath + File.separator)) {
				String msg = String.format("sub-item %s of %s/%s has an invalid path from the manifest", subKey, type, id);
				getLogger().warn(msg);
				throw new RuntimeException(msg);
			}
			final File subFile = subPath.toFile();
			// Constructing the transfer starts the download at once, creating missing parent
			// directories first.
			AbortableTransfer download = new AbortableTransfer(new AbortableDownload(), subKey, subFile);
			downloads.add(download);
			// break if this element failed to launch
			if (download.isFailed()) {
				// Entries after a failed start are never launched; waitFor then reports the stored
				// start error for this one.
				break;
			}
		}

		// Throws if any sub-download fails; otherwise counts the manifest entries and sums their
		// file sizes.
		return waitFor(downloads, destPath);
	}

	@Override
	@Instrumented("sos.provider.s3v2.upload.{type}")
	protected PathVisitResult onUpload(ISosSiteContext siteContext, String type, String id, File src) {
		TransactionUtils.validateNoActiveTransaction("S3ProviderV2.onUpload");
		final String siteLuid = siteContext.getSiteLuid().get();

		final String key = resolve(siteLuid, type, id);

		// An existing key, whether file or folder manifest, makes the upload fail instead of
		// overwriting it.
		if (doesObjectExist(key)) {
			throw new ItemAlreadyExistsException(type, id);
		}

		Path srcPath = src.toPath();

		// A plain file goes to the item key itself, tagged FILE with its length.
		if (src.isFile()) {
			try {
				UploadFileRequest uploadFileRequest = UploadFileRequest.builder()
																		.putObjectRequest(b -> b	.bucket(m_bucket)
																									.key(key)
																									.metadata(withMetadata(Kind.FILE, src.length())))
																		.source(src)
																		.build();
				// get blocks until the upload completes; an interrupt restores the flag and
				// returns a failure result, while any other failure is logged and rethrown
				// unchecked.
				m_client.uploadFile(uploadFileRequest).completionFuture().get();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return new PathVisitResult(srcPath, e);
			} catch (ExecutionException ex) {
				getLogger().error("Failed to upload file", ex);
				throw new RuntimeException(ex);
			}

			return new PathVisitResult(srcPath, 0L, 1L, src.length());
		}

		// src is a directory

		final Map<Path, String> manifest = new HashMap<>();
		final List<AbortableTransfer> uploads = new ArrayList<>();
		try {
			// One tree walk assigns numbered sub-keys; each upload starts as soon as it is queued,
			// so earlier uploads run while later ones are still being created.
			final Map<Path, String> fileToKeyMap = getSubPathToSubKeyMapping(siteContext, type, id, srcPath);
			for (final Path subPath : fileToKeyMap.keySet()) {
				final String fileKey = fileToKeyMap.get(subPath);
				// The manifest records every queued entry, but it is written only after all
				// uploads succeed.
				manifest.put(subPath, fileKey);
				final File file = srcPath.resolve(subPath).toFile();
				AbortableTransfer transfer = new AbortableTransfer(new AbortableUpload(), fileKey, file);
				uploads.add(transfer);
				// break if this element failed to launch
				if (transfer.isFailed()) {
					break;
				}
			}
		} catch (IOException e) {
			// A walk failure cancels every upload already started before rethrowing.
			getLogger().warn("failed to queue all uploads, cancelling", e);
			for (AbortableTransfer transfer : uploads) {
				try {
					transfer.abort();
				} catch (IOException cancelException) {
					getLogger().warn("failed to cancel {}", transfer.getPath(), cancelException);
				}
			}
			throw new RuntimeException(e);
		}

		// waitFor throws on the first failed upload, so the code below runs only when every file
		// reached the bucket.
		PathVisitResult result = waitFor(uploads, srcPath);

		// after all files are done, now upload the manifest
		try {
			// The manifest goes to the item key last, tagged FOLDER with the summed file sizes, so
			// doesObjectExist and getObjectMetadata see the item only after its sub-objects exist.
			writeManifest(key, manifest, result.getSizeOfVisited());
		} catch (IOException e) {
			getLogger().warn("failed upload manifest", e);
			throw new RuntimeException(e);
		}

		return result;
	}

	@Override
	@Instrumented("sos.provider.s3v2.getCreatedAt.{type}")
	protected Date onGetCreatedAt(ISosSiteContext siteContext, String type, String id) {
		TransactionUtils.validateNoActiveTransaction("S3ProviderV2.onGetCreatedAt");
		final String key = resolve(siteContext.getSiteLuid().get(), type, id);

		// Null when the key is absent; for a folder the manifest's last-modified time is what is
		// returned.
		HeadObjectResponse metadata = getObjectMetadata(key);
		if (metadata == null) {
			return null;
		}

		return Date.from(metadata.lastModified());
	}

	@Override
	@Instrumented("sos.provider.s3v2.getSize.{type}")
	protected long onGetSize(ISosSiteContext siteContext, String type, String id) {
		TransactionUtils.validateNoActiveTransaction("S3ProviderV2.onGetSize");
		final String key = resolve(siteContext.getSiteLuid().get(), type, id);

		HeadObjectResponse metadata = getObjectMetadata(key);
		if (metadata == null) {
			// -1 marks a missing item; otherwise the size comes from metadata, which for a folder
			// is the total stored with its manifest.
			return -1;
		}

		return getSize(metadata);
	}

	@Override
	@Instrumented("sos.provider.s3v2.delete.{type}")
	protected long onDelete(ISosSiteContext siteContext, String type, String id) {
		TransactionUtils.validateNoActiveTransaction("S3ProviderV2.onDelete");
		final String siteLuid = siteContext.getSiteLuid().get();
		final String key = resolve(siteLuid, type, id);
		HeadObjectResponse metadata = getObjectMetadata(key);
		if (metadata == null) {
			// Deleting a missing item does nothing and reports zero bytes.
			return 0;
		}

		Kind kind = getKind(metadata.metadata());
		// check for legacy types
		if (kind == null) {
			kind = Kind.FILE;
		}

		// For a folder, the manifest gives the expected sub-keys, but deletion uses a fresh
		// listing of everything under the item prefix, so objects the manifest does not name are
		// removed too.
		if (kind == Kind.FOLDER) { // delete all subitems
			Map<Path, String> manifest = readManifest(key);
			List<String> expectedSubKeys = new ArrayList<>(manifest.values());
			String prefix = resolve(siteLuid, type, id, "");
			ListResult result = listItemsForPrefix(prefix, null, false);
			List<String> actualSubKeys = new ArrayList<>();
			while (result != null && !result.isEmpty()) {
				// Listing without a delimiter returns nested keys as well; stripping the prefix
				// and prepending key plus '/' rebuilds the full key, so prefix "archive/s1/doc/7/"
				// and item "0" give "archive/s1/doc/7/0".
				actualSubKeys.addAll(result.getItems().stream().map(x -> key+"/"+x).collect(Collectors.toList()));
				result = listItemsForPrefix(prefix, result, false);
			}
			// Differences are only logged, compared without regard to case, and both lists are
			// sorted in place by the call.
			compareListAndLogIfDifferent(expectedSubKeys, actualSubKeys, String.format("Some files are not expected, type:%s, id:%s", type, id));
			// DeleteObjects accepts at most 1000 keys per request, so 2500 keys go out as batches
			// of 1000, 1000 and 500.
			for (int start = 0; start < actualSubKeys.size(); start += 1000) {
				List<String> batch = actualSubKeys.subList(start, Math.min(start + 1000, actualSubKeys.size()));
				DeleteObjectsRequest request = DeleteObjectsRequest.builder()
																	.bucket(m_bucket)
																	.delete(Delete	.builder()
																					.objects(batch	.stream()
																											.map(x -> ObjectIdentifier	.builder()
																																		.key(x)
																																		.build())
																											.collect(Collectors.toList()))
																					.build())
																	.build();
				DeleteObjectsResponse response = m_s3AsyncClient.deleteObjects(request).join();

				// Any per-key error in a batch stops the deletion with the manifest still in
				// place.
				if (response.hasErrors()) {
					String errors = response.errors()	.stream()
														.map(x -> String.format("Object Key: %s,%s,%s", x.key(), x.code(),
																x.message()))
														.collect(Collectors.joining(",\n\t"));
					getLogger().error("files failed to delete: {}", errors);
					throw new RuntimeException("Failed to delete files in folder");
				}
			}
			// The manifest is removed only after all sub-objects, so a failure above leaves the
			// folder findable for another attempt.
			m_s3AsyncClient.deleteObject(b -> b.bucket(m_bucket).key(key)).join();
		} else {
			m_s3AsyncClient.deleteObject(b -> b.bucket(m_bucket).key(key)).join();
		}
		// Returns the size read from the metadata fetched before anything was deleted.
		return getSize(metadata);
	}

	@Override
	@Instrumented("sos.provider.s3v2.listFilesInFolder.{type}")
	protected ListResult onListFilesInFolder(ISosSiteContext siteContext, String type, String id,
			ListResult lastResult) {
		TransactionUtils.validateNoActiveTransaction("S3ProviderV2.onListFilesInFolder");
		// The trailing empty part adds a separator, so the prefix selects only this folder's
		// sub-objects, not the manifest key or an id such as 70 that shares its text.
		final String prefix = resolve(siteContext.getSiteLuid().get(), type, id, "");

		return listItemsForPrefix(prefix, lastResult, false);
	}

	/**
	 * Lists the items of the given type across all sites
	 */
	@Override
	protected ListResultV2 onList(String type, ListResultV2 lastResult) {
		// A null guid prefix lists every id of the type.
		return onList(type, lastResult, null);
	}

	@Override
	@Instrumented("sos.provider.s3v2.list.{type}")
	protected ListResultV2 onList(String type, ListResultV2 lastResult, String guidPrefix) {
		TransactionUtils.validateNoActiveTransaction("S3ProviderV2.onList");
		// Only results from this provider carry the site list and continuation state needed to
		// resume.
		Preconditions	.checkArgument(lastResult == null || lastResult instanceof CustomListResultV2,
				"lastResult is not from this provider");

		// we use a marker to determine where to start listing from
		CustomListResultV2 clr = lastResult != null ? (CustomListResultV2) lastResult : CustomListResultV2.getNewResult();

		// The site list is fetched once per listing and carried in each result, so later pages
		// reuse the same snapshot.
		List<String> listOfSitesLuids = clr.m_listOfSiteLuids != null ? clr.m_listOfSiteLuids : getAllSites();
		if (listOfSitesLuids.isEmpty()) {
			getLogger().warn("Can't get a list of sites");
			// An empty site list yields a result with no items, no marker and no site list.
			return new CustomListResultV2(null, null, -1, null);
		}

		return listItemsForPrefixV2(listOfSitesLuids, type, clr, true, guidPrefix);
	}

	private List<String> getAllSites() {
		// resolve("") is just the folder prefix, so a delimited listing returns one common prefix
		// per site, such as "archive/s1/", reduced here to "s1".
		final String prefix = resolve("");
		List<String> sitesLuids = new ArrayList<>();
		String continuationToken = null;
		ListObjectsV2Response result = null;
		do {
			// Pages until S3 reports no truncation, passing each page's continuation token to the
			// next request.
			result = requestContentForPrefix(prefix, true, continuationToken);
			sitesLuids.addAll(result.commonPrefixes().stream()
					.map(item -> removeSeparatorFromTheEnd(item.prefix()).replace(prefix, ""))
					.collect(Collectors.toList()));
			continuationToken = result.nextContinuationToken();
		} while (result.isTruncated());
		getLogger().info("Found {} sites", sitesLuids.size());
		return sitesLuids;
	}

	private String removeSeparatorFromTheEnd(String value) {
		// Removes at most one trailing separator; null and empty values are returned unchanged.
		if (value != null && value.length() > 0 && value.charAt(value.length() - 1) == S3_KEY_SEPERATOR.charAt(0)) {
			value = value.substring(0, value.length() - 1);
		}
		return value;
	}

	private ListResult listItemsForPrefix(final String prefix, final ListResult lastResult, boolean withDelimiter) {
		Preconditions	.checkArgument(lastResult == null || lastResult instanceof CustomListResult,
				"lastResult is not from this provider");

		// we use a marker to determine where to start listing from
		CustomListResult clr = lastResult != null ? (CustomListResult) lastResult : null;

		// A previous page with no marker was the last one, so this returns an item-less result
		// without calling S3.
		if (clr != null && clr.m_nextMarker == null) {
			return new CustomListResult(null, null);
		}

		String continuationToken = clr != null ? clr.m_nextMarker : null;
		ListObjectsV2Response result = requestContentForPrefix(prefix, withDelimiter, continuationToken);

		// Keys are returned relative to the prefix.
		final List<String> items = getItems(prefix, result);

		// The marker is set only when S3 reports more keys, so a null marker marks the final page.
		return new CustomListResult(items, result.isTruncated() ? result.nextContinuationToken() : null);
	}

	private ListResultV2 listItemsForPrefixV2(final List<String> listOfSitesLuids, String type,
			CustomListResultV2 lastResult, boolean withDelimiter,
			final String guidPrefix) {
		// Loops until a site yields items or all sites are done, driven by lastResult: a null
		// marker moves to the next site index, a marker resumes the same site with that token.
		// With sites [A, B] and A empty, a new result starts at index 0, A's empty page becomes a
		// result at index 0 with no marker, the loop moves to index 1 and returns B's first page.
		CustomListResultV2 result = null;
		do {
			if (lastResult.isNothingLeft()) {
				return new CustomListResultV2(null, null, -1, null);
			}
			final int siteIndex = lastResult.getNextSiteIndex();
			String siteLuid = listOfSitesLuids.get(siteIndex);
			// Ids are cut after the type prefix, so they stay relative to site/type even when
			// guidPrefix narrows the listing to ids starting with it.
			String idPrefix = resolve(siteLuid, type, "");
			int prefixLength = idPrefix.length();
			String listPrefix = Strings.isNullOrEmpty(guidPrefix) ? idPrefix : resolve(siteLuid, type,
					guidPrefix);
			// With the delimiter, only keys one level below the type appear in contents; a
			// folder's sub-objects are grouped into common prefixes and are not listed as ids.
			ListObjectsV2Response listObjectsFromS3 = requestContentForPrefix(listPrefix, withDelimiter,
					lastResult.getNextContinuationToken());
			if (listObjectsFromS3.contents().isEmpty()) {
				// An empty page ends this site: the result has no marker, so the next iteration
				// either advances or, at the last site, returns the empty final result.
				lastResult = new CustomListResultV2(Collections.emptyList(), null, siteIndex, listOfSitesLuids);
			} else {
				final SosSiteContext siteContext = new SosSiteContext(siteLuid);
				final List<S3Object> contents = listObjectsFromS3.contents();
				final List<SosItemIdentifier> sosItems = new ArrayList<>(contents.size());
				for (final S3Object item : contents) {
					final String id = item.key()
											.substring(prefixLength);
					sosItems.add(new SosItemIdentifier(siteContext, id));
				}

				// A token is kept only when S3 reports truncation, so the next call resumes this
				// site; otherwise it moves to the next site.
				String nextToken = listObjectsFromS3.isTruncated() ? listObjectsFromS3.nextContinuationToken() : null;
				result = new CustomListResultV2(sosItems, nextToken, siteIndex, listOfSitesLuids);
			}
		} while (result == null);
		return result;
	}

	/**
	 * this call is to get a list of LUIDs for a single site for each SANITY CHECK operation
	 */
	protected ListResultV2 onListForSanityTest(String type, ListResultV2 lastResult, ISosSiteContext siteContext) {
		Preconditions	.checkArgument(lastResult == null || lastResult instanceof CustomListResultV2,
				"lastResult is not from this provider");

		// we use a marker to determine where to start listing from
		CustomListResultV2 clr = lastResult != null ? (CustomListResultV2) lastResult : CustomListResultV2.getNewResult();

		// A one-site list makes the shared paging code finish after this site's pages.
		final List<String> listOfSitesLuids = Collections.singletonList(siteContext.getSiteLuid().get());

		return listItemsForPrefixV2(listOfSitesLuids, type, clr, true, null);
	}

	private List<String> getItems(final String prefix, final ListObjectsV2Response result) {
		// replace removes every occurrence of the prefix in a key, not just the leading one.
		return result	.contents()
						.stream()
						.map(item -> item.key()
											.replace(prefix, ""))
						.collect(Collectors.toList());
	}

	private ListObjectsV2Response requestContentForPrefix(final String prefix, boolean withDelimiter, final String continuationToken) {
		getLogger().info("Requesting content for prefix: {}", prefix);
		// Each request fetches at most m_pageSize keys; a null continuation token requests the
		// first page.
		final ListObjectsV2Request.Builder request = ListObjectsV2Request	.builder()
																			.bucket(m_bucket)
																			.prefix(prefix)
																			.continuationToken(continuationToken)
																			.maxKeys(m_pageSize);
		if (withDelimiter) {
			request.delimiter(S3_KEY_SEPERATOR);
		}

		return m_s3AsyncClient	.listObjectsV2(request.build())
								.join();
	}

	protected String resolve(Object... parts) {
		// Joins the parts with '/' after the folder prefix: with folder "archive/", resolve("s1",
		// "doc", "7") gives "archive/s1/doc/7", and a trailing "" adds a final separator for
		// prefix listing.
		return m_folder + Joiner.on(S3_KEY_SEPERATOR).join(parts);
	}

	@Override
	@Instrumented("sos.provider.s3v2.onResolveFolderLocation.{type}")
	protected String onResolveFolderLocation(ISosSiteContext siteContext, String type, String id) {
		TransactionUtils.validateNoActiveTransaction("S3ProviderV2.onResolveFolderLocation");
		return onResolvedFolderOrFileLocation(siteContext, type, id, true);
	}

	@Override
	@Instrumented("sos.provider.s3v2.onResolveFileLocation.{type}")
	protected String onResolveFileLocation(ISosSiteContext siteContext, String type, String id) {
		TransactionUtils.validateNoActiveTransaction("S3ProviderV2.onResolveFileLocation");
		return onResolvedFolderOrFileLocation(siteContext, type, id, false);
	}

	@Override
	protected String onGenerateFileLocation(ISosSiteContext siteContext, String type, String id) {
		TransactionUtils.validateNoActiveTransaction("S3ProviderV2.onGenerateFileLocation");
		final String key = resolve(siteContext.getSiteLuid().get(), type, id);
		return String.format("s3://%s/%s", m_bucket, key);
	}

	protected String onResolvedFolderOrFileLocation(ISosSiteContext siteContext, String type, String id,
			boolean expectingFolder) {
		final String key = resolve(siteContext.getSiteLuid().get(), type, id);
		// Null when the item is missing; items without a kind count as files, so a folder is
		// required to carry kind FOLDER.
		HeadObjectResponse metadata = getObjectMetadata(key);
		if (metadata == null) {
			return null;
		}

		Kind kind = getKind(metadata.metadata());
		// check for legacy types
		if (kind == null) {
			kind = Kind.FILE;
		}

		// cannot resolve location if we expect a folder format but get a file (legacy) or vice versa
		if (expectingFolder && kind != Kind.FOLDER) {
			throw new IllegalArgumentException(
					"the item is a file, should be a folder, type:" + type + " id:" + id);
		} else if (!expectingFolder && kind == Kind.FOLDER) {
			throw new IllegalArgumentException(
					"the item is a folder, should be a file, type:" + type + " id:" + id);
		}

		return String.format("s3://%s/%s", m_bucket, key);
	}

	/**
	 * Returns the content kind stored in the metadata, or null if it is missing or unknown
	 */
	protected Kind getKind(Map<String, String> metadata) {
		// Enum.valueOf matches names case-sensitively, so only FILE and FOLDER are recognized.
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

	protected long getSize(HeadObjectResponse metadata) {
		// The stored size wins over the content length, because for a folder the content length is
		// the manifest's own size, not its files'.
		final String sizeValue = metadata.metadata()
											.get(SIZE_METADATA_KEY);
		if (StringUtils.isBlank(sizeValue)) {
			getLogger().warn("size in metadata is null, returning content length");
			// A blank size falls back to the content length, or -1 if S3 gave none.
			return metadata.contentLength() != null ? metadata.contentLength() : -1;
		}
		try {
			return Long.valueOf(sizeValue);
		} catch (NumberFormatException ex) {
			getLogger().warn("size is an unknown value '{}'", sizeValue);
			// An unparsable size yields -1, the same value onGetSize uses for a missing item.
			return -1;
		}
	}

	static Map<String, String> withMetadata(Kind kind, long size) {
		return withMetadata(kind.toString(), size);
	}

	static Map<String, String> withMetadata(String kind, long size) {
		// Both values are strings, as S3 user metadata requires; the size is written in decimal.
		Map<String, String> metadata = new HashMap<>();
		metadata.put(KIND_METADATA_KEY, kind);
		metadata.put(SIZE_METADATA_KEY, Long.toString(size));
		return metadata;
	}

	// helpers for reading + writing manifest

	protected Map<Path, String> readManifest(String key) {
		try {
			// Blocks until the response starts and reads the manifest through a blocking stream
			// that the try-with-resources closes.
			try (InputStream object = m_s3AsyncClient	.getObject(b -> b	.bucket(m_bucket)
																			.key(key),
					AsyncResponseTransformer.toBlockingInputStream())
														.join()) {
				return readManifest(object);
			}
		} catch (IOException e) {
			getLogger().error("failed to read manifest", e);
			throw new RuntimeException(e);
		}
	}

	private Map<Path, String> readManifest(InputStream object) throws IOException {
		final List<String> encoded = IOUtils.readLines(object, StandardCharsets.UTF_8);
		final Map<Path, String> manifest = new HashMap<>();
		for (String entry : encoded) {
			// Each line is "path=key" with both sides URL-encoded; since encoding turns '=' into
			// %3D, a well-formed line splits into exactly two parts, and a blank line or extra '='
			// throws.
			String[] parts = entry.split("=");
			if (parts.length != 2) {
				throw new RuntimeException("manifest improperly formatted");
			}
			String unescapedPath = URLDecoder.decode(parts[0], "UTF-8");
			String unescapedKey = URLDecoder.decode(parts[1], "UTF-8");

			// A duplicate path keeps the last key read.
			manifest.put(Paths.get(unescapedPath), unescapedKey);
		}

		return manifest;
	}

	private void writeManifest(String key, Map<Path, String> manifest, long folderSize) throws IOException {
		StringBuilder encoded = new StringBuilder();
		for (Map.Entry<Path, String> entry : manifest.entrySet()) {
			// URL encoding also escapes line breaks and '=', keeping one entry per line; spaces
			// become '+' and decode back.
			String escapedPath = URLEncoder.encode(entry.getKey().toString(), "UTF-8");
			String escapedKey = URLEncoder.encode(entry.getValue().toString(), "UTF-8");
			encoded.append(escapedPath)
					.append("=")
					.append(escapedKey)
					.append(System.getProperty("line.separator"));
		}
		// The content length is taken from the encoded bytes, so the body is sent with a known
		// size.
		byte[] payload = encoded.toString()
								.getBytes(StandardCharsets.UTF_8);

		PutObjectRequest objectRequest = PutObjectRequest	.builder()
															.bucket(m_bucket)
															.key(key)
															.metadata(withMetadata(Kind.FOLDER, folderSize))
															.contentLength(Long.valueOf(payload.length))
															.contentType("text/plain")
															.contentEncoding(StandardCharsets.UTF_8.toString())
															.build();

		m_s3AsyncClient.putObject(objectRequest, AsyncRequestBody.fromBytes(payload)).join();
	}

	// helper for getting object metadata
	protected HeadObjectResponse getObjectMetadata(String key) {
		try {
			// Not-found may arrive as NoSuchKeyException or as a plain 404 S3Exception; both map
			// to null, and any other failure is logged and rethrown unchecked.
			return m_s3AsyncClient	.headObject(b -> b	.bucket(m_bucket)
														.key(key))
									.join();
		} catch (CompletionException ex) {
			if (ex.getCause() instanceof NoSuchKeyException) {
				return null;
			} else if (ex.getCause() instanceof S3Exception && ((S3Exception) ex.getCause()).statusCode() == 404) {
				return null;
			}
			getLogger().error("failed to get object metadata", ex.getCause());
			throw new RuntimeException(ex.getCause());
		}
	}

	// helpers for uploading and downloading

	private FileDownload downloadFile(String key, File dest) throws IOException {
		// Missing parent directories are created before starting, so sub-files of a folder land in
		// their relative subdirectories.
		Files.createDirectories(dest	.toPath()
										.getParent());
		DownloadFileRequest downloadFileRequest = DownloadFileRequest	.builder()
																		.getObjectRequest(b -> b.bucket(m_bucket)
																										.key(key))
																		.destination(dest)
																		.build();
		// Returns the running download without waiting; callers join its completion future.
		return m_client.downloadFile(downloadFileRequest);
	}

	/**
	 * Waits for the given transfers to complete, aborting the remaining ones after the first failure
	 *
	 * @param transfers the started transfers to wait for
	 * @param path the root path of the operation, used for identification purposes.
	 * @return {@link PathVisitResult} which contains the given path, the number of transferred files
	 *         and their total size in bytes.
	 */
	private PathVisitResult waitFor(List<AbortableTransfer> transfers, Path path) {
		// Waits for transfers one by one in list order; after the first failure each later
		// transfer is cancelled instead of awaited, and the method throws with the failing path.
		// Sizes are file lengths read after each transfer completes, so files of 10, 20 and 5
		// bytes give count 3 and size 35.
		PathVisitResult failure = null;
		long sizeOfVisited = 0;

		// Wait for transfer results
		for (final AbortableTransfer transfer : transfers) {
			// Ensures we never proceed further with the transfers if there is any failing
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
		// Throws runtime exception if any of the transfers failed
		if (failure == null) {
			// Counts every transfer in the list as visited.
			return new PathVisitResult(path, 0L, transfers.size(), sizeOfVisited);
		} else {
			throw new RuntimeException("failed in operation " + failure.getPath(), failure.getThrowable());
		}
	}

	/**
	 * Canonical form resolves '..' and symbolic links, so the manifest-path check compares real
	 * locations.
	 */
	private String getCanonicalPath(Path input) {
		try {
			File file = input.toFile();
			return file.getCanonicalPath();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	private void compareListAndLogIfDifferent(List<String> expected, List<String> actual, String logString) {
		// Sorting puts both lists in the same order before they are joined and compared.
		Collections.sort(expected);
		Collections.sort(actual);
		final String expectedList = String.join(";", expected);
		final String actualList = String.join(";", actual);
		if (!expectedList.equalsIgnoreCase(actualList)) {
			getLogger().error("{}, expectedList:{}, actualList:{}", logString, expectedList, actualList);
		}
	}

	/**
	 * Stored by name under the kind metadata entry.
	 */
	enum Kind {
		FILE, FOLDER
	}

	private static class CustomListResult extends ListResult {

		/**
		 * S3 continuation token for the next page; null when the previous page was the last.
		 */
		private final String m_nextMarker;

		CustomListResult(List<String> items, String nextMarker) {
			super(items);
			m_nextMarker = nextMarker;
		}

	}

	private static class CustomListResultV2 extends ListResultV2 {

		/**
		 * Continuation token within the current site; null moves paging to the next site.
		 */
		private final String m_nextMarker;
		/**
		 * Site list snapshot shared by all pages of one listing; null in a new result and in the
		 * empty results.
		 */
		private final List<String> m_listOfSiteLuids;
		/**
		 * Index of the site the items came from; -1 before the first page, so the next index is 0.
		 */
		private final int m_currentSiteIndex;
		/**
		 * Marks the initial state, which isNothingLeft never treats as finished.
		 */
		private final boolean m_isNewResult;

		private CustomListResultV2() {
			super(null);
			m_nextMarker = null;
			m_listOfSiteLuids = null;
			m_currentSiteIndex = -1;
			m_isNewResult = true;
		}

		CustomListResultV2(List<SosItemIdentifier> items, String nextMarker, int siteIndex,
				List<String> listOfSitesLuids) {
			super(items);
			m_nextMarker = nextMarker;
			m_listOfSiteLuids = listOfSitesLuids;
			m_currentSiteIndex = siteIndex;
			m_isNewResult = false;
		}

		/**
		 * Finished only after a page from the last site came back with no token, such as index 1
		 * of a two-site list with a null marker.
		 */
		public boolean isNothingLeft() {
			return !m_isNewResult
					&& m_nextMarker == null
					&& m_currentSiteIndex == (m_listOfSiteLuids.size() - 1);
		}

		/**
		 * Stays on the current site while a token remains, otherwise advances by one.
		 */
		public int getNextSiteIndex() {
			return m_nextMarker == null
					? m_currentSiteIndex + 1
					: m_currentSiteIndex;
		}

		public static CustomListResultV2 getNewResult() {
			return new CustomListResultV2();
		}

		public String getNextContinuationToken() {
			return m_nextMarker;
		}
	}

	private interface IAbortableTransfer {

		/**
		 * Starts the transfer; AbortableTransfer calls this and records a start failure instead of
		 * letting it escape.
		 */
		void start(String key, File file) throws IOException;

		void abort();

		Transfer asTransfer();
	}

	private final class AbortableDownload implements IAbortableTransfer {

		private FileDownload m_download;

		@Override
		public void start(String key, File file) throws IOException {
			getLogger().debug("downloading {} into {}", key, file.toPath());
			// Can throw IOException when parent directories cannot be created, before any request
			// is made.
			m_download = downloadFile(key, file);
		}

		@Override
		public void abort() {
			// cancel(true) on the completion future; a transfer that already finished is not
			// affected.
			m_download.completionFuture().cancel(true);
		}

		@Override
		public Transfer asTransfer() {
			return m_download;
		}
	}

	private final class AbortableUpload implements IAbortableTransfer {

		private FileUpload m_upload;

		@Override
		public void start(String key, File file) {
			getLogger().debug("uploading {} into {}", file.toPath(), key);
			// Each uploaded file is tagged FILE with its own length, like a single-file upload.
			UploadFileRequest uploadFileRequest = UploadFileRequest.builder()
																	.putObjectRequest(b -> b.bucket(m_bucket)
																									.key(key)
																									.metadata(withMetadata(Kind.FILE, file.length())))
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

	private static class AbortableTransfer {

		/**
		 * Null when start threw; m_ioe then holds the error.
		 */
		private final IAbortableTransfer m_transfer;
		private final File m_file;
		private final String m_key;
		private final IOException m_ioe;

		/**
		 * Starting happens in the constructor, so creating an AbortableTransfer launches it.
		 */
		public AbortableTransfer(IAbortableTransfer transfer, String key, File file) {
			m_file = file;
			m_key = key;
			// start the transfer; a start failure is kept and rethrown when waiting
			IOException ioe = null;
			try {
				transfer.start(m_key, m_file);
			} catch (IOException e) {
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
		 * Rethrows a start error first; otherwise joins the future, which throws
		 * CompletionException or CancellationException on failure, and returns the file's length
		 * on disk.
		 */
		long waitForCompletion() throws CompletionException, CancellationException, IOException {
			if (m_ioe != null) {
				// a failure occurred on the creation of the transfer
				throw m_ioe;
			}

			m_transfer.asTransfer().completionFuture().join();
			// For downloads this is the size written locally; for uploads, the source file's size.
			return m_file.length();
		}

		Path getPath() {
			return m_file.toPath();
		}
	}

	/**
	 * Not-found maps to false as in getObjectMetadata, but other failures are rethrown without
	 * logging.
	 */
	private boolean doesObjectExist(final String key) {
		try {
			// Checks whether the key exists in S3 by checking object metadata
			m_s3AsyncClient	.headObject(b -> b	.bucket(m_bucket)
												.key(key))
							.join();
		} catch (CompletionException ex) {
			if (ex.getCause() instanceof NoSuchKeyException) {
				return false;
			} else if (ex.getCause() instanceof S3Exception && ((S3Exception) ex.getCause()).statusCode() == 404) {
				return false;
			}
			throw new RuntimeException(ex.getCause());
		}

		return true;
	}

	@Override
	@Instrumented("sos.provider.s3v2.deleteSite")
	protected SiteDeletionStorageResult onDeleteSite(ISosSiteContext siteContext) {
		TransactionUtils.validateNoActiveTransaction("S3ProviderV2.onDeleteSite");
		long deletedSize = 0;
		int count = 0;
		int errors = 0;
		// The prefix ends with a separator, so keys come back relative to the site, like "doc/7"
		// or "doc/7/0".
		final String prefix = resolve(siteContext.getSiteLuid().get(), "");
		// Listed without a delimiter, so folder sub-objects are included.
		List<String> keys = getAllKeys(prefix);
		List<String> notDeletedKeys = new ArrayList<>();
		for (String key : keys) {
			try {
				String[] tokens = key.split("/");
				// Keys with more than two parts are folder sub-objects, which deleting their
				// folder item removes.
				if (tokens.length > 2) {
					continue; // don't delete files inside folder type of item
				}
				final String type = tokens[0];
				final String id = tokens[1];
				// Each top-level item goes through delete and its returned size is added; any
				// exception counts as an error for that key and the loop continues.
				deletedSize += delete(siteContext, type, id);
				++count;
			} catch (Exception ex) {
				notDeletedKeys.add(key);
				++errors;
				getLogger().warn("Failed to delete key " + key, ex);
			}
		}
		final SiteDeletionStorageResult.Builder builder = SiteDeletionStorageResult.builder();
		if (errors == 0) {
			// With no errors, a second listing catches leftovers; any remaining keys add a single
			// error and are reported below.
			notDeletedKeys = getAllKeys(prefix);
			if (!notDeletedKeys.isEmpty()) {
				getLogger().warn("Failed to delete all items for the site");
				getLogger().warn("Not deleted keys: " + notDeletedKeys);
				++errors;
			}
		}
		if (!notDeletedKeys.isEmpty()) {
			// Each not-deleted key is reported by its first two parts, so a leftover sub-object
			// "doc/7/0" appears as type doc, id 7.
			builder.withNotDeletedItems(notDeletedKeys	.stream()
														.map(k -> {
															final String[] keyTokens = k.split("/");
															final String keyType = keyTokens[0];
															final String keyId = keyTokens[1];
															return new SiteDeletionStorageResult.TypeAndId(keyType, keyId);
														})
														.collect(Collectors.toList()));
		}
		return builder	.withSize(deletedSize)
						.withCount(count)
						.withErrors(errors)
						.build();
	}

	/**
	 * Collects every key under the prefix page by page, relative to the prefix; the loop ends when
	 * isEmpty reports an empty page, such as the item-less result returned once no marker remains.
	 */
	private List<String> getAllKeys(String prefix) {
		List<String> keys = new ArrayList<>();
		ListResult result = listItemsForPrefix(prefix, null, false);
		while (!result.isEmpty()) {
			keys.addAll(result.getItems());
			result = listItemsForPrefix(prefix, result, false);
		}
		return keys;
	}
}
