package com.elverel.sos.core;

import static com.google.common.base.Preconditions.checkArgument;

import com.google.common.base.Strings;
import com.google.common.base.Throwables;
import com.elverel.sos.ItemAlreadyExistsException;
import com.elverel.sos.ListResultStream;
import com.elverel.sos.SosUtils;
import com.elverel.sos.interfaces.DeleteEmptySitesResult;
import com.elverel.sos.interfaces.IPathResolverV2;
import com.elverel.sos.interfaces.ListResultStreamV2;
import com.elverel.sos.interfaces.PathVisitResult;
import com.elverel.sos.interfaces.SosItemIdentifier;

import java.io.File;
import java.io.IOException;
import java.nio.file.AccessDeniedException;
import java.nio.file.DirectoryNotEmptyException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

/**
 * Used to track the files on the filesystem
 */
public final class InternalFileTrackerV2
{
	private final Logger m_logger;
	private final Path m_root;
	private final IPathResolverV2 m_pathResolver;
	private final boolean m_overrideReadOnly;
	private final boolean m_deleteUpToRoot;
	private final Path m_virtualFolderRoot;

	/**
	 * @param logger we want to log with
	 * @param root to use for this
	 * @param pathResolver path resolver to identity object types and their
	 *            ordinality
	 * @param overrideReadOnly If true then will make any read-only file writable
	 *            prior to deletion. If false then will throw an exception.
	 * @param deleteUpToRoot If true, then will delete enclosing directories up to the
	 *            resource type root. Otherwise will retain all directories.
	 */
	public InternalFileTrackerV2(final Logger logger, final Path root, final IPathResolverV2 pathResolver, final boolean overrideReadOnly, final boolean deleteUpToRoot)
	{
		checkArgument(logger != null, "logger is null");
		checkArgument(root != null, "root is null");
		checkArgument(pathResolver != null, "pathResolver is null");

		m_logger = logger;
		m_root = root;
		m_pathResolver = pathResolver;
		m_overrideReadOnly = overrideReadOnly;
		m_deleteUpToRoot = deleteUpToRoot;
		// Virtual folder paths are resolved by the same resolver against this subfolder of the
		// root.
		m_virtualFolderRoot = root.resolve("virtualfolder");
	}

	/**
	 * resolve the full path to a specific object
	 *
	 * @param siteLuid site LUID to use to resolve type root
	 * @param type to use to resolve
	 * @param id to use to resolve
	 * @return path that was resolved
	 */
	public Path resolve(final String siteLuid, final String type, final String id) {
		checkArgument(!Strings.isNullOrEmpty(type), "type is null or empty");
		checkArgument(!Strings.isNullOrEmpty(id), "id is null or empty");
		// TODO : Correctly validate site LUID
		checkArgument(!Strings.isNullOrEmpty(siteLuid), "siteLuid is null or empty");

		// Site LUID, type and id must be non-empty; checkArgument throws IllegalArgumentException
		// otherwise.
		return m_pathResolver.resolve(siteLuid, type, id, m_root);
	}

	/**
	 * resolve the full path to a type
	 *
	 * @param siteLuid site LUID to use to resolve type root
	 * @param type to use to resolve
	 * @return path that was resolved
	 */
	public Path resolve(final String siteLuid, final String type) {
		checkArgument(!Strings.isNullOrEmpty(type), "type is null or empty");
		// TODO : Correctly validate site LUID
		checkArgument(!Strings.isNullOrEmpty(siteLuid), "siteLuid is null or empty");

		return m_pathResolver.resolve(siteLuid, type, m_root);
	}

	/**
	 * resolve the full path to a site
	 *
	 * @param siteLuid site LUID to use to resolve
	 * @return path that was resolved
	 */
	public Path resolve(final String siteLuid) {
		// TODO : Correctly validate site LUID
		checkArgument(!Strings.isNullOrEmpty(siteLuid), "siteLuid is null or empty");

		return m_pathResolver.resolve(siteLuid, m_root);
	}

