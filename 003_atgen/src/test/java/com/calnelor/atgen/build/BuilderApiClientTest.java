/*
 * Drives BuilderApiClient.genApiClient end to end against a local Git repository and a Docker
 * engine served by DockerEngineStandIn. Setup commits a docker/test/Dockerfile, publishes it
 * through a bare clone named in atgen.yml, points the Docker client at the engine and moves
 * user.dir into the temp folder; teardown undoes these in reverse order. One test checks the
 * copied Dockerfiles and the started containers, the other the error for a project missing from
 * atgen.yml.
 */
package com.calnelor.atgen.build;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.spotify.docker.client.DefaultDockerClient;
import com.spotify.docker.client.DockerClient;
import com.spotify.docker.client.DockerHostEnv;
import com.spotify.docker.client.messages.Container;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jgit.api.Git;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.docker.DockerEngineStandIn;

class BuilderApiClientTest {
    @TempDir
    Path tmp;
    private DockerEngineStandIn engine;
    private String userDir;

    @BeforeEach
    void setUp() throws Exception {
        // the pfcp repository, holding the Dockerfile of its database image
        Path work = tmp.resolve("work");
        try (Git git = Git.init().setDirectory(work.toFile()).setInitialBranch("master").call()) {
            Files.createDirectories(work.resolve("docker/test"));
            Files.writeString(work.resolve("docker/test/Dockerfile"), "FROM mysql:8.0\n");
            git.add().addFilepattern(".").call();
            git.commit().setMessage("init").setAuthor("dev", "dev@localhost").setCommitter("dev", "dev@localhost").call();
        }
        // The bare clone serves as the remote the config's url points at; the working repository
        // only exists to author the commit.
        Git.cloneRepository().setURI(work.toUri().toString()).setBare(true)
                .setDirectory(tmp.resolve("pfcp.git").toFile()).call().close();
        // version is quoted so YAML keeps 1.3 as a string, matching the image tag :1.3 asserted
        // below; unquoted, YAML would read it as a number.
        Files.writeString(tmp.resolve("atgen.yml"), """
                atgen:
                  userM2Home: /usr/share/maven
                  projects:
                    pfcp:
                      url: %s
                      branch: master
                      version: "1.3"
                      initMysql: true
                """.formatted(tmp.resolve("pfcp.git").toUri()));

        engine = new DockerEngineStandIn(0);
        engine.start();
        DockerHostEnv.set("tcp://127.0.0.1:" + engine.port());
        userDir = System.getProperty("user.dir");
        // With user.dir in tmp, the at-gen and at-container folders asserted below land inside the
        // temp folder next to atgen.yml.
        System.setProperty("user.dir", tmp.toString());
    }

    @AfterEach
    void tearDown() {
        System.setProperty("user.dir", userDir);
        DockerHostEnv.restore();
        engine.stop();
    }

    @Test
    void clonesTheDockerfilesThenStartsTheProjectsContainers() throws Exception {
        new BuilderApiClient().genApiClient("pfcp");

        assertTrue(Files.exists(tmp.resolve("at-gen/Dockerfile/pfcp/docker/test/Dockerfile")));
        assertTrue(Files.exists(tmp.resolve("at-container/Dockerfile/pfcp/docker/test/Dockerfile")));
        try (DockerClient docker = DefaultDockerClient.fromEnv().build()) {
            List<String> images = docker.listContainers().stream().map(Container::image).collect(Collectors.toList());
            // The expected list also fixes the order listContainers reports: the database
            // container built from the cloned Dockerfile before the service container tagged with
            // the configured version.
            assertEquals(List.of("pfcpmysql", "registry.example/ultraman-xplat-metadata/ultraman-pfcp:1.3"), images);
        }
    }

    @Test
    void unknownProjectFailsWithItsName() {
        // oqsengine has no entry under atgen.projects, so the call must fail and name it; the
        // message is passed along to show when the check fails.
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> new BuilderApiClient().genApiClient("oqsengine"));
        assertTrue(e.getMessage().contains("oqsengine"), e.getMessage());
    }
}
