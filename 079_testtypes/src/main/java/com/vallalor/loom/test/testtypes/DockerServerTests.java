package com.vallalor.loom.test.testtypes;

/**
 * This allows us to run experimental tests in our Docker environment on the build agents.
 */
public interface DockerServerTests {

}
