package com.px.order;

/**
 * One logged operation as it is read back (Op): its id and time, its type and action, the table
 * and bill it concerns, a memo, and who did it.
 */
public interface IOp {

	long getId();

	long getTime();

	int getType();

	String getAction();

	String getTableName();

	String getBillId();

	String getMemo();

	String getOpId();

	String getOpName();
}
