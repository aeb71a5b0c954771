package com.px.client.impl;

import com.chen.message.AdaptClient;
import unnamed.ByteBuffer2;
import unnamed.ClientSession;
import unnamed.CryptoHelper;
import unnamed.Gzip;
import unnamed.NumericUtils;
import unnamed.Promotion;
import unnamed.ServiceCharge;
import com.px.client.DisCountClient;

/**
 * 折扣方案相关请求。每个请求的参数依次为：回复命令号、消息类型 145（折扣方案）、请求命令号、请求参数。
 */
public class DisCountClientImpl extends AdaptClient implements DisCountClient {

	public DisCountClientImpl(ClientSession session) {
		super(session);
	}

	/**
	 * 折扣方案列表。回复依次为：数据版本、数量、原长度、压缩长度、加密长度；
	 * 加密的压缩数据随后发送。
	 */
	@Override
	public Promotion[] list(int start, int count) {
		String[] ret = session.requestArray(8, 145, 7, start, count);
		if (ret.length < 5) {
			return null;
		}
		int size = NumericUtils.parseLeadingInt(ret[1]);
		int plainLength = NumericUtils.parseLeadingInt(ret[2]);
		int gzipLength = NumericUtils.parseLeadingInt(ret[3]);
		int wireLength = NumericUtils.parseLeadingInt(ret[4]);
		if (size <= 0 || wireLength <= 0) {
			return new Promotion[0];
		}
		byte[] wire = new byte[wireLength];
		if (readData(wire, 0, wireLength, null) != 0) {
			return null;
		}
		CryptoHelper key = session.getAesKey();
		byte[] gzipped = key == null ? wire : key.decrypt(wire);
		byte[] plain = gzipped == null || gzipped.length != gzipLength ? null : Gzip.gunzipBytesSized(gzipped, plainLength);
		if (plain == null) {
			session.setErrorCode(10006);
			return null;
		}
		return Promotion.prototype.readArray(new ByteBuffer2(plain), session.getVersion());
	}

	/**
	 * 服务费列表
	 */
	@Override
	public ServiceCharge[] listServiceCharges(int start, int count) {
		ServiceCharge[] list = ServiceCharge.INSTANCE.readArray(decodeBuffer(session.requestArray(14, 145, 13, start, count)), session.getVersion());
		return list == null ? new ServiceCharge[0] : list;
	}
}
