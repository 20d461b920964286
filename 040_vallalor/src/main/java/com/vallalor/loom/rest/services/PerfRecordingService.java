package com.vallalor.loom.rest.services;

/**
 * Performance recording of the data engine's work, a bean of every role.
 */
public interface PerfRecordingService {
}
