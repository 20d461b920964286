/*
 * Gives each flow edit session its own relative path resolver, made from that session.
 */
package com.vallalor.loom.lang.api.files;

import com.vallalor.loom.common.FlowEditSession;

/** Makes the resolver of the relative file paths of the flow edited in a session. */
public interface RelativePathResolverFactory {
    RelativePathResolver create(FlowEditSession flowEditSession);
}
