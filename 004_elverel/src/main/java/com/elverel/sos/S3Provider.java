package com.elverel.sos;

import com.vallalor.core.config.IAppConfig;
import com.elverel.instrumentation.Instrumented;
import com.elverel.sos.interfaces.ISosSiteContext;
import com.elverel.sos.interfaces.ListResultV2;
import com.elverel.sos.interfaces.PathVisitResult;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Only adds the S3 provider name, its instrumentation names and a per-file key mapping; every
 * operation override delegates unchanged to the base class.
 */
@Component
public class S3Provider extends AbstractS3Provider {

   /**
    * Creates a new {@code S3Provider}.
    *
    * @param appConfig The application configuration to use.
    */
   @Autowired
   public S3Provider(IAppConfig appConfig) {
      super("s3", appConfig);

      // Assigned after the base constructor runs, so this empty suffix replaces any value the base
      // set there.
      m_folderSuffix = "";
   }

   /**
    * Downloads the entity identified by the arguments into
    * the File passed.
    *
    * @param siteContext Information associated with the site to which the entity being downloaded
    *                    belongs.
    * @param type The type of the entity.
    * @param id The identifier for the entity.
    * @param dest The destination for the entity.
    *
    * returns the details of the download operation.
    */
   @Override
   @Instrumented("sos.provider.hypers3.download.{type}")
   protected PathVisitResult onDownload(ISosSiteContext siteContext, String type,
                                        String id, File dest) {
      return super.onDownload(siteContext, type, id, dest);
   }

   /**
    * Uploads the File passed into the entity identified by the
    * arguments.
    *
    * @param siteContext Information associated with the site to which the entity being uploaded
    *                    belongs.
    * @param type The type of the entity.
    * @param id The identifier for the entity.
    * @param src The source for the entity.
    *
    * returns the details of the upload operation.
    */
   @Override
   @Instrumented("sos.provider.hypers3.upload.{type}")
   protected PathVisitResult onUpload(ISosSiteContext siteContext, String type,
                                      String id, File src) {
      return super.onUpload(siteContext, type, id, src);
   }

   /**
    * Deletes the specified entity.
    *
    * @param siteContext Information associated with the site to which the entity being deleted
    *                    belongs.
    * @param type The type of the entity being deleted.
    * @param id The identifier for the entity being deleted.
    *
    * returns the details of the delete operation.
    */
   @Override
   @Instrumented("sos.provider.hypers3.delete.{type}")
   protected long onDelete(ISosSiteContext siteContext, String type, String id) {
      return super.onDelete(siteContext, type, id);
   }

   /**
    * Returns the date/time at which the specified item was created.
    *
    * @param siteContext Information associated with the site to which the entity belongs.
    * @param type The type of the entity being queried.
    * @param id The identifier for the entity being queried.
    *
    * returns the creation date of the entity.
    */
   @Override
   @Instrumented("sos.provider.hypers3.getCreatedAt.{type}")
   protected Date onGetCreatedAt(ISosSiteContext siteContext, String type, String id) {
      return super.onGetCreatedAt(siteContext, type, id);
   }

   /**
    * List a portion of the values of a particular type.
    *
    * @param type The type to list.
    * @param lastResult The ListResult from the previous call to this
    *                      method. A value of null indicates this is
    *                      the first call.
    *
    * @return A ListResult containing the listed values and a flag indicating if
    *         there are more values of this type to be listed.
    */
   @Override
   @Instrumented("sos.provider.hypers3.list.{type}")
   protected ListResultV2 onList(String type, ListResultV2 lastResult) {
      return super.onList(type, lastResult);
   }

   /**
    * Maps each file below the folder, relative to it, to its own sub key.
    */
   @Override
   protected Map<Path, String> getSubPathToSubKeyMapping(final String type, final String id, final Path folderPath) throws IOException {
       final Map<Path, String> pathToKeyMap = new HashMap<>();

       Files.walkFileTree(folderPath,
           new SimpleFileVisitor<Path>() {
              @Override
             public FileVisitResult visitFile(Path subPath, BasicFileAttributes attrs) {
                 // The index is the map size before this put, so files get 0, 1, 2 in visit order.
                 // With three files, the keys are resolve(type, id, 0) through resolve(type, id,
                 // 2). walkFileTree does not sort, so a file's index holds only for this one map.
                 String subKey = resolve(type, id, pathToKeyMap.size());
                 // The key is relative to the folder. With folder /w/f and file /w/f/a/b.txt, the
                 // key is a/b.txt.
                 pathToKeyMap.put(folderPath.relativize(subPath), subKey);

                 return FileVisitResult.CONTINUE;
             }
           }
       );

       return pathToKeyMap;
   }

}
