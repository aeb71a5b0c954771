/*
 * Turns one key and amount into the argument array for a change-amount task and queues that task.
 * Callers first build the array with buildChangeArguments, then pass it to addChangeTask.
 * addChangeTask wraps the array in a SendFileTask made from the shared settings and hands it to
 * the task queue.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加修改份额任务
 */
public class ChangeFoodAmountTasker {
    public CxtTaskRunnable taskQueue;
    public CxtModule settings;

    public ChangeFoodAmountTasker(CxtTaskRunnable taskQueue, CxtModule settings) {
        this.taskQueue = taskQueue;
        this.settings = settings;
    }

    public CommaSeparatedValue[] buildChangeArguments(String key, float amount) {
        List<CommaSeparatedValue> finalList = new ArrayList<>();

        CommaSeparatedValue values = new CommaSeparatedValue();
        values.setText(key);
        values.setValue(amount);
        finalList.add(values);

        CommaSeparatedValue[] arguments = finalList.toArray(new CommaSeparatedValue[finalList.size()]);

        return arguments;
    }

    public void addChangeTask(CommaSeparatedValue[] changeFoodAmountArguments) {
        // A null array is logged and dropped, so no task is queued.
        if (changeFoodAmountArguments == null) {
            AppLog.debug("CxtChangeWeigh", "ChangeWeigh fail.addTask changeFoodAmountArguments obj null");
            return;
        }
        SendFileTask sendFileTask = new SendFileTask(settings);
        sendFileTask.queueWeighings(changeFoodAmountArguments);
        taskQueue.enqueue(sendFileTask);
    }
}
