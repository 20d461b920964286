package com.elverel.sos.reconciler;

import com.elverel.utils.logging.StructuredLogger;

/**
 * Results of a Reconciler run
 */
public final class ReconcileResult {
	/**
	 * All fields are final and set once in a constructor. The virtual folder counts are int while
	 * the rest are long.
	 */
	private final long m_numItems;
	private final long m_numReconciled;
	private final long m_numConflicts;
	private final long m_numUploaded;
	private final long m_sizeOfUploaded;
	private final long m_numDeleted;
	private final long m_sizeOfDeleted;
	private final long m_numImported;
	private final long m_numErrors;
	private final boolean m_interrupted;
	private final int m_numProviderListFailure;
	private final int m_numVirtualFolders;
	private final int m_numFilesInVirtualFolder;
	private final int m_numVirtualFoldersDeleted;
	private final int m_numVirtualFolderErrors;

	/**
	 * Creates an empty ReconcileResult
	 */
	public ReconcileResult() {
		// An empty result: every count is zero and interrupted is false.
		m_numItems = 0;
		m_numReconciled = 0;
		m_numConflicts = 0;
		m_numUploaded = 0;
		m_sizeOfUploaded = 0;
		m_numDeleted = 0;
		m_sizeOfDeleted = 0;
		m_numImported = 0;
		m_numErrors = 0;
		m_interrupted = false;
		m_numProviderListFailure = 0;
		m_numVirtualFolders = 0;
		m_numFilesInVirtualFolder = 0;
		m_numVirtualFoldersDeleted = 0;
		m_numVirtualFolderErrors = 0;
	}

	/**
	 * Creates a ReconcileResult
	 *
	 * @param numItems
	 *            number of items
	 * @param numReconciled
	 *            number of reconciled items
	 * @param numConflicts
	 *            number of conflicts
	 * @param numUploaded
	 *            the number of uploaded items
	 * @param sizeOfUploaded
	 *            the size of uploaded items
	 * @param numDeleted
	 *            the number of deleted items
	 * @param sizeOfDeleted
	 *            the size of deleted items
	 * @param numImported
	 *            the number of imported items
	 * @param numErrors
	 *            the number of errors
	 * @param interrupted
	 *            was it interrupted?
	 * @param numProviderListFailure
	 *            the number of provider list failures
	 * @param numVirtualFolders
	 *            the number of virtual folders
	 * @param numFilesInVirtualFolder
	 *            the total number of files in all virtual folders
	 * @param numVirtaulFoldersDeleted
	 *            the number of virtual folders deleted
	 * @param numVirtualFolderErrors
	 *            the number of errors in virtual folder
	 */
	public ReconcileResult(long numItems, long numReconciled, long numConflicts, long numUploaded, long sizeOfUploaded, long numDeleted, long sizeOfDeleted,
		long numImported, long numErrors, boolean interrupted, int numProviderListFailure, int numVirtualFolders, int numFilesInVirtualFolder,
		int numVirtaulFoldersDeleted, int numVirtualFolderErrors) {
		// There is no validation. The fifteen arguments are positional and many adjacent ones
		// share a type, so a swapped pair still compiles.
		m_numItems = numItems;
		m_numReconciled = numReconciled;
		m_numConflicts = numConflicts;
		m_numUploaded = numUploaded;
		m_sizeOfUploaded = sizeOfUploaded;
		m_numDeleted = numDeleted;
		m_sizeOfDeleted = sizeOfDeleted;
		m_numImported = numImported;
		m_numErrors = numErrors;
		m_interrupted = interrupted;
		m_numProviderListFailure = numProviderListFailure;
		m_numVirtualFolders = numVirtualFolders;
		m_numFilesInVirtualFolder = numFilesInVirtualFolder;
		m_numVirtualFoldersDeleted = numVirtaulFoldersDeleted;
		m_numVirtualFolderErrors = numVirtualFolderErrors;
	}

	/**
	 * @return the number of items touched
	 */
	public long getNumItems() {
		return m_numItems;
	}

	/**
	 * @return the number of reconciled items
	 */
	public long getNumReconciled() {
		return m_numReconciled;
	}

