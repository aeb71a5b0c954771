/*
 * Obtains a union id for the device and hands it to a list of callbacks, keeping the last id and
 * the time it was saved in a preference store. registerOrUpdate2 runs on a background thread: with
 * no stored id it registers, with a stored id saved less than a day ago it reports that id, and
 * with an older one it asks the server for an update. Network results go to the callbacks and are
 * saved with the current time; on an empty result or an exception the callbacks get the stored id
 * or an empty string.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * @Description: OneId的注册与更新
 */
public class OneIdHelper
{
    public final PreferenceStore storage;//sp管理类
    /**
     * In-memory copy of the last id loaded or saved, used only to log when the server returns a
     * different id.
     */
    public String unionId;
    /**
     * Set by registerOrUpdate2 and cleared when its background task ends, so a call made while one
     * is running returns at once without notifying its callbacks.
     */
    public AtomicBoolean inProgress = new AtomicBoolean();

    public OneIdHelper(PreferenceStore store)
    {
        storage = store;
    }

    /**
     * 先尝试去更新、执行注册与更新
     *
     * @param callbacks
     */
    public void registerOrUpdate2(final OneIdRequest request, final List<Callback> callbacks)
    {

        if (request == null || callbacks == null)
        {
            AppLog.error("OneIdHelper", "registerOrUpdate: failed");
            return;

        }

        if (!inProgress.compareAndSet(false, true))
        {
            return;
        }

        AppLog.info("OneIdHelper-excute", "registerOrUpdate(DeviceInfo, List<IOneIdCallback>)");
        ThreadTool.executeRunnable(new Runnable()
        {

            @Override
            public void run()
            {
                // Already true from compareAndSet; the finally block below clears it even if a
                // step throws.
                inProgress.set(true);
                try
                {
                    String uid = loadUnionId();
                    unionId = uid;

                    //先获取一次本地的OneId
                    if (uid != null)
                    {
                        request.setUnionId(uid);
                        // A stored id that is empty or older than a day is reported at once, so
                        // those callbacks hear twice: now with the cached value and again once
                        // update or register finishes. A fresh non-empty id is reported only once,
                        // below.
                        if (TextUtils2.isNullOrEmpty(uid) || isExpired(readSaveTime()))
                        {
                            notifyCallbacks(uid, callbacks);
                        }
                    }
                    request.setRequiredId(String.valueOf(1));
                    if (TextUtils2.isNotEmpty(uid))
                    {
                        //如果超过一天就去更新一次
                        if (isExpired(readSaveTime()))
                        {
                            updateUnionId(request, callbacks);
                        } else
                        {
                            notifyCallbacks(uid, callbacks);
                        }
                    } else
                    {
                        register(request, callbacks);
                    }


                } finally
                {
                    inProgress.set(false);
                }

            }
        });

    }

    /**
     * oneid更新,主要在oneid直接存在缓存中
     *
     * @param callbacks
     */
    public void updateUnionId(OneIdRequest request, List<Callback> callbacks)
    {

        // A null argument is only logged; the call still goes on, and getOneIdByNetwork returns
        // without notifying if request is null.
        if (request == null || callbacks == null)
        {
            AppLog.error("OneIdHelper", "update: failed");
        }
        try
        {
            getOneIdByNetwork(request, callbacks, "https://api-unionid.example/unionid/android/update", "PUT");
        } catch (Exception e)
        {
            // Exceptions from the network call land here; callbacks then get the stored id, or an
            // empty string in its place.
            String uid = loadUnionId();
            if (TextUtils2.isNullOrEmpty(uid))
            {
                notifyCallbacks("", callbacks);
            } else
            {
                notifyCallbacks(uid, callbacks);
            }
            AppLog.error("OneIdHelper", "update: failed", e);
        }

    }

    /**
     * 回调方法
     *
     * @param returnUnionId
     * @param callbacks
     */
    public static void notifyCallbacks(String returnUnionId, List<Callback> callbacks)
    {

        if (callbacks == null || callbacks.isEmpty())
        {
            return;
        }
        // Null entries are skipped, and every other callback receives the same id.
        Iterator<Callback> iterator = callbacks.iterator();
        while (iterator.hasNext())
        {
            Callback next = iterator.next();
            if (next == null)
            {
                continue;
            }
            next.onResult(returnUnionId);
        }

    }

    /**
     * 注册OneId
     *
     * @param callbacks
     */
    public void register(OneIdRequest request, List<Callback> callbacks)
    {

        if (request == null || callbacks == null)
        {
            AppLog.error("OneIdHelper", "register: failed");
            return;
        }
        try
        {
            getOneIdByNetwork(request, callbacks, "https://api-unionid.example/unionid/android/register", "POST");
        } catch (Exception e)
        {
            notifyCallbacks("", callbacks);
            AppLog.error("OneIdHelper", "register: failed", e);
        }
    }

    /**
     * Not expired only when the two times are less than 86400000 ms, one day, apart. Example: a
     * save time one hour ago gives false; a save time of 0, the default when nothing was saved,
     * gives true.
     */
    public static boolean isExpired(long time)
    {
        long now = Clock.currentTimeMillis();
        // 与当前时间相差不足一天则未过期
        if (Math.abs(now - time) < 86400000L && Math.abs(time - now) < 86400000L)
        {
            return false;
        } else
        {
            return true;
        }
    }

    /**
     * @param callbacks
     * @param url
     * @param method
     */
    public final void getOneIdByNetwork(OneIdRequest request, List<Callback> callbacks, String url, String method)
    {

        if (request == null)
        {
            AppLog.error("OneIdHelper", "getOneIdByNetwork: deviceInfo is null");
            return;
        }

        // Exceptions thrown here are not caught in this method; updateUnionId and register catch
        // them and notify the callbacks themselves.
        String requestUnionId = OneIdClient.fetchUnionId(url, request, method);

        if (TextUtils2.isNotEmpty(requestUnionId))
        {
            // 更新前后不一致
            if (TextUtils2.isNotEmpty(unionId) && !unionId.equals(requestUnionId))
            {
                AppLog.debugFormat("OneIdHelper", "update unionId %s -> %s", unionId, requestUnionId);
            }
            // Callbacks hear the new id before it and its save time are written, so the next
            // expiry check counts from this moment.
            notifyCallbacks(requestUnionId, callbacks);
            saveUnionId(requestUnionId);
        } else
        {
            String uid = loadUnionId();
            if (TextUtils2.isNullOrEmpty(uid))
            {
                uid = "";
            }
            notifyCallbacks(uid, callbacks);
        }
    }

    public String loadUnionId()
    {
        String uid = null;
        // The first call on a store without id_key_init drops any old id, sets the flag and
        // returns null, which sends registerOrUpdate2 to register.
        if (this.storage.getBoolean("id_key_init", false))
        {
            return this.storage.getString("union_id_key", null);
        } else
        {
            // 首次初始化时清除旧的id
            this.storage.getString("union_id_key"); // the one-argument read removes the key
            this.storage.putBoolean("id_key_init", true);
            this.storage.apply();
        }
        return uid;
    }

    public final long readSaveTime()
    {
        return this.storage.getLong("union_id_save_time_key", 0l);
    }

    public final void saveUnionId(String unionId)
    {
        this.unionId = unionId;
        this.storage.putString("union_id_key", unionId);
        this.storage.putLong("union_id_save_time_key", Clock.currentTimeMillis());
        this.storage.apply();
    }

}
