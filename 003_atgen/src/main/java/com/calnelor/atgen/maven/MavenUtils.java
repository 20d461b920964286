/*
 * Compiles the Maven project whose pom.xml sits in the JVM's current user.dir by running the
 * compile goal through the Maven Invoker, using the Maven installation that AtGenConfig names, and
 * turns a non-zero exit code into an IllegalStateException.
 */
package com.calnelor.atgen.maven;

import com.calnelor.atgen.config.AtGenConfig;

import java.io.File;
import java.util.Collections;

import org.apache.maven.shared.invoker.DefaultInvocationRequest;
import org.apache.maven.shared.invoker.DefaultInvoker;
import org.apache.maven.shared.invoker.InvocationRequest;
import org.apache.maven.shared.invoker.InvocationResult;
import org.apache.maven.shared.invoker.Invoker;
import org.apache.maven.shared.invoker.MavenInvocationException;

/**
 * Runs the machine's Maven (the installation atgen.userM2Home names) on the project in the working
 * directory.
 */
public class MavenUtils {

    public void mvnCompile() throws MavenInvocationException {
        InvocationRequest request = new DefaultInvocationRequest();
        // user.dir is read on every call, so setting the property beforehand points the build at
        // another project folder.
        request.setPomFile(new File(System.getProperty("user.dir"), "pom.xml"));
        request.setGoals(Collections.singletonList("compile"));
        // Batch mode stops Maven from waiting for interactive input.
        request.setBatchMode(true);

        Invoker invoker = new DefaultInvoker();
        invoker.setMavenHome(new File(new AtGenConfig().getUserM2Home()));
        InvocationResult result = invoker.execute(request);
        // Any exit code other than 0 counts as failure; the invoker's execution exception, if any,
        // becomes the cause.
        if (result.getExitCode() != 0) {
            throw new IllegalStateException("mvn compile failed with exit code " + result.getExitCode(),
                    result.getExecutionException());
        }
    }
}
