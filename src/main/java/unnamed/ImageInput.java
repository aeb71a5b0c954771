/*
 * Builds a row made of an optional text panel, a content view and an optional control, and keeps
 * the resulting container in view. The constructors differ only in theme, control and how the text
 * panel is laid out; getView packs the container before handing it out.
 */
package unnamed;

public class ImageInput 
{
	public final PanelBuilder view;

	public ImageInput(ViewFactory label,String editText,View2 hsc, int minWidth)
	{
		this(label,editText,hsc,minWidth,new BorderPainter(Color.DARK_GRAY, 1),null);
	}
	
	public View2 getView()
	{
		this.view.pack();
		return this.view;
	}
	
	public ImageInput(ViewFactory label,String editText,View2 hsc, int minWidth,ControllerView ctrl)
	{
		this(label, editText, hsc, minWidth, new BorderPainter(Color.DARK_GRAY, 1), ctrl);
	}

	public ImageInput(ViewFactory label,String text,View2 hsc, int minWidth,ChildPainter theme,ControllerView ctrl)
	{
		ModeView ll = label.createScrollView();
		
		LayoutParams lp = new LayoutParams(0,-2);
		lp.setWeight(1);
		lp.setGravity(16);
	
		if(text!=null)
		{
			PanelBuilder tv = label.createPanel(text);
			tv.pack();
			
			LayoutParams sublp = new LayoutParams(minWidth,minWidth);
			sublp.setGravity(16);
			ll.addChild(tv, sublp);
		}
		else
		{
			// With no text, the left margin equals minWidth, the width the text panel gets in the
			// branch above, so the content starts where it would after a minWidth-wide label.
			lp.leftMargin = minWidth;
		}
		ll.addChild(hsc,lp);
		// When text is null the tag reads ImageInput-null.
		ll.setTag("ImageInput-"+text);
		if(ctrl!=null)
		{
			// The control gets a fixed width of 40 converted through label.dp, plus five-unit
			// margins on each side.
			LayoutParams btnp = new LayoutParams(label.dp(40),-1);
			btnp.setGravity(16);
			btnp.setMarginsFrom(label,5,5,5,5);
			ll.addChild(ctrl, btnp);
		}
		this.view = ll;
		if(theme!=null)
		{
			view.setTheme(theme);
		}
	}

	
	/**
	 * Same layout, but the text panel uses the caller's textlp, so minWidth matters only when text
	 * is null.
	 */
	public ImageInput(ViewFactory label,String text,View2 hsc, int minWidth,ChildPainter theme,ControllerView ctrl,LayoutParams textlp)
	{
		ModeView ll = label.createScrollView();
		
		LayoutParams lp = new LayoutParams(0,-2);
		lp.setWeight(1);
		lp.setGravity(16);
		
		if(text!=null)
		{
			PanelBuilder tv = label.createPanel(text);
			tv.pack();
			ll.addChild(tv, textlp);
		}
		else
		{
			lp.leftMargin = minWidth;
		}
		ll.addChild(hsc,lp);
		ll.setTag("ImageInput-"+text);
		if(ctrl!=null)
		{
			LayoutParams btnp = new LayoutParams(label.dp(40),-1);
			btnp.setGravity(16);
			btnp.setMarginsFrom(label,5,5,5,5);
			ll.addChild(ctrl, btnp);
		}
		this.view = ll;
		if(theme!=null)
		{
			view.setTheme(theme);
		}
	}

}
