/*
 * Stand-in for the Android Gradle plugin's android extension: the SDK folder comes from sdk.dir in
 * the root project's local.properties, and the boot classpath is the served android.jar.
 */
package com.android.build.gradle

import org.gradle.api.Project

class LibraryExtension {
    String buildToolsVersion

    private final Project project

    LibraryExtension(Project project) {
        this.project = project
    }

    File getSdkDirectory() {
        Properties local = new Properties()
        project.rootProject.file('local.properties').withInputStream { local.load(it) }
        return project.rootProject.file(local.getProperty('sdk.dir'))
    }

    List<File> getBootClasspath() {
        def android = project.dependencies.create('com.google.android:android:4.1.1.4@jar')
        return project.configurations.detachedConfiguration(android).files as List
    }
}
