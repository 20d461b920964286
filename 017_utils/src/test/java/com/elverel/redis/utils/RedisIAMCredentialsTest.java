/*
 * Checks that the IAM credentials carry the configured user. It also checks that the token factory
 * builds a presigned connect request for the replication group, signed locally with static
 * credentials in the AWS Signature Version 4 form. The same token must come back on a second call,
 * and a new one after resetToken.
 */
package com.elverel.redis.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import software.amazon.awssdk.auth.credentials.AwsBasicCredentials;
import software.amazon.awssdk.auth.credentials.StaticCredentialsProvider;

class RedisIAMCredentialsTest {
    @Test
    void credentialsCarryTheConfiguredUserAndATokenSignedLocallyForTheReplicationGroup() throws Exception {
        assertEquals("prep-user", new RedisIAMCredentials("prep-user", "prep-cache", "us-west-2", null).getUser());

        RedisIAMTokenFactory factory = new RedisIAMTokenFactory("prep-user", "prep-cache", "us-west-2", null,
                StaticCredentialsProvider.create(AwsBasicCredentials.create("AKIDEXAMPLE", "secret")));
        String token = factory.getAuthenticationToken();

        assertTrue(token.startsWith("prep-cache?Action=connect&User=prep-user&"), token);
        // The token is URL-encoded, so it is decoded before looking for the credential scope and
        // the signature, which is a 64-character hex string.
        String query = URLDecoder.decode(token, StandardCharsets.UTF_8);
        assertTrue(query.contains("X-Amz-Credential=AKIDEXAMPLE/"), query);
        assertTrue(query.contains("/us-west-2/elasticache/aws4_request"), query);
        assertTrue(query.contains("X-Amz-Expires=900"), query);
        assertTrue(query.matches(".*X-Amz-Signature=[0-9a-f]{64}.*"), query);
        // Reused until it nears expiry; a reset signs a new one.
        assertEquals(token, factory.getAuthenticationToken());
        // Signature Version 4 timestamps have whole-second precision, so the pause moves the
        // signing time on; a token signed within the same second could equal the old one.
        Thread.sleep(1100);
        factory.resetToken();
        assertNotEquals(token, factory.getAuthenticationToken());
    }
}
