/*
 * Copies and zips files or whole directory trees through Groovy's AntBuilder, choosing the Ant
 * attribute form by whether the source path is a directory.
 */
package com.ak.plugin.pack.utils

class FileUtil {
    static void copyFile(String srcPath, String destPath) {
        File srcFile = new File(srcPath)
        def ant = new AntBuilder()

        // A directory source has its contents copied under destPath, while a single file is copied
        // to exactly destPath.
        if (srcFile.isDirectory()) {
            ant.copy(todir: destPath) {
                fileset(dir: srcPath)
            }
        } else {
            ant.copy(file: srcPath, tofile: destPath)
        }
    }

    static void zipFile(String srcPath, String destPath) {
        // Null or empty paths fail here, before any zip task runs.
        if (destPath == null || destPath.length() == 0) {
            throw new NullPointerException("压缩文件,目標文件不能为空")
        }
        if (srcPath == null || srcPath.length() == 0) {
            throw new NullPointerException("压缩文件,来源文件不能为空")
        }
        def ant = new AntBuilder()
        ant.zip(destfile: destPath) {
            println srcPath
            if (new File(srcPath).isDirectory()) {
                fileset(dir: srcPath)
            } else {
                fileset(file: srcPath)
            }
        }
    }
}
