/*
 * Read-only snapshot of one flow record, built by copying each field out of the protobuf flow
 * nested in a lookup response. The constructor does all the work, and the getters only read the
 * stored values. The project id is narrowed to int on the way in. The tags come back as a fresh
 * set on each call, so callers can change it freely.
 */
package com.vallalor.flow;

import com.elverel.domain.content.protobuf.FileType;
import com.elverel.domain.content.protobuf.GetFlowByLuidResponse;

import java.util.Collection;
import java.util.HashSet;

public class Flow {

	private final String luid;
	private final String name;
	private final String dataId;
	private final int projectId;
	private final String description;
	private final FileType filetype;
	private final Collection<String> tags;

	public Flow(GetFlowByLuidResponse grpcResponse) {
		com.elverel.domain.content.protobuf.Flow flow = grpcResponse.getFlow();

		this.luid = flow.getLuid();
		this.name = flow.getName();
		this.dataId = flow.getDataId();
		this.projectId = (int) flow.getProjectId();
		this.description = flow.getDescription();
		this.filetype = flow.getFileType();
		this.tags = flow.getTagsList();
	}

	public String getLuid() {
		return luid;
	}

	public String getName() {
		return name;
	}

	public String getDataId() {
		return dataId;
	}

	public int getProjectId() {
		return projectId;
	}

	public String getDescription() {
		return description;
	}

	public FileType getFileType() {
		return filetype;
	}

	public Collection<String> getTags() {
		return new HashSet<>(tags);
	}
}
