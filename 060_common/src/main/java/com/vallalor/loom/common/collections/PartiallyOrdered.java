/*
 * The self-type lets getNext return the implementing type, so walks over successors need no casts.
 */
package com.vallalor.loom.common.collections;

import java.util.List;

/**
 * An element of a partial order (a graph without cycles): the elements that come after it.
 */
public interface PartiallyOrdered<T extends PartiallyOrdered<T>> {
    List<T> getNext();
}
