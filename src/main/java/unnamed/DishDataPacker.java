/*
 * Builds a flavor and practice dictionary and packs dishes and combos into a ByteBuffer2 as
 * fixed-width GBK-padded fields. Flavors live in a 1000-slot array indexed by code modulo 1000.
 * indexFlavors fills it from the category list. updatePracticeMap then places stored practice
 * names in free slots, gives new slots to practices found on dishes, and saves the name-to-code
 * map back to the food module when it changed. writeDishRecords later reads that saved map to emit
 * practice codes, while writeDishCategories expands each combo into ComboFoodItemInfo rows and
 * writes at most 100 combos.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 菜品数据打包类
 */
public class DishDataPacker extends DishDataEncoder {
	private static final String TAG = "TeDownLoadMulti";

	/**
	 * Each category's slot is its leading integer code modulo 1000, made non-negative; for example
	 * code 1005 lands in slot 5. A later category with the same slot replaces the earlier one
	 * after a warning. Stored copies get id -997, and a null list leaves the array untouched.
	 */
	public final void indexFlavors(Category2[] flavors, List<Category2> classes) {
		if (classes != null) {
			int size = classes.size();
			for (int i = 0; i < size; i++) {
				Category2 cls = classes.get(i);
				int code = NumericUtils.parseLeadingInt(cls.getCode()) % 1000;
				// Java's remainder keeps the dividend's sign, so -1005 % 1000 is -5; negating it
				// keeps the index within 0..999.
				if (code < 0) {
					code = -code;
				}
				if (flavors[code] != null) {
					AppLog.warnFormat(TAG, "same flavor %s %s %s", cls.getContent(), cls.getCode(), flavors[code].getCode());
				}
				Category2 dc = new Category2();
				dc.setId(-997L);
				dc.setCode(cls.getCode());
				dc.setContent(cls.getContent());
				flavors[code] = dc;
				AppLog.debugFormat(TAG, "flavor dic=%s code=%s id=%d", dc.getContent(), dc.getCode(), code);
			}
		}
	}

	/**
	 * Each top-level item becomes a default entry carrying its position. Its sub-items share that
	 * position and are flagged false. A null top-level item or an unknown food fails the whole
	 * combo, while an unknown sub-item is just skipped. Entries added before a failure stay in the
	 * list, and writeDishCategories clears it before each combo.
	 */
	public final boolean collectSimpleCombo(ModuleRegistry rt, DishInfo2 info, List<ComboFoodItemInfo> foods, FoodItem8[] items) {
		String combId = info.getId();
		for (int i1 = 0; i1 < items.length; i1++) {
			FoodItem8 it = items[i1];
			if (it == null) {
				return false;
			}
			Dish f = rt.getFoodModule().getItemByName(it.getFoodInfo().getItemId());
			if (f == null) {
				AppLog.warnFormat(TAG, "checkSimpleCombo not found food %s", it.getFoodInfo().getItemId());
				return false;
			}
			ComboFoodItemInfo ifo = new ComboFoodItemInfo(combId, f, it, i1, true);
			foods.add(ifo);
			FoodItem8[] ls = it.getSubItems();
			if (ls != null) {
				for (int i2 = 0; i2 < ls.length; i2++) {
					FoodItem8 its = ls[i2];
					if (its != null) {
						f = rt.getFoodModule().getItemByName(its.getFoodInfo().getItemId());
						if (f == null) {
							continue;
						}
						ifo = new ComboFoodItemInfo(combId, f, its, i1, false);
						foods.add(ifo);
					}
				}
			}
		}
		return true;
	}

	// 从999往下找空位分配口味编码
	public final Category2 allocateFlavor(Category2[] flavors, String name, int sid) {
		// Scans downward, so with slots 999 and 998 taken the new entry gets code 997, padded to
		// three digits. Returns null only when all 1000 slots are occupied.
		for (int i1 = 999; i1 >= 0; i1--) {
			if (flavors[i1] == null) {
				Category2 cls = new Category2();
				cls.setContent(name);
				cls.setId(sid);
				cls.setCode(NumericUtils.padLeftZeros(i1, 3));
				flavors[i1] = cls;
				return cls;
			}
		}
		return null;
	}

