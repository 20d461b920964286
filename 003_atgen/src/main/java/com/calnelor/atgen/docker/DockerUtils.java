/*
 * Drives the local Docker daemon to stand up services. For bocp, pfcp and sdktest it builds a
 * MySQL image from a local Dockerfile directory and starts it. It then pulls a versioned service
 * image and starts it with published ports and environment settings. bocp and pfcp add the MySQL
 * container's bridge address as an extra host, so the datasource URL reaches the database by the
 * name bocpmysql or pfcpmysql. rule only pulls and starts its service, which points at an external
 * database, and every run method returns the service container's id.
 */
package com.calnelor.atgen.docker;

import com.spotify.docker.client.DefaultDockerClient;
import com.spotify.docker.client.DockerClient;
import com.spotify.docker.client.LogStream;
import com.spotify.docker.client.ProgressHandler;
import com.spotify.docker.client.exceptions.DockerCertificateException;
import com.spotify.docker.client.exceptions.DockerException;
import com.spotify.docker.client.messages.ContainerConfig;
import com.spotify.docker.client.messages.HostConfig;
import com.spotify.docker.client.messages.PortBinding;
import com.spotify.docker.client.messages.ProgressMessage;
import com.calnelor.atgen.config.AtGenConfig;
import com.calnelor.atgen.config.ProjectConfig;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.lang3.StringUtils;

public class DockerUtils {
    /**
     * One client, built in the constructor, serves every call on this instance.
     */
    final DockerClient docker;

    /**
     * Every branch builds the client the same way, from the environment (DOCKER_HOST and related
     * certificate settings), so the operating system name does not change the result.
     */
    public DockerUtils() throws DockerCertificateException {
        String os = System.getProperty("os.name");
        if (StringUtils.isEmpty(os)) {
            if (os.contains("Mac")) {
                docker = DefaultDockerClient.fromEnv().build();
            } else {
                docker = DefaultDockerClient.fromEnv().build();
            }
        } else {
            docker = DefaultDockerClient.fromEnv().build();
        }

    }

    /**
     * Fetches the container's stdout and stderr, reads the stream to its end and prints it as one
     * string; try-with-resources closes the stream afterwards.
     */
    public void readLog(String id) throws DockerException, InterruptedException {
        try (LogStream stream = docker.logs(id,
                DockerClient.LogsParam.stdout(), DockerClient.LogsParam.stderr())) {
            System.out.println(stream.readFully());
        }
    }

    public String runBocp(String version) throws InterruptedException, DockerException, IOException {
        // Keeps the last non-null image id reported during the build; the image is otherwise
        // addressed by the tag given to build.
        final AtomicReference<String> imageIdFromMessage = new AtomicReference<>();
        // The context is the docker/test directory copied under at-gen/Dockerfile/bocp, and the
        // bocpmysql tag lets the container config below name the image directly.
        docker.build(
                Paths.get(System.getProperty("user.dir") + "/at-gen/Dockerfile/bocp/docker/test"),
                "bocpmysql",
                new ProgressHandler() {
                    @Override
                    public void progress(ProgressMessage message) throws DockerException {
                        final String imageId = message.buildImageId();
                        if (imageId != null) {
                            imageIdFromMessage.set(imageId);
                        }
                    }
                });
        // Only 3306 is exposed and nothing is published, so the database is reached over the
        // Docker network, not from the host.
        final ContainerConfig containerConfig = ContainerConfig.builder()
                .image("bocpmysql")
                .exposedPorts("3306")
                .build();
        final String mysqlId = docker.createContainer(containerConfig).id();
        docker.startContainer(mysqlId);
        // Read after the start, since a container gets its bridge address only once it runs.
        final String mysqlIp = docker.inspectContainer(mysqlId).networkSettings().ipAddress();

        String[] ports = {"8082"};
        final Map<String, List<PortBinding>> portBindings = new HashMap<>();
        for (String port : ports) {
            List<PortBinding> hostPorts = new ArrayList<>();
            hostPorts.add(PortBinding.of("0.0.0.0", port));
            // The map is keyed by container port: with the single entry in ports this publishes
            // container port 8080 on host port 8082 on all interfaces.
            portBindings.put("8080", hostPorts);
        }
        // 8080 and 8081 are exposed, but only 8080 is published through the bindings above.
        final String[] expPorts = {"8080", "8081"};
        // The extra host writes bocpmysql with the MySQL container's address into the service
        // container's hosts file, which the datasource URL below resolves.
        final HostConfig hostConfig = HostConfig.builder().portBindings(portBindings)
                .extraHosts("bocpmysql:" + mysqlIp).build();
        // The exact tag is pulled first because createContainer needs the image locally.
        docker.pull("registry.example/ultraman-xplat-metadata/ultraman-bocp:" + version);
        final ContainerConfig bocpcontainerConfig = ContainerConfig.builder()
                .image("registry.example/ultraman-xplat-metadata/ultraman-bocp:" + version)
                .exposedPorts(expPorts)
                .hostConfig(hostConfig)
                .env("JAVA_OPTS=-server -XX:+UseSerialGC -Djava.awt.headless=true -Dspring.profiles.active=dev",
                        "SPRING_DATASOURCE_URL=jdbc:mysql://bocpmysql:3306/bocp?useUnicode=true&serverTimezone=GMT&useSSL=false&characterEncoding=utf8",
                        "SPRING_DATASOURCE_USERNAME=root",
                        "SPRING_DATASOURCE_PASSWORD=<db-password>")
                .build();

        // startContainer returns once the container starts; waiting for the service is left to the
        // caller.
        final String id = docker.createContainer(bocpcontainerConfig).id();
        docker.startContainer(id);

        // Only the service container's id is returned; the MySQL container's id stays local.
        return id;

    }

