/*
 * Declares loading, upgrading and saving of MaestroDocument objects by file path.
 */
package com.vallalor.loom.rest.services;

import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.exceptions.LoomRuntimeException;
import com.vallalor.loom.doc.exceptions.FileNotFoundLoomException;
import com.vallalor.loom.doc.exceptions.InvalidRelativePathException;
import com.vallalor.loom.doc.exceptions.MaestroDocumentException;
import com.vallalor.loom.doc.maestrodocument.MaestroDocument;
import com.vallalor.loom.doc.maestrodocument.ReadOptions;

import java.io.IOException;
import java.util.EnumSet;

public interface FileService
{
	/**
	 * getDoc declares checked exceptions for a missing file and for an invalid relative path,
	 * whereas the getAndUpgradeDoc overloads declare only LoomRuntimeException.
	 */
	MaestroDocument getDoc(String path) throws FileNotFoundLoomException, LoomRuntimeException, InvalidRelativePathException;
	/**
	 * Same lookup, plus a flag that selects checksum verification.
	 */
	MaestroDocument getDoc(String path, boolean verifyChecksum) throws FileNotFoundLoomException, LoomRuntimeException, InvalidRelativePathException;
	MaestroDocument getAndUpgradeDoc(String path) throws LoomRuntimeException;
	MaestroDocument getAndUpgradeDoc(String path, EnumSet<ReadOptions> readOptions) throws LoomRuntimeException;
	/**
	 * The longest overload adds read options and a FlowEditSession to the path.
	 */
	MaestroDocument getAndUpgradeDoc(String path, EnumSet<ReadOptions> readOptions, FlowEditSession flowEditSession) throws LoomRuntimeException;
	/**
	 * genChecksum is a boxed Boolean, so callers may pass null. The method returns a
	 * MaestroDocument.
	 */
	MaestroDocument saveDoc(String path, String format, MaestroDocument doc, Boolean genChecksum, String textForPasswordProtection) throws MaestroDocumentException, IOException;
}
