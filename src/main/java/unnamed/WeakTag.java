/*
 * Holds a weak reference to a tag object alongside three fixed ints. matches tests all three for
 * equality, and getRefValue ignores its key and returns the referent, or null once it has been
 * collected.
 */
package unnamed;

import java.lang.ref.WeakReference;

public class WeakTag
{
	public WeakReference<Object> ref;
	public final int first;
	public final int second;
	public final int third;
	public WeakTag(Object tag, int first, int second, int third) 
	{
		ref = new WeakReference<Object>(tag);
		this.first = first;
		this.second = second;
		this.third = third;
	}
	
	public Object getRefValue(String key) 
	{
		return ref.get();
	}
	
	public void setRef(Object tag)
	{
		ref = new WeakReference<Object>(tag);
	}
	
	public boolean matches(int first, int second, int third)
	{
		return this.first == first && this.second == second && this.third == third;
	}
}
