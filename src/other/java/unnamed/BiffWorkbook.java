package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import jxl.biff.NameRangeException;

public class BiffWorkbook extends PackerBase implements ExternalSheetResolver, NameTable {
    public static AbstractLogFacade logger = AbstractLogFacade.getLogger(BiffWorkbook.class);
    public ArrayList sheets;
    public DeviceStatusPacket workbookBof;
    public ArrayList sheetRecords;
    public BytesArgument sharedStrings;
    public DataItem workbookSettings;
    public PropertyTable propertyTable;
    public SettingsBase dataValidation;
    public FormatTable drawingData;
    public PdfWriter styleRecords;
    public SegmentTable externalSheet;
    public ArrayList nameRecords;
    public ArrayList linkRecords;
    public ArrayList externalSheetNames;
    public ArrayList supbooks;
    public ByteRecord workbookRecords;
    public HashMap namesByName;
    public boolean readOnly;
    public int activeSheetIndex;
    public FontFace currentSheet;

    /**
     * Obtains a handle to a readable sheet within this
     * workbook.
     *
     * @param index the sheet number
     * @return the sheet
     */
    @Override
    public Section getSheet(int index) {
        // Only one sheet keeps its tables loaded. Asking again for the same index returns it
        // without reloading, while another index resets the previous sheet first. An out-of-range
        // index throws from ArrayList.get.
        if (this.currentSheet == null || this.activeSheetIndex != index) {
            if (this.currentSheet != null) {
                this.currentSheet.reset();
                if (!this.workbookSettings.isMemoryEfficient()) {
                    // Invoke the gc, so as to free up a bit of storage space.  Note
                    // that this is only a suggestion to the VM, so there is no
                    // guarantee
                    System.gc();
                }
            }

            this.currentSheet = (FontFace) this.sheets.get(index);
            this.activeSheetIndex = index;
            this.currentSheet.loadTables();
        }
        return this.currentSheet;
    }

    public boolean isPreserveSheets() {
        return preserveSheets;
    }

    public boolean preserveSheets;

    @Override
    public String getExternalSheetName(int index) {
        String retval = "";
        // Type-one workbooks index sheetRecords directly.
        if (this.workbookBof.isTypeOne()) {
            NamedItem2 sr = (NamedItem2) sheetRecords.get(index);
            return sr.getName();
        }

        // getStart picks the supbook, while getLength and getEnd pick the first and last sheet.
        // The value 0xffff means no sheet and prints "#REF".
        int sheetnum = this.externalSheet.getStart(index);
        ScaleOptions su = (ScaleOptions) supbooks.get(sheetnum);
        int firstIndex = this.externalSheet.getLength(index);
        int lastIndex = this.externalSheet.getEnd(index);
        if (su.getKind() == ScaleOptions.KIND_ONE) {
            // First sheet
            NamedItem2 first =
                    (firstIndex == 0xffff) ? null :
                            (NamedItem2) sheetRecords.get(firstIndex);
            String firstname =
                    (first == null) ? "#REF" : first.getName();

            // Last sheet
            NamedItem2 last =
                    (lastIndex == 0xffff) ? null :
                            (NamedItem2) sheetRecords.get(lastIndex);
            String lastname =
                    (last == null) ? "#REF" : last.getName();

            // A range prints as "First:Last".
            if (firstIndex != lastIndex) {
                firstname = firstname + ":" + lastname;
            }
            // Quotes are doubled before the space check, so "Bob's" gives "Bob''s" unquoted and
            // "My Sheet" gives "'My Sheet'".
            if (firstname.indexOf('\'') != -1) {
                firstname = StringCodec.replaceAll(firstname, "'", "''");
            }
            if (firstname.indexOf(' ') != -1) {
                retval = "'" + firstname + "'";
            } else {
                retval = firstname;
            }
        } else if (su.getKind() == ScaleOptions.KIND_TWO) {
            // Builds an external reference in the form 'path[file]sheet', with a firstIndex of
            // 0xffff shown as "#REF".
            StringBuffer buf = new StringBuffer();
            File f = new File(su.getLabel());

            String firstsheet = (firstIndex == 0xffff) ? "#REF" :
                    su.getOption(firstIndex);

            buf.append("'");
            buf.append(f.getAbsolutePath());
            buf.append("[");
            buf.append(f.getName());
            buf.append("]");
            buf.append(firstsheet);
            if (lastIndex != firstIndex) {
                buf.append(su.getOption(lastIndex));
            }
            buf.append("'");

            retval = buf.toString();
        } else {
            // Unknown kinds are logged and print "[UNKNOWN]" instead of failing.
            logger.error("Unknown Supbook 3");
            retval = "[UNKNOWN]";
        }

        return retval;
    }

