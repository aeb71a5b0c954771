/*
 * Two separate instances, DEFAULT and SHARED, created when the class loads.
 */
package unnamed;

public class Instances {

    public static Instances DEFAULT = new Instances();
    public static Instances SHARED = new Instances();
}
