/*
 * Fetches a single file or directory from a remote Git repository at a named branch or tag.
 * getRefHash lists the remote's refs without cloning and returns the commit hash for the name.
 * cloneRepositoryFile clears the target directory, clones without writing a working tree, asks
 * getRefHash for the hash in a second network call, and then checks out only the requested path at
 * that hash. Credentials are attached only when both username and password are non-empty.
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
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.transport.UsernamePasswordCredentialsProvider;
import org.springframework.util.StringUtils;

/**
 * git 工具类
 */
public class GitUtils {

    AtGenConfig atGenConfig = new AtGenConfig();

    /**
     * 根据 branch 获取 git hash
     */
    public static String getRefHash(String url, String branch, String username, String password) throws GitAPIException {
        // ls-remote asks the server for its ref list only, so no objects are downloaded.
        LsRemoteCommand lsRemoteCommand = Git.lsRemoteRepository().setRemote(url);
        // If either value is empty or null, the request goes out with no credentials.
        if (!StringUtils.isEmpty(username) && !StringUtils.isEmpty(password)) {
            lsRemoteCommand.setCredentialsProvider(new UsernamePasswordCredentialsProvider(username, password));
        }
        Collection<Ref> refs = lsRemoteCommand.call();
        // Holds a tag match so the loop can keep looking for a branch of the same name, which
        // takes priority.
        Ref tagRef = null;
        for (Ref ref : refs) {
            // The full ref name is compared: a branch (refs/heads/<branch>) or an exact ref name
            // wins; a tag with the same name is used only when no branch matches.
            String refName = ref.getName();
            // For example, branch "develop" matches "refs/heads/develop". Passing a full name such
            // as "HEAD" matches through the first comparison.
            if (refName.equals(branch) || refName.equals(Constants.R_HEADS + branch)) {
                // 对应分支的 hash
                return ref.getObjectId().getName();
            }
            if (refName.equals(Constants.R_TAGS + branch)) {
                tagRef = ref;
            }
        }
        if (tagRef != null) {
            return tagRef.getObjectId().getName();
        }
        // Reached when no branch, tag or ref name equals the branch, including when the remote
        // returns no refs.
        throw new RuntimeException("未找到分支:" + branch);
    }

    /**
     * clone 仓库并只检出指定文件
     */
    public static void cloneRepositoryFile(String url, String branch, String username, String password, File directory, String filePath) throws GitAPIException {
        // The directory is deleted first, so each run starts from a fresh clone and anything left
        // from an earlier run is discarded.
        if (directory.exists()) {
            FileUtil.del(directory);
        }
        // With no checkout, the repository's objects are fetched but no files are written to the
        // directory yet.
        CloneCommand cloneCommand = Git.cloneRepository()
                .setURI(url)                    // 设置远程 URI
                .setBranch(branch)
                .setDirectory(directory)           // 设置下载目录
                .setNoCheckout(true);             // 不检出工作树
        if (!StringUtils.isEmpty(username) && !StringUtils.isEmpty(password)){
            cloneCommand.setCredentialsProvider(new UsernamePasswordCredentialsProvider(username, password));
        }

        // 执行 clone 操作
        Git git = cloneCommand.call();

        // The checkout start point uses this hash. When no branch matches, that is the tag's
        // commit.
        String hash = getRefHash(url, branch, username, password);

        // 指定文件checkout
        git.checkout().setStartPoint(hash).addPath(filePath).call();

        // Releases the repository handle that the clone opened.
        git.getRepository().close();
    }


    /**
     * Clones three repositories and writes one path from each under
     * user.dir/at-gen/Dockerfile/<name>.
     */
    public static void main(String[] args) throws GitAPIException {
        //pfcp
        GitUtils.cloneRepositoryFile("http://git.example/ultraman-xplat-metadata/ultraman-pfcp.git",
                "master",
                "example_user",
                "<password>",
                new File(System.getProperty("user.dir") + "/at-gen/Dockerfile/pfcp"),
                "docker/test");

        //bocp
        GitUtils.cloneRepositoryFile("http://git.example/ultraman-xplat-metadata/ultraman-bocp.git",
                "develop",
                "example_user",
                "<password>",
                new File(System.getProperty("user.dir") + "/at-gen/Dockerfile/bocp"),
                "docker/Dockerfile");

        //sdktest
        GitUtils.cloneRepositoryFile("http://git.example/ultraman-xplat-metadata/ultraman-sdk-test.git",
                "master",
                "example_user",
                "<password>",
                new File(System.getProperty("user.dir") + "/at-gen/Dockerfile/sdktest"),
                "docker/Dockerfile");
    }

}
