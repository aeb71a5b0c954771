package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CloudReportClientTest {

    private static CloudReportClient answering(String reply) {
        return new CloudReportClient(new PxHttpClient(null) {
            @Override
            public JsonObject2 sendMessage(String subUrl, JsonObject2 param, boolean checkLogin, boolean compress, int readTimeOut) {
                return JsonObject2.parse(reply);
            }
        });
    }

    @Test
    public void noAccountingRecordsGiveTheServersCodeAndMessage() {
        CloudAccountTimeResponse response = answering("{\"code\":200,\"message\":\"none\",\"data\":[]}")
                .getCloudAccountTime(new long[] {7}, 0, 1);
        assertEquals(200, response.getCode());
        assertEquals("none", response.getMessage());
    }
}
