package unnamed;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileDescriptorFetcher extends ResourceFetcher<ParcelFileDescriptor> {
    public FileDescriptorFetcher(ContentResolver contentResolver, Uri uri) {
        super(contentResolver, uri);
    }
    
    @Override
    public Class<ParcelFileDescriptor> getDataClass() {
        return ParcelFileDescriptor.class;
    }
    
    @Override
    public ParcelFileDescriptor fetch(Uri uri, ContentResolver contentResolver) throws FileNotFoundException {
        // A null descriptor becomes a FileNotFoundException, so this method never returns null.
        AssetFileDescriptor assetFileDescriptor = contentResolver.openAssetFileDescriptor(uri, "r");
        if (assetFileDescriptor == null) {
            throw new FileNotFoundException("FileDescriptor is null for: " + uri);
        } else {
            // Only the parcel descriptor is kept, and close() closes that one.
            return assetFileDescriptor.getParcelFileDescriptor();
        }
    }
    
    @Override
    public void close(ParcelFileDescriptor data) throws IOException {
        // data must not be null.
        data.close();
    }
}
