/*
 * Answers print-setting commands by returning the stored setting, the merge-food flag and the
 * missing-code data as one object, by storing the merge-food flag and by updating part of the
 * stored setting. Each handler checks permission first, reads its arguments from the tokens and
 * replies with its own code (502, 506 or 504).
 */
package com.px.print.api;

import com.px.print.api.to.PrintSettingTO;
import com.px.print.common.adapter.BasePrintHandler;
import com.px.print.common.helper.TOHelper;
import com.px.print.common.log.PrintLog;
import com.px.print.domain.Setting;
import com.px.print.service.SettingService;

import unnamed.DataChannel;
import unnamed.ModuleRegistry;
import unnamed.PrintContext2;
import unnamed.StringList;
import unnamed.SubCommandHandler;

public class SettingApi extends BasePrintHandler {
	
	public SettingService settingService;
	
	public SettingApi(String tag, ModuleRegistry dependency, SettingService settingService) {
		super("print-setting", tag, dependency);
		this.settingService = settingService;
	}
	
	public int query(PrintContext2 session, DataChannel message, StringList tokens) {
		// On a failed check at level 900, the session's line count is returned and no query runs.
		if(!SubCommandHandler.checkPermission(session, message, 900, tokens, 0)) return session.getLineCount();
		return write(session, message, 502, 
				TOHelper.toPrintSettingTO(settingService.querySetting(), settingService.queryMergeFood(), settingService.queryMissingCode()));
	}
	
	public int saveMergeFood(PrintContext2 session, DataChannel message, StringList tokens) {
		if(!SubCommandHandler.checkPermission(session, message, 607, tokens, 1)) return session.getLineCount();
		// Token 1 holds the new merge-food flag; it is stored as given, and the reply code is 506.
		boolean mergeFood = readBool(tokens, 1);
		PrintLog.setting("saveMergeFood, mergeFood={}", mergeFood);
		settingService.saveMergeFood(mergeFood);
		return write(session , message, 506);
	}
	
	public int saveSetting(PrintContext2 session, DataChannel message, StringList tokens) {
		// Unlike the other handlers, this one uses the non-clearing check, so on failure it resets
		// the session's current node to null itself before returning the line count.
		if(!SubCommandHandler.checkPermissionNoClear(session, message, 0, tokens, 1)) {
			session.setCurrentNode(null);
			return session.getLineCount();
		}
		PrintSettingTO printSettingTO = readObject(session, tokens, PrintSettingTO.READER, 1);
		PrintLog.setting("saveSetting, printSettingTO={}", printSettingTO);
		// The stored setting is loaded and only the H5 print, out-print and out-print-type fields
		// are overwritten, so every other field keeps its stored value when it is saved back.
		Setting setting = settingService.querySetting();
		setting.setH5Prints(printSettingTO.getH5Prints());
		setting.setOutPrints(printSettingTO.getOutPrints());
		setting.setOutPrintTypes(printSettingTO.getOutPrintTypes());
		settingService.saveSetting(setting);
		return write(session, message, 504);
	}

}
