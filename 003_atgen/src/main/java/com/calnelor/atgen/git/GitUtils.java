/*
 * Fetches one path from a remote Git repository at the newest commit of a named branch or tag.
 * cloneRepositoryFile wipes the target directory, clones without checking out, asks getRefHash for
 * the commit id through an ls-remote call, then checks out only the requested path from that
 * commit.
 */
package com.calnelor.atgen.git;

import cn.hutool.core.io.FileUtil;

import com.calnelor.atgen.config.AtGenConfig;

import java.io.File;
import java.util.Collection;

import org.eclipse.jgit.api.CloneCommand;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.LsRemoteCommand;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.transport.UsernamePasswordCredentialsProvider;
import org.springframework.util.StringUtils;

public class GitUtils {
    AtGenConfig atGenConfig = new AtGenConfig();

    /**
     * 默认以分支的最新 commit_id作为目标
     */
    public static String getRefHash(String url, String branch, String username, String password) throws GitAPIException {
        LsRemoteCommand lsRemoteCommand = Git.lsRemoteRepository()
                .setRemote(url);
        // Credentials are attached only when both username and password are non-empty; otherwise
        // the remote is listed anonymously.
        if (!StringUtils.isEmpty(username) && !StringUtils.isEmpty(password)) {
            lsRemoteCommand.setCredentialsProvider(new UsernamePasswordCredentialsProvider(username, password));
        }
        Collection<Ref> call = lsRemoteCommand.call();
        for (Ref ref : call) {
            // The full ref name under refs/heads/ or refs/tags/ is compared, ignoring case, so heads
            // and tags alike can match. The first matching ref returned by the remote wins.
            String name = ref.getName();
            if (name.equalsIgnoreCase("refs/heads/" + branch) || name.equalsIgnoreCase("refs/tags/" + branch)) {
                return ref.getObjectId().getName();
            }
        }
        // Throws when no remote head or tag has the branch name.
        throw new RuntimeException("未找到分支:" + branch);
    }

    public static void cloneRepositoryFile(String url, String branch, String username, String password, File directory, String filePath) throws GitAPIException {
        // Clone needs an absent or empty target, so any earlier content, such as a previous fetch,
        // is deleted first.
        if (directory.exists()) {
            FileUtil.del(directory);
        }
        System.out.println(directory.exists());
        // With no checkout, the working tree stays empty after cloning, and only the path checked
        // out below gets written.
        CloneCommand cloneCommand = Git.cloneRepository()
                .setURI(url)
                .setBranch(branch)
                .setDirectory(directory)
                .setNoCheckout(true);
        // Same rule as in getRefHash: both values must be non-empty for credentials to be sent.
        if (!StringUtils.isEmpty(username) && !StringUtils.isEmpty(password)) {
            cloneCommand.setCredentialsProvider(new UsernamePasswordCredentialsProvider(username, password));
        }
        Git call = cloneCommand.call();
        // The hash comes from a separate ls-remote call, so it also resolves when the branch name
        // is a tag.
        String hash = getRefHash(url, branch, username, password);
        // Adding a path restores just that file or folder from the commit instead of switching the
        // whole tree.
        call.checkout()
                .setStartPoint(hash)
                .addPath(filePath)
                .call();
        // Releases the repository's file handles so the directory can be deleted on the next run.
        call.getRepository().close();
    }

    /**
     * Each call replaces its own directory under the working directory's at-gen/Dockerfile folder.
     */
    public static void main(String[] args) throws GitAPIException {
        cloneRepositoryFile(
                "http://git.example/metadata/repo-one.git"
                , "master"
                , "demo_user"
                , "<password>"
                , new File(System.getProperty("user.dir") + "/at-gen/Dockerfile/pfcp")
                , "docker/test"
        );
        cloneRepositoryFile(
                "http://git.example/metadata/repo-two.git"
                , "develop"
                , "demo_user"
                , "<password>"
                , new File(System.getProperty("user.dir") + "/at-gen/Dockerfile/bocp")
                , "docker/Dockerfile"
        );
        cloneRepositoryFile(
                "http://git.example/metadata/repo-three.git"
                , "master"
                , "demo_user"
                , "<password>"
                , new File(System.getProperty("user.dir") + "/at-gen/Dockerfile/sdktest")
                , "docker/Dockerfile"
        );
    }
}
