package com.px.cloud.client;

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

/**
 * Shop ids are boxed Long in getMemberInfo, checkTel and getAllHotelLabel, but primitive long in
 * the others, so only the boxed ones can receive null. sendTelMessage takes tel as a long, which
 * cannot carry leading zeros or a plus sign, unlike the String tel that checkTel takes.
 * getMemberCount returns a double.
 */
public interface CrmMemberClient {
	/**
	 * 根据cardNo查询MemberInfo信息
	 * @param cardNo
	 * @param shopId
	 * @param tel
	 * @return
	 */
	public abstract  CloudMemberInfoRet getMemberInfo(String cardNo,Long shopId, String tel);
	/** 根据电话查询会员是否存在
	 * 
	 * @param shopId
	 * @param tel
	 * @return
	 */
	public abstract  CloudCheckTelRet checkTel(Long shopId,String tel);
	/**
	 * 修改会员信息
	 * @param vipUpdateArg
	 * @return
	 */
	public CloudOpRet modifyMemInfo(CloudUpdateMemInfoArg vipUpdateArg);
	/**
	 * 添加会员
	 * @param arg
	 * @return
	 */
	CloudOpRet addMember(CloudAddMemberArg arg);
	/**
	 * 获取全部标签
	 * @param shopId
	 * @param number
	 * @param bottomNumber
	 * @return
	 */
	public abstract CloudHotelLabelRet[] getAllHotelLabel(Long shopId,Integer number,Integer bottomNumber);
	/**
	 * 修改标签
	 * @param impl
	 * @return
	 */
	public abstract CloudOpRet modifyLabel(CRMModifyLabelArg impl);
	/**
	 * 根据id查询单个标签信息
	 * @return
	 */
	public abstract VipLabelInfo[] getLabelInfoById(long shopId,long id);
	/**
	 * 根据主键id，查询会员信息
	 * @param shopId
	 * @param memberId
	 * @return
	 */
	public abstract CloudGetMemberByIdRet getMemberById(long shopId,long memberId);
	/** 根据手机号码发送验证码
	 * @param shopId
	 * @param tel
	 * @return
	 */
	public abstract CloudOpRet sendTelMessage(long shopId,long tel);
	/**
	 * 会员数量
	 * @return
	 */
	double getMemberCount(long shopId);
	/**
	 * 添加标签
	 * @param arg
	 * @return
	 */
	public abstract CloudOpRet addLabel(List<CRMModifyLabelArg> arg);
}
