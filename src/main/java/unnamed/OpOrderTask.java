/*
 * Runs three order operations for a pay input view: pre-settle (op 4), settle (op 5) and a print
 * preview (op 9). executeTask applies a one-second click guard and then dispatches by op. Each
 * operation calls the reader device, or the printer data store when the order model's joined flag
 * was set, and then reads its result code from env.getCount(). When env.isSupportedCode accepts
 * that code, retryWithBackup re-runs the same op, first under each pay option's permission and
 * then under the order's food selector. After a successful settle, posted UI work walks through
 * electronic-invoice status checks, dialogs and issue calls, and many of its end paths call
 * resetOrderState.
 */
package unnamed;

import com.px.order.invoice.common.InvoiceMsgCode;
import com.px.order.invoice.common.InvoiceType;
import com.px.print.VirtualPrint;

import java.io.ByteArrayInputStream;

public class OpOrderTask {

	/**
	 * Fixed at construction from the order model's joined flag. It picks findKeys/findNames over
	 * listItems/collectItems for ops 4 and 5, while op 9 always uses the reader.
	 */
	private final boolean useExtendedApi;
	private final PayInputView host;
	private final ModuleRegistry2 ui;
	/**
	 * Millis of the last call that executeTask accepted. It starts at 0, so the first call always
	 * passes the guard.
	 */
	private long lastClickTime;

	public OpOrderTask(PayInputView host) {
		this.host = host;
		this.ui = host.getModuleRegistry();
		// Read once here, so later changes to joined are not seen by this instance.
		useExtendedApi = host.getOrderModel().joined;
	}

	private void showToastAndReset(String un) {
		this.ui.getMainView().showToast(un);
		resetOrderState();
	}

	/**
	 * Builds the dialog inside a runnable posted to the host. The marking choice (flag true)
	 * queues a client-task listener that opens the invoice through refreshInvoiceResult with that
	 * task's own env. The other choice and the dialog's cancel both reset order state.
	 */
	private void showPaperInvoicePrompt(final String billId) {
		ui.getHost().post(new Runnable() {
			public void run() {
				PanelBuilder ctnt = ui.getHost().getPanel();
				ViewFactory f = ui.getHost();
				ControllerView hit = f.createLabel(2);
				hit.setFont(f.getFont(18));
				hit.setText("离线、单机及断网状态下，无法开具电子发票，恢复网络后可在账单模块开具电子发票");
				hit.setTextColor(new Color(0x404059));
				hit.setWrapWidth(f.toPx(540));
				LayoutParams lp = new LayoutParams(-2, -2);
				lp.setMarginsFrom(f, 30, 0, 0, 0);
				ctnt.insertChild(hit, lp);
				ActivityHost mv = ui.getMainView();
				ctnt.pack();
				ConfirmDialogView2 dlg = new ConfirmDialogView2(mv, "提示", ctnt);
				dlg.setShowCloseButton(true);
				dlg.setShowDivider(false);
				dlg.setButtonTexts("不标记", "标记已开纸票");
				dlg.setOnCancel(new Runnable() {
					public void run() {
						resetOrderState();
					}
				});
				int w = f.toPx(600), h = f.toPx(270);
				dlg.show(w, h, new ClickCallback() {
					public boolean onClicked(boolean flag) {
						if (flag) {
							//调用标记已开纸票
							ui.getClientTask().addListener(new TaskHandler() {
								@Override
								public void doTask(ElementFactory env) {
									refreshInvoiceResult(env, billId);
								}
							});
						} else {
							resetOrderState();
						}
						return true;
					}
				});
			}
		});
	}

