/*
 * Builds the jar, adding its sources once the build script has been evaluated. The sources are
 * the classes.jar contents from each existing compile dependency, the buildJar.compliePath output,
 * and each jarIncludes source mapped into its target folder. The base name comes from
 * buildJar.jarName. The resulting archive path and name are stored in project.ext, where
 * ProguardJarTask reads archivePath.
 */
package com.ak.plugin.pack.task.jar

import com.ak.plugin.pack.extension.BuildJarExtension

import org.gradle.api.tasks.bundling.Jar

class MakeJarTask extends Jar {

    MakeJarTask() {
        project.afterEvaluate {
            // 执行 from getFileTree 的相关操作
            make()
        }
    }

    /**
     * 重写 Jar task 执行打包操作的方法 copy
     */
    @Override
    protected void copy() {
        // 开始真正的打包
        super.copy()
    }

    void make() {
        BuildJarExtension buildJarExtension = project.buildJar
        //configure the jar task settings
        String jarName = buildJarExtension.jarName
        setBaseName(jarName)
        from getFileTree()//把物理文件夹或者已存在的Jar包添加到最终生成的jar包
        Map jarIncludes = buildJarExtension.jarIncludes

        jarIncludes.each {
            println("jarIncludes==============${it}=============")
            def key = it.key
            def value = it.value
            // Each key is a source path, copied into the folder named by its value inside the jar.
            from("${key}") {
                into("${value}")
            }
        }

        // ProguardJarTask reads this path as its input, so this task must run first.
        project.ext.archivePath = archivePath
        project.ext.archiveName = archiveName

        println(name + " :archivePath: " + archivePath)
    }

    def getFileTree() {
        String[] excludes = project.buildJar.jarExcludes
        List allFiles = new ArrayList()  //存放所有匹配的文件
        exclude(excludes)
        // Skips generated R$ classes; exclusions set here apply to the whole jar spec.
        exclude { it.name.startsWith('R$') }
        project.configurations.compile.collect {
            println("configurations.compile==============${it}=============")
            // 过滤不存在的 File
            if (it.exists()) {
                for (File file in project.rootProject.zipTree(it).getFiles()) {
                    if (file.getName() == 'classes.jar') {
                        allFiles.addAll(project.rootProject.zipTree(file)['asFileTrees'].get(0).getDir())
                    }
                }
            }
        }

        allFiles.add(new File(project.buildJar.compliePath))
        return allFiles
    }
}
