/*
 * Supplies Jedis credentials whose password is an IAM token: each getPassword call asks the token
 * factory, which reuses its cached token until it expires, and resetToken forces a new one on the
 * next call.
 */
package com.elverel.redis.utils;

import redis.clients.jedis.RedisCredentials;

public class RedisIAMCredentials implements RedisCredentials {
  private final RedisIAMTokenFactory m_tokenFactory;

  @Deprecated
  public RedisIAMCredentials(String userId, String replicationGroupId, String awsRegion) {
    m_tokenFactory = new RedisIAMTokenFactory(userId, replicationGroupId, awsRegion);
  }

  public RedisIAMCredentials(String userId, String replicationGroupId, String awsRegion, String roleToAssume) {
    m_tokenFactory = new RedisIAMTokenFactory(userId, replicationGroupId, awsRegion, roleToAssume);
  }

  @Override
  public String getUser() {
    return m_tokenFactory.getUserId();
  }

  @Override
  public char[] getPassword() {
    // A new token may be signed here whenever the cached one has expired or was reset.
    return m_tokenFactory.getAuthenticationToken().toCharArray();
  }

  public void resetToken() {
    m_tokenFactory.resetToken();
  }
}
