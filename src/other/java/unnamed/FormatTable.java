/*
 * Keeps a sheet's XF records and custom number format records, assigns format indexes, answers
 * date and number lookups by XF index, and writes all records out. Custom format indexes start at
 * 164 and are capped at 441: addFormat hands out nextFormatIndex and throws
 * NumFormatRecordsException once the cap is passed. mergeFormats and compactFormats drop duplicate
 * records and return IndexMaps from old to new indexes for renumbering references. The palette is
 * created on the first colour change, and default colours are reported until then.
 */
package unnamed;

import java.io.IOException;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import jxl.biff.NumFormatRecordsException;

/**
 * Class used to store and manage all the number formatting information for a sheet
 */
public class FormatTable
{
	public static AbstractLogFacade LOGGER;
	public FontTable workbook;
	/**
	 * XF records in index order. addXfRecord gives each uninitialized record its list position as
	 * its index.
	 */
	public ArrayList xfRecords;
	/**
	 * Custom formats keyed by format index. Built-in formats are never stored here, so lookups for
	 * them return null.
	 */
	public HashMap formatsByIndex;
	public ArrayList formatRecords;
	/**
	 * Next free custom format index. It starts at 164, and addFormat pins it at 441.
	 */
	public int nextFormatIndex;

	public ServiceChargeTable palette;

	static {
		LOGGER = AbstractLogFacade.getLogger(FormatTable.class);
	}

	public FormatTable(final FontTable wb) {
		this.xfRecords = new ArrayList(10);
		this.formatsByIndex = new HashMap(10);
		this.formatRecords = new ArrayList(10);
		this.workbook = wb;
		this.nextFormatIndex = 164;
	}

	public final void addXfRecord(final SliderBase x) throws NumFormatRecordsException {
		// An uninitialized record gets the next position as its index. An already initialized
		// record is appended only when its index is not below the current size.
		if (!x.isInitialized()) {
			x.initialize(this.xfRecords.size(), this, this.workbook);
			this.xfRecords.add(x);
		} else if (x.getXfIndex() >= this.xfRecords.size()) {
			this.xfRecords.add(x);
		}
	}

	public IndexMap getIndexMap() {
		return this.workbook.createIndexMap();
	}

	public final void addFormat(final Properties2 f) throws NumFormatRecordsException {
		// An initialized format at 441 or above is renumbered to the next free index. Example:
		// index 500 with nextFormatIndex 170 becomes 170, and the counter moves to 171.
		if (f.isInitialized() && f.getFormatIndex() >= 441) {
			FormatTable.LOGGER.error("Format index exceeds Excel maximum - assigning custom number");
			f.initialize(this.nextFormatIndex);
			++this.nextFormatIndex;
		}

		if (!f.isInitialized()) {
			f.initialize(this.nextFormatIndex);
			++this.nextFormatIndex;
		}

		// Example: with the counter at 441, a new format is initialized to 441 and the counter
		// reaches 442. The counter is then pinned back at 441 and the call throws.
		if (this.nextFormatIndex > 441) {
			this.nextFormatIndex = 441;
			throw new NumFormatRecordsException();
		}

		// A format that arrives with a higher index pushes the counter past it: index 200 with the
		// counter at 170 makes the counter 201.
		if (f.getFormatIndex() >= this.nextFormatIndex) {
			this.nextFormatIndex = f.getFormatIndex() + 1;
		}

		// Built-in formats receive an index but are neither stored nor written.
		if (!f.isBuiltIn()) {
			this.formatRecords.add(f);
			this.formatsByIndex.put(new Integer(f.getFormatIndex()), f);
		}
	}

	/**
	 * True when the XF record itself is a date, or when its format index maps to a stored custom
	 * format that is a date. An unknown format index gives false, and an XF index outside the list
	 * throws.
	 */
	public final boolean isDateFormat(final int xfi) {
		final SliderBase xfr = (SliderBase)this.xfRecords.get(xfi);

		if (xfr.isDate()) {
			return true;
		}

		FormatEntry format = (FormatEntry)this.formatsByIndex.get(new Integer(xfr.getFormatIndex()));
		if (format == null) {
			return false;
		}

		if (!format.isDate()) {
			return false;
		}

		return true;
	}

	/**
	 * Uses the same two-step lookup as isDateFormat and returns null when neither step finds a
	 * date.
	 */
	public final DateFormat getDateFormat(final int xfi) {
		final SliderBase xfr = (SliderBase)this.xfRecords.get(xfi);

		if (xfr.isDate()) {
			return xfr.getDateFormat();
		}

		final FormatEntry format = (FormatEntry)this.formatsByIndex.get(new Integer(xfr.getFormatIndex()));
		if (format == null) {
			return null;
		}

		if (!format.isDate()) {
			return null;
		}

		return format.getDateFormat();
	}

	/**
	 * Uses the same two-step lookup for number formats.
	 */
	public final NumberFormat getNumberFormat(final int xfi) {
		final SliderBase xfr = (SliderBase)this.xfRecords.get(xfi);

		if (xfr.isNumber()) {
			return xfr.getNumberFormat();
		}

		final FormatEntry format = (FormatEntry)this.formatsByIndex.get(new Integer(xfr.getFormatIndex()));
		if (format == null) {
			return null;
		}

		if (!format.isNumber()) {
			return null;
		}

		return format.getNumberFormat();
	}

	public FormatEntry getFormatRecord(final int index) {
		return (FormatEntry)this.formatsByIndex.get(new Integer(index));
	}

