package app.shell.sdk.core.base.util;

/**
 * The log line an API writes when the module behind it is not there.
 */
public class ApiLogMessage {

    public static String build(String api) {
        return api + " is unavailable: its module is not loaded";
    }
}
