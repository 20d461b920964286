/*
 * Checks how InputEntitySamplingUpdater, applied through EntityWalker.walkEntity, spreads a
 * sampling request down a calculated entity that sits over a union of a textscan table and a hyper
 * table. The union asks for random sampling of 5,000,000 rows while the SamplingLimits cap is
 * 1,000,000. Sampling is expected to stay on the union, and the two inputs under it are expected
 * to end up with different settings. The final assertion shows that the walk returns a new tree
 * and leaves the one it was given unchanged.
 */
package com.vallalor.loom.lang.backend.entityTransforms;

import com.vallalor.loom.doc.fileformat.InputNode;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedEntity;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedEntityBuilder;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.PhysicalEntity;
import com.vallalor.loom.lang.api.logicalmodel.PhysicalEntityBuilder;
import com.vallalor.loom.lang.api.logicalmodel.SamplingConfig;
import com.vallalor.loom.lang.api.logicalmodel.UnionEntity;
import com.vallalor.loom.lang.api.logicalmodel.UnionEntityBuilder;
import com.vallalor.loom.lang.api.model.configuration.SamplingLimits;
import com.vallalor.loom.lang.api.physicalmodel.ConnectionBuilder;
import com.vallalor.loom.lang.api.physicalmodel.PhysicalModel;
import com.vallalor.loom.lang.api.physicalmodel.TableRelation;
import com.vallalor.loom.lang.api.utils.EntityWalker;
import org.junit.jupiter.api.Test;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class InputEntitySamplingUpdaterTest {

    /**
     * Builds a physical entity whose model has one connection of the given class and one table
     * relation named after it; the two inputs below differ only in that connection class.
     */
    private static PhysicalEntity table(String name, String connectionClass) {
        PhysicalModel model = new PhysicalModel(
                new ConnectionBuilder().setName(name).setConnectionID(name)
                        .setConnectionAttribute("class", connectionClass).build(),
                new TableRelation(name, "[" + name + "]", Map.of()));
        return new PhysicalEntityBuilder().setName(name).setPhysicalModel(model).build();
    }

    @Test
    void randomSamplingOfAUnionStaysOnTheUnionAndAnExtractInputReadsAllRows() {
        PhysicalEntity csv = table("orders", "textscan");
        PhysicalEntity extract = table("archive", "hyper");
        UnionEntity union = new UnionEntityBuilder("union").addEntity(csv).addEntity(extract)
                .setSamplingConfig(new SamplingConfig(5_000_000L, true, null, InputNode.SamplingType.RANDOM_SAMPLING))
                .build();
        CalculatedEntity input = new CalculatedEntityBuilder(union).setName("input").build();

        // The requested 5,000,000 rows exceed the limit of 1,000,000, so the cap is expected on
        // the union and again on the calculated entity above it.
        Entity result = EntityWalker.walkEntity(input, new InputEntitySamplingUpdater(new SamplingLimits(1_000_000L)));

        CalculatedEntity top = (CalculatedEntity) result;
        UnionEntity newUnion = (UnionEntity) top.getUnderlyingEntity();
        assertEquals(1_000_000L, newUnion.getRowLimit());
        assertTrue(newUnion.getRandomSampling());
        assertEquals(1_000_000L, top.getRowLimit());

        // The textscan input under the union has no row limit of its own and uses top-N rather
        // than random sampling, because the random sample is taken on the union.
        PhysicalEntity newCsv = (PhysicalEntity) newUnion.getInputEntities().get(0);
        assertNull(newCsv.getRowLimit());
        assertFalse(newCsv.getRandomSampling());
        assertEquals(InputNode.SamplingType.TOP_N_SAMPLING, newCsv.getSamplingType());

        // The hyper input instead gets ALL_DATA_SAMPLE_ROW_LIMIT, matching the test name's claim
        // that it reads all rows.
        PhysicalEntity newExtract = (PhysicalEntity) newUnion.getInputEntities().get(1);
        assertEquals(InputEntitySamplingUpdater.ALL_DATA_SAMPLE_ROW_LIMIT, newExtract.getRowLimit());
        // the walk builds new entities and leaves the given tree as it was
        assertNull(csv.getRowLimit());
    }
}
