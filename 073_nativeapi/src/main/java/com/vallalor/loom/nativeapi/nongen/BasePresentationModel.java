package com.vallalor.loom.nativeapi.nongen;

/**
 * Base of the presentation models: the plain objects the program and its native data engine API
 * exchange (as JSON) about connections, licences and the like.
 */
public abstract class BasePresentationModel {
}
