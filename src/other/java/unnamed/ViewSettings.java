/*
 * Holds the mutable display state of one layout Section: zoom, scale, size, grid, frame, offset
 * and flag values, plus three cell ranges tied to that section. One constructor fills fixed
 * defaults. The other copies another instance onto a new section and rebuilds each range against
 * it. Most members are plain accessors. The offset setters clamp at zero, and the frame setters
 * change dirty.
 */
package unnamed;

public final class ViewSettings {
   /**
    * Set in the static block from the nested holder types and given to each instance made by the
    * first constructor.
    */
   public static final ViewSettings$InstanceHolder DEFAULT_ZOOM_MODE;
   public static final ViewSettings$Instances DEFAULT_LINE_MODE;
   public static final ViewSettings$IntCode DEFAULT_FILL_MODE;
   /**
    * The section every CellRange in this instance is built against, set by each constructor.
    */
   public Section layout;
   public ViewSettings$InstanceHolder zoomMode;
   public ViewSettings$Instances lineMode;
   public ViewSettings$IntCode fillMode;
   public boolean autoFit;
   public boolean visible;
   public boolean locked;
   public double maxScale;
   public double minScale;
   public int width;
   public int height;
   public double zoomX;
   public double zoomY;
   public double rotation;
   public double opacity;
   public boolean dirty;
   public boolean editable;
   public boolean selected;
   public boolean hovered;
   public boolean focused;
   public boolean gridVisible;
   public int gridSize;
   public int alpha;
   public int cellSize;
   public int gridSpacing;
   public int thumbSize;
   public int offsetX;
   public int offsetY;
   public int zoomLevel;
   public TextPath margin;
   public TextPath padding;
   public boolean animated;
   public boolean antialiased;
   public int frameCount;
   public int frameIndex;
   public int frameDelay;
   public int frameStep;
   public String label;
   public int columns;
   public boolean loaded;
   public boolean ready;
   /**
    * Each range stays null until its setter or the copy constructor builds it, so its getter may
    * return null.
    */
   public PairProvider selectionRange;
   public PairProvider primaryRange;
   public PairProvider secondaryRange;

   static {
      DEFAULT_ZOOM_MODE = ViewSettings$InstanceHolder.primary;
      DEFAULT_LINE_MODE = ViewSettings$Instances.SHARED;
      DEFAULT_FILL_MODE = ViewSettings$IntCode.NINE;
   }

   public ViewSettings(Section layout) {
      this.layout = layout;
      this.zoomMode = DEFAULT_ZOOM_MODE;
      this.lineMode = DEFAULT_LINE_MODE;
      this.fillMode = DEFAULT_FILL_MODE;
      // Fields not set here keep Java defaults of 0, false or null. These include the frame
      // fields, columns, label, loaded, ready and the ranges.
      this.autoFit = false;
      this.visible = false;
      this.locked = false;
      // maxScale and minScale both start at 0.5, width and height at 300, and zoomX and zoomY at
      // 0.75, the value getDefaultZoomScale returns.
      this.maxScale = 0.5D;
      this.minScale = 0.5D;
      this.width = 300;
      this.height = 300;
      this.zoomX = 0.75D;
      this.zoomY = 0.75D;
      this.rotation = 1.0D;
      // rotation and opacity start at 1.0, and alpha starts at 255.
      this.opacity = 1.0D;
      this.dirty = false;
      this.editable = true;
      this.selected = false;
      this.hovered = false;
      this.focused = false;
      // The grid starts visible with gridSize 8 and gridSpacing 60. cellSize and thumbSize start
      // at 100.
      this.gridVisible = true;
      this.gridSize = 8;
      this.alpha = 255;
      this.cellSize = 100;
      this.gridSpacing = 60;
      this.thumbSize = 100;
      this.offsetX = 0;
      this.offsetY = 0;
      this.zoomLevel = 1;
      // Each instance gets its own margin and padding objects.
      this.margin = new TextPath();
      this.padding = new TextPath();
      this.animated = true;
      this.antialiased = true;
   }

   public void setZoomMode(ViewSettings$InstanceHolder zoomMode) {
      this.zoomMode = zoomMode;
   }

   public void setMinScale(double minScale) {
      this.minScale = minScale;
   }

   public void setMaxScale(double maxScale) {
      this.maxScale = maxScale;
   }

   public double getMinScale() {
      return this.minScale;
   }

   public double getMaxScale() {
      return this.maxScale;
   }

   public double getZoomX() {
      return this.zoomX;
   }

   /**
    * Stored as given, with no clamping, unlike the offset setters.
    */
   public void setWidth(int width) {
      this.width = width;
   }

   public void setFrameIndex(int frameIndex) {
      this.frameIndex = frameIndex;
   }

   public void setAutoFit(boolean autoFit) {
      this.autoFit = autoFit;
   }

