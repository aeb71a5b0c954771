package com.px.cloud.db.crmvip;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CloudMemberInfoListRetTest {

    @Test
    public void aReplyWrittenInBinaryIsReadBackWithItsMessageAndData() {
        MemberInfoData data = new MemberInfoData();
        data.setSize(0);
        data.setStart(0);
        data.setTotal(7);
        CloudMemberInfoListRet ret = new CloudMemberInfoListRet();
        ret.setCode(200);
        ret.setMessage("ok");
        ret.setData(data);

        CloudMemberInfoListRet back = CloudMemberInfoListRet.READER.readObject(ret.toAo());
        assertEquals(200, back.getCode());
        assertEquals("ok", back.getMessage());
        assertEquals(7, back.getData().getTotal().intValue());
    }
}
