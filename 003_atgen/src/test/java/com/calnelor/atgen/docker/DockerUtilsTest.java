/*
 * Checks DockerUtils against a Docker engine served by DockerEngineStandIn, with user.dir moved
 * into a temp folder where Dockerfiles for the service databases are written under
 * at-gen/Dockerfile. The first test starts the four services in turn and inspects each one's
 * image, environment, port bindings, command and host entries, then counts every running
 * container. The second captures System.out while readLog prints one container's log. Each test
 * gets a fresh engine, client and working directory, all restored afterwards.
 */
package com.calnelor.atgen.docker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.spotify.docker.client.DefaultDockerClient;
import com.spotify.docker.client.DockerClient;
import com.spotify.docker.client.DockerHostEnv;
import com.spotify.docker.client.messages.Container;
import com.spotify.docker.client.messages.ContainerInfo;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.docker.DockerEngineStandIn;

class DockerUtilsTest {
    @TempDir
    Path tmp;
    private DockerEngineStandIn engine;
    private DockerClient docker;
    private String userDir;

    @BeforeEach
    void startEngine() throws Exception {
        engine = new DockerEngineStandIn(0);
        engine.start();
        // fromEnv() on the next line picks up the host set here, so this call has to come first.
        DockerHostEnv.set("tcp://127.0.0.1:" + engine.port());
        docker = DefaultDockerClient.fromEnv().build();
        userDir = System.getProperty("user.dir");
        System.setProperty("user.dir", tmp.toString());
    }

    @AfterEach
    void stopEngine() {
        System.setProperty("user.dir", userDir);
        // The client is closed before the host override is removed and the engine stopped.
        docker.close();
        DockerHostEnv.restore();
        engine.stop();
    }

    /**
     * Writes a Dockerfile at at-gen/Dockerfile/<dir>/Dockerfile under the temp working directory,
     * the place the database images are built from.
     */
    private void dockerfile(String dir) throws Exception {
        Path path = tmp.resolve("at-gen/Dockerfile/" + dir + "/Dockerfile");
        Files.createDirectories(path.getParent());
        Files.writeString(path, "FROM mysql:8.0\nENV MYSQL_ROOT_PASSWORD=root\n");
    }

    @Test
    void startsEachServiceWithItsDatabaseImagePortsAndEnvironment() throws Exception {
        // bocp and pfcp keep their Dockerfile under docker/test, while the oqsengine one sits at
        // the top of its folder.
        dockerfile("bocp/docker/test");
        dockerfile("pfcp/docker/test");
        dockerfile("oqsengine");
        DockerUtils dockerUtils = new DockerUtils();

        ContainerInfo bocp = docker.inspectContainer(dockerUtils.runBocp("1.2"));
        assertEquals("registry.example/ultraman-xplat-metadata/ultraman-bocp:1.2", bocp.config().image());
        assertTrue(bocp.state().running());
        assertEquals(List.of("JAVA_OPTS=-server -XX:+UseSerialGC -Djava.awt.headless=true -Dspring.profiles.active=dev",
                "SPRING_DATASOURCE_URL=jdbc:mysql://bocpmysql:3306/bocp?useUnicode=true&serverTimezone=GMT&useSSL=false&characterEncoding=utf8",
                "SPRING_DATASOURCE_USERNAME=root",
                "SPRING_DATASOURCE_PASSWORD=<db-password>"), bocp.config().env());
        // Container port 8080 is published on host port 8082 for bocp; pfcp keeps 8080, rule uses
        // 6060 and sdktest 8083, so no two services share a host port.
        assertEquals(Set.of("8080", "8081"), bocp.config().exposedPorts());
        assertEquals("8082", bocp.hostConfig().portBindings().get("8080").get(0).hostPort());
        // the image's own command runs, not an idle loop
        assertNull(bocp.config().cmd());
        // the database's host name resolves to the address of the database container
        String bocpDatabase = docker.listContainers().stream().filter(c -> c.image().equals("bocpmysql"))
                .findFirst().orElseThrow().id();
        // The database container is found by its image name and its address read from the engine's
        // inspect data; extraHosts must carry exactly that address.
        String bocpDatabaseAddress = docker.inspectContainer(bocpDatabase).networkSettings().ipAddress();
        assertNotNull(bocpDatabaseAddress);
        assertEquals(List.of("bocpmysql:" + bocpDatabaseAddress), bocp.hostConfig().extraHosts());

        ContainerInfo pfcp = docker.inspectContainer(dockerUtils.runPfcp("1.3"));
        // pfcp gets seven environment entries, one of them the searcher tenant property checked
        // next.
        assertEquals(7, pfcp.config().env().size());
        assertTrue(pfcp.config().env().contains("xplat.data.permissions.searcher.tenant=4381715298730148224"));
        assertEquals("8080", pfcp.hostConfig().portBindings().get("8080").get(0).hostPort());

        ContainerInfo rule = docker.inspectContainer(dockerUtils.runRule("2.0"));
        assertEquals("registry.example/ultraman-xplat-metadata/xplat-rule-engine:2.0", rule.config().image());
        assertEquals("6060", rule.hostConfig().portBindings().get("6060").get(0).hostPort());

        ContainerInfo sdktest = docker.inspectContainer(dockerUtils.runSdktest("1.0"));
        // Only the end of the first entry is checked, so the rest of that option string may
        // change; the entry itself is shown on failure.
        assertTrue(sdktest.config().env().get(0).endsWith("app-id=7 -Dxplat.meta.oqsengine.premissions.env=0"),
                sdktest.config().env().get(0));
        assertTrue(sdktest.config().env().contains("PFCP_ACCESSURI=http://pfcp:8080"));
        assertEquals("8083", sdktest.hostConfig().portBindings().get("8080").get(0).hostPort());

        // the database containers run the images built from the cloned Dockerfiles
        List<Container> running = docker.listContainers();
        // Seven containers: the four services started above plus the three databases bocpmysql,
        // pfcpmysql and oqsmysql.
        assertEquals(7, running.size());
        assertEquals(Set.of("bocpmysql", "pfcpmysql", "oqsmysql"), running.stream().map(Container::image)
                .filter(image -> image.endsWith("mysql")).collect(Collectors.toSet()));
    }

    @Test
    void readLogPrintsTheContainersLog() throws Exception {
        DockerUtils dockerUtils = new DockerUtils();
        String id = dockerUtils.runRule("2.0");
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush makes each print reach the buffer at once; the original stream comes back in
        // finally even if readLog throws.
        System.setOut(new PrintStream(printed, true));
        try {
            dockerUtils.readLog(id);
        } finally {
            System.setOut(out);
        }
        // Both the creation line naming the rule image and the start line must appear in the
        // printed log.
        assertTrue(printed.toString().contains("created from image registry.example/ultraman-xplat-metadata/xplat-rule-engine:2.0"),
                printed.toString());
        assertTrue(printed.toString().contains("started:"), printed.toString());
    }
}
