package loader;

import android.os.Looper;
import android.util.Printer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Lets several Printers watch the messages of one Looper, which takes only one.
 */
public class LooperPrinters {
    private static final LooperPrinters instance = new LooperPrinters();
    private final Map<Looper, Fanout> fanouts = new HashMap<>();

    public static LooperPrinters getInstance() {
        return instance;
    }

    public synchronized void addPrinter(Looper looper, Printer printer) {
        Fanout fanout = fanouts.get(looper);
        if (fanout == null) {
            fanout = new Fanout();
            fanouts.put(looper, fanout);
            looper.setMessageLogging(fanout);
        }
        fanout.printers.addIfAbsent(printer);
    }

    /**
     * The looper's logging is switched off once its last printer is gone.
     */
    public synchronized void removePrinter(Looper looper, Printer printer) {
        Fanout fanout = fanouts.get(looper);
        if (fanout == null) {
            return;
        }
        fanout.printers.remove(printer);
        if (fanout.printers.isEmpty()) {
            fanouts.remove(looper);
            looper.setMessageLogging(null);
        }
    }

    static final class Fanout implements Printer {
        final CopyOnWriteArrayList<Printer> printers = new CopyOnWriteArrayList<>();

        @Override
        public void println(String line) {
            for (Printer printer : printers) {
                printer.println(line);
            }
        }
    }
}
