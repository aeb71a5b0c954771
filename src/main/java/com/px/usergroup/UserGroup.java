/*
 * Holds a user group's id, name, permission codes and two double limits, and serializes them as a
 * fixed, untagged field sequence. The unversioned pair always uses the full layout; the versioned
 * pair picks a layout by format number, so both sides must use the same version.
 */
package com.px.usergroup;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.IOTool;
import com.chen.util.Saveable;

/**
 * 用户组
 */
public class UserGroup extends Saveable<UserGroup> {

	/**
	 * At 44 this is past the 28 cutoff, so it selects the same layout as the unversioned methods.
	 */
	public static final int VERSION = 44;

	/**
	 * Shared instance whose newObject and newArray make fresh groups and group arrays.
	 */
	public static final UserGroup READER = new UserGroup();

	private long id;
	private String name;
	private int[] permissions;
	/**
	 * Both limits stay zero when a pre-28 stream is read into a new object.
	 */
	private double discountLimit = 0D;
	private double eraseLimit = 0D;

	@Override
	public UserGroup newObject() {
		return new UserGroup();
	}

	@Override
	public UserGroup[] newArray(int size) {
		return new UserGroup[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		// Any Throwable yields false; fields already written stay in the output.
		try {
			dout.writeLong(id);
			dout.writeUTF(name);
			IOTool.writeIntArray(dout, permissions);
			dout.writeDouble(discountLimit);
			dout.writeDouble(eraseLimit);
		} catch (Throwable e) {
			return false;
		}
		return true;
	}

	@Override
	public boolean read(DataInput din) {
		// On failure, fields read before the error keep their new values.
		try {
			id = din.readLong();
			name = din.readUTF();
			permissions = IOTool.readIntArray(din);
			discountLimit = din.readDouble();
			eraseLimit = din.readDouble();
		} catch (Throwable e) {
			return false;
		}
		return true;
	}

	@Override
	public boolean write(DataOutput dout, int version) {
		try {
			// Up to version 27 the id is a 32-bit int, so the cast keeps only the low 32 bits: id
			// 4294967297 is written as 1.
			if (version < 28) {
				dout.writeInt((int) id);
			} else {
				dout.writeLong(id);
			}
			dout.writeUTF(name);
			IOTool.writeIntArray(dout, permissions);
			// Version 28 and later add both doubles; version 27 ends after the permissions.
			if (version > 27) {
				dout.writeDouble(discountLimit);
				dout.writeDouble(eraseLimit);
			}
		} catch (Throwable e) {
			return false;
		}
		return true;
	}

	@Override
	public boolean read(DataInput din, int version) {
		try {
			if (version < 28) {
				// The 32-bit value is sign-extended into the long id.
				id = din.readInt();
			} else {
				id = din.readLong();
			}
			name = din.readUTF();
			permissions = IOTool.readIntArray(din);
			if (version > 27) {
				discountLimit = din.readDouble();
				eraseLimit = din.readDouble();
			}
		} catch (Throwable e) {
			return false;
		}
		return true;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int[] getPermissions() {
		return permissions;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPermissions(int[] permissions) {
		this.permissions = permissions;
	}

	public double getDiscountLimit() {
		return discountLimit;
	}

	public void setDiscountLimit(double discountLimit) {
		this.discountLimit = discountLimit;
	}

	public double getEraseLimit() {
		return eraseLimit;
	}

	public void setEraseLimit(double eraseLimit) {
		this.eraseLimit = eraseLimit;
	}

	@Override
	public String toString() {
		return "UserGroup{" +
				       "id=" + id +
				       ", name=" + name +
				       ", permissions=" + permissions +
				       ", discountLimit=" + discountLimit +
				       ", eraseLimit=" + eraseLimit +
				       '}';
	}
}
