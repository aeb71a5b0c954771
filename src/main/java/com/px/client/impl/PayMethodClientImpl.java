package com.px.client.impl;

import com.chen.message.AdaptClient;
import unnamed.ByteBuffer2;
import unnamed.ClientSession;
import unnamed.KickbackPayResult;
import unnamed.TradeResult;
import com.px.client.PayMethodClient;
import com.px.cloud.db.CloudGetCouponResult;
import com.px.cloud.db.CloudGetCrmCouponResult;
import com.px.pay.GrouponChecker;

/**
 * 支付相关请求。每个请求的参数依次为：回复命令号、消息类型 156（支付）、请求命令号、请求参数。
 */
public class PayMethodClientImpl extends AdaptClient implements PayMethodClient {

	public PayMethodClientImpl(ClientSession session) {
		super(session);
	}

	/**
	 * 查询券
	 * code		券码
	 * billId	账单号
	 */
	@Override
	public CloudGetCouponResult listCoupon(String code, String billId) {
		String[] ret = session.requestArray(26, 156, 25, code, billId);
		return ret != null && ret.length > 0 ? CloudGetCouponResult.READER.readBase64(ret[0], session.getVersion()) : null;
	}

	/**
	 * 查询CRM券
	 * queryCode	券码或手机号（11位为手机号）
	 * billId		账单号
	 */
	@Override
	public CloudGetCrmCouponResult listCrmCoupon(String queryCode, String billId) {
		String[] ret = session.requestArray(42, 156, 41, queryCode, billId);
		return ret != null && ret.length > 0 ? CloudGetCrmCouponResult.READER.readBase64(ret[0], session.getVersion()) : null;
	}

	/**
	 * 获取团购验券器
	 */
	@Override
	public GrouponChecker getGrouponChecker() {
		String[] ret = session.requestArray(32, 156, 31);
		// The server sends the checker as gzipped data after the reply; READER makes GrouponChecker objects.
		byte[] data = decodeBytes(ret);
		return data == null ? null : (GrouponChecker) GrouponChecker.READER.readObject(new ByteBuffer2(data), session.getVersion());
	}

	/**
	 * 扫码支付（付款码）
	 * money	金额（分）
	 * billId	账单号
	 * code		付款码
	 * noCheck	是否不再向云端请求（已确认支付成功）
	 */
	@Override
	public KickbackPayResult requestKickbackPay(int money, String billId, String code, boolean noCheck) {
		// The server waits for the cloud pay gateway: the read timeout is raised for this call
		// only, then restored.
		int timeout = session.getConnection().getReadTimeout();
		session.setReadTimeout(115000);
		String[] ret = session.requestArray(28, 156, 27, money, billId, code, noCheck);
		session.setReadTimeout(timeout);
		return ret != null && ret.length > 0 ? KickbackPayResult.instance.readBase64(ret[0], session.getVersion()) : null;
	}

	/**
	 * 查询扫码支付结果
	 * billId	账单号
	 * payType	支付类型 6 微信 7 支付宝
	 * orderId	支付单号
	 */
	@Override
	public TradeResult queryKickBackPayResult(String billId, int payType, String orderId) {
		int timeout = session.getConnection().getReadTimeout();
		session.setReadTimeout(115000);
		String[] ret = session.requestArray(36, 156, 35, billId, payType, orderId);
		session.setReadTimeout(timeout);
		return ret != null && ret.length > 0 ? TradeResult.PROTOTYPE.readBase64(ret[0], session.getVersion()) : null;
	}
}
