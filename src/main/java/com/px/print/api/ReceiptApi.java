/*
 * Answers receipt commands from a client session by loading receipt documents, settings and
 * images, looking up images by id, saving a receipt setting and test-printing one. Each handler
 * reads its arguments from the token list and replies through write or writeByte with its own
 * reply code. save and test register an asynchronous read for an encrypted, gzip-compressed list
 * of setting extensions and then write their reply. The storing or printing happens later, inside
 * the read callback, so it runs after the reply has been written.
 */
package com.px.print.api;

import com.px.print.api.to.PrintReceiptSettingExtTO;
import com.px.print.api.to.PrintReceiptSettingTO;
import com.px.print.api.to.PrintReceiptTO;
import com.px.print.common.adapter.BasePrintHandler;
import com.px.print.common.constant.ReceiptType;
import com.px.print.common.device.DeviceContext;
import com.px.print.common.helper.DomainHelper;
import com.px.print.common.helper.TOHelper;
import com.px.print.common.log.PrintLog;
import com.px.print.domain.ReceiptImage;
import com.px.print.domain.ReceiptSetting;
import com.px.print.manager.PrintManager;
import com.px.print.service.JobService;
import com.px.print.service.PrinterService;
import com.px.print.service.ReceiptService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;

import unnamed.DataChannel;
import unnamed.Gzip;
import unnamed.IoUtils;
import unnamed.ModuleRegistry;
import unnamed.PrintContext2;
import unnamed.ReadCallback;
import unnamed.RestaurantInfo2;
import unnamed.StringList;
import unnamed.SubCommandHandler;

public class ReceiptApi extends BasePrintHandler {
	
	
	public RestaurantInfo2 setModule;
	public ReceiptService receiptService;
	public PrinterService printerService;
	public PrintManager printManager;
	public JobService jobService;
	
	public ReceiptApi(String tag, ModuleRegistry dependency, ReceiptService receiptService,
			PrinterService printerService, PrintManager printManager, JobService jobService) {
		super("print-receipt", tag, dependency);
		this.setModule = dependency.getSetModule();
		this.receiptService = receiptService;
		this.printerService = printerService;
		this.printManager = printManager;
		this.jobService = jobService;
	}
	
	/**
	 * 查找小票设置和图片
	 */
	public int load(PrintContext2 session, DataChannel message, StringList tokens) {
		// Documents, settings and images are all fetched and merged into one list of receipt
		// objects, which goes back under reply code 308.
		Map<String, Document> documents = receiptService.queryDocument();
		List<ReceiptSetting> settings = receiptService.querySetting();
		List<ReceiptImage> images = receiptService.queryImage();
		List<PrintReceiptTO> receipts = TOHelper.toPrintReceiptTOList(documents, settings, images);
		PrintLog.receipt("load, settings={}, images={}", settings, images);
		return writeByte(session, message, 308, receipts.toArray(new PrintReceiptTO[0]));
	}
	
	public int loadDocument(PrintContext2 session, DataChannel message, StringList tokens) {
		Map<String, Document> documents = receiptService.queryDocument();
		// Passes null for settings and images, unlike load, so only the stored documents are
		// handed to the converter; the reply code is 310.
		List<PrintReceiptTO> receipts = TOHelper.toPrintReceiptTOList(documents, null, null);
		PrintLog.receipt("loadDocument");
		return writeByte(session, message, 310, receipts.toArray(new PrintReceiptTO[0]));
	}
	
	public int loadSetting(PrintContext2 session, DataChannel message, StringList tokens) {
		List<ReceiptSetting> settings = receiptService.querySetting();
		List<ReceiptImage> images = receiptService.queryImage();
		// Settings and images are paired without any documents and returned under reply code 312.
		List<PrintReceiptSettingTO> receipts = TOHelper.toPrintReceiptSettingTOList(settings, images);
		PrintLog.receipt("loadSetting, settings={}, images={}", settings, images);
		return writeByte(session, message, 312, receipts.toArray(new PrintReceiptSettingTO[0]));
	}
	
	public int queryImage(PrintContext2 session, DataChannel message, StringList tokens) {
		// Token 1 holds the array of image ids to look up; the matching images are converted and
		// returned under reply code 306.
		String[] ids = readStringArray(tokens, 1);
		return writeByte(session, message, 306, TOHelper.toPrintReceiptImageTOList(receiptService.queryImage(Arrays.asList(ids))));
	}
	
