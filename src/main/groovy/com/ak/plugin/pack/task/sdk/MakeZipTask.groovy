/*
 * Gathers the files listed in buildSdk.zipIncludes into a staging folder named by zipPath plus
 * zipName, zips that folder into a sibling .zip file, then removes the staging folder.
 */
package com.ak.plugin.pack.task.sdk

import com.ak.plugin.pack.extension.BuildSdkExtension
import com.ak.plugin.pack.utils.FileUtil

import org.gradle.api.DefaultTask
import org.gradle.api.tasks.TaskAction

/**
 *
 * 生成zip
 */
class MakeZipTask extends DefaultTask{

    @TaskAction
    public void makeZip() {

        BuildSdkExtension sdkExtension = project.buildSdk

        String zipBasePath = "${sdkExtension.zipPath}${sdkExtension.zipName}"
        Map<String, String> includes = sdkExtension.zipIncludes
        // Each key is a source path and its value the destination relative to the staging folder;
        // entries with a null key or value are skipped.
        includes.each {
            key, value ->
                if (key == null || value == null) {
                    return null
                }
                return FileUtil.copyFile(key, "${zipBasePath}${File.separator}${value}")
        }

        //压缩文件 然后删除已经生成文件夹
        FileUtil.zipFile(zipBasePath, "${zipBasePath}.zip")
        File tempFile = new File(zipBasePath)
        if (tempFile.isDirectory()) {
            tempFile.deleteDir()
        } else {
            tempFile.deleteOnExit()
        }

    }
}
