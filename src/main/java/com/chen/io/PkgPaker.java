/*
 * Builds a gzip-compressed package in memory, with DataOutputStream feeding GZIPOutputStream into
 * an AccessOut buffer. Each entry is an int type (T_DIR or T_FILE) and a writeUTF name; a file
 * entry adds an int length and its raw bytes. Closing in finish writes the gzip trailer, so
 * getData holds a complete stream only after finish.
 */
package com.chen.io;

import com.chen.util.AccessOut;
import com.chen.util.FileTool;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class PkgPaker {
	private static final String TAG = "PkgPaker";
	public static final int T_DIR = 1;
	public static final int T_FILE = 2;
	private final AccessOut ao;
	private final GZIPOutputStream gout;
	private final DataOutputStream dout;

	public PkgPaker(int initSize) throws IOException {
		this.ao = new AccessOut(initSize);
		gout = new GZIPOutputStream(ao);
		dout = new DataOutputStream(gout);
	}
	public void addDir(String dirName) throws IOException {
		dout.writeInt(T_DIR);
		dout.writeUTF(dirName);
	}
	public void addFile(String fileName, byte[] content) throws IOException {
		dout.writeInt(T_FILE);
		dout.writeUTF(fileName);
		// A null content is stored as length 0, the same as an empty file.
		dout.writeInt(content == null ? 0 : content.length);
		if (content != null)
			dout.write(content, 0, content.length);
	}
	public void add(File f,String p) throws IOException{
		if(f.isDirectory())addDir(f, p);
		else if(f.isFile()) addFile(f, p);
	}
	/**
	 * 添加文件
	 */
	public void addFile(File f,String p) throws IOException{
		final String name = f.getName();
		final byte[] data = FileTool.readFile(f);
		// With p empty the entry is the bare name; p "c\d" and name "e.txt" give "c\d\e.txt".
		final String rpath = p.isEmpty()?name:p+"\\"+name;
		addFile(rpath, data);
	}
	/**
	 * 添加目录
	 * @param p 文件路径，如 c\d\e 
	 */
	public void addDir(File dir,String p) throws IOException{
		final File[]fs = dir.listFiles();
		// When listFiles returns null, nothing is written, not even the directory entry; otherwise
		// the directory entry comes before its children.
		if(fs == null)return;
		final String mdir = p+"\\"+dir.getName();
		addDir(mdir);
		for(int i=0;i<fs.length;i++){
			final File f = fs[i];
			if(f==null)continue;
			if(f.isDirectory()) addDir(f, mdir);
			else if(f.isFile()) addFile(f, mdir);
		}
	}
	public void finish() throws IOException {
		dout.close();
		gout.close();
	}
	public AccessOut getData() {
		return ao;
	}
	
}
