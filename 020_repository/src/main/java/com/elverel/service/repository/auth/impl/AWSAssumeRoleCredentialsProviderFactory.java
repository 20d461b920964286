package com.elverel.service.repository.auth.impl;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;

import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import software.amazon.awssdk.services.sts.StsClient;
import software.amazon.awssdk.services.sts.auth.StsAssumeRoleCredentialsProvider;
import software.amazon.awssdk.services.sts.model.AssumeRoleRequest;

/**
 * Builds STS assume-role credential providers; only a static method is offered.
 */
public class AWSAssumeRoleCredentialsProviderFactory {

    private static final Logger S_LOGGER = LoggerFactory.getLogger(AWSAssumeRoleCredentialsProviderFactory.class);

    /**
     * Generates an AwsCredentialsProvider which generates temporary credentials based on assuming a role.
     *
     * @param applicationName used to generate a role session name. Only used to give a little extra context to the session name;
     * a random UUID is appended to make it unique.
     * @param doAsyncUpdate if true, credentials are updated on a background thread; if false, they are updated when requested.
     * @param assumeRoleArn arn of the role to assume
     *
     * @return credentials provider which provides temporary credentials for the assumed role.
     */
    public static StsAssumeRoleCredentialsProvider getCredentialsProvider(String applicationName, boolean doAsyncUpdate, String assumeRoleArn) {
        // Both checks throw IllegalArgumentException before any AWS client is created.
        Preconditions.checkArgument(StringUtils.isNotBlank(applicationName), "applicationName must not be blank");
        Preconditions.checkArgument(StringUtils.isNotBlank(assumeRoleArn), "assumeRoleArn is required");

        S_LOGGER.debug("Building awsCredentialsProvider for arn {}", assumeRoleArn);

        // A new STS client is built on each call, using the SDK's default region and credential
        // lookup.
        final StsClient stsClient = StsClient.builder().build();

        // The provided application name is sanitized to the allowed session name characters,
        // and the session name is kept to at most 64 characters.
        final String roleSessionName = StringUtils.truncate(sanitizeApplicationName(applicationName) + UUID.randomUUID(), 64);
        // A UUID string is 36 characters, so with the 64-character limit the full UUID survives
        // only if the sanitized name is at most 28 characters. A 40-character name keeps just 24
        // UUID characters.
        final AssumeRoleRequest assumeRoleRequest = AssumeRoleRequest.builder().roleSessionName(roleSessionName).roleArn(assumeRoleArn).build();
        // The same request, and so the same session name, is reused on every credential refresh.
        final StsAssumeRoleCredentialsProvider awsCredentialsProvider = StsAssumeRoleCredentialsProvider
                .builder()
                .stsClient(stsClient)
                .asyncCredentialUpdateEnabled(doAsyncUpdate)
                .refreshRequest(assumeRoleRequest)
                .build();

        return awsCredentialsProvider;
    }

    /**
     * Converts the provided application name to only include word characters, +, =, comma, period, @, -; anything else becomes -.
     * @param applicationName name to convert
     * @return converted name
     */
    @VisibleForTesting
    static String sanitizeApplicationName(String applicationName) {
        // Each disallowed character becomes one hyphen, and \w here is ASCII letters, digits and
        // underscore. For example, "my app/v2" becomes "my-app-v2".
        return applicationName.replaceAll("[^\\w+=,.@-]", "-");
    }

}
