/*
 * Shows a member list that starts empty and is filled by searching the cloud member service by
 * card number or mobile number, one member per query. A radio group built in addDown sets
 * queryType, which doQuery reads to decide whether the trimmed input is sent as a card number or a
 * mobile number. The request runs as a background client task, and transform converts the result
 * into a single VipData row that is applied to the table on the UI thread. While sendSMSFlag is
 * negative, the SMS setting is fetched before the add-member view opens. Member passwords are
 * checked through the cloud card-equities lookup.
 */
package com.px.vip.view;

import unnamed.Color;
import com.chen.iui.ICheckBox;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.ITextField;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.LengthEditFilter;
import com.chen.iui.listener.SelectChangeListener;
import com.chen.ui.ColumnInfo;
import com.chen.ui.ImageInput;
import com.chen.ui.LayoutParams;
import com.chen.ui.PressButton;
import com.chen.ui.RightViewGeter;
import com.chen.ui.SelectButtonGroup;
import com.chen.ui.TableTitleListener;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import unnamed.ElementFactory;
import unnamed.TaskHandler;
import unnamed.UpgradeTaskCallback;
import com.px.client.db.SimplePreCheckTask;
import com.px.client.module.PxClientModuleManager;
import com.px.cloud.db.crmvip.CloudCardEquitiesRet;
import com.px.cloud.db.crmvip.CloudCheckSMSArg;
import com.px.cloud.db.crmvip.CloudMemberInfoRet;
import com.px.cloud.db.crmvip.CloudVipCrmPayMethodRet;
import com.px.cloud.db.vip.CloudOpRet;
import com.px.vip.Vip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

public class CRMVipMainView extends VipMainView implements SelectChangeListener {

	private final static String TAG = "CRMVipMainView";
	private static final int CMD_ADD_VIP = 1;// 新增会员
	private static final int CMD_ADD_ANON_VIP = 2;// 新增会员验证
	private static final int CMD_PHONE_QUERY = 3;// 手机号查询
	private static final int CMD_ADD_CARD_QUERY = 4;// 卡号查询
	/**
	 * Starts as card lookup to match the card radio option that addDown checks by default.
	 */
	private int queryType = CMD_ADD_CARD_QUERY;
	public volatile static CloudVipCrmPayMethodRet[] cloudVipCrmPayMethodRets;
	private ITextField searchCardInput;// 输入卡号或者手机号
	private Runnable waitView;

	public CRMVipMainView(PxClientModuleManager context, SimplePreCheckTask task) {
		super(context, task);
		// The table is cleared at construction, so a new or reloaded view shows no members until a
		// query runs.
		onVipOpOK();
	}

	@Override
	protected void showAddVipView() {
		// A negative sendSMSFlag means the setting is not known yet. The lookup runs as a client
		// task, and opening the view is posted back with invokeLater. If the call fails or is
		// unsuccessful, the flag stays negative and the next open tries again, but the view still
		// opens.
		if (sendSMSFlag < 0) {
			final Runnable wait = context.getMainViewModule().showWaiting(null, "加载中...");
			context.getClientTaskModule().addClientTask(new TaskHandler() {

				@Override
				public void doTask(ElementFactory pc) {
					CloudCheckSMSArg arg = new CloudCheckSMSArg();
					arg.setOpUuid(UUID.randomUUID().toString());
					arg.setHotelId(context.getClientSetModule().getRSet().getHotelId());
					CloudOpRet ret = pc.getVipClient().checkSendSMS(arg);
					if (ret != null && ret.isSuccess()) {
						sendSMSFlag = ret.getResultId();
					}
					wait.run();
					context.getUiBuilder().invokeLater(new Runnable() {
						@Override
						public void run() {
							// The qualified super call reaches VipMainView's version. Inside the
							// anonymous Runnable, a plain super would refer to Object instead.
							CRMVipMainView.super.showAddVipView();
						}
					});

				}
			});

		} else {
			super.showAddVipView();
		}
	}