	/**
	 * Op 9. Encodes the bill into bytes, renders them with VirtualPrint and shows the bitmap in a
	 * popup. It returns a supported code only when the retry also ends with one, and returns 0
	 * once any result has been shown.
	 */
	private int printOrder(ElementFactory env, ReaderDevice2 reader, String billId, OrderParams billArg, int op) {
		byte[] vp = reader.encodeParams(billId, billArg);
		int errcode = env.getCount();
		if (env.isSupportedCode(errcode)) {
			// For op 9, fetchResultByType returns encodeParams' bytes, so this cast holds. The
			// value is null when no retry call ran.
			vp = (byte[]) retryWithBackup(env, reader, billId, billArg, op);
			errcode = env.getCount();
			if (env.isSupportedCode(errcode)) {
				return errcode;
			}
		}
		// Runs only after any retry has settled, and before the outcome is shown.
		host.runPending();
		if (errcode == 0) {
			try {
				BitmapHolder bm = VirtualPrint.print(vp);
				new BillPaperPopup(ui, "", new CachedImage("", bm)).show();
			} catch (Throwable e) {
				AppLog.error("OpOrderTask", e);
				ui.getMainView().showToast("预结失败,生成图片错误！");
			}
		} else {
			ui.getMainView().showToast("预结失败," + ErrorMessages.getErrorMessage(errcode) + "！");
		}
		return 0;
	}

	/**
	 * Op 4. On success it shows a toast and puts an offline pay code into the main view's
	 * ViewHost, if there is one. Other codes are toasted or handed back to the host.
	 */
	private int prePrintOrder(ElementFactory env, ReaderDevice2 reader, final String billId, final OrderParams billArg, int op) {
		PrinterDataStore responder = env.getPrinterDataStore();
		String[] preUrls = useExtendedApi ? responder.findKeys(billId, billArg) : reader.listItems(billId, billArg);
		// The result code of the call, from the data store or the reader alike, is read from env.
		int errcode = env.getCount();
		if (env.isSupportedCode(errcode)) {
			preUrls = (String[]) retryWithBackup(env, reader, billId, billArg, op);
			errcode = env.getCount();
			if (env.isSupportedCode(errcode)) {
				return errcode;
			}
		}
		host.runPending();
		if (errcode == 0) {
			ui.getMainView().showToast("预结成功！");
			{ //显示线下支付码
				ViewHost vh = ui.getMainView().getViewHost();
				if (vh != null) {
					// A success code with null urls logs and then throws out of this method.
					if (preUrls == null) {
						AppLog.error("OpOrderTask", "prePrint urls is null!");
						throw new NullPointerException("prePrint urls is null!");
					} else if (preUrls.length > 1) {
						byte[] bytes = Base642.decodeToBytes(preUrls[1]);
						// If Base64 decoding yields null, no callback is set. A failing stream
						// decode is only logged.
						if (bytes != null) {
							try {
								vh.setCallback(AndroidWrapTool.decodeStream(new ByteArrayInputStream(bytes)));
							} catch (Throwable e) {
								AppLog.error("OpOrderTask", e);
							}
						}
					} else if (preUrls.length > 0) {
						vh.setCallback(QrCodeUtil.createQrCode(preUrls[0], 256));
					}
				}
			}
		} else if (errcode == 10258) {
			// For this code, the bill and its params go back to host.confirmPreSettle on the
			// host's posted runnable.
			ui.getHost().post(new Runnable() {
				public void run() {
					host.confirmPreSettle(billId, billArg);
				}
			});
		} else {
			ui.getMainView().showToast("预结失败," + ErrorMessages.getErrorMessage(errcode) + "！");
		}
		return 0;
	}

	/**
	 * Tries the pay options in array order, skipping null options and options without a task. Each
	 * candidate upgrades env's permission and repeats the op, and the loop stops at the first code
	 * that isSupportedCode rejects. The last result is returned, possibly null, and callers
	 * re-read env.getCount() to learn the final code.
	 */
	private Object retryWithBackup(ElementFactory env, ReaderDevice2 reader, String billId, OrderParams billArg, int op) {
		PayOptionItem[] alt = host.getPayMethodsArray();
		Object result = null;
		int errcode = 0;
		for (int i = 0; i < alt.length; i++) {
			PayOptionItem opt = alt[i];
			if (opt != null && opt.getTask() != null) {
				opt.getTask().upgradePermission(env);
				result = fetchResultByType(env, billId, billArg, op);
				errcode = env.getCount();
				if (!env.isSupportedCode(errcode)) {
					break;
				}
			}
		}
		// 备用权限都失败时恢复原会话后再试一次
		if (env.isSupportedCode(errcode)) {
			CallbackHost newTask = host.getOrderModel().listView.getFoodSelector();
			// With a null food selector there is no final attempt, and the loop's result is
			// returned as is.
			if (newTask != null) {
				ui.getClientTask().canAssign(newTask, env);
				result = fetchResultByType(env, billId, billArg, op);
			}
		}
		return result;
	}

