/*
 * Callback contract receiving log bytes as an array plus an int length.
 */
package com.px;

public interface LogListener
{
	void	addLog(byte[] log,int len);
}
