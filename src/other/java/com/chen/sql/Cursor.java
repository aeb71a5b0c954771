/*
 * Reads a query result as a flat sequence of text cells, fetched by position through the native
 * handle in addr, with the column names held in the first row's worth of cells. Callers move row
 * by row with moveToFirst and moveToNext, then read cells by column number or sequentially through
 * the DataInput methods, each of which consumes one column. Typed values are parsed from the cell
 * text, and close releases the native cursor.
 */
package com.chen.sql;

import com.chen.io.DataInput;
import com.chen.util.Log;
import com.chen.util.NumTool;

import java.io.Closeable;
import java.io.IOException;

public class Cursor implements DataInput,Closeable{
	private static final String TAG = "Cursor";
	private final SqlLite db;
	private long addr;
	private int row;
	private int column;
	private int currentIndex=-1;
	
	/**
	 * Sequential read position within the current row for the DataInput methods; it is reset to 0
	 * whenever the row changes.
	 */
	private int index;//记录非内部使用
	
	public Cursor(SqlLite db) {
		this.db = db;
		index=0;
	}
	
	public void moveToFirst(){
		// Skips the header cells: with 3 columns the first data row starts at cell 3, so
		// getData(1) fetches cell 4, and each moveToNext adds 3.
		currentIndex = column;
		index = 0;
	}
	
	public int getCount(){
		return row;
	}
	
	public int getInt(int column){
		return NumTool.atoi(getString(column));
	}

	public long getLong(int column){
		return NumTool.atol(getString(column));
	}

	public double getDouble(int column){
		return NumTool.atod(getString(column));
	}

	public float getFloat(int column){
		return NumTool.atof(getString(column));
	}
	
	private String toString(byte[] data){
		String str=null;
		try{
			if(data!=null){
				// Null data gives null; if UTF-8 decoding throws, the platform default charset is
				// used instead.
				str = new String(data, "UTF-8");
			}
		}catch(Throwable e){
			Log.e(TAG,e);
			str = new String(data);
		}
		return str;
	}
	
	public String getColumnName(int column){
		// Reads the cell at the raw position, which for column numbers below the column count is
		// the header cell.
		return toString(db.jniGetData(addr, column));
	}

	public String getString(int column){
		return toString(getData(column));
	}
	
	public byte[] getData(int column){
		return db.jniGetData(addr,currentIndex+column);
	}
	
	public byte getByte(int column){
		return (byte) getInt(column);
	}

	public boolean getBoolean(int column){
		return getInt(column)!=0;
	}
	
	public void moveToNext(){
		currentIndex += column;
		index=0;
	}
	
	public int getColumn() {
		return column;
	}
	
	public int getRow() {
		return row;
	}
	
	@Override
	public void close(){
		if(addr!=0){
			db.jniCloseCursor(addr);
			// Zeroing addr makes a second close skip the native call.
			addr=0;
		}
	}

	@Override
	public void setPos(int off) {
	}

	@Override
	public int getPos() {
		return 0;
	}

	@Override
	public int available() {
		// Counts the columns not yet read in the current row.
		return column-index;
	}

	@Override
	public void readFully(byte[] bs) throws IOException {
	}
	
	@Override
	public void readFully(byte[] bs, int off, int len) throws IOException {
	}

	@Override
	public int skipBytes(int n) throws IOException {
		return 0;
	}

	@Override
	public boolean readBoolean() throws IOException {
		return getBoolean(index++);
	}

	@Override
	public byte readByte() throws IOException {
		return getByte(index++);
	}
	
	@Override
	public int read(){
		return 0xff&getByte(index++);
	}

	@Override
	public int readUnsignedByte() throws IOException {
		return 0xff&getByte(index++);
	}

	@Override
	public short readShort() throws IOException {
		// The cell is parsed as an int and then narrowed, so 70000 becomes 4464.
		int v = getInt(index++);
		return (short)v;
	}
	
	@Override
	public short readLShort() throws IOException {
		int v = getInt(index++);
		return (short)v;
	}

	@Override
	public int readUnsignedShort() throws IOException {
		return getInt(index++);
	}
	
	@Override
	public int readUnsignedLShort() throws IOException {
		return getInt(index++);
	}

	@Override
	public char readChar() throws IOException {
		int v = getInt(index++);
		return (char)v;
	}

	@Override
	public int readInt() throws IOException {
		return getInt(index++);
	}

	@Override
	public int readLInt() throws IOException {
		return getInt(index++);
	}
	
	@Override
	public long readLong() throws IOException {
		return getLong(index++);
	}

	@Override
	public long readLLong() throws IOException {
		return getLong(index++);
	}
	
	@Override
	public float readFloat() throws IOException {
		return getFloat(index++);
	}

	@Override
	public double readDouble() throws IOException {
		return getDouble(index++);
	}
	
	@Override
	public String readLine() throws IOException {
		return getString(index++);
	}

	@Override
	public byte[] readLineData() {
		return null;
	}
	
	@Override
	public String readUTF() throws IOException {
		return getString(index++);
	}

	@Override
	public String readLongUTF() throws IOException {
		return readUTF();
	}

	@Override
	public int readSInt32() throws IOException {
		return readInt();
	}

	@Override
	public long readSInt64() throws IOException {
		return readLong();
	}
}