	/**
	 * resolve the full path to a specific object of a virtual file
	 *
	 * @param siteLuid site LUID to use to resolve type root
	 * @param type to use to resolve
	 * @param id to use to resolve
	 * @return path that was resolved
	 */
	public Path resolveVirtualFolder(final String siteLuid, final String type, final String id) {
		checkArgument(!Strings.isNullOrEmpty(type), "type is null or empty");
		checkArgument(!Strings.isNullOrEmpty(id), "id is null or empty");
		// TODO : Correctly validate site LUID
		checkArgument(!Strings.isNullOrEmpty(siteLuid), "siteLuid is null or empty");

		return m_pathResolver.resolve(siteLuid, type, id, m_virtualFolderRoot);
	}

	/**
	 * resolve the full path to a type of a virtual file
	 *
	 * @param siteLuid site LUID to use to resolve type root
	 * @param type to use to resolve
	 * @return path that was resolved
	 */
	public Path resolveVirtualFolder(final String siteLuid, final String type) {
		checkArgument(!Strings.isNullOrEmpty(type), "type is null or empty");
		// TODO : Correctly validate site LUID
		checkArgument(!Strings.isNullOrEmpty(siteLuid), "siteLuid is null or empty");

		return m_pathResolver.resolve(siteLuid, type, m_virtualFolderRoot);
	}

	/**
	 * resolve the full path to a site of a virtual file
	 *
	 * @param siteLuid site LUID to use to resolve
	 * @return path that was resolved
	 */
	public Path resolveVirtualFolder(final String siteLuid) {
		// TODO : Correctly validate site LUID
		checkArgument(!Strings.isNullOrEmpty(siteLuid), "siteLuid is null or empty");

		return m_pathResolver.resolve(siteLuid, m_virtualFolderRoot);
	}

	/**
	 * Retrieve a file by type and identifier
	 *
	 * @param siteLuid site LUID to use to resolve
	 * @param type General type of file
	 * @param id String identifying the file of the type described by the type
	 *            argument
	 * @return File if the file existed, null if it did not
	 */
	public File get(final String siteLuid, final String type, final String id)
	{
		final Path destPath = resolve(siteLuid, type, id);
		final File dest = destPath.toFile();
		// Returns null rather than throwing when nothing exists at the resolved path.
		if (!dest.exists())
		{
			return null;
		}

		return dest;
	}

	/**
	 * List all sites under the given root, if the root is valid
	 *
	 * @param type to list sites under
	 * @return ListResultStreamV2 of the type
	 */
	public ListResultStreamV2 list(final String type) {
		checkArgument(!Strings.isNullOrEmpty(type), "type is null or empty");

		return m_pathResolver.list(type, m_root);
	}

	/**
	 * List all files in a site, in the specified type and identifier directory
	 * @param siteLuid LUID of the site to list
	 * @param type Type to list
	 * @param id Identifier string for the item
	 * @return ListResultStream of the files in the folder
	 */
	public ListResultStream list(final String siteLuid, final String type, final String id)
	{
		checkArgument(!Strings.isNullOrEmpty(type), "type is null or empty");
		checkArgument(!Strings.isNullOrEmpty(id), "id is null or empty");
		// TODO : Correctly validate site LUID
		checkArgument(!Strings.isNullOrEmpty(siteLuid), "siteLuid is null or empty");

		return m_pathResolver.listFilesInFolder(siteLuid, type, id, m_root);
	}

	/**
	 * List all files for a site
	 * @param siteLuid LUID of the site to list
	 * @return Stream of TypeAndId entries
	 */
	public Stream<SiteDeletionStorageResult.TypeAndId> listFilesForSite(final String siteLuid)
	{
		// TODO : Correctly validate site LUID
		checkArgument(!Strings.isNullOrEmpty(siteLuid), "siteLuid is null or empty");

		return m_pathResolver.listFilesForSite(siteLuid, m_root);
	}

	/**
	 * List all virtual files for a site
	 * @param siteLuid LUID of the site to list
	 * @return Stream of TypeAndId entries
	 */
	public Stream<SiteDeletionStorageResult.TypeAndId> listVirtualFoldersForSite(final String siteLuid)
	{
		// TODO : Correctly validate site LUID
		checkArgument(!Strings.isNullOrEmpty(siteLuid), "siteLuid is null or empty");

		return m_pathResolver.listFilesForSite(siteLuid, m_virtualFolderRoot);
	}

