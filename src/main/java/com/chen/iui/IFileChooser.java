/*
 * Picks a file or directory, either returning it or passing it to a FileChooserListener. It has a
 * settable starting directory and a preselected file, and the int constants name the selectable
 * kinds.
 */
package com.chen.iui;

import com.chen.iui.listener.FileChooserListener;

import java.io.File;

public interface IFileChooser {

	int FILES_ONLY = 0;
	int DIRECTORIES_ONLY = 1;
	int FILES_AND_DIRECTORIES = 2;

	/**
	 * 设置默认目录
	 */
	void setCurrentDirectory(File def);

	/**
	 * 设置默认选中文件
	 */
	void setSelectedFile(File f);

	/**
	 * 选择文件
	 */
	File selectFile(boolean localFirst);
	/**
	 * 选择文件，结果交给 listener
	 */
	void selectFile(boolean localFirst, FileChooserListener listener);

	/**
	 * 选择文件夹
	 */
	File selectDir(boolean localFirst);

	void selectDir(boolean localFirst, FileChooserListener listener);



}
