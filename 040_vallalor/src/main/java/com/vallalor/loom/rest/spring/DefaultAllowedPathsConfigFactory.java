/*
 * Builds the process-wide allowed-path configuration from Spring properties and installs it
 * through ConfigUtils once the bean is initialized. create parses the input, output, disallowed
 * and UNC-mountpoint settings into lists once and returns an IConfig whose getters hand those
 * lists back. getInputTempDirPaths is computed on each call instead. The optional
 * TempFileProviderV2 bean is looked up at that time, so its root is included only if the bean
 * exists when the getter runs.
 */
package com.vallalor.loom.rest.spring;

import com.google.common.collect.ImmutableList;
import com.vallalor.loom.common.ConfigUtils;
import com.vallalor.loom.common.IConfig;
import com.vallalor.loom.common.TempFileProvider;
import com.vallalor.loom.common.io.temp.TempFileProviderV2;

import jakarta.annotation.PostConstruct;

import java.util.List;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Creates the default IConfig used to restrict connection strings to allowed local paths.
 *
 */
@Component
public class DefaultAllowedPathsConfigFactory {
	/**
	 * Using an ObjectProvider rather than a direct dependency lets this factory start when no
	 * TempFileProviderV2 bean is defined.
	 */
	private final ObjectProvider<TempFileProviderV2> tempFileProviderV2Provider;

	@Value("${maestro.input.allowed_paths}")
	private String inputAllowedPaths;

	@Value("${maestro.output.allowed_paths}")
	private String outputAllowedPaths;

	@Value("${maestro.input.allow_local_path_win}")
	private boolean inputAllowLocalPathWin;

	@Value("${maestro.output.allow_local_path_win}")
	private boolean outputAllowLocalPathWin;

	/**
	 * The empty default lets this property, like the disallowed paths below, be absent.
	 */
	@Value("${native_api.unc_mountpoints:}")
	private String uncMountpoints;

	@Value("${native_api.internal_disallowed_paths:}")
	private String disallowedPath;

	/**
	 * Falls back to an empty string, so the temp-dir list is never given a null value.
	 */
	@Value("${java.io.tmpdir:}")
	private String serviceTempDir;

	public DefaultAllowedPathsConfigFactory(final ObjectProvider<TempFileProviderV2> tempFileProviderV2Provider) {
		this.tempFileProviderV2Provider = tempFileProviderV2Provider;
	}

	@PostConstruct
	void register() {
		// Runs after field injection, so every @Value field is populated before create reads it.
		ConfigUtils.setAppConfig(create());
	}

	public IConfig create() {
		// The second argument is true for the input and output allowed paths and false for the
		// deny list and the mountpoints; how it changes parsing is decided by ConfigUtils.
		final var inputAllowedPathsList = ConfigUtils.parseConfigStringIntoUriList(inputAllowedPaths, true);
		final var outputAllowedPathsList = ConfigUtils.parseConfigStringIntoUriList(outputAllowedPaths, true);
		final var tableauServerDenyList = ConfigUtils.parseConfigStringIntoUriList(disallowedPath, false);
		final var uncMountpointsList = ConfigUtils.parseConfigStringIntoUriList(uncMountpoints, false);

		return new IConfig() {
			@Override
			public List<String> getInputNodeAllowedPaths() {
				return inputAllowedPathsList;
			}

			@Override
			public List<String> getOutputNodeAllowedPaths() {
				return outputAllowedPathsList;
			}

			@Override
			public List<String> getTableauServerDenyList() {
				return tableauServerDenyList;
			}

			@Override
			public List<String> getUNCMountpointsList() {
				return uncMountpointsList;
			}

			@Override
			public boolean getOutputNodeAllowLocalPath() {
				return outputAllowLocalPathWin;
			}

			@Override
			public boolean getInputNodeAllowLocalPath() {
				return inputAllowLocalPathWin;
			}

			@Override
			public List<String> getInputTempDirPaths() {
				final var tempFileProviderV2 = tempFileProviderV2Provider.getIfAvailable();

				if (tempFileProviderV2 != null) {
					// ImmutableList rejects null elements. Order is TempFileProvider's temp dir,
					// then the V2 root, then the JVM temp dir.
					return ImmutableList.of(
							TempFileProvider.getInstance().getTempDir().toString(),
							tempFileProviderV2.getTempDirRoot().toString(),
							serviceTempDir);
				} else {
					return ImmutableList.of(
							TempFileProvider.getInstance().getTempDir().toString(),
							serviceTempDir);
				}
			}
		};
	}
}
