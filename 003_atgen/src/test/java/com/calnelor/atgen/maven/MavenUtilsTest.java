/*
 * Runs MavenUtils.mvnCompile on a throwaway project in a temp folder that becomes the working
 * directory through user.dir, once with source that compiles and once with a typo. The minimal pom
 * sets Java 17 and UTF-8, so the build needs nothing beyond the default lifecycle.
 */
package com.calnelor.atgen.maven;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MavenUtilsTest {
    @TempDir
    Path tmp;
    private String userDir;

    @BeforeEach
    void writeProject() throws Exception {
        Files.writeString(tmp.resolve("pom.xml"), """
                <project xmlns="http://maven.apache.org/POM/4.0.0">
                  <modelVersion>4.0.0</modelVersion>
                  <groupId>example</groupId>
                  <artifactId>api-client</artifactId>
                  <version>1.0</version>
                  <properties>
                    <maven.compiler.source>17</maven.compiler.source>
                    <maven.compiler.target>17</maven.compiler.target>
                    <project.build.sourceEncoding>UTF-8</project.build.sourceEncoding>
                  </properties>
                </project>
                """);
        Files.createDirectories(tmp.resolve("src/main/java/api"));
        userDir = System.getProperty("user.dir");
        // mvnCompile reads user.dir to find pom.xml, so this sends it to the temp project; restore
        // puts the old value back after each test.
        System.setProperty("user.dir", tmp.toString());
    }

    @AfterEach
    void restore() {
        System.setProperty("user.dir", userDir);
    }

    @Test
    void compilesTheProjectInTheWorkingDirectory() throws Exception {
        Files.writeString(tmp.resolve("src/main/java/api/PingApi.java"), "package api;\npublic interface PingApi { String ping(); }\n");
        new MavenUtils().mvnCompile();
        // A class file under target/classes shows the compile goal ran on this pom.
        assertTrue(Files.exists(tmp.resolve("target/classes/api/PingApi.class")));
    }

    @Test
    void failsWhenTheProjectDoesNotCompile() throws Exception {
        // Strin is an unknown type, so javac fails, Maven exits non-zero and mvnCompile throws.
        Files.writeString(tmp.resolve("src/main/java/api/PingApi.java"), "package api;\npublic interface PingApi { Strin ping(); }\n");
        assertThrows(IllegalStateException.class, () -> new MavenUtils().mvnCompile());
    }
}
