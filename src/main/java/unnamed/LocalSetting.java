/*
 * Holds local display and ordering settings as public fields and saves them in two formats, a
 * binary stream and a JsonObject2. The binary writer always emits the newest layout of fourteen
 * values. The versioned binary reader also accepts older layouts by reading later fields only when
 * the version is high enough. The JSON pair uses one key per field, named after the field. Fields
 * that are not loaded keep their current values, which on a fresh object from newObject are the
 * declared defaults.
 */
package unnamed;

public class LocalSetting extends Saveable2<LocalSetting> {

    public boolean doubleScreen = false;       // 是否多屏显示
    public boolean keyBoard = false;           // 是否启用键盘
    public boolean orderFood = true;           // 是否已点单
    public boolean unOrderFood = true;           // 未点单是否显示图片
    public String adImageDir = "";         // 广告图片地址
    public String foodImageDir = "";         // 菜品图片地址

    public String qrcodePath = "";             // 二维码图片地址
    public String bkImagePath = "";             // 背景图片地址

    public int switchImageTime = 15000;
    public boolean loginKeyBoard = false;           // 是否启用登录键盘
    public boolean dynamicOrderImg = false;           // 是否点单动态加载图片
    public boolean unOrderDynamicOrderImg = false;           // 未点单动态加载图片
    /**
     * Unlike the other string fields, these two start as null rather than an empty string until
     * they are set or read.
     */
    public String imageDownStateInfo;      // 图片下载状态信息
    public String imageDownData;           // 图片下载数据

    /**
     * One shared instance built with the declared defaults; because the fields are public, any
     * assignment to it is seen wherever DEFAULT is used.
     */
    public static final LocalSetting DEFAULT = new LocalSetting();

    public LocalSetting() {
    }

    public void setBkImagePath(String bkImagePath) {
        this.bkImagePath = bkImagePath;
    }

    public void setKeyBoard(boolean keyBoard) {
        this.keyBoard = keyBoard;
    }

    public String getAdImageDir() {
        return adImageDir;
    }

    public boolean isDoubleScreen() {
        return doubleScreen;
    }

    public String getFoodImageDir() {
        return foodImageDir;
    }

    public boolean isKeyBoard() {
        return keyBoard;
    }

    public boolean isLoginKeyBoard() {
        return loginKeyBoard;
    }

    public boolean isOrderFood() {
        return orderFood;
    }

    public boolean isUnOrderDynamicOrderImg() {
        return unOrderDynamicOrderImg;
    }

    public boolean isUnOrderFood() {
        return unOrderFood;
    }

    /**
     * Reads values in a fixed order that must match write. Version 0 has three booleans, three
     * strings and an int; version 1 adds loginKeyBoard, two strings and dynamicOrderImg; version 2
     * adds two booleans and foodImageDir. For example, version 1 reads eleven values and leaves
     * unOrderFood, unOrderDynamicOrderImg and foodImageDir as they were. Returns true once the
     * version-0 values are read, even if a later block fails, and false only if a version-0 read
     * throws.
     */
    @Override
    public boolean read(DataReader stream, int version) {
        try {

            doubleScreen = stream.readBoolean();
            keyBoard = stream.readBoolean();
            orderFood = stream.readBoolean();

            adImageDir = stream.readUTF();
            qrcodePath = stream.readUTF();
            bkImagePath = stream.readUTF();
            switchImageTime = stream.readInt();

            // Failures in the newer blocks are logged and swallowed, so a shorter stream still
            // loads; values read before the failure are kept and the rest stay unchanged.
            try {
                // For version 1
                if (version > 0) {
                    loginKeyBoard = stream.readBoolean();
                    imageDownStateInfo = stream.readUTF();
                    imageDownData = stream.readUTF();
                    dynamicOrderImg = stream.readBoolean();
                }
                // For version 2
                if (version > 1) {
                    unOrderFood = stream.readBoolean();
                    unOrderDynamicOrderImg = stream.readBoolean();
                    foodImageDir = stream.readUTF();
                }
            } catch (Exception e) {
                AppLog.error("ClientLocalSet ", "err lower version update to higher version have Exception");
            }

            return true;
        } catch (Throwable t) {
            // Logs the cause's message when there is a cause, otherwise the throwable's own
            // message.
            AppLog.error("ClientLocalSet ", "err " + (t.getCause() != null ? t.getCause().getMessage() : t.getMessage()));
        }

        return false;

    }

    /**
     * Always writes all fourteen values in the version-2 order, so its output must be read back
     * with a version of 2 or more. A reader given a lower version stops early and leaves the
     * remaining values unread in the stream. If any write throws, the error is logged and false is
     * returned, with earlier values already in the stream.
     */
    @Override
    public boolean write(DataWriter2 stream) {
        try {
            stream.writeBoolean(doubleScreen);
            stream.writeBoolean(keyBoard);
            stream.writeBoolean(orderFood);
            stream.writeUTF(adImageDir);
            stream.writeUTF(qrcodePath);
            stream.writeUTF(bkImagePath);
            stream.writeInt(switchImageTime);
            stream.writeBoolean(loginKeyBoard);
            stream.writeUTF(imageDownStateInfo);
            stream.writeUTF(imageDownData);
            stream.writeBoolean(dynamicOrderImg);
            stream.writeBoolean(unOrderFood);
            stream.writeBoolean(unOrderDynamicOrderImg);
            stream.writeUTF(foodImageDir);
            return true;
        } catch (Throwable t) {
            AppLog.error("ClientLocalSet ", "err " + (t.getCause() != null ? t.getCause().getMessage() : t.getMessage()));
        }

        return false;
    }

