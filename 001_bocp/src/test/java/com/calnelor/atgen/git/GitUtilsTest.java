/*
 * Tests GitUtils against throwaway repositories in a JUnit temporary directory. bareRepo builds a
 * two-branch repository whose develop commit changes the test Dockerfile, so the content of that
 * file shows which commit was read. Local file URLs cover ref lookup and path-limited clones.
 * GitHttpStandIn serves the same bare repositories over HTTP and covers credentials and the main
 * entry point.
 */
package com.calnelor.atgen.git;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.TransportException;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.git.GitHttpStandIn;

class GitUtilsTest {
    /**
     * JUnit injects a fresh directory for each test and deletes it afterwards, so repositories
     * never carry over between tests.
     */
    @TempDir
    Path tmp;

    /** A bare repository at remote/NAME with branches master and develop; returns develop's hash. */
    private String bareRepo(String name) throws Exception {
        // Slashes become dashes for the working copy, so a nested name gets a flat work directory
        // while the bare clone keeps the nested path.
        Path work = tmp.resolve("work-" + name.replace('/', '-'));
        try (Git git = Git.init().setDirectory(work.toFile()).setInitialBranch("master").call()) {
            Files.createDirectories(work.resolve("docker/test"));
            Files.writeString(work.resolve("docker/test/Dockerfile"), "FROM mysql:8.0\n");
            Files.writeString(work.resolve("docker/Dockerfile"), "FROM openjdk:17\n");
            Files.writeString(work.resolve("README.md"), "readme\n");
            git.add().addFilepattern(".").call();
            // Setting author and committer explicitly keeps the commit independent of any git
            // identity configured on the machine.
            git.commit().setMessage("init").setAuthor("dev", "dev@localhost").setCommitter("dev", "dev@localhost").call();
            // develop starts from master's only commit, so master keeps the original Dockerfile
            // content while develop gets the changed one.
            git.checkout().setCreateBranch(true).setName("develop").call();
            Files.writeString(work.resolve("docker/test/Dockerfile"), "FROM mysql:8.4\n");
            String hash = git.commit().setAll(true).setMessage("develop")
                    .setAuthor("dev", "dev@localhost").setCommitter("dev", "dev@localhost").call().getName();
            // A bare clone of the work tree becomes the remote, and it carries master and develop
            // as its own branches.
            Git.cloneRepository().setURI(work.toUri().toString()).setBare(true)
                    .setDirectory(tmp.resolve("remote/" + name).toFile()).call().close();
            return hash;
        }
    }

    @Test
    void getsTheBranchHashAndClonesOnePathOfIt() throws Exception {
        String develop = bareRepo("repo.git");
        String url = tmp.resolve("remote/repo.git").toUri().toString();
        // Null user and password mean no credentials, which is all a file URL needs.
        assertEquals(develop, GitUtils.getRefHash(url, "develop", null, null));

        File dir = tmp.resolve("out").toFile();
        Files.createDirectories(dir.toPath());
        // A leftover file checks that cloning into an existing directory clears it first.
        Files.writeString(dir.toPath().resolve("stale.txt"), "from an earlier run");
        GitUtils.cloneRepositoryFile(url, "develop", null, null, dir, "docker/test");

        // Only the requested path from the develop commit lands in the target, and its sibling
        // files and the stale file are gone.
        assertEquals("FROM mysql:8.4\n", Files.readString(dir.toPath().resolve("docker/test/Dockerfile")));
        assertFalse(new File(dir, "README.md").exists());
        assertFalse(new File(dir, "docker/Dockerfile").exists());
        assertFalse(new File(dir, "stale.txt").exists());
    }

    @Test
    void aBranchWithASlashIsClonedFromItsOwnCommit() throws Exception {
        String develop = bareRepo("repo.git");
        try (Git remote = Git.open(tmp.resolve("remote/repo.git").toFile())) {
            // release/develop points at master. getRefHash for develop must still return develop's
            // hash, and cloning release/develop must give master's content.
            remote.branchCreate().setName("release/develop").setStartPoint("master").call();
        }
        String url = tmp.resolve("remote/repo.git").toUri().toString();
        assertEquals(develop, GitUtils.getRefHash(url, "develop", null, null));

        File dir = tmp.resolve("out").toFile();
        GitUtils.cloneRepositoryFile(url, "release/develop", null, null, dir, "docker/test");
        assertEquals("FROM mysql:8.0\n", Files.readString(dir.toPath().resolve("docker/test/Dockerfile")));
    }

    @Test
    void unknownBranchFails() throws Exception {
        bareRepo("repo.git");
        String url = tmp.resolve("remote/repo.git").toUri().toString();
        RuntimeException e = assertThrows(RuntimeException.class, () -> GitUtils.getRefHash(url, "release", null, null));
        // The exact message text, including the branch name, is part of what is checked.
        assertEquals("未找到分支:release", e.getMessage());
    }

    @Test
    void wrongCredentialsFail() throws Exception {
        bareRepo("repo.git");
        GitHttpStandIn server = new GitHttpStandIn(tmp.resolve("remote").toFile(), 0, "dev", "secret");
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.port() + "/repo.git";
            // A wrong password must surface as JGit's TransportException itself, not wrapped in
            // another exception.
            TransportException e = assertThrows(TransportException.class,
                    () -> GitUtils.getRefHash(url, "master", "dev", "wrong"));
            assertTrue(e.getMessage().contains("not authorized"), e.getMessage());
        } finally {
            server.stop();
        }
    }

    /** The main clones the Dockerfile folders of pfcp, bocp and sdktest from the git server it names. */
    @Test
    void mainClonesTheDockerfilesOfThreeProjects() throws Exception {
        // Creates the three repositories the main reads, under the nested group path it expects.
        for (String repo : new String[] {"ultraman-pfcp", "ultraman-bocp", "ultraman-sdk-test"}) {
            bareRepo("ultraman-xplat-metadata/" + repo + ".git");
        }
        GitHttpStandIn server = new GitHttpStandIn(tmp.resolve("remote").toFile(), 0, "example_user", "<password>");
        server.start();
        String userDir = System.getProperty("user.dir");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        System.setProperty("user.dir", tmp.toString());
        try {
            GitUtils.main(new String[0]);
        } finally {
            // Restored in finally, so the rest of the JVM sees the original properties even if
            // main throws.
            System.setProperty("user.dir", userDir);
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            server.stop();
        }
        // The expected paths and contents show that each project gets its own branch and path
        // selection, and bocp's copy must not contain docker/test.
        assertEquals("FROM mysql:8.0\n", Files.readString(tmp.resolve("at-gen/Dockerfile/pfcp/docker/test/Dockerfile")));
        assertEquals("FROM openjdk:17\n", Files.readString(tmp.resolve("at-gen/Dockerfile/bocp/docker/Dockerfile")));
        assertTrue(Files.exists(tmp.resolve("at-gen/Dockerfile/sdktest/docker/Dockerfile")));
        assertFalse(Files.exists(tmp.resolve("at-gen/Dockerfile/bocp/docker/test")));
    }
}
