/*
 * Drives a card reader through native methods working on a 16-byte block. init copies two bundled
 * library resources into a cjars directory under time-based names. It loads the first with
 * System.load and passes only the path of the second to native init. close calls native init with
 * null and true. Reads decode UTF-8 and trim; writes zero-pad or cut the text's UTF-8 bytes.
 */
package com.px.comm.vc;

import com.chen.android.AndroidWrap;
import com.chen.util.FileTool;
import com.chen.util.Log;
import com.chen.util.TimeTool;

import java.io.File;
import java.io.InputStream;

public class URF_R6U040N {
    private static final String TAG = "URF_R6U040N";
    private static int  opRntType= 0;
    private static int opCurUSBIndex = -1;
    private static int opLastUSBIndex = -1;
    private static String opRntValue = null;

    private static final int DATA_SIZE = 16;
    
    /**
     * Returns false early if either resource copy throws; it returns true only when native init
     * returns 0.
     */
    @SuppressWarnings("all")
    public static boolean init() {
        boolean success = false;
        try {
            File file = new File(new File("cjars").getAbsolutePath());
		       if (!file.exists() && !file.isDirectory())
		    	   file.mkdir();
		       // The offsets 150 and 250 give the two copies different names within one
		       // millisecond. For example, a clock of 1000 gives jni1150.apl and then at least
		       // jni1250.apl.
		       File cardDllURF = new File(new File("cjars").getAbsolutePath(), "jni" + (TimeTool.currentTimeMillis() + 150) + ".apl");

		       InputStream ins;
                try {
                	ins = AndroidWrap.getResourceAsStream("/r6u040n.dll");
                	FileTool.writeFile(cardDllURF, ins);
                } catch (Throwable e) {
                    Log.e(TAG, e);
                    return success;
                }
		       System.load(cardDllURF.getAbsolutePath());
		       
		       String path=null;
		      
		       {
			       File cardDll = new File(new File("cjars").getAbsolutePath(), "jni" + (TimeTool.currentTimeMillis() + 250) + ".apl");
			       try {
			    	   ins = AndroidWrap.getResourceAsStream("/mwreader.dll");
			    	   FileTool.writeFile(cardDll, ins);
			       } catch (Throwable e) {
			           Log.e(TAG, e);
			           return success;
			       }
			      path = cardDll.getAbsolutePath();
		       }
		       Log.d(TAG, "-----------------------init path %s", path);
		       final int err = init(path, false);
		       if (err != 0) {
		           Log.e(TAG, "init URF_R6U040N fail %d %s", err, "");
		       } else {
		    	   Log.d(TAG, "init URF_R6U040N 成功");
		           success = true;
		       }

        } catch (Throwable e) {
            Log.e(TAG, e);
        }
        return success;
    }

    public static void close() {
    try {
        init(null, true);
    } catch (Throwable e) {
        Log.e(TAG, e);
    }
}

    /**
     * trim strips leading and trailing characters up to space, which includes decoded zero bytes.
     * So "AB" plus 14 zeros gives "AB", and an all-zero block gives an empty string.
     */
    public static String readCard(int obj) {
        try {
            byte[] data = readCardData(obj);
            if (data != null && data.length > 0) {
				String cardNum = new String(data, "UTF-8");
				return cardNum.trim();
			}
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
        return null;
    }


    /**
     * Always passes 4 as the first native argument. Text is cut at 16 UTF-8 bytes or zero padded.
     * Returns the native result, or -1 on an exception such as a null card.
     */
    public static int writeCard(String card) {
        int writeCard;
        try {
            byte[] data = new byte[DATA_SIZE];
            byte[] cardData = card.getBytes("UTF-8");
            System.arraycopy(cardData, 0, data, 0, Math.min(cardData.length, DATA_SIZE));
            writeCard = writeCard(4, data, DATA_SIZE);
        } catch (Throwable e) {
            Log.e(TAG, e);
            writeCard = -1;
        }
        return writeCard;
    }

    public static int writeCard(int obj, String card) {
        int writeCard;
        try {
            byte[] data = new byte[DATA_SIZE];
            byte[] cardData = card.getBytes("UTF-8");
            System.arraycopy(cardData, 0, data, 0, Math.min(cardData.length, DATA_SIZE));
            writeCard = writeCard(obj, data, DATA_SIZE);
        } catch (Throwable e) {
            Log.e(TAG, e);
            writeCard = -1;
        }
        return writeCard;
    }

    private static byte[] readCardData(int obj) {
        byte[] result = null;
        try {
            byte[] data = new byte[DATA_SIZE];
            int readCard = readCard(obj, data, DATA_SIZE);
            // Any non-negative native result counts as success here, so a result of 1 still
            // returns the buffer. Negative results and exceptions give null.
            if (readCard >= 0) return data;
        } catch (Throwable ex) {
            Log.e(TAG, ex);
        }
        return result;
    }

    private native static int readCard(int obj, byte[] data, int dataLength);

    private native static int writeCard(int obj, byte[] data, int len);

    private native static int init(String usbPath, boolean b);

}
