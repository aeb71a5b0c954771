package unnamed;

/**
 * A number or date format of a sheet cell: jxl's DisplayFormat (format index, initialize,
 * built-in flag) under the name the callers use.
 */
public interface Properties2 extends jxl.biff.DisplayFormat {
}
