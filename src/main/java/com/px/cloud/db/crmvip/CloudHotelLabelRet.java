/*
 * Label record with agency, label id and code, name, description, parent id and path, counts and
 * integer flags, carried through binary and JsonObject codecs. All numeric fields are boxed Long
 * or Integer left null until set, so each must be assigned before writing: unboxing a null in
 * writeLong, writeInt or the longValue/intValue calls throws, and the catch turns that into false
 * or a null map. The binary order differs from declaration order, with description before labelId
 * and labelName after memberCount, and the reader follows that write order exactly.
 */
package com.px.cloud.db.crmvip;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class CloudHotelLabelRet extends Saveable<CloudHotelLabelRet>
{

	public static final CloudHotelLabelRet READER = new CloudHotelLabelRet();

	/**
	 * 代理商id
	 */
	private Long agencyId ;

	/**
	 * 标签码
	 */
	private String labelCode;

	/**
	 * 标签id
	 */
	private Long labelId;

	/**
	 * 标签名称
	 */
	private String labelName;

	/**
	 * 描述
	 */
	private String description;

	private Integer leaf;

	/**
	 * 标签关联客户数
	 */
	private Integer memberCount;

	/**
	 * 父级id
	 */
	private Long pid;

	/**
	 * 父级标签数列用“/”分开
	 */
	private String pidPath;

	private Integer show;

	/**
	 * 标签系统默认规则 0：否，1：默认为 锁定客户 2：默认为 问题单
	 */
	private Integer sys;

	/**
	 * 标签级别列表
	 */
	private String typeLevel;

	/**
	 * Layout is long agencyId, strings labelCode and description, long labelId, ints leaf and
	 * memberCount, string labelName, long pid, string pidPath, ints show and sys, then string
	 * typeLevel. A null boxed field stops the write at that point, after the earlier values are
	 * already in the stream.
	 */
	@Override
	public boolean write(DataOutput dout)
	{
		boolean ret = false;
		try
		{
			dout.writeLong(agencyId);
			dout.writeUTF(labelCode);
			dout.writeUTF(description);
			dout.writeLong(labelId);
			dout.writeInt(leaf);
			dout.writeInt(memberCount);
			dout.writeUTF(labelName);
			dout.writeLong(pid);
			dout.writeUTF(pidPath);
			dout.writeInt(show);
			dout.writeInt(sys);
			dout.writeUTF(typeLevel);
			ret = true;
		} catch (Throwable e)
		{

		}
		return ret;
	}

	/**
	 * Decodes the same twelve values in the write order, autoboxing each readLong or readInt
	 * result into its field; on failure it returns false and keeps whatever fields it managed to
	 * read.
	 */
	@Override
	public boolean read(DataInput din)
	{
		boolean ret = false;
		try
		{
			agencyId = din.readLong();
			labelCode = din.readUTF();
			description = din.readUTF();
			labelId = din.readLong();
			leaf=din.readInt();
			memberCount = din.readInt();
			labelName = din.readUTF();
			pid = din.readLong();
			pidPath = din.readUTF();
			show = din.readInt();
			sys = din.readInt();
			typeLevel = din.readUTF();
			ret = true;
		} catch (Throwable e)
		{

		}
		return ret;
	}


	/**
	 * Each value comes by its key and is autoboxed into the field; returns null if any read
	 * throws, leaving earlier fields updated.
	 */
	@Override
	public JsonObject read(JsonObject din)
	{
		try
		{
			agencyId = din.readLong("agencyId");
			labelCode = din.readUTF("labelCode");
			description = din.readUTF("description");
			labelId = din.readLong("labelId");
			leaf = din.readInt("leaf");
			memberCount = din.readInt("memberCount");
			labelName = din.readUTF("labelName");
			pid = din.readLong("pid");
			pidPath = din.readUTF("pidPath");
			show = din.readInt("show");
			sys = din.readInt("sys");
			typeLevel = din.readUTF("typeLevel");
		} catch (Throwable e)
		{
			din = null;
		}
		return din;
	}

	/**
	 * The explicit longValue and intValue calls unbox before put, so a null field throws here and
	 * the method returns null, though the map still holds the keys put before that field.
	 */
	@Override
	public JsonObject write(JsonObject map)
	{
		try
		{
			map.put("agencyId", agencyId.longValue());
			map.put("labelCode", labelCode);
			map.put("description", description);
			map.put("labelId", labelId.longValue());
			map.put("leaf", leaf.intValue());
			map.put("memberCount", memberCount.intValue());
			map.put("labelName", labelName);
			map.put("pid", pid.longValue());
			map.put("pidPath", pidPath);
			map.put("show", show.intValue());
			map.put("sys", sys.intValue());
			map.put("typeLevel", typeLevel);
		} catch (Throwable e)
		{
			map = null;
		}
		return map;
	}

	@Override
	public CloudHotelLabelRet newObject()
	{
		return new CloudHotelLabelRet();
	}

	@Override
	public CloudHotelLabelRet[] newArray(int size)
	{
		return new CloudHotelLabelRet[size];
	}


	public Long getAgencyId() {
		return agencyId;
	}

	public void setAgencyId(Long agencyId) {
		this.agencyId = agencyId;
	}

	public String getLabelCode() {
		return labelCode;
	}

	public void setLabelCode(String labelCode) {
		this.labelCode = labelCode;
	}

	public Long getLabelId() {
		return labelId;
	}

	public void setLabelId(Long labelId) {
		this.labelId = labelId;
	}

	public String getLabelName() {
		return labelName;
	}

	public void setLabelName(String labelName) {
		this.labelName = labelName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getLeaf() {
		return leaf;
	}

	public void setLeaf(Integer leaf) {
		this.leaf = leaf;
	}

	public Integer getMemberCount() {
		return memberCount;
	}

	public void setMemberCount(Integer memberCount) {
		this.memberCount = memberCount;
	}

	public Long getPid() {
		return pid;
	}

	public void setPid(Long pid) {
		this.pid = pid;
	}

	public String getPidPath() {
		return pidPath;
	}

	public void setPidPath(String pidPath) {
		this.pidPath = pidPath;
	}

	public Integer getShow() {
		return show;
	}

	public void setShow(Integer show) {
		this.show = show;
	}

	public Integer getSys() {
		return sys;
	}

	public void setSys(Integer sys) {
		this.sys = sys;
	}

	public String getTypeLevel() {
		return typeLevel;
	}

	public void setTypeLevel(String typeLevel) {
		this.typeLevel = typeLevel;
	}
}
