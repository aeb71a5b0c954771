/*
 * Gathers the restaurant's menu, area, payment, user and printer data from a ModuleRegistry into a
 * DataPayload backup, whose header holds per-section counts and whose data holds the written
 * sections. createBackup makes the payload and calls fillBackup, which may allocate three buffers
 * and write the version, then runs the section writers in a fixed order. Each writer reads its
 * lists from the registry, calls BackupExporter.writeBackup for each section when a buffer exists,
 * and sets counts on the shared header. The static helpers count entries and treat null lists as
 * empty.
 */
package unnamed;

import com.px.print.api.to.PrintBackUpTO;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a backup payload. Every section is tagged with the version given to the constructor.
 */
public class BackupWriter
{
    /**
     * Source of every module the section writers read; each writer queries it again on each call
     * rather than caching results.
     */
    public final ModuleRegistry serviceContext;
    /**
     * Passed to every writeBackup call, and also written as the first int of the main buffer when
     * data is filled.
     */
    public final int version;

    public BackupWriter( ModuleRegistry serviceContext, int key )
    {
        this.serviceContext = serviceContext;
        this.version = key;
    }

    /**
     * With fillData false, only the header counts are set and no data bytes are produced.
     */
    public DataPayload createBackup( boolean fillData )
    {
        DataPayload payload = new DataPayload();
        // fillBackup fills the header taken from this payload and sets the data bytes only when
        // fillData is true.
        this.fillBackup( payload, fillData );
        return payload;
    }

    /**
     * A null buffer means only the header counts are filled; the lists are still read.
     */
    public final void writePayMethods( VersionedObjectReader meta, ByteBuffer2 buffer, ByteBuffer2 indexBuffer, ByteBuffer2 buff2 )
    {
        // Each list call passes 0 and Integer.MAX_VALUE as its range. The lists are fetched even
        // when buffer is null, because the counts set below need them.
        PayItem2[] payType = this.serviceContext.getPayModule().listPayMethods(0, Integer.MAX_VALUE );
        Promotion[] promos = this.serviceContext.getPayModule().listDiscounts( 0, Integer.MAX_VALUE );
        ServiceCharge[] xiaofei = this.serviceContext.getPayModule().listServiceCharges( 0, Integer.MAX_VALUE );
        if ( buffer != null )
        {
            BackupExporter.writeBackup( buffer, indexBuffer, buff2, this.version, "payMethod", payType );
            BackupExporter.writeBackup( buffer, indexBuffer, buff2, this.version, "discounts", promos );
            BackupExporter.writeBackup( buffer, indexBuffer, buff2, this.version, "serviceCharge", xiaofei );
        }
        // Each count comes from the same array that was passed to writeBackup above.
        meta.setPayMethodNum( ArrayUtils3.sizeOfObjects( payType ) );
        meta.setDiscountNum( ArrayUtils3.sizeOfObjects( promos ) );
        meta.setServiceChargeNum( ArrayUtils3.sizeOfObjects( xiaofei ) );
    }
    
    public final void writePrintCategory( VersionedObjectReader meta, ByteBuffer2 buffer, ByteBuffer2 indexBuffer, ByteBuffer2 buff2 )
    {
        PrintBackUpTO printBackUpTO = this.serviceContext.getPrintServerModule().backupPrintCategory();
        if ( buffer != null )
        {
            // The single transfer object is wrapped in a one-element array because writeBackup is
            // always given an array of records.
            BackupExporter.writeBackup( buffer, indexBuffer, buff2, this.version, "PrintCategory", new PrintBackUpTO[]{printBackUpTO} );
        }
  
        // The count comes from getSize, not from the one-element wrapper array.
        meta.setPrintCategoryNum( printBackUpTO.getSize() );
    }

    public final void writePrinters( VersionedObjectReader meta, ByteBuffer2 buffer, ByteBuffer2 indexBuffer, ByteBuffer2 buff2 )
    {
        // Printers, receipt settings and receipt images come from three separate transfer objects.
        // Each becomes its own section, and each supplies its own count through getSize.
        PrintBackUpTO printBackUpTO = this.serviceContext.getPrintServerModule().backupPrinter();
        PrintBackUpTO printReceiptSettingBackUpTO = this.serviceContext.getPrintServerModule().backupReceiptSetting();
        PrintBackUpTO printReceiptImageBackUpTO = this.serviceContext.getPrintServerModule().backupReceiptImage();
        if ( buffer != null )
        {
            BackupExporter.writeBackup( buffer, indexBuffer, buff2, this.version, "printer", new PrintBackUpTO[]{printBackUpTO} );
            BackupExporter.writeBackup( buffer, indexBuffer, buff2, this.version, "printReceiptSetting", new PrintBackUpTO[]{printReceiptSettingBackUpTO} );
            BackupExporter.writeBackup( buffer, indexBuffer, buff2, this.version, "printReceiptImages", new PrintBackUpTO[]{printReceiptImageBackUpTO} );
        }
        meta.setPrinterNum( printBackUpTO.getSize() );
        meta.setPrintReceiptSettingNum( printReceiptSettingBackUpTO.getSize() );
        meta.setPrintReceiptImageNum( printReceiptImageBackUpTO.getSize() );
    }

