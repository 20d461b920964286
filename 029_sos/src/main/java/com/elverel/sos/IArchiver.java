/*
 * Archive and restore each come in a String and a Path form; archive's Path form takes its options
 * as an ArchiverOptions object instead of a bare force-sync host.
 */
package com.elverel.sos;

import java.nio.file.Path;

/**
 * Writes all SOS types and virtual folders to an archive (a folder or a ZIP file) and reads them back.
 */
public interface IArchiver {
  ArchiveResult archive(String archiveLocation, String forceSyncHost);

  ArchiveResult archive(Path archiveLocation, ArchiverOptions options);

  RestoreResult restore(String archiveLocation);

  RestoreResult restore(Path archiveLocation);
}
