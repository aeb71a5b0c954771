package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** Transfer objects in their binary (ByteBuffer2), Base64-gzip and JSON (JsonObject2) forms. */
public class Saveable2Test {

    private static CloudMessage message(long time, String connArg) {
        CloudMessage message = new CloudMessage();
        message.time = time;
        message.connArg = connArg;
        return message;
    }

    private static KeyValuePair pair(String name, String value) {
        KeyValuePair pair = new KeyValuePair();
        pair.setName(name);
        pair.setValue(value);
        return pair;
    }

    @Test
    public void aCloudPushBodyIsReadFromItsJsonDataMember() {
        JsonObject2 event = JsonObject2.parse("{\"type\":80002,\"data\":{\"time\":1700000000123,\"connArg\":\"门店1\"}}");
        CloudMessage message = CloudMessage.EMPTY.readObject(event.getObject("data"));
        assertEquals(1700000000123L, message.getTime());
        assertEquals("门店1", message.getConnArg());

        CloudMessage[] list = CloudMessage.EMPTY.readArray(JsonObject2.parseArray("[{\"time\":1,\"connArg\":\"a\"},{\"time\":\"2\"}]"));
        assertEquals(2, list.length);
        assertEquals("a", list[0].getConnArg());
        assertEquals(2L, list[1].getTime());

        JsonObject2 back = JsonObject2.parse(Saveable2.toJson(message).toString());
        assertEquals("门店1", back.getString("connArg"));
        assertEquals(1700000000123L, back.getLong("time"));
    }

    @Test
    public void anOrderLineKeepsItsDishsCloudFoodTypeIdThroughJson() {
        // cloud food type ids pass the int range; the dish (foodInfo) is written with putLong
        OrderDetail2 line = new OrderDetail2();
        line.getFoodInfo().setFoodTypeId(7000000001L);
        OrderDetail2 back = OrderDetail2.prototype.readObject(JsonObject2.parse(Saveable2.toJson(line).toString()));
        assertEquals(7000000001L, back.getFoodInfo().getFoodTypeId());
    }

    @Test
    public void aWctPayRestrictAmountPastTheIntRangeSurvivesJson() {
        // written with putLong; read back with getInt it was lost
        WctConfig config = new WctConfig();
        config.restrictMoney = 3000000000L;
        WctConfig back = WctConfig.DEFAULT.readObject(JsonObject2.parse(Saveable2.toJson(config).toString()));
        assertEquals(3000000000L, back.getRestrictMoney());
    }

    @Test
    public void aCloudAnswerWrittenWithWindowsLineEndingsIsReadWhole() {
        // pretty-printed with CR LF, a lowercase exponent and a literal before the line end (it
        // came back as an empty object; the exponent lost its marker; the literal stayed text)
        JsonObject2 answer = JsonObject2.parse("{\r\n  \"data\": {\r\n    \"time\": 1700000000123,\r\n    \"connArg\": \"门店1\"\r\n  },\r\n"
            + "  \"amount\": 1.5e3,\r\n  \"valid\": true\r\n}");
        CloudMessage message = CloudMessage.EMPTY.readObject(answer.getObject("data"));
        assertEquals("门店1", message.getConnArg());
        assertEquals(1700000000123L, message.getTime());
        assertEquals(1500.0, answer.getDouble("amount"), 0.0);
        assertEquals(true, answer.getBoolean("valid"));
    }

    @Test
    public void binaryAndBase64FormsReadBackAndSkipNulls() throws Exception {
        ByteBuffer2 out = ByteBuffer2.obtain();
        Saveable2.writeSaveableArray(out, new CloudMessage[] {message(1, "a"), null, message(2, "b")});
        Saveable2.writeSaveable(out, null);
        Saveable2.writeSaveable(out, message(3, "c"));
        ByteBuffer2 in = new ByteBuffer2(out.toByteArray());
        CloudMessage[] read = CloudMessage.EMPTY.readArray(in);
        assertEquals(2, read.length);
        assertEquals("b", read[1].getConnArg());
        assertNull(CloudMessage.EMPTY.readCheckObject(in));
        assertEquals(3L, CloudMessage.EMPTY.readCheckObject(in).getTime());

        String text = Saveable2.saveableArrayToString(new Saveable2<?>[] {message(4, "d")});
        assertEquals("d", CloudMessage.EMPTY.readArray(text)[0].getConnArg());
        assertEquals(5L, CloudMessage.EMPTY.readBase64(message(5, "e").toBase64(1)).getTime());
        assertNull(CloudMessage.EMPTY.readBase64("not gzip"));

        byte[] cut = message(6, "cut").toData();
        assertNull(CloudMessage.EMPTY.readObject(new ByteBuffer2(cut, 0, cut.length - 2)));
    }

    @Test
    public void versionedFormsRejectOlderVersionsAndKeepNestedArrays() {
        UserAuditRecord record = new UserAuditRecord();
        record.setUserId(42L);
        record.setAuditTexts(new KeyValuePair[] {pair("discount", "10%"), pair("void", "dish")});

        String text = record.toBase64WithVersion(3);
        assertNull(record.readObjectWithVersion(text, 4));
        UserAuditRecord read = record.readObjectWithVersion(text, 3);
        assertEquals(Long.valueOf(42), read.userId);
        assertEquals("dish", read.auditTexts[1].value);

        UserAuditRecord json = record.jsonCopy();
        assertEquals(Long.valueOf(42), json.userId);
        assertArrayEquals(new String[] {"discount", "void"},
            new String[] {json.auditTexts[0].name, json.auditTexts[1].name});
    }

    @Test
    public void aMembersDepositReadsBackFromTheBinaryForm() throws Exception {
        MemberInfo7 member = new MemberInfo7();
        member.setDeposit(12.5);
        ByteBuffer2 out = ByteBuffer2.obtain();
        Saveable2.writeSaveable(out, member);
        MemberInfo7 back = new MemberInfo7().readCheckObject(new ByteBuffer2(out.toByteArray()));
        assertEquals(12.5, back.deposit, 0.0);
    }

    @Test
    public void aShiftWrittenAtThe228TillsVersionReadsInThatTillsDutyInfo() {
        PayItem2 cash = new PayItem2();
        cash.setName("现金");
        PayInfo pay = new PayInfo();
        pay.setPayMethod(cash);
        pay.count = 1;
        pay.money = 50;
        FoodItem2 dish = new FoodItem2();
        dish.setFoodName("宫保鸡丁");
        dish.setNum(2);
        DutyInfo shift = new DutyInfo();
        shift.setPays(new PayInfo[] {pay});
        shift.setFoodSell(new FoodItem2[] {dish});
        shift.setImprestMoney(100);

        com.px.duty.DutyInfo read = com.px.duty.DutyInfo.READER.readBase64(shift.toBase64(80), 80);
        assertEquals("现金", read.getPays()[0].getName());
        assertEquals(50, read.getPays()[0].getMoney(), 0);
        assertEquals(2, read.getFoodSell()[0].getNum(), 0);
        assertEquals(100, read.getImprestMoney(), 0);
    }

    @Test
    public void aBillsSerialIdAndRemarkSurviveTheUnversionedForm() {
        BillInfo bill = new BillInfo();
        bill.setSerialId(17);
        bill.setRemark("张三");
        BillInfo back = bill.copy();
        assertEquals(17, back.getSerialId());
        assertEquals("张三", back.getRemark());

        com.px.client.BillInfo old = new com.px.client.BillInfo();
        old.setSerialId(17);
        old.setCheckName("张三");
        assertEquals("张三", old.copy().getCheckName());
    }
}
