/*
 * A scan-to-pay dialog for the bill payment view: the user confirms an amount and scans an
 * 18-character code, and requestPay submits the payment on a client task. When the first reply
 * says the payer is still confirming, the task polls for the outcome. show() builds the amount and
 * code inputs and hands the dialog to PayInputView, and keyboard strings from that view go to
 * whichever input last gained focus. checkIng guards against overlapping requests; it is set when
 * a request starts and cleared on the validation, failure, timeout and cancel paths. Success goes
 * through onPayOk, which refreshes the order and closes the dialog on the UI thread, and failures
 * are written to the err label.
 */
package com.px.bill.view.right.dialog;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.ITextField;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.UiThreadTool;
import com.chen.iui.input.CharEditFilter;
import com.chen.iui.input.NumEditFilter;
import com.chen.iui.listener.EditListener;
import com.chen.iui.listener.FocusListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.ValidateInput;
import com.chen.ui.task.SetTextTask;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import unnamed.ErrorMessages;
import com.px.bill.view.right.PayInputView;
import com.px.bill.view.right.StringClickListener;
import com.px.bill.view.right.input.InputItemView;
import unnamed.ElementFactory;
import unnamed.UpgradeTaskCallback;
import com.px.order.ServerOrder;
import unnamed.KickbackPayResult;
import unnamed.TradeResult;
import com.px.view.keybarrd.DefaultStringClick;
import com.px.view.uis.ConfirmListener;

public class KickbackInputView implements ConfirmListener, StringClickListener, FocusListener, EditListener {
	private static final String TAG = "KickbackInputView";
	
	private ValidateInput codeInput;
	private ITextField currentTextField = null;
	private ValidateInput moneyInput;
	private final PayInputView payInputView;
	private final InputItemView inputItemView;
	private ILabel err;
	/**
	 * Required scan length, used by the code filter, the update listener and requestPay's length
	 * check.
	 */
	private final int codeLength;
	/**
	 * Volatile because the UI thread reads it while the task thread clears it.
	 */
	private volatile boolean checkIng=false;
	public KickbackInputView(final InputItemView inputItemView) {
		this.inputItemView = inputItemView;
		this.payInputView = inputItemView.getPayInputView();
		this.codeLength = 18;
	}

	private void resetKeyEvent() {
	}
	public void show() {
		UiBuilder ui = payInputView.getContext().getUiBuilder();
		ILineLayout line = ui.newVerticalLineLayout();
		TextStyle font = ui.newScaleFont(18);
		
		// Remaining amount for this item; it prefills the amount field and appears in the dialog
		// subtitle.
		String money = NumTool.floatString(payInputView.getNeedPayMoney(inputItemView));
		
		moneyInput = addInput(ui,line, font, "本次支付", "", 40, 8194);
		
		codeInput = addInput(ui, line, font, "　请扫描", "请使用扫码器进行扫描", 40, 2);
		
		err = ui.newScaleLabel(" ", new Color(0xFFF08914), 16);
		err.setHorizontalAlignment(0);
		line.add(err,new LayoutParams(-1,-2));
		moneyInput.setText(money);
		moneyInput.setEditFilter(new NumEditFilter(2, 0, NumEditFilter.MAX_MONEY));
		moneyInput.getInput().addEditListener(this);
		
		ILayout aview = ui.newFrameLayout();
		aview.add(line, new LayoutParams(-1, -2).setGravity(17));
		payInputView.showDialog(this, aview, "扫码枪支付", "(本单仍需支付￥"+money+")");
		payInputView.setStringClickListener(this);
		codeInput.getInput().requestViewFocus();
		// start the payment as soon as a full-length code has been scanned
		CharEditFilter codeFilter = new CharEditFilter(true, false, false){
			@Override
			public boolean checkChange(String pre, String end) {
				boolean ok = super.checkChange(pre, end);
				// An accepted change that reaches exactly codeLength hides the keyboard and starts
				// payment at once; the update listener below may call onClicked(true) for the same
				// text, and checkIng drops that second request while the first runs.
				if (ok && end.length()==codeLength) {
					codeInput.setErrValue("");
					ui.setShowKeyBoard(false);
					requestPay(end);
				}
				return ok;
			}
		};
		codeFilter.setMaxLength(codeLength);
		codeInput.setEditFilter(codeFilter);
		codeInput.getInput().addEditListener(new EditListener() {
			@Override
			public void onUpdate(ITextField textField) {
				String str = codeInput.getInput().getText();
				if (str.length() >= codeLength) {
					onClicked(true);
				}
			}
		});
	}

