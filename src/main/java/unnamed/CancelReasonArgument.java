/*
 * Argument that holds a list of DictionaryItem entries in slot 0. The list can be replaced whole
 * through setValue or grown one entry at a time through setChild.
 */
package unnamed;

import java.util.ArrayList;

/**
 * 取单原因
 * */
public class CancelReasonArgument extends BooleanDataBase {
	public ArrayList<DictionaryItem> dics =new ArrayList<>();

	@Override
	public void setValue(int offset, Object v) {
		switch (offset) {
			case 0:
				// Anything other than an ArrayList, including null, resets dics to a new empty
				// list, so this path never leaves dics null.
				dics = v instanceof ArrayList ? (ArrayList<DictionaryItem>) v : new ArrayList<DictionaryItem>();
				break;
		}
	}

	@Override
	public Object get(int offset) {
		switch (offset) {
			case 0:
				return dics;
		}
		return null;
	}

	@Override
	public String toString() {
		return "CancelReasonArrayArgument{" +
				"dics=[" + dics.size() +
				"]}";
	}

	public ArrayList<DictionaryItem> getDics(){
		return dics;
	}

	@Override
	public void setChild(int offset, Argument childValue) {
		switch (offset) {
			case 0:
				// childValue must be a DictionaryItem, or the cast throws ClassCastException.
				// Other offsets are ignored.
				dics.add((DictionaryItem) childValue);
				break;
		}
	}
}