	/**
	 * Copies the requested file into a new location, using the specified
	 * identifier to shape the layout of this file within the root provided at
	 * object construction, and optional file system tuning
	 *
	 * @param siteLuid site LUID to put into
	 * @param type General type of file
	 * @param id String identifying the file of the type described by the type
	 *            argument
	 * @param src File to copy from
	 */
	public PathVisitResult put(final String siteLuid, final String type, final String id, final File src)
	{
		// Defaults: copy the whole file in one block, fsync it, and allow one retry on failure.
		return put(siteLuid, type, id, src, 0, true, 1);
	}

	/**
	 * Copies the requested file into a new location, using the specified
	 * identifier to shape the layout of this file within the root provided at
	 * object construction, and optional file system tuning
	 * @param siteLuid site LUID to put into
	 * @param type General type of file
	 * @param id String identifying the file of the type described by the type
	 *            argument
	 * @param src File to copy from
	 * @param blockSize bytes to buffer before forcing to disk
	 */
	@Deprecated // Use the version without blocksize
	public PathVisitResult put(final String siteLuid, final String type, final String id, final File src, final int blockSize)
	{
		return put(siteLuid, type, id, src, blockSize, true, 1);
	}

	/**
	 * Copies the requested file into a new location, using the specified
	 * identifier to shape the layout of this file within the root provided at
	 * object construction, and optional file system tuning
	 *
	 * @param siteLuid site LUID to put into
	 * @param type General type of file
	 * @param id String identifying the file of the type described by the type
	 *            argument
	 * @param src File to copy from
	 * @param blockSize 0 to copy entire file, or to observe this number of
	 *            bytes in the stream after each fsynch.
	 * @param doFsync Whether to synchronize the details of the file to physical storage.
	 * @param failureRetries How many times to retry when operations fail
	 */
	public PathVisitResult put(final String siteLuid, final String type, final String id, final File src, final int blockSize, final boolean doFsync, final int failureRetries)
	{
		m_logger.info("wjc == putting with blockSize {}", blockSize);
		final Path destPath = resolve(siteLuid, type, id);

		final File dest = destPath.toFile();
		// Refuses to overwrite an existing item at the resolved path.
		if (dest.exists())
		{
			throw new ItemAlreadyExistsException(type, id);
		}

		final Path srcPath = src.toPath();
		try
		{
			// Creates any missing intermediate folders of the resolved layout; folders that
			// already exist are left as they are.
			Files.createDirectories(destPath.getParent());

			return SosUtils.copyPath(srcPath, destPath, blockSize, doFsync, failureRetries);
		}
		catch (final IOException e)
		{
			// Checked I/O failures are rethrown unchecked, the same way in every method of this
			// class.
			throw Throwables.propagate(e);
		}
	}

