/*
 * Wraps an object array as a print argument that is read and written by index, with optional
 * nested argument groups per line and per-index condition flags. Out-of-range reads return an
 * empty string, while out-of-range or null writes change nothing.
 */
package com.px.print.module;

public class ArrayPrintArgument implements PrintArgument{
	public static final String TAG = "ArrayPrintArgument";
	public final Object[] array;
	public int start;
	public PrintArgument[][] pas;
	public boolean[] conditions;

	@Override
	public boolean checkCondition(int index){
		// Condition indexes are one-based: index 3 reads conditions[2]. Index 0, a null flag array
		// or an index past its end all count as true.
		final int ci = index - 1;
		if(index > 0 && conditions != null && ci < conditions.length){
			return conditions[ci];
		}
		return true;
	}
	
	@Override
	public Object get(int index) {
		// Out-of-range reads return an empty string instead of throwing.
		if(index >= 0 && index < array.length) {
			return array[index];
		}
		return "";
	}
	
	public Object[] getArray() {
		return array;
	}
	
	public boolean[] getConditions(){
		return conditions;
	}
	
	@Override
	public PrintArgument[] getArguments(int line){
		int index = line - start;
		if(pas == null || index < 0 || index >= pas.length){
			return null;
		}
		return pas[index];
	}

	public void setStart(int start){
		this.start = start;
	}

	public void setPas(PrintArgument[][] pas){
		this.pas = pas;
	}

	@Override
	public Object set(int index, Object val) {
		// Null values are ignored, and the array length cannot grow because the array reference is
		// final.
		if(index >= 0 && index < array.length && val != null) {
			array[index] = val;
		}
		return "";
	}

	public ArrayPrintArgument(Object[] array){
		this.array = array;
	}

	public ArrayPrintArgument(Object[] array, int start, PrintArgument[][] pas) {
		this.array = array;
		this.pas = pas;
		this.start = start;
	}

	public ArrayPrintArgument(Object[] array, int start, PrintArgument[][] pas, boolean[] conditions) {
		this.array = array;
		this.pas = pas;
		this.start = start;
		this.conditions = conditions;
	}
}
