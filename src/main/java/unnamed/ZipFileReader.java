/*
 * Unpacks an in-memory zip into a map from each entry's path, with backslashes turned into
 * slashes, to its bytes. Directories and entries that read as null or empty are left out, and a
 * later entry with the same path replaces an earlier one. Any error is logged, and the entries
 * read so far are returned.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipFileReader
{
   public static Map<String, byte[]> readZipEntries( byte[] data )
   {
	  Map<String, byte[]> result = new HashMap<String, byte[]>();
	  ByteArrayInputStream byteStream = new ByteArrayInputStream( data );
	  ZipInputStream zipstream = new ZipInputStream( byteStream );

	  try {
		 ZipEntry entry;

		 while (true) {
			entry = zipstream.getNextEntry();
			if (entry == null) {
			   break;
			}

			if (!entry.isDirectory()) {
			   byte[] bytes = ZipFileReader.readEntryBytes( zipstream, entry );
			   if ( bytes != null && bytes.length > 0 ) {
				  String name = entry.getName().replace( '\\', '/' );
				  result.put( name, bytes );
			   }
			}
		 }

		 zipstream.close();
	  }
	  catch ( Throwable e )
	  {
		 AppLog.error("ZipFileReader", e );
	  }

	  return result;
   }

   public static byte[] readEntryBytes( ZipInputStream zipstream, ZipEntry entry )
   {
	  byte[] result;
	  // ZipEntry.getSize returns -1 when the size is unknown, and such entries are read to the end
	  // of the entry instead.
	  int size = (int) entry.getSize();

	  try {
		 if ( size > 0 ) {
			result = new byte[size];
			IoUtils.readFully(zipstream, result );
		 } else {
			result = IoUtils.readAll( zipstream );
		 }
	  }catch ( Throwable e)
	  {
		 AppLog.error("ZipFileReader", e );
		 result = null;
	  }

	  return result;
   }
}
