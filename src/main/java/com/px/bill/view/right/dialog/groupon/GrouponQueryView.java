/*
 * Shows a dialog for typing a groupon code, by keyboard or by an on-screen keypad, then checks the
 * code on a worker thread and opens UseGrouponView on the UI thread when it passes. show() builds
 * the text field, the CodeEditFilter and a 4x3 keypad whose labels and delete frame all route to
 * onClick. Each keypad edit is built from the caret or selection and passed through checkEnd,
 * which applies only text the filter accepts. The confirm button goes to onClicked; the worker and
 * its follow-up prompt share the result field.
 */
package com.px.bill.view.right.dialog.groupon;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.ITextField;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.chen.util.thread.ThreadTool;
import com.px.client.module.PxClientModuleManager;
import unnamed.GrouponCheckResult;
import unnamed.GrouponInfo;
import unnamed.ProtocolCodec;
import com.px.food.Food;
import unnamed.FoodCheckRecord;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;

public class GrouponQueryView implements ConfirmListener, ClickListener
{
	private static final String TAG = "GrouponQueryView";
	private static final int CMD_DEL = 100;
	private ConfirmDialogView dialog;
	private final IGrouponContext grouponContext;
	private ITextField cardInput;
	private CodeEditFilter codeEditFilter;

	public GrouponQueryView(IGrouponContext grouponContext)
	{
		this.grouponContext = grouponContext;
	}

	public void show()
	{
		Log.d(TAG, "show GrouponQueryView %s", grouponContext.getPayMethod());
		UiBuilder ui = grouponContext.getContext().getUiBuilder();
		ILayout center = ui.newVerticalLineLayout();
		center.setBackGroundColor(0xFFECECEE);

		ILayout inputLayout = ui.newFrameLayout();
		cardInput = ui.newTextFieldNoListener("", "请输入团购券验证码");
		inputLayout.add(cardInput, new LayoutParams(-1, -2).setGravity(16)
				.setScaleMargins(ui, 20, 0, 20, 0));
		cardInput.setEmptyBackGround(true);
		cardInput.setFont(ui.newScaleFont(26));
		// The filter must exist before any keypad click, since checkEnd reads it; it is sized with
		// checker.readCount for the current check type.
		cardInput.setEditFilter(codeEditFilter = new CodeEditFilter(ui, cardInput,
		        grouponContext.getChecker().readCount(grouponContext.getGrouponInfo().getCheckType())));
		center.add(inputLayout, new LayoutParams(ui, -1, 70));

		int border = ui.scaleBorder(1);
		LayoutParams lp = new LayoutParams(ui, -1, 90).setMargins(border, 0, border, border);
		TextStyle font = ui.newScaleFont(32);
		// The start values 1, 4, 7 and 0 give rows 1-2-3, 4-5-6, 7-8-9 and blank-0-delete.
		addLine(ui, center, lp, font, border, 1);
		addLine(ui, center, lp, font, border, 4);
		addLine(ui, center, lp, font, border, 7);
		addLine(ui, center, lp, font, border, 0);
		ILayout main = ui.newFrameLayout();
		main.add(center.toJPanel(), new LayoutParams(ui, 540, -2).setGravity(17));
		dialog = new ConfirmDialogView(grouponContext.getContext().getMainViewModule(), "团购券验证", main.toJPanel()).setHaveCloseButton(true)
		        .setButton("不需要验证", "立即验证").setHaveSplitLine(false);
		dialog.showScale(610, this);
		cardInput.requestViewFocus();
	}

	/**
	 * Written by the worker thread and read later by the mismatch prompt's listener, so a new
	 * query resets it first.
	 */
	GrouponCheckResult result;

