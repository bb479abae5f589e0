/*
 * Drives a packaging Gradle plugin end to end. Each test writes a small library project into a
 * temporary folder, runs the gradle command on it as a separate process, and checks the files, zip
 * entries and task order left behind. writeBuild lays down build.gradle, local.properties, a rules
 * file and two Java sources before each test. Tests then add extra script with append before
 * calling run. run and gradle share the output field, so failure messages and error-text checks
 * read what the latest gradle call printed.
 */
package com.ak.plugin.pack

import com.android.build.gradle.LibraryPlugin
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import proguard.ProGuard
import proguard.gradle.ProGuardTask

import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

import static org.junit.Assert.*

/**
 * Runs each task in a small Android-style build through Debian's gradle, with this build's
 * classes and ProGuard on the buildscript classpath.
 */
class PackImplTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder()

    // Holds the merged stdout and stderr of the most recent gradle call. gradle sets it, and run's
    // assertion and makeZip's error check read it.
    String output

    @Before
    void writeBuild() {
        // Each class's code-source location is the jar or folder it was loaded from. Passing these
        // lets the child build load the plugin, the library plugin and ProGuard without resolving
        // them from a repository. Each path is quoted for the script.
        def classpath = [PackImpl, LibraryPlugin, ProGuardTask, ProGuard].collect {
            "'${it.protectionDomain.codeSource.location.path}'"
        }
        // The afterTask hook appends every executed task name to order.txt, which the chain tests
        // read back. The escaped \$rootDir stays literal, so the child build resolves it rather
        // than this test.
        write('build.gradle', """
buildscript { dependencies { classpath files(${classpath.join(', ')}) } }
apply plugin: 'com.android.library'
apply plugin: 'com.ak.plugin.pack'
android { buildToolsVersion = '28.0.3' }
gradle.taskGraph.afterTask { file('order.txt') << it.name + '\\n' }
buildJar {
    jarName = 'core'
    rulesFile = 'rules.pro'
    outJar = 'out.jar'
}
buildSdk {
    dexInPath = '/out/assets/core.jar'
    dexOutPath = '/out/assets/'
    copyPaths = ['rules.pro': ['out/a/rules.pro', 'out/b/rules.pro'], 'src/main/java': ['out/src']]
    zipIncludes = ["\$rootDir/rules.pro": 'rules.pro', "\$rootDir/src/main/java": 'src']
    zipPath = "\$rootDir/out/"
    zipName = 'sdk'
}
""")
        // The sdk.dir path is resolved against the test process's working directory, not the
        // temporary folder. Tests therefore depend on stubs/sdk existing relative to where they
        // are launched.
        write('local.properties', "sdk.dir=${new File('stubs/sdk').absolutePath}")
        // The keep rule names only Kept, so shrinking drops Other, which nothing references.
        // -dontwarn lets ProGuard continue past unresolved references.
        write('rules.pro', '-keep class com.t.Kept { *; }\n-dontobfuscate\n-dontwarn')
        write('src/main/java/com/t/Kept.java',
                'package com.t; public class Kept { boolean empty(String s) { return android.text.TextUtils.isEmpty(s); } }')
        write('src/main/java/com/t/Other.java', 'package com.t; class Other {}')
    }

    @Test
    void applyRegistersExtensionsAndTasksInGroups() {
        append '''afterEvaluate {
    file('applied.txt').text = [buildJar instanceof com.ak.plugin.pack.extension.BuildJarExtension,
            buildSdk instanceof com.ak.plugin.pack.extension.BuildSdkExtension] +
            tasks.findAll { it.group?.startsWith('ak') }.collect { it.name + ':' + it.group }.sort()
}'''
        run 'help'
        assertEquals('[true, true, buidlCorePro:aksdk, buildCore:aksdk, buildDex:akcommon, buildShell:aksdk, ' +
                'clearJar:akcommon, copySdk:aksdk, makeJar:akcommon, makeZip:aksdk, proguardJar:akcommon]',
                file('applied.txt').text)
    }

    @Test
    void clearJarDeletesTheDeletesPaths() {
        write('build/old/a.txt', 'a')
        append "buildJar.deletes = ['build/old']"
        run 'clearJar'
        assertFalse(file('build/old').exists())
    }

    @Test
    void makeJarTakesAarClassesCompiledClassesAndIncludes() {
        ByteArrayOutputStream classes = new ByteArrayOutputStream()
        // Builds an aar in memory whose classes.jar holds three classes. The second makeJar run
        // then shows that the R$ class and the jarExcludes match are left out while Lib.class is
        // added, and that the missing.aar entry does not fail the build.
        zip(classes, ['lib/Lib.class': new byte[1], 'lib/R$string.class': new byte[1], 'lib/Skip.class': new byte[1]])
        zip(new FileOutputStream(file('lib.aar')), ['classes.jar': classes.toByteArray()])
        append "buildJar { jarIncludes = ['src/main/java': 'src']; jarExcludes = ['**/Skip.class', '**/Other.class'] }"
        run 'makeJar'
        assertEquals(['META-INF/MANIFEST.MF', 'com/t/Kept.class', 'src/com/t/Kept.java', 'src/com/t/Other.java'],
                entries('build/libs/core.jar'))
        append "dependencies { compile files('lib.aar', 'missing.aar') }"
        run 'makeJar'
        assertEquals(['META-INF/MANIFEST.MF', 'com/t/Kept.class', 'lib/Lib.class', 'src/com/t/Kept.java',
                      'src/com/t/Other.java'], entries('build/libs/core.jar'))
    }

    @Test
    void proguardJarShrinksUnlessIsShrinkIsOff() {
        run 'proguardJar'
        assertEquals(['com/t/Kept.class'], entries('build/libs/out.jar').findAll { it.endsWith('.class') })
        append 'buildJar.isShrink = false'
        run 'proguardJar'
        assertEquals(['com/t/Kept.class', 'com/t/Other.class'],
                entries('build/libs/out.jar').findAll { it.endsWith('.class') })
    }

    @Test
    void buildDexWritesClassesDexIntoTheDexInPathJar() {
        run 'buildDex'
        assertTrue(entries('out/assets/core.jar').contains('classes.dex'))
    }

    @Test
    void copySdkCopiesEachSourceToEachDestination() {
        run 'copySdk'
        ['out/a/rules.pro', 'out/b/rules.pro', 'out/src/com/t/Kept.java'].each { assertTrue(it, file(it).isFile()) }
    }

    @Test
    void makeZipZipsTheIncludesAndRemovesTheStagingFolder() {
        run 'makeZip'
        assertEquals(['rules.pro', 'src/com/t/Kept.java', 'src/com/t/Other.java'], entries('out/sdk.zip'))
        assertFalse(file('out/sdk').exists())

        append "buildSdk { zipIncludes = [:]; zipPath = ''; zipName = '' }"
        // Empty includes, path and name must make makeZip exit non-zero, and the output must
        // contain the plugin's validation message.
        assertNotEquals(0, gradle('makeZip'))
        assertTrue(output, output.contains('压缩文件,来源文件不能为空'))
    }

    @Test
    void buildCoreRunsTheJarChainAfterTheBuildTaskThenDex() {
        append "task myBuild(dependsOn: 'assembleDebug')\nbuildJar { buildTask = 'myBuild' }"
        run 'buildCore'
        assertEquals(['assembleDebug', 'myBuild', 'clearJar', 'makeJar', 'proguardJar', 'buildDex', 'buildCore'],
                file('order.txt').readLines())
    }

    @Test
    void buildShellAndBuidlCoreProRunTheJarChainThenCopyAndZip() {
        ['buildShell', 'buidlCorePro'].each { task ->
            file('order.txt').delete()
            run task
            assertEquals(['assembleDebug', 'clearJar', 'makeJar', 'proguardJar', 'copySdk', 'makeZip', task],
                    file('order.txt').readLines())
        }
    }

    private File file(String path) {
        new File(tmp.root, path)
    }

    private void write(String path, String text) {
        file(path).parentFile.mkdirs()
        file(path).text = text
    }

    private void append(String text) {
        file('build.gradle') << '\n' + text + '\n'
    }

    // --offline limits the child build to cached and local artifacts. LC_ALL makes the output
    // UTF-8 so the non-ASCII error text decodes correctly. Output is read to the end before
    // waitFor so the child never blocks on a full pipe.
    private int gradle(String task) {
        ProcessBuilder builder = new ProcessBuilder('gradle', '--offline', task).directory(tmp.root)
        builder.environment().put('LC_ALL', 'C.UTF-8')
        Process process = builder.redirectErrorStream(true).start()
        output = process.inputStream.getText('UTF-8')
        return process.waitFor()
    }

    private void run(String task) {
        int code = gradle(task)
        assertEquals(output, 0, code)
    }

    private List<String> entries(String path) {
        ZipFile zip = new ZipFile(file(path))
        // Sorting and dropping directory entries makes comparisons independent of the entry order
        // and folder entries each tool writes.
        List<String> names = zip.entries().toList()*.name.findAll { !it.endsWith('/') }.sort()
        zip.close()
        return names
    }

    // withStream closes the ZipOutputStream and with it out. This finishes the archive, so
    // classes.toByteArray() is a complete zip and lib.aar is fully written before gradle runs.
    private static void zip(OutputStream out, Map<String, byte[]> entries) {
        new ZipOutputStream(out).withStream { zip ->
            entries.each { name, bytes ->
                zip.putNextEntry(new ZipEntry(name))
                zip.write(bytes)
            }
        }
    }
}
