package unnamed;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;

import org.junit.Test;

/** The server's download of the shop's data from the cloud, one part at a time. */
public class CloudUpdateDataReaderTest {

    /** A cloud answer with result code 0 and nothing in it. */
    private static PosConfig2 emptyAnswer() {
        return (PosConfig2) Proxy.newProxyInstance(PosConfig2.class.getClassLoader(), new Class<?>[] {PosConfig2.class},
                (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    if (type == boolean.class) {
                        return false;
                    }
                    if (type == int.class) {
                        return 0;
                    }
                    if (type == long.class) {
                        return 0L;
                    }
                    return null;
                });
    }

    private static final StateListener LISTENER = new StateListener() {
        public boolean isBusy() { return false; }
        public boolean isEnabledAt(int i) { return true; }
        public void setCount(int i) { }
        public void setLevel(int i) { }
        public void setMode(int i) { }
        public void setTitle(String str) { }
    };

    @Test
    public void anAnswerWithoutSystemSettingsLeavesThemOut() throws Exception {
        CloudUpdateDataReader reader = new CloudUpdateDataReader(null);
        PrintJobData data = new PrintJobData(false);
        assertTrue(reader.readSystemSettings(data, emptyAnswer(), LISTENER, new MaskFilter(64, false)));
        assertNull(data.getRawData());
    }
}
