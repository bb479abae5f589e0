/*
 * Runs the Android SDK dx tool on the jar in build/libs, configuring the command from the
 * buildSdk, buildJar and android extensions just before Gradle launches it, and exposes the
 * captured tool output through project.ext.output.
 */
package com.ak.plugin.pack.task.sdk

import com.ak.plugin.pack.extension.BuildSdkExtension

import org.gradle.api.tasks.Exec

/**
 *
 * 用dx将jar转换为dex
 */
class BuildDexTask extends Exec {

    @Override
    protected void exec() {
        // buildDex sets the command line and output stream, so it must run before super.exec
        // starts the process.
        buildDex()
        super.exec()
    }

    void buildDex() {



        BuildSdkExtension sdkExtension = project.buildSdk

        //拿到输出的dex

        def dexFilePath = project.rootProject.rootDir.absolutePath + sdkExtension.dexInPath
        File dexDir = project.file(project.rootProject.rootDir.absolutePath + sdkExtension.dexOutPath)
        if (!dexDir.exists()) {
            dexDir.mkdirs()
        }
        def os = System.getProperty("os.name", "").toLowerCase()
        //如果是windows环境下
        if (os.contains("windows")) {
            // On Windows the dx path, output path and jar are joined into one quoted string and
            // handed to cmd /c.
            String cmd = String.format("\"\"%s\" --dex --output=\"%s\" build/libs/${project.buildJar.outJar}\"", combine(project.android.getSdkDirectory(), "build-tools", project.android.buildToolsVersion, "dx"), dexFilePath)
            println cmd
            commandLine "cmd", "/c", cmd
        } else {
            commandLine combine(project.android.getSdkDirectory(), "build-tools", project.android.buildToolsVersion, "dx"), '--dex', "--output=" + dexFilePath, "build/libs/" + project.buildJar.outJar
        }

        standardOutput = new ByteArrayOutputStream()
        // The closure reads the buffer only when called, so its text is complete only after exec
        // has finished.
        project.ext.output = {
            return standardOutput.toString()
        }
    }

    static File combine(File self, String... children) {
        for (String child : children) {
            self = new File(self, child)
        }
        return self
    }

}
