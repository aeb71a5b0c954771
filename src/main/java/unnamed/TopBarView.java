/*
 * Pop-up menu of top-bar actions. initView builds a column of icon-and-text items, each with a
 * click listener that passes its numeric code to onActionClicked. That method hides the pop-up and
 * then runs the matching action. The keyboard toggle item exists only on wide screens, and its
 * label is kept in step by updateKeyboardItem. computeWidth counts the same six or seven items to
 * size the menu.
 */
package unnamed;

/**
 * 顶部操作项
 */
public class TopBarView extends PopUpDialog {

    public final ModuleRegistry2 context;
    /**
     * Scaled from 34 by the host and used as the icon width.
     */
    public final int iconSize;
    /**
     * Scaled from 40 and used as each item's row height and as the icon height.
     */
    public final int itemSpacing;
    public ControllerView keyboardItem;
    /**
     * -1 serves both as the text style argument and as the item text colour.
     */
    public final int defaultIndex;
    public final int seedValue;
    public PanelBuilder actionBar;

    public TopBarView( ModuleRegistry2 context ) {
        super( context.getMainView() );
        this.context = context;
        iconSize = context.getHost().getDimension( 34 );
        itemSpacing = context.getHost().getDimension( 40 );
        defaultIndex = -1;
        // Divider colour, built with its alpha bits kept.
        seedValue = 0x1affffff;
    }

    public final void refreshView() {
        if ( actionBar != null ) {
            actionBar.refresh();
        }
    }

    public final void toggleKeyboard() {
        // Only asks the main view for the opposite state. The label changes separately, through
        // updateKeyboardItem.
        boolean keyb = getSettings().isKeyBoard();
        context.getMainView().setKeyboardVisible( !keyb );
    }

    public final void showChangePassword() {
        new ChangePasswordDialog( context ).show();
    }

    public final void confirmSwitchAccount() {
        context.getMainView().showConfirm( "提示", "确定要切换账户吗？", new ClickCallback() {
            @Override
            public boolean onClicked( boolean b ) {
                if ( b ) {
                    // On confirm this disables the settings holder and resets the UI. The callback
                    // returns true whether or not the user confirmed.
                    context.getSet().setEnabled( false );
                    context.getMainView().resetUi();
                }
                return true;
            }
        } );
    }

    public void updateKeyboardItem() {
        // keyboardItem stays null on narrow screens or before initView runs, and then this does
        // nothing.
        if ( keyboardItem != null ) {
            if ( getSettings().isKeyBoard() ) {
                keyboardItem.setText( "关闭小键盘" );
            } else {
                keyboardItem.setText( "开启小键盘" );
            }
            refreshView();
        }
    }

    public final LocalSetting getSettings() {
        return context.getSet().getSettingsBean();
    }

    @Override
    public PanelBuilder initView() {
        ViewFactory parent = this.uiContext.getLayoutBuilder();
        TextStyle opt = parent.createStyle( defaultIndex, 12 );
        LocalSetting settings = getSettings();
        actionBar = parent.createColumn();
        //创建布局item
        createActionItem( actionBar, "修改密码", "xiugaimima.png", 1, true, opt );
        createActionItem( actionBar, "锁定界面", "suodingzhuomian.png", 2, true, opt );
        createActionItem( actionBar, "切换用户", "qiehuanyonghu.png", 3, true, opt );

        // Narrow screens leave out the keyboard item, which gives six items. computeWidth uses the
        // same test.
        if ( !parent.isNarrowScreen() ) {
            if ( settings.isKeyBoard() ) {
                keyboardItem = createActionItem( actionBar, "关闭小键盘", "kaiqixiaojianpan.png", 7, true, opt );
            } else {
                keyboardItem = createActionItem( actionBar, "开启小键盘", "kaiqixiaojianpan.png", 7, true, opt );
            }
        }
        createActionItem( actionBar, "更换皮肤", "ChangeSkin.png", 6, true, opt );
        createActionItem( actionBar, "最 小 化", "zuixiaohuachuangkou.png", 4, true, opt );
        // Exit is last and has no divider below it.
        createActionItem( actionBar, "安全退出", "anquantuichu.png", 5, false, opt );
        actionBar.setVisible( true );
        actionBar.setTitle( "/img/top/TopBar_background.png" );
        return actionBar;
    }

    /**
     * Codes 1 to 7 come from the items built in initView. Any other code only hides the menu. Code
     * 7 is the only one that records no tracking point.
     */
    public void onActionClicked(int action) {
        //隐藏视图
        super.hideView();
        //匹配菜单
        switch ( action ) {
            //修改密码
            case 1: {
                TrackingPoints.changePassword.track();
                showChangePassword();
                return;
            }
            //锁定界面
            case 2: {
                TrackingPoints.lockScreen.track();
                context.getLoginView().onPause();
                return;
            }
            //切换账户
            case 3: {
                TrackingPoints.switchAccount.track();
                confirmSwitchAccount();
                return;
            }
            //最小化
            case 4: {
                TrackingPoints.minimize.track();
                context.getMainView().onFrameReset();
                return;
            }
            //安全退出
            case 5: {
                TrackingPoints.exit.track();
                context.getMainView().exit();
                return;
            }
            //更换皮肤--弹窗
            case 6: {
                TrackingPoints.changeSkin.track();
                new SkinSetView( context ).show();
                return;
            }
            //小键盘
            case 7: {
                toggleKeyboard();
                return;
            }
        }
    }


    //创建布局item
    public final ControllerView createActionItem(PanelBuilder panel, String title, String iconName, int option, boolean hasSuffix, TextStyle opt) {

        //界面工厂
        ViewFactory parent = this.uiContext.getLayoutBuilder();
        //创建文本图标视图
        ControllerView view = parent.createItemView( title, opt );
        //添加到布局容器中
        panel.insertChild( view, new LayoutParams( -1, itemSpacing ) );
        //设置字体画笔颜色
        view.setTextColor( new Color( defaultIndex ) );
        //设置图标
        ImageWrapper img = parent.preloadImage( "/img/top/" + iconName, iconSize, itemSpacing );
        view.setIcon( img );
        //设置分隔线
        if ( hasSuffix ) {
            // Both ends of the divider use the same colour, so the 1-pixel line is solid.
            Color color1 = new Color( seedValue, true );
            Color color2 = new Color( seedValue, true );
            Separator image = parent.createDivider( 8, 0, color1, color2 );
            panel.insertChild( image, new LayoutParams( -1, 1 ) );
        }
        //设置文本大小
        view.setTextSize( 12 );
        //菜单单击事件
        view.setClickListener( new BaseMouseClickListener() {
            @Override
            public void onPresed( ViewHolderInfo info ) {
                // title and option are captured from this call, so each item reports its own code.
                AppLog.debug( "TopActionView", "点击 " + title );
                onActionClicked( option );
            }
        } );
        return view;
    }

    public int computeWidth() {
        int count = this.uiContext.getLayoutBuilder().isNarrowScreen() ? 6 : 7;
        // Each item takes itemSpacing plus one pixel. For example, with itemSpacing 40 on a wide
        // screen this is 41 × 7 = 287.
        return ( itemSpacing + 1 ) * count;
    }


}
