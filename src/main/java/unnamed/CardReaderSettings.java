/*
 * Builds a settings page for picking a card reader driver and writes the chosen type back to the
 * device. refresh pushes this page onto the host. deliver first loads the device's current spec
 * into selection, then lays out the driver rows and a fixed tip label. Drivers are split into IC
 * rows (code 0) and an ID row (code 1). Every button shares one group whose listener is this
 * object, so a selection reaches onSelectChange, which stores the type in selection and on the
 * device.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class CardReaderSettings implements ResultListener2, SelectChangeListener {

	public MoreView host;
	public ServiceConfig selection = null;

	public CardReaderSettings(MoreView host) {
		this.host = host;
	}

	public void refresh() {
		host.pushPage(this);
	}


	@Override
	public void onSelectChange(int index, int type) {
		// The type is written to the device only when it changes, or when there was no selection
		// yet. For example, if selection has type 3 and type 3 is chosen again, nothing is
		// written.
		boolean dirty = false;
		if (this.selection != null) {
			if (this.selection.getType() != type) {
				dirty = true;
			}
		}
		else {
			// With no loaded spec, a fresh config is made and only its type is set before it is
			// handed to the device.
			this.selection = new ServiceConfig();
			dirty = true;
		}
		if (dirty) {
			this.selection.setType(type);
			this.host.getApp().getDevice().setTableSpec(this.selection);
		}
	}

	@Override
	public void deliver(LayoutHolder holder) {
		ViewFactory factory = this.host.getApp().getViewFactory();
		ModeView content = factory.createView();
		int itemHeight = factory.dp(40);
		int labelWidth = factory.dp(200);

		LayoutParams contentParam = new LayoutParams(-2, itemHeight);
		contentParam.setMarginsFrom(factory, 0, 40, 0, 0);
		// This must run before addDriverSections, because buildDriverRow reads selection to decide
		// which button starts selected.
		this.selection = this.host.getApp().getDevice().getTableSpec();
		this.addDriverSections(factory, content, labelWidth, contentParam);

		PanelBuilder buttons = factory.createView();
		buttons.setSpacing(-729918);
		ControllerView tipLabel = factory.createLabel("更换读卡器驱动后，请重启软件系统", factory.textStyle(18));
		LayoutParams labelParam = new LayoutParams();
		labelParam.setMarginsFrom(factory, 20, 16, 0, 0);
		buttons.insertChild(tipLabel, labelParam);
		buttons.pack();
		holder.addChild(buttons, new LayoutParams(factory, -1, 84));

		LayoutParams p = new LayoutParams(1);
		p.setMarginsFrom(factory, 0, 104, 0, 0);
		holder.addChild(content, p);
	}

   public final void addDriverSections(ViewFactory factory,  PanelBuilder group,  int labelWidth,  LayoutParams rowParam) {
      TypedEntry[] drivers = this.host.getApp().getDevice().getColumns();
      // With no driver list, no rows are added and the content view stays empty.
      if (drivers == null) {
         return;
      }
      
      List<TypedEntry> icDrivers=new ArrayList<TypedEntry>();
      List<TypedEntry> idDrivers=new ArrayList<TypedEntry>();
      
      for(int i=0; i<drivers.length; i++){
    	  TypedEntry driver=drivers[i];
    	  // Code 1 goes to the ID list and code 0 to the IC list. Any other code and null entries
    	  // are dropped. On Android inactive drivers are dropped too.
    	  if(driver!=null&&driver.getCode()==1&&this.matchesPlatform(factory, driver)){
    		  idDrivers.add(driver);
    	  }
    	  else if(driver!=null&&driver.getCode()==0&&this.matchesPlatform(factory, driver)){
    		  icDrivers.add(driver);
    	  }
      }
      // One group serves every row, so IC and ID buttons all report to this object as their
      // listener.
      SelectButtonGroup driverGroup = new SelectButtonGroup();
      driverGroup.setSelectChangeListener(this);
      if(factory.isAndroid())
      {
    	  // The first row takes up to 2 IC drivers here, or 3 in the other mode; the rest go to
    	  // the second row.
    	  group.insertChild(this.buildDriverRow(factory, driverGroup, "IC卡读卡驱动：", icDrivers.subList(0, Math.min(2, icDrivers.size())), labelWidth), rowParam);   	  
    	  // Example: with 5 IC drivers on Android, the first row gets sublist 0 to 2 and this row
    	  // gets 2 to 5. With 2 or fewer drivers, this sublist is empty.
    	  group.insertChild(this.buildDriverRow(factory, driverGroup, "", icDrivers.subList(Math.min(2, icDrivers.size()), icDrivers.size()), labelWidth), rowParam);
      }
      else
      {
    	  group.insertChild(this.buildDriverRow(factory, driverGroup, "IC卡读卡驱动：", icDrivers.subList(0, Math.min(3, icDrivers.size())), labelWidth), rowParam);
    	  group.insertChild(this.buildDriverRow(factory, driverGroup, "", icDrivers.subList(Math.min(3, icDrivers.size()), icDrivers.size()), labelWidth), rowParam);
      }

      // The ID drivers always form one row with no split, however many there are.
      group.insertChild(this.buildDriverRow(factory, driverGroup, "ID卡读卡驱动：", idDrivers, labelWidth), rowParam);
      
      
   }

   	public final boolean matchesPlatform(ViewFactory factory, TypedEntry driver) {
   		// Off Android every driver is shown; on Android only the active ones, which it drives.
   		return !factory.isAndroid() || driver.isActive();
   	} 

   	public final View2 buildDriverRow(ViewFactory factory, SelectButtonGroup driverGroup, String label, List<TypedEntry> drivers, int labelWidth) {
   		// An empty or null list yields null instead of a row, so callers receive null for a row
   		// with no drivers.
   		if (drivers == null || drivers.isEmpty()) {
            return null;
        }

        PanelBuilder row = factory.createPanel();
        PanelBuilder buttonRow = factory.createPanel();
        for (TypedEntry driver : drivers) {
         // A button starts selected when its type equals the current selection's type. With no
         // selection, no button starts selected.
         boolean selected = this.selection != null && this.selection.getType() == driver.getType();
         View2 button = this.buildDriverItem(driverGroup, factory, driver.getName(), driver.getType(), selected);
         // Each button is labelWidth wide, which deliver sets to 200 dp, with a 30 margin after
         // it.
         LayoutParams itemParam = new LayoutParams(labelWidth, -1);
         itemParam.setMarginsFrom(factory, 0, 0, 30, 0);
         buttonRow.insertChild(button, itemParam);
        }
        ControllerView title = factory.createLabel(label, factory.textStyle(16));
        LayoutParams titleParam = new LayoutParams(factory, 150, -2);
        titleParam.setMarginsFrom(factory, 0, 20, 20, 0);
        titleParam.setGravity(android.view.Gravity.CENTER_VERTICAL);
        row.insertChild(title, titleParam);
        row.insertChild(buttonRow, new LayoutParams(-2, -1));
        return row;
   	} 

   	public final View2 buildDriverItem(SelectButtonGroup driverGroup, ViewFactory factory, String name, int type, boolean selected) {
   		SelectButton2 button = new SelectButton2(factory, new Color(-1209085), name, type, -2171160, factory.getDefaultFont());
   		// A null group is allowed. The button is then built but belongs to no group and reports no
   		// changes.
   		if (driverGroup != null) {
   			driverGroup.addButton(button);
   		}
   		if (selected) {
   			button.setSelected(true);
   		}
   		return button.getView();
   	} 

   	@Override
   	public String getKey() {
        // The page's key is this fixed title string.
        return "读卡器设置";
    }

    @Override
    public void onClose() {
    }
}
