package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

/** The phone order counts that the main screen's badges follow. */
public class PhoneOrderModuleTest {

    @Test
    public void anAddedListenerHearsTheCountsChange() {
        PhoneOrderModule module = new PhoneOrderModule();
        final AtomicInteger paid = new AtomicInteger(-1);
        module.addListener(counter -> paid.set(counter.getPaidCount()));
        module.getCurrent().addPaid(1);
        assertEquals(1, paid.get());
    }
}
