/*
 * Supplies a ServerContext whose external and internal URLs are both null.
 */
package com.vallalor.loom.floweditor.security;

import com.vallalor.loom.security.ServerContext;

public class AnonymousServerContext implements ServerContext {
	@Override
	public String getExternalUrl() {
		return null;
	}

	@Override
	public String getInternalUrl() {
		return null;
	}
}
