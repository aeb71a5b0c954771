/*
 * Holds one process-wide PreferenceStore in a public static field; it is null until assigned.
 */
package unnamed;

public class GlobalState {
 public static PreferenceStore sharedState;
}
