package com.px.client.impl;

import com.chen.message.AdaptClient;
import unnamed.ClientSession;
import com.px.client.UserClient;
import unnamed.User;

/**
 * 收银员相关请求。每个请求的参数依次为：回复命令号、消息类型 137（用户）、请求命令号、请求参数。
 */
public class UserClientImpl extends AdaptClient implements UserClient {

	public UserClientImpl(ClientSession session) {
		super(session);
	}

	/**
	 * 添加收银员
	 * name		用户名
	 * password	密码
	 * displayName	显示名
	 * sex	性别
	 * cardId	证件号码
	 * numberId	编号
	 * state	状态
	 * phone	电话
	 * address	住址
	 * memo	备注
	 * groups	用户组
	 * dcbPwd	抵充单密码
	 */
	@Override
	public int addUser(String name, String password, String displayName,
			int sex, String cardId, String numberId, int state, String phone,
			String address, String memo, String groups, String dcbPwd) {
		// The server reads fields by position, so this order must not change. modifyUser repeats
		// it after old_name.
		return session.requestErrorCode(2, 137, 1, name, password,
				displayName, sex, cardId, numberId, state, phone,
				address, memo, groups, dcbPwd);
	}

	/**
	 * 删除收银员
	 * name	用户名
	 */
	@Override
	public int removeUser(String name) {
		return session.requestErrorCode(4, 137, 3, name);
	}

	/**
	 * 修改收银员
	 * old_name	旧用户名
	 * state	状态
	 * phone	电话
	 * address	住址
	 * memo	备注
	 */
	@Override
	public int modifyUser(
			String old_name, String name, String password, String displayName, int sex,
			String cardId, String numberId, int state, String phone, String address,
			String memo, String groups, String dcbPwd){
		return session.requestErrorCode(6, 137, 5, old_name, name,
				password, displayName, sex, cardId, numberId,
				state, phone, address, memo, groups, dcbPwd);
	}

	/**
	 * 获取收银员数量
	 * 返回数量
	 */
	@Override
	public int userSize(int group) {
		// The count arrives as a list reply and parseIntRet turns it into an int.
		return parseIntRet(session.requestArray(10, 137, 9, group));
	}

	/**
	 * 获取收银员列表
	 * start	开始位置  0开始
	 * size	数量限制
	 */
	@Override
	public String[] listUser(int start, int size, int group) {
		return session.requestArray(8, 137, 7, start, size, group);
	}

	/**
	 * 更改密码
	 * oldPwd	旧密码
	 * newPwd	新密码
	 */
	@Override
	public int updatePwd(String oldPwd, String newPwd){
		return session.requestErrorCode(12, 137, 11, oldPwd, newPwd);
	}

	/**
	 * 获取用户信息
	 * name	用户名
	 */
	@Override
	public String[] info(String name) {
		return session.requestArray(14, 137, 13, name);
	}

	/**
	 * 获取全部信息
	 * 用户
	 */
	@Override
	public User infoAll(String name) {
		String[] ret = session.requestArray(24, 137, 23,
				name);
		// The reply is gzip data. It is read with the client's protocol version, so User.DEFAULT
		// reads the fields that version carries.
		return User.DEFAULT.readObject(this.decodeBuffer(ret), session.getVersion());
	}

	/**
	 * 获取用户列表
	 * start	开始位置  0开始
	 * size	数量限制
	 * 用户列表数据
	 */
	@Override
	public User[] listUser(int start, int size) {
		String[] ret = session.requestArray(18, 137, 17,
				start, size);
		return User.DEFAULT.readArray(this.decodeBuffer(ret), session.getVersion());
	}

	/**
	 * 获取收银员允许最大抹零值
	 */
	@Override
	public double getMaxWipe() {
		return parseDoubleRet(session.requestArray(20, 137, 19));
	}

	/**
	 * 获取收银员允许最大折扣
	 */
	@Override
	public double getMaxDiscount() {
		// Sends the same request as getMaxWipe (request 19, reply 20). The two differ only in the
		// extra argument 100 handed to parseDoubleRet.
		return parseDoubleRet(session.requestArray(20, 137, 19), 100);
	}

}
