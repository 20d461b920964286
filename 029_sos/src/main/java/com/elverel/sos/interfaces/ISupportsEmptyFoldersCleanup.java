/*
 * Contract for deleting folders older than a cutoff time and reporting the resulting counts.
 */
package com.elverel.sos.interfaces;

import java.nio.file.attribute.FileTime;

public interface ISupportsEmptyFoldersCleanup
{
    DeleteEmptySitesResult deleteEmptyFolders(FileTime cutoffTime);
}
