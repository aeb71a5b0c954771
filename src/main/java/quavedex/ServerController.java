/*
 * Runs a server plugin loaded through DexPluginLoader inside a service, driven by message codes on
 * a handler: 100 starts it, 101 stops it, 102 shows a toast, 103 records status text and 104 asks
 * the Daemon service for a restart. startServer marks running, takes a Wi-Fi multicast lock and
 * runs run() on a new thread, which loads the plugin if needed and sends it a message with what 1;
 * stopping sends it what 2.
 */
package quavedex;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.quavedex.pos.Daemon;
import com.quavedex.pos.ServerService;

public class ServerController implements Handler.Callback,Runnable{
    /**
     * Static and volatile because the handler thread and the server thread both use it; set in
     * startServer and cleared in run().
     */
    public static volatile boolean running=false;
    /**
     * Replaced by code 103 text that starts with the same prefix.
     */
    public static String status="v磊未知磊未知";
    private final Handler handler;
    private final Context context;
    private Handler.Callback serverCallback;
    private WifiManager.MulticastLock multicastLock;
    public ServerController(ServerService context){
        this.context = context;
        // The handler binds to the looper of the thread that builds this controller, so every
        // message code is handled on that thread.
        handler=new Handler(this);
    }

    /**
     * Turns Wi-Fi on if it is off, then holds a multicast lock until onDestroy releases it; errors
     * are only logged.
     */
    private void acquireMulticastLock() {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        try {
            if (!wifi.isWifiEnabled()) {
                Log2.info("ServerImpl","wifi not open,enable it");
                wifi.setWifiEnabled(true);
            }
            Log2.info("ServerImpl","enable wifi Multicast");
            multicastLock = wifi.createMulticastLock("hotelserver");
            if (null != multicastLock) {
                multicastLock.acquire();
            } else {
                Log2.error("ServerImpl","createMulticastLock fail");
            }
        } catch (Throwable e) {
            Log2.logException("ServerImpl",e);
        }
    }

    private void stopServer() {
        try {
            if (running){
                onStatus("关闭中");
                // Loads the plugin if it is not loaded yet, so the stop message has a receiver.
                onCreate();
                if (serverCallback!=null){
                    Message message=new Message();
                    message.what=2;
                    serverCallback.handleMessage(message);
                }
            }
        } catch (Throwable e) {
            Log2.logException("ServerImpl", e);
        }
    }
    private void startServer() {
        try {
            if (!running){
                onStatus("启动中");
                // Set before the thread starts, so a second code 100 does not start another server
                // thread.
                running=true;
                acquireMulticastLock();
                new Thread(this).start();
            }
        } catch (Throwable e) {
            Log2.logException("ServerImpl", e);
        }
    }
    private void loadServerClass(){
        Log2.debug("ServerImpl", "start load server class");
        try{
            String dexName="serverDex";
            DexPluginLoader loader=new DexPluginLoader(dexName);
            String packageName=context.getPackageName();
            String className="com.px.server.AndroidMain";
            
            ClassLoader loader2 = context.getClassLoader();
            String img="PxPos";
            String ver="2.26";
            // The loaded class must implement Handler.Callback; a failed load is logged, toasted
            // and leaves serverCallback null.
            serverCallback = (Handler.Callback) loader.loadApk(packageName, img,ver, loader2, className);
        }catch(Throwable e){
            Log2.logException("ServerImpl", e);
            showToast("服务加载失败,"+e.toString());
        }
    }
    
    public void onDestroy(){
        Log2.debug("ServerImpl", "service onDestory");
        try {
            if (null != multicastLock) {
                multicastLock.release();
                multicastLock = null;
            }
        } catch (Throwable e) {
            Log2.logException("ServerImpl",e);
        }
    }
    public void onStartCommand(Intent intent, int flags, int startId) {
      Log2.debugFormat("ServerImpl","service onStartCommand %s %d %d", intent, flags, startId);
      try{
          // Reads the command from the "CMD" extra, defaulting to 100, and runs it on the
          // handler's thread; a null intent throws and is only logged.
          int cmd=intent.getIntExtra("CMD",100);
          handler.sendEmptyMessage(cmd);
      }catch(Throwable e){
          Log2.logException("ServerImpl",e);
      }
    }

    public void showToast(String message){
       if (message!=null){
           // Code 102 shows the toast on the handler's thread, whichever thread calls this.
           handler.obtainMessage(102,message).sendToTarget();
       }
    }

    public void onCreate(){
        Log2.debug("ServerImpl","service onCreate");
        try{
            // Loading is tried only while serverCallback is null, so a loaded plugin is kept.
            if (serverCallback==null) {
                loadServerClass();
            }
            if (serverCallback==null){
                showToast("服务加载失败");
            }
        }catch(Throwable e){
            Log2.logException("ServerImpl",e);
        }
    }

    public void onStatus(String msg){
    }
    @Override
    public boolean handleMessage(Message msg) {
        try{
            switch (msg.what){
                case 100:
                    startServer();
                    break;
                case 101:
                    stopServer();
                    break;
                case 102:
                    Toast.makeText(context,msg.obj.toString(),Toast.LENGTH_SHORT).show();
                    break;
                case 103:
                    String msgs=msg.obj.toString();
                    // Only text with this prefix replaces status; every 103 text still goes to
                    // onStatus.
                    if (msgs.startsWith("v磊")){
                        status=msgs;
                        onStatus("正在运行");
                    }
                    onStatus(msgs);
                    break;
                case 104:
                    try {
                        Log2.debug("ServerImpl", "reboot server seervice");
                        Intent service = new Intent(context,Daemon.class);
                        service.putExtra("cmd", 101);
                        service.putExtra("waitTime", 3000);
                        context.startService(service);
                        Log2.debug("ServerImpl", "server end start daemon");
                    } catch (Throwable e) {
                        Log2.logException("ServerImpl", e);
                    }
                    break;
            }
        }catch(Throwable e){
            Log2.logException("ServerImpl",e);
        }
        return true;
    }

    @Override
    public void run() {
        try{
            boolean suc=false;
            onCreate();
            if (serverCallback!=null) {
                String pkg = "/data/data/" + context.getPackageName();
                Message message=new Message();
                message.what=1;
                // The plugin gets the data path, this handler and the context; a false result
                // toasts and reports not started, true queues code 100 again.
                message.obj=new Object[]{pkg,handler,context};
                suc = serverCallback.handleMessage(message);
                if (!suc){
                    showToast("关闭服务成功");
                    onStatus("未启动");
                }else{
                    handler.sendEmptyMessage(100);
                }
                // Ends the process once the plugin returns, so the lines below run only when no
                // plugin was loaded, with suc still false.
                System.exit(0);
            }
            running=false;
            if (suc){
                handler.obtainMessage(104,"").sendToTarget();
                try {
                    Thread.sleep(100);
                } catch (Throwable e) {
                }
                System.exit(0);
            }
        }catch(Throwable e){
            Log2.logException("ServerImpl",e);
        }
    }
}
