/*
 * Renderer contract: a count, a canvas, a reset, and rendering an OrderSession with a continue
 * flag.
 */
package unnamed;

public abstract interface ChannelCallback
{
	public abstract int getCount();

	public abstract Canvas2 getCanvas();

	public abstract void reset();

	public abstract void render(OrderSession
											node, boolean   
											isContinue);
}