	@Override
	protected void initColumns() {
		UiBuilder ui = context.getUiBuilder();
		columnInfos.add(new ColumnInfo("姓名", 1, 0));
		// A fixed width, measured from an eleven-digit sample label plus 2, is used instead of a
		// weight.
		columnInfos.add(new ColumnInfo("手机号", 0, ui.newLabel("88888888888",
				labelFont).getExpectedSize().width + 2));
		columnInfos.add(new ColumnInfo("卡号", 1, 0));
		columnInfos.add(new ColumnInfo("等级", 1, 0));// VIP类型
		columnInfos.add(new ColumnInfo("余额", 1, 0));

		columnInfos.add(new ColumnInfo("积分", 1, 0));
		columnInfos.add(new ColumnInfo("状态", 1, 0));
		columnInfos.add(new ColumnInfo("招募门店", 1, 0));
		// The width is measured from today's full date rendered in labelFont.
		columnInfos.add(new ColumnInfo("发卡时间", 1, 0,ui.newLabel(TimeTool.fullDate(TimeTool.currentTimeMillis()),labelFont).getExpectedSize().width+2));
		columnInfos.add(new ColumnInfo("操作", 1,
				ui.newLabel("管理", labelFont).getExpectedSize().width + 40));
	}

	@Override
	protected ColumnInfo getVipTypeColumn() {
		// The level title opens the type filter only when not in chain mode. In chain mode it is a
		// plain title.
		ColumnInfo ret = new ColumnInfo("等级", 1, 120);
		if (!super.isChain()) {
			ret.setTableTitleListener(new TableTitleListener() {
				@Override
				public void onTitleClicked(String itemTitle, ILayout title) {
					showTypeSelectView(title);
				}
			});
		}
		return ret;
	}

	@Override
	public void onVipOpOK() {
		context.getUiBuilder().invokeLater(new Runnable() {

			@Override
			public void run() {
				// Always runs on the UI thread, whichever thread calls onVipOpOK.
				table.setDatas(new ArrayList<VipData>());
			}
		});

	}

	@Override
	protected void addDown(UiBuilder ui) {
		IFrameLayout down = ui.newFrameLayout();// 底层框架
		down.setBackGroundColor(0x99ffffff);
		ILineLayout center = ui.newVerticalLineLayout();
		down.add(center, new LayoutParams(-1, -1).setScaleMargins(ui, 20, 10, 20, 10));
		IFrameLayout top = ui.newFrameLayout();
		int height = ui.scaleFont(40);

		PressButton pressButton = new PressButton(ui, new Color(0xffed8d03), " + 开卡 ", 1);
		pressButton.setClickListener(this);
		top.add(pressButton.getView(), new LayoutParams(ui.scaleFont(150), height));

		ICheckBox cardNoOption = ui.newRadioBox(20);
		// The option ids reuse the query-type constants.
		cardNoOption.setId(CMD_ADD_CARD_QUERY);
		cardNoOption.setText("卡号");
		cardNoOption.setFont(labelFont);

		ICheckBox phoneOption = ui.newRadioBox(20);
		phoneOption.setId(CMD_PHONE_QUERY);
		phoneOption.setText("手机号");
		phoneOption.setFont(labelFont);

		SelectButtonGroup queryGroup = new SelectButtonGroup();
		cardNoOption.setGroup(queryGroup);
		phoneOption.setGroup(queryGroup);
		queryGroup.setSelectChangeListener(this);
		// Checked after the group listener is attached but before searchCardInput is created, so
		// onSelectChange can run while the field is still null.
		cardNoOption.setChecked(true);

		ILineLayout optionLayout = ui.newLineLayout();
		optionLayout.add(cardNoOption.getIView(), new LayoutParams(16));
		optionLayout.add(phoneOption.getIView(),
				new LayoutParams(16).setScaleMargins(ui, 20, 0, 0, 0));

		searchCardInput = ui.newTextField("", "");
		// Caps the search text at 22 characters.
		searchCardInput.setEditFilter(new LengthEditFilter(22));
		searchCardInput.setEmptyColor(Color.GRAY);
		searchCardInput.setFont(ui.newScaleFont(16));
		searchCardInput.setEmptyBackGround(true);
		IView cardInput = new ImageInput(ui, "/img/Search_ico.png", searchCardInput, height).getView();

		PressButton cardQueryButton = new PressButton(ui, new Color(0xffed8d03), "查询", 5);
		cardQueryButton.setClickListener(this);

		ILineLayout cardLayout = ui.newLineLayout();
		cardLayout.add(optionLayout, new LayoutParams(-2, height).setGravity(16).setScaleMargins(ui, 0, 0,
				0, 0));

		cardLayout.add(cardInput, new LayoutParams(ui.scaleFont(300), height).setGravity(16)
				.setScaleMargins(ui, ui.scaleFont(20), 0, 0, 0));
		cardLayout.add(cardQueryButton.getView(), new LayoutParams(ui.scaleFont(60), height)
				.setGravity(16));

		top.add(cardLayout, new LayoutParams(-2, height).setGravity(5).setScaleMargins(ui, 10, 0,
				0, 0));

		center.add(top, new LayoutParams(-1, -2));

		addPage(ui, center);
		view.add(down.toJPanel(), new LayoutParams(-1, 0).setWeight(1));
	}

