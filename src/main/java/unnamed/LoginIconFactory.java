/*
 * Builds WaiterPicView views for the login screen and supplies their user icon: both 60dp bitmaps
 * are loaded once in the constructor and shared by every view, and iconFor picks the selected one
 * for enabled entries.
 */
package unnamed;

/**
 * 登录界面的用户图标视图工厂
 */
public class LoginIconFactory extends BaseButtonView<WaiterPicView> {
	public final ViewFactory context;
	public final BitmapHolder selectedIcon;
    public final BitmapHolder normalIcon;
    
	public LoginIconFactory(ViewFactory context) {
		super(context, 88, 111, 0, 0);
		this.context = context;
	    int w=context.dpToPx(60),h=context.dpToPx(60);
       	normalIcon= context.loadBitmap("/img/login/user_normal.png",w,h);
        selectedIcon= context.loadBitmap("/img/login/user_select.png",w,h);
	}

	@Override
	public WaiterPicView newView() {
		return new WaiterPicView(context,this);
	}
	
	public BitmapHolder iconFor(PriorityEntry model) {
		return model.isEnabled() ? selectedIcon :normalIcon;
	}

}