	/**
	 * Mirrors the per-op calls of the three operations so a retry repeats exactly the same
	 * request. Callers cast the result to String[] for ops 4 and 5 and to byte[] for op 9. Any
	 * other op returns null.
	 */
	private Object fetchResultByType(ElementFactory env, String billId, OrderParams billArg, int op) {
		ReaderDevice2 reader = env.getReaderDevice();
		PrinterDataStore responder = env.getPrinterDataStore();
		switch (op) {
		case 4:
			return useExtendedApi ? responder.findKeys(billId, billArg) : reader.listItems(billId, billArg);
		case 5:
			return useExtendedApi ? responder.findNames(billId, billArg) : reader.collectItems(billId, billArg);
		case 9:
			return reader.encodeParams(billId, billArg);
		default:
			return null;
		}
	}

	/**
	 * Sends two independent analytics events, one for mixed pay and one for group buying. Any
	 * Exception is caught and logged at debug level, so reporting does not interrupt settling.
	 */
	private void reportPayResult(OrderParams billArg, String billId, int errcode) {
		try {
			{ //混合支付埋点
				if (billArg != null && billArg.getPays() != null) {
					PayOrderItem[] payArray = billArg.getPays();
					boolean isCrm = false;
					StringBuilder sb = new StringBuilder();
					int length = payArray.length;
					for (int i = 0; i < length; i++) {
						PayOrderItem payInfo = payArray[i];
						PayItem2 pay = ui.getPay().getPayMethodByName(payInfo.getPayMethodId());
						// A pay item adds a label and sets isCrm only when it matches one of the types below.
						// Items with no matching pay item are skipped.
						if (pay != null) {
							//主账户、券、积分、赠送账户
							if (pay.getRtype() == 4) {
								sb.append("主账户,");
							} else if (pay.isRtypeTen()) {
								sb.append("积分,");
							} else if (pay.isRtypeEleven()) {
								sb.append("赠送账户,");
							} else if (pay.isCrm()) {
								sb.append("券,");
							} else {
								continue;
							}
							// Reached by every matched type, not only coupons. Example: a
							// main-account pay plus a coupon builds "主账户,券,", which is sent as
							// "主账户,券".
							isCrm = true;
						}
					}
					if (isCrm) {
						JsonObject2 param = new JsonObject2();
						param.putString("result", errcode == 0 ? "成功" : ErrorMessages.getErrorMessage(errcode));
						param.putLong("mixpay_order", Clock.now() - host.getTradeTime()); // 订单支付耗时
						param.putString("order_id", billId);
						// When isCrm is set, sb holds at least one label, and the trailing comma
						// is removed in place.
						param.put("payType", sb.length() == 0 ? "" : sb.deleteCharAt(sb.length() - 1));
						param.putString("agency_id", "");
						IdRegistry.mixPayEvent.report(param);
					}
				}
			}
			{ //团购埋点
				// If getServerOrder returned null, the resulting exception would be swallowed by
				// the catch below and the event skipped.
				PayOrder3[] prePays = host.getServerOrder().getPrePays();
				if (ArrayUtils3.isNotEmptyArray(prePays)) {
					StringBuilder members = new StringBuilder();
					for (PayOrder3 prePay : prePays) {
						// Only card prepays that carry pay info add their code id. The ids are
						// comma-joined and the last comma is removed.
						if (prePay.isPayTypeCard() && prePay.getPayInfo() != null) {
							members.append(prePay.getPayInfo().getCodeId()).append(",");
						}
					}
					if (members.length() > 0) {
						JsonObject2 param = new JsonObject2();
						param.putString("GroupBuying_result", errcode == 0 ? "成功" : ErrorMessages.getErrorMessage(errcode));
						param.putLong("GroupBuying_duration", Clock.now() - host.getTradeTime()); // 订单支付耗时
						param.putString("order_id", billId);
						param.putString("GroupBuying_id", members.deleteCharAt(members.length() - 1).toString());
						IdRegistry.groupBuyingEvent.report(param);
					}
				}
			}
		} catch (Exception e) {
			AppLog.debugFormat("OpOrderTask", "Exception = %s", new Object[] { e });
		}
	}