	/**
	 * Delete a file or directory (including anything within it, if applicable),
	 * and return an object describing the total result after this operation.
	 *
	 * @param siteLuid site LUID to to delete from
	 * @param type General type of file
	 * @param id String identifying the file of the type described by the type
	 *            argument
	 * @return PathVisitResult describing the total results of this
	 *         operation.
	 */
	public PathVisitResult delete(final String siteLuid, final String type, final String id)
	{
		final Path targetPath = resolve(siteLuid, type, id);

		final File target = targetPath.toFile();

		// non-existence is acceptable
		if (!target.exists())
		{
			// A missing target is not an error; it reports zero directories, files and bytes.
			return new PathVisitResult(targetPath, 0, 0, 0);
		}

		final AtomicLong size = new AtomicLong(0);
		final AtomicLong numDirs = new AtomicLong(0);
		final AtomicLong numFiles = new AtomicLong(0);

		try
		{
			// Load all contents and deleted them from the file system while
			// leveraging the meta data about them in relatively real time.
			Files.walkFileTree(target.toPath(), new SimpleFileVisitor<Path>()
			{
				@Override
				public FileVisitResult visitFile(final Path file, final BasicFileAttributes attrs) throws IOException
				{
					// Read the length before deleting, since it cannot be read afterwards.
					final long thisFileSize = file.toFile().length();

					InternalFileTrackerV2.this.delete(file);

					size.addAndGet(thisFileSize);
					numFiles.getAndIncrement();

					return FileVisitResult.CONTINUE;
				}

				@Override
				public FileVisitResult visitFileFailed(final Path file, final IOException exc) throws IOException
				{
					// An exception here stops the walk and surfaces as an unchecked exception from
					// this method.
					if (exc != null)
					{
						// Propagate the failure
						throw exc;
					}

					return FileVisitResult.CONTINUE;
				}

				@Override
				public FileVisitResult postVisitDirectory(final Path dir, final IOException exc) throws IOException
				{
					if (exc != null)
					{
						// Propagate the failure
						throw exc;
					}

					InternalFileTrackerV2.this.delete(dir);

					numDirs.getAndIncrement();

					return FileVisitResult.CONTINUE;
				}
			});
		}
		catch (final IOException e)
		{
			throw Throwables.propagate(e);
		}

		// Directory count then also includes the emptied parent folders removed between the item
		// and its type folder.
		if (m_deleteUpToRoot)
		{
			numDirs.getAndAdd(cleanup(siteLuid, type, id));
		}

		return new PathVisitResult(targetPath, numDirs.get(), numFiles.get(), size.get());
	}

	/**
	 * Walks from the item's parent up to the type folder, not including the type folder, removing
	 * each empty directory and stopping at the first one that still has children. For an item path
	 * T/a/b/id it visits T/a/b, then T/a. This relies on the item path lying below the type path.
	 * Failures are logged and end the walk.
	 */
	private long cleanup(final String siteLuid, final String type, final String id)
	{
		final Path typeRoot = resolve(siteLuid, type);
		final Path idRoot = resolve(siteLuid, type, id);

		long dirsDeleted = 0;

		try
		{
			Path cur = idRoot.getParent();
			while (!typeRoot.equals(cur))
			{
				final File[] children = cur.toFile().listFiles();
				// A null from listFiles (not a directory, or an I/O error) is treated as empty;
				// the following delete then decides.
				if (children != null && children.length > 0)
				{
					return dirsDeleted;
				}

				final Path temp = cur;
				cur = cur.getParent();

				dirsDeleted++;

				// at delete time we'll get another sanity check
				Files.delete(temp);
			}
		}
		catch (final Exception e)
		{
			m_logger.warn("failed to clean up parents of {}/{}", type, id, e);
		}

		return dirsDeleted;
	}

	/**
	 * Sort a list of {@link SosItemIdentifier} to put them in an appropriate
	 * order for deletion
	 *
	 * @param type which type of items to sort
	 * @param ids The items to sort
	 * @return new list with the sort applied
	 */
	public List<SosItemIdentifier> sortItemsIdentifiers(final String type, final List<SosItemIdentifier> ids)
	{
		// Keyed by resolved path, so the result follows the natural Path order. Identifiers that
		// resolve to the same path collapse into one entry, and the last one wins. Every
		// identifier is resolved under the single given type.
		final SortedMap<Path, SosItemIdentifier> resolves = new TreeMap<Path, SosItemIdentifier>();

		for (final SosItemIdentifier id : ids)
		{
			final Path targetPath = resolve(id.getSiteContext().getSiteLuid().get(), type, id.getId());
			resolves.put(targetPath, id);
		}

		return new ArrayList<SosItemIdentifier>(resolves.values());
	}

	public Path getRoot() {
		return m_root;
	}

