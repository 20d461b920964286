/*
 * Describes an OAuth credential as a provider name, an instance URL and a list of users, each user
 * being a name with an alias held in the nested UserInfo.
 */
package com.elverel.minerva.utils;

import java.util.List;

public class OAuthCredential {
    private String m_provider;
    private String m_instanceURL;
    private List<UserInfo> m_userInfoList;

    /**
     * Static nested, so UserInfo objects can be built on their own before the list is passed to
     * the outer constructor.
     */
    public static class UserInfo {
        private String m_username;
        private String m_usernameAlias;

        public UserInfo(final String username, final String usernameAlias) {
            m_username = username;
            m_usernameAlias = usernameAlias;
        }

        public String getUsername() {
            return m_username;
        }

        public String getUsernameAlias() {
            return m_usernameAlias;
        }
    }

    public OAuthCredential(final String provider, final String instanceURL, final List<UserInfo> userInfoList) {
        m_provider = provider;
        m_instanceURL = instanceURL;
        m_userInfoList = userInfoList;
    }

    public String getProvider() {
        return m_provider;
    }

    public String getInstanceURL() {
        return m_instanceURL;
    }

    public List<UserInfo> getUserInfoList() {
        return m_userInfoList;
    }
}
