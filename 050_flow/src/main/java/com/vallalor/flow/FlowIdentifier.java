/*
 * Pair of a flow id and its site id, set by the package-private constructor.
 */
package com.vallalor.flow;

public class FlowIdentifier {

	private int flowId;
	private int siteId;

	FlowIdentifier(int flowId, int siteId) {
		this.flowId = flowId;
		this.siteId = siteId;
	}

	public int getFlowId() {
		return flowId;
	}

	public int getSiteId() {
		return siteId;
	}

}