	@Override
	public boolean onClicked(boolean ok)
	{
		if (ok)
		{
			// Spaces are stripped, so the length limit and the query both see only the code
			// characters.
			final String id = cardInput.getText().replace(" ", "");
			Log.d(TAG, "id=%s", id);
			final PxClientModuleManager context = grouponContext.getContext();
			final ProtocolCodec checker = grouponContext.getChecker();
			final FoodCheckRecord gi = grouponContext.getGrouponInfo();
			// The program's checker bounds a code's length from above (getStatus).
			int maxLength = checker.getStatus(gi.getCheckType());
			if (id.length() > maxLength)
			{
				context.getMainViewModule().showMessage("验证码长度不能大于" + maxLength);
				return false;
			}
			// The returned Runnable dismisses the waiting view, and the worker calls it whether or
			// not the query threw.
			final Runnable waitView = context.getMainViewModule().showWaiting(null, "查询中...");
			ThreadTool.excute(new Runnable()
			{
				public void run()
				{
					result = null;
					try
					{
						// The amount is set on the pay module's groupon context before openChannel
						// runs.
						context.getClientPayModule().getGrouponContext()
								.setAmount(grouponContext.getPayMethod().getValue());
						result = checker.openChannel(gi.getCheckType(),
								context.getClientPayModule()
										.getGrouponCheckArg(gi.getCheckType()),
								id);
						Log.d(TAG, "result=%s", result);
					}
					catch (Throwable e)
					{
						// Exceptions are only logged, so result stays null and the unknown-error
						// branch below reports the failure.
						Log.e(TAG, e);
					}
					waitView.run();
					if (result != null)
					{
						if (!result.isSuccess())
							context.getMainViewModule().showMessage("券查询失败，" + result.getErrMsg());
						else
						{
							dialog.close();
							// Type 2 is matched by food name against the result description; every
							// other type is matched by value.
							if (grouponContext.getGrouponInfo().getType() != 2)
							{
								double d = (grouponContext.getPayMethod().getValue() - result.getValue());
								// Values within 0.001 count as equal; for example, pay value 50.0
								// and result 49.99 give d = 0.01, so the user is told to reselect
								// and UseGrouponView is not opened.
								if (d > 0.001 || d < -0.001)
								{
									context.getMainViewModule().showMessage(
											"券面值为" + NumTool.floatString(result.getValue()) + "与系统登记不符，请重新选择");
									return;
								}
							}
							else
							{
								String foodName = context.getClientFoodModule()
										.getFoodNameIncludeComboFood(grouponContext.getPayMethod().getGrouponInfo().getFoodId());
								Log.d(TAG, "foodName='%s' desc=%s", foodName, result.getDesc());
								if (!StringTool.equals(foodName, result.getDesc()))
								{
									UiBuilder ui = grouponContext.getContext().getUiBuilder();
									// The mismatch prompt is built on the UI thread, and only its
									// confirm button goes on to UseGrouponView; cancelling ends
									// the flow with the query dialog already closed.
									ui.invokeLater(new Runnable()
									{

										@Override
										public void run()
										{
											UiBuilder ui = grouponContext.getContext().getUiBuilder();
											ILineLayout view = ui.newVerticalLineLayout();
											ILabel label = ui.newLabel("", ui.newFont(16));
											label.setHorizontalAlignment(0);
											label.setText("已选择的券类型与券内容不匹配,是否继续验券?");
											view.add(label, new LayoutParams(-1, 0).setWeight(1)
													.setScaleMargins(ui, 0, 10, 0, 12));
											ConfirmDialogView dialog = new ConfirmDialogView(
													grouponContext.getContext().getMainViewModule(), "提 示", view).setHaveCloseButton(true)
													.setButton("取消", "确定").setHaveSplitLine(false);
											dialog.showScale(300, new ConfirmListener()
											{
												@Override
												public boolean onClicked(boolean ok)
												{
													if (ok)
														context.getUiBuilder().invokeLater(new UseGrouponView(grouponContext, result, id));
													return true;
												}
											});
										}
									});
									return;
								}
							}
							context.getUiBuilder().invokeLater(new UseGrouponView(grouponContext, result, id));
						}
					}
					else
					{
						context.getMainViewModule().showMessage("券查询失败，未知错误");
					}
				}

				// Returns true when the result has no groupon info or is a voucher; otherwise true
				// only if a type-0 menu entry's content equals the looked-up food's name, and
				// false when that food is not found.
				private boolean checkGrouponValid(GrouponCheckResult result)
				{
					Food food = context.getClientFoodModule().getFood(gi.getFoodId());
					boolean b;
					if (result.getGrouponInfo() == null || result.getGrouponInfo().isVoucher())
					{
						b = true;
					}
					else
					{
						GrouponInfo[] dealMenus = result.getGrouponInfo().menu;
						int i, len = dealMenus.length;
						b = false;
						if (food != null)
							for (i = 0; i < len; i++)
							{
								GrouponInfo dealMenu = dealMenus[i];
								int type = dealMenu.type;
								switch (type)
								{
									case 0:
										if (StringTool.equals(food.getName(), dealMenu.content))
											b = true;
										break;
								}
							}
					}
					return b;
				}
			});
			// On the ok path the dialog is left to the worker, which closes it itself after a
			// successful query.
			return false;
		}
		else
			grouponContext.onNotCheck();
		return true;
	}