	/**
	 * Op 5. Sends the pay reports, then retries if needed, then branches on the final code to show
	 * the invoice flow, hints, dialogs or a failure toast.
	 */
	private int billOrder(ElementFactory env, ReaderDevice2 reader, final String billId, OrderParams billArg, int op) {
		String[] billUrls = useExtendedApi ? env.getPrinterDataStore().findNames(billId, billArg) : reader.collectItems(billId, billArg);
		DebugTool.printStrings("billRet", billUrls);
		int resultCode = env.getCount();
		// The reports use the code of the first attempt, from before any retry.
		this.reportPayResult(billArg, billId, resultCode);
		if (env.isSupportedCode(resultCode)) {
			billUrls = (String[]) retryWithBackup(env, reader, billId, billArg, op);
			resultCode = env.getCount();
			if (env.isSupportedCode(resultCode)) {
				return resultCode;
			}
		}
		// A retry that still ends with a supported code has already returned above, so this check
		// comes after it.
		if (billArg == null) {
			AppLog.error("OpOrderTask", "billOrder billArg is null!");
			throw new NullPointerException("billOrder billArg is null!");
		}
		host.runPending();
		if (resultCode == 0) {
			// 结账成功后处理电子发票
			ui.getHost().post(new Runnable() {
				public void run() {
					checkReoptAndInvoice(billId);
				}
			});
		} else if (resultCode == 10109) {
			this.showPayMethodHint(billArg);
		} else if (resultCode == 10308) {
			ui.getHost().post(new Runnable() {
				public void run() {
					ui.getMainView().showDialogFull("支付请求超时", "因为网络原因没有获取到会员支付结果，是否需要重试？", 600, 300, new ClickCallback() {
						public boolean onClicked(boolean flag) {
							if (flag) {
								AppLog.info("OpOrderTask", "会员支付超时，点击 重试");
								host.runOrderOperation(5, "结账中...", true);
								return true;
							} else {
								AppLog.info("OpOrderTask", "会员支付超时，点击 取消");
								ui.getMainView().showConfirm("取消确认", "该笔会员支付没有获取到结果，点击取消后将作为支付失败处理。\n为了避免账单重复支付，建议您先到管理后台核实会员余额情况。", true, "", "确认取消",
										new ClickCallback() {
											@Override
											public boolean onClicked(boolean obj) {
												AppLog.info("OpOrderTask", "会员支付超时，点击 确认取消");
												ui.getMainView().showToast("会员结账失败,建议选用其它支付方式！");
												return true;
											}
										});
								return true;
							}
						}
					}, "取消", "重试");
				}
			});
		} else if (resultCode == 10094 || resultCode == 10235) {
			// resultCode is reassigned above, so it cannot be captured by the inner class and is
			// copied into a final local instead.
			final int f = resultCode;
			ui.getHost().post(new Runnable() {
				public void run() {
					if (f == 10235) {
						host.showCloudError();
					} else {
						ui.getMainView().showDialogFull("提示", "结账失败，未开班，是否去开班？", 600, 300, new ClickCallback() {
							public boolean onClicked(boolean flag) {
								if (flag) {
									// The confirm button switches the main view to tab 5.
									ui.getMainView().switchTab(5);
								}
								return true;
							}
						}, "取消", "去开班");
					}
				}
			});
		} else {
			// Only these four codes append the first bill url to the message. Example: code 10204
			// with billUrls {"A"} produces the error text followed by ",A".
			boolean ispresetpay = false;
			if (resultCode == 10204
			 || resultCode == 10216
			 || resultCode == 10299
			 || resultCode == 10298) {
				ispresetpay = true;
			}
			String siteDesc = (ArrayUtils3.isNotEmptyArray(billUrls) && TextUtils2.isNotEmpty(billUrls[0]) && ispresetpay)
																													? ("," + billUrls[0])
																													: "";
			String msg = ErrorMessages.getErrorMessage(resultCode) + siteDesc;
			ui.getMainView().showToast("结账失败," + msg + "！");
			// The failure event carries the same message the toast shows.
			final JsonObject2 params = new JsonObject2();
			params.putString("result", msg);
			IdRegistry.billFailEvent.report(params);
		}
		return 0;
	}

