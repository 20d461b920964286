package com.elverel.minerva.utils;

// Callback that processes each next result
public interface INextResultCallback<T> {
    /**
     * T is fixed by whoever produces the results and implements the loop.
     */
    void process(T nextResult);
}
