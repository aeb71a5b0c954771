/*
 * Starts an external executable and handles its window messages. run blocks on a message loop, so
 * it is meant to run on its own thread. Capture method 8 also starts an HTTP order server on a
 * separate thread, and run waits for that server to initialise before launching the executable.
 * quit closes the server, posts quit messages to both windows, waits 500 ms and then kills the
 * executable.
 */
package unnamed;

import com.chen.hwnd.Hwnd;

import java.io.File;

public class WxRunner implements RestartableModule, Runnable
{

    public final String exePath;
    public final TxtReader sender;
    public long windowHandle;
    public Hwnd receiveWindow;
    public PadOrderHttpServer server;

    public WxRunner(String path, String exePath, ModelIndex manager, ModuleRegistry system,
                    boolean isCaptureAdapter, int captureMethod)
    {
        PosCommandHandler cq = new RestaurantOrderService(system);
        // Incoming text is read from the Wx module's inbound source and passed to the order
        // service.
        this.sender = new TxtReader(cq, system.getWxModule().getInbound());
        File file = new File(path);
        this.exePath = exePath;
        sender.setModelManager(manager);
        if(isCaptureAdapter)
        {
            this.sender.initialize(true);
        }
        if(captureMethod == 8)
        {
            // Capture method 8 puts the order service into mode 6 and serves it over HTTP.
            cq.setMode(6);
            this.server = new PadOrderHttpServer(cq);
            system.getRuntimeModule().newThread(server);
        }
    }

    public void quit()
    {
        if(this.server != null)
        {
            this.server.close();
        }
        AppLog.debug("WxRun", "post quit wx");
        // 18 = WM_QUIT
        Hwnd.postMessage(windowHandle, 18, 0, 0);
        AppLog.debug("WxRun", "post quit wxReceiveWindowHandle");
        if(receiveWindow != null)
        {

            receiveWindow.postQuit();
        }
        // The pause gives both windows time to handle the quit before the process is killed.
        IoUtils.sleepQuietly(500);
        Hwnd.killExe(exePath);
    }

    @Override
    public void run()
    {
        if(server != null)
        {
            server.waitForInit(exePath);
        }
        receiveWindow = new Hwnd();
        receiveWindow.setMessageListener(this);
        AppLog.debugFormat("WxRun", "wxReceiveWindowHandle = %s", receiveWindow);
        try
        {
            // Any running copy is killed first so only one instance is running. The new one
            // receives the receive window's handle as its argument.
            Hwnd.killExe(exePath);
            final String cmd = "cmd.exe /c start \"\" \"" + exePath + "\" " + receiveWindow.getWindowHandle();
            AppLog.debugFormat("WxRun", "cmd=%s", cmd);
            try
            {
                Runtime.getRuntime().exec(cmd);
            }
            catch(Throwable e1)
            {
                AppLog.error("WxRun", e1);
            }

            // This call blocks until the receive window quits, for example when quit posts a quit
            // message to it.
            receiveWindow.startMessageLoop();
        }
        catch(Throwable e1)
        {
            AppLog.error("WxRun", e1);
        }
    }
}
