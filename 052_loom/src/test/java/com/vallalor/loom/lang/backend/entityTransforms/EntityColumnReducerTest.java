/*
 * Checks that EntityColumnReducer.ReduceColumn prunes fields that nothing above needs from both
 * inputs of a join. A calculated entity named output keeps only amount and city, and it sits on an
 * inner join of orders and customers on id equal to rid. After reduction, each side of the join
 * should hold just the fields the output asks for plus its own join key.
 */
package com.vallalor.loom.lang.backend.entityTransforms;

import com.vallalor.loom.lang.api.logicalmodel.CalculatedEntityBuilder;
import com.vallalor.loom.lang.api.logicalmodel.ConditionType;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.Join;
import com.vallalor.loom.lang.api.logicalmodel.JoinType;
import com.vallalor.loom.lang.api.logicalmodel.JoinedEntity;
import com.vallalor.loom.lang.api.logicalmodel.JoinedEntityBuilder;
import com.vallalor.loom.lang.api.logicalmodel.LogicalField;
import com.vallalor.loom.lang.api.logicalmodel.PhysicalEntity;
import com.vallalor.loom.lang.api.logicalmodel.PhysicalEntityBuilder;
import com.vallalor.loom.lang.api.logicalmodel.PhysicalField;
import com.vallalor.loom.lang.api.logicalmodel.Relationship;
import com.vallalor.loom.lang.api.logicalmodel.RelationshipBuilder;
import org.junit.jupiter.api.Test;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertEquals;

class EntityColumnReducerTest {

    /**
     * LinkedHashMap keeps the fields in the order given; every field is a string whose physical
     * name equals its name.
     */
    private static Map<String, LogicalField> fields(String... names) {
        Map<String, LogicalField> fields = new LinkedHashMap<>();
        for (String name : names) {
            fields.put(name, PhysicalField.builder().setName(name).setPhysicalName(name).setDatatype("string").build());
        }
        return fields;
    }

    @Test
    void unusedColumnsAreDroppedBelowAJoinButTheJoinKeysStay() {
        PhysicalEntity orders = new PhysicalEntityBuilder().setName("orders").setFields(fields("id", "amount", "note")).build();
        PhysicalEntity customers = new PhysicalEntityBuilder().setName("customers").setFields(fields("rid", "city", "phone")).build();
        Relationship relationship = new RelationshipBuilder().setRhs(customers)
                .setConditions(List.of(new Relationship.Condition("id", "rid", ConditionType.cEq))).build();
        // The list passed to addJoin names the right-hand fields the join brings in, and setFields
        // gives the joined entity all six columns, left side first.
        JoinedEntity joined = new JoinedEntityBuilder("join", orders)
                .addJoin(new Join(relationship, JoinType.InnerJoin), List.of("rid", "city", "phone"))
                .setFields(fields("id", "amount", "note", "rid", "city", "phone")).build();
        Entity output = new CalculatedEntityBuilder(joined).setName("output").setFields(fields("amount", "city")).build();

        // Expected result: orders keeps amount for the output and id for the condition, and
        // customers keeps city and rid; note and phone are used nowhere.
        Entity reduced = EntityColumnReducer.ReduceColumn(output);

        // The result keeps the shape of the input tree, a calculated entity over a joined entity,
        // so these casts match it.
        JoinedEntity newJoin = (JoinedEntity) ((com.vallalor.loom.lang.api.logicalmodel.CalculatedEntity) reduced).getUnderlyingEntity();
        assertEquals(Set.of("id", "amount"), newJoin.getBaseEntity().getFields().keySet());
        assertEquals(Set.of("rid", "city"), newJoin.getJoins().get(0).getRelationship().getRhs().getFields().keySet());
    }
}
