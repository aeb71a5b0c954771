package unnamed;

import java.io.File;

/**
 * Reads back the reply file (txt/接收.txt) that CXT.exe writes beside the files SendFileTask
 * sends. Constructing it starts its own thread, which polls the file for as long as the module's
 * current send queue runs; each reply read is logged, kept as the config's state info and removed,
 * so the same reply is not read twice.
 */
public class CxtPollTask implements Runnable {

    public final String pollPath;
    public final ModuleRegistry mc;
    public final CxtModule cxtModule;
    public final CxtTaskRunnable owner;

    public CxtPollTask(String pollPath, ModuleRegistry mc, CxtModule cxtModule) {
        this.pollPath = pollPath;
        this.mc = mc;
        this.cxtModule = cxtModule;
        this.owner = cxtModule.cxtTask;
        Thread thread = new Thread(this);
        thread.setName("---------cxtPoll thread--------");
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void run() {
        while (this.owner != null && this.owner.running && this.cxtModule.cxtTask == this.owner) {
            try {
                poll();
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                return;
            } catch (Throwable e) {
                AppLog.error("CxtPollTask", e);
            }
        }
    }

    public void poll() {
        if (this.pollPath == null) {
            return;
        }
        File file = new File(this.pollPath);
        if (!file.isFile()) {
            return;
        }
        byte[] bytes = FileTool.readBytes(this.pollPath);
        if (bytes == null) {
            return;
        }
        // SendFileTask writes with the platform default charset, so the reply is read with it too.
        String reply = new String(bytes).trim();
        AppLog.debugFormat("CxtPollTask", "read 接收.txt Message { %s }", new Object[] { reply });
        if (!file.delete()) {
            AppLog.debugFormat("CxtPollTask", "delete %s failed", new Object[] { this.pollPath });
        }
        if (reply.length() > 0 && this.cxtModule.cxtConfig != null) {
            this.cxtModule.cxtConfig.setStateInfo(reply);
        }
    }
}