	/**
	 * A reopened bill goes to the status query only when its existing invoice is electronic.
	 * Otherwise the query runs only if the host reports that an invoice was requested. Every other
	 * case resets.
	 */
	private void checkReoptAndInvoice(String billId) {
		boolean reopt = false;
		if (this.host.getServerOrder() != null) {
			reopt = this.host.getServerOrder().isReopt();
		}
		if (reopt) {
			// getServerOrder is non-null here, because reopt can only be true when it was.
			InvoiceInfo invoice = this.host.getServerOrder().getInvoiceInfoBO();
			if (invoice != null && invoice.getInvoiceType() == InvoiceType.ELECTRONICINVOICE.getType()) {
				queryInvoiceStatus(reopt, billId);
			} else {
				resetOrderState();
			}
		} else if (this.host.isInvoiceRequested()) {
			queryInvoiceStatus(reopt, billId);
		} else {
			resetOrderState();
		}
	}

	/** 
	 * 查询电子发票开通状态
	 * @param reopt 是否重结
	 * @param billId 账单id
	 */
	private void queryInvoiceStatus(final boolean reopt, final String billId) {
		// The loading dialog closes right after queryStatus returns, before its result is checked,
		// and also when the permission upgrade is cancelled.
		Runnable closeDlg = this.ui.getMainView().showLoading(null, "获取电子发票开通状态中");
		this.ui.getClientTask().addItem(new UpgradeTaskCallback() {
			@Override
			public int doTask(ElementFactory env, int op) {
				InvoiceStatusResult response = env.getInvoiceService().queryStatus();
				if (closeDlg != null) {
					closeDlg.run();
				}
				int result = env.getCount();
				// A supported code goes back to the client task without resetting order state.
				if (env.isSupportedCode(result)) {
					return result;
				}
				if (response != null) {
					if (response.getCode() == InvoiceMsgCode.SUCCESS.getCode()) {
						// On a success code, a true status fetches the bill's invoice info. When
						// the status is false, a settle opens the invoice directly, while a reopen
						// just resets.
						if (response.isInvoiceStatus()) {
							InvoiceInfoResult invoice = env.getInvoiceService().queryInvoiceInfo(billId);
							int result2 = env.getCount();
							if (invoice == null) {
								showToastAndReset(ErrorMessages.getErrorMessage(result2));
								return result2;
							} else {
								if (invoice.getCode() == InvoiceMsgCode.SUCCESS.getCode()) {
									issueInvoiceOrPrompt(env, invoice, reopt, billId);
								} else {
									OpOrderTask.this.ui.getMainView().showToast(invoice.getMsg());
									resetOrderState();
								}
							}
						} else {
							if (!reopt) {
								refreshInvoiceResult(env, billId);
							} else {
								resetOrderState();
							}
						}
					} else if (response.getCode() == InvoiceMsgCode.CLOUD_CONNECT_FAIL.getCode()) {
						if (reopt) {
							if (response.isInvoiceStatus()) {
								showToastAndReset(response.getMsg());
							} else {
								resetOrderState();
							}
						} else {
							if (response.isInvoiceStatus()) {
								showPaperInvoicePrompt(billId);
							} else {
								refreshInvoiceResult(env, billId);
							}
						}
					} else {
						showToastAndReset(response.getMsg());
					}
				} else {
					showToastAndReset(ErrorMessages.getErrorMessage(result));
				}
				return 0;
			}

			@Override
			public void onCancelUpgradePermission(int op) {
				if (closeDlg != null) {
					closeDlg.run();
				}
			}
		});
	}

