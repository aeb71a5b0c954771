/*
 * Exposes getOptions, declared to return an OptionItem array.
 */
package unnamed;

public class OptionsSource {

    public OptionItem[] getOptions() {
        throw null;
    }
}
