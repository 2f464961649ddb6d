package com.td.ispirit2019.start

import org.junit.runner.JUnitCore
import kotlin.system.exitProcess

/**
 * The start command (start.sh): boots the app under Robolectric from its launcher activity against
 * the OA and IM replacements on 127.0.0.1, prints what each screen shows and writes screenshots.
 * With a user and a password it then logs in through the login screen and shows the main screen.
 *
 *     java -cp app/target/test-classes:app/target/classes:<test class path> \
 *         com.td.ispirit2019.start.StartApp [user password]
 *
 * Screenshots go to the folder in START_SCREENSHOTS (default target), as start-<screen>.png.
 */
object StartApp {
    @JvmStatic
    fun main(args: Array<String>) {
        if (args.size == 1 || args.size > 2) {
            System.err.println("usage: StartApp [user password]")
            exitProcess(2)
        }
        if (args.size == 2) {
            System.setProperty(StartScreens.USER, args[0])
            System.setProperty(StartScreens.PASSWORD, args[1])
        }
        System.setProperty("robolectric.usePreinstrumentedJars", "false")
        val result = JUnitCore.runClasses(StartScreens::class.java)
        for (failure in result.failures) {
            System.err.println(failure.trace)
        }
        // Robolectric and the servers leave non-daemon threads behind.
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}
