/*
 * Holds login-protocol fields and exposes them by index for BooleanDataBase: 0 is key, 1 devId, 2
 * devNum, 3 userId and 4 pwd. The label maps to devId and the name maps to key.
 */
package unnamed;

/**
 * 登录协议参数。
 */

public class LoginArgument extends BooleanDataBase {
	
	public String key;
	public String devId;
	public String devNum;
	public String userId;
	public String pwd;
	
	@Override
	public Object get(int index) {
		// Any index outside 0 to 4 returns null.
		switch(index) {
			case 0: return key;
			case 1: return devId;
			case 2: return devNum;
			case 3: return userId;
			case 4: return pwd;
		}
		return null;
	}
	@Override
	public void setValue(int index, Object value) {
		// Each value is cast to String, so a non-String value throws ClassCastException. Indices
		// outside 0 to 4 are silently ignored.
		switch(index) {
			case 0: this.key=(String)value; break;
			case 1: this.devId=(String)value; break;
			case 2: this.devNum=(String)value; break;
			case 3: this.userId=(String)value; break;
			case 4: this.pwd=(String)value; break;
		}
	}
	@Override
	public String getLabel() {
		return devId;
	}
		
	public void setDevNum(String devNum) {
		this.devNum = devNum;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	@Override
	public String toString() {
		return "LoginArgument{" +
				"key=" + key +
				", devID=" + devId +
				", devNum=" + devNum +
				", userID=" + userId +
				", pwd=" + pwd +
				'}';
	}

	@Override
	public void setLabel(String label)
	{
		this.devId=label;
	}

	public String getPwd() {
		return pwd;
	}

	@Override
	public String getName() {
		return key;
	}

	@Override
	public void setName(String name)
	{
		this.key = name;
	}

}