	/**
	 * Removes a single file or empty directory. A read-only target is made writable and retried
	 * only when m_overrideReadOnly is set. DirectoryNotEmptyException is caught outside the retry,
	 * so it is logged whichever delete raised it.
	 */
	private void delete(final Path target) throws IOException
	{
		try
		{
			try
			{
				Files.delete(target);
			}
			catch (final AccessDeniedException ade)
			{
				// These exceptions represent the editability of the target.
				if (!m_overrideReadOnly)
				{
					throw ade;
				}
				else
				{
					// The result of setWritable is not checked; if it had no effect, the second
					// delete throws again.
					target.toFile().setWritable(true);

					Files.delete(target);
				}
			}
		}
		catch (final DirectoryNotEmptyException dnee)
		{
			final File directory = target.toFile();

			// Only log contents for real directories; otherwise rethrow straight away.
			if (!directory.isDirectory())
			{
				m_logger.warn("DirectoryNotEmptyException being thrown, but path is not a directory: " + target);
				throw dnee;
			}

			m_logger.info("DirectoryNotEmptyException will be thrown for {}. Directory containees follow in ths log.", target);

			// log containees
			try
			{
				File[] children = directory.listFiles();
				if (children == null || children.length == 0)
				{
					children = new File[]
					{};
					m_logger.info("no containees");
				}
				for (final File child : children)
				{
					m_logger.info("containee {} {} {} {} {}", child.getName(),
							(child.isDirectory() ? "D" : "F"),
							(child.isHidden() ? "(hidden)" : ""),
							(child.canWrite() ? "(writable)" : "(not writable)"),
							(child.exists() ? "(exists)" : "(does not exist)"));
				}
			}
			catch (final Exception e)
			{
				m_logger.info("Could not obtain directory contents for {} due to {}", target, e.getMessage());
			}

			// now throw the directory not empty exception
			throw dnee;
		}
	}

