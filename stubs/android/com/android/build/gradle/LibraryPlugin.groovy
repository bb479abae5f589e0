/*
 * Stand-in for the Android Gradle plugin (id com.android.library), which is not served here. It
 * holds only what the packaging plugin uses: Gradle's base plugin, the compile configuration, the
 * android extension and an assembleDebug task that compiles src/main/java with javac into
 * build/intermediates/classes/debug against the boot classpath.
 */
package com.android.build.gradle

import org.gradle.api.Plugin
import org.gradle.api.Project
import org.gradle.api.tasks.compile.JavaCompile

class LibraryPlugin implements Plugin<Project> {
    @Override
    void apply(Project project) {
        project.apply plugin: 'base'
        project.configurations.create('compile')
        project.repositories.mavenLocal()
        LibraryExtension android = project.extensions.create('android', LibraryExtension, project)
        project.task('assembleDebug', type: JavaCompile) {
            source = project.fileTree('src/main/java')
            destinationDir = project.file('build/intermediates/classes/debug')
            sourceCompatibility = targetCompatibility = '1.8'
            classpath = project.files { android.getBootClasspath() }
        }
    }
}
