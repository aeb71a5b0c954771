/*
 * Holds display names for client type codes, read by array index; index zero has no name.
 */
package unnamed;

public interface ClientTypes {
   String[] TYPE_NAMES = new String[]{
      "",
      "TYPE_SET",
      "TYPE_RCU_SET",
      "TYPE_SERVER",
      "TYPE_ANDROID_CLIENT",
      "TYPE_PC_CLIENT",
      "TYPE_PC_FOOD_CLIENT",
      "TYPE_ANDROID_POS"
   };
}
