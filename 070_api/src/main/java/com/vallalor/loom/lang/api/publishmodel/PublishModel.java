package com.vallalor.loom.lang.api.publishmodel;

/**
 * What an output publishes to the server once its rows are written.
 */
public abstract class PublishModel {
}