    /**
     * Gets a name given its index
     *
     * @param index the name index
     * @return the name at the specified index
     * @throws NameRangeException if the index is < 0 or not less than the number of names
     */
    @Override
    public String getName(int index) throws NameRangeException {
        if (index < 0 || index >= this.nameRecords.size()) {
            throw new NameRangeException();
        }
        PluginInfo nr = (PluginInfo) nameRecords.get(index);
        return nr.getName();
    }

    /**
     * Gets the index stored for a name
     *
     * @param name the name
     * @return the index for this name, or 0 if the name is unknown
     */
    @Override
    public int getNameIndex(String name) {
        PluginInfo nr = (PluginInfo) namesByName.get(name);
        return nr != null ? nr.getVersion() : 0;
    }

    /**
     * Gets a readable sheet at the particular index.
     *
     * @param i the sheet number
     * @return the sheet
     */
    @Override
    public Section getReadSheet(int i) {
        return getSheet(i);
    }

    /**
     * Gets the workbook bof record for this workbook
     *
     * @return the workbook bof
     */
    @Override
    public DeviceStatusPacket getWorkbookBof() {
        return workbookBof;
    }

    /**
     * Gets the mapping between the supplied externalsheet and the actual
     * worksheet
     *
     * @param externalIndex the supplied external sheet number
     * @return the real worksheet number
     */
    public int mapExternalIndex(int externalIndex) {
        if (this.workbookBof.isTypeOne()) {
            return externalIndex;
        } else {
            // Workbooks that are not type-one must have an externalSheet table, and the mapped
            // index is its getLength value.
            Checks.ensure(this.externalSheet != null);
            return this.externalSheet.getLength(externalIndex);

        }
    }

    /**
     * Gets the number of sheets in this workbook
     *
     * @return the number of sheets in this workbook
     */
    @Override
    public int size() {
        return this.sheets.size();
    }

    //  Accessor functions for the various interesting records ----------------

    public FormatTable getDrawingData() {
        return drawingData;
    }

    public SegmentTable getExternalSheet() {
        return externalSheet;
    }

    /**
     * @return the supbooks
     */
    public ScaleOptions[] getSupbooks() {
        // Each call copies into a new array, so changes to that array leave the list untouched.
        ScaleOptions[] sup = new ScaleOptions[supbooks.size()];
        sup = (ScaleOptions[]) supbooks.toArray(sup);
        return sup;
    }

    public PluginInfo[] getNameRecordArray() {
        PluginInfo[] nra = new PluginInfo[nameRecords.size()];
        nra = (PluginInfo[]) nameRecords.toArray(nra);
        return nra;
    }

    public PropertyTable getPropertyTable() {
        return propertyTable;
    }

    @Override
    public boolean isReadOnly() {
        return readOnly;
    }

    /**
     * Accessor for the workbook settings
     *
     * @return the workbook settings
     */
    public DataItem getWorkbookSettings() {
        return workbookSettings;
    }

    public PdfWriter getStyleRecords() {
        return styleRecords;
    }

    public jxl.read.biff.CompoundFile getFeatureTable() {
        return workbookRecords.getOwner();
    }

    public BytesArgument getSharedStrings() {
        return sharedStrings;
    }

    public SettingsBase getDataValidation() {
        return dataValidation;
    }

    /**
     * @return the externalSheetNames
     */
    public String[] getExternalSheetNames() {
        // A zero-length array makes toArray allocate one of the right size.
        String[] esn = new String[0];
        esn = (String[]) externalSheetNames.toArray(esn);
        return esn;
    }

    /**
     * Get the index of the input sheet
     *
     * @param s the sheet whose index is to be found
     * @return the index of this sheet
     */
    public int indexOfSheet(Section s) {
        // Matches by name against sheetRecords and returns the first match, or -1 when there is
        // none.
        String name = s.getName();
        int cnt = 0;
        int pos = -1;
        Iterator i = sheetRecords.iterator();
        while (i.hasNext() && pos == -1) {
            if (((NamedItem2) i.next()).getName().equals(name)) {
                pos = cnt;
            } else {
                cnt++;
            }
        }

        return pos;
    }

    /**
     * @return the linkRecords
     */
    public PacketBase[] getLinkRecords() {
        PacketBase[] lra = new PacketBase[0];
        lra = (PacketBase[]) linkRecords.toArray(lra);
        return lra;
    }

    @Override
    public int getExternalSheetIndex(String sheetName) {
        return 0;
    }
}
