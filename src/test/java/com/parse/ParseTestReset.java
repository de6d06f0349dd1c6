package com.parse;

/**
 * Parse keeps its set-up in statics, and a second Application.onCreate in the same JVM would
 * refuse to set it up again.
 */
public class ParseTestReset {
    public static void destroy() {
        Parse.destroy();
    }

    /** The application id Parse was set up with. */
    public static String applicationId() {
        return ParsePlugins.get().applicationId();
    }
}