	/**
	 * Same modulo-1000, non-negative mapping as indexFlavors, so a code and its slot always agree.
	 */
	public final int flavorSlot(String code) {
		int i = NumericUtils.parseLeadingInt(code) % 1000;
		if (i < 0) {
			i = -i;
		}
		return i;
	}

	// 加载老口味 返回有没有变化
	public final boolean loadOldPractices(Category2[] flavors, Map<String, String> prcs) {
		Iterator<Map.Entry<String, String>> it = prcs.entrySet().iterator();
		StringList empty = new StringList();
		boolean er = false;
		while (it.hasNext()) {
			Map.Entry<String, String> e = it.next();
			String name = e.getKey();
			int i = flavorSlot(e.getValue());
			if (flavors[i] != null) {
				empty.add(name);
				er = true;
			} else {
				Category2 cls = new Category2();
				cls.setContent(name);
				cls.setId(-999L);
				cls.setCode(NumericUtils.padLeftZeros(i, 3));
				flavors[i] = cls;
			}
		}
		// Collisions are resolved only after every stored code has claimed its own slot, so a
		// reassigned name cannot take a slot another stored name still needs.
		for (int i1 = 0; i1 < empty.getSize(); i1++) {
			Category2 fl = allocateFlavor(flavors, empty.get(i1), -999);
			if (fl != null) {
				AppLog.debugFormat(TAG, "modify old FoodPractice %s %s", fl.getContent(), fl.getCode());
				prcs.put(fl.getContent(), fl.getCode());
			} else {
				AppLog.error(TAG, "dicsFull loadOldPractices %s fail", empty.get(i1));
			}
		}
		return er;
	}

	// 同步口味
	public final boolean syncPractice(String name, Map<String, String> prcs, Category2[] flavors) {
		String code = prcs.get(name);
		if (code == null) {
			Category2 fl = allocateFlavor(flavors, name, -998);
			if (fl == null) {
				AppLog.error(TAG, "dicsFull addFoodPractice %s fail", name);
			} else {
				AppLog.debugFormat(TAG, "addFoodPractice %s %s", name, fl.getCode());
				prcs.put(name, fl.getCode());
			}
			return true;
		} else {
			Category2 f = flavors[flavorSlot(code)];
			if (f.getId() == -999L) {
				AppLog.debugFormat(TAG, "oldFoodPractice %s %s", name, code);
				f.setId(-998L);
			}
		}
		return false;
	}

	public final void updatePracticeMap(ModuleRegistry rt, Category2[] flavors, FoodInfo[] foodInfos) {
		// Works on a copy of the stored properties and writes it back only when loading or syncing
		// reported a change.
		Map<String, String> prcs = new HashMap<String, String>();
		prcs.putAll(rt.getFoodModule().getProperties());
		boolean re = loadOldPractices(flavors, prcs);
		for (int i1 = 0; i1 < foodInfos.length; i1++) {
			MarkupOption[] mos = foodInfos[i1].getSource().getPractices();
			if (mos != null) {
				for (int i2 = 0; i2 < mos.length; i2++) {
					MarkupOption mo = mos[i2];
					if (mo != null) {
						if (syncPractice(mo.getName(), prcs, flavors)) {
							re = true;
						}
					}
				}
			}
		}
		if (re) {
			AppLog.debug(TAG, "practiceMap changed savePracticeMap");
			rt.getFoodModule().putProperties(prcs);
		}
	}

