package com.elverel.sos.core;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.base.Throwables;
import com.elverel.sos.IPathResolver;
import com.elverel.sos.ItemAlreadyExistsException;
import com.elverel.sos.ListResultStream;
import com.elverel.sos.SosUtils;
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
import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;

/**
 * Encapsulates the magic required to perform operations on the en-masse SOS
 * filesystem rooted at {@code m_root}.
 */
public final class InternalFileTracker {
   private final Logger m_logger;
   private final Path   m_root;
   private final IPathResolver m_pathResolver;
   private final boolean m_overrideReadOnly;
   private final boolean m_deleteUpToRoot;
   private final Path m_virtualFolderRoot;

   public InternalFileTracker(Logger logger, Path root,
         IPathResolver pathResolver, boolean overrideReadOnly, boolean deleteUpToRoot) {
      Preconditions.checkArgument(logger != null, "logger is null");
      Preconditions.checkArgument(root != null, "root is null");
      Preconditions.checkArgument(pathResolver != null, "pathResolver is null");
      m_logger = logger;
      m_root = root;
      m_pathResolver = pathResolver;
      m_overrideReadOnly = overrideReadOnly;
      m_deleteUpToRoot = deleteUpToRoot;
      // Virtual folders are resolved by the same resolver but under a "virtualfolder" subdirectory
      // of m_root.
      m_virtualFolderRoot = root.resolve("virtualfolder");
   }

   public Path resolve(String type, String id) {
      Preconditions.checkArgument(!Strings.isNullOrEmpty(type), "type is null or empty");
      Preconditions.checkArgument(!Strings.isNullOrEmpty(id), "id is null or empty");
      return m_pathResolver.resolve(type, id, m_root);
   }

   public Path resolve(String type) {
      Preconditions.checkArgument(!Strings.isNullOrEmpty(type), "type is null or empty");
      return m_pathResolver.resolve(type, m_root);
   }

   public Path resolveVirtualFolder(String type, String id) {
      Preconditions.checkArgument(!Strings.isNullOrEmpty(type), "type is null or empty");
      Preconditions.checkArgument(!Strings.isNullOrEmpty(id), "id is null or empty");
      return m_pathResolver.resolve(type, id, m_virtualFolderRoot);
   }

   public Path resolveVirtualFolder(String type) {
      Preconditions.checkArgument(!Strings.isNullOrEmpty(type), "type is null or empty");
      return m_pathResolver.resolve(type, m_virtualFolderRoot);
   }

   public File get(String type, String id) {
      Path destPath = resolve(type, id);
      File dest = destPath.toFile();
      // Returns null rather than throwing when the item is absent.
      if (!dest.exists()) return null;
      return dest;
   }

   public ListResultStream list(String type) {
      Preconditions.checkArgument(!Strings.isNullOrEmpty(type), "type is null or empty");
      return m_pathResolver.list(type, m_root);
   }

   public ListResultStream list(String type, String id) {
      Preconditions.checkArgument(!Strings.isNullOrEmpty(type), "type is null or empty");
      Preconditions.checkArgument(!Strings.isNullOrEmpty(id), "id is null or empty");
      return m_pathResolver.listFilesInFolder(type, id, m_root);
   }

   /**
    * Puts the {@code src} item file/directory into the en-masse SOS filesystem at
    * the path resolved for {@code type} and {@code id}.
    *
    * The ancestor directories will be created if necessary.
    *
    * @param type the type of item being set, eg "Workbook"
    * @param id the id of the item being set
    * @param src the file to copy into the en-masse SOS filesystem
    * @return a {@link PathVisitResult} describing the results of the operation.
    * @throws ItemAlreadyExistsException if the destination path already exists
    */
   public PathVisitResult put(String type, String id, File src) {
      // Defaults are block size 0, fsync on, and 1 for failureRetries.
      return put(type, id, src, 0, true, 1);
   }

   /**
    * Puts the {@code src} item file/directory into the en-masse SOS filesystem at
    * the path resolved for {@code type} and {@code id}.
    *
    * The ancestor directories will be created if necessary.
    *
    * @param type the type of item being set, eg "Workbook"
    * @param id the id of the item being set
    * @param src the file to copy into the en-masse SOS filesystem
    * @param blockSize the block size passed to the copy
    * @return a {@link PathVisitResult} describing the results of the operation.
    * @throws ItemAlreadyExistsException if the destination path already exists
    */
   @Deprecated
   public PathVisitResult put(String type, String id, File src, final int blockSize) {
      return put(type, id, src, blockSize, true, 1);
   }

