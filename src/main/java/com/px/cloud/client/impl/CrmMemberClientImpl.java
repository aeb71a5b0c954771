/*
 * Member client methods answer locally without contacting the server, returning null, an empty
 * label array or a member count of 0. The private cloudOp helper is the only place in this class
 * that builds a session request.
 */
package com.px.cloud.client.impl;

import com.chen.message.AdaptClient;
import unnamed.ClientSession;
import com.chen.util.Saveable;
import com.px.cloud.client.CrmMemberClient;
import com.px.cloud.db.crmvip.CRMModifyLabelArg;
import com.px.cloud.db.crmvip.CloudAddMemberArg;
import com.px.cloud.db.crmvip.CloudCheckTelRet;
import com.px.cloud.db.crmvip.CloudGetMemberByIdRet;
import com.px.cloud.db.crmvip.CloudHotelLabelRet;
import com.px.cloud.db.crmvip.CloudMemberInfoRet;
import com.px.cloud.db.crmvip.CloudUpdateMemInfoArg;
import com.px.cloud.db.vip.CloudOpRet;
import com.px.vip.VipLabelInfo;

import java.util.List;

public class CrmMemberClientImpl extends AdaptClient implements CrmMemberClient {
    public CrmMemberClientImpl(ClientSession session) {
        super(session);
    }

    @Override
    public CloudOpRet addMember(CloudAddMemberArg cloudAddMemberArg) {
        return null;
    }

    @Override
    public CloudOpRet modifyMemInfo(CloudUpdateMemInfoArg cloudUpdateMemInfoArg) {
        return null;
    }

    @Override
    public CloudGetMemberByIdRet getMemberById(long hotelId, long memberId) {
        return null;
    }

    @Override
    public CloudMemberInfoRet getMemberInfo(String cardNo, Long hotelId, String mobile) {
        return null;
    }

    @Override
    public CloudHotelLabelRet[] getAllHotelLabel(Long hotelId, Integer size, Integer start) {
        // Returns an empty array rather than null, unlike the other lookups in this class.
        return new CloudHotelLabelRet[0];
    }

    @Override
    public double getMemberCount(long hotelId) {
        // Returns 0 as a double for every hotel ID.
        return 0;
    }

    @Override
    public CloudOpRet addLabel(List<CRMModifyLabelArg> labelArgs) {
        return null;
    }

    /**
     * Sends the argument Base64-encoded for the session version, with action + 1 first, 160 in the
     * middle and action third; for action 5 that is requestArray(6, 160, 5, ...). Only the first
     * reply element is parsed into a CloudOpRet, and a null or empty reply gives null.
     */
    private CloudOpRet cloudOp(int action, Saveable<?> arg) {
        String[] ss = session.requestArray(action + 1, 160, action, arg.toBase64(session.getVersion()));
        return ss != null && ss.length > 0 ? CloudOpRet.READER.readBase64(ss[0], session.getVersion()) : null;
    }

    @Override
    public VipLabelInfo[] getLabelInfoById(long hotelId, long memberId) {
        return null;
    }

    @Override
    public CloudOpRet sendTelMessage(long hotelId, long mobile) {
        return null;
    }

    @Override
    public CloudCheckTelRet checkTel(Long hotelId, String mobile) {
        return null;
    }

    @Override
    public CloudOpRet modifyLabel(CRMModifyLabelArg arg) {
        return null;
    }
}
