package com.px.handler;

import com.chen.db.DBManager;
import com.chen.io.PkgPaker;
import com.chen.message.MessageSender;
import unnamed.FileWriteCallback;
import unnamed.ReadCallback;
import com.chen.util.AccessOut;
import com.chen.util.FileTool;
import com.chen.util.FileTree;
import com.chen.util.Log;
import com.chen.util.NumTool;
import unnamed.ChecksumReadCallback;
import unnamed.StringList;
import com.px.Session;
import com.px.module.PxModuleManager;
import com.px.session.BaseHandler;

import java.io.File;

public class FileHandler extends BaseHandler{
	
	private static final String TAG = "FileHandler";
	
	public static final int T_DIR = 1;
	public static final int T_FILE = 2;
	
	public FileHandler (PxModuleManager context){
		super("154", context);
	}

	@Override
	public int list(Session ci, MessageSender message, StringList list) {
		if(!checkPermission(ci, message, 806, list, 1)){
			return ci.getRet();
		}
		
		String path = list.get(1);
		File[] fs;
		boolean root = false;
		if(path.isEmpty()){
			fs = File.listRoots();
			File[] tmp = new File[fs.length + 4];
			DBManager dm = context.getDbManager();
			
			tmp[0] = new File(dm.getParent());
			tmp[1] = new File(dm.getDbRootDir());
			tmp[2] = new File(context.getRuntimeModule().getLogPath()).getParentFile().getParentFile();
			tmp[3] = tmp[2].getParentFile();
			System.arraycopy(fs, 0, tmp, 4, fs.length);
			fs = tmp;
			root = true;
		}
		else{
			File f = new File(list.get(1));
			if(f.isDirectory()){
				fs = f.listFiles();
			}
			else{
				fs = null;
			}
		}
		if (fs != null) {
			int size = fs.length;
			File f;
			int count = size * 3;
			AccessOut dout = new AccessOut(count * 16 + 16);
			if (size > 0) {
				String[] items = new String[count];
				int n = 0;
				for (int i = 0; i < size; i++) {
					f = fs[i];
					if (f != null) {
						try {
							String name = root ? f.getAbsolutePath() : f.getName();
							String len = String.valueOf(f.length());
							String right = (f.isDirectory() ? "d" : "-")
									+ (f.canRead() ? "r" : "-")
									+ (f.canWrite() ? "w" : "-")
									+ (f.canExecute() ? "x" : "-");
							items[n] = name;
							items[n + 1] = len;
							items[n + 2] = right;
							n += 3;
						} catch (Throwable e) {
							Log.e(TAG, e);
						}
					}
				}
				dout.writeInt(n);
				try {
					for (int i = 0; i < n; i++) {
						dout.writeUTF(items[i]);
					}
				} catch (Throwable e) {
					Log.e(TAG, e);
					return message.sendMsg(10049);
				}
			}
			return message.sendMsgWithDataGzip(8, dout);
		} else {
			return message.sendMsg(10049);
		}
	}

	public int getFileInfo(Session ci, MessageSender message, StringList list) {
		if(!checkPermission(ci, message, 806, list, 1)){
			return ci.getRet();
		}
		File path = new File(list.get(1));
		return path.exists() ? message.sendMsg(
				12, path.getName(),
				String.valueOf(path.length()),
				(path.isDirectory() ? "d" : "-")
						+ (path.canRead() ? "r" : "-") + (path.canWrite() ? "w" : "-")
						+ (path.canExecute() ? "x" : "-")) : message
				.sendMsg(10049);
	}

	private int getFileData(Session ci, MessageSender message, StringList list) {
		if(!checkPermission(ci, message, 1, list, 1)){
			return ci.getRet();
		}
		list.setReadIndex(1);
		File f = new File(list.readString());
		if(f.isFile()){
			try {
				long start = list.readLong();
				int size = list.readInt();
				byte[] data = FileTool.readFile(f, start, size);
				return message.sendMsgWithDataGzip(14, data, 0, data.length);
			} catch (Throwable ex) {
				Log.e(TAG, ex);
			}
		}
		return message.sendMsg(10075);
	}

	@Override
	protected int del(Session ci, MessageSender message, StringList list) {
		if(!checkPermission(ci, message, 1, list, 1)){
			return ci.getRet();
		}
		return message.sendMsg(FileTool.deleteFile(list.get(1)) ? 4
						: 10049);

	}

	@Override
	protected int add(Session ci, MessageSender message, StringList list) {
		if(!checkPermission(ci, message, 1, list, 1)){
			return ci.getRet();
		}
		String path = list.get(1);
		int ret;
		if (list.size() == 2) {
			ret = new File(path).mkdirs() ? 2
					: 10049;
		} else if (list.size() == 6) {
			return parseGzipData(2, message, list,
					new FileWriteCallback(path, message.getChannel()));
		} else {
			ret = 10006;
		}
		return message.sendMsg(ret);
	}

	@Override
	protected int subProcess(Session ci, MessageSender message,
			StringList list, int act) {
		switch (act) {
		case 11:
			return getFileInfo(ci, message, list);
		case 13:
			return getFileData(ci, message, list);
		case 15:
			return pkgDownLoad(ci, message, list);
		case 17:
			return getFileTree(ci, message, list);
		default:
			return super.subProcess(ci, message, list, act);
		}
	}

	private int pkgDownLoad(Session ci, MessageSender message,StringList list) {
		if(!checkPermission(ci, message, 1, list, 1)){
			return ci.getRet();
		}
		File f = new File(list.get(1));
		if(f.exists()){
			try {
				PkgPaker paker = new PkgPaker(1024 * 100);
				paker.add(f, "");
				paker.finish();
				AccessOut ao = paker.getData();
				return message.sendMsgWithData(16, ao.getBuf(), 0, ao.size());
			} catch (Throwable ex) {
				Log.e(TAG, ex);
			}
		}
		return message.sendMsg(10049);
	}

	private int parseGzipData(int okRet, MessageSender message, StringList list,
			ReadCallback callBack) {
		int ok = 0;
		if (list.size() == 6) {
			int datalen = NumTool.atoi(list.get(2));
			int ziplen = NumTool.atoi(list.get(3));
			int enclen = NumTool.atoi(list.get(4));
			int crc = NumTool.atoi(list.get(5));
			ok = message.sendMsg(okRet);
			if (ok == 0) {
				message.readData(enclen, new ChecksumReadCallback(callBack, message.getChannel(),
						ziplen, datalen, crc));
			}
		}
		return ok;
	}

	private int getFileTree(Session ci, MessageSender message,
			StringList list) {
		if(!checkPermission(ci, message, 1, list, 2)){
			return ci.getRet();
		}
		String path = list.get(1);
		String surfix = list.get(2);
		FileTree fileTree;
		if(surfix.isEmpty()){
			fileTree = FileTool.loopFileTree(new File(path));
		}else{
			String[] ends = surfix.split(",");	
			fileTree = FileTool.loopFileTree(new File(path),ends);		
		}
		return message.sendMsgWithDataGzip(18, fileTree,ci.getVersion());
	}
}
