/*
 * Plain holder of public fields with no logic; each field starts at its Java default.
 */
package loader;

public class LoadResult {
    public double score;
    public int code;
    public String name;
    public int count;
    public String detail;
    public int start;
    public int end;
    public int flags;
}
