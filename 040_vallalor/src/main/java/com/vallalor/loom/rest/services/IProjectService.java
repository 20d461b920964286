package com.vallalor.loom.rest.services;

import com.vallalor.domain.content.v1.ProjectOuterClass;
import com.vallalor.microservices.common.v1.Actor;

/** The server's projects as a caller may see them. */
public interface IProjectService {
  /** The project with this id, where the actor may read it. */
  ProjectOuterClass.Project getProject(Actor actor, int projectId) throws Exception;
}
