/*
 * Registers a Gradle plugin that adds the buildJar and buildSdk extensions and wires a chain of
 * packaging tasks. The shared jar chain clears the output, makes a jar, then runs ProGuard on it,
 * after the build task named in the buildJar extension. The buildCore task adds dex conversion on
 * top of that chain. The buildShell and buidlCorePro tasks add copying and zipping instead.
 */
package com.ak.plugin.pack

import com.ak.plugin.pack.extension.BuildJarExtension
import com.ak.plugin.pack.extension.BuildSdkExtension
import com.ak.plugin.pack.task.jar.ClearJarTask
import com.ak.plugin.pack.task.jar.MakeJarTask
import com.ak.plugin.pack.task.jar.ProguardJarTask
import com.ak.plugin.pack.task.sdk.BuildDexTask
import com.ak.plugin.pack.task.sdk.CopyTask
import com.ak.plugin.pack.task.sdk.MakeZipTask
import org.gradle.api.Plugin
import org.gradle.api.Project
import org.gradle.api.Task

class PackImpl implements Plugin<Project> {

    //sdk
    public static final String GOURP = 'aksdk'

    //common
    public static final String COMMON_GOURP = 'akcommon'

    @Override
    void apply(Project project) {
        // Extensions are created first; clearJar reads project.buildJar.buildTask once the task
        // graph is built, after the build script has set it.
        createExtension(project)

        buildTask(project)

        project.afterEvaluate{

        }
    }

    private void createExtension(Project project) {
        //初始化jar扩展
        project.extensions.create('buildJar', BuildJarExtension)

        //初始化sdk扩展
        project.extensions.create('buildSdk', BuildSdkExtension)
    }

    /**
     * Task.dependsOn returns the task it was called on, so each nested call both adds an edge and
     * yields the outer task. So buildCore goes through buildDex and then proguardJar, while
     * buildShell and buidlCorePro both go through makeZip, copySdk and proguardJar.
     */
    private void buildTask(Project project) {
        //jar包
        Task buildJar = buildJar(project)

        //jar转成dex
        BuildDexTask buildDex = project.task(group: COMMON_GOURP, type: BuildDexTask, "buildDex")

        //复制jar包到输出目录
        CopyTask copySdk = project.task(group: GOURP, type: CopyTask, "copySdk")

        //压缩sdk输出目录
        MakeZipTask makeZip = project.task(group: GOURP, type: MakeZipTask, "makeZip")

        //编译核心
        project.task(group: GOURP, dependsOn: buildDex.dependsOn(buildJar), "buildCore")

        //编译壳
        project.task(group: GOURP, dependsOn: makeZip.dependsOn(copySdk.dependsOn(buildJar)), "buildShell")

        //编译加固核心
        project.task(group: GOURP, dependsOn: makeZip.dependsOn(copySdk.dependsOn(buildJar)), "buidlCorePro")
    }

    /**
     * Returns proguardJar as the tip of the chain, so callers depend on the whole sequence:
     * configured build task, clearJar, makeJar, proguardJar.
     */
    private Task buildJar(Project project) {
        //删除编译输出目录文件
        ClearJarTask clearJar = project.task(group: COMMON_GOURP, type: ClearJarTask, "clearJar")

        //根据配置生成jar包
        MakeJarTask makeJar = project.task(group: COMMON_GOURP, type: MakeJarTask, "makeJar")

        //对jar包进行混淆
        ProguardJarTask proguardJar = project.task(group: COMMON_GOURP, type: ProguardJarTask, "proguardJar")

        return proguardJar.dependsOn(makeJar.dependsOn(clearJar.dependsOn({ project.buildJar.buildTask })))
    }
}
