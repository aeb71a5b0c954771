/*
 * Holds one mutable static timestamp shared across the process.
 */
package loader;

public class Config {

	public static long timestamp;


}
