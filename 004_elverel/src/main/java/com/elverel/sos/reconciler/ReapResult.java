package com.elverel.sos.reconciler;

import com.elverel.utils.logging.StructuredLogger;

/**
 * Condensed version of the results for the Reapable interface for logging.
 *
 */
public final class ReapResult {
  /**
   * All fields are final, so a result never changes after it is built.
   */
  private final long m_numItems;

  private final long m_numDeleted;

  private final long m_sizeOfDeleted;

  private final long m_numErrors;

  private final boolean m_interrupted;

  private final long m_numVirtualFolders;

  private final long m_numVirtualFoldersDeleted;

  private final long m_numVirtualFolderErrors;

  /**
   * Constructor.
   */
  public ReapResult() {
    m_numItems = 0L;
    m_numDeleted = 0L;
    m_sizeOfDeleted = 0L;
    m_numErrors = 0L;
    m_numVirtualFolders = 0L;
    m_numVirtualFoldersDeleted = 0L;
    m_numVirtualFolderErrors = 0L;
    m_interrupted = false;
  }

  /**
   * Constructor.
   * @param numItems number of items (returned by list call, -- 1 call per-site id)
   * @param numDeleted number of items deleted (across all sites)
   * @param sizeOfDeleted the size of items deleted (across all sites)
   * @param numErrors number of errors during deletion (across all sites)
   * @param interrupted true if interrupted using the time based loop
   * @param numVirtualFolders number of virtual folders in DB (returned by list call, -- 1 call per-site id)
   * @param numVirtaulFoldersDeleted number of virtual folders deleted (across all sites)
   * @param numVirtualFolderErrors number of errors during deletion of the virtual folders (across all sites)
   */
  public ReapResult(final long numItems,
                    final long numDeleted,
                    final long sizeOfDeleted,
                    final long numErrors,
                    final boolean interrupted,
                    final long numVirtualFolders,
                    final long numVirtaulFoldersDeleted,
                    final long numVirtualFolderErrors) {
    // Callers pass the arguments by position, and most are longs, so swapping two of them compiles
    // silently. Only the boolean in fifth place catches a shift.
    m_numItems = numItems;
    m_numDeleted = numDeleted;
    m_sizeOfDeleted = sizeOfDeleted;
    m_numErrors = numErrors;
    m_interrupted = interrupted;
    m_numVirtualFolders = numVirtualFolders;
    m_numVirtualFoldersDeleted = numVirtaulFoldersDeleted;
    m_numVirtualFolderErrors = numVirtualFolderErrors;
  }

  /**
   * @return the numItems
   */
  public long getNumItems() {
    return m_numItems;
  }

  /**
   * @return the numDeleted
   */
  public long getNumDeleted() {
    return m_numDeleted;
  }

  /**
   * @return the sizeOfDeleted
   */
  public long getSizeOfDeleted() {
    return m_sizeOfDeleted;
  }

  /**
   * @return the numErrors
   */
  public long getNumErrors() {
    return m_numErrors;
  }

  /**
   * @return true if the caller had to be terminated early
   */
  public boolean getInterrupted() {
    return m_interrupted;
  }

  /**
   * @return the value of the virtual folder count
   */
  public long getNumVirtualFolders() {
    return m_numVirtualFolders;
  }
  
  /**
   * @return the value of the deleted virtual folder count
   */
  public long getNumVirtualFoldersDeleted() {
    return m_numVirtualFoldersDeleted;
  }

  /**
   * @return the value of the virtual folder deletion error count 
   */
  public long getNumVirtualFolderErrors() {
    return m_numVirtualFolderErrors;
  }

  /**
   * Adds the result of the reap operation as key-value pairs to the context of the current log
   * message.
   */
  public void logResult() {
    // Only the deleted count, deleted size and error count reach the log context. Item counts, the
    // interrupted flag and the virtual-folder counts are left out.
    StructuredLogger.addData("numDeleted", m_numDeleted);
    StructuredLogger.addData("sizeOfDeleted", m_sizeOfDeleted);
    StructuredLogger.addData("numErrors", m_numErrors);
  }
}
