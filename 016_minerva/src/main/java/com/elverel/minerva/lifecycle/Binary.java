package com.elverel.minerva.lifecycle;

import java.io.File;

/*
 * Class that contains information about a binary that needs to be loaded at
 * runtime. The name is used to look up an explicit path from an environment
 * variable or system property. The path formats can contain a placeholder
 * value (%s) to denote the location where a build mode needs to be inserted;
 * path segments are separated by commas.
 * 
 * s_tabminerva = new Binary("TABMINERVA",
 *		"tableau-1.3,build,%s-x64",  "tableau-1.3,build,%s",
 *		"tabminerva", OsUtils::lookupExe);
 * 
 * Here is the sequence of how the tabminerva location would be constructed:
 * 1. Check if a variable or property with name TABMINERVA is defined. If found use that.
 * 2. Otherwise, if MINERVA_ROOT (or MAESTRO_ROOT) is defined, the build mode is read
 *    from MINERVA_BUILD (or LOOM_BUILD), defaulting to Release.
 * 3. <artifacts dir>/<build_path> is constructed where build_path is:
 *    - winPathFormat for non-OSX platforms
 *    - osxPathFormat for OSX
 * 4. Otherwise java.library.path and minerva.additional.path are searched.
 */
public class Binary {
	// name of the binary for which to load information
	final public String name;
	// path format to locate the binary
	final public String winPathFormat;
	// path format to be used when running on OSX
	final public String osxPathFormat;
	// name of the binary to load
	final public String fileName;
	// allow custom algorithms for binary
	final public IBinFunction binFunction;

	/**
	 * The second path format is used on macOS and the first on every other platform. The chosen
	 * format goes through String.format with the build mode and is then split on commas into path
	 * segments.
	 */
	public Binary(String name, String defaultPathFormat,
			String defaultPathFormatMac, String binFileName, IBinFunction formatter) {
		this.name = name;
		this.winPathFormat = defaultPathFormat;
		this.osxPathFormat = defaultPathFormatMac;
		this.fileName = binFileName;
		this.binFunction = formatter;
	}

	// interface to allow alternate algorithms
	@FunctionalInterface
	public static interface IBinFunction {
		/**
		 * Returns the binary found under binPath, or null so that getBinary moves on to the next
		 * candidate directory. getBinary fails only when every candidate returns null.
		 */
		File apply(File binPath, String binFile);
	}
}
