package com.px.dic;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Log;
import com.chen.util.Saveable;

import java.util.ArrayList;

/**
 * The shop's dictionaries, one list of entries per type (1 units, 2 tastes, 3 dish categories,
 * 4 methods, 5 reasons, 8 remarks ...), kept as one record. The program's version keeps it as
 * unnamed.PrintRecord, in the same layout.
 */
public class Dics extends Saveable<Dics> {
	private static final String TAG = "Dics";

	public static final Dics READER = new Dics();
	public static final int TYPE_COUNT = 10;

	private long id = 1;
	@SuppressWarnings("unchecked")
	private final ArrayList<Dic>[] lists = new ArrayList[TYPE_COUNT];

	public Dics() {
		for (int i = 0; i < TYPE_COUNT; i++) {
			lists[i] = new ArrayList<Dic>();
		}
	}

	@Override
	public Dics newObject() {
		return new Dics();
	}

	@Override
	public Dics[] newArray(int size) {
		return new Dics[size];
	}

	public long getId() {
		return id;
	}

	/** The list of one dictionary type; null for a type out of range. */
	public ArrayList<Dic> getDics(int type) {
		return type >= 0 && type < TYPE_COUNT ? lists[type] : null;
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeLong(id);
			dout.writeInt(TYPE_COUNT);
			for (int i = 0; i < TYPE_COUNT; i++) {
				ArrayList<Dic> list = lists[i];
				dout.writeInt(list.size());
				for (Dic item : list) {
					item.write(dout);
				}
			}
			return true;
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return false;
	}

	@Override
	public boolean read(DataInput din) {
		try {
			id = din.readLong();
			int types = din.readInt();
			for (int i = 0; i < types; i++) {
				int size = din.readInt();
				ArrayList<Dic> list = new ArrayList<Dic>(size);
				for (int j = 0; j < size; j++) {
					Dic item = new Dic();
					if (!item.read(din)) {
						return false;
					}
					list.add(item);
				}
				if (i < TYPE_COUNT) {
					lists[i] = list;
				}
			}
			return true;
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return false;
	}
}
