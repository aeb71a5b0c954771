/*
 * Caches TextStyle objects in a list keyed by size and type, and creates and stores one on the
 * first request.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class FontManager
{
	public final List<SlotKey> fonts;

	public FontManager()
	{
		this.fonts = new ArrayList<SlotKey>(64);
	}

	/**
	 * Linear scan where the first match wins; on a miss, createFont builds and appends the style,
	 * so the next call with the same pair finds it.
	 */
	public TextStyle getFont(int size, int type)
	{
		int n = this.fonts.size();
		for (int i = 0; i < n; i++)
		{
			SlotKey ent = this.fonts.get(i);
			if ((ent.getCode() == type) && (ent.getLevel() == size)) {
				return ent.getTarget();
			}
		}
		AppLog.debugFormat("FontManager", "new Font %d %d", new Object[] { Integer.valueOf(size), Integer.valueOf(type) });
		return createFont(size, type);
	}

	public final TextStyle createFont(int size, int type)
	{
		SlotKey ent = new SlotKey(size, type, new TextStyle("", size, type));
		this.fonts.add(ent);
		return ent.getTarget();
	}

	public void clear()
	{
		this.fonts.clear();
	}
}
