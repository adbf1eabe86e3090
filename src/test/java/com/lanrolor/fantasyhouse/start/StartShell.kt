package com.lanrolor.fantasyhouse.start

import android.content.Intent
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import java.io.File

/**
 * The start command (README, Start): the app in a Robolectric sandbox, the host's part typed on
 * standard input or read from -Dstart.script=FILE. The app's data dir is kept in -Dstart.data
 * (default app/target/start-data) between runs unless -Dstart.fresh=true clears it first.
 * Not a test: run by `bash start.sh` (JUnitCore gives it the Robolectric sandbox).
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartShell {
    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val r = JUnitCore.runClasses(StartShell::class.java)
            r.failures.forEach { println(it.trace) }
            System.exit(if (r.wasSuccessful()) 0 else 1)
        }

        /** The package's data dir in this sandbox (made before the app exists: LazyApplication). */
        fun dataDir(): File = RuntimeEnvironment.getTempDirectory()
            .createIfNotExists("com.lanrolor.fantasyhouse-dataDir").toFile()
    }

    @Test
    fun run() {
        val saved = File(System.getProperty("start.data", "target/start-data"))
        if (System.getProperty("start.fresh") == "true") saved.deleteRecursively()
        val data = dataDir()
        if (saved.isDirectory) saved.copyRecursively(data, overwrite = true)
        stubs.StubServers.start()
        val app = RuntimeEnvironment.getApplication()
        println("app: ${app.javaClass.name} data: ${if (saved.isDirectory) "kept" else "fresh"}")
        val host = StartHost()
        host.launch(Intent(Intent.ACTION_MAIN).setClassName(app, "com.lanrolor.fantasyhouse.ui.welcome.WelcomeActivity"))
        host.waitMs(500)
        println(host.screen())
        val script = System.getProperty("start.script")
        val input = if (script != null) File(script).bufferedReader() else System.`in`.bufferedReader()
        input.forEachLine { line ->
            println("> $line")
            runCatching { host.run(line) }.onSuccess { it?.let(::println) }.onFailure { println("error: $it") }
        }
        saved.deleteRecursively()
        data.copyRecursively(saved, overwrite = true)
        stubs.StubServers.stop()
    }
}
