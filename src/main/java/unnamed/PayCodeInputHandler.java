/*
 * Watches a pay code as it is entered one text change at a time and records when each change
 * arrived. onTextChange requests payment at once when the text has a valid length. If the text is
 * at least the code length but not valid, it calls onChange on a lazy task built with this handler
 * as its Runnable, whose run leads to tryLazyPay. That path pays only if the code is valid and
 * every gap between recorded changes is at most 80 ms. payBusy lets one request through until
 * reset clears it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 支付输入处理类
 */
public class PayCodeInputHandler implements Runnable {
    private static final String TAG = "PayCodeInputProcess";
    // max interval between two chars, unit millisecond
    private static final int CHARGE_MAX_TIME = 80;
    // input time of each char
    public final List<Long> chargeTimes = new ArrayList<>();
    // is paying flag
    public AtomicBoolean payBusy = new AtomicBoolean(false);
    // Async load
    public final LazyTask lazyLoadingProcess = new LazyTask(150L, this);
    public String lastAuthCode = null;
    // validates and submits the pay code
    public final PayCodeListener payGateway;

    public PayCodeInputHandler(PayCodeListener payGateway) {
        this.payGateway = payGateway;
    }

    public void onTextChange(String start, String end) {
        // time in
        final long now = Clock.now();
        AppLog.debugFormat(TAG, "onTextChange end=%s", maskCode(end));
        // count
        if (end.length() <= 1) {
            chargeTimes.clear();
        }
        chargeTimes.add(now);
        lastAuthCode = end;
        // 自动触发
        if (PayAuthCodeRule.isValidLength(end)) {
            AppLog.debug(TAG, "触发自动支付");
            AppLog.debug(TAG, "request pay from codeFilter");
            requestPay(end, true);
        } else if (end.length() >= PayAuthCodeRule.getCodeLength()) { // 长度校验，懒加载
            AppLog.debug(TAG, "准备触发懒加载" + maskCode(end));
            lazyLoadingProcess.onChange();
        } else if (start.isEmpty()) {
            AppLog.debug(TAG, "清空支付限制");
            chargeTimes.clear();
        }
    }

    public void tryLazyPay() {
        // Copied once so that the validity check and the payment use the same code even if
        // onTextChange changes the field meanwhile.
        final String authCode = lastAuthCode;
        AppLog.debugFormat(TAG, "触发懒加载，时间%s,授权码%s", Clock.now(), maskCode(authCode));
        if (!PayAuthCodeRule.isValidAuthCode(authCode)) {
            AppLog.debug(TAG, "PayAuthCodeRule.checkPayCode fail");
            return;
        }
        if (isSweepCodeByChargeTime()) {
            AppLog.debug(TAG, "request pay from lazyLoading");
            requestPay(authCode, false);
        }
    }

    @Override
    public void run() {
        if (TaskDispatcher.isHandlerReady()) {
            tryLazyPay();
        } else {
            TaskDispatcher.postToHandler(new SafeRunnable3() {
                @Override
                public void execute() {
                    tryLazyPay();
                }
            });
        }
    }

    public boolean requestPay(String authCode, boolean isAuto) {
        chargeTimes.clear();
        // set busy
        if (!payBusy.compareAndSet(false, true)) {
            AppLog.debug(TAG, "正在支付中，取消请求");
            return false;
        }
        if (payGateway.onInput(authCode, isAuto)) {
            return payGateway.onCode(authCode);
        } else {
            AppLog.debug(TAG, "支付码不合法");
            reset();
            return false;
        }
    }

    public final boolean isSweepCodeByChargeTime() {
        if (chargeTimes.size() < PayAuthCodeRule.getCodeLength()) {
            AppLog.debugFormat(TAG, "judgeIsSweepCodeByChargeTime, chargeTimeList size illegal size=%d", chargeTimes.size());
            return false;
        }
        // For timestamps 1000, 1050, 1200 the second gap is 150 ms, above 80, so the check fails.
        for (int i = 1; i < chargeTimes.size(); i++) {
            long value = chargeTimes.get(i) - chargeTimes.get(i - 1);
            if (value > CHARGE_MAX_TIME) {
                AppLog.debugFormat(TAG, "judgeIsSweepCodeByChargeTime, %d interval time（%d） gt %d", i, value, CHARGE_MAX_TIME);
                return false;
            }
        }
        return true;
    }

    public void reset() {
        AppLog.debug(TAG, "reset");
        chargeTimes.clear();
        payBusy.set(false);
    }

    // hides most of the pay code in log output
    private static String maskCode(String code) {
        if (code == null) {
            return null;
        }
        // For example, 123456789 logs as 1234****, a code of four or fewer characters logs as
        // ****, and null passes through.
        return code.length() <= 4 ? "****" : code.substring(0, 4) + "****";
    }

}
