/*
 * Switch node that is on only when its block's first byte is 1.
 */
package unnamed;

public class SwitchConfig extends BaseNode {
   public boolean enabled;

   public SwitchConfig(ByteBlock block) {
      super(block);
      this.enabled = block.getData()[0] == 1;
   }

   public boolean isEnabled() {
      return this.enabled;
   }
}
