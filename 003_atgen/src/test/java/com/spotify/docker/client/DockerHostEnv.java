/*
 * Replaces the Docker library's system delegate with one that answers the DOCKER_HOST variable
 * with a given value and passes every other lookup through, so fromEnv() reaches a chosen host;
 * restore() puts the library's own delegate back.
 */
package com.spotify.docker.client;

/**
 * Test helper: points DefaultDockerClient.fromEnv() at a Docker host as the DOCKER_HOST variable
 * does, through the library's own test hook.
 */
public final class DockerHostEnv {

    private DockerHostEnv() {
    }

    public static void set(String dockerHost) {
        DockerHost.setSystemDelegate(new DockerHost.SystemDelegate() {
            @Override
            public String getProperty(String key) {
                return System.getProperty(key);
            }

            @Override
            public String getenv(String name) {
                // Only DOCKER_HOST is overridden; every other variable still comes from the real
                // environment.
                return "DOCKER_HOST".equals(name) ? dockerHost : System.getenv(name);
            }
        });
    }

    public static void restore() {
        DockerHost.restoreSystemDelegate();
    }
}