	/**
	 * Builds one labelled row and registers this object as its focus listener, so onClick can
	 * later route keyboard strings to the focused field.
	 */
	private ValidateInput addInput(UiBuilder ui,ILayout inputs, TextStyle font, final String label, final String defaultValue, int bottomMargin, int filter) {
		ValidateInput input = new ValidateInput(ui, font, 10, ValidateInput.newTextField(ui, font, defaultValue, filter));
		ILayout line = ui.newLineLayout();
		ILabel labelView=ui.newLabel(label, font);
		labelView.setForeGround(Color.WHITE);
		line.add(labelView,new LayoutParams(16));
		line.add(input.getView(), new LayoutParams(0,-1).setWeight(1).setScaleMargins(ui,10,0,5,0));
		inputs.add(line, new LayoutParams(ui,400,50).setScaleMargins(ui, 0,0,0,bottomMargin).setGravity(1));
		input.getInput().addFocusListener(this);
		return input;
	}

	@Override
	public boolean onClicked(boolean ok) {
		// OK starts a payment and returns false; cancel returns true.
		if (ok) {
			requestPay(codeInput.getText());
			return false;
		} else {
			resetKeyEvent();
			return true;
		}
	}

	@Override
	public void focusGained(IView view) {
		currentTextField = (ITextField)view;
	}

	@Override
	public void focusLost(IView view) {
		if (currentTextField==view) {
			currentTextField = null;
		}
	}

	@Override
	public void onClick(String str) {
		// Copied to a local because focusLost can clear the field between the check and the use.
		final ITextField currentInput = currentTextField;
		if (currentInput!=null) {
			DefaultStringClick.onClick(currentInput, str);
		}
	}

	/**
	 * The result is compared after dividing by 100, so it is in hundredths of the amount.
	 */
	private int getMoney() {
		return NumTool.floatStringToInt(moneyInput.getText());
	}

	@Override
	public void onUpdate(ITextField textField) {
		int money = getMoney();
		Log.d(TAG, "money=%d", money);
		// Caps the amount at what is still owed: with 10.00 owed, typing 10.50 gives 1050/100.0 -
		// 10.0 = 0.5 > 0.008, so the field resets to the owed amount, and the small tolerance
		// absorbs float rounding.
		if (money/100.0 - payInputView.getNeedPayMoney(inputItemView) > 0.008) {
			UiThreadTool.updateText(payInputView.getContext().getUiBuilder(), moneyInput.getInput(), NumTool.floatString(payInputView.getNeedPayMoney(inputItemView)));
		}
	}
	
	private void onPayOk(final String code, final ElementFactory pc) {
		final ServerOrder order = payInputView.getServerOrder();
		// Fetched on the task thread before posting, so the UI runnable only applies the result.
		final ServerOrder so = order==null? null : pc.getOrderClient().getOrderInfo(order.getBillId());
		payInputView.getContext().getUiBuilder().invokeLater(new Runnable(){
			@Override
			public void run() {
				// The toast text is picked by the code's first character; its callback refreshes
				// the order view, recalculates cash, restores the current input and closes the
				// dialog.
				payInputView.getContext().getMainViewModule()
				.showToast(null, (code.startsWith("2")? "支付宝" : "微信")+"支付成功",
						new Runnable() {
					@Override
					public void run() {
						if (so!=null) {
							payInputView.updateInfo(so, -1);//更新界面
						}
						payInputView.calcCashPay();
						payInputView.setCurrentInput(payInputView.getCurrentInputItem());
						resetKeyEvent();
						payInputView.closeDialog();
					}
				});
			}
		});
	}
	
	private void updateErrValue(String errValue) {
		// Posted through invokeLater because callers run on the task thread.
		payInputView.getContext().getUiBuilder().invokeLater(new SetTextTask(err,errValue));
	}