	/**
	 * @return the number of conflicts
	 */
	public long getNumConflicts() {
		return m_numConflicts;
	}

	/**
	 * @return the number of uploaded items
	 */
	public long getNumUploaded() {
		return m_numUploaded;
	}

	/**
	 * @return the size of uploaded items
	 */
	public long getSizeOfUploaded() {
		return m_sizeOfUploaded;
	}

	/**
	 * @return the number of deleted items
	 */
	public long getNumDeleted() {
		return m_numDeleted;
	}

	/**
	 * @return the size of deleted items
	 */
	public long getSizeOfDeleted() {
		return m_sizeOfDeleted;
	}

	/**
	 * @return the number of imported items
	 */
	public long getNumImported() {
		return m_numImported;
	}

	/**
	 * @return the number of errors
	 */
	public long getNumErrors() {
		return m_numErrors;
	}

	/**
	 * @return true if it was interrupted, false otherwise
	 */
	public boolean getInterrupted() {
		return m_interrupted;
	}

	/**
	 * @return the number of provider list failure
	 */
	public int getNumProviderListFailure() {
		return m_numProviderListFailure;
	}

	/**
	 * @return the number of virtua folders listed from virtual folder provider
	 */
	public int getNumVirtualFolders() {
		return m_numVirtualFolders;
	}

	/**
	 * @return the total number of files in all virtual folders
	 */
	public int getNumFilesInVirtualFolder() {
		return m_numFilesInVirtualFolder;
	}

	/**
	 * @return the number of virtual folders deleted
	 */
	public int getNumVirtualFoldersDeleted() {
		return m_numVirtualFoldersDeleted;
	}

	/**
	 * @return the number of errors in virtual folder
	 */
	public int getNumVirtualFolderErrors() {
		return m_numVirtualFolderErrors;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Fields appear in declaration order, separated by commas with no spaces. An empty result
		// starts "ReconcileResult: numItems=0,numReconciled=0,".
		final StringBuilder sb = new StringBuilder("ReconcileResult: ");
		sb.append("numItems=" + m_numItems);
		sb.append(",");
		sb.append("numReconciled=" + m_numReconciled);
		sb.append(",");
		sb.append("numConflicts=" + m_numConflicts);
		sb.append(",");
		sb.append("numUploaded=" + m_numUploaded);
		sb.append(",");
		sb.append("sizeOfUploaded=" + m_sizeOfUploaded);
		sb.append(",");
		sb.append("numDeleted=" + m_numDeleted);
		sb.append(",");
		sb.append("sizeOfDeleted=" + m_sizeOfDeleted);
		sb.append(",");
		sb.append("numImported=" + m_numImported);
		sb.append(",");
		sb.append("numErrors=" + m_numErrors);
		sb.append(",");
		sb.append("interrupted=" + m_interrupted);
		sb.append(",");
		sb.append("numProviderListFailure=" + m_numProviderListFailure);
		sb.append(",");
		sb.append("numVirtualFolders=" + m_numVirtualFolders);
		sb.append(",");
		sb.append("numFilesInVirtualFolder=" + m_numFilesInVirtualFolder);
		sb.append(",");
		sb.append("numVirtualFoldersDeleted=" + m_numVirtualFoldersDeleted);
		sb.append(",");
		sb.append("numVirtualFolderErrors=" + m_numVirtualFolderErrors);
		return sb.toString();
	}

	/**
	 * Logs structured log data from the instance.
	 */
	public void logResult() {
		// Only eight counts are logged. numItems, interrupted, the provider list failures and the
		// virtual folder counts appear in toString but not here.
		StructuredLogger.addData("numReconciled", m_numReconciled);
		StructuredLogger.addData("numConflicts", m_numConflicts);
		StructuredLogger.addData("numUploaded", m_numUploaded);
		StructuredLogger.addData("sizeOfUploaded", m_sizeOfUploaded);
		StructuredLogger.addData("numDeleted", m_numDeleted);
		StructuredLogger.addData("sizeOfDeleted", m_sizeOfDeleted);
		StructuredLogger.addData("numImported", m_numImported);
		StructuredLogger.addData("numErrors", m_numErrors);
	}
}
