package com.ak.plugin.pack.extension

/**
 * jar配置扩展
 */
class BuildJarExtension {
    /*需要删除编译目录下的文件*/
    String[] deletes = []

    /*jar包名*/
    String jarName = "debug"

    /* 需要打包的源码*/
    Map<String, String> jarIncludes = [:]

    /*java代码编译目录路径 */
    String compliePath = 'build/intermediates/classes/debug'

    /*编译任务名*/
    String buildTask = "assembleDebug"

    /*muti flavor需要排除不打包的文件 debug/ release/*/
    String[] jarExcludes = []

    /*jar包混淆配置文件*/
    String rulesFile = "proguard-rules.pro"

    /*输出jar包路径*/
    String outJar = "proguard-release.jar"

    /*输出路径*/
    File archivePath

    /*是否执行压缩*/
    boolean isShrink = true
}