    public String runPfcp(String version) throws InterruptedException, DockerException, IOException {

        final AtomicReference<String> imageIdFromMessage = new AtomicReference<>();
        docker.build(
                Paths.get(System.getProperty("user.dir") + "/at-gen/Dockerfile/pfcp/docker/test"),
                "pfcpmysql",
                new ProgressHandler() {
                    @Override
                    public void progress(ProgressMessage message) throws DockerException {
                        final String imageId = message.buildImageId();
                        if (imageId != null) {
                            imageIdFromMessage.set(imageId);
                        }
                    }
                });
        final ContainerConfig containerConfig = ContainerConfig.builder()
                .image("pfcpmysql")
                .exposedPorts("3306")
                .build();
        final String mysqlId = docker.createContainer(containerConfig).id();
        docker.startContainer(mysqlId);
        // Same pattern as bocp: the address is read after the start and mapped to the host name
        // pfcpmysql.
        final String mysqlIp = docker.inspectContainer(mysqlId).networkSettings().ipAddress();

        String[] ports = {"8080"};
        final Map<String, List<PortBinding>> portBindings = new HashMap<>();
        for (String port : ports) {
            List<PortBinding> hostPorts = new ArrayList<>();
            hostPorts.add(PortBinding.of("0.0.0.0", port));
            // Here the key is the port itself, so container port 8080 is published on host port
            // 8080.
            portBindings.put(port, hostPorts);
        }
        final HostConfig hostConfig = HostConfig.builder().portBindings(portBindings)
                .extraHosts("pfcpmysql:" + mysqlIp).build();
        docker.pull("registry.example/ultraman-xplat-metadata/ultraman-pfcp:" + version);
        // Besides the datasource, the env sets the data-permission searcher name, role and tenant
        // properties for the service.
        final ContainerConfig pfcpcontainerConfig = ContainerConfig.builder()
                .image("registry.example/ultraman-xplat-metadata/ultraman-pfcp:" + version)
                .exposedPorts("8080")
                .hostConfig(hostConfig)
                .env("JAVA_OPTS=-server -XX:+UseSerialGC -Djava.awt.headless=true -Dspring.profiles.active=dev",
                        "SPRING_DATASOURCE_URL=jdbc:mysql://pfcpmysql:3306/pfcp?useUnicode=true&serverTimezone=GMT&useSSL=false&characterEncoding=utf8",
                        "SPRING_DATASOURCE_USERNAME=root",
                        "SPRING_DATASOURCE_PASSWORD=<db-password>",
                        "xplat.data.permissions.searcher.name=MOCK",
                        "xplat.data.permissions.searcher.role=4381718219217347067",
                        "xplat.data.permissions.searcher.tenant=4381715298730148224")
                .build();

        final String id = docker.createContainer(pfcpcontainerConfig).id();
        docker.startContainer(id);

        return id;

    }

