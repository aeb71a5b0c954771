/*
 * Plays voice prompts one at a time through one shared instance: callers build a list of audio
 * file paths and "text:" entries, and addAudioTask queues them by priority. playQueue is kept with
 * the highest priority first; the end of each task reaches endPaly, which removes it and plays the
 * new head. Stop requests made while a task plays are parked in pendingStops and applied in
 * endPaly. All queue changes happen under the playQueue lock, and isPalying records whether a task
 * is playing.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.LinkedList;

public class SyncAudioTool{

    /**
     * Shared instance used by every static helper.
     */
    public static final SyncAudioTool syncAudioTool = new SyncAudioTool();

    /**
     * Highest priority first; tasks of equal priority keep the order they were added in.
     */
    public final LinkedList<AudioTask> playQueue = new LinkedList<AudioTask>();

    /**
     * Set when a task starts and cleared when endPaly finds the queue empty; while it is set, stop
     * requests are deferred.
     */
    public volatile boolean isPalying = false;

    /**
     * First path of the most recent addAudioTask call; stoppPalyTasksByMethod passes it as the
     * filter.
     */
    public static String lastSound = "";

    /**
     * Priorities waiting to be stopped, with no duplicates; endPaly applies them after the current
     * task ends.
     */
    public LinkedList<Integer> pendingStops = new LinkedList<Integer>();

    /**
     * soundPaths must hold at least one entry, since the first one becomes lastSound.
     */
    public static void addAudioTask(int priority,String palyTip,String... soundPaths){
        lastSound = soundPaths[0];
        AudioTask task = new AudioTask(priority,palyTip,soundPaths);
        syncAudioTool.addPalyTask(task);
    }

    /**
     * Speaks the table's display name when the text matches a table name, otherwise the text as
     * given; returns the name that will be spoken.
     */
    public static String addSpeakTips(ModuleRegistry2 registry, String tipText, StringList soundPaths) {
        TableOrderInfo tableInfo = registry.getTable().findItemByName(tipText);
        if (tableInfo != null) {
            tipText = tableInfo.getDisplayName();
        }
        String soundText = "text:" + tipText;
        soundPaths.add(soundText);
        return tipText;
    }

    public static void stoppPalyTasksByMethod(int priority) {
        syncAudioTool.stopPalyTasks(priority, lastSound);
    }

    /**
     * While a task plays, the priority is only recorded; otherwise matching queued tasks are
     * removed at once. With a non-empty soundPath every task of that priority is removed; with an
     * empty one, only those whose first path equals it. Any exception is logged and ends the scan.
     */
    public void stopPalyTasks(int priority,String soundPath){
        synchronized(playQueue){
            if(isPalying){
                if(!pendingStops.contains(priority)){
                    pendingStops.add(priority);
                }
            }else{
                Iterator<AudioTask> iterator = playQueue.listIterator();
                while (true) {
                    try {
                        AudioTask task;
                        if (iterator.hasNext()) {
                            task = iterator.next();
                        } else {
                            return;
                        }

                        if (TextUtils2.isNotEmpty(soundPath)) {
                            if (task.getPriority() == priority) {
                                iterator.remove();
                            }
                        }else{
                        if(task.getPriority() == priority && task.getSoundPaths()[0].equals(soundPath)){
                            iterator.remove();
                        }
                    }
                    } catch (Exception e) {
                        AppLog.error(SyncAudioTool.class.getSimpleName(), e);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Inserts after the last task of equal or higher priority. Example: priorities [100, 50] plus
     * 80 gives [100, 80, 50], while 200 goes to the front. If nothing is playing, the task just
     * added starts at once.
     */
    public final void addPalyTask(AudioTask task){

        AppLog.debugFormat(SyncAudioTool.class.getSimpleName(),
                "addPalyTask %s currentSize=%d running=%s", task, playQueue.size(), isPalying);

        synchronized(playQueue){
            boolean ret=false;
            for(int i = playQueue.size() - 1; i >= 0; i--) {
                int priority = task.getPriority();
                if(priority <=playQueue.get(i).getPriority()){
                    playQueue.add(i + 1, task);
                    ret = true;
                    break;
                }
            }

            if (!ret){
                playQueue.add(0, task);
            }

            if (!isPalying) {
                isPalying = true;
                task.play(this,true);
            }
        }
    }

    /**
     * Called with a finished task; a task no longer in the queue is ignored, so a repeated end
     * call does nothing.
     */
    public void endPaly(AudioTask task, String errorMsg) {
        AppLog.debugFormat(SyncAudioTool.class.getSimpleName(),
                "endPaly %s currentSize=%d", task, playQueue.size());

        synchronized(playQueue){
            if (!playQueue.remove(task)) {
                return ;
            }

            if (pendingStops.size() > 0) {
                // Cleared first so stopPalyTasks removes tasks now instead of parking the priority
                // again; the lock is reentrant, so the nested call does not block.
                isPalying = false;
                Iterator<Integer> iter = pendingStops.listIterator();
                while (iter.hasNext()) {
                    int tempPriority = iter.next();

                    // errorMsg is passed through as the filter path.
                    stopPalyTasks(tempPriority, errorMsg);

                    iter.remove();
                }

                if (playQueue.size() > 0) {
                    if (!isPalying) {
                        isPalying = true;
                        playQueue.getFirst().play(this,true);
                    }
                } else {
                    isPalying = false;
                }
            } else {
                if (playQueue.isEmpty()) {
                    isPalying = false;
                } else {
                    // isPalying stays true while the next head plays.
                    playQueue.getFirst().play(this,true);
                }
            }
        }
    }

    /**
     * Queues spoken payment prompts: the table name unless it is empty, wechat or serialNo, then
     * the pay clip and the amount. Money is in cents, so 1250 becomes 12.5 before it is turned
     * into Chinese words. Returns tableName as passed.
     */
    public static String playPaymentReminder(ModuleRegistry2 registry, String tableName, long receivedSettlementMoney, int total, boolean isWeChat, boolean cloudPay, boolean incrementalPay, int priority) {
        StringList soundPaths = new StringList();

        boolean receivedTableCheckAction = false;
        if (!"".equals(tableName) && !"wechat".equals(tableName) && !"serialNo".equals(tableName)) {
            addSpeakTips(registry, tableName, soundPaths);
            receivedTableCheckAction = true;
        }

        // Defaults to on when the setting is absent; when it is off, nothing is queued.
        boolean showPaymentVoiceReminder = registry.getSet().getSettingsStore().getBoolean("showPaymentVoiceReminder", true);

        if (showPaymentVoiceReminder) {
            String voiceTableAudioPath = receivedTableCheckAction ? "/audio/table.mp3" : "";
            // Incremental payments always use priority 100, whatever the priority argument, and
            // skip the pay-type clip.
            if (incrementalPay) {
                if (receivedTableCheckAction) {
                    String tableBillAudioPath = "/audio/tableBill.mp3";
                    soundPaths.add(tableBillAudioPath);
                }

                BigDecimal salesAmount = BigDecimal.valueOf(receivedSettlementMoney / 100.00);
                String salesAmountVoiceReminder = "收款" + ChineseMoneyFormatter.toChinese(salesAmount);
                soundPaths.add("text:" + salesAmountVoiceReminder);

                addAudioTask(100, voiceTableAudioPath, soundPaths.subArray(0));
                return tableName;
            }
            String soundPath = "";
            // Cloud payments get no pay-type clip; otherwise total picks it: 6, 7 and 12 have
            // their own clips and any other value gets the generic one.
            if (!cloudPay) {
                switch (total) {
                    case 6:
                        soundPath = "/audio/receivedWeChatPay.mp3";
                        break;
                    case 7:
                        soundPath = "/audio/receivedAlipay.mp3";
                        break;
                    case 12:
                        soundPath = "/audio/receivedCloudPay.mp3";
                        break;
                    default:
                        soundPath = "/audio/recieved.mp3";
                        break;
                }

                soundPaths.add(soundPath);
            }

            // A zero or negative amount is not spoken.
            if (receivedSettlementMoney > 0) {
                BigDecimal money = BigDecimal.valueOf(receivedSettlementMoney / 100.00);
                String text = ChineseMoneyFormatter.toChinese(money);
                String audioText = "text:" + text;
                soundPaths.add(audioText);
            }

            addAudioTask(priority, voiceTableAudioPath, soundPaths.subArray(0));
        }
        return tableName;
    }

    /**
     * The name is added before the setting check, so the display name is returned even when
     * prompts are off.
     */
    public static String playFirstMessage(ModuleRegistry2 registry, String tableName) {
        StringList soundPaths = new StringList();
        String tableDisplayName = addSpeakTips(registry, tableName, soundPaths);

        boolean showPaymentVoiceReminder = registry.getSet().getSettingsStore().getBoolean("showPaymentVoiceReminder", true);
        if (showPaymentVoiceReminder) {
            String reversePayAudioPath = "/audio/fristmessage.mp3";
            soundPaths.add(reversePayAudioPath);

            String voiceTableAudioPath = "/audio/table.mp3";
            addAudioTask(100, voiceTableAudioPath, soundPaths.subArray(0));
        }

        return tableDisplayName;
    }

    /**
     * Ignores the voice-reminder setting and always queues at priority 100.
     */
    public static void playOrderNotice(ModuleRegistry2 registry, String tableName, long totalPayMoney, boolean isException) {
        StringList soundPaths = new StringList();

        addSpeakTips(registry, tableName, soundPaths);

        int priority = 100;
        if (isException) {
            String newOrderAudioPath = "/audio/haveWctOrderException.mp3";
            soundPaths.add(newOrderAudioPath);

            String amountAudioPath = "/audio/orderMoney.mp3";
            soundPaths.add(amountAudioPath);

            BigDecimal payMoney = BigDecimal.valueOf(totalPayMoney / 100.00);
            String payMoneyNotice = "text:" + ChineseMoneyFormatter.toChinese(payMoney);
            soundPaths.add(payMoneyNotice);

            String calculationAudioPath = "/audio/exceptionWarn.mp3";
            soundPaths.add(calculationAudioPath);

        } else {
            String newOrderAudioPath = "/audio/haveNewWctOrder.mp3";
            soundPaths.add(newOrderAudioPath);

            String calculationAudioPath = "/audio/autoOrder.mp3";
            soundPaths.add(calculationAudioPath);
        }

        String voiceTableAudioPath = "/audio/table.mp3";

        addAudioTask(priority, voiceTableAudioPath, soundPaths.subArray(0));
    }

    public static void playOrderFailure(ModuleRegistry2 registry, String tableName, boolean isFailure) {
        StringList soundPaths = new StringList();
        boolean receivedTableCheckAction = false;
        // An empty table name is not spoken, and the play tip is then empty.
        if (TextUtils2.isNotEmpty(tableName)) {
            receivedTableCheckAction = true;
            addSpeakTips(registry, tableName, soundPaths);
        }

        int priority = 100;
        if (isFailure) {
            String wctOrderFailAudioPath = "/audio/haveWctOrderFail.mp3";
            soundPaths.add(wctOrderFailAudioPath);
        } else {
            String wctOrderFailAudioPath = "/audio/haveWctOrderException.mp3";
            soundPaths.add(wctOrderFailAudioPath);
        }

        String calculationAudioPath = "/audio/exceptionWarn.mp3";
        soundPaths.add(calculationAudioPath);

        String voiceTableAudioPath = receivedTableCheckAction ? "/audio/table.mp3" : "";

        addAudioTask(priority, voiceTableAudioPath, soundPaths.subArray(0));
    }

    /**
     * Always queues at priority 100: table name, over-limit clip, spoken amount in cents divided
     * by 100, then two warning clips.
     */
    public static void playOverOrderWarning(ModuleRegistry2 registry, String tableName, long totalPayMoney) {
        StringList soundPaths = new StringList();

        addSpeakTips(registry, tableName, soundPaths);

        int priority = 100;
        String wctOrderFailAudioPath = "/audio/orderMoneyOver.mp3";
        soundPaths.add(wctOrderFailAudioPath);

        BigDecimal payMoney = BigDecimal.valueOf(totalPayMoney / 100.00);
        String payMoneyNotice = "text:" + ChineseMoneyFormatter.toChinese(payMoney);
        soundPaths.add(payMoneyNotice);

        wctOrderFailAudioPath = "/audio/WctOrderException.mp3";
        soundPaths.add(wctOrderFailAudioPath);

        String calculationAudioPath = "/audio/exceptionWarn.mp3";
        soundPaths.add(calculationAudioPath);

        String voiceTableAudioPath = "/audio/table.mp3";

        addAudioTask(priority, voiceTableAudioPath, soundPaths.subArray(0));
    }

    /**
     * Queues a task with no sound paths and leaves lastSound unchanged.
     */
    public static void enqueueAudio(int priority, String palyTip) {
        AudioTask task = new AudioTask(priority, palyTip, null);
        syncAudioTool.addPalyTask(task);
    }
}
