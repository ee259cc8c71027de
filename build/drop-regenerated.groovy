// Runs at `process-sources`, after kapt: dagger-compiler always writes the @Provides factories of the
// modules it sees, among them the KeyModule factories that the first commit holds as source.
// android.groovy keeps the committed ones out of kapt; here they join the sources and kapt's copies go.
def sources = new File(project.build.directory, 'generated-sources/dagger-committed')
def kapt = new File(project.build.directory, 'generated-sources/kapt/compile')
if (kapt.isDirectory()) {
    kapt.eachFileRecurse(groovy.io.FileType.FILES) { file ->
        if (new File(sources, kapt.toPath().relativize(file.toPath()).toString()).exists()) file.delete()
    }
}
project.addCompileSourceRoot(sources.path)
