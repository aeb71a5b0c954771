/*
 * Uploads stored retry-bill records in batches of three, walking the store with a rolling offset
 * that wraps to zero once it reaches the store size. Each record is replayed through the VIP API:
 * a missing bill id is fetched first and saved back, then the delete call runs. The ids of records
 * that finished, or that are given up on, are collected and returned. Each failure raises the
 * record's fail count. After more than 20 failures, a record is dropped if the server answered or
 * if it is older than three days in milliseconds.
 */
package unnamed;

public class VipBillUploadTask extends UploadTask {

    /**
     * Start of the next batch; it is kept across calls and advanced by the outcome of each batch.
     */
    public int uploadOffset = 0;

    public VipBillUploadTask(ModuleRegistry context, RecordDatabase handler, RecordStore3<?> dataSource) {
        super(context, handler, 14, dataSource);
    }

    @Override
    public int getBatchSize() {
        return 3;
    }

    @Override
    public boolean uploadBatch(CardService cardService, RecordStore3<? extends Saveable2<?>> dao, int size, int maxUploadSize) {
        int uploadListSize = this.getBatchSize();
        int offset;
        // Wraps once the offset reaches the size; otherwise it is clamped so a full batch fits:
        // size 10 and offset 9 give min(9, 7) = 7, and size 2 gives max(0, -1) = 0.
        if (this.uploadOffset >= size) {
            this.uploadOffset = 0;
            offset = 0;
        } else {
            offset = Math.min(this.uploadOffset, size - uploadListSize);
            offset = Math.max(0, offset);
        }

        Saveable2<?>[] data = dao.list(offset, uploadListSize);
        if (data != null && data.length >= 1) {
            AppLog.debugFormat("UploadVipBillTask", "upload %s totalSize=%d uploadSize=%d ManagerVersion=%d", this.typeLabel, size, data.length, dao.getVersion());
            FormOptions response = this.doUpload(cardService, data, "");
            int resultCode = cardService.getErrorCode();
            if (!this.canContinue(cardService, resultCode, response)) {
                // A failed batch is skipped so the next call tries later records.
                this.uploadOffset += uploadListSize;
                return false;
            } else {
                this.removeUploaded(resultCode, response, data);
                // A batch shorter than both limits means the listing ran out of records at this
                // position.
                if (data.length < uploadListSize && data.length < maxUploadSize) {
                    this.clearParseErrors(offset, uploadListSize);
                }
                // Advances by the batch size minus the response items, so 3 minus 1 item moves the
                // offset by 2.
                int count = uploadListSize - ArrayUtils3.sizeOfObjects(response.getItems());
                this.uploadOffset += count;
                return true;
            }
        } else {
            AppLog.warnFormat("UploadVipBillTask", "%d list上传数据失败", this.type);
            // An empty listing clears errors for this window and moves past it, as a failed batch
            // does.
            this.clearParseErrors(offset, uploadListSize);
            this.uploadOffset += uploadListSize;
            return false;
        }
    }

    @Override
    public String[] callUpload(CardService cardService, Saveable2[] datas, String sequence) {
        StringList pids = new StringList();
        DataAccess dataAccess = cardService.getVipApi();
        RecordDao2 recordDao = cardService.getCardApi();
        // Without a VIP API no ids are added.
        if (dataAccess != null) {
            for (Saveable2 data : datas) {
                this.processBill(dataAccess, recordDao, pids, data);
            }
        }
        return pids.subArray(0);
    }

    public final void processBill(DataAccess dataAccess, RecordDao2 recordDao, StringList pids, Saveable2 data) {
        // Records of any other type add no id.
        if (data instanceof RetryBillTask) {
            PaymentResponse ret;
            RetryBillTask task = (RetryBillTask) data;
            QueryMw arg = task.getArg();
            // Automatic VIP money first needs the hotel CRM check: a failed request counts as a
            // failure, and a non-CRM hotel ends the record without uploading.
            if (arg.isAutoVipUseMoney()) {
                HotelMtcrmRet mrs = recordDao.queryHotelCrm(this.context.getSetModule().getSet().getHotelId());
                if (!mrs.isRequestSuccess()) {
                    AppLog.warn("UploadVipBillTask", "autoVipUseMoney retry upload bill failed, getHotelMTCRMInfo failed.");
                    ret = new PaymentResponse();
                    this.handleFailure(task, ret, pids);
                    return;
                }
                if (!mrs.isHotelMtcrm()) {
                    AppLog.debug("UploadVipBillTask", "autoVipUseMoney retry upload bill end, getHotelMTCRMInfo result is false.");
                    pids.add(task.getPid());
                    return;
                }
            }
            // A bill id of 0 means no bill yet, so it is queried first. The returned id and a
            // reset fail count are saved, so a later retry skips this step.
            if (arg.getBillId() == 0L) {
                ret = dataAccess.queryMw(arg, false);
                if (!ret.isSuccess()) {
                    this.handleFailure(task, ret, pids);
                    return;
                }
                arg.setBillId(ret.getBillId());
                task.setFailCount(0);
                ((RecordStore3) this.dataSource).save((Saveable2) task);
            }
            ret = dataAccess.deleteMw(task.getArg(), false);
            // The delete result may be null, and handleFailure accepts a null response.
            if (ret == null || !ret.isSuccess()) {
                this.handleFailure(task, ret, pids);
                return;
            }
            pids.add(task.getPid());
        }

    }

    public final void handleFailure(RetryBillTask task, PaymentResponse ret, StringList pids) {
        int failCount = task.getFailCount() + 1;
        task.setFailCount(failCount);
        AppLog.warnFormat("UploadVipBillTask", "upload vipBill fail pid=%d errCount=%d", task.getPid(), failCount);
        // Below 21 failures the record is kept for retry. After that it is removed if a response
        // came back, or if it has existed longer than 259200000.
        if (failCount > 20) {
            if (ret != null && ret.isReceiveResponse()) {
                AppLog.warnFormat("UploadVipBillTask", "errCount > MIN_RETRY_COUNT, ReceiveResponse and ret.isFail, remove record, ret=%s record=%s", ret, task);
                pids.add(task.getPid());
            } else {
                long dt = Clock.now() - task.getCreateTime();
                if (dt > 259200000L) {
                    AppLog.warnFormat("UploadVipBillTask", "errCount > MIN_RETRY_COUNT, and remainTime>MAX_KEEP_TIME remove record, diffTime=%d record=%s", dt, task);
                    pids.add(task.getPid());
                }
            }
        }

    }

    @Override
    public boolean canContinue(CardService service, int resultCode, FormOptions response) {
        // Any response items allow the batch to continue whatever the result code is; otherwise
        // the base class decides.
        return response != null && ArrayUtils3.sizeOfObjects(response.getItems()) > 0 ? true : super.canContinue(service, resultCode, response);
    }
}
