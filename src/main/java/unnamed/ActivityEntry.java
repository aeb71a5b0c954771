/*
 * Subclasses AndroidUiBuilder; the activity constructor passes only the activity on, and every
 * other argument is null.
 */
package unnamed;

import android.app.Activity;

public class ActivityEntry extends AndroidUiBuilder
{
	public ActivityEntry(Thread ui)
	{
		super(null,null,null,null);
	}
	public ActivityEntry(Activity as,String tag,String action)
	{
		super(as,null,null,null);
	}
}
