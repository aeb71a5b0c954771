/*
 * A mutable holder for an enabled flag, a level, a position, a lock flag and a target. setLevel
 * marks the state dirty and setPosition clears that mark, so isDirty reports whether the level
 * changed after the last position was set. locked is never set by the class's own methods.
 */
package unnamed;

public final class StateHolder {
   public boolean enabled = false;
   public boolean dirty = false;
   public int level = 1;
   public int position = 1;
   public boolean locked = false;
   public ChildProviderHolder target;

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   public void setPosition(int position) {
      this.position = position;
      this.dirty = false;
   }

   public boolean isEnabled() {
      return this.enabled;
   }

   public void setLevel(int level) {
      this.level = level;
      this.dirty = true;
   }

   public int getPosition() {
      return this.position;
   }

   public int getLevel() {
      return this.level;
   }

   public boolean isLocked() {
      return this.locked;
   }

   public void setTarget(ChildProviderHolder target) {
      this.target = target;
   }

   public ChildProviderHolder getTarget() {
      return this.target;
   }

   public boolean isDirty() {
      return this.dirty;
   }
}
