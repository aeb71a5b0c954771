/*
 * Builds a combo box for choosing a user from the client user module and maps the selected row
 * back to that user's id and name. Each list in ids holds the id, display name and login name of
 * one combo item, in the same order. An optional first "all" entry has an empty id. Without that
 * entry, the current user is preselected.
 */
package com.px.view.uis;

import unnamed.TextStyle;
import com.chen.iui.ILabel;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.util.StringTool;
import unnamed.RowData;
import com.px.client.module.ClientSetModule;
import com.px.client.module.PxClientModuleManager;
import com.px.ui.CComboBox;
import com.px.ui.SelectItemChangeListener;
import com.px.ui.StringComboViewFactory;

import java.util.ArrayList;

public class UserSelectView {
	private final static boolean SHOW_ROOT=false;
	private static final String TAG="UserSelectView";
	private final UiBuilder uiBuilder;
	
	private final ILabel idInput;	
	private final CComboBox<ObjLabel<String>, String> userInput;
	/**
	 * Index i of the combo box matches ids.get(i); entries are {id, display name, login name}.
	 */
	private final ArrayList<String[]> ids;

	public UserSelectView(PxClientModuleManager context){
		this(context, false,false,"全部",context.getUiBuilder().newScaleFont(16));
	}
	
	public UserSelectView(PxClientModuleManager context,boolean haveAll,boolean nameOnly){
		this(context, haveAll,nameOnly,"全部",context.getUiBuilder().newScaleFont(16));
	}
	
	public UserSelectView(final PxClientModuleManager context,boolean haveAll,boolean nameOnly,String allName,TextStyle labelFont) {
		this.uiBuilder = context.getUiBuilder();
		idInput=uiBuilder.newLabel("", labelFont);
		userInput=new CComboBox<>(context.getMainViewModule(),new StringComboViewFactory(uiBuilder,labelFont),idInput,6);
		idInput.setOnClickListener(userInput);
		idInput.setCursor(12);
		
		ids=new ArrayList<>();
		int defaultSelectIndex=-1;
		if(haveAll)ids.add(new String[] {"",allName,allName});
		ClientSetModule setModule=context.getClientSetModule();
		String userName=setModule.getCurrentUserName();
		String displayName=setModule.getCurrentUserDisplayName();
		loadUsers(context, userName, displayName, ids);
		for(int i=0; i<ids.size(); i++) {
			String[] user=ids.get(i);
			// Matches on the login name; when several entries match, the last one wins.
			if(user[2].equals(userName))defaultSelectIndex=i;
			// Labels are the name alone, or "Name(login)"; the "all" entry always shows just
			// allName.
			addItem(nameOnly?user[1]:((haveAll&&i==0)?user[1]:(user[1]+"("+user[2]+")")));
		}
		if(!haveAll&&defaultSelectIndex>=0)setSelectedIndex(defaultSelectIndex);
	}

	private void loadUsers(final PxClientModuleManager context, String userName, String displayName,ArrayList<String[]> ids) {
		RowData[] users=context.getClientUserModule().getItems();
		// With no users loaded, the current user becomes the only entry, with the login name used
		// as the id.
		if(users==null||users.length<1) {
			ids.add(new String[] {userName,displayName,userName});
		}else {
			for(int i=0;i<users.length;i++) {
				RowData user=users[i];
				if(user==null)continue;
				if(!SHOW_ROOT&&"root".equals(user.values[0]))continue;
				// RowData columns are reordered: values[2] is the id, values[1] the display name,
				// values[0] the login name.
				ids.add(new String[]{user.values[2],user.values[1],user.values[0]});
			}
		}
	}

	public String getSelectUserId() {
		// If nothing is selected, the index is -1 and ArrayList.get throws.
		return ids.get(getSelectedIndex())[0];
	}
	
	public String getSelectUserName() {
		return ids.get(getSelectedIndex())[1];
	}
	public int getSelectUserIndex() {
		return getSelectedIndex();
	}
	
	public IView getView() {
		return userInput.getView();
	}

	private void addItem(String name) {
		userInput.add(name);
	}

	private void setSelectedIndex(int index) {
		userInput.setSelectedIndex(index);
	}
	
	public void setMaxHeight(int maxHeight) {
		userInput.setMaxHeight(maxHeight);
	}
	
	private int getSelectedIndex() {
		return userInput.getSelectedIndex();
	}

	public void setSelectItemChangeListener(SelectItemChangeListener selectItemChangeListener) {
		userInput.setSelectItemChangeListener(selectItemChangeListener);
	}
	
	public CComboBox<ObjLabel<String>, String> getUserInput() {
		return userInput;
	}

	/**
	 * Selects the first entry with a matching id; if no id matches, the selection stays as it was.
	 */
	public void setSelectedById(String id) {
		for(int i=0; i<this.ids.size(); i++) {
			if(StringTool.equals(this.ids.get(i)[0],id)) {
				this.setSelectedIndex(i);
				break;
			}
		}
	}
}