	public int save(final PrintContext2 session, final DataChannel message, StringList tokens) {
		// If the permission check fails, the session's line count is returned, and no tokens are
		// read and nothing is saved.
		if(!SubCommandHandler.checkPermission(session, message, 301, tokens, 4)) return session.getLineCount();
		// size is the expected length of the decrypted, still-compressed payload, byteLen is the
		// length of the encrypted bytes to read, and crc is the CRC32 of the decrypted bytes.
		final int size = readInt(tokens, 1);
		final int byteLen = readInt(tokens, 2);
		final int crc = readInt(tokens, 3);
		final PrintReceiptSettingTO printReceiptSettingTO = readObject(session, tokens, PrintReceiptSettingTO.READER, 4);
		message.readAsync(byteLen, new ReadCallback() {
			@Override
			public void onReadEnd(int status, byte[] bytes) {
				List<PrintReceiptSettingExtTO> list = new ArrayList<>();
				// The payload is decrypted only after a read that ended with status 0 and returned
				// exactly byteLen bytes; otherwise the list stays empty and the setting keeps
				// whatever extensions came with the token object.
				if(status == 0 && bytes != null && bytes.length == byteLen) {
					// decrypt the payload, check its length and CRC, then unpack the extension list
					byte[] comp = message.getKey().decrypt(bytes);
					// Both checks must pass before the extensions replace those on the setting.
					// For example, with size 120 a decrypted array of 118 bytes is skipped, and so
					// is one of 120 bytes whose CRC32 differs from crc.
					if(null != comp && comp.length == size && IoUtils.crc32(comp) == crc) {
						PrintReceiptSettingExtTO.READER.readList(list, Gzip.gunzipToBuffer(comp), session.getVersion());
						printReceiptSettingTO.setExts(list.toArray(new PrintReceiptSettingExtTO[list.size()]));
					}
				}
				PrintLog.receipt("save, printReceiptSettingTO={}, exts={}", printReceiptSettingTO, list);
				// The setting is saved whether or not the payload passed its checks, using the
				// extensions the object holds at this point.
				receiptService.saveSetting(DomainHelper.toReceiptSetting(printReceiptSettingTO), DomainHelper.toReceiptImageList(printReceiptSettingTO.getExts()));
			}
		});
		// Reply 302 is written without any result from the callback, so it does not tell the
		// client whether the payload checks passed.
		return write(session, message, 302);
	}
	
	public int test(final PrintContext2 session, final DataChannel message, StringList tokens) {
		if(!SubCommandHandler.checkPermission(session, message, 301, tokens, 5)) return session.getLineCount();
		final int size = readInt(tokens, 1);
		final int byteLen = readInt(tokens, 2);
		final int crc = readInt(tokens, 3);
		final PrintReceiptSettingTO printReceiptSettingTO = readObject(session, tokens, PrintReceiptSettingTO.READER, 4);
		final long printerId = readLong(tokens, 5);
		// count and codes are optional trailing tokens. With 7 tokens, count is read from token 6
		// and codes stays null; with 6 tokens, count is 0.
		final int count = tokens.getSize() > 6 ? readInt(tokens, 6) : 0;
		final String codes = tokens.getSize() > 7 ? readString(tokens, 7) : null;
		message.readAsync(byteLen, new ReadCallback() {
			@Override
			public void onReadEnd(int status, byte[] bytes) {
				List<PrintReceiptSettingExtTO> list = new ArrayList<>();
				if(status == 0 && bytes != null && bytes.length == byteLen) {
					// decrypt the payload, check its length and CRC, then unpack the extension list
					byte[] comp = message.getKey().decrypt(bytes);
					if(null != comp && comp.length == size && IoUtils.crc32(comp) == crc) {
						PrintReceiptSettingExtTO.READER.readList(list, Gzip.gunzipToBuffer(comp), session.getVersion());
						printReceiptSettingTO.setExts(list.toArray(new PrintReceiptSettingExtTO[list.size()]));
					}
				}
				PrintLog.receipt("test, printReceiptSettingTO={}, printerId={}, count={}, codes={}", printReceiptSettingTO, printerId, count, codes);
				ReceiptSetting setting = DomainHelper.toReceiptSetting(printReceiptSettingTO);
				ReceiptImage[] images = DomainHelper.toReceiptImageList(printReceiptSettingTO.getExts());
				// The device context ties the test print to this handler's tag and to the
				// requesting session.
				DeviceContext deviceContext = new DeviceContext(ReceiptApi.this.tag, session);
				// Only the code-food and code-table receipt types pass count and codes to the
				// printer call; every other type uses the call without them.
				if(setting.getType() == ReceiptType.CODE_FOOD.getValue() || setting.getType() == ReceiptType.CODE_TABLE.getValue()) {
					printManager.example(deviceContext, printerId, setting, images, count, codes);
				} else {
					printManager.example(deviceContext, printerId, setting, images);
				}
			}
		});
		// Reply 304 is written after the read is registered, so it does not wait for the test
		// print.
		return write(session, message, 304);
	}
	
}
