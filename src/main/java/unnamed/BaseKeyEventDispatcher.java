/*
 * Routes key events to subclass-defined actions through key bindings indexed by key code.
 * addEntries remembers the list it is given and files each non-null binding under its key code.
 * reset rebuilds that index from the remembered list. matches looks up the bindings for the
 * event's key code and dispatches each one whose modifiers match, stopping once the event is
 * consumed.
 */
package unnamed;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseKeyEventDispatcher extends ItemMatcher
{
    public final String name;
    /**
     * The list most recently passed to addEntries, which reset re-indexes; while it is null, reset
     * leaves the index empty.
     */
    public List<KeyBinding> entries;
    public boolean enabled;
    /**
     * Maps a key code to its bindings. One code can hold several bindings, which are kept in
     * insertion order.
     */
    public final SparseArray<List<KeyBinding>> entriesByCode;
    
    public BaseKeyEventDispatcher(final String name) {
        this.name = name;
        this.entriesByCode = new SparseArray<List<KeyBinding>>(256);
        this.enabled = true;
        this.entries = null;
    }
    
    public void clearCache() {
        this.entriesByCode.clear();
    }
    
    public void reset() {
        this.entriesByCode.clear();
        // Clearing first is needed because addEntry always appends, so re-adding without it would
        // duplicate every binding.
        this.addEntries(this.entries);
    }
    
    @Override
    public String toString() {
        return this.getClass().getName() + "{" + this.name + "}" + this.hashCode();
    }
    
    public boolean isEnabled() {
        return this.enabled;
    }
    
    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }
    
    public final void addEntries(final List<KeyBinding> entries) {
        if (entries != null) {
            // The list is stored even when it contains nulls; nulls are skipped only while
            // indexing.
            this.entries = entries;
            for (int size = entries.size(), i = 0; i < size; ++i) {
                final KeyBinding e = entries.get(i);
                if (e != null) {
                    this.addEntry(e);
                }
            }
        }
    }
    
    public void addEntry(final KeyBinding e) {
        final int keyCode = e.getKeyCode();
        List<KeyBinding> list = this.entriesByCode.get(keyCode);
        if (list == null) {
            list = new ArrayList<KeyBinding>();
            this.entriesByCode.put(keyCode, list);
        }
        list.add(e);
    }
    
    @Override
    public boolean matches(final KeyEvent2 ev) {
        if (!this.enabled) {
            return false;
        }
        final List<KeyBinding> list = this.entriesByCode.get(ev.getKeyCode());
        // Events whose action value is 4 or higher are never matched.
        if (list == null || ev.getAction() >= 4) {
            return false;
        }
        // Bindings are tried in order, and a dispatch that leaves the event unconsumed lets later
        // bindings with matching modifiers run too.
        for (int i = 0; i < list.size(); ++i) {
            final KeyBinding key = list.get(i);
            if (this.matchesMeta(key.getModifiers(), ev)) {
                AppLog.debugFormat("BaseKeyEventDispatcher", "%s %s %d onKeyEvent keyCode=%d %s", new Object[] { this.name, this, ev.getEventTime(), ev.getKeyCode(), ev });
                this.dispatchKey(key.getAction(), ev);
                if (ev.isConsumed()) {
                    return true;
                }
            }
        }
        return false;
    }
    
    public final boolean matchesMeta(final int meta, final KeyEvent2 event) {
        // Only the event's modifier bits 0x1, 0x2 and 0x8 count (mask 0xB), and they must equal
        // the binding's value exactly. Example: event modifiers 0x5 mask to 0x1, so a binding with
        // 0x1 matches and one with 0x5 does not.
        return meta == (event.getModifiers() & 0xB);
    }

    /**
     * Implementations act on the binding's action; marking the event consumed stops further
     * bindings from running.
     */
    public abstract void dispatchKey(final int action, final KeyEvent2 event);
    
}
