/*
 * Stores two ints, wmType and verifyCode, and both binary read/write pairs handle them in that
 * order; the versioned pair ignores versionNumber. isValid holds only when verifyCode equals one
 * fixed constant. The JSON read restores wmType alone and leaves verifyCode as it was.
 */
package unnamed;

import java.io.IOException;

public class PrinterConfig3 extends Saveable2<PrinterConfig3>
{
	public static final PrinterConfig3 template = new PrinterConfig3();
	public int wmType; // Water Mark
	public int verifyCode;

	@Override
	public PrinterConfig3 newObject()
	{
		return new PrinterConfig3();
	}

	public void setVerifyCode(int verifyCode)
	{
		this.verifyCode = verifyCode;
	}

	public void setWmType(int wmType)
	{
		this.wmType = wmType;
	}

	public int getWmType()
	{
		return this.wmType;
	}

	public boolean isValid()
	{
		return this.verifyCode == 0x75A5;
	}

	/**
	 * The binary reads catch nothing and return true whenever both d.read() calls return normally.
	 */
	@Override
	public boolean read(DataReader d, int versionNumber)
	{
		this.wmType = d.read();
		this.verifyCode = d.read();
		return true;
	}

	/**
	 * Any Throwable during writing yields false. Otherwise the versioned form matches
	 * write(DataWriter2).
	 */
	@Override
	public boolean write(DataWriter2 d, int versionNumber)
	{
		try
		{
			d.write(this.wmType);
			d.write(this.verifyCode);
			return true;
		}
		catch (Throwable e)
		{

		}
		return false;
	}

	@Override
	public PrinterConfig3[] newArray(int count)
	{
		return new PrinterConfig3[count];
	}

	@Override
	public boolean read(DataReader reader)
	{
		this.wmType = reader.read();
		this.verifyCode = reader.read();
		return true;
	}

	@Override
	public boolean write(DataWriter2 writer)
	{
		try
		{
			// 保证 IOException 分支可以编译
			if (false)
			{
				throw (IOException) null;
			}
			writer.write(this.wmType);
			writer.write(this.verifyCode);
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}

	@Override
	public JsonObject2 read(JsonObject2 d)
	{
		this.wmType = d.getInt("wmType");
		return d;
	}
}
