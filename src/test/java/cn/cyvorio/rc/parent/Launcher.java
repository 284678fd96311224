package cn.cyvorio.rc.parent;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * The host's part of the start (start.sh): Robolectric has no entry point but JUnit, so this runs
 * {@link LaunchScreen} through JUnitCore.
 */
public final class Launcher {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(LaunchScreen.class);
        result.getFailures().forEach(f -> System.err.println(f + "\n" + f.getTrace()));
        // The exit code is the only pass or fail signal start.sh gets: 0 when every test passed,
        // otherwise 1.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
