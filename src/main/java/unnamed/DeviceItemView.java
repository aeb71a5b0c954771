/*
 * Builds and runs one row of a device list: a type icon, the device name, two MAC or ID lines, a
 * state line, an enabled icon and one action button, all inside an outer holder that getView
 * returns. bindViewData stores the StateHolder2 and calls refreshView, which fills each widget
 * from its DevUser. onClick dispatches on the clicked view's id: 0 opens a popup menu, 1 runs a
 * pre-check task and then an inline name editor, and 2 asks to confirm unbinding. Rename and
 * unbind requests go through the activity's task queue, and label resets after a failed rename are
 * posted through the host.
 */
package unnamed;

public class DeviceItemView implements DataView<StateHolder2>,
        ClickListener3
{
   /**
    * Set only in bindViewData. refreshView, the click logging, the dialogs and the menu all read
    * its DevUser, so a row must be bound before any of them runs.
    */
   public StateHolder2 viewData;
   public final CashierDeviceAdapter context;
   public final ModeView panel;
   public final LayoutHolder statusIcon;  // 状态图标（本机/扩机）
   public final ControllerView nameLabel;    // 设备名称
   public final ControllerView macLabel1;    // MAC/ID 行1
   public final ControllerView macLabel2;    // MAC/ID 行2
   public final ControllerView stateLabel;   // 设备状态
   public final LayoutHolder icon;        // 启用状态图标
   public final ControllerView actionButton; // 操作按钮
   public final PanelBuilder root;

   /**
    * Replaced on each startRename call.
    */
   public UpgradePreCheckTask pendingTask;
   /**
    * 只本机显示重命名按钮
    */
   public boolean renaming = false;

   /**
    * Widgets join the row left to right in the order of the addChild calls below, so reordering
    * those calls reorders the row. The name and ID columns get width 0 with weight 2, and the icon
    * wrapper gets weight 1.
    */
   public DeviceItemView( CashierDeviceAdapter adapter )
   {
      this.context = adapter;

      ViewFactory ui = adapter.getResources();

      // 整个项目的容器
      this.panel = ui.createRowPanel();
      this.panel.setMode(5);


      // 状态图标占位
      this.statusIcon = ui.createLayoutHolder();
      this.statusIcon.setImageMode((byte) 1);
      statusIcon.removeFromParent();
      LayoutParams statusParams = new LayoutParams( ui, 28, 28 );
      statusParams.setGravity( 16 );
      statusParams.setMarginsFrom( ui, 20, 0, 0, 0 );
      this.panel.addChild( statusIcon, statusParams );

      // 设备名称
      this.nameLabel = ui.createLabel( " ", new Color( 0xFF414259 ), 16 );
      LayoutParams nameParams = new LayoutParams( ui, 0, -2 );
      nameParams.setGravity( 16 );
      nameParams.setWeight( 2 );
      nameParams.setMarginsFrom( ui, 10, 0, 10, 0 );
      this.panel.addChild( nameLabel, nameParams );

      // MAC/ID 信息区（三行）
      PanelBuilder idPanel = ui.createColumn();
      TextStyle grayConfig = ui.createTextStyle( 14 );
      macLabel1 = ui.createStyledLabel( "", grayConfig );
      macLabel2 = ui.createStyledLabel( "", grayConfig );
      stateLabel = ui.createStyledLabel( "", grayConfig );
      LayoutParams macLp = new LayoutParams( -1, -2 );
      macLp.setMarginsFrom( ui, 0,2, 0, 2 );
      idPanel.addChild( macLabel1, macLp );
      idPanel.addChild( macLabel2, macLp );
      idPanel.addChild( stateLabel, macLp );
      LayoutParams idPanelParams = new LayoutParams( ui, 0, -2 );
      idPanelParams.setGravity( 16 );
      idPanelParams.setWeight( 2 );
      this.panel.addChild( idPanel, idPanelParams );

      // 启用状态图标
      this.icon = ui.createLayoutHolder();
      this.icon.setImageMode((byte) 1);
      this.icon.setAlignment(0);

      PanelBuilder iconWrapper = ui.createLayoutHolder();
      LayoutParams rightPanelParams = new LayoutParams( ui, 0, -1 );
      rightPanelParams.setWeight( 1 );
      this.panel.addChild( iconWrapper, rightPanelParams );

      this.icon.removeFromParent();
      LayoutParams iconParams = new LayoutParams( ui, 74, 58);
      iconParams.setGravity( 16 );

      iconWrapper.addChild(icon, iconParams );



      // 管理按钮
      this.actionButton = ui.createButton( "管理", Color.FOREGROUND, 16 );
      // onClick dispatches on this id, and 0 opens the manage menu. For the main device,
      // refreshView switches the id to 1 along with the rename text.
      this.actionButton.setId(0);
      this.actionButton.setCornerRadius(12);
      this.actionButton.setBorderWidth(0);
      this.actionButton.setBackgroundColor( new Color(0xFF48465A) );
      this.actionButton.setClickListener( this );
      LayoutParams btnParams = new LayoutParams( ui, 90, 40 );
      btnParams.setGravity( 16 );
      btnParams.setMarginsFrom( ui, 0, 0, 20, 0 );
      this.panel.addChild( actionButton, btnParams );

      
      this.panel.setTheme( adapter );

      // 最外层容器
      this.root = ui.createLayoutHolder();
      PanelBuilder content = this.panel;
      content.removeFromParent();
      root.addChild(content, new LayoutParams( -1, -1 ) );
   }

   /**
    * On accept, a queued task sends the device id through getCodeById and reads
    * factory.getCount(). A code that isSupportedCode accepts is returned from doTask. Any other
    * code reloads the adapter's model and returns 0. Cancelling does nothing.
    */
   public final void showUnbindDialog()
   {
      final ModuleRegistry2 bar = context.getActivity();
      final DevUser device = viewData.getState();
      ActivityHost ways = bar.getMainView();
      ways.showConfirm( "提示", "是否解除绑定？", new ClickCallback(){
         @Override
         public boolean onClicked( boolean accepted )
         {
            if( accepted ) {
               bar.getTaskQueue().submit(new UpgradeTaskCallback(){

                  @Override
                  public void onCancelUpgradePermission( int code )
                  {

                  }

                  @Override
                  public int doTask(final ElementFactory factory, int realCode)
                  {
                     int retval = 0;
                     // Uses the device shown when the dialog opened, even if the row is rebound later.
                     factory.getCloudApi().getCodeById( device.getId() );
                     retval = factory.getCount();
                     if( factory.isSupportedCode(retval) ) {
                        return retval;
                     }
                     getContext(DeviceItemView.this).getModel().reload();
                     return 0;
                  }
               } );
            }
            // Returns true whether or not the user accepted.
            return true;
         }
      } );
   }

    /**
     * The dialog opens from the overridden run after super.run(), so it appears only if the
     * pre-check task calls run. The value 800003004 is passed to that task unchanged.
     */
    public void startRename() {
        this.pendingTask = new UpgradePreCheckTask(this.context.getActivity(), 800003004) {
            @Override
            public void run() {
                super.run();
                DeviceItemView.showRenameDialog(DeviceItemView.this);
            }
        };
        this.pendingTask.doTask();
    }
   /**
    * The editor is added as an overlay through the view host. Its first two margins come from the
    * name label's indexOfView and positionOf in the current frame, the second one less 8 dp, so
    * the editor lands over the label.
    */
   public final void buildRenameDialog(){
      ViewFactory ui = context.getResources();
      PanelBuilder content = ui.createLayoutHolder();
      // A null devName is treated as an empty name.
      final DevUser data = viewData.getState();
      final String oldName = data.getDevName() == null ? "" : data.getDevName();


      //设备名称输入框
      TextStyle config = ui.createTextStyle( 16 );
      final WrapperView editor = new WrapperView(ui, config, ui.isTouchMode() ? 5 : 10, WrapperView.createEditor(ui, ui.createTextStyle( 16 ) ));
      editor.setText(oldName);
      // The limit never cuts an existing name: a 40-character old name allows 40 characters, and a
      // 10-character one allows 32.
      editor.setValidator(new MaxLengthValidator(Math.max(oldName.length(), 32)));
      // Selecting all the text makes the first keystroke replace the old name.
      editor.getEditor().selectAll();
      content.insertChild( editor.getView(), new LayoutParams( ui, -1, 40 ) ); //添加内容
      final ModuleRegistry2 bar = context.getActivity();
      PopupView strip = bar.getViewHost().getCurrentFrame();
      LayoutParams layout = new LayoutParams(  ui, 300, 40 );
      layout.setMargins( strip.indexOfView(this.nameLabel), strip.positionOf(this.nameLabel) - ui.dpToPx( 8 ), 0, 0 );
      ViewHost2 ways = bar.getViewHost();
      content.removeFromParent();
      // The callback checks the editor text. Blank input shows an error and sends nothing, and an
      // unchanged name is dropped. Any other name goes to renameDevice through doRename.
      ways.addViewWithCallback( content, layout, true, false, new Runnable(){
         @Override
         public void run()
         {
            AppLog.debugFormat("DeviceItemView","重命名界面结束 PC收银端%s",data.getId());
            String name = editor.getText();
            if( TextUtils2.isNullOrBlank( name ) ) {
               bar.getViewHost().showMessage( "设备名称不能为空！" );
               return;
            }
            if( !name.equals( oldName ) ) {
               doRename( DeviceItemView.this, data, name );
            }
         }
      });
   }


   /**
    * Rewrites every widget from the bound DevUser, so it can run again after the data changes. It
    * finishes with panel.refresh().
    */
   public final void refreshView()
   {
      // 根据设备类型显示不同的图标
      DevUser data = this.viewData.getState();
      int category = data.getType();
      CachedImage imageView = null;
      // Only type 1 gets a status image, either the main or the vice icon. Any other type sets a
      // null image.
      if(category == 1){
         if( data.isMain() ) {
            imageView = context.getMajorIcon();
         }else{
            imageView = context.getViceIcon();
         }
      }
      this.statusIcon.setImage( imageView );

      // 设备名称
      String devName = data.getDevName();
      this.nameLabel.setText( TextUtils2.isNullOrEmpty(devName)?"未命名":devName);

      // MAC/ID 显示
      category = data.getType();
      // Type 1 shows up to two MAC lines: with macs ["a"], the first line reads "mac地址1：a" and the
      // second is empty. Other types show the device ID and clear the second line.
      if( category == 1) {
         String[] macList = data.getMacs();
         String macLine1 = (macList != null && macList.length>0)?("mac地址1："+macList[0]):"";
         String macLine2 = (macList != null && macList.length>1)?("mac地址2："+macList[1]):"";
         this.macLabel1.setText( macLine1 );
         this.macLabel2.setText( macLine2 );
      }else{
         this.macLabel1.setText( "设备ID："+data.getDevId());
         this.macLabel2.setText( "" );
      }
      this.stateLabel.setText("状      态："+data.getStateName());

      // 设置启用状态图标
      CachedImage energyIcon;
      // The enabled flag comes from the holder, not the DevUser. A disabled row gets a null image.
      boolean hasEnergy = this.viewData.isEnabled();
      energyIcon = hasEnergy? context.getCurrentIcon() : null;
      this.icon.setImage(energyIcon);

      // 根据是否本机切换按钮文案和编号
      if (this.renaming != data.isMain()) {
         this.renaming = data.isMain();
         if( data.isMain() ) {
            this.actionButton.setText( "重命名" );
            this.actionButton.setId( 1 );
         }else{
            this.actionButton.setText( "管理" );
            this.actionButton.setId( 0 );
         }
      }
      this.panel.refresh();
   }

   @Override
   public View2 getView(){ return root; }

   /**
    * The manage menu currently on screen, or null. It is set by showManageMenu.
    */
   public View2 popup;
   @Override
   public void onClick( View2 view )
   {
      // Every click first removes an open menu, so the menu closes whichever of its buttons was
      // chosen.
      if(popup!=null){
         this.context.getActivity().getViewHost().removeView(popup);
         popup = null;
      }
      switch( view.getId() ) {
      case 0: //管理
         AppLog.debugFormat("DeviceItemView","点击 管理 %s",viewData.getState().getId());
         showManageMenu();
         break;
      case 1: //重命名
	       	 AppLog.debugFormat("DeviceItemView","点击 重命名 %s",viewData.getState().getId());
	       	 startRename();
	       	 break;
       	case 2: //解除绑定
       		AppLog.debugFormat("DeviceItemView","点击 解除绑定 %s",viewData.getState().getId());
       		showUnbindDialog();
       		// For unbind, the clicked menu button itself is also removed from the view host once
       		// showUnbindDialog has been called.
       		context.getActivity().getViewHost().removeView(view);
       		break;
      }
   }

   @Override
   public void bindViewData( unnamed.StateHolder2 viewData )
   {
      this.viewData = viewData;
      refreshView();
   }

   @Override
   public StateHolder2 getViewData()
   {
      return this.viewData;
   }
	/**
	 * Builds a two-button menu whose buttons carry ids 1 and 2 and report to this onClick. The
	 * menu is laid over the right end of the row: 240 dp wide, the row's height minus 1 tall, with
	 * a left margin of the row's left plus its width minus the menu width. With the row at 100,
	 * 800 wide, and a 480-pixel menu, the margin is 420, so both right edges meet at 900.
	 */
	public final void showManageMenu()
	{
		ViewFactory ui = context.getResources();
		ModeView content = ui.createRowPanel();
		content.setColor(Color.BACKGROUND);
        content.setMode(2);
	     
		TextStyle config = ui.createTextStyle( 14 );
		Color highlight = new Color(0xFFFA8C01);
		
		
		ColorPanel button1 = new ColorPanel( ui, "重命名", config, new Color(0xFF48465A), highlight, Color.FOREGROUND, Color.FOREGROUND);
		button1.getView().setId(1);
		button1.setClickListener(this);
		View2 view = button1.getView();
		LayoutParams lp = new LayoutParams( ui, 90, 40 );
		lp.setMarginsFrom( ui, 20, 20, 0, 20 );
		content.addChild( view, lp );

      ColorPanel button2 = new ColorPanel( ui, "解除绑定", config, new Color(0xFF48465A), highlight, Color.FOREGROUND, Color.FOREGROUND);
      button2.getView().setId(2);
      button2.setClickListener(this);
      view = button2.getView();
      lp = new LayoutParams( ui, 90, 40 );
      lp.setMarginsFrom( ui, 20, 20, 20, 20 );
      content.addChild( view, lp );

	    final ModuleRegistry2 bar = context.getActivity();
	    PopupView strip = bar.getViewHost().getCurrentFrame();

	    final int MENU_WIDTH = ui.dpToPx( 240 ); // 菜单宽度
	    LayoutParams layout = new LayoutParams(  MENU_WIDTH, this.panel.getHeight() - 1 );
	    layout.setMargins( strip.indexOfView(this.panel) + this.panel.getWidth() - MENU_WIDTH, strip.positionOf(this.panel), 0, 0 );
	    ViewHost2 ways = bar.getViewHost();
	    content.removeFromParent();
	    // Stored so that the next click removes this menu.
	    popup = content;

	    ways.addViewWith( content, layout, true, false );
	}

	public final void renameDevice(final DevUser device, final String name){
		final String oldValue = device.getDevName();
		// The name and label update before the request. They go back to oldValue if the
		// request fails.
		device.setDevName( name );
		nameLabel.setText( name );
		// doTask passes the id and the new name to queryCode and takes the result code from
		// getCount. A code that isSupportedCode accepts is returned untouched. Any other nonzero
		// code shows an error, resets the name and posts a label reset. onCancelUpgradePermission
		// also restores the old name.
		context.getActivity().getTaskQueue().submit( new UpgradeTaskCallback(){

			@Override
			public void onCancelUpgradePermission( int code )
			{
				DeviceItemView.this.restoreName( device, oldValue );
			}

			@Override
			public int doTask(final ElementFactory factory, int realCode)
			{
				int retval = 0;
				try {
					factory.getCloudApi().queryCode( device.getId(), name );
					retval = factory.getCount();
					if( factory.isSupportedCode(retval) ) {
						return retval;
					}
				} catch (Throwable e) {
					// An exception is logged and the old name restored.
					AppLog.error("DeviceItemView", e);
					DeviceItemView.this.restoreName( device, oldValue );
				}

				// After a caught exception retval is still 0, so this branch does not repeat the
				// restore.
				if( retval != 0 ) {
					getContext(DeviceItemView.this).getActivity().getViewHost().showMessage("重命名失败，" + ErrorMessages.getErrorMessage(retval));
					device.setDevName( oldValue );
					// As in restoreName, the label is reset through host.post, while the DevUser
					// name is set directly here.
					getContext(DeviceItemView.this).getActivity().getHost().post(new Runnable(){
						@Override
						public void run()
						{
							getNameLabel(DeviceItemView.this).setText( oldValue );
						}
					});

					return 0;
				}
				return 0;
			}
		});
	}

   /**
    * Sets the DevUser name back at once and posts the label change through the host.
    */
   private void restoreName( final DevUser device, final String oldValue )
   {
      device.setDevName( oldValue );
      context.getActivity().getHost().post(new Runnable(){
         @Override
         public void run()
         {
            nameLabel.setText( oldValue );
         }
      });
   }

   /**
    * These static accessors let the anonymous task classes above reach the row's adapter and name
    * label, and call its dialog and rename methods.
    */
   public static CashierDeviceAdapter getContext( unnamed.DeviceItemView view )
   {
      return view.context;
   }

   public static ControllerView getNameLabel( unnamed.DeviceItemView view )
   {
      return view.nameLabel;
   }

   public static void showRenameDialog( unnamed.DeviceItemView view )
   {
      view.buildRenameDialog();
   }

   public static void doRename( unnamed.DeviceItemView view, unnamed.DevUser device, String name )
   {
      view.renameDevice( device, name );
   }

   public static StateHolder2 getDeviceData( unnamed.DeviceItemView view )
   {
      return view.viewData;
   }
}
