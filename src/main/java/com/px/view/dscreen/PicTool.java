package com.px.view.dscreen;

import com.chen.awt.image.BufferedImage;
import com.chen.iui.CImage;
import com.chen.util.AndroidWrapTool;
import com.chen.util.Log;
import com.px.client.module.PxClientModuleManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import unnamed.FoodPicStorage;

/**
 * The dish pictures of the customer display, kept in the till's data folder (pic/foodpic/<dish
 * id>.jpg, as FoodPicStorage lays them out for the program's version).
 */
public class PicTool {
	private static final String TAG = "PicTool";
	private final FoodPicStorage storage;

	public PicTool(PxClientModuleManager context) {
		this.storage = new FoodPicStorage(context.getDbManager().getDbRootDir());
	}

	/** The stored picture of the dish; null when none is stored or it does not decode. */
	public CImage findCImage(String foodId) {
		File file = new File(storage.getFoodPicPath(foodId));
		if (!file.isFile()) {
			return null;
		}
		try (InputStream in = new FileInputStream(file)) {
			BufferedImage img = AndroidWrapTool.read(in);
			return img == null ? null : new CImage("", img);
		} catch (Throwable e) {
			Log.e(TAG, e);
			return null;
		}
	}

	/** Stores the dish's picture as it came from the server. */
	public File saveFile(String foodId, byte[] data) {
		return storage.savePicture(foodId, data, true);
	}
}