	/**
	 * Deletes empty folders:
	 * 1. All empty site level folders with a last modified date that is older than a cutoff time.
	 * 2. All empty content type folders which last modified date is older than a cutoff time.
	 *
	 * @param cutoffTime - a cutoff time
	 * @return an instance of {@link DeleteEmptySitesResult} which contains read data.
	 */
	public DeleteEmptySitesResult deleteEmptyFolders(final FileTime cutoffTime)
	{
		final WalkFileTreeState state = new WalkFileTreeState();

		try
		{
			Files.walkFileTree(m_root, new SimpleFileVisitor<Path>()
			{
				@Override
				public FileVisitResult visitFile(final Path file, final BasicFileAttributes attrs) throws IOException
				{
					return onVisitFile(file);
				}

				// Entering a site resets both site and type state, and entering a type resets type
				// state. Only the site folder's own times count toward the site age, while the
				// type age takes the type folder and any item folders entered while the type is
				// still empty.
				@Override
				public FileVisitResult visitFileFailed(final Path file, final IOException exc) throws IOException
				{
					m_logger.warn("Failed to visit file or directory {}, ex={}", file, exc);
					return onVisitFile(file);
				}

				// Depth decides what a file means. A file directly under a site (depth 1) is
				// ignored. A file directly under a type (depth 2) keeps the site but not the type.
				// A deeper file keeps both, and the rest of its folder is skipped.
				private FileVisitResult onVisitFile(final Path file)
				{
					final SOSFile sosFile = new SOSFile(file);

					if (sosFile.isSiteLevel())
					{
						return FileVisitResult.CONTINUE; // skip all files on this level
					}

					// If it is not empty, we will skip it and all siblings on the top level
					state.setSiteIsNotEmpty();

					if (sosFile.isTypeLevel())
					{
						m_logger.warn("Found file on type level {}", file);
						return FileVisitResult.CONTINUE;
					}

					// If it is not empty, we will skip it and all siblings on the type level
					state.setTypeIsNotEmpty();

					return FileVisitResult.SKIP_SIBLINGS;
				}

				@Override
				public FileVisitResult preVisitDirectory(final Path dir, final BasicFileAttributes attrs)
				{
					if (dir.equals(m_root))
					{
						return FileVisitResult.CONTINUE;
					}

					final SOSFile sosFile = new SOSFile(dir);
					if (sosFile.isSiteLevel())
					{
						if (!SosUtils.isSiteRoot(dir))
						{
							return FileVisitResult.SKIP_SUBTREE; // if not a site root
						}

						state.clearSiteState();
						state.updateSiteMaxTime(attrs);
					}

					if (sosFile.isTypeLevel())
					{
						state.clearTypeState();
						state.updateTypeMaxTime(attrs);
					}

					// Once a file has marked the type non-empty, the remaining item folders at
					// this level are skipped, because the type can no longer be deleted.
					if (sosFile.isItemLevel())
					{
						// Check max time for first child folder only
						if (state.isTypeNotEmpty())
						{
							return FileVisitResult.SKIP_SIBLINGS;
						}
						state.updateTypeMaxTime(attrs);
					}

					return FileVisitResult.CONTINUE;
				}

				@Override
				public FileVisitResult postVisitDirectory(final Path dir, final IOException exc) throws IOException
				{
					// A directory that failed to be read is treated like a file found at its
					// depth, so neither it nor its ancestors are removed.
					final SOSFile sosFile = new SOSFile(dir);
					if (exc != null)
					{
						m_logger.warn("Failed to visit directory correctly {}, ex={}", dir, exc);
						if (sosFile.isSiteLevel())
						{
							return FileVisitResult.CONTINUE; // skip all files on this level
						}

						// If it is not empty, we will skip it and all siblings on the top level
						state.setSiteIsNotEmpty();

						if (sosFile.isTypeLevel())
						{
							return FileVisitResult.CONTINUE;
						}

						// If it is not empty, we will skip it and all siblings on the type level
						state.setTypeIsNotEmpty();

						return FileVisitResult.SKIP_SIBLINGS;
					}

					if (dir.equals(m_root))
					{
						return FileVisitResult.CONTINUE;
					}

					// Children are post-visited first, so empty, old type folders are already gone
					// by now. Files.delete removes only an empty directory; if anything remains,
					// the failure is counted as a delete error.
					if (sosFile.isSiteLevel())
					{
						// Not check site items if this site is not empty
						if (state.isSiteNotEmpty())
						{
							return FileVisitResult.CONTINUE;
						}

						// Delete site if it is empty and not new
						if (state.isSiteMaxTimeOlderThanCutoff(cutoffTime))
						{
							try
							{
								Files.delete(dir);
								m_logger.info("Empty site root has been deleted {}", dir);
								state.incrementDeletedEmptySites();
							}
							catch (final Exception ex)
							{
								m_logger.warn("Cannot delete site root" + dir, ex);
								state.incrementDeleteErrors();
							}
						}
						else
						{
							m_logger.info("Skip empty site {} deletion. Site max time {}", dir, state.m_siteTime);
						}
					}

					if (sosFile.isTypeLevel())
					{
						// Not check type items if this type is not empty
						if (state.isTypeNotEmpty())
						{
							return FileVisitResult.CONTINUE;
						}

						// Delete type if it is empty and not new
						if (state.isTypeMaxTimeOlderThanCutoff(cutoffTime))
						{
							deleteEmptyDir(dir, state);
						}
						else
						{
							m_logger.info("Skip empty type {} deletion. type max time {}", dir, state.m_typeTime);
						}
					}

					return FileVisitResult.CONTINUE;
				}
			});
		}
		catch (final IOException e)
		{
			throw Throwables.propagate(e);
		}

		return new DeleteEmptySitesResult(state.getDeletedEmptyFolders(), state.getDeletedEmptySites(), state.getDeleteErrors());
	}

	private class WalkFileTreeState
	{
		private boolean m_siteIsEmpty = true;
		private boolean m_typeIsEmpty = true;
		/**
		 * Instant.MIN means no time seen yet, so the first real folder time always replaces it.
		 */
		private FileTime m_siteTime = FileTime.from(Instant.MIN);
		private FileTime m_typeTime = FileTime.from(Instant.MIN);
		private int m_deletedEmptyFolders = 0;
		private int m_deletedEmptySites = 0;
		private int m_deleteErrors = 0;

		public void setSiteIsNotEmpty()
		{
			m_siteIsEmpty = false;
		}

		public void setTypeIsNotEmpty()
		{
			m_typeIsEmpty = false;
		}

		public boolean isSiteEmpty()
		{
			return m_siteIsEmpty;
		}

		public boolean isSiteNotEmpty()
		{
			return !m_siteIsEmpty;
		}