	/**
	 * Posts to the host before building dialogs. A reopen gets the amount confirmation, and a
	 * settle gets the goods-detail dialog.
	 */
	private void issueInvoiceOrPrompt(final ElementFactory env, final InvoiceInfoResult invoice, final boolean reopt, final String billId) {
		this.ui.getHost().post(new Runnable() {
			@Override
			public void run() {
				if (reopt) {
					confirmInvoiceAmount(invoice, billId);
				} else {
					handleInvoiceOpenResult(env, invoice, billId);
				}
			}
		});
	}

	private void handleInvoiceOpenResult(final ElementFactory env, final InvoiceInfoResult invoice, final String billId) {
		final OpenInvoiceController invoiceGoodsDetail = new OpenInvoiceController(this.ui);
		invoiceGoodsDetail.setBillId(billId);
		invoiceGoodsDetail.setListener(new CancelableCallback() {

			@Override
			public void onComplete() {
				final InvoiceInfo2 request = invoiceGoodsDetail.buildRequest();
				// Invoice type 1 sends the electronic detail to lookup, and any other type opens
				// the invoice for the bill. Both tasks reset on completion and on permission
				// cancel.
				if (request.getInvoiceType() == 1) {
					OpOrderTask.this.ui.getClientTask().addItem(new UpgradeTaskCallback() {
						@Override
						public int doTask(ElementFactory env, int op) {
							BaseResult result = env.getInvoiceService().lookup(request.getElectDetail());
							final int errcode = env.getCount();
							if (result != null) {
								if (result.getCode() != InvoiceMsgCode.SUCCESS.getCode()) {
									OpOrderTask.this.ui.getMainView().showMessage(result.getMsg());
								}
							} else {
								OpOrderTask.this.ui.getMainView().showToast(ErrorMessages.getErrorMessage(errcode));
							}
							resetOrderState();
							return 0;
						}

						@Override
						public void onCancelUpgradePermission(int op) {
							resetOrderState();
						}
					});
				} else {
					OpOrderTask.this.ui.getClientTask().addItem(new UpgradeTaskCallback() {
						@Override
						public int doTask(ElementFactory env, int op) {
							BaseResult response = env.getInvoiceService().openInvoice(billId, true);
							int result = env.getCount();
							// Unlike the lookup branch, a supported code returns here without
							// resetting.
							if (env.isSupportedCode(result)) {
								return result;
							} else {
								showInvoiceResult(result, response);
								resetOrderState();
							}
							return 0;
						}

						@Override
						public void onCancelUpgradePermission(int op) {
							resetOrderState();
						}
					});
				}

			}

			@Override
			public void onCancel() {
				resetOrderState();
			}
		});
		invoiceGoodsDetail.setInvoiceInfo(invoice);
		invoiceGoodsDetail.showDialog();
	}

	/** 
	 * 显示开票信息确认弹窗，确认后开具电子发票
	 * @param invoice 发票信息
	 * @param queryBillId 账单id
	 */
	private void confirmInvoiceAmount(final InvoiceInfoResult invoice, final String queryBillId) {
		final InvoiceInfoPage vi = new InvoiceInfoPage(this.ui, null);
		vi.getView();
		vi.setInvoiceInfo(invoice, queryBillId);

		ConfirmDialogView2 dlg = new ConfirmDialogView2(this.ui.getMainView(), "开票信息确认", vi.getView());
		dlg.setShowCloseButton(true);
		dlg.setShowDivider(false);
		dlg.setOnCancel(new Runnable() {

			@Override
			public void run() {
				resetOrderState();
			}
		});
		dlg.show(this.ui.getHost().toPx(600), this.ui.getHost().toPx(678), new ClickCallback() {
			public boolean onClicked(boolean flag) {
				if (flag) {
					// An invalid amount leaves the issue request unsent and returns false after
					// the toast. Every other click returns true.
					if (!vi.isAmountValid()) {
						OpOrderTask.this.ui.getMainView().showToast("发票金额不得大于应收金额");
						return false;
					}
					InvoiceInfo3 detail = vi.buildInvoiceRequest();
					// The request always uses the electronic invoice type, with fee and goods
					// taken from the page's entered detail.
					InvoiceGoodDetail2 request = new InvoiceGoodDetail2();
					request.setBillId(queryBillId);
					request.setBillType(InvoiceType.ELECTRONICINVOICE.getType());
					request.setFee(detail.getInvoiceMoney());
					request.setGoodsCode(detail.getGoodsCode());
					request.setGoodsName(detail.getGoodsName());
					issueInvoice(request);
				} else {
					resetOrderState();
				}
				return true;
			}
		});
	}

