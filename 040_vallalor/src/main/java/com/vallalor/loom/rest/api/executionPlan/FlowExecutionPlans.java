/*
 * Turns the compiler's linked execution units into flat lists in which links are list indexes.
 * Creator walks each plan breadth-first from its root and gives each unit the index of its place
 * in that walk. A unit reached by several paths appears once, and every unit leading to it reuses
 * that index.
 */
package com.vallalor.loom.rest.api.executionPlan;

import com.vallalor.loom.common.fileformat.OutputEndpoint;
import com.vallalor.loom.flowEvaluation.api.ExecutionPlan;
import com.vallalor.loom.flowEvaluation.api.ExecutionUnit;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * The execution plans of a run, as the compiler made them before and after optimizing: each plan
 * lists its units (the root first), with the endpoint each computes and the units run after it.
 */
public class FlowExecutionPlans {
    /** One unit of a plan; next holds the indexes of the units that run after it. */
    public static class Unit {
        public final String nodeId;
        public final String namespace;
        public final boolean result;
        /**
         * Holds indexes into the same list this unit belongs to, in the order of the source unit's
         * getNext.
         */
        public final List<Integer> next = new ArrayList<>();

        Unit(OutputEndpoint endpoint, boolean result) {
            // A unit with no output endpoint keeps a null node id and namespace.
            this.nodeId = endpoint == null ? null : endpoint.nodeId;
            this.namespace = endpoint == null ? null : endpoint.namespace;
            this.result = result;
        }
    }

    public final List<Unit> optimized;
    public final List<Unit> unoptimized;

    public FlowExecutionPlans(List<Unit> optimized, List<Unit> unoptimized) {
        this.optimized = optimized;
        this.unoptimized = unoptimized;
    }

    /** Makes the plans' description from the compiler's plans. */
    public static class Creator {
        private final ExecutionPlan executionPlan;
        private final ExecutionPlan unoptimizedExecutionPlan;

        public Creator(ExecutionPlan executionPlan, ExecutionPlan unoptimizedExecutionPlan) {
            this.executionPlan = executionPlan;
            this.unoptimizedExecutionPlan = unoptimizedExecutionPlan;
        }

        public FlowExecutionPlans create() {
            return new FlowExecutionPlans(units(executionPlan), units(unoptimizedExecutionPlan));
        }

        private static List<Unit> units(ExecutionPlan plan) {
            List<Unit> units = new ArrayList<>();
            // A missing plan or root gives an empty list, never null, and each plan is flattened
            // on its own, so its indexes refer only to its own list.
            if (plan == null || plan.getExecutionRoot() == null) {
                return units;
            }
            // Keyed by identity, not equals, so two distinct units that compare equal still get
            // separate indexes. A unit already indexed is never queued again, which also ends the
            // walk on a cycle.
            Map<ExecutionUnit, Integer> indexes = new IdentityHashMap<>();
            List<ExecutionUnit> order = new ArrayList<>();
            order.add(plan.getExecutionRoot());
            indexes.put(plan.getExecutionRoot(), 0);
            for (int i = 0; i < order.size(); i++) {
                ExecutionUnit unit = order.get(i);
                units.add(new Unit(unit.getOutputEndpoint(), plan.getResultUnits().contains(unit)));
                for (ExecutionUnit next : unit.getNext()) {
                    if (!indexes.containsKey(next)) {
                        indexes.put(next, order.size());
                        order.add(next);
                    }
                    // units.get(i) exists because the unit for i was added just above. For
                    // example, root A with next B and C, and B with next C, gives [A, B, C] with
                    // A.next [1, 2] and B.next [2].
                    units.get(i).next.add(indexes.get(next));
                }
            }
            return units;
        }
    }
}