   public void setFrameCount(int frameCount) {
      // Setting frameCount clears dirty, while setFrameDelay and setFrameStep set it. setDirty is
      // the only other member that changes it.
      this.frameCount = frameCount;
      this.dirty = false;
   }

   public boolean isAutoFit() {
      return this.autoFit;
   }

   public boolean isLocked() {
      return this.locked;
   }

   public void setCellSize(int cellSize) {
      this.cellSize = cellSize;
   }

   public int getHeight() {
      return this.height;
   }

   public int getCellSize() {
      return this.cellSize;
   }

   public ViewSettings$InstanceHolder getZoomMode() {
      return this.zoomMode;
   }

   public int getGridSize() {
      return this.gridSize;
   }

   public boolean isDirty() {
      return this.dirty;
   }

   public void setVisible(boolean visible) {
      this.visible = visible;
   }

   public void setFrameDelay(int frameDelay) {
      this.frameDelay = frameDelay;
      this.dirty = true;
   }

   public void setRotation(double rotation) {
      this.rotation = rotation;
   }

   public int getWidth() {
      return this.width;
   }

   public double getRotation() {
      return this.rotation;
   }

   public boolean isVisible() {
      return this.visible;
   }

   public void setLocked(boolean locked) {
      this.locked = locked;
   }

   public int getFrameCount() {
      return this.frameCount;
   }

   public int getOffsetY() {
      return this.offsetY;
   }

   public ViewSettings$Instances getLineMode() {
      return this.lineMode;
   }

   public void setGridSize(int gridSize) {
      this.gridSize = gridSize;
   }

   public void setDirty(boolean dirty) {
      this.dirty = dirty;
   }

   public void setFrameStep(int frameStep) {
      this.frameStep = frameStep;
      this.dirty = true;
   }

   public void setFocused(boolean focused) {
      this.focused = focused;
   }

   public double getZoomY() {
      return this.zoomY;
   }

   public int getThumbSize() {
      return this.thumbSize;
   }

   public void setColumns(int columns) {
      this.columns = columns;
   }

   public int getFrameIndex() {
      return this.frameIndex;
   }

   public int getColumns() {
      return this.columns;
   }

   public void setHeight(int height) {
      this.height = height;
   }

   public boolean isReady() {
      return this.ready;
   }

   public void setLineMode(ViewSettings$Instances lineMode) {
      this.lineMode = lineMode;
   }

   public boolean isGridVisible() {
      return this.gridVisible;
   }

   public int getAlpha() {
      return this.alpha;
   }

   public int getFrameDelay() {
      return this.frameDelay;
   }

   public boolean isHovered() {
      return this.hovered;
   }

   public void setSelected(boolean selected) {
      this.selected = selected;
   }

   public boolean isEditable() {
      return this.editable;
   }

   public int getGridSpacing() {
      return this.gridSpacing;
   }

   public boolean isLoaded() {
      return this.loaded;
   }

   public void setOffsetY(int offsetY) {
      // Negative offsets clamp to 0. For example, setOffsetY(-5) stores 0 and setOffsetY(12)
      // stores 12.
      this.offsetY = Math.max(offsetY, 0);
   }

   public void setEditable(boolean editable) {
      this.editable = editable;
   }

   public void setReady(boolean ready) {
      this.ready = ready;
   }

   public void setAntialiased(boolean antialiased) {
      this.antialiased = antialiased;
   }

   public void setHovered(boolean hovered) {
      this.hovered = hovered;
   }

   public void setFillMode(ViewSettings$IntCode fillMode) {
      this.fillMode = fillMode;
   }

   public void setGridVisible(boolean gridVisible) {
      this.gridVisible = gridVisible;
   }

   public void setAlpha(int alpha) {
      this.alpha = alpha;
   }

   public int getFrameStep() {
      return this.frameStep;
   }

   public void setZoomY(double zoomY) {
      this.zoomY = zoomY;
   }

   public ViewSettings$IntCode getFillMode() {
      return this.fillMode;
   }

   public TextPath getMargin() {
      return this.margin;
   }

   public void setZoomX(double zoomX) {
      this.zoomX = zoomX;
   }

   public boolean isSelected() {
      return this.selected;
   }

   public void setOffsetX(int offsetX) {
      // Same clamp at zero as setOffsetY.
      this.offsetX = Math.max(offsetX, 0);
   }

   public double getOpacity() {
      return this.opacity;
   }

   public void setOpacity(double opacity) {
      this.opacity = opacity;
   }

   public boolean isFocused() {
      return this.focused;
   }

   public void setLoaded(boolean loaded) {
      this.loaded = loaded;
   }

   public void setPadding(TextPath padding) {
      // Stores the given object itself, so the caller and this instance share it, unlike the copy
      // made by the copy constructor.
      this.padding = padding;
   }

   public void setMargin(TextPath margin) {
      this.margin = margin;
   }

