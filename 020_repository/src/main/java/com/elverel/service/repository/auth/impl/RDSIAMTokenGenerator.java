/*
 * Implements the IAM token strategy for RDS. Each call picks credentials, picks the endpoint from
 * the descriptor, reads the region and asks LightRdsUtility for a token for that endpoint and
 * user. Nothing is cached, so every call builds fresh providers.
 */
package com.elverel.service.repository.auth.impl;

import com.elverel.service.repository.RepositoryDescriptor;
import com.elverel.service.repository.auth.IRepositoryIAMTokenGenerator;

import software.amazon.awssdk.auth.credentials.AwsCredentialsProvider;
import software.amazon.awssdk.auth.credentials.DefaultCredentialsProvider;
import software.amazon.awssdk.regions.providers.DefaultAwsRegionProviderChain;
import software.amazon.jdbc.plugin.iam.LightRdsUtility;

/**
 * Signs RDS IAM login tokens for the host the connection goes to (the proxy when one is used),
 * with the SDK's default credentials and region, or an assumed role's credentials when the
 * repository assumes one.
 */
public class RDSIAMTokenGenerator implements IRepositoryIAMTokenGenerator {
    private final String m_applicationName;

    public RDSIAMTokenGenerator(String applicationName) {
        m_applicationName = applicationName;
    }

    @Override
    public String getIAMToken(String username, RepositoryDescriptor descriptor) {
        // The application name and the role ARN go to the assume-role factory; without an assumed
        // role, a default provider is built on each call.
        AwsCredentialsProvider credentials = descriptor.useAssumeRole()
            ? AWSAssumeRoleCredentialsProviderFactory.getCredentialsProvider(m_applicationName, false, descriptor.getAssumeRoleArn())
            : DefaultCredentialsProvider.builder().build();
        // Host and port must name the endpoint the connection opens, since the token is tied to
        // it; both read the same isUsingProxy flag.
        String host = descriptor.isUsingProxy() ? descriptor.getProxyHost() : descriptor.getPgsqlHost();
        int port = descriptor.isUsingProxy() ? descriptor.getProxyPort() : descriptor.getPgsqlPort();
        return new LightRdsUtility().generateAuthenticationToken(credentials,
            new DefaultAwsRegionProviderChain().getRegion(), host, port, username);
    }
}