    public String runRule(String version) throws InterruptedException, DockerException, IOException {

        final AtomicReference<String> imageIdFromMessage = new AtomicReference<>();

        // Container port 6060 is published on host port 6060.
        String[] ports = {"6060"};
        final Map<String, List<PortBinding>> portBindings = new HashMap<>();
        for (String port : ports) {
            List<PortBinding> hostPorts = new ArrayList<>();
            hostPorts.add(PortBinding.of("0.0.0.0", port));
            portBindings.put(port, hostPorts);
        }
        // There is no extra host and no local database here: the datasource in JAVA_OPTS names an
        // external MySQL host.
        final HostConfig hostConfig = HostConfig.builder().portBindings(portBindings).build();
        docker.pull("registry.example/ultraman-xplat-metadata/xplat-rule-engine:" + version);
        // apollo.meta and the -D flags point the service at an external configuration service,
        // with env UAT and the application and xplat-common-config namespaces.
        final ContainerConfig rulecontainerConfig = ContainerConfig.builder()
                .image("registry.example/ultraman-xplat-metadata/xplat-rule-engine:" + version)
                .exposedPorts("6060")
                .hostConfig(hostConfig)
                .env("apollo.meta=http://apollo-config.example", "JAVA_OPTS=-XX:+UseSerialGC -Dspring.datasource.url=jdbc:mysql://mysql-host.example:3306/rule-engine?allowMultiQueries=true&rewriteBatchedStatements=true&continueBatchOnError=false -Dspring.datasource.username=root -Dspring.datasource.password=<db-password> -Dapollo.configService=http://apollo-config.example  -Denv=UAT -Dapollo.bootstrap.enabled=true -Dapollo.bootstrap.namespaces=application,xplat-common-config")
                .build();

        final String id = docker.createContainer(rulecontainerConfig).id();
        docker.startContainer(id);

        return id;

    }

    public String runSdktest(String version) throws InterruptedException, DockerException, IOException {

        final AtomicReference<String> imageIdFromMessage = new AtomicReference<>();

        // The context is at-gen/Dockerfile/oqsengine, not a directory named after the project, so
        // the initMysql copy does not fill it.
        docker.build(
                Paths.get(System.getProperty("user.dir") + "/at-gen/Dockerfile/oqsengine/"),
                "oqsmysql",
                new ProgressHandler() {
                    @Override
                    public void progress(ProgressMessage message) throws DockerException {
                        final String imageId = message.buildImageId();
                        if (imageId != null) {
                            imageIdFromMessage.set(imageId);
                        }
                    }
                });
        final ContainerConfig containerConfig = ContainerConfig.builder()
                .image("oqsmysql")
                .exposedPorts("3306")
                .build();
        // The MySQL container's id and address are not kept and no extra host is added.
        docker.startContainer(docker.createContainer(containerConfig).id());

        String[] ports = {"8083"};
        final Map<String, List<PortBinding>> portBindings = new HashMap<>();
        for (String port : ports) {
            List<PortBinding> hostPorts = new ArrayList<>();
            hostPorts.add(PortBinding.of("0.0.0.0", port));
            // As in runBocp, container port 8080 is published on host port 8083.
            portBindings.put("8080", hostPorts);
        }
        final HostConfig hostConfig = HostConfig.builder().portBindings(portBindings).build();
        docker.pull("registry.example/ultraman-xplat-metadata/ultraman-sdk-test:" + version);
        // The env sends the test service to bocp and oqsengine on port 8081 and to pfcp on 8080 by
        // host name. Those names resolve only if the Docker network provides them, since no links
        // or extra hosts are set here.
        final ContainerConfig sdktestcontainerConfig = ContainerConfig.builder()
                .image("registry.example/ultraman-xplat-metadata/ultraman-sdk-test:" + version)
                .exposedPorts("8080")
                .hostConfig(hostConfig)
                .env("JAVA_OPTS=-server -XX:+UseSerialGC -Djava.awt.headless=true -Dspring.profiles.active=dev -Dxplat.meta.oqsengine.premissions.app-id=7" +
                        " -Dxplat.meta.oqsengine.premissions.env=0",
                        "XPLAT_META_OQSENGINE_PERMISSIONS_APP-ID=7",
                        "BOCP_SERVER_HOST=bocp",
                        "BOCP_SERVER_PORT=8081",
                        "OQSENGINE_SERVER_HOST=oqsengine",
                        "OQSENGINE_SERVER_PORT=8081",
                        "PFCP_ACCESSURI=http://pfcp:8080")
                .build();

        final String id = docker.createContainer(sdktestcontainerConfig).id();
        docker.startContainer(id);

        return id;

    }

    /**
     * Prints the OS name, then starts only bocp with the version read from a fresh AtGenConfig.
     */
    public static void main(String[] args) throws DockerCertificateException, InterruptedException, DockerException, IOException {
        DockerUtils dockerUtils = new DockerUtils();
        AtGenConfig atGenConfig = new AtGenConfig();
        System.out.println(System.getProperty("os.name"));
        dockerUtils.runBocp(atGenConfig.getProjects().get("bocp").getVersion());
    }

}