    public void setSwitchImageTime(int switchImageTime) {
        this.switchImageTime = switchImageTime;
    }

    public void setImageDownData(String imageDownData) {
        this.imageDownData = imageDownData;
    }

    public int getSwitchImageTime() {
        return switchImageTime;
    }

    public void setOrderFood(boolean orderFood) {
        this.orderFood = orderFood;
    }

    public boolean isDynamicOrderImg() {
        return dynamicOrderImg;
    }

    public String getImageDownData() {
        return imageDownData;
    }

    public String getImageDownStateInfo() {
        return imageDownStateInfo;
    }

    public String getQrcodePath() {
        return qrcodePath;
    }

    public void setDoubleScreen(boolean doubleScreen) {
        this.doubleScreen = doubleScreen;
    }

    public void setDynamicOrderImg(boolean dynamicOrderImg) {
        this.dynamicOrderImg = dynamicOrderImg;
    }

    public void setLoginKeyBoard(boolean loginKeyBoard) {
        this.loginKeyBoard = loginKeyBoard;
    }

    public void setQrcodePath(String qrcodePath) {
        this.qrcodePath = qrcodePath;
    }

    public void setUnOrderDynamicOrderImg(boolean unOrderDynamicOrderImg) {
        this.unOrderDynamicOrderImg = unOrderDynamicOrderImg;
    }

    public void setUnOrderFood(boolean unOrderFood) {
        this.unOrderFood = unOrderFood;
    }

    public void setAdImageDir(String adImageDir) {
        this.adImageDir = adImageDir;
    }

    public void setImageDownStateInfo(String imageDownStateInfo) {
        this.imageDownStateInfo = imageDownStateInfo;
    }

    @Override
    public LocalSetting[] newArray(int size) {
        return new LocalSetting[size];
    }

    /**
     * Returns a fresh instance whose fields hold the declared defaults.
     */
    @Override
    public LocalSetting newObject() {
        return new LocalSetting();
    }

    public String getBkImagePath() {
        return bkImagePath;
    }

    /**
     * Puts the same fourteen values under keys equal to the field names; if any put throws,
     * returns null instead of out, and keys already put remain in out.
     */
    @Override
    public JsonObject2 write(JsonObject2 out) {
        try {
            out.putBoolean("doubleScreen", doubleScreen);
            out.putBoolean("keyBoard", keyBoard);
            out.putBoolean("orderFood", orderFood);
            out.putString("adImageDir", adImageDir);
            out.putString("qrcodePath", qrcodePath);
            out.putString("bkImagePath", bkImagePath);
            out.putInt("switchImageTime", switchImageTime);
            out.putBoolean("loginKeyBoard", loginKeyBoard);
            out.putString("imageDownStateInfo", imageDownStateInfo);
            out.putString("imageDownData", imageDownData);
            out.putBoolean("dynamicOrderImg", dynamicOrderImg);
            out.putBoolean("unOrderFood", unOrderFood);
            out.putBoolean("unOrderDynamicOrderImg", unOrderDynamicOrderImg);
            out.putString("foodImageDir", foodImageDir);
            return out;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Reads the keys in the same order the JSON write puts them. If any lookup throws, it logs and
     * returns null; fields assigned before the failure keep their new values and the rest are
     * unchanged. Returns the parameter on success.
     */
    @Override
    public JsonObject2 read(JsonObject2 out) {
        try {
            doubleScreen = out.getBoolean("doubleScreen");
            keyBoard=out.getBoolean("keyBoard");
            orderFood=out.getBoolean("orderFood");
            adImageDir=out.getString("adImageDir");
            qrcodePath=out.getString("qrcodePath");
            bkImagePath=out.getString("bkImagePath");
            switchImageTime=out.getInt("switchImageTime");
            loginKeyBoard=out.getBoolean("loginKeyBoard");
            imageDownStateInfo=out.getString("imageDownStateInfo");
            imageDownData=out.getString("imageDownData");
            dynamicOrderImg=out.getBoolean("dynamicOrderImg");
            unOrderFood=out.getBoolean("unOrderFood");
            unOrderDynamicOrderImg=out.getBoolean("unOrderDynamicOrderImg");
            foodImageDir=out.getString("foodImageDir");
            return out;
        } catch (Throwable t) {
            AppLog.error("ClientLocalSet ", "err " + (t.getCause() != null ? t.getCause().getMessage() : t.getMessage()));
            return null;
        }
    }

    /**
     * Reads nothing and always reports failure; loading from a stream goes through the versioned
     * overload.
     */
    @Override
    public boolean read(DataReader stream) {
        return false;
    }
}
