/*
 * Status connection to one node, closed through AutoCloseable, returning its FileStoreStatus.
 */
package com.elverel.tdfs.filestore.status;

public interface IClientStatusConnection extends AutoCloseable
{
    FileStoreStatus getFileStoreStatus();
}