	@Override
	public void writeDishItemsWithParams(ByteBuffer2 buffer, int packetIndex, List<Category2> itemList, int idOffset, int appIdLength, int maxItems,
			ModuleRegistry runtime, FoodInfo[] foodInfos) throws UnsupportedEncodingException {
		// 1000 slots match the three-digit codes 000 to 999.
		Category2[] flavors = new Category2[1000];
		indexFlavors(flavors, itemList);
		updatePracticeMap(runtime, flavors, foodInfos);
		List<Category2> tot = new ArrayList<Category2>();
		// Collects the occupied slots in ascending code order. A count over maxItems is only
		// logged, and the full list is still passed on.
		for (int i1 = 0; i1 < 1000; i1++) {
			Category2 dc = flavors[i1];
			if (dc != null) {
				tot.add(dc);
			}
		}
		if (tot.size() > maxItems) {
			AppLog.warnFormat(TAG, "flavor and practice TotalNum=%d > maxNum(255)", tot.size());
		}
		DishDataEncoder.writeItemList(buffer, packetIndex, tot, idOffset, appIdLength, maxItems);
	}

	@Override
	public void writeDishRecords(ModuleRegistry runtime, ByteBuffer2 sb, FoodInfo[] foodInfos) throws UnsupportedEncodingException {
		TableModule tableModule = runtime.getDicModule();
		String[] std = new String[4];
		String[] prc = new String[4];
		Map<String, String> prcs = runtime.getFoodModule().getProperties();
		for (int i1 = 0; i1 < foodInfos.length; i1++) {
			int oldSb = sb.position();
			FoodInfo foodInfo = foodInfos[i1];
			DishDataEncoder.writeGbkPadded(sb, foodInfo.getSortKey(), 5);
			DishDataEncoder.writeGbkPadded(sb, foodInfo.getLowerName(), 4);
			DishDataEncoder.writeGbkPadded(sb, foodInfo.getName(), 18);
			Dish food = foodInfo.getSource();
			// The arrays are reused for every dish, so they are reset to stop the previous dish's
			// values from leaking in.
			ArrayUtils3.fillArray(std, "");
			ArrayUtils3.fillArray(prc, "");
			PriceOption[] pns = food.getSpecifications();
			if (pns != null) {
				// Only the first four specifications are used. A null specification leaves its
				// columns empty.
				for (int i2 = 0; i2 < pns.length && i2 < 4; i2++) {
					PriceOption pn = pns[i2];
					if (pn != null) {
						std[i2] = NumericUtils.formatTwoDecimalsNoNegZero(pn.getPrice());
						prc[i2] = pn.getName();
					}
				}
			} else {
				// A dish without specifications puts its code in the first price column and its
				// unit's display name in the first spec column.
				std[0] = foodInfo.getCode();
				prc[0] = tableModule.getDisplayName(1, foodInfo.getUnit());
			}
			for (int i2 = 0; i2 < 4; i2++) {
				DishDataEncoder.writeGbkPadded(sb, std[i2], 8);
			}
			for (int i2 = 0; i2 < 4; i2++) {
				DishDataEncoder.writeGbkPadded(sb, prc[i2], 4);
			}
			MarkupOption[] mo = food.getPractices();
			if (mo != null && mo.length > 0) {
				int c = 0;
				// Writes up to ten codes, and names missing from the map use no slot. Padding
				// fills the rest: with 3 codes written, 9 bytes are used and 21 are filled.
				for (int i2 = 0; i2 < mo.length && c < 10; i2++) {
					MarkupOption m = mo[i2];
					if (m != null) {
						String code = prcs.get(m.getName());
						if (code != null) {
							DishDataEncoder.writeGbkPadded(sb, code, 3);
							c++;
						}
					}
				}
				sb.fill((10 - c) * 3);
			} else {
				sb.fill(30);
			}
			int newSb = sb.position();
			int foodSize = newSb - oldSb;
			int mod = recordSize();
			if (foodSize != mod) {
				AppLog.error(TAG, "%s %s size=%d newSize=%d foodSize=%d", foodInfo.getLowerName(), foodInfo.getName(), oldSb, newSb, foodSize);
			}
		}
	}

