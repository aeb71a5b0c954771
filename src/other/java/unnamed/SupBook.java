/*
 * Builds a record body in one of three forms chosen by type. Internal holds a sheet count and
 * fixed flag bytes, external holds a sheet count, an encoded path and a list of sheet names, and
 * add-in holds four fixed bytes. Each constructor sets the type and the fields its form needs.
 * buildBody re-encodes data from those fields on every call, so changes made through setCount or
 * addSheetName appear in the next body.
 */
package unnamed;

public class SupBook extends ChunkedMessage
{
    public static AbstractLogFacade LOG = AbstractLogFacade.getLogger(SupBook.class);
    /**
     * buildBody compares against these markers by identity.
     */
    public final static SupBookType INTERNAL = new SupBookType();
    public final static SupBookType EXTERNAL = new SupBookType();
    public final static SupBookType ADDIN = new SupBookType();
    public String externalName;
    public String[] sheetNames;
    public int sheetCount;
    public DataItem context;
    public byte[] data;
    public SupBookType type;

    static
    {
        // two further types, created but never kept
        new SupBookType();
        new SupBookType();
    }
  
    public static class SupBookType {

    }
    
    public SupBook() 
    {
        super(ProtocolCode.SUPBOOK);
        type = ADDIN;
    }
    public final void writeAddinData()
    {
        data = new byte[4];
        data[0] = 1; 
        data[1] = 0; 
        data[2] = 1; 
        data[3] = 0x3a; 
    }
    
    public SupBook(int sheetCount, DataItem dm) 
    {
        super(ProtocolCode.SUPBOOK);
        this.sheetCount = sheetCount;
        type = INTERNAL;
        context = dm;
    }
    public void setCount(int c) 
    {
        // Valid only for internal books; the new count is encoded into data right away.
        Checks.ensure(type == INTERNAL);
        sheetCount = c;
        encodeInternal();
    }
 
    public final void encodeInternal() 
    {
        data = new byte[4];
        ByteConverter.writeShort(sheetCount, data, 0);
        data[2] = 0x01;
        data[3] = 0x04;
        type = INTERNAL;
    }

    
    public SupBook(String externalName, DataItem context)
    {
        super(ProtocolCode.SUPBOOK);
        this.externalName = externalName;
        sheetCount = 1;
        sheetNames = new String[0];
        this.context = context;
        type = EXTERNAL;
    }
    /**
     * Appends the name unless an equal one is already present, and keeps sheetCount equal to the
     * array length. Example: with ["A"], adding "B" returns 1 and sets the count to 2, while
     * adding "A" again returns 0 and changes nothing. It needs sheetNames set, which only the
     * external-type constructors do.
     */
    public int addSheetName(String ti) 
    {
        boolean found = false;
        for (int i = 0 ; i < sheetNames.length && !found ; i++ ) 
        {
            if (sheetNames[i].equals(ti)) 
            {
                found = true;
            }
        }
        if (found) 
        {
            return 0;
        }
        String[] sn = new String[sheetNames.length+1];
        System.arraycopy(sheetNames,0,sn,0,sheetNames.length);
        sn[sheetNames.length] = ti;
        sheetNames = sn;
        sheetCount = sheetNames.length;
        return sheetNames.length - 1;
    }
  
    /**
     * Each name takes a 2-byte length, one flag byte and two bytes per char. The size is computed
     * from the first sheetCount names but writing covers every entry, so sheetCount must equal
     * sheetNames.length. Example: a 10-byte path with names "A" and "BC" gives 6 + 10 + 2*3 + 3*2
     * = 28 bytes, and the names start at offsets 16 and 21.
     */
    public final void encodeExternal() 
    {
        int sheetNamesLength = 0;
        for (int i = 0 ; i < sheetCount ; i++ )
        {
                sheetNamesLength += sheetNames[i].length();
        }
        byte[] path = PathCodec.encode(externalName, context);
        int length = 6 + path.length + sheetCount*3 + sheetNamesLength*2;
        data = new byte[length];
        ByteConverter.writeShort(sheetCount, data, 0);
     
        ByteConverter.writeShort(path.length+1, data, 2);
        data[4] = 0;
        data[5] = 0x01;
        System.arraycopy(path,0,data,6, path.length);
        int pos = 4 + path.length+2;
        
        for (int i = 0 ; i < sheetNames.length ; i++ ) 
        {
            ByteConverter.writeShort(sheetNames[i].length(), data, pos);
            data[pos+2] = 0x01;
            StringCodec.copyUnicodeBytes(sheetNames[i], data, pos+3);
            pos += 2*sheetNames[i].length() + 3;
        }
    }
    
  
    public SupBook(ScaleOptions options, DataItem dm) 
    {
        super(ProtocolCode.SUPBOOK);
        this.context = dm;
        // Kinds one and two fill the fields here. For kind three or any other kind the type stays
        // null, and buildBody then logs and encodes the internal form.
        if (options.getKind() == ScaleOptions.KIND_ONE) 
        {
            type = INTERNAL;
            sheetCount = options.getSheetCount();
        } 
        else if (options.getKind() == ScaleOptions.KIND_TWO)
        {
            type = EXTERNAL;
            sheetCount = options.getSheetCount();
            externalName = options.getLabel();
            sheetNames = new String[sheetCount];
            for (int i = 0 ; i < sheetCount ; i++ ) 
            {
                sheetNames[i] = options.getOption(i);
            }
        }
        if (options.getKind() == ScaleOptions.KIND_THREE) 
        {
           
            LOG.error("Supbook type is addin");
        }
    }
    @Override
    public byte[] buildBody() 
    {
        if (type == INTERNAL) 
        {
            encodeInternal();
        } 
        else if (type == EXTERNAL)
        {
            encodeExternal();
        } 
        else if (type == ADDIN)
        {
            writeAddinData();
        } 
        else 
        {
            
            LOG.error("unsupported supbook type - defaulting to internal");
            encodeInternal();
        }
        return data;
    }
    
   
    public String getExternalName() 
    {
        return externalName;
    }

  
    public String getSheetName(int i) 
    {
        return sheetNames[i];
    }
  
    public int getSheetCount()
    {
        return sheetCount;
    }
    
    public SupBookType getType() {
        return type;
    }
}
