/*
 * Static checks the runtime makes on a materialized entity before writing it. Each check reads
 * either the entity's logical materialization level or the connection of its physical model. Both
 * connection checks share one private test that compares the connection's name in any letter case
 * and treats a missing model or connection as a non-match. The tds path lookup likewise returns
 * null at the first missing link instead of throwing. The file helper clears an old output file so
 * a new one can be written at the same path.
 */
package com.vallalor.loom.runtime;

import com.vallalor.loom.lang.api.logicalmodel.MaterializationLevel;
import com.vallalor.loom.lang.api.logicalmodel.MaterializedEntity;
import com.vallalor.loom.lang.api.physicalmodel.Connection;
import com.vallalor.loom.lang.api.physicalmodel.PhysicalModel;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.annotation.Nullable;

/**
 * What the runtime asks of a materialized entity before writing it: whether it is an output of the
 * flow, which kind of extract connection it writes through, and where the data source file of an
 * output goes.
 */
public final class MaterializationHelpers {
    /** Connection attribute holding the path of the data source (.tds) file written beside an output. */
    public static final String OUTPUT_TDS_FILE_ATTRIBUTE = "tds-file";

    /**
     * Only static members, so the class is never instantiated.
     */
    private MaterializationHelpers() {
    }

    /** True for an entity the flow writes as one of its outputs. */
    public static boolean isOutputEntity(MaterializedEntity entity) {
        return entity.getMaterializationLevel() == MaterializationLevel.output;
    }

    public static boolean isDataEngineConnection(MaterializedEntity entity) {
        // True when the connection's name is "dataengine" in any letter case; false when there is
        // no physical model or no connection.
        return hasConnectionClass(entity, "dataengine");
    }

    public static boolean isHyperConnection(MaterializedEntity entity) {
        return hasConnectionClass(entity, "hyper");
    }

    /** The data source file to write for the model's output, or null when it has none. */
    @Nullable
    public static String outputTdsFilePathFromModel(@Nullable PhysicalModel physicalModel) {
        // Any link of the chain may be missing; the first null one ends the lookup with null
        // rather than a NullPointerException.
        if (physicalModel == null || physicalModel.getConnection() == null
                || physicalModel.getConnection().getConnectionAttributes() == null) {
            return null;
        }
        // The attribute may also be absent from the map, which gives null as well.
        return physicalModel.getConnection().getConnectionAttributes().get(OUTPUT_TDS_FILE_ATTRIBUTE);
    }

    /** Removes the file if it exists, so that a new one can be written in its place. */
    public static void assureFileNotThere(File file) throws IOException {
        // Returns quietly when nothing is at the path; other I/O failures, such as a non-empty
        // directory there, go to the caller.
        Files.deleteIfExists(file.toPath());
    }

    private static boolean hasConnectionClass(MaterializedEntity entity, String connectionClass) {
        PhysicalModel model = entity.getPhysicalModel();
        Connection connection = model == null ? null : model.getConnection();
        return connection != null && connectionClass.equalsIgnoreCase(connection.getName());
    }
}