	/**
	 * Returns null for a null item or for a food that cannot be found, logging the latter, and
	 * callers treat null as failure of the whole combo.
	 */
	public final ComboFoodItemInfo createComboEntry(ModuleRegistry rt, String combId, int index, FoodItem8 item, boolean deleteLink) {
		if (item == null) {
			return null;
		}
		Dish f = rt.getFoodModule().getItemByName(item.getFoodInfo().getItemId());
		if (f == null) {
			AppLog.warnFormat(TAG, "checkMultiCombo not found food %s", item.getFoodInfo().getItemId());
			return null;
		}
		return new ComboFoodItemInfo(combId, f, item, index, deleteLink);
	}

	/**
	 * num is the item count divided by 100, so 200 means choose 2. If the sub-item count equals
	 * num and the item is not multi-select, each sub-item becomes a default entry with its own
	 * order. Otherwise each chosen index yields a default entry plus every other sub-item as a
	 * non-default alternative sharing that order. For example, choosing 1 of 3 gives three rows
	 * with order 0. Items with no sub-items or a num of 0 add nothing.
	 */
	public final boolean collectMultiCombo(ModuleRegistry rt, DishInfo2 combo, List<ComboFoodItemInfo> comboFoodInfos, FoodItem8[] items) {
		String combId = combo.getId();
		int order = 0;
		for (int i1 = 0; i1 < items.length; i1++) {
			FoodItem8 item = items[i1];
			FoodItem8[] ms = item.getSubItems();
			int num = item.getNum() / 100;
			if (ms != null && num > 0) {
				// 不能选择
				if (ms.length == num && !item.isMultiSelect()) {
					for (int i2 = 0; i2 < ms.length; i2++) {
						ComboFoodItemInfo info = createComboEntry(rt, combId, order, ms[i2], true);
						if (info == null) {
							return false;
						}
						comboFoodInfos.add(info);
						order++;
					}
				} else {
					// 将要做的菜
					int[] ids = pickIndices(ms, num, item.isMultiSelect());
					for (int i2 = 0; i2 < num; i2++) {
						int chosen = ids[i2];
						ComboFoodItemInfo t = createComboEntry(rt, combId, order, ms[chosen], true);
						if (t == null) {
							return false;
						}
						comboFoodInfos.add(t);
						for (int i3 = 0; i3 < ms.length; i3++) {
							FoodItem8 fi = ms[i3];
							if (chosen == i3) {
								continue;
							}
							ComboFoodItemInfo tit = createComboEntry(rt, combId, order, fi, false);
							if (tit == null) {
								return false;
							}
							comboFoodInfos.add(tit);
						}
						order++;
					}
				}
			}
		}
		return true;
	}

	/**
	 * Type 3 and above is expanded as a multi-choice combo, and lower types as a simple one. A
	 * null combo or one without items returns false and is skipped.
	 */
	public final boolean collectCombo(ModuleRegistry rt, DishInfo2 combo, List<ComboFoodItemInfo> comboFoodInfos) {
		if (combo != null) {
			FoodItem8[] items = combo.getItems();
			if (items != null && items.length > 0) {
				if (combo.getType() >= 3) {
					return collectMultiCombo(rt, combo, comboFoodInfos, items);
				} else {
					return collectSimpleCombo(rt, combo, comboFoodInfos, items);
				}
			}
		}
		return false;
	}

