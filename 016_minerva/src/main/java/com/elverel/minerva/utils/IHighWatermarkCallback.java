package com.elverel.minerva.utils;

// Callback that receives a high-water mark
public interface IHighWatermarkCallback {
    /**
     * Despite the get- prefix, this receives the mark as an argument and returns nothing.
     */
    void getHighWaterMark(long highWaterMark);
}
