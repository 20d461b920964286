/*
 * Returns, for a given uuid string, the list of Field objects that an implementer generates.
 */
package com.vallalor.loom.einsteingpt.copilot.pipeline.flowplancreator.model.interfaces;

import com.vallalor.loom.einsteingpt.copilot.pipeline.flowplancreator.model.Field;

import java.util.List;

public interface IFieldGenerating {
    public List<Field> getGeneratedFields(String uuid);
}