	@Override
	public void writeDishCategories(ModuleRegistry runtime, ByteBuffer2 sb) throws UnsupportedEncodingException {
		// With no combos, zero-filled fields of widths 2 and 4 stand in for the two counts.
		// Otherwise the output is: the combo count in two hex digits, id 2 and name 20 for each
		// combo, the row count in four hex digits, then 32-byte rows.
		DishInfo2[] combos = runtime.getFoodModule().getRefArray();
		List<DishInfo2> combo = new ArrayList<DishInfo2>();
		List<ComboFoodItemInfo> comboFoodInfo = new ArrayList<ComboFoodItemInfo>();
		List<ComboFoodItemInfo> comboFoodInfos = new ArrayList<ComboFoodItemInfo>();
		int size = ArrayUtils3.sizeOfObjects(combos);
		for (int i = 0; i < size; i++) {
			DishInfo2 combo2 = combos[i];
			comboFoodInfos.clear();
			if (collectCombo(runtime, combo2, comboFoodInfos)) {
				combo.add(combo2);
				comboFoodInfo.addAll(comboFoodInfos);
				// The loop stops after the 100th accepted combo, whose rows have already been
				// appended.
				if (combo.size() >= 100) {
					AppLog.verboseFormat(TAG, "套餐数量大于100的无法下发");
					break;
				}
			} else if (combo2 != null) {
				AppLog.debugFormat(TAG, "skip 套餐 %s %s %d", combo2.getId(), combo2.getName(), combo2.getType());
			}
		}
		int num1 = combo.size();
		AppLog.debugFormat(TAG, "comboSize=%d", num1);
		if (combo.isEmpty()) {
			DishDataEncoder.writeZeros(sb, 2);
			DishDataEncoder.writeZeros(sb, 4);
		} else {
			DishDataEncoder.writeFormatted(sb, "%02x", num1);
			for (int i1 = 0; i1 < num1; i1++) {
				DishInfo2 combo2 = combo.get(i1);
				DishDataEncoder.writeGbkPadded(sb, combo2.getId(), 2);
				DishDataEncoder.writeGbkPadded(sb, combo2.getName(), 20);
			}
			int num2 = comboFoodInfo.size();
			DishDataEncoder.writeFormatted(sb, "%04x", num2);
			for (int i1 = 0; i1 < num2; i1++) {
				ComboFoodItemInfo info = comboFoodInfo.get(i1);
				Dish food = info.getFoodItem();
				DishDataEncoder.writeGbkPadded(sb, info.getComboId(), 2);
				DishDataEncoder.writeGbkPadded(sb, food.getCommodityCode(), 5);
				DishDataEncoder.writeGbkPadded(sb, info.getNumText(), 9);
				DishDataEncoder.writeGbkPadded(sb, info.getPriceText(), 9);
				DishDataEncoder.writeGbkPadded(sb, info.getUnitName(runtime), 4);
				sb.write(info.isDefaultSelected() ? '1' : '0');
				DishDataEncoder.writeGbkPadded(sb, NumericUtils.padLeftZeros(info.getGroupId(), 2), 2);
			}
		}
	}

	// x选y时 选不够y 优先选必要菜
	public final int[] pickIndices(FoodItem8[] selects, int num, boolean isMultSelect) {
		int[] items = new int[num];
		int cur = 0;
		for (int i1 = 0; i1 < selects.length; i1++) {
			FoodItem8 it = selects[i1];
			if (it != null && it.isRequired()) {
				items[cur++] = i1;
				if (cur >= num) {
					return items;
				}
			}
		}
		if (!isMultSelect) {
			while (cur < num) {
				int before = cur;
				for (int i1 = 0; i1 < selects.length; i1++) {
					if (!containsIndex(items, cur, i1)) {
						items[cur++] = i1;
						break;
					}
				}
				// No new index was found, so there are fewer sub-items than num and looping
				// further would never end.
				if (cur == before) {
					break;
				}
			}
		}
		return items;
	}

	/**
	 * Only the first cur entries are checked, because later positions are not filled yet.
	 */
	public final boolean containsIndex(int[] items, int cur, int sub) {
		for (int i1 = 0; i1 < cur; i1++) {
			if (items[i1] == sub) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int recordSize() {
		// FoodCode(5) + PaddedString(4) +
		// PaddedString(18) + Price(4 * 8) +
		// Spec(4 * 4) + Practices(10 * 3)
		return 5 + 4 + 18 + 32 + 16 + 3 * 10;
	}

	@Override
	public String getVersionTag() {
		return "DishData_V1.1";
	}
}