	@Override
	public int checkVipPassword(ElementFactory pc, Vip vip, String pwd) {
		CloudCardEquitiesRet searchResult = pc.getVipClient().getCardInfoCondition(vip.getId(), pwd,
				context.getClientSetModule().getRSet().getHotelId());
		Log.d(TAG, "checkVipPassword searchResult=%s", searchResult);
		// Returns 0 only when a result exists with code 200 and a nonzero id. A null result, any
		// other code, or id 0 gives 1.
		return searchResult == null || searchResult.getCode() != 200 || searchResult.getId() == 0 ? 1 : 0;
	}

	/**
	 * 创建编辑界面
	 */
	@Override
	public VipView newView() {
		return new NewVipView(context.getUiBuilder(), labelFont, columnInfos.size() - 1, columnInfos);
	}

	@Override
	public RightViewGeter reLoad() {
		// Returns a fresh instance, whose constructor clears the table again.
		return new CRMVipMainView(context, task);
	}

	@Override
	public void onSelectChange(int id, int selectAction) {
		Log.d(TAG, "点击 %d", selectAction);
		// Switches on selectAction rather than id. Any other value leaves queryType unchanged, but
		// the input is still cleared.
		switch (selectAction) {
		case CMD_PHONE_QUERY:
			queryType = CMD_PHONE_QUERY;
			break;
		case CMD_ADD_CARD_QUERY:
			queryType = CMD_ADD_CARD_QUERY;
			break;
		}
		// This check matters because addDown checks the card option before searchCardInput is
		// assigned.
		if (searchCardInput != null) {
			searchCardInput.setText("");
		}
	}