   /**
    * Puts the {@code src} item file/directory into the en-masse SOS filesystem at
    * the path resolved for {@code type} and {@code id}.
    *
    * The ancestor directories will be created if necessary.
    *
    * @param type the type of item being set, eg "Workbook"
    * @param id the id of the item being set
    * @param src the file to copy into the en-masse SOS filesystem
    * @param blockSize the block size passed to the copy
    * @param doFsync whether to fsync after the files are copied to disk
    * @param failureRetries how many times to retry
    * @return a {@link PathVisitResult} describing the results of the operation.
    * @throws ItemAlreadyExistsException if the destination path already exists
    */
   public PathVisitResult put(String type, String id, File src, final int blockSize,
                              boolean doFsync, int failureRetries) {
      m_logger.info("abc == putting with blockSize {}", blockSize);
      Path destPath = resolve(type, id);
      File dest = destPath.toFile();
      // The existence check runs before any directory is created, so a rejected put leaves the
      // tree unchanged.
      if (dest.exists()) {
         throw new ItemAlreadyExistsException(type, id);
      }
      Path srcPath = src.toPath();

      try {
         // Parents are created even if the copy below then fails.
         Files.createDirectories(destPath.getParent());
         return SosUtils.copyPath(srcPath, destPath, blockSize, doFsync, failureRetries);
      } catch (IOException ioe) {
         // The checked IOException is rethrown unchecked, wrapped in a RuntimeException.
         throw Throwables.propagate(ioe);
      }
   }

