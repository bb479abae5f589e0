/*
 * Runs ProGuard on the jar built by MakeJarTask, taking its path from project.ext.archivePath.
 * Rules come from buildJar.rulesFile, and the output jar is written beside the input under the
 * buildJar.outJar name. Shrinking is turned off unless isShrink is set. Runtime jars from the
 * application plugin, or else the library plugin, are added as library jars before the standard
 * run.
 */
package com.ak.plugin.pack.task.jar

import com.ak.plugin.pack.extension.BuildJarExtension

import org.gradle.api.Plugin

import proguard.ParseException
import proguard.gradle.ProGuardTask

class ProguardJarTask extends ProGuardTask {

    ProguardJarTask() {
        // The jars are set only when the task runs, so Gradle must never skip it as up to date.
        outputs.upToDateWhen { false }
    }

    @Override
    void proguard()
            throws ParseException, IOException {
        BuildJarExtension buildJarExtension = project.buildJar

        //混淆配置
        configuration(buildJarExtension.rulesFile)

        //输入jar包
        def inJar = project.ext.archivePath.getAbsolutePath()
        injars(inJar)

        //输出jar包
        def outjar = "${inJar.substring(0, inJar.lastIndexOf(File.separator))}${File.separator}${buildJarExtension.outJar}"
        // For example, /out/libs/a.jar with outJar b.jar gives /out/libs/b.jar.
        outjars(outjar)

        //是否压缩jar
        if (!buildJarExtension.isShrink) {
            dontshrink()
        }

        def libraryId = "com.android.library"
        def appId = "com.android.application"
        Plugin plugin = project.getPlugins().hasPlugin(appId) ? project.getPlugins().findPlugin(appId) : project.getPlugins().findPlugin(libraryId)
        if (plugin != null) {
            List runtimeJarList
            // Tries the plugin's getRuntimeJarList, then android.getBootClasspath, then the
            // plugin's getBootClasspath.
            if (plugin.getMetaClass().getMetaMethod("getRuntimeJarList")) {
                runtimeJarList = plugin.getRuntimeJarList()
            } else if (project.android.getMetaClass().getMetaMethod("getBootClasspath")) {
                runtimeJarList = project.android.getBootClasspath()
            } else {
                runtimeJarList = plugin.getBootClasspath()
            }
            // 添加运行时的 jar 包进行混淆
            for (String runtimeJar in runtimeJarList) {
                libraryjars(runtimeJar)
            }
        }
        println(name + " :output: " + outjar)
        super.proguard()
    }
}
