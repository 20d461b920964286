package com.vallalor.loom.lang.api.publishmodel;

/**
 * What an output publishes to a server other than the product's own once its rows are written.
 */
public abstract class PublishToThirdPartyServerModel {
}
