package com.elverel.service.repository.user;

import com.vallalor.core.config.IAppConfig;
import com.elverel.service.repository.RepositoryDescriptor;
import com.elverel.service.repository.RepositoryFlavor;
import com.elverel.service.repository.auth.impl.RDSIAMTokenGenerator;
import com.elverel.service.repository.user.source.IRepositoryUserInfoSource;
import com.elverel.service.repository.user.source.RepositoryUserInfoLookupOptions;
import com.elverel.service.repository.user.source.RepositoryUserSourceException;
import com.elverel.service.repository.user.source.impl.BasicRepositoryUserInfoSource;
import com.elverel.service.repository.user.source.impl.HostedRepositoryUserInfoSource;
import com.elverel.service.repository.user.source.impl.IAMRepositoryUserInfoSource;
import com.elverel.service.repository.util.IRepositoryConfigurationUtils;
import com.elverel.service.repository.util.RepositoryConfigurationUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Chooses a user-info source for a repository descriptor. A new descriptor and source are built on
 * every call, and nothing is cached here.
 */
public class RepositoryUserInfoReader {
    private static final Logger LOGGER = LoggerFactory.getLogger(RepositoryUserInfoReader.class);

    private IAppConfig                m_appConfig;
    private IRepositoryConfigurationUtils m_configurationUtils;
    private String                    m_applicationName;

    public RepositoryUserInfoReader(String applicationName, IAppConfig appConfig) {
        m_applicationName = applicationName;
        m_appConfig = appConfig;
        m_configurationUtils = new RepositoryConfigurationUtils(m_appConfig);
    }

    /**
     * Comes from configuration, even when a caller passes its own descriptor to getBasicUserInfo.
     */
    public RepositoryFlavor getCurrentFlavor() {
        return m_configurationUtils.getFlavor();
    }

    /**
     * Returns a {@link IRepositoryUserInfoSource} for the given descriptor.
     *
     * @param descriptor
     * @return
     */
    private IRepositoryUserInfoSource getSource(RepositoryDescriptor descriptor) {
        // IAM is checked before hosted, so a hosted descriptor that uses IAM goes to the IAM
        // source. IAM on any flavor but RDS throws rather than falling back to password lookup.
        if (descriptor.useIAM()) {
            // only RDS supports IAM
            if (RepositoryFlavor.RDS.equals(descriptor.getFlavor())) {
                return new IAMRepositoryUserInfoSource(m_appConfig, descriptor, new RDSIAMTokenGenerator(m_applicationName));
            } else {
                throw new RepositoryUserSourceException("IAM for flavor " + descriptor.getFlavor() + " not supported");
            }
        } else if (descriptor.isHosted()) {
            return new HostedRepositoryUserInfoSource(m_appConfig, descriptor);
        } else {
            return new BasicRepositoryUserInfoSource(m_appConfig, descriptor);
        }
    }

    RepositoryDescriptor getConfiguredRepositoryDescriptor() {
        return RepositoryDescriptor.fromRepositoryConfigurationUtils(m_configurationUtils);
    }

    /**
     * Returns the {@link IRepositoryUserInfo} for the configured repository and given repository user.
     *
     * @param user
     * @return
     */
    public IRepositoryUserInfo getUserInfo(IRepositoryUser user) {
        // Default options, so passwordless IAM is off (the builder defaults to false).
        return getSource(getConfiguredRepositoryDescriptor()).getUserInfo(user, RepositoryUserInfoLookupOptions.builder().build());
    }

    public IRepositoryUserInfo getUserInfo(IRepositoryUser user, RepositoryUserInfoLookupOptions options) {
        LOGGER.debug("Looking up user info for user {}", user);
        return getSource(getConfiguredRepositoryDescriptor()).getUserInfo(user, options);
    }

    /**
     * Returns the {@link IBasicRepositoryUserInfo} for the given repository user and repository flavor.
     *
     * This function creates a RepositoryDescriptor with the given flavor and other default settings, and then fetches the
     * IBasicRepositoryUserInfo using that descriptor.
     *
     * @param user
     * @param requestedFlavor
     * @return
     */
    public IBasicRepositoryUserInfo getBasicUserInfoForFlavor(IRepositoryUser user, RepositoryFlavor requestedFlavor) {
        // Only the flavor is set. The source chosen in getSource depends on the builder's IAM and
        // hosted defaults, not on the current configuration.
        RepositoryDescriptor descriptor = RepositoryDescriptor.builder().withFlavor(requestedFlavor).build();
        return getBasicUserInfo(user, descriptor, RepositoryUserInfoLookupOptions.getDefault());
    }

    /**
     * Returns the {@link IBasicRepositoryUserInfo} for the given repository user and {@link RepositoryDescriptor}.
     *
     * @param user
     * @param descriptor
     * @param options {@link RepositoryUserInfoLookupOptions}
     * @return
     */
    public IBasicRepositoryUserInfo getBasicUserInfo(IRepositoryUser user, RepositoryDescriptor descriptor, RepositoryUserInfoLookupOptions options) {
        return getSource(descriptor).getBasicUserInfo(user, options);
    }

    /**
     * Returns the {@link IBasicRepositoryUserInfo} for the given repository user and currently configured repository.
     *
     * @param user
     * @param options
     * @return
     */
    public IBasicRepositoryUserInfo getBasicUserInfoForCurrentRepository(IRepositoryUser user, RepositoryUserInfoLookupOptions options) {
        // Same descriptor that getConfiguredRepositoryDescriptor builds.
        RepositoryDescriptor descriptor = RepositoryDescriptor.fromRepositoryConfigurationUtils(m_configurationUtils);
        return getSource(descriptor).getBasicUserInfo(user, options);
    }

}
