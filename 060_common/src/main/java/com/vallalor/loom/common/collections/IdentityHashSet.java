/*
 * Delegates every operation to a set view over an IdentityHashMap, so two distinct but equal
 * strings are both kept and contains finds only the same instance. The constructor copies the
 * given items and merges only repeats of one instance. Operations not overridden come from
 * AbstractSet and build on these.
 */
package com.vallalor.loom.common.collections;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * A set that compares its members by identity (==), not by equals.
 */
public class IdentityHashSet<T> extends AbstractSet<T> {
    private final Set<T> members = Collections.newSetFromMap(new IdentityHashMap<>());

    public IdentityHashSet() {
    }

    public IdentityHashSet(Collection<? extends T> items) {
        members.addAll(items);
    }

    @Override
    public boolean add(T t) {
        return members.add(t);
    }

    @Override
    public boolean contains(Object o) {
        return members.contains(o);
    }

    @Override
    public boolean remove(Object o) {
        return members.remove(o);
    }

    @Override
    public Iterator<T> iterator() {
        return members.iterator();
    }

    @Override
    public int size() {
        return members.size();
    }

    @Override
    public void clear() {
        members.clear();
    }
}
