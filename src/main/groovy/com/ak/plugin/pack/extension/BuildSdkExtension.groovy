/*
 * Holds settings registered as the project's buildSdk extension, with empty maps and strings as
 * zip defaults.
 */
package com.ak.plugin.pack.extension

class BuildSdkExtension {

    /*dex jar输入路径*/
    String dexInPath = "/Shell/src/main/assets/tcore.jar"

    /*dex jar输出路径*/
    String dexOutPath = "/Shell/src/main/assets/"

    //输出目录
    Map<String, List<String>> copyPaths = [:]

    //输出压缩文件
    Map<String, String> zipIncludes = [:]

    //压缩输出路径
    String zipPath = ""

    //压缩文件名
    String zipName = ""
}
