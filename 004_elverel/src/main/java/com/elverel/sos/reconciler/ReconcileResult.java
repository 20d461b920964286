package com.elverel.sos.reconciler;

import com.elverel.utils.logging.StructuredLogger;

/**
 * Represents the result of running reconciliation.
 */
final public class ReconcileResult {
	/**
	 * All fields are final and add() returns a new instance, so a result never changes after
	 * construction and can be shared between threads.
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
	 * Initializes a new ReconcileResult object that has all 0's for its attributes.
	 */
	public ReconcileResult()
	{
		// All counters start at zero and interrupted at false, so this instance is the identity
		// for add(): new ReconcileResult().add(r) holds the same values as r.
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
	 * Initializes a new ReconcileResult with all of the specified attributes.
	 */
	public ReconcileResult(long numItems, long numReconciled, long numConflicts, long numUploaded, long sizeOfUploaded,
			long numDeleted, long sizeOfDeleted, long numImported, long numErrors, boolean interrupted, int numProviderListFailure,
			int numVirtualFolders, int numFilesInVirtualFolder, int numVirtaulFoldersDeleted, int numVirtualFolderErrors)
	{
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
	 * Gets the number of SOS items that we found.
	 */
	public long getNumItems()
	{
		return m_numItems;
	}
	
	/**
	 * Gets the number of SOS items that were reconciled successfully.
	 */
	public long getNumReconciled()
	{
		return m_numReconciled;
	}
	
	/**
	 * Gets the number of conflicts that were found (i.e. cases where we found
	 * items on 2 or more providers).
	 */
	public long getNumConflicts()
	{
		return m_numConflicts;
	}
	
	/**
	 * Gets the number of items that were uploaded to the SOS.
	 */
	public long getNumUploaded()
	{
		return m_numUploaded;
	}
	
	/**
	 * Gets the total size in bytes of items that were uploaded to the SOS.
	 */
	public long getSizeOfUploaded()
	{
		return m_sizeOfUploaded;
	}
	
	/**
	 * Gets the number of items that were deleted during reconciliation.
	 */
	public long getNumDeleted()
	{
		return m_numDeleted;
	}
	
	/**
	 * Gets the total size in bytes of items that were deleted from the SOS.
	 */
	public long getSizeOfDeleted()
	{
		return m_sizeOfDeleted;
	}
	
	/**
	 * Gets the number of items that were imported from a provider during reconciliation.
	 */ 
	public long getNumImported()
	{
		return m_numImported;
	}
	
	/**
	 * Gets the number of items where an error occurred during reconciliation.
	 */
	public long getNumErrors()
	{
		return m_numErrors;
	}
	
	/**
	 * Gets whether reconciliation was interrupted (i.e. all items did not get reconciled).
	 */
	public boolean getInterrupted()
	{
		return m_interrupted;
	}

	public int getNumProviderListFailure() {
		return m_numProviderListFailure;
	}

	public int getNumVirtualFolders() {
		return m_numVirtualFolders;
	}

	public int getNumFilesInVirtualFolder() {
		return m_numFilesInVirtualFolder;
	}

	public int getNumVirtualFoldersDeleted() {
		return m_numVirtualFoldersDeleted;
	}

	public int getNumVirtualFolderErrors() {
		return m_numVirtualFolderErrors;
	}

	/**
	 * Fields are printed in constructor-argument order, comma-separated, with no comma after the
	 * last one.
	 */
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder("ReconcileResult: ");
		sb.append("numItems=" + m_numItems); sb.append(",");
		sb.append("numReconciled=" + m_numReconciled);  sb.append(",");
		sb.append("numConflicts=" + m_numConflicts);  sb.append(",");
		sb.append("numUploaded=" + m_numUploaded);  sb.append(",");
		sb.append("sizeOfUploaded=" + m_sizeOfUploaded);  sb.append(",");
		sb.append("numDeleted=" + m_numDeleted);  sb.append(",");
		sb.append("sizeOfDeleted=" + m_sizeOfDeleted);  sb.append(",");
		sb.append("numImported=" + m_numImported);  sb.append(",");
		sb.append("numErrors=" + m_numErrors);  sb.append(",");
		sb.append("interrupted=" + m_interrupted);  sb.append(",");
		sb.append("numProviderListFailure=" + m_numProviderListFailure);  sb.append(",");
		sb.append("numVirtualFolders=" + m_numVirtualFolders);  sb.append(",");
		sb.append("numFilesInVirtualFolder=" + m_numFilesInVirtualFolder);  sb.append(",");
		sb.append("numVirtualFoldersDeleted=" + m_numVirtualFoldersDeleted);  sb.append(",");
		sb.append("numVirtualFolderErrors=" + m_numVirtualFolderErrors);
		
		return sb.toString();
	}
	
	/**
	 * Sums each counter and ORs the interrupted flags; neither operand is modified. Example:
	 * numItems 3 and 5 give 8, and false with true gives true. The other result must be non-null.
	 * Sums are plain Java addition, so a counter past Long.MAX_VALUE or Integer.MAX_VALUE wraps to
	 * a negative value.
	 */
	public ReconcileResult add(ReconcileResult other)
	{
		return new ReconcileResult(m_numItems + other.m_numItems, 
				m_numReconciled + other.m_numReconciled, 
				m_numConflicts + other.m_numConflicts,
				m_numUploaded + other.m_numUploaded, 
				m_sizeOfUploaded + other.m_sizeOfUploaded, 
				m_numDeleted + other.m_numDeleted,
				m_sizeOfDeleted + other.m_sizeOfDeleted, 
				m_numImported + other.m_numImported, 
				m_numErrors + other.m_numErrors, 
				m_interrupted || other.m_interrupted,
				m_numProviderListFailure + other.m_numProviderListFailure,
				m_numVirtualFolders + other.m_numVirtualFolders,
				m_numFilesInVirtualFolder + other.m_numFilesInVirtualFolder,
				m_numVirtualFoldersDeleted + other.m_numVirtualFoldersDeleted, 
				m_numVirtualFolderErrors + other.m_numVirtualFolderErrors);
	}
	
	/**
	 * Writes only these eight values. numItems, interrupted and the provider-list and
	 * virtual-folder counters appear in toString() but are not logged here.
	 */
	public void logResult() {
	  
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