    /**
     * Skips null areas and the areas named "反结区" and "自动生成". Both counts cover only the kept
     * areas. Example: areas with 2, 4 and 5 tables, the 4 being "自动生成", give 2 areas and 7 tables.
     */
    public final void writeAreas( VersionedObjectReader meta, ByteBuffer2 buffer, ByteBuffer2 indexBuffer, ByteBuffer2 buff2 )
    {
        // The table module's records are Area objects. This array is replaced by the filtered one
        // before writing, so the written section also leaves out the skipped areas.
        Area[] table = this.serviceContext.getTableModule().getAllRecords();
        
        
        // When getAreas returns null, the area and table counts are not set and null is written.
        if ( table != null )
        {
            List allArea = new ArrayList();
            
            // i counts the kept areas and j sums their tables. The loop variable named size is the
            // array index.
            int i = 0;
            int j = 0;
            for ( int size = 0; size < table.length; ++size )
            {
                // The null check must come first because getName is called on the entry. A null
                // name would throw here.
                if ( table[size] != null && !table[size].getName().equals("反结区") &&!table[size].getName().equals("自动生成"))
                {
                    i++;
                    // countList turns a null table list into 0, so an area without a list still
                    // counts as one area.
                    j += countList( table[size].getTables());
                    allArea.add(table[size]);
                }
            }
            meta.setAreaNum( i );
            meta.setTableNum( j );
            // Kept areas stay in their original order. Only these reach writeBackup, so the header
            // counts and the written section cover the same areas.
            table = (Area[])allArea.toArray(new Area[allArea.size()]);
        }
        if ( buffer != null )
        {
            BackupExporter.writeBackup( buffer, indexBuffer, buff2, this.version, "area", table );
        }
    }

    public final void writeUsers( VersionedObjectReader meta, ByteBuffer2 buffer, ByteBuffer2 indexBuffer, ByteBuffer2 buff2 )
    {
        // The user list comes from getAllItems on the event filter. A null list leaves users null,
        // so the user section is written with null and the count below stays 0.
        List userList = this.serviceContext.getEventFilter().getAllItems();  
    
        User[] users = null;
        if(userList==null)
        {
            users=null;
        }
        else
        {
            users = (User[]) userList.toArray(new User[userList.size()]);
        }
        ItemList3 userGroupsList = serviceContext.getUserGroupModule();
        // User groups are fetched with the range 0 to Integer.MAX_VALUE and counted in full, with
        // no root filter.
        UserGroup[] userGroups = userGroupsList.getRange(0, Integer.MAX_VALUE);
        if ( buffer != null )
        {
            BackupExporter.writeBackup( buffer, indexBuffer, buff2, this.version, "user", users );
            BackupExporter.writeBackup( buffer, indexBuffer, buff2, this.version, "userGroup", userGroups );
        }
        // Root users and null entries are not counted, though all users are written.
        int num=0;//排除Root用户
        if(users != null)
        {
            for(int i=0;i<users.length;i++)
            {
                // Testing for null before isRoot skips null entries instead of dereferencing them.
                // Example: users [root, a, null, b] give a count of 2.
                if( users[i] == null || users[i].isRoot())
                {
                    continue;
                }
                num = num+1;
            }
            
        }
        meta.setUserNum(num);
        meta.setUserGroupNum( ArrayUtils3.sizeOfObjects( userGroups ) );
    }

    public final void writeMenuData( VersionedObjectReader meta, ByteBuffer2 buffer, ByteBuffer2 indexBuffer, ByteBuffer2 buff2 )
    {
        // The backup time is stamped when the menu section starts.
        meta.setTime( Clock.now());
        // All menu sources are read before the buffer check, so the counts are set whether or not
        // data is filled.
        Dish[] foods = this.serviceContext.getFoodModule().getItemArray();
        DishInfo2[] combos = this.serviceContext.getFoodModule().getRefArray();
        PrintRecord records = this.serviceContext.getDicModule().getSnapshot();
        FoodActivity[] foodActivity = this.serviceContext.getFoodModule().getEntryRange( 0, Integer.MAX_VALUE );
        // listItems is called with 3, and its list is copied into a Category2 array for the
        // foodType section.
        List allFoodType = this.serviceContext.getDicModule().listItems(3);
        Category2[] foodClass = (Category2[]) allFoodType.toArray(new Category2[allFoodType.size()]);
        SecondaryCategory[] menu = this.serviceContext.getFoodModule().getPairs();
        
        if ( buffer != null )
        {
            // The dictionary snapshot is written first, as a one-element array. Its header count
            // is not 1 but the countDics total.
            BackupExporter.writeBackup( buffer, indexBuffer, buff2, this.version, "dic", new PrintRecord[]{records} );
            BackupExporter.writeBackup( buffer, indexBuffer, buff2, this.version, "food",  foods );
            BackupExporter.writeBackup( buffer, indexBuffer, buff2, this.version, "comboFood", combos );
            BackupExporter.writeBackup( buffer, indexBuffer, buff2, this.version, "foodActivitys",  foodActivity );
            BackupExporter.writeBackup( buffer, indexBuffer, buff2, this.version, "foodType", foodClass );
            BackupExporter.writeBackup( buffer, indexBuffer, buff2, this.version, "SecondaryCategory", menu );
        }
        meta.setFoodNum( ArrayUtils3.sizeOfObjects( foods ) );
        // The dictionary count is the sum of six lists, with a missing list counting 0.
        meta.setDicNum( countDics( records ) );
        meta.setComboNum( ArrayUtils3.sizeOfObjects( combos ) );
        meta.setFoodActivityNum( ArrayUtils3.sizeOfObjects( foodActivity ) );
        meta.setFoodTypeNum( ArrayUtils3.sizeOfObjects( foodClass ) );
        meta.setFoodSecondCategoryNum( ArrayUtils3.sizeOfObjects( menu ) );
    }

