/*
 * Mutable holder for two boolean flags and a remark, with plain accessors. Both flags start false
 * and the remark starts empty rather than null.
 */
package unnamed;

public class OrderOptions{
	public boolean optionalFlag=false;
	public boolean requiredFlag=false;
	public String remark="";

	public boolean isRequiredFlag(){
		return requiredFlag;
	}

	public boolean isOptionalFlag(){
		return optionalFlag;
	}
	public void setRequiredFlag(boolean flag){
		this.requiredFlag = flag;
	}

	public void setOptionalFlag(boolean flag){
		this.optionalFlag = flag;
	}

	public String getRemark(){
		return remark;
	}

	public void setRemark(String remark){
		this.remark = remark;
	}

}
