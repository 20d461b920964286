/*
 * Brings up the Docker containers for configured projects, then runs a Maven compile. genApiClient
 * reads a fresh AtGenConfig and takes the project's repository URL, branch, image version and
 * initMysql flag. It may copy the repository's Docker files locally, then calls the DockerUtils
 * run method that matches the name and sleeps a fixed time. main drives four projects in a fixed
 * order and compiles only after all of them were started.
 */
package com.calnelor.atgen.build;

import com.spotify.docker.client.exceptions.DockerCertificateException;
import com.spotify.docker.client.exceptions.DockerException;
import com.calnelor.atgen.config.AtGenConfig;
import com.calnelor.atgen.config.ProjectConfig;
import com.calnelor.atgen.docker.DockerUtils;
import com.calnelor.atgen.git.GitUtils;
import com.calnelor.atgen.maven.MavenUtils;

import java.io.File;
import java.io.IOException;

import org.apache.maven.shared.invoker.MavenInvocationException;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BuilderApiClient {
    private Logger logger = LoggerFactory.getLogger(this.getClass());


    /**
     * Starts the containers for one configured project. projectName must be a key under
     * atgen.projects, else an IllegalArgumentException names it; the default branch is reached
     * only by a configured project that has no case below.
     */
    public void genApiClient(String projectName) throws GitAPIException, DockerCertificateException, InterruptedException, DockerException, IOException, MavenInvocationException {
        //获取配置文件
        AtGenConfig atGenConfig = new AtGenConfig();
        // The check runs before the lookups below, so each get(projectName) after it returns a
        // ProjectConfig, not null.
        if (!atGenConfig.getProjects().containsKey(projectName)) {
            throw new IllegalArgumentException("project not found under atgen.projects: " + projectName);
        }
        String projectUrl = atGenConfig.getProjects().get(projectName).getUrl();
        String branch = atGenConfig.getProjects().get(projectName).getBranch();
        String version = atGenConfig.getProjects().get(projectName).getVersion();
        boolean initMysql = atGenConfig.getProjects().get(projectName).isInitMysql();

        // When the flag is set, the repository's docker/test path is fetched with the configured
        // name and password into at-gen/Dockerfile/<project> and
        // at-container/Dockerfile/<project>. The at-gen copy plus docker/test is the build context
        // that runBocp and runPfcp read. Without the flag nothing is fetched, but the containers
        // below are still started.
        if (initMysql) {
            logger.info("init DB, projectName : {}, Version : {}", projectName, version);
            //获取dockerfile
            GitUtils.cloneRepositoryFile(projectUrl, branch, atGenConfig.getName(), atGenConfig.getPassword(), new File(System.getProperty("user.dir") + "/at-gen/Dockerfile/" + projectName), "docker/test");
            GitUtils.cloneRepositoryFile(projectUrl, branch, atGenConfig.getName(), atGenConfig.getPassword(), new File(System.getProperty("user.dir") + "/at-container/Dockerfile/" + projectName), "docker/test");
        }

        // 拉起并运行docker服务
        DockerUtils dockerUtils = new DockerUtils();
        // Case labels match the exact, case-sensitive name; each case reads the version again by
        // its literal key, which equals projectName in that branch.
        switch (projectName) {
            case "bocp":
                logger.info("start docker, projectName : {}, Version : {}", projectName, version);
                dockerUtils.runBocp(atGenConfig.getProjects().get("bocp").getVersion());
                // 等待启动成功
                try {
                    logger.info("bocp container running....");
                    // A fixed wait stands in for a readiness check: 50 s here, 20 s for pfcp and
                    // rule, 30 s for sdktest. The success message is logged after the wait whether
                    // or not the service answers.
                    Thread.sleep(50000);
                } catch (InterruptedException e) {
                    // An interrupt is printed and swallowed, so the method logs success and
                    // returns normally, with the thread's interrupt flag left cleared.
                    e.printStackTrace();
                }
                logger.info("start docker success, projectName : {}, Version : {}", projectName, version);
                break;
            case "pfcp":
                logger.info("start docker, projectName : {}, Version : {}", projectName, version);
                dockerUtils.runPfcp(atGenConfig.getProjects().get("pfcp").getVersion());
                // 等待启动成功
                try {
                    logger.info("pfcp container running....");
                    Thread.sleep(20000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                logger.info("start docker success, projectName : {}, Version : {}", projectName, version);
                break;

            case "rule":
                logger.info("start docker, projectName : {}, Version : {}", projectName, version);
                dockerUtils.runRule(atGenConfig.getProjects().get("rule").getVersion());
                // 等待启动成功
                try {
                    logger.info("rule container running....");
                    Thread.sleep(20000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                logger.info("start docker success, projectName : {}, Version : {}", projectName, version);
                break;
            case "sdktest":
                logger.info("start docker, projectName : {}, Version : {}", projectName, version);
                dockerUtils.runSdktest(atGenConfig.getProjects().get("sdktest").getVersion());
                // 等待启动成功
                try {
                    logger.info("sdktest container running....");
                    Thread.sleep(30000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                logger.info("start docker success, projectName : {}, Version : {}", projectName, version);
                break;
            default:
                logger.info("not found project, projectName : {}, Version : {}", projectName, version);
        }

    }

    /**
     * Projects start in the order rule, pfcp, bocp, sdktest; an exception from any call ends main,
     * so later projects and the compile are skipped.
     */
    public static void main(String[] args) throws InterruptedException, GitAPIException, DockerCertificateException, IOException, DockerException, MavenInvocationException {
        BuilderApiClient builderApiClient = new BuilderApiClient();
        builderApiClient.genApiClient("rule");
        builderApiClient.genApiClient("pfcp");
        builderApiClient.genApiClient("bocp");
        builderApiClient.genApiClient("sdktest");

        // Runs only after all four containers were started and their waits elapsed.
        MavenUtils mavenUtils = new MavenUtils();
        mavenUtils.mvnCompile();
    }
}
