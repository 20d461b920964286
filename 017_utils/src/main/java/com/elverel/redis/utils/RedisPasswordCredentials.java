/*
 * Password-only credentials with no user name; each getPassword call builds a fresh char array.
 */
package com.elverel.redis.utils;

import redis.clients.jedis.RedisCredentials;

public class RedisPasswordCredentials implements RedisCredentials {
  private final String m_password;

  public RedisPasswordCredentials(String password) {
    m_password = password;
  }

  @Override
  public String getUser() {
    return null;
  }

  @Override
  public char[] getPassword() {
    // A null password yields null instead of throwing.
    return m_password != null ? m_password.toCharArray() : null;
  }
}