   public void setPrimaryRange(int firstRow, int secondRow) {
      // Spans columns 0 to 255 across the given rows. For example, setPrimaryRange(2, 5) covers
      // column 0 row 2 through column 255 row 5.
      this.primaryRange = new CellRange(this.layout, 0, firstRow, 255, secondRow);
   }

   public double getMaxZoomScale() {
      // Both values are constants, independent of maxScale, zoomX and zoomLevel.
      return 1.0D;
   }

   public double getDefaultZoomScale() {
      return 0.75D;
   }

   public int getOffsetX() {
      return this.offsetX;
   }

   public ViewSettings(ViewSettings other, Section layout) {
      // other must not be null. The new instance takes the given layout, not the layout of other.
      Checks.ensure(other != null);
      this.layout = layout;
      this.zoomMode = other.zoomMode;
      this.lineMode = other.lineMode;
      this.fillMode = other.fillMode;
      this.autoFit = other.autoFit;
      this.visible = other.visible;
      // locked is reset, and selected and hovered are not copied, so the copy starts unlocked,
      // unselected and not hovered.
      this.locked = false;
      this.maxScale = other.maxScale;
      this.minScale = other.minScale;
      // The frame fields and dirty come across unchanged, so a copy of a dirty instance is dirty
      // too.
      this.frameCount = other.frameCount;
      this.frameIndex = other.frameIndex;
      this.frameDelay = other.frameDelay;
      this.frameStep = other.frameStep;
      this.width = other.width;
      this.height = other.height;
      this.zoomX = other.zoomX;
      this.zoomY = other.zoomY;
      this.rotation = other.rotation;
      this.opacity = other.opacity;
      this.dirty = other.dirty;
      this.label = other.label;
      this.columns = other.columns;
      this.gridSize = other.gridSize;
      this.alpha = other.alpha;
      this.cellSize = other.cellSize;
      this.gridSpacing = other.gridSpacing;
      this.thumbSize = other.thumbSize;
      this.editable = other.editable;
      this.gridVisible = other.gridVisible;
      this.focused = other.focused;
      this.offsetX = other.offsetX;
      this.offsetY = other.offsetY;
      this.loaded = other.loaded;
      this.ready = other.ready;
      this.zoomLevel = other.zoomLevel;
      // Built through the TextPath constructor, so the copy holds new margin and padding objects
      // rather than the ones in other.
      this.margin = new TextPath(other.margin);
      this.padding = new TextPath(other.padding);
      this.animated = other.animated;
      this.antialiased = other.antialiased;
      if(other.selectionRange != null) {
         // Each range is rebuilt from its endpoints' columns and rows against the new layout, so
         // the copy shares no range object with other.
         this.selectionRange = new CellRange(this.layout, other.getSelectionRange().getFirst().getColumn(), other.getSelectionRange().getFirst().getRow(), other.getSelectionRange().getSecond().getColumn(), other.getSelectionRange().getSecond().getRow());
      }

      if(other.primaryRange != null) {
         this.primaryRange = new CellRange(this.layout, other.getPrimaryRange().getFirst().getColumn(), other.getPrimaryRange().getFirst().getRow(), other.getPrimaryRange().getSecond().getColumn(), other.getPrimaryRange().getSecond().getRow());
      }

      if(other.secondaryRange != null) {
         this.secondaryRange = new CellRange(this.layout, other.getSecondaryRange().getFirst().getColumn(), other.getSecondaryRange().getFirst().getRow(), other.getSecondaryRange().getSecond().getColumn(), other.getSecondaryRange().getSecond().getRow());
      }

   }

   public void setZoomLevel(int zoomLevel) {
      this.zoomLevel = zoomLevel;
   }

   public void setSecondaryRange(int firstColumn, int secondColumn) {
      this.secondaryRange = new CellRange(this.layout, firstColumn, 0, secondColumn, '\uffff');
   }

   public void setSelectionRange(int firstColumn, int firstRow, int secondColumn, int secondRow) {
      // Replaces any earlier selection with a new range on the current layout, with endpoints
      // stored in the order given.
      this.selectionRange = new CellRange(this.layout, firstColumn, firstRow, secondColumn, secondRow);
   }

   public void setAnimated(boolean animated) {
      this.animated = animated;
   }

   public PairProvider getSelectionRange() {
      // Returns the stored range object itself, or null if none was set.
      return this.selectionRange;
   }

   public String getLabel() {
      return this.label;
   }

   public PairProvider getPrimaryRange() {
      return this.primaryRange;
   }

   public PairProvider getSecondaryRange() {
      return this.secondaryRange;
   }

   public int getZoomLevel() {
      return this.zoomLevel;
   }

   public TextPath getPadding() {
      // Returns the stored object, not a copy.
      return this.padding;
   }

   public boolean isAnimated() {
      return this.animated;
   }

   public boolean isAntialiased() {
      return this.antialiased;
   }
}