		public boolean isTypeEmpty()
		{
			return m_typeIsEmpty;
		}

		public boolean isTypeNotEmpty()
		{
			return !m_typeIsEmpty;
		}

		public void clearSiteState()
		{
			m_siteIsEmpty = true;
			m_siteTime = FileTime.from(Instant.MIN);

			clearTypeState();
		}

		public void clearTypeState()
		{
			m_typeIsEmpty = true;
			m_typeTime = FileTime.from(Instant.MIN);
		}

		public void updateSiteMaxTime(final BasicFileAttributes attrs)
		{
			m_siteTime = getMax(m_siteTime, attrs);
		}

		public void updateTypeMaxTime(final BasicFileAttributes attrs)
		{
			m_typeTime = getMax(m_typeTime, attrs);
		}

		// Keep in mind that: "Note that not all file systems record creation time."
		private FileTime getMax(final FileTime currentTime, final BasicFileAttributes attrs)
		{
			return Collections.max(Arrays.asList(currentTime, attrs.lastModifiedTime(), attrs.lastAccessTime(), attrs.creationTime()));
		}

		public boolean isSiteMaxTimeOlderThanCutoff(final FileTime cutoffTime)
		{
			return cutoffTime.compareTo(m_siteTime) > 0;
		}

		public boolean isTypeMaxTimeOlderThanCutoff(final FileTime cutoffTime)
		{
			return cutoffTime.compareTo(m_typeTime) > 0;
		}

		public int getDeletedEmptyFolders()
		{
			return m_deletedEmptyFolders;
		}

		public void incrementDeletedEmptyFolders()
		{
			m_deletedEmptyFolders++;
		}

		public int getDeletedEmptySites()
		{
			return m_deletedEmptySites;
		}

		public void incrementDeletedEmptySites()
		{
			m_deletedEmptySites++;
		}

		public int getDeleteErrors()
		{
			return m_deleteErrors;
		}

		public void incrementDeleteErrors()
		{
			m_deleteErrors++;
		}
	}

	private class SOSFile
	{
		private final List<String> m_fileNames = new ArrayList<>();

		public SOSFile(final Path dir)
		{
			for (final Path path : m_root.relativize(dir))
			{
				m_fileNames.add(path.getFileName().toString());
			}
		}

		public boolean isSiteLevel()
		{
			// Relativizing the root to itself yields one empty name, so the blank check keeps the
			// root from counting as a site. For root/S/T/I the names are [S, T, I]: site depth 1,
			// type depth 2, item depth 3 and more.
			return m_fileNames.size() == 1 && StringUtils.isNotBlank(m_fileNames.get(0));
		}

		public boolean isTypeLevel()
		{
			return m_fileNames.size() == 2;
		}

		public boolean isItemLevel()
		{
			return m_fileNames.size() > 2;
		}
	}

	/**
	 * Only reached for a type with no files found anywhere beneath it, so this walk meets only
	 * directories and removes them bottom-up. It stops at the first failure, since the parents
	 * could not be removed after that. Walk errors are logged but not counted.
	 */
	private void deleteEmptyDir(final Path emptyDir, final WalkFileTreeState state)
	{
		if (!emptyDir.toFile().exists())
		{
			return;
		}

		// Type is empty and it is not new so let's check items inside first and remove each of them
		try
		{
			Files.walkFileTree(emptyDir, new SimpleFileVisitor<Path>()
			{
				@Override
				public FileVisitResult postVisitDirectory(final Path dir, final IOException exc) throws IOException
				{
					if (exc != null)
					{
						throw exc;
					}

					try
					{
						Files.delete(dir);
						m_logger.info("Empty dir has been deleted {}", dir);
						state.incrementDeletedEmptyFolders();
					}
					catch (final Exception ex)
					{
						m_logger.warn("Cannot delete dir" + dir, ex);
						state.incrementDeleteErrors();
						return FileVisitResult.TERMINATE;
					}

					return FileVisitResult.CONTINUE;
				}
			});
		}
		catch (final Exception ex)
		{
			m_logger.warn("Cannot delete dir" + emptyDir, ex);
		}
	}
}