   /**
    * Deletes the {@code type/id/*} SOS item from the en-masse SOS filesystem.
    *
    * @param type the type of item being deleted, eg "Workbook"
    * @param id the id of the item being deleted
    * @return a {@link PathVisitResult} describing the results of the operation.
    * @throws RuntimeException wrapping the IOException if the item (or a subitem) can't be deleted
    */
   public PathVisitResult delete(String type, String id) {
      Path targetPath = resolve(type, id);
      File target = targetPath.toFile();
      // A missing item is not an error. It reports zero directories, files and bytes.
      if (!target.exists()) {
         return new PathVisitResult(targetPath, 0, 0, 0);
      }
      final AtomicLong size = new AtomicLong(0);
      final AtomicLong numDirs = new AtomicLong(0);
      final AtomicLong numFiles = new AtomicLong(0);

      try {
         Files.walkFileTree(target.toPath(), new SimpleFileVisitor<Path>() {
            @Override
            public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
               // Read the size before deleting, because once the file is gone length() reports 0
               // and the byte total would be lost.
               long thisFileSize = file.toFile().length();
               delete(file);
               size.addAndGet(thisFileSize);
               numFiles.getAndIncrement();
               return FileVisitResult.CONTINUE;
            }

            @Override
            public FileVisitResult visitFileFailed(Path file, IOException exc) throws IOException {
               // Rethrowing stops the walk at the first unreadable entry. Anything already deleted
               // stays deleted, and the partial counts are dropped because the IOException escapes
               // as a RuntimeException.
               if (exc != null) throw exc;
               return FileVisitResult.CONTINUE;
            }

            @Override
            public FileVisitResult postVisitDirectory(Path dir, IOException exc) throws IOException {
               // A non-null exc means iterating this directory's entries failed, so it is not
               // deleted and the walk is aborted.
               if (exc != null) throw exc;
               // Directories are visited after their contents, so this runs only once the
               // directory is empty. The target directory itself is counted here too, so deleting
               // one item folder holding two files gives numDirs 1 and numFiles 2.
               delete(dir);
               numDirs.getAndIncrement();
               return FileVisitResult.CONTINUE;
            }
         });
      } catch (IOException ioe) {
         throw Throwables.propagate(ioe);
      }
      if (m_deleteUpToRoot) {
         // Parents removed by cleanup are added to the directory count only when m_deleteUpToRoot
         // is set. Otherwise empty intermediate directories are left in place.
         numDirs.getAndAdd(cleanup(type, id));
      }
      return new PathVisitResult(targetPath, numDirs.get(), numFiles.get(), size.get());
   }

   /**
    * Walk up parent directories of the path to {@code type/id} removing any empty ones up until (but not including) the {@code type/} directory.
    * @return number of empty directories deleted
    */
   private long cleanup(String type, String id) {
      Path typeRoot = resolve(type);
      Path idRoot = resolve(type, id);
      long dirsDeleted = 0;
      try {
         // start cur at the parent of idRoot, then iterate upwards,
         //  deleting empty directories until we either get to typeRoot, or
         //  encounter the first non-empty directory.
         Path cur = idRoot.getParent();
         // Stops at typeRoot itself, so the type directory is never removed. For a layout
         // type/ab/cd/id, after id is deleted, an empty cd and then an empty ab are removed and 2
         // is returned.
         while (!typeRoot.equals(cur)) {
            File[] children = cur.toFile().listFiles();
            // A null listing is treated like an empty directory, so deletion is attempted and any
            // failure falls into the catch below.
            if (children != null && children.length > 0) {
               break;
            }
            Path temp = cur;
            cur = cur.getParent();
            dirsDeleted++;
            Files.delete(temp);
         }
      }
      catch (Exception ignore) {
         // Cleanup is best effort. A failure is logged and the item delete still reports success
         // with the directories counted so far.
         m_logger.warn("failed to clean up parents of {}/{}", type, id, ignore);
      }
      return dirsDeleted;
   }

   public List<String> sort(String type, List<String> ids) {
      // sort by resolved path so that we mimic iterating over a sorted directory
      // tree
      SortedMap<Path,String> resolves = new TreeMap<>();
      for (String id : ids) {
         Path targetPath = resolve(type, id);
         // Ids that resolve to the same path collapse to one entry, and the later id wins, so the
         // result can be shorter than the input.
         resolves.put(targetPath, id);
      }

      // Order follows Path's natural ordering, which depends on the file system provider, not on
      // the ids' string order.
      return new ArrayList<String>(resolves.values());
   }

   public List<SosItemIdentifier> sortItemsIdentifiers(String type, List<SosItemIdentifier> ids) {
      // sort by resolved path so that we mimic iterating over a sorted directory
      // tree
      SortedMap<Path,SosItemIdentifier> resolves = new TreeMap<>();
      for (SosItemIdentifier id : ids) {
         Path targetPath = resolve(type, id.getId());
         resolves.put(targetPath, id);
      }

      return new ArrayList<SosItemIdentifier>(resolves.values());
   }

   public Path getRoot() {
      return m_root;
   }

   private void delete(Path target) throws IOException {
      try {
         try {
            // The outer catch covers both this delete and the retry below, so
            // DirectoryNotEmptyException from either is handled the same way.
            Files.delete(target);
         } catch (AccessDeniedException ade) {
            if (m_overrideReadOnly) {
               // Only with m_overrideReadOnly is a denied delete retried after making the path
               // writable. The retry is not guarded, so a second failure propagates.
               target.toFile().setWritable(true);
               Files.delete(target);
            } else {
               throw ade;
            }
         }
      } catch (DirectoryNotEmptyException dnee) {
         // if the target file is a directory log info about its contents and then
         // rethrow the exception.
         File directory = target.toFile();
         if (!directory.isDirectory()) {
            m_logger.warn( "DirectoryNotEmptyException being thrown, but path is not a directory: " + target );
         }
         else {
            m_logger.info( "DirectoryNotEmptyException will be thrown for {}. Directory containees follow in ths log.", target );
            try {
               File[] children = directory.listFiles();
               if ( children == null || children.length == 0 ) {
                  m_logger.info( "no containees" );
               }
               else for ( File child : children ) {
                  m_logger.info(
                     "containee {} {} {} {} {}",
                     child.getName(),
                     child.isDirectory() ? "D" : "F",
                     child.isHidden()    ? "(hidden)"                             : "",
                     child.canWrite()    ? "(writable)"                           : "(not writable)",
                     child.exists()      ? "(exists)"                             : "(does not exist)"
                  );
               }
            }
            catch ( Exception ignore ) {
               m_logger.info( "Could not obtain directory contents for {} due to {}", target, ignore.getMessage() );
            }
         }

         // The contents are only logged for diagnosis. The original exception is always rethrown
         // and aborts the surrounding walk.
         throw dnee;
      }
   }
}
