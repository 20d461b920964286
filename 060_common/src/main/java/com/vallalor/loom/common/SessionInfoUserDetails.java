package com.vallalor.loom.common;

/** The signed-in user's details from the server's session info: domain id, system user id, site role. */
public record SessionInfoUserDetails(String domainId, String systemUserId, String siteRoleId) {
}
