/*
 * The contract for reading a published flow for editing. Failures other than a lack of access come
 * as UnableToLoadFlowException.
 */
package com.vallalor.loom.floweditor.services.flows;

import com.vallalor.loom.floweditor.exceptions.UnableToLoadFlowException;
import com.vallalor.microservices.common.v1.Actor;

import java.io.FileNotFoundException;

/** Loads a published flow for editing, as the actor; FileNotFoundException when the actor may not. */
public interface IFlowLoaderService {
    LoadFlowResponse getFlow(Actor actor, String flowLuid) throws FileNotFoundException, UnableToLoadFlowException;
}