	/**
	 * Queues the issue call on the client task. A supported code is returned for the task to
	 * handle, and any other code shows the result and resets. A permission cancel does nothing, so
	 * order state is not reset on that path.
	 */
	private void issueInvoice(final InvoiceGoodDetail2 request) {
		this.ui.getClientTask().addItem(new UpgradeTaskCallback() {
			@Override
			public int doTask(ElementFactory env, int op) {
				BaseResult response = env.getInvoiceService().issueInvoice(request);
				int result = env.getCount();
				if (env.isSupportedCode(result)) {
					return result;
				} else {
					showInvoiceResult(result, response);
					resetOrderState();
				}
				return 0;
			}

			@Override
			public void onCancelUpgradePermission(int op) {
			}
		});
	}

	/**
	 * Runs synchronously on the given env, then always shows the outcome and resets.
	 */
	private void refreshInvoiceResult(ElementFactory env, String queryBillId) {
		BaseResult response = env.getInvoiceService().openInvoice(queryBillId, true);
		int result = env.getCount();
		showInvoiceResult(result, response);
		resetOrderState();
	}

	/**
	 * Clears the stored lastReoptTable value, clears the order food view and returns to the home
	 * tab.
	 */
	private void resetOrderState() {
		this.ui.getSet().putString("lastReoptTable", "");
		this.ui.getOrderFoodView().clearState();
		this.ui.getMainView().showHomeTab();
	}

	private void showInvoiceResult(int result, BaseResult response) {
		// A success response shows nothing. A non-success response shows its message, and a null
		// response toasts the text for the env result code.
		if (response != null) {
			if (response.getCode() != InvoiceMsgCode.SUCCESS.getCode()) {
				this.ui.getMainView().showMessage(response.getMsg());
			}
		} else {
			this.ui.getMainView().showToast(ErrorMessages.getErrorMessage(result));
		}
	}

	private boolean hasUnpaidBalance(OrderParams billArg) {
		// A negative difference (paid less payable) is the part still to pay.
		if (MoneyUtils.isPositive(-this.host.getDiffMoney())) {
			return true;
		} else if (billArg != null && billArg.getPays() != null) {
			PayOrderItem[] pays = billArg.getPays();
			int count = pays.length;
			for (int i = 0; i < count; ++i) {
				PayOrderItem pi = pays[i];
				// Otherwise any non-null pay item with positive money counts.
				if (pi != null && MoneyUtils.isPositive(pi.getMoney())) {
					return true;
				}
			}

		}
		return false;
	}

	private void showPayMethodHint(OrderParams billArg) {
		String msg = this.hasUnpaidBalance(billArg) ? "有差额部分待支付，不能结账" : "请选择支付方式";
		this.ui.getMainView().showToast(msg);
	}

	/**
	 * Example: with lastClickTime 10000, a call at 10500 returns 0 and leaves lastClickTime
	 * unchanged, while a call at 11000 is accepted. An op other than 4, 5 or 9 still updates
	 * lastClickTime and returns 0.
	 */
	public int executeTask(ElementFactory env, String billId, OrderParams billArg, int op) {
		long nowMillis = Clock.nowMillis();
		if (nowMillis - this.lastClickTime < 1000L) { //一秒内多次点击无效
			return 0;
		}
		this.lastClickTime = nowMillis;
		ReaderDevice2 codec = env.getReaderDevice();
		switch (op) {
		case 4:
			return this.prePrintOrder(env, codec, billId, billArg, op);
		case 5:
			return this.billOrder(env, codec, billId, billArg, op);
		case 9:
			return this.printOrder(env, codec, billId, billArg, op);
		}
		return 0;
	}

}