	@Override
	protected void doQuery(int action) {
		// Input that is empty after trimming clears the field and the table without calling the
		// service.
		String input = searchCardInput.getText().trim();
		if (!"".equals(input)) {
			context.getUiBuilder().invokeLater(new Runnable() {
				@Override
				public void run() {
					table.setDatas(new VipData[0]);
				}
			});

			// Whichever of cardNo and mobile is not chosen is sent as an empty string. For
			// example, phone mode with 13800000000 sends cardNo "" and mobile 13800000000.
			String cardNo = "", mobile = "";
			if (queryType == CMD_ADD_CARD_QUERY) {
				cardNo = input;
			} else if (queryType == CMD_PHONE_QUERY) {
				mobile = input;
			}
			final String _cardNo = cardNo, _mobile = mobile;

			final Runnable waitView = context.getMainViewModule().showWaiting(null, "查询会员中...");
			context.getClientTaskModule().addClientTask(new UpgradeTaskCallback() {
				@Override
				public int doTask(ElementFactory pc, final int action) {
					CloudMemberInfoRet vipInfo = pc.getVipClient().queryVipInfoByCardNoOrPhone(_cardNo,
							context.getClientSetModule().getRSet().getHotelId(), _mobile);
					// The value from pc.getCount() is read as the result code of the query call.
					int err = pc.getCount();
					// For a supported code, the waiting view is left up and that code is returned.
					// Otherwise the waiting view is run here and the return becomes 0 or -1.
					if (pc.isSupportedCode(err)) {
						Log.d(TAG, "doQuery no permission");
					} else {
						onCancelUpgradePermission(action);
						if (vipInfo != null ) {
							// A non-empty message counts as a failure: it is shown as a toast and
							// -1 is returned without touching the table.
							if(!vipInfo.getMessage().isEmpty()){
								context.getMainViewModule().showToast(vipInfo.getMessage());
								return -1;
							}
							final VipData vipData = CRMVipMainView.this.transform(vipInfo);
							context.getUiBuilder().invokeLater(new Runnable() {
								@Override
								public void run() {
									// Applies the single matched member, built on the task thread,
									// to the table on the UI thread.
									table.setDatas(Arrays.asList(vipData));
								}
							});
						} else {
							Log.d(TAG, "doQuery err code=> %d", err);
							context.getMainViewModule().showToast("未查询会员数据");
						}
						err = 0;
					}
					return err;
				}

				@Override
				public void onCancelUpgradePermission(int action) {
					waitView.run();
				};
			}, action);
		} else {
			searchCardInput.setText("");
			onVipOpOK();
		}

	}

	/**
	 * 数据转换
	 */
	private VipData transform(CloudMemberInfoRet info) {
		Vip vip = new Vip();
		// Amounts arrive in hundredths; for example, 12345 becomes a remain of 123.45.
		vip.setRemain(info.getAmounts() / 100.0);
		vip.setMemberId(info.getMemberId());
		// When state is 2, the card number is replaced by an empty id.
		vip.setId(info.getState() == 2 ? "" : info.getCardNo());
		vip.setPhone(info.getMobile());
		vip.setScore(info.getPointsNum());
		// A name equal to the mobile number is shown as blank.
		vip.setName(StringTool.equals(info.getMemberName(), info.getMobile()) ? "" : info.getMemberName());
		vip.setBindTime(info.getStartDate());
		vip.setLunar(transformLunar(info.getLunar()));
		vip.setPid(info.getCardId());
		vip.setBirthDay(info.getBirthday());
		vip.setFinishTime(info.getAvaiableTime());
		// Sex code 1 maps to female, and every other value, including 0, maps to male.
		vip.setSex(info.getSex() == 1 ? "女" : "男");
		vip.setState(transformState(info.getStatus()));
		// The raw state and sex codes are also kept on VipData, next to the converted values on
		// Vip.
		VipData data = new VipData(context, isChain(), this, vip, 1, dataWriter);
		data.setCardTypeId(info.getCardTypeId());
		data.setCardTypeName(info.getCardTypeName());
		data.setGrade(info.getGrade());
		data.setGradeName(info.getGradeName());
		data.setHotelId(info.getHotelId());
		data.setState(info.getState());
		
		data.setSex(info.getSex());
		data.setRemark(info.getRemark());
		data.setHotelName(info.getHotelName());
		return data;
	}

	/**
	 * 转换状态
	 */
	private int transformState(Integer status) {
		int state = 0;
		// Maps status 1 to 5 onto 0 to 4; for example, 3 becomes 2. Other values give 0, and a
		// null status throws NullPointerException on unboxing.
		switch (status) {
		case 1:
			state = 0;
			break;
		case 2:
			state = 1;
			break;
		case 3:
			state = 2;
			break;
		case 4:
			state = 3;
			break;
		case 5:
			state = 4;
			break;
		default:
			break;
		}
		return state;
	}

	/**
	 * 转换农历标识，2 转为 0，其余转为 1
	 */
	private int transformLunar(Integer integer) {
		int result = 0;
		// A null value throws NullPointerException on unboxing before any case is tried.
		switch (integer) {
		case 2:
			result = 0;
			break;
		case 1:
			result = 1;
			break;
		default:
			result = 1;
			break;
		}
		return result;
	}
}
