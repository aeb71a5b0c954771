/*
 * Gathers raw drawing bytes over several calls and parses them into shape records only when a
 * shape is first asked for. Adding data joins the new chunk onto the old bytes and clears the
 * parsed flag. Parsing reads a frame from offset 0 and takes the first container among its
 * children. If that container holds no containers, its children are used as they are. Otherwise
 * collectShapes walks it recursively and flattens every shape record into one array.
 */
package unnamed;

import java.util.ArrayList;

import jxl.biff.drawing.DrawingDataException;

public class DrawingShapeData implements BinaryData {
  /**
   * The logger
   */
  public static AbstractLogFacade logger = AbstractLogFacade.getLogger(DrawingShapeData.class);

  /**
   * The collected shape records
   */
  public SizedRecord[] children;
  /**
   * Counts chunks added through addData; calling appendData directly leaves it unchanged.
   */
  public int dataCount = 0;

  public byte[] dataBytes = null;
  
  public boolean parsed = false;

  public final void parseChildren() { 
    PacketFrame shapeContainer = new PacketFrame(this, 0);
    // Parsing requires the frame at offset 0 to report itself as the last one.
    Checks.ensure(shapeContainer.isLast());
    final BoxContainer spgrContainer = new BoxContainer(shapeContainer);
    spgrContainer.getChildren();
    SizedRecord[] childchilds = spgrContainer.getChildren();
    BoxContainer shapeChild = null;
      
    boolean shapeIsContainer = false;
      
    int j = 0;
    // Only the first child configured as a container is used; any later containers are ignored.
    while(j < childchilds.length && shapeChild == null) {
      SizedRecord record = childchilds[j]; 
      if(record.getConfig() == FrameType.CONTAINER) {
        shapeChild = (BoxContainer)record;
      }
      j++;
    }
      
    Checks.ensure(shapeChild != null); // the container
      
    childchilds = shapeChild.getChildren();
    // The scan stops at the first nested container, since one is enough to need recursive
    // flattening.
    for (int i = 0; i < childchilds.length && !shapeIsContainer; i++) {
      SizedRecord spgrChild = childchilds[i];
      if (spgrChild.getConfig() == FrameType.CONTAINER) shapeIsContainer = true;
    }
      
    if (!shapeIsContainer) {
      // got the shape itself, so return this
      children = childchilds;
    } else {
      ArrayList shapes = new ArrayList();
      collectShapes(shapeChild, shapes);
      children = new SizedRecord[shapes.size()];
      children = (SizedRecord[]) shapes.toArray(children);
    }
    parsed = true;
  }

  public void appendData(byte[] data) {
	  
	  if(dataBytes == null)	  {
		  dataBytes = data;
		  return;
	  }
	  
	  // For example, 10 stored bytes plus a 4-byte chunk give a 14-byte array, with the old bytes
	  // at 0 to 9 and the new ones at 10 to 13.
	  byte[] newData = new byte[dataBytes.length + data.length];
	  System.arraycopy(dataBytes, 0, newData, 0, dataBytes.length);
	  System.arraycopy(data, 0, newData, dataBytes.length, data.length);
	  
	  dataBytes = newData;
	  parsed = false;
	  
  }
  
  @Override
  public byte[] getData() {  
     return dataBytes; 
  }
  
  public final void collectShapes(BoxContainer spgrContainer, ArrayList sp) {
    SizedRecord[] children = spgrContainer.getChildren();
    for (int j = 0; j < children.length; j++) {
      // Records that are neither shapes nor containers are logged and left out.
      if (children[j].getConfig() == FrameType.SHAPE) sp.add(children[j]);
      else if (children[j].getConfig() == FrameType.CONTAINER)
        collectShapes((BoxContainer) children[j], sp);
      else logger.error("Spgr Containers contains a record other than Sp/Spgr containers");
    }
  }

 

  public void addData(byte[] d) {
	appendData(d);
	dataCount++;
  }
  
  public final int getDataCount() {
	  return dataCount;
  }
  
  public BoxContainer getShape(int otherShape) {
	if(!parsed)
		parseChildren();
	  	
	// Entry 0 of children is skipped, so shape n is children[n+1]; with 3 children, only n = 0 and
	// n = 1 are accepted.
	if(otherShape + 1 >= children.length)
		throw new DrawingDataException();
	
	BoxContainer shape = (BoxContainer)children[otherShape + 1];
	Checks.ensure(shape != null);
    return shape;
  }
  
}
