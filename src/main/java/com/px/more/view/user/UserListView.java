package com.px.more.view.user;

import unnamed.TextStyle;
import unnamed.User;
import unnamed.UserGroup;
import unnamed.UserModule;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.ui.ColumnInfo;
import com.chen.ui.LayoutParams;
import com.chen.ui.TableView;
import com.chen.ui.ViewItem;
import com.px.more.view.BottomView;
import com.px.more.view.MoreMainView;
import com.px.view.uis.PageInfoView;
import com.px.view.uis.SimpleViewFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 员工查询: the staff of the shop in a table (number, user name, name, staff number, sex, phone,
 * user groups, state) with its pager and the staff count; the "root" account is not shown (as
 * unnamed.StaffQueryPage in the newer version).
 */
public class UserListView implements BottomView {
	private static final String[] HEADERS = { "序号", "用户名", "姓名", "员工编号", "性别", "手机", "用户组", "状态" };
	private final MoreMainView moreMainView;

	public UserListView(MoreMainView moreMainView) {
		this.moreMainView = moreMainView;
	}

	public void show() {
		moreMainView.showBottomView(this);
	}

	@Override
	public String getTitle() {
		return "员工查询";
	}

	@SuppressWarnings("deprecation")
	@Override
	public void showOn(IFrameLayout bottom) {
		final UiBuilder ui = moreMainView.getContext().getUiBuilder();
		final TextStyle font = ui.newScaleFont(16);
		List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
		for (String header : HEADERS) {
			columns.add(new ColumnInfo(header, 1, 0));
		}
		final TableView<UserItemView, UserRow> table = new TableView<UserItemView, UserRow>(ui,
				new SimpleViewFactory<UserItemView>(200, 48, 0, 0) {
					@Override
					public int getItemHeight(int width, int height) {
						return ui.scaleFont(48);
					}

					@Override
					public int getItemWidth(int width, int height) {
						return width;
					}

					@Override
					public UserItemView newView() {
						return new UserItemView(ui, font, HEADERS.length);
					}
				}, ui.newScaleFont(20), columns, 0xfff9f7f7, 0);
		final List<UserRow> rows = loadRows();
		final IFrameLayout infoLayout = ui.newFrameLayout();
		final ILabel countLabel = ui.newLabel("共" + rows.size() + "人", font);
		infoLayout.add(countLabel, new LayoutParams(16));
		if (table.isPageView()) {
			PageInfoView info = new PageInfoView(ui, table.getPageView().getPageView(), false, true, null, ui.scaleFont(80),
					ui.scaleFont(40)) {
				@Override
				public void updateInfo(String str) {
					// The gap before the count is two full-width spaces.
					countLabel.setText(str + "　　共" + rows.size() + "人");
					infoLayout.doLayout();
				}
			};
			table.getPageView().getPageView().setPageViewListener(info);
			infoLayout.add(info.getView(), new LayoutParams(17));
		}
		ILineLayout root = ui.newVerticalLineLayout();
		root.add(table.getView(), new LayoutParams(-1, 0).setWeight(1));
		root.add(infoLayout.toJPanel(), new LayoutParams(-1, -2).setScaleMargins(ui, 5, 5, 5, 10));
		bottom.add(root, new LayoutParams(-1, -1));
		table.setDatas(rows);
	}

	/** The rows in the module's order, numbered on from 1 past the skipped "root" account. */
	private List<UserRow> loadRows() {
		List<UserRow> rows = new ArrayList<UserRow>();
		UserModule userModule = moreMainView.getContext().getClientUserModule();
		User[] users = userModule.getAll();
		if (users != null) {
			for (User user : users) {
				if (user != null && !"root".equalsIgnoreCase(user.getName())) {
					rows.add(new UserRow(userModule, user, rows.size() + 1));
				}
			}
		}
		return rows;
	}

	@Override
	public void onClose() {
	}

	/** One staff member's cells, the group names found once. */
	static class UserRow {
		final String[] values;

		UserRow(UserModule userModule, User user, int index) {
			// Group ids that name no group are skipped without an empty slot.
			StringBuilder groups = new StringBuilder();
			long[] ids = user.getGroups();
			if (ids != null) {
				for (long id : ids) {
					UserGroup group = userModule.getAt(id);
					if (group != null) {
						if (groups.length() > 0)
							groups.append(",");
						groups.append(group.getName());
					}
				}
			}
			values = new String[] { String.valueOf(index), user.getName(), user.getDisplayName(), user.getNumberId(),
					user.getSexText(), user.getPhone(), groups.toString(), user.getStateText() };
		}
	}

	/** A table row: one centred label per column. */
	static class UserItemView implements ViewItem<UserRow> {
		private final ILineLayout view;
		private final ILabel[] labels;
		private UserRow data;

		UserItemView(UiBuilder ui, TextStyle font, int columns) {
			view = ui.newLineLayout();
			labels = new ILabel[columns];
			for (int i = 0; i < columns; i++) {
				labels[i] = ui.newLabel("", font);
				labels[i].setHorizontalAlignment(0);
				view.add(labels[i], new LayoutParams(0, -1).setWeight(1).setGravity(16).setMargins(5, 0, 5, 0));
			}
		}

		@Override
		public IView getView() {
			return view;
		}

		@Override
		public void bindViewData(UserRow data) {
			this.data = data;
			for (int i = 0; i < labels.length; i++) {
				String value = i < data.values.length ? data.values[i] : null;
				labels[i].setText(value == null ? "" : value);
			}
		}

		@Override
		public UserRow getViewData() {
			return data;
		}
	}
}
