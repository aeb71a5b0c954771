/*
 * Copies one spreadsheet's content into another: cell values, range entries, drawing blocks, row
 * properties, sheet view, settings, images, row and cell formats, and hyperlinks. The setters hand
 * in the source collections and the target collections that receive the copies. They must be
 * called before copySheet, which dereferences most of them without null checks; only the sheet
 * view and the two formats are checked. copySheet runs writeCells first, then copies each other
 * part in a fixed order. Results land in the caller's target collections or are read back through
 * the getCopied getters.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeSet;

import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

public class ExcelSheetWriter {

	static {
		AbstractLogFacade.getLogger(SheetLogTarget.class);
	}

	public Workbook sourceSheet;
	public Workbook targetSheet;
	public SheetRow[] rowData;
	public ArrayList mergedCells;
	public ArrayList copiedList;
	public DataBlock drawings;
	public DataBlock copiedDrawings;
	public ArrayList commentedCells;
	public SheetWriter sheetSettings;
	public FileFlags workbookSettings;
	public ValidationSection sheetView;
	public ValidationSection copiedSheetView;
	public ByteArrayPacket rowFormat;
	public ByteArrayPacket copiedRowFormat;
	public RawBytesRecord cellFormat;
	public RawBytesRecord copiedCellFormat;
	public ArrayList sourceHyperlinks;
	public ArrayList hyperlinkCopies;
	
	public ArrayList sourceImages;
	public ArrayList imageCopies;
	public ArrayList imageList;
	
	public TreeSet rangeSet;
	public TreeSet copiedRangeSet;

	/**
	 * Both sheets must actually be Workbook instances, or the casts throw ClassCastException.
	 */
	public ExcelSheetWriter(ExcelSheet source, ExcelSheet target) {
		this.sourceSheet = (Workbook) source;
		this.targetSheet = (Workbook) target;
		this.targetSheet.getSheet().getSheetSettings();
	}

	public void setRangeSets(TreeSet source, TreeSet target) {
		this.rangeSet = source;
		this.copiedRangeSet = target;
	}
	
	public void setHyperlinkLists(ArrayList source,ArrayList target) {
		this.sourceHyperlinks=source;
		this.hyperlinkCopies=target;
	}
	public void setMergedCells(ArrayList source,ArrayList target) {
		this.mergedCells = source;
	}
	public void setCopiedList(ArrayList source,ArrayList target) {
		this.copiedList = source;
	}
	public void setDrawings(DataBlock source,DataBlock target) {
		this.drawings=source;
		this.copiedDrawings=target;
	}
	public void setRowData(SheetRow[] rows) {
		this.rowData = rows;
	}
	public void setCommentedCells(ArrayList cells) {
		this.commentedCells = cells;
	}
	public void setImageLists(ArrayList source,ArrayList target,ArrayList list) {
		this.sourceImages=source;
		this.imageCopies=target;
		this.imageList=list;
	}
	public void setSheetSettings(SheetWriter settings) {
		this.sheetSettings = settings;
	}
	public void setWorkbookSettings(FileFlags settings) {
		this.workbookSettings = settings;
	}
	public void setSheetView(ValidationSection view) {
		this.sheetView = view;
	}
	public void setRowFormat(ByteArrayPacket format) {
		this.rowFormat = format;
	}
	public void setCellFormat(RawBytesRecord format) {
		this.cellFormat = format;
	}
	
	/**
	 * Picks the record class matching the cell's type and wraps the source cell in it; each cast
	 * assumes the cell implements the interface for its type. Empty cells are copied only when
	 * getSymbol is non-null, and any other type returns null.
	 */
	public final DataStore2 createCellCopy(ColumnSpec y) {
		DataStore2 copyCell = null;
		CellType type=y.getSourceRange();
		if (type == CellType.LABEL) {
			copyCell = new LabelRecord((Coded) y);
		} else if (type == CellType.NUMBER) {
			copyCell = new NumberRecord((ValueSourceDouble) y);
		} else if (type == CellType.DATE) {
			copyCell = new DateRecord((TimedEntry) y);
		} else if (type == CellType.BOOLEAN) {
			copyCell = new BooleanRecord((Validatable) y);
		} else if (type == CellType.NUMERICAL_FORMULA) {
			copyCell = new NumberFormulaRecord((FormulaBytesSource) y);
		} else if (type == CellType.STRING_FORMULA) {
			copyCell = new StringFormulaRecord((FormulaBytesSource) y);
		} else if (type == CellType.BOOLEAN_FORMULA) {
			copyCell = new FlagDelegate((FormulaBytesSource) y);
		} else if (type == CellType.DATE_FORMULA) {
			copyCell = new DelegatingDateSource((FormulaBytesSource) y);
		} else if (type == CellType.FORMULA_ERROR) {
			copyCell = new ErrorFormulaRecord((FormulaBytesSource) y);
		} else if ((type == CellType.EMPTY) && (y.getSymbol() != null)) {
			copyCell = new SizedWidget(y);
		}
		return copyCell;
	}
	public void writeCells() {
		// Walks every row of the source and every cell in it; cells for which createCellCopy
		// returns null are skipped.
		for (int j = this.sourceSheet.getRowCount(), i = 0; i < j; i++) {
			DataStore2 d;
			ColumnSpec[] cells = this.sourceSheet.getRow(i);
			for (int k = 0; k < cells.length; k++) {
				d = createCellCopy(cells[k]);
				if (d != null) {
					try {
						this.targetSheet.addCell(d);
						// Cells whose format is locked are also collected in commentedCells, which
						// must be set whenever such a cell exists.
						if (d.getFormat() != null && d.getFormat().isLocked()) {
							this.commentedCells.add(d);
						}
					} catch (WriteException e) {
						Checks.ensure(false);
					}
				}
			}
		}
		this.targetSheet.getRowCount();
	}

	
	public void copySheet() {
		writeCells();
		// Each range entry is rebuilt with its copy constructor and added to the target set.
		Iterator rangeIterator = this.rangeSet.iterator();
		ColumnMessage copyMessage;
		while (rangeIterator.hasNext()) {
			copyMessage = new ColumnMessage(
					(ColumnMessage) rangeIterator.next());
			this.copiedRangeSet.add(copyMessage);
		}
		CellBlock[] blocks = this.drawings.getBlocks();
		for (int i = 0; i < blocks.length; i++) {
			// Drawing blocks are assumed to be CellRange and are rebuilt against the target sheet.
			this.copiedDrawings.addBlock(new CellRange(
					(CellRange) blocks[i], this.targetSheet));
		}
		// The try wraps the whole loop, so a RowsExceededException stops it and no rows after the
		// failing index are written.
		try {
			for (int k = 0; k < this.rowData.length; k++) {
				SheetRow row = this.rowData[k];
				// Only rows with a non-default height or a collapsed outline are written. For
				// rowData of [null, default-height uncollapsed, custom-height], only index 2 is
				// applied.
				if ((row != null)
						&& ((!row.isDefaultHeight()) || (row
								.isCollapsed()))) {
					this.targetSheet.getRowAt(k).setRowProperties(row.getHeight(),
							row.isVisible(),
							row.isCollapsed(),
							row.getOutlineLevel(),
							row.isHidden(), row.getFormat());
				}
			}
		} catch (RowsExceededException e) {
			Checks.ensure(false);
		}
		new ArrayList(this.mergedCells);
		new ArrayList(this.copiedList);
		// The copied sheet view stays null when none was set, and getCopiedSheetView then returns
		// null.
		if (this.sheetView != null) {
			this.copiedSheetView = new ValidationSection(
					this.sheetView, this.targetSheet
							.getSheet(), this.targetSheet
							.getSheet(),
					this.targetSheet.getSheet()
							.getSheetSettings());
		}
		this.sheetSettings.setSettings(this.sourceSheet
				.getSettings());
		Iterator imageIterator = this.sourceImages.iterator();
		GeoShape shape;
		// Only InputFrame entries are copied; each new GeoShape goes into both imageCopies and
		// imageList.
		while (imageIterator.hasNext()) {
			Object obj = imageIterator.next();
			if ((obj instanceof InputFrame)) {
				shape = new GeoShape((InputFrame) obj, this.targetSheet
								.getSheet().getCellFormats());
				this.imageCopies
						.add(shape);
				this.imageList.add(shape);
			}
		}
		this.sheetSettings.setSheetView(this.workbookSettings);
		// Row and cell formats are copied only when set; their getters otherwise return null.
		if (this.rowFormat != null) {
			this.copiedRowFormat = new ByteArrayPacket(this.rowFormat);
		}
		if (this.cellFormat != null) {
			this.copiedCellFormat = new RawBytesRecord(this.cellFormat);
		}
		Iterator linkIterator = this.sourceHyperlinks.iterator();
		ProxyAdapter link;
		while (linkIterator.hasNext()) {
			// Each hyperlink is rebuilt against the target sheet.
			link = new ProxyAdapter(
					(ProxyAdapter) linkIterator.next(),
					this.targetSheet);
			this.hyperlinkCopies.add(link);
		}
	}
	public ValidationSection getCopiedSheetView() {
		return this.copiedSheetView;
	}
	public ByteArrayPacket getCopiedRowFormat() {
		return this.copiedRowFormat;
	}
	public RawBytesRecord getCopiedCellFormat() {
		return this.copiedCellFormat;
	}
}