	public void writeRecords(final OutputSink outputFile) throws IOException {
		// Format records are written before XF records, and six fixed style records follow them.
		for (final FormatEntry formatRecord : (ArrayList<FormatEntry>) this.formatRecords) {
			outputFile.write(formatRecord);
		}

		for (final SliderBase xfRecord : (ArrayList<SliderBase>) this.xfRecords) {
			outputFile.write(xfRecord);
		}

		outputFile.write(new StyleEntry(16, 3));
		outputFile.write(new StyleEntry(17, 6));
		outputFile.write(new StyleEntry(18, 4));
		outputFile.write(new StyleEntry(19, 7));
		outputFile.write(new StyleEntry(0, 0));
		outputFile.write(new StyleEntry(20, 5));
	}

	public final FontTable getWorkbook() {
		return this.workbook;
	}

	public final SliderBase getXfRecord(final int index) {
		return (SliderBase)this.xfRecords.get(index);
	}

	/**
	 * First renumbers each XF record's custom format index (164 and up) through indexB, and its
	 * font index through indexA. The first 21 records keep their positions. Each later record
	 * equal to a kept one maps to that record's new index; the others shift down by the number of
	 * duplicates seen so far. Example: if record 23 equals record 5 and record 24 is new, 23 maps
	 * to 5 and 24 to 23.
	 */
	public IndexMap mergeFormats(final IndexMap indexA, final IndexMap indexB) {
		for (final SliderBase xfRecord : (ArrayList<SliderBase>) this.xfRecords) {
			if (xfRecord.getFormatIndex() >= 164) {
				xfRecord.setFormatIndex(indexB.getNewIndex(xfRecord.getFormatIndex()));
			}
			xfRecord.setFontIndex(indexA.getNewIndex(xfRecord.getFontIndex()));
		}

		final ArrayList nxf = new ArrayList(21);
		final IndexMap rationalized = new IndexMap(this.xfRecords.size());

		int initialCount = Math.min(21, this.xfRecords.size());
		for (int i = 0; i < initialCount; ++i) {
			nxf.add(this.xfRecords.get(i));
			rationalized.setMapping(i, i);
		}

		// With fewer than 21 records, only an identity map is returned and the list is left
		// unmerged.
		if (initialCount < 21) {
			FormatTable.LOGGER.error("There are less than the expected minimum number of XF records");
			return rationalized;
		}

		int duplicates = 0;
		SliderBase cellXfRecord = null;

		for (int i = 21; i < this.xfRecords.size(); ++i) {
			cellXfRecord = this.getXfRecord(i);
			boolean found = false;

			SliderBase newXfRecord = null;
			Iterator xn = nxf.iterator();

			while (xn.hasNext() && !found) {
				newXfRecord = (SliderBase)xn.next();
				if (newXfRecord.equals(cellXfRecord)) {
					rationalized.setMapping(i, rationalized.getNewIndex(newXfRecord.getXfIndex()));
					++duplicates;
					found = true;
				}
			}

			if (!found) {
				nxf.add(cellXfRecord);
				rationalized.setMapping(i, i - duplicates);
			}
		}

		// applyMapping runs on every original record, including dropped duplicates, before the
		// list is replaced by the deduplicated one.
		for (final SliderBase xr : (ArrayList<SliderBase>) this.xfRecords) {
			xr.applyMapping(rationalized);
		}

		this.xfRecords = nxf;
		return rationalized;
	}

	/**
	 * Drops duplicate custom formats the same way. The first of several equal formats keeps its
	 * index minus the duplicates seen before it, later equal ones map onto it, and survivors are
	 * then re-initialized with their new index. Example: formats 164, 165 and 166, where 166
	 * equals 164, map to 164, 165 and 164.
	 */
	public IndexMap compactFormats() {
		final ArrayList af = new ArrayList();
		final IndexMap rationalized = new IndexMap(this.nextFormatIndex);
		int duplicates = 0;

		for (final Properties2 xfr : (ArrayList<Properties2>) this.formatRecords) {
			Checks.ensure(!xfr.isBuiltIn());

			boolean found = false;

			Properties2 af2 = null;
			Iterator fi = af.iterator();

			while (fi.hasNext() && !found) {
				af2 = (Properties2)fi.next();
				if (af2.equals(xfr)) {
					rationalized.setMapping(xfr.getFormatIndex(), rationalized.getNewIndex(af2.getFormatIndex()));
					++duplicates;
					found = true;
				}
			}

			if (!found) {
				af.add(xfr);
				// An index beyond 441 after compaction is only logged; its mapping is still made.
				if (xfr.getFormatIndex() - duplicates > 441) {
					FormatTable.LOGGER.error("Too many number formats - using default format.");
				}
				rationalized.setMapping(xfr.getFormatIndex(), xfr.getFormatIndex() - duplicates);
			}
		}

		this.formatRecords = af;
		for (final Properties2 fr : (ArrayList<Properties2>) this.formatRecords) {
			fr.initialize(rationalized.getNewIndex(fr.getFormatIndex()));
		}

		return rationalized;
	}

	public ServiceChargeTable getPalette() {
		return this.palette;
	}

	public void setPaletteColour(final SpecType w, final int r, final int g, final int b) {
		// The palette is created on the first colour change.
		if (this.palette == null) {
			this.palette = new ServiceChargeTable();
		}

		this.palette.setRule(w, r, g, b);
	}

	public PaletteColour getPaletteColour(final SpecType w) {
		// Without a palette, the colour's own default is returned.
		if (this.palette == null) {
			return w.getDefaultColour();
		}

		return this.palette.getRule(w);
	}
}