	/**
	 * The id set here is what onClick uses: 1 to 10 stand for digits 0 to 9.
	 */
	private ILabel newLabel(UiBuilder ui, TextStyle font, String str, int id)
	{
		ILabel label = ui.newLabel(str, font);
		label.setId(id);
		label.setBackGround(Color.WHITE);
		label.setCursor(12);
		label.setHorizontalAlignment(0);
		label.setOnClickListener(this);
		return label;
	}

	/**
	 * Each row holds three equal-weight cells; the middle one gets side margins of border so the
	 * cells are spaced apart.
	 */
	private void addLine(UiBuilder ui, ILayout inputLayout, LayoutParams lp, TextStyle font, int border, int start)
	{
		ILayout line = ui.newLineLayout();
		inputLayout.add(line, lp);
		for (int i = 0; i < 3; i++)
		{
			IView view;
			if (start == 0)
			{
				switch (i)
				{
					case 0:
						view = ui.newFrameLayout().toJPanel();
						break;
					case 1:
						view = newLabel(ui, font, "0", 1);
						break;
					default:
					{
						IFrameLayout frame = ui.newFrameLayout();
						frame.setId(CMD_DEL);
						frame.setCursor(12);
						frame.setOnClickListener(this);
						ILayout img = ui.newFrameLayout();
						img.setBackImageMode((byte) 1);
						img.setBackGroundImage("/img/bill/del.png");
						frame.add(img.toJPanel(), new LayoutParams(ui, 46, 38).setGravity(17));
						view = frame.toJPanel();
					}
						break;
				}

			}
			else
			{
				// For start 4 and i = 1 this makes label "5" with id 6.
				view = newLabel(ui, font, String.valueOf(i + start), i + start + 1);
			}
			LayoutParams mlp = new LayoutParams(0, -1).setWeight(1);
			if (i == 1)
				mlp.setMargins(border, 0, border, 0);
			line.add(view, mlp);
		}
	}

	/**
	 * A null return means the filter rejected the text: the field is left unchanged and callers
	 * skip moving the caret.
	 */
	private String checkEnd(String newText)
	{
		String checked = codeEditFilter.checkEnd(newText);
		if (checked != null)
		{
			cardInput.setText(checked);
		}
		return checked;
	}

	@Override
	public void onClick(IView view)
	{
		int id = view.getId();
		if (id > 0 && id < 11)
		{
			int start = cardInput.getSelectionStart();
			int end = cardInput.getSelectionEnd();
			String old = cardInput.getText();
			String num = String.valueOf(id - 1);
			String newText;
			if (start == end)
			{
				// A caret inside the text inserts the digit there; a caret at the end, past it or
				// negative appends it.
				if (start < old.length() && start >= 0)
				{
					newText = old.substring(0, start) + num + old.substring(start);
				}
				else
				{
					newText = old + num;
				}
			}
			else
			{
				// A selection is replaced by the digit.
				newText = old.substring(0, start) + num + old.substring(end);
			}
			String checked = checkEnd(newText);
			if (checked != null)
			{
				int off;
				// When typing at the end, the caret goes to the end of the filtered text, whatever
				// its new length.
				if (start == old.length())
				{
					off = checked.length();
				}
				else
				{
					// At start 4 or 9 the caret moves two places, to 6 or 11; elsewhere it moves
					// one, never past the end of checked.
					off = Math.min((start % 5 == 4 ? 2 : 1) + start, checked.length());
				}
				cardInput.setSelection(off, off);
			}
		}
		else if (id == CMD_DEL)
		{
			String old = cardInput.getText();
			if (old.length() > 0)
				try
				{
					int start = cardInput.getSelectionStart();
					int end = cardInput.getSelectionEnd();
					if (start == end)
					{
						if (start > 0)
						{
							// When the character before the caret is a space, the character before
							// that space is removed instead. For example, "1234 5" with the caret
							// at 5 becomes "123 5".
							if (old.charAt(start - 1) == ' ')
								start--;
							String newText = old.substring(0, start - 1) + old.substring(start);
							String checked = checkEnd(newText);
							if (checked != null)
							{
								// The caret ends just before the removed character, clamped to the
								// filtered length.
								int off = Math.min(start - 1, checked.length());
								cardInput.setSelection(off, off);
							}
						}
					}
					else
					{
						// Deleting a selection removes it all and leaves the caret at its start.
						String newText = old.substring(0, start) + old.substring(end);
						String checked = checkEnd(newText);
						if (checked != null)
							cardInput.setSelection(start, start);
					}
				}
				catch (Throwable e)
				{
					Log.e(TAG, e);
				}
		}
	}
}
