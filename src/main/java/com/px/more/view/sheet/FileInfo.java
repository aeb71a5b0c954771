package com.px.more.view.sheet;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.OutputHandle;

/**
 * The file a report is exported to, open for writing (the 2.28 name of unnamed.OutputHandle).
 */
public class FileInfo extends OutputHandle {

	public FileInfo(File file, FileOutputStream stream) {
		super(file, stream);
	}
}
