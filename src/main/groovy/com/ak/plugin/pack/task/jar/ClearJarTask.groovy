/*
 * Deletes the paths in buildJar.deletes, then runs the standard Delete cleanup.
 */
package com.ak.plugin.pack.task.jar

import org.gradle.api.tasks.Delete

class ClearJarTask extends Delete {
    @Override
    protected void clean() {
        //删除哪些文件或者文件夹
        delete project.buildJar.deletes
        super.clean()
    }
}