	private void requestPay(final String code) {
	    if (checkIng)
	        return;
	    checkIng = true;
		err.setText(" ");
		
		// A short code or a non-positive amount only sets a field error and clears the guard, so
		// no task is queued.
		if (code.length()==codeLength) {
			codeInput.setErrValue("");
			final int money = getMoney();
			if (money>0) {
			    final long startTime = TimeTool.localTime();
				// showWaiting returns a Runnable that dismisses the waiting view; mWaitView holds
				// whichever one is current.
				final Runnable waitView = payInputView.getContext().getMainViewModule().showWaiting(null, "扫码支付中...", 1000, 100*1000);
				payInputView.getContext().getClientTaskModule().addClientTask(new UpgradeTaskCallback(){
				    
				    // Replaced when polling starts, so the final run() dismisses the latest
				    // waiting view.
				    Runnable mWaitView = waitView;

					@Override
					public int doTask(ElementFactory pc, int action) {
						try {
							KickbackPayResult opRet = pc.getPayMethodClient().requestKickbackPay(money, payInputView.getBillId(), code, false);
							int err = pc.getCount();
							// Codes pc reports as supported go straight back to the task module
							// without the result handling below.
							if (pc.isSupportedCode(err)) {
							    return err;
							}
							Log.d(TAG, "err=%s 反扫结果=%s", ErrorMessages.getErrorMessage(err), opRet);
							if (opRet!=null) {
								// Reply code 1000 is taken as paid.
								if (opRet.getCode()==1000) {
								    onPayOk(code, pc);
								} else {
								    String msg = opRet.getMsg();
								    String data = opRet.getData();
								    String payState = opRet.getPayState();
								    // Polls when the state is "USERPAYING", or when the state is
								    // empty, data is present and the message contains one of the
								    // two listed phrases.
								    if ("USERPAYING".equals(payState) || (payState.isEmpty() && StringTool.isNotEmpty(data) && (msg.contains("支付密码") || msg.contains("网络故障")))) {
								        //主动查询一下状态
								        updateErrValue("支付信息："+msg);
								        mWaitView = payInputView.getContext().getMainViewModule().showWaiting(null,
                                                msg.contains("支付密码") ? "扫码支付,等待用户输入密码..." : "扫码支付中...", 1000, 120*1000);
								        boolean finished = false;
								        IOTool.safeSleep(2000);
								        // Polls until 50 s after startTime, which was taken before
								        // the first request; after the initial 2 s wait it sleeps
								        // 2 s after query 0, 3 s after queries 1–2 and 5 s after
								        // later ones, so queries come at about 2, 4, 7, 10, 15 and
								        // 20 s after the reply.
								        for (int i=0; TimeTool.localTime() - startTime<=50*1000; i++) {
								            // The numeric argument is chosen by the code's first
								            // character, and data from the first reply is passed
								            // back.
								            TradeResult kickBackResult = pc.getPayMethodClient().queryKickBackPayResult(payInputView.getBillId(), code.startsWith("1") ? 6 : 7, data);
								            Log.d(TAG, "query kickBackResult err=%s ret=%s", ErrorMessages.getErrorMessage(pc.getCount()), kickBackResult);
								            if (kickBackResult!=null) {
								                String state = kickBackResult.getTradeState().toUpperCase();
								                if (state.equals("SUCCESS")) {
								                    //支付成功
								                    opRet = pc.getPayMethodClient().requestKickbackPay(money, payInputView.getBillId(), code, true);
								                    if (opRet!=null) {
								                        if (opRet.getCode()==1000) {
                                                            onPayOk(code, pc);
                                                        } else {
                                                            updateErrValue("支付失败："+opRet.getMsg());
                                                        }
								                    } else {
								                        updateErrValue("支付失败："+ErrorMessages.getErrorMessage(pc.getCount()));
								                    }
								                    finished = true;
								                    break;
								                } else if (state.equals("ORDERNOTEXIST") || kickBackResult.getMsg().contains("订单号不存在")) {
								                    updateErrValue("支付失败：请求支付失败");
								                    finished = true;
								                    break;
								                }
								            }
								            if (i<1) {
								                IOTool.safeSleep(2000);
								            } else if (i<3) {
								                IOTool.safeSleep(3000);
								            } else {
								                IOTool.safeSleep(5000);
								            }
								        }
								        // On timeout this path clears the guard and dismisses the
								        // waiting view itself, because it returns before the
								        // common exit below.
								        if (!finished) {
								            checkIng = false;
								            mWaitView.run();
								            updateErrValue("支付信息："+"操作超时！");
								            return 0;
								        }
								    } else {
								        updateErrValue("支付失败："+msg);
								    }
								}
							} else {
								updateErrValue("支付失败："+ErrorMessages.getErrorMessage(err));
							}
						}catch(Throwable t){
							Log.e(TAG, t);
							updateErrValue("支付失败："+ErrorMessages.getErrorMessage(pc.getCount()));
						}
						// Common exit: allows a new request and dismisses the current waiting
						// view.
						checkIng = false;
						mWaitView.run();
						return 0;
					}

                    @Override
                    public void onCancelUpgradePermission(int action) {
                        checkIng = false;
                        mWaitView.run();
                    }});
			} else {
				checkIng = false;
				moneyInput.setErrValue("支付金额错误");
			}
		} else {
		    checkIng = false;
			codeInput.setErrValue("长度不足");
		}
	}
}
