/*
 * Loads a gzip-compressed asset into a ModelIndex. After a version and a count, models are read
 * one by one with that version until the count is reached or a read returns null. A missing asset
 * or any exception is logged, and the models added so far are still returned, so the result is
 * never null.
 */
package unnamed;

import java.io.Closeable;
import java.io.InputStream;

public class TxtModelReader
{
	public static ModelIndex readModel(String assetName)
	{
		AppLog.debugFormat("TxtModelReader", "load Txt Model %s",assetName);

		ModelIndex rs = new ModelIndex();
		try
		{
			
			InputStream ins = AndroidUtils.openAssetStream(assetName);
			if (ins != null)
			{	
				byte[] bs = IoUtils.readAllAndClose(ins);
				if(bs!=null)
				{
					ByteBuffer2 dr = Gzip.gunzipToBuffer(bs);
					if(dr!=null)
					{
						try
						{
							// header: format version, then model count
							int version = dr.readInt();
							int cnts = dr.readInt();
							for (int i = 0; (i < cnts); i++)
							{
								TxtModel eomp = TxtModel.READER.readObject(dr, version);

								if (eomp != null)
									rs.addModel(eomp);
								else 
									break;
							}
						}
						finally
						{
							IoUtils.closeQuietly((Closeable) dr);	
						}
					}
				}
			}
			else
			{
				AppLog.infoFormat("TxtModelReader", "read model '%s' fail", assetName);
			}
		}
		catch (Exception e)
		{
			AppLog.error("TxtModelReader", e);
		}
		return rs;
	}
}
