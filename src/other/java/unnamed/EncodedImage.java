/*
 * Holds image bytes and decodes them only when needed. rawBytes keep the encoded form, and the
 * first call to any size getter builds an ImageDecoder from rawBytes together with the resolver,
 * context and settings. Once a decoder exists, buildBody emits its bytes; until then it returns
 * the raw bytes.
 */
package unnamed;

/**
 * 编码图像，我们可以延迟解码图像数据。
 * <p/>
 * 在decoder值为null的情况下，编码图像数据将返回{@code rawBytes}。
 */
@SuppressWarnings("unused")
public class EncodedImage extends ChunkedMessage {
    public DataItem settings;
    public byte rawBytes[];
    public ExternalSheetResolver sourceReader;
    public NameRangeSource context;
    public ImageDecoder decoder;

    static {
        LogFacadeFactory.getLogger(EncodedImage.class);
    }

    public EncodedImage(ByteBlock block, ExternalSheetResolver sourceReader, NameRangeSource context, DataItem settings) {
        super(block);

        this.rawBytes = block.getData();

        this.sourceReader = sourceReader;
        this.context = context;
        this.settings = settings;
    }

    /**
     * Constructs an EncodedImage by copying an existing one.
     *
     * @param image the image to copy.
     * @param context the current context.
     */
    public EncodedImage(EncodedImage image, ExternalSheetResolver sourceReader, NameRangeSource context, DataItem settings) {
        // Copies the bytes into a new array, so later changes to the source's array do not reach
        // this one. The new image starts with no decoder.
        super(ProtocolCode.CODE_446);

        this.context = context;
        this.sourceReader = sourceReader;
        this.settings = settings;

        // These checks run after the fields are assigned, so a null argument is caught only at
        // this point.
        Checks.ensure(context != null);
        Checks.ensure(sourceReader != null);

        // Prefers the source's raw bytes and only asks its decoder for bytes when it has none.
        byte source[] = (image.rawBytes != null) ? image.rawBytes : image.decoder.toBytes();
        this.rawBytes = new byte[source.length];
        System.arraycopy(source, 0, this.rawBytes, 0, this.rawBytes.length);
    }

    /**
     * Only the decoder is set; rawBytes, resolver, context and settings stay null, so the decoder
     * is this image's only data source.
     */
    public EncodedImage(ImageDecoder decoder) {
        super(ProtocolCode.CODE_446);

        this.decoder = decoder;
    }

    public void visit(ValidationSection section) {
    }

    /**
     * Builds the decoder once; later calls keep the existing one.
     */
    public final void ensureDecoder() {
        if (decoder == null) {
            decoder = new ImageDecoder(this.rawBytes, this.sourceReader, this.context, this.settings);
        }
    }

    @Override
    public byte[] buildBody() {
        byte byteArray[]
                = ((decoder == null))
                ? rawBytes
                : decoder.toBytes();

        return byteArray;
    }

    /**
     * The first call to any size getter triggers the decode; later calls reuse that decoder.
     */
    public int getWidth() {
        if (decoder == null) {
            ensureDecoder();
        }

        return decoder.getWidth();
    }

    public int getHeight() {
        if (decoder == null) {
            ensureDecoder();
        }

        return decoder.getHeight();
    }

    public int getPixelCount() {
        if (decoder == null) {
            ensureDecoder();
        }

        return decoder.getPixelCount();
    }

    public int getByteCount() {
        if (decoder == null) {
            ensureDecoder();
        }

        return decoder.getByteCount();
    }

    public ImageDecoder getDecoder() {
        return decoder;
    }
}