    /**
     * Expects non-null buffers; fillBackup calls this only when data is being filled.
     */
    public final void writeHotelInfo( ByteBuffer2 buffer, ByteBuffer2 indexBuffer, ByteBuffer2 buff2 )
    {
        // The settings and the hotel details both come from the set module. The settings object is
        // written as its own one-element rset section.
        RestaurantInfo2 set = this.serviceContext.getSetModule();
        BackupExporter.writeBackup( buffer, indexBuffer, buff2, this.version, "rset", new Settings2[]{set.getSet()} );
        // A LocalHotelInfo is assembled from four set-module getters and written as the hotelInfo
        // section. Unlike the other sections, neither this section nor rset sets a header count.
        LocalHotelInfo hotelinfo = new LocalHotelInfo();
        hotelinfo.setAd(set.getAd());
        hotelinfo.setAddress(set.getAddress());
        hotelinfo.setName(set.getRestaurantName());
        hotelinfo.setPhone(set.getPhone());
        BackupExporter.writeBackup( buffer, indexBuffer, buff2, this.version, "hotelInfo", new LocalHotelInfo[]{hotelinfo} );
    }

    /**
     * Sections go into the same buffers in this fixed order, after the version int.
     */
    public final void fillBackup( DataPayload payload, boolean fillData )
    {
        // All three buffers stay null when fillData is false, which makes every section writer
        // skip its writeBackup calls.
        ByteBuffer2 buff = null;
        ByteBuffer2 stringsBuff = null;
        ByteBuffer2 indexBuff = null;
        if ( fillData )
        {
            // Starting capacities are 100 KB for the main and strings buffers and 40 KB for the
            // index buffer.
            buff = new ByteBuffer2( 102400 );
            // The version int is the first value in the main buffer, before any section.
            buff.writeInt( this.version );
            stringsBuff = new ByteBuffer2( 102400 );
            indexBuff = new ByteBuffer2( 40960 );
        }
        // One header object is shared by every section writer; writeMenuData also stamps the time
        // on it.
        VersionedObjectReader meta = payload.getHeader();
        // The section order here is the order in which data enters the buffers. The parameter
        // named indexBuffer receives stringsBuff, and buff2 receives indexBuff.
        this.writeMenuData( meta, buff, stringsBuff, indexBuff );
        this.writeAreas( meta, buff, stringsBuff, indexBuff );
        this.writePayMethods( meta, buff, stringsBuff, indexBuff );
        this.writeUsers( meta, buff, stringsBuff, indexBuff );
        this.writePrintCategory( meta, buff, stringsBuff, indexBuff );
        this.writePrinters( meta, buff, stringsBuff, indexBuff );
        
        // Set even when no data is filled.
        meta.setVipInputConfig(this.serviceContext.getSetModule().getCount());
        
        if ( buff != null )
        {
            this.writeHotelInfo( buff, stringsBuff, indexBuff );
            // Only the main buffer becomes the payload data.
            payload.setData( buff.toByteArray());
        }
    }

    public static int countDics( PrintRecord records )
    {
        int count = 0;
        if ( records != null )
        {
            
            // Example: 2 categories, 3 units, null tastes and 1 each of remarks, reasons and
            // methods give 8.
            count += countList(records.getCategories());
            count += countList(records.getUnits());
            count += countList(records.getTastes());
            count += countList(records.getRemarks());
            count += countList(records.getReasons());
            count += countList(records.getMethods());
 
            
        }
        return count;
    }

    public static int countList( List<?> list )
    {
        // A null list counts as 0.
        return list == null ? 0 : list.size();
    }

    /**
     * Totals tables over all non-null areas, with no name filter, unlike writeAreas.
     */
    public static int countAreaItems( Area[] areas )
    {
        // Example: areas with 2 and 3 tables plus a null entry give 5. A null array gives 0.
        int result = 0;
        if ( areas != null )
        {
            Area[] areas2=areas;
            for ( int index = 0; index < areas2.length; ++index )
            {
                Area area = areas2[index];
                if ( area == null )
                {
                    continue;
                }
                result += countList(area.getTables());
            }
        }
        return result;
    }
}
