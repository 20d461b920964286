/*
 * Declares a single lookup of a project by its luid.
 */
package com.vallalor.loom.grpc;

import com.vallalor.domain.content.v1.ProjectOuterClass;

public interface IProjectService {
  ProjectOuterClass.Project getProject(String luid);
}
