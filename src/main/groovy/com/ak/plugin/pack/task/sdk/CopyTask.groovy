/*
 * Copies files or folders inside the root project, where buildSdk.copyPaths maps each source path
 * to a set of destination paths, all relative to the root directory.
 */
package com.ak.plugin.pack.task.sdk

import com.ak.plugin.pack.extension.BuildSdkExtension
import com.ak.plugin.pack.utils.FileUtil

import org.gradle.api.DefaultTask
import org.gradle.api.tasks.TaskAction

/**
 *
 * copy 地址
 */
class CopyTask extends DefaultTask {


    @TaskAction
    public void copy() {

        def rootPath = project.rootProject.rootDir.absolutePath
        println("copytask: rootPath " + rootPath)
        /**
         * 左边：相对跟目录的路径 右边：相对跟目录的路径
         */
        BuildSdkExtension sdkExtension = project.buildSdk
        Map<String, Set<String>> fromPaths = sdkExtension.copyPaths

        // Entries with a null source or a null destination set are skipped; return inside the
        // closure ends only that entry, not the whole loop.
        fromPaths.each { key, value ->
            if (key == null || value == null) {
                return null
            }
            value.each {
                //需要复制的路径，相对路径
                return FileUtil.copyFile("${rootPath}${File.separator}${key}", "${rootPath}${File.separator}${it}")
            }
        }
    }

}
