/*
 * Builds paths for original and compressed dish pictures under an optional root folder, writes
 * byte arrays to them and decodes them back into CachedImage objects. compressPicture scales an
 * image, encodes it, saves it as the compressed copy and then reloads that copy from disk.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;

public class FoodPicStorage {

	public static final String foodPicDir;
	public static final String compressedPicDir;
	
	static{
		String dirSpliter = File.separatorChar+"";
		// Relative folders that end in the separator; on a '/' system foodPicDir is
		// "pic/foodpic/".
		foodPicDir = "pic"+dirSpliter+"foodpic"+dirSpliter;
		compressedPicDir = "pic"+dirSpliter+"compressfoodpic"+dirSpliter;
	}

	public final String rootDir;

	public FoodPicStorage(String parentPath) {
		final String dirSpliter = File.separatorChar + "";

		// A null or empty parent gives an empty root, so paths are relative to the working
		// directory.
		rootDir = TextUtils2.isNullOrEmpty(parentPath)?"":parentPath+dirSpliter;	
	}


	public String getCompressedPicPath(String picName) {
		// With root "/data/" and picName "a1" this yields "/data/pic/compressfoodpic/a1.jpg".
		return rootDir + compressedPicDir + picName +".jpg";
	}

	public String getFoodPicPath(String picName) {
		return rootDir + foodPicDir + picName +".jpg";
	}

	public File savePicture(String picName, byte[] buff, boolean orgPic) {
		File filePic;
		if(orgPic){
			filePic = new File(getFoodPicPath(picName));
		}else{
			filePic = new File(getCompressedPicPath(picName));
		}
		// Missing folders are created first; the mkdirs result is not checked, and a failed write
		// is logged and returns null.
		filePic.getParentFile().mkdirs();
		AppLog.info("FoodPicTool", picName+",保存图片 Path:"+filePic.getPath() );
		try {
			FileTool.writeBytes(filePic, buff, 0, buff.length);
			return filePic;
		} catch (Exception e) {
			AppLog.error("FoodPicTool", e);
			return null;
		}
	}

	public CachedImage loadPicture(String picName, boolean orgPic) {
		BitmapHolder picBmp = null;
		try {
			File file = null;
			if(orgPic){
				file = new File(getFoodPicPath(picName));
			}else{
				file = new File(getCompressedPicPath(picName));
			}
			// A missing path, or one that is not a regular file, returns null at once; decode
			// errors are logged and also end in null.
			boolean isExist = file!=null && file.isFile()?true:false;
			if(isExist){
				try (FileInputStream in = new FileInputStream(file)) {
					picBmp = AndroidWrapTool.decodeStream(in);
				}
			}else{
				return null;
			}
		} catch (Exception e) {
			AppLog.error("FoodPicTool", e);
		}
		if (picBmp != null){
			return new CachedImage("", picBmp);
		}
		return null;
	}

	public CachedImage compressPicture(String picName, int width, int heigth, CachedImage cachedImage) {
		
		BitmapWrapper bitmap = cachedImage.getScaledImage(width, heigth);
		BitmapHolder temp = new BitmapHolder(width, heigth, 2);
		temp.getCanvas().drawImage(bitmap, 0, 0, null);
		ByteBuffer2 out = new ByteBuffer2(500*1024);
		AndroidWrapTool.compressBitmap(temp, "png", out);
		// The savePicture result is ignored; the reload below returns null if the write or the
		// decode failed.
		savePicture(picName, out.getBytes(), false);
		
		return loadPicture(picName, false);
	}
}
