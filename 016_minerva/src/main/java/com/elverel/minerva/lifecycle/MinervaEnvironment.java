/*
 * Finds the native tabminerva and hyperd executables and builds the environment variables passed
 * to their child processes. getBinary asks constructBinPaths for candidate directories and hands
 * each to the Binary's lookup function until one returns a file. The candidates come, in priority
 * order, from an explicit variable named after the binary, then a MINERVA_ROOT or MAESTRO_ROOT
 * build tree, then java.library.path plus minerva.additional.path. findRelevantEnvVariables
 * separately assembles an immutable map of selected variables and adjusts the search paths per
 * platform. Each call reads the environment and properties afresh; nothing is cached.
 */
package com.elverel.minerva.lifecycle;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.elverel.minerva.exceptions.MinervaRuntimeException;
import com.elverel.minerva.utils.MinervaLogger;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class MinervaEnvironment {
	private static final MinervaLogger LOGGER = new MinervaLogger(MinervaEnvironment.class);
	// Name of environment variables or system properties that are used by this class
	private static final String MAESTRO_ROOT_ENV = "MAESTRO_ROOT";
	private static final String LOOM_BUILD_MODE = "LOOM_BUILD";
	private static final String LOOM_ARTIFACTS_ENLISTMENT_PATH = "LOOM_ARTIFACTS_ENLISTMENT_ROOT";
	private static final String MINERVA_ROOT_ENV = "MINERVA_ROOT";
	private static final String BUILD_MODE = "MINERVA_BUILD";
	private static final String TABLEAU_ARTIFACTS_ENLISTMENT_PATH = "TABLEAU_ARTIFACTS_ENLISTMENT_ROOT";
	private static final String JAVA_HOME = "JAVA_HOME";
	private static final String GRPC_VERBOSITY = "GRPC_VERBOSITY";
	private static final String GRPC_TRACE = "GRPC_TRACE";

	private static final String GRPC_EXPERIMENTAL_DISABLE_FLOW_CONTROL = "GRPC_EXPERIMENTAL_DISABLE_FLOW_CONTROL";
	private static final String DYLD_FALLBACK_LIBRARY_PATH = "DYLD_FALLBACK_LIBRARY_PATH";
	private static final String JAVA_LIBRARY_PATH = "java.library.path";
	private static final String JAVA_TEMP_PATH = "java.io.tmpdir";
	private static final String TMP_PATH = "TMP";
	private static final String TEMP_PATH = "TEMP";

	/**
	 * Its directories are prepended to child search paths and are also searched, after
	 * java.library.path, as lookup candidates.
	 */
	private static final String ADDITIONAL_PATH = "minerva.additional.path";

	/**
	 * Builds a map with the set of environment variables relevant
	 * to the Minerva processes
	 */
	public static Map<String, String> findRelevantEnvVariables() {
		String minervaRoot = System.getenv(MINERVA_ROOT_ENV);
		String buildMode = System.getenv(BUILD_MODE);
		String grpcVebosity = System.getenv(GRPC_VERBOSITY);
		String grpcTrace = System.getenv(GRPC_TRACE);
		String grpcFlowControl = System.getenv(GRPC_EXPERIMENTAL_DISABLE_FLOW_CONTROL);
		String javaTempDir = System.getProperty(JAVA_TEMP_PATH);
		String existingFallbackPath = System.getenv(DYLD_FALLBACK_LIBRARY_PATH);
		// An unset or empty fallback path gets a default list of common library directories, so
		// the prefix built below still has a tail.
		if(Strings.isNullOrEmpty(existingFallbackPath)) {
			existingFallbackPath = "~/lib:/usr/local/lib:/usr/lib";
		}

		// Note: We are using System.getProperty() here because we want java.home
		// (which is different from JAVA_HOME), i.e. the JRE this process is running under.
		String javaHome = System.getProperty("java.home");
		// Two guesses at a bundled Release build relative to the JRE go ahead of the inherited
		// fallback; with java.home=/A/B/C/jre the first resolves to
		// /A/Resources/app/tableau-1.3/build/Release/.
		String dyldFallbackLibraryPath = javaHome + "/../../../Resources/app/tableau-1.3/build/Release/:"
				+ javaHome+ "/../../Resources/app/tableau-1.3/build/Release/:" + existingFallbackPath;
		// Guava's builder rejects duplicate keys when build() runs, so each key may be added at
		// most once.
		ImmutableMap.Builder<String, String> envVariables = new ImmutableMap.Builder<>();
		addEnvVar(MAESTRO_ROOT_ENV, System.getenv(MAESTRO_ROOT_ENV), envVariables);
		addEnvVar(LOOM_BUILD_MODE, System.getenv(LOOM_BUILD_MODE), envVariables);
		addEnvVar(MINERVA_ROOT_ENV, minervaRoot, envVariables);
		addEnvVar(BUILD_MODE, buildMode, envVariables);
		addEnvVar(JAVA_HOME, javaHome, envVariables);
		addEnvVar(GRPC_EXPERIMENTAL_DISABLE_FLOW_CONTROL, grpcFlowControl, envVariables);
		addEnvVar(GRPC_VERBOSITY, grpcVebosity, envVariables);
		addEnvVar(GRPC_TRACE, grpcTrace, envVariables);
		// On non-Windows platforms, add the library fallback path.
		if(!OsUtils.IS_WINDOWS) {
			addEnvVar(DYLD_FALLBACK_LIBRARY_PATH, dyldFallbackLibraryPath, envVariables);
		}
		// Both temp variables get the JVM's temp directory, and both are skipped if java.io.tmpdir
		// is unset.
		addEnvVar(TMP_PATH, javaTempDir, envVariables);
		addEnvVar(TEMP_PATH, javaTempDir, envVariables);
		// minerva.additional.path is prepended so its directories are searched before the
		// inherited ones. macOS gets neither variable and relies on the fallback path set above.
		// Unset, it adds nothing, and the inherited value is passed on as it is.
		if (OsUtils.IS_WINDOWS) {
			String existPath = OsUtils.lookupEnvOrProp("Path");
			addEnvVar("Path", withAdditionalPath(existPath), envVariables);
		} else if (OsUtils.IS_LINUX) {
			String existPath = OsUtils.lookupEnvOrProp("PATH");
			String existLdPath = OsUtils.lookupEnvOrProp("LD_LIBRARY_PATH");
			addEnvVar("PATH", withAdditionalPath(existPath), envVariables);
			addEnvVar("LD_LIBRARY_PATH", withAdditionalPath(existLdPath), envVariables);
		}

		return envVariables.build();
	}

	/**
	 * Returns existing when the property is null or empty, otherwise the property prepended to
	 * existing; /opt/x with /usr/bin on Linux gives /opt/x:/usr/bin. If both are null it returns
	 * null, which addEnvVar then skips.
	 */
	private static String withAdditionalPath(String existing) {
		String additional = System.getProperty(ADDITIONAL_PATH);
		if (Strings.isNullOrEmpty(additional)) {
			return existing;
		}
		return existing == null ? additional : additional + File.pathSeparator + existing;
	}

	/**
	 * Drops null values, which an immutable map cannot hold; empty strings are still added.
	 */
	private static void addEnvVar(String key, String value, ImmutableMap.Builder<String, String> map) {
		if (value != null) {
			map.put(key, value);
		}
	}

	/**
	 * Get the path to the tabminerva executable
	 */
	public static File getTabMinervaPath() {
		File serviceFile = null;

		// On OSX the file is first sought next to the running JRE, in bin and then in jre/bin.
		if (OsUtils.IS_OSX) {
			String javaHome = System.getProperty("java.home");
			serviceFile = Paths.get(javaHome,"bin", "tabminerva").toFile();

			if (!serviceFile.exists()) {
				serviceFile = Paths.get(javaHome, "jre", "bin", "tabminerva").toFile();
			}
		}

		// Uses getBinary when not on OSX or when neither JRE location exists; getBinary itself
		// throws if no candidate returns a file.
		if (serviceFile == null || !serviceFile.exists()) {
			serviceFile = getBinary(s_tabminerva);
		}

		String servicePath = serviceFile.getAbsolutePath();
		// Catches a file that the lookup function returned but that is absent on disk.
		if (!serviceFile.exists()) {
			throw new MinervaRuntimeException("Unable to find tabminerva at " + servicePath,
				new ServerStatusInfo(new TableauErrorCode(-218478678), TableauErrorSource.Configuration,
				TableauStatusCode.UNAVAILABLE));
		}
		return serviceFile;
	}

	public static File getHyperPath() {
		return getBinary(s_hyper);
	}

	/**
	 * Windows and Linux use the mode directory with an -x64 suffix, while OSX uses the bare mode
	 * name.
	 */
	private static Binary s_tabminerva = new Binary("TABMINERVA",
			"tableau-1.3,build,%s-x64",  "tableau-1.3,build,%s", "tabminerva", OsUtils::lookupExe);

	/**
	 * With MINERVA_BUILD=Debug on Windows, the suffix becomes tableau-1.3/build/Debug-x64/hyper.
	 */
	private static Binary s_hyper = new Binary("HYPER",
			"tableau-1.3,build,%s-x64,hyper",  "tableau-1.3,build,%s,hyper", "hyperd", OsUtils::lookupExe);

	/**
	 * Returns the first non-null result, in list order; if every result is null or the list is
	 * empty, it throws UNAVAILABLE with the searched directories joined by commas.
	 */
	public static File getBinary(Binary binary) {
		List<Path> paths = constructBinPaths(binary);

		File binaryFile = null;

		for(Path path: paths) {
			File binPath = path.toFile();

			binaryFile = binary.binFunction.apply(binPath, binary.fileName);

			if (binaryFile != null) {
				break;
			}
		}

		if (binaryFile == null) {
			throw new MinervaRuntimeException(String.format("%s was not found and could not be loaded from path. Directory searched: %s",
					binary.fileName, String.join(",", paths.stream().map(path-> path.toFile().getPath()).collect(Collectors.toList()))),
					new ServerStatusInfo(new TableauErrorCode(-628157976), TableauErrorSource.Configuration,
					TableauStatusCode.UNAVAILABLE));
		}
		return binaryFile;
	}

	/**
	 * The three variable-driven branches each return exactly one candidate; only the final
	 * fallback can return several directories or none.
	 */
	private static  List<Path> constructBinPaths(Binary binary) {
		// Bin path can be found in a couple of places
		String value = OsUtils.lookupEnvOrProp(binary.name);
		// 1. By pointing to it explicitly
		if (value != null) {
			return Collections.singletonList(Paths.get(value.trim()));
		}

		// 2. By pointing to a monolith build where the binary exists.
		value = OsUtils.lookupEnvOrProp(MINERVA_ROOT_ENV);
		if (value != null) {
			// Example: MINERVA_ROOT=/src on Windows with MINERVA_BUILD unset uses Release, so with
			// no artifacts override the candidate is
			// /src/platform-monolith/build/monolith/tableau-1.3/build/Release-x64.
			String pathFormat = (OsUtils.IS_OSX) ? binary.osxPathFormat : binary.winPathFormat;
			String buildMode = OsUtils.lookupEnvOrProp(BUILD_MODE, "Release").trim();
			String[] defaultPathSuffix = String.format(pathFormat, buildMode).split(",");

			// If set, the override replaces the whole path derived from the root, and it is used
			// without trimming.
			String artifactsEnlistmentOptionalPath = OsUtils.lookupEnvOrProp(TABLEAU_ARTIFACTS_ENLISTMENT_PATH);
			Path monolithArtifactsDir = artifactsEnlistmentOptionalPath == null ?
					Paths.get(value.trim(), "platform-monolith", "build", "monolith") : Paths.get(artifactsEnlistmentOptionalPath);

			return Collections.singletonList(Paths.get(monolithArtifactsDir.toString(), defaultPathSuffix));
		}
		// Reached only when MINERVA_ROOT is unset; this branch reads LOOM_BUILD and the LOOM
		// artifacts override instead.
		value = OsUtils.lookupEnvOrProp(MAESTRO_ROOT_ENV);
		if (value != null) {
			String pathFormat = (OsUtils.IS_OSX) ? binary.osxPathFormat : binary.winPathFormat;
			String buildMode = OsUtils.lookupEnvOrProp(LOOM_BUILD_MODE, "Release").trim();
			String[] defaultPathSuffix = String.format(pathFormat, buildMode).split(",");

			String artifactsEnlistmentOptionalPath = OsUtils.lookupEnvOrProp(LOOM_ARTIFACTS_ENLISTMENT_PATH);
			Path monolithArtifactsDir = artifactsEnlistmentOptionalPath == null ?
					Paths.get(value.trim(), "platform-monolith", "build", "monolith") : Paths.get(artifactsEnlistmentOptionalPath);

			return Collections.singletonList(Paths.get(monolithArtifactsDir.toString(), defaultPathSuffix));
		}
		// if no path has been defined yet then we are trying to run against binaries in the environment ex: java.library.path
		List<Path> paths = new ArrayList<>();

		// These entries are added first, so they win over minerva.additional.path entries in
		// getBinary.
		value = System.getProperty(JAVA_LIBRARY_PATH);
		if (value != null) {
			String[] rawPaths = value.split(File.pathSeparator);
			for (String rawPath : rawPaths) {
				// Paths.get throws on a malformed entry, which is logged and skipped so the
				// remaining entries are still searched.
				try {
					paths.add(Paths.get(rawPath));
				} catch (Exception e) {
					LOGGER.warn(null, String.format("MinervaEnvironment.constructBinPaths: Exception while loading a java library path: %1s - [%2s]",
							rawPath, e.getMessage()));
				}
			}
		}

		value = System.getProperty(ADDITIONAL_PATH);
		if (value != null) {
			String[] rawPaths = value.split(File.pathSeparator);
			for (String rawPath : rawPaths) {
				try {
					paths.add(Paths.get(rawPath));
				} catch (Exception e) {
					LOGGER.warn(null, String.format("MinervaEnvironment.constructBinPaths: Exception while loading an additional path: %1s - [%2s]",
							rawPath, e.getMessage()));
				}
			}
		}

		return paths;
	}
}
