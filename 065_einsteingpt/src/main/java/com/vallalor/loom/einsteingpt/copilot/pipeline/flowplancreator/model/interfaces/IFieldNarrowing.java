/*
 * Maps an input list of IntermediateField values to an output list, in a way each implementer
 * defines.
 */
package com.vallalor.loom.einsteingpt.copilot.pipeline.flowplancreator.model.interfaces;

import com.vallalor.loom.lang.api.IntermediateField;

import java.util.List;

public interface IFieldNarrowing {    
    List<IntermediateField> narrowFields(List<IntermediateField> fields);
}
