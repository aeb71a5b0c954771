package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class InvoiceBaseRespTest {

    @Test
    public void codeAndMessageSurviveTheJsonRoundTrip() {
        StatusRecord saved = new StatusRecord();
        saved.setCode(40012);
        saved.setMsg("invoice already issued");
        saved.status = 3;
        StatusRecord read = new StatusRecord();
        read.read(JsonObject2.parse(saved.write(new JsonObject2()).toString()));
        assertEquals(40012, read.getCode());
        assertEquals("invoice already issued", read.getMsg());
        assertEquals(3, read.getStatus());
    }
}
