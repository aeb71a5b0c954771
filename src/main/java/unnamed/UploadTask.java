/*
 * Uploads the queued records of one type from a RecordStore3 to the cloud through CardService,
 * then removes what the server accepted. uploadAll repeats uploadBatch while records remain; each
 * batch reads up to getBatchSize rows, sends them with doUpload, lets canContinue consult the
 * RetryPolicy and the result code, then applies removeUploaded's per-type rules. Rows that fail to
 * read are cleared and logged as "解析失败" records in the RecordDatabase. The RetryPolicy can block
 * the task until flush, and CloudDutyUploader.duties counts type 3 failures across calls.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class UploadTask {
	private static final String TAG = "UploadDataTask";

	/**
	 * Indexed directly by describeType, so a type outside 0..14 makes the constructor throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final String[] typeNames = new String[]{"补打发票", "账单信息", "开台信息",
			"交班信息", "操作日志", "菜品信息", "实时桌态", "划菜", "估清", "未结账单", "设备信息",
			"加料沽清", "心跳上传", "互联网餐厅桌台", "会员结账"};

	public final int type;
	public final String typeLabel;
	public final RecordStore3<?> dataSource;
	public final ModuleRegistry context;
	public final RecordDatabase store;
	public RetryPolicy queue;

	public UploadTask(ModuleRegistry context, RecordDatabase store, int type, RecordStore3<?> dataSource) {
		this.context = context;
		this.store = store;
		this.dataSource = dataSource;
		this.type = type;
		typeLabel = describeType(type);
		queue = new RetryPolicy(typeLabel, 1);
	}

	public void flush() {
		// Clears the retry state so a blocked uploadAll can run again.
		queue.reset();
	}

	public OrderRecord4 buildRecord(String errCode, String orderNo) {
		OrderRecord4 errRecord = new OrderRecord4();
		errRecord.setType(type);
		errRecord.setData(orderNo);
		errRecord.setVersion(context.getRuntimeModule().getVersion());
		errRecord.setReason(errCode);
		return errRecord;
	}

	//	解析失败清除此条data
	public void clearParseErrors(int offset, int count) {
		AppLog.warnFormat(TAG, "%d 清除一条读取解析失败的数据", type);
		try {
			RecordStore3<?> db = dataSource;
			// Gets the order numbers of the cleared rows; empty ones are skipped, and all error
			// records are added under one write lock released in finally.
			String[] list = db.listAndClearErr(offset, count);
			DebugTool.printObjects("errs", (Object[]) list);
			if (list != null && list.length > 0) {
				store.lockWrite();
				try {
					for (int i = 0; i < list.length; i++) {
						String orderNo = list[i];
						if (StringUtils.isNotEmpty(orderNo)) {
							store.addRecordUnlocked(buildRecord("解析失败", orderNo));
						}
					}
				} finally {
					store.unLockWrite();
				}
			}
		} catch (Throwable t) {
			AppLog.error(TAG, t);
		}
	}

	public boolean uploadBatch(CardService card, RecordStore3<? extends Saveable2<?>> dataSource, int total, int maxSize) {
		// The maxSize argument is overwritten: batches are 1 for type 3 and 50 otherwise.
		maxSize = getBatchSize();
		Saveable2<?>[] objs = dataSource.list(0, maxSize);
		int cloudCode;
		// A short read means some rows failed to parse. Example: total 30, batch 50, 28 returned;
		// the code retries with one row and clears it if even that fails.
		if (objs == null || (objs.length < maxSize && objs.length < total)) {
			AppLog.warnFormat(TAG, "%d 上传数据时读取数据数量不符合预期, maxSize=%d, currentSize=%d,objs size=%d", type, maxSize, total, objs == null ? 0 : objs.length);
			if (maxSize == 1) {
				clearParseErrors(0, maxSize);
				return false;
			}
			objs = dataSource.list(0, 1);
			if (objs == null || objs.length < 1) {
				clearParseErrors(0, 1);
				return false;
			}
		}
		Saveable2<?>[] upload;
		// Live table states are sent as copies; removeMatchedStates later compares each sent copy
		// with the stored row.
		if (type == 6) {
			upload = new Saveable2<?>[objs.length];
			for (int i = 0; i < objs.length; i++) {
				Saveable2 encoder = objs[i];
				upload[i] = encoder.copy();
			}
		} else {
			upload = objs;
		}

		AppLog.debugFormat(TAG, "upload %s totalSize=%d uploadSize=%d ManagerVersion=%d conn version=%d",typeLabel, total, upload.length, dataSource.getVersion());
		String versionNum = context.getRuntimeModule().getVersion();
		versionNum = NumberTables.appendSuffix(versionNum, context.getRuntimeModule().isEnabled());
		FormOptions uploadResultResp = this.doUpload(card, upload, versionNum);

		cloudCode = card.getErrorCode();
		if (!canContinue(card, cloudCode, uploadResultResp)) {
			return false;
		}
		this.removeUploaded(cloudCode, uploadResultResp, upload);
		return true;
	}

	public boolean uploadAll(CardService card) {
		RecordStore3<?> dataSource = this.dataSource;
		if (dataSource == null) {
			return false;
		}

		int total = 0;
		int end = 0;
		if (queue.isBlocked()) {
			return false;
		}

		// Re-read after each batch to decide whether to go on.
		total = dataSource.size();
		int initialTotal = total;
		if (type==1 &&total!=0) {
			AppLog.debugFormat(TAG," get sqlLite  ServerOrder size = %d",total);

		}

		while (true) {
			// Incremented before the check, so one call runs at most four batches.
			end++;
			if (end >= 5) {
				break;
			}
			if (total<=0) {
				break;
			}
			// A ready runtime module ends the pass with false.
			if (context.getRuntimeModule().isReady()) {
				return false;
			}
			if (!uploadBatch(card, dataSource, total, initialTotal)) {
				return false;
			}
			total = dataSource.size();
		}

		// True means rows were removed but some remain. Example: 230 queued, four batches of 50
		// removed, 30 left gives true; emptying the store gives false.
		if (total > 0 && initialTotal != total) {
			return true;
		}

		return false;
	}

	public boolean canContinue(CardService cloud, int result, FormOptions state) {
		// 请求失败不继续
		String resp = cloud.getStatusLine();
		// Either the status line or the result code can stop the batch; handleResultCode may sleep
		// 5 s first.
		if (queue.handleResponse(resp) || handleResultCode(result)) {
			return false;
		}
		return true;
	}

	public int getBatchSize() {
		if (type == 3) {
			return 1;
		} else {
			return 50;
		}
	}

	/**
	 * Returns true to stop uploading. 10001 and 10004 block this thread for 5 s. 1001 also has the
	 * set module reconnect the cloud on the next pass (setChecked). Every other nonzero code continues.
	 */
	public final boolean handleResultCode(int cloudCode) {
		switch (cloudCode) {
			case 0:
				return false;
			case 10001:
			case 10004:
				AppLog.assertion(TAG, "conn cloude server fail sleep 5000");
				IoUtils.sleepQuietly(5000L);
				return true;
			default:
				AppLog.debugFormat(TAG, "upload data end state=%d", cloudCode);
				if (cloudCode == 1001) {
					context.getSetModule().setCloudReconnect(true);
					return true;
				} else return false;
		}
	}

	/**
	 * Type 3: a failure not named "500" drops the batch; on "500" each row's counter grows, and
	 * the fourth such failure deletes it; success removes rows and counters. Type 8 removes on
	 * success or on failure titles "114"/"44". Type 6 removes only matched, unchanged rows. Types
	 * 0–2 remove rows whose ids the server returned. Others remove the batch only on code 0.
	 */
	public void removeUploaded(int result, FormOptions response, Saveable2<?>[] uploadObjs) {
		if (type == 3) {
			if (!response.isEnabled() && !"500".equals(response.getName())) {
				dataSource.removeAll(uploadObjs);
			} else if (!response.isEnabled() && "500".equals(response.getName())) {
				// 交班记录上传失败，失败次数超过上限后放弃上传此条数据
				List<Saveable2<?>> deleteList = new ArrayList<Saveable2<?>>();
				if (uploadObjs != null) {
					for (Saveable2<?> obj : uploadObjs) {
						Integer count = CloudDutyUploader.duties.get(obj);
						if (count == null) {
							CloudDutyUploader.duties.put(obj, 1);
						} else {
							if (count + 1 > 3) {
								deleteList.add(obj);
								CloudDutyUploader.duties.remove(obj);
							} else {
								CloudDutyUploader.duties.put(obj, count + 1);
							}
						}
					}
					if (deleteList.size() > 0) {
						Saveable2<?>[] delObjs = new Saveable2<?>[deleteList.size()];
						deleteList.toArray(delObjs);
						dataSource.removeAll(delObjs);
					}
				}
			} else if (response != null && response.isEnabled()) {
				dataSource.removeAll(uploadObjs);
				if (uploadObjs != null) {
					for (Saveable2<?> obj : uploadObjs) {
						CloudDutyUploader.duties.remove(obj);
					}
				}
			}
		} else if(type == 8) {
			if (type == 8 && response != null && !response.isEnabled()
					&&  ("114".equals(response.getTitle()) || "44".equals(response.getTitle()))) {
				dataSource.removeAll(uploadObjs);
			} else if (response != null && response.isEnabled()) {
				dataSource.removeAll(uploadObjs);
			}
		} else if (type == 6) {                                                    // 实时桌台状态
			AppLog.infoFormat(TAG, "remove uploaded cloudTableStates, objs=%s", uploadObjs);
			if (response == null || response.getItems() == null || response.getItems().length == 0) {
				AppLog.error(TAG, "remove uploaded cloudTableStates error, uploadRet=%s", response);
				return;
			}

			ArrayList<Saveable2<?>> arr = matchUploaded(uploadObjs, response);
			// Removal needs a TransactionalRepository for findById; any other store keeps every row.
			if (arr.size() > 0 && dataSource instanceof TransactionalRepository) {
				removeMatchedStates(uploadObjs, response, arr);
			}
		} else if ((type == 1) || (type == 0) || (type == 2) || (type == 6)) {
			if (response != null && response.getItems() != null && response.getItems().length > 0) {
				ArrayList<Saveable2<?>> arr = matchUploaded(uploadObjs, response);
				if (arr.size() > 0) {
					Saveable2<?>[] arr2 = new Saveable2<?>[arr.size()];
					dataSource.removeAll(arr.toArray(arr2));
				}
			}
		} else if (result == 0) {
			dataSource.removeAll(uploadObjs);
		}
	}

	public FormOptions doUpload(CardService card, Saveable2[] objs, String version) {
		// Types other than 3 and 8 wrap the returned id list in an enabled response, so removal
		// goes by the ids the server returned.
		if (type != 3 && type != 8) {
			FormOptions response = new FormOptions();
			response.setEnabled(true);
			response.setItems(callUpload(card, objs, version));
			return response;
		}
		return card.getUpdateService().requestUpload(type, objs, version);
	}

	/**
	 * Type 13 goes through the MT upload module and returns null items, so its removal depends
	 * only on the result code.
	 */
	public String[] callUpload(CardService card, Saveable2[] objs, String version) {
		String[] cmd;
		if (type != 13) {
			cmd = card.getUpdateService().upload(type, objs, version);
		} else {
			CreditDataSource module = context.getUploadDataToMtModule();
			module.uploadItems(objs);
			cmd = null;
		}
		return cmd;
	}

	public final String describeType(int i) {
		String cn = typeNames[i];
		cn += "("+i+")";
		return cn;
	}

	/**
	 * For each returned id, adds the first uploaded object whose idEqual matches; ids with no
	 * match add nothing.
	 */
	public final ArrayList<Saveable2<?>> matchUploaded(Saveable2<?>[] uploadObjs, FormOptions response) {
		ArrayList<Saveable2<?>> arr = new ArrayList<Saveable2<?>>();
		for (int i = 0; i < response.getItems().length; i++) {
			String s = response.getItems()[i];
			for (int j = 0; j < uploadObjs.length; j++) {
				if (uploadObjs[j].idEqual(s)) {
					arr.add(uploadObjs[j]);
					break;
				}
			}
		}
		return arr;
	}

	/**
	 * Under the store's write lock, removes a matched table state only if its stored row still
	 * equals the sent copy in table, money, times, id, opener, order and bill; changed rows stay
	 * for the next upload. An exception stops the loop but still releases the lock.
	 */
	public final void removeMatchedStates(Saveable2<?>[] uploadObjs, FormOptions response, ArrayList<Saveable2<?>> arr) {
		TransactionalRepository<?> store = (TransactionalRepository<?>) dataSource;
		store.lockWrite();
		try {
			for (Saveable2<?> save : arr) {
				Object o = save;
				if (!(o instanceof DinnerTableOrder)) {
					AppLog.debug(TAG, "remove CloudTableState, upload data not instance of CloudTableState.");
					continue;
				}
				DinnerTableOrder hs1 = (DinnerTableOrder) o;

				DinnerTableOrder hs = hs1;
				Saveable2<?> dbObj = ((TransactionalRepository<?>) dataSource).findById(hs1.getId());
				if (dbObj instanceof DinnerTableOrder == false) {
					AppLog.debug(TAG, "remove CloudTableState, db data not instance of CloudTableState.");
					continue;
				}
				DinnerTableOrder hs2 = (DinnerTableOrder) dbObj;
				if (hs.getTableCode().equals(hs2.getTableCode()) //桌台是否一致
							&& hs.getTotalMoney() == hs2.getTotalMoney() //总价是否一致
							&& hs.getStartTime() == hs2.getStartTime() // 开台时间是否一致
							&& hs.getOrderTime() == hs2.getOrderTime() // 下单时间是否一致
							&& hs.getId() == hs2.getId() //主键id是否一致
							&& hs.getOpenerId().equals(hs2.getOpenerId()) //开台人是否一致
							&& hs.getOrderId().equals(hs2.getOrderId())
							&& hs.getBillId().equals(hs2.getBillId())
					) {                                                                            //订单id是否一致

					((TransactionalRepository) dataSource).remove(save);
				} else {
					AppLog.debug(TAG, "remove CloudTableState, check error. DB data has bean changed.");
				}
			}
		} catch (Exception e) {
			AppLog.assertion(TAG, "remove CloudTableState error. Exception:%s", e);
		} finally {
			store.unLockWrite();
		}
	}
}
