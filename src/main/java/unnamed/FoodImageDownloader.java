/*
 * Downloads dish and combo images into a local cache module taken from the registry. downloadAll
 * counts the non-null items with a non-empty image url and gives that total to the StateListener.
 * It then downloads food images before combo images, and each loop checks listener.isEnabledAt(1)
 * after every download and returns when it is false. downloadImage skips an item whose cached
 * entry already names the same url. Exceptions are logged, reported to the DownloadCallback and
 * turned into an error code.
 */
package unnamed;

public class FoodImageDownloader {
    /**
     * Told only of exceptions thrown in downloadAll, and may be null. downloadAll's parameter of
     * the same name is the StateListener, not this field.
     */
    public final DownloadCallback listener;
    public final ModuleRegistry database;

    /**
     * Returns 4 when there is nothing to download, 0 when both loops finish or stop early, and
     * 10004 on any exception, including one thrown while counting.
     */
    public int downloadAll(Dish[] foodItems, DishInfo2[] comboFoods, StateListener listener) {
        long started = Clock.now();
        AppLog.debugFormat("DownDataUrl", "downPic start time = %d", Long.valueOf(started));
        try {
            int foodImgCount = countFoodImages(foodItems);
            int comboImgCount = countComboImages(comboFoods);
            int total = foodImgCount + comboImgCount;
            // With no image to fetch, the StateListener is never touched.
            if (total <= 0) {
                AppLog.info("DownDataUrl", "无需下载菜品图片");
                return 4;
            }
            listener.setMode(total);

            listener.setTitle("下载菜品图片");
            AppLog.debugFormat("DownDataUrl", "downPic local start time = %d,down foods pic start.", Long.valueOf(Clock.now()));
            downloadFoodImages(foodItems, listener);

            listener.setTitle("下载套餐图片");
            AppLog.debugFormat("DownDataUrl", "downPic local start time = %d,down combs pic start.", Long.valueOf(Clock.now()));
            // The combo loop runs even when the food loop stopped early, and it downloads its
            // first image before it checks the listener again.
            downloadComboImages(comboFoods, listener);

            AppLog.debugFormat("DownDataUrl", "downPic设置耗时(ok)%d", Long.valueOf(Clock.now() - started));
            return 0;
        } catch (Exception e) {
            AppLog.error("DownDataUrl", e);
            if (this.listener != null) {
                this.listener.onError(e.toString());
            }
            AppLog.debugFormat("DownDataUrl", "downPic设置耗时%d", Long.valueOf(Clock.now() - started));
            return 10004;
        }
    }

    public FoodImageDownloader(ModuleRegistry moduleRegistry, DownloadCallback callback) {
        this.database = moduleRegistry;
        this.listener = callback;
    }

    /**
     * Counts with the same filter the download loop uses, so the total counts the images the loops
     * would try. For example, [A with url, null, B with empty url] gives 1, and a null array gives
     * 0.
     */
    public final int countFoodImages(Dish[] items) {
        int downNum = 0;
        if (items != null) {
            for (Dish foodItem : items) {
                if (foodItem != null && TextUtils2.isNotEmpty(foodItem.getImgUrl())) {
                    AppLog.infoFormat("DownDataUrl", "Food id = %s ,name = %s,img url = %s", foodItem.getCommodityCode(), foodItem.getName(), foodItem.getImgUrl());
                    downNum++;
                }
            }
        }
        return downNum;
    }

    public final int countComboImages(DishInfo2[] comboFoods) {
        int totalAcc = 0;
        if (comboFoods != null) {
            for (DishInfo2 comboFood : comboFoods) {
                if (comboFood != null && TextUtils2.isNotEmpty(comboFood.getImgUrl())) {
                    AppLog.infoFormat("DownDataUrl", "Combo Food id = %s ,name = %s,img url = %s", comboFood.getId(), comboFood.getName(), comboFood.getImgUrl());
                    totalAcc++;
                }
            }
        }
        return totalAcc;
    }

    /**
     * The enabled check follows each download, so at least one image is fetched before the loop
     * can stop.
     */
    public final void downloadFoodImages(Dish[] foods, StateListener listener) {
        if (foods != null) {
            for (Dish foodItem : foods) {
                if (foodItem != null && TextUtils2.isNotEmpty(foodItem.getImgUrl())) {
                    downloadImage(foodItem.getCommodityCode(), foodItem.getImgUrl());
                    if (!listener.isEnabledAt(1)) {
                        return;
                    }
                }
            }
        }
    }

    public final void downloadComboImages(DishInfo2[] combos, StateListener listener) {
        if (combos != null) {
            for (DishInfo2 combo : combos) {
                if (combo != null && TextUtils2.isNotEmpty(combo.getImgUrl())) {
                    downloadImage(combo.getId(), combo.getImgUrl());
                    if (!listener.isEnabledAt(1)) {
                        return;
                    }
                }
            }
        }
    }

    /**
     * imgUrl is non-null here, as both callers filter on a non-empty url. Nothing is written to
     * the cache when the download returns null.
     */
    public void downloadImage(String foodId, String imgUrl) {
        ResourcePlugin cache = database.getLocalSetModule();
        CacheEntry2 entry = cache.find(foodId);

        // The cache is keyed by foodId, and the stored info name is compared with the url to
        // decide whether the image changed.
        if (entry == null || !imgUrl.equals(entry.getInfoName())) {
            byte[] imgData = IoUtils.downloadUrl(imgUrl);
            if (imgData != null) {
                if (entry == null) {
                    entry = new CacheEntry2();
                } else {
                    String prevId = entry.getFoodId();
                    if (TextUtils2.isNotEmpty(prevId)) {
                        int lookupErrCode = cache.lookupId(prevId);
                        // A non-zero code is only logged; the existing entry is still reused and
                        // overwritten below.
                        if (lookupErrCode != 0) {
                            AppLog.debugFormat(
                                    "DownDataUrl", "旧数据删除失败 foodId=%s,cloudPath=%s ,errStr=%s, LocalSetModule exist and del old data fail downloaded skip",
                                    foodId,
                                    imgUrl,
                                    ErrorMessages.getErrorMessage(lookupErrCode)
                            );
                        }
                    }
                }
                // Info and data are filled before process is called, so the cache gets the id,
                // url, download time and bytes together.
                SyncItem info = entry.getInfo();
                info.setFoodId(foodId);
                info.setCloudPath(imgUrl);
                info.setDownLoadTime(Clock.now());

                entry.setData(imgData);

                cache.process(entry);
                AppLog.debugFormat("DownDataUrl", "%s %s downloade ok", foodId, imgUrl);
            } else {
                AppLog.warnFormat("DownDataUrl", "%s %s img downloade fail", foodId, imgUrl);
            }
        } else {
            AppLog.debugFormat("DownDataUrl", "foodId=%s,cloudPath=%s LocalSetModule exist downloaded skip", foodId, imgUrl);
        }
    }
}
