/*
 * Records a dex file's name, byte size and CRC-32, either given directly or computed from the
 * bytes, so a file on disk can be checked against them.
 */
package com.px;

import java.util.zip.CRC32;

public class DexEntry
{
	private final	String	name;
	private	final	int		size;
	private	final	int		crc;

	public DexEntry(String name, int size, int crc)
	{
		super();
		this.name = name;
		this.size = size;
		this.crc = crc;
	}
	public	DexEntry(String name,byte[] data)
	{
		this.name = name;
		size = data.length;
		crc = getCrc(data);
	}

	public String getName()
	{
		return name;
	}

	public int getSize()
	{
		return size;
	}

	public int getCrc()
	{
		return crc;
	}

	@Override
	public String toString()
	{
		return "DexEntry{" + "name='" + name + '\'' + ", size=" + size + ", crc=" + crc + '}';
	}
	/**
	 * Returns the CRC-32 as an int; the cast keeps all 32 bits, so checksums above
	 * Integer.MAX_VALUE come out negative.
	 */
	public	static	int		getCrc(byte[] b)
	{
		CRC32 crc32 = new CRC32();
		crc32.update(b);
		return (int)crc32.getValue();
	}

}
