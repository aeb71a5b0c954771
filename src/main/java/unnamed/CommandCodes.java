/*
 * Two command codes, stored as decimal strings.
 */
package unnamed;

public interface CommandCodes {
    public static final String code720 = String.valueOf(720);
    public static final String code730 = String.valueOf(730);
}
