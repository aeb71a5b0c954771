/*
 * Holds the app's version and build-time strings as mutable statics.
 */
package unnamed;

public class AppVersion {
    public static String version = "2.43.20";

    public static String buildTime = "2022-05-05 11:00:00";

}
