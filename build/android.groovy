// Runs at `initialize` (gmavenplus): what the Android Gradle plugin would do for this Maven build.
// 1. Each AAR artifact: its classes.jar (merged with libs/*.jar) goes on the class paths, its res/,
//    R.txt and manifest package are kept for aapt.
// 2. aapt (Debian) links src/main/res with the AARs' resources into target/resources.ap_ and writes
//    the libraries' R classes; the app's own R.java is committed with ids pinned by res/values/public.xml.
// 3. BuildConfig (VERSION_NAME, BUILD_TIME).
// 4. The sources: the committed @Provides factories apart, since kapt writes them again.
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream
import org.apache.maven.artifact.handler.DefaultArtifactHandler

def base = project.basedir
def target = new File(project.build.directory)
def aarRoot = new File(target, 'aar')
def resDirs = []
def packages = new TreeSet()

project.artifacts.findAll { it.type == 'aar' }.each { artifact ->
    def out = new File(aarRoot, artifact.groupId + '-' + artifact.artifactId + '-' + artifact.version)
    def jar = new File(out, 'classes.jar')
    if (!jar.exists()) {
        out.mkdirs()
        def zip = new ZipFile(artifact.file)
        def seen = new HashSet()
        def jarOut = new ZipOutputStream(new FileOutputStream(jar))
        jarOut.putNextEntry(new ZipEntry('META-INF/'))
        jarOut.closeEntry()
        seen << 'META-INF/'
        zip.entries().each { entry ->
            def name = entry.name
            if (name == 'classes.jar' || (name.startsWith('libs/') && name.endsWith('.jar'))) {
                def inner = new ZipInputStream(zip.getInputStream(entry))
                def e
                while ((e = inner.nextEntry) != null) {
                    if (!e.directory && seen.add(e.name)) {
                        jarOut.putNextEntry(new ZipEntry(e.name))
                        jarOut << inner
                        jarOut.closeEntry()
                    }
                }
            } else if (!entry.directory && (name.startsWith('res/') || name == 'R.txt' || name == 'AndroidManifest.xml')) {
                def file = new File(out, name)
                file.parentFile.mkdirs()
                if (name.startsWith('res/values') && name.endsWith('.xml')) {
                    // Debian's aapt 10 knows neither <id name=".."/> nor API 31's android:lStar.
                    def text = zip.getInputStream(entry).getText('UTF-8')
                    text = text.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
                    text = text.replaceAll(/<attr name="android:lStar"\s*\/>/, '')
                    file.setText(text, 'UTF-8')
                } else {
                    file.bytes = zip.getInputStream(entry).bytes
                }
            }
        }
        jarOut.close()
        zip.close()
    }
    def handler = new DefaultArtifactHandler('aar')
    handler.addedToClasspath = true
    artifact.artifactHandler = handler
    artifact.file = jar
    def res = new File(out, 'res')
    def rTxt = new File(out, 'R.txt')
    if (res.isDirectory()) resDirs << res
    if (rTxt.exists() && rTxt.length() > 0) {
        def manifest = new File(out, 'AndroidManifest.xml').getText('UTF-8')
        packages << (manifest =~ /package="([^"]+)"/)[0][1]
    }
}

// aapt: the app's resources first (they win), the libraries' as overlays.
def gen = new File(target, 'generated-sources/aapt')
gen.deleteDir()
gen.mkdirs()
def command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay',
               '-M', new File(base, 'src/main/AndroidManifest.xml').path,
               '-S', new File(base, 'src/main/res').path]
resDirs.each { command += ['-S', it.path] }
command += ['-I', project.properties['android.framework'], '-F', new File(target, 'resources.ap_').path,
            '-J', gen.path, '--output-text-symbols', target.path, '--extra-packages', packages.join(':')]
def process = command.execute()
def errors = new StringBuilder()
process.consumeProcessErrorStream(errors)
process.inputStream.text
if (process.waitFor() != 0) throw new RuntimeException('aapt failed:\n' + errors)
// The app's R is committed; aapt's copy of it must hold the same ids.
def appR = new File(gen, 'com/jalnofen/app/R.java')
def committed = new File(base, 'src/main/java/com/jalnofen/app/R.java').getText('UTF-8')
(committed =~ /int (\w+) = (0x[0-9a-f]+);/).each { all, name, id ->
    if (!(appR.getText('UTF-8') =~ ('int ' + name + '=' + id + ';'))) throw new RuntimeException('aapt gave ' + name + ' another id than R.java: ' + id)
}
appR.delete()

// BuildConfig
def buildConfig = new File(target, 'generated-sources/buildconfig/com/jalnofen/app/BuildConfig.java')
buildConfig.parentFile.mkdirs()
buildConfig.setText('package com.jalnofen.app;\n\npublic final class BuildConfig {\n' +
        '  public static final String VERSION_NAME = "' + project.version + '";\n' +
        '  public static final String BUILD_TIME = "' + new java.text.SimpleDateFormat('yyyy-MM-dd HH:mm:ss').format(new Date()) + '";\n}\n', 'UTF-8')

// Sources: src/main/java, with the committed @Provides factories kept out of kapt.
def sources = new File(base, 'src/main/java')
def staged = new File(target, 'generated-sources/main')
def late = new File(target, 'generated-sources/dagger-committed')
staged.deleteDir()
late.deleteDir()
sources.eachFileRecurse(groovy.io.FileType.FILES) { file ->
    def relative = sources.toPath().relativize(file.toPath()).toString()
    // Dagger writes the @Provides factories again in kapt: the committed ones join after it.
    def copy = new File(relative ==~ /.*_Provide\w*Factory\.java/ ? late : staged, relative)
    copy.parentFile.mkdirs()
    copy.bytes = file.bytes
}
project.compileSourceRoots.clear()
[staged, gen, buildConfig.parentFile.parentFile.parentFile.parentFile].each { project.addCompileSourceRoot(it.path) }
