/*
 * Builds the list of document queryers used to load receipt templates: one for each ReceiptType
 * constant, then one for each ReceiptFragment constant. Each queryer is keyed by the constant's
 * toString and opens the XML asset of that name under /receipt/.
 */
package com.px.print.domain;

import com.px.print.common.constant.ReceiptType;
import com.sankuai.sjst.print.receipt.model.DocumentQueryer;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import unnamed.AndroidUtils;

public class Receipt {

	public static List<DocumentQueryer> getDocumentQueryer() {
		// The capacity equals the total number of constants. Receipt types come first in the list
		// and fragments follow.
		List<DocumentQueryer> queryers = new ArrayList<>(ReceiptType.values().length + ReceiptFragment.values().length);
		for (final ReceiptType receiptType : ReceiptType.values()) {
			queryers.add(new DocumentQueryer(receiptType.toString()) {
				@Override
				public InputStream queryDocument() {
					// The asset is opened only when queryDocument is called, and each call opens
					// it anew.
					return AndroidUtils.openAssetStream("/receipt/" + receiptType.toString() + ".xml");
				}
			});
		}
		for (final ReceiptFragment fragment : ReceiptFragment.values()) {
			queryers.add(new DocumentQueryer(fragment.toString()) {
				@Override
				public InputStream queryDocument() {
					// For example, frag_order_table maps to /receipt/frag_order_table.xml.
					return AndroidUtils.openAssetStream("/receipt/" + fragment.toString() + ".xml");
				}
			});
		}
		return queryers;
	}

	/**
	 * Each constant's name serves as both the queryer key and the asset file name, so renaming a
	 * constant requires renaming its XML asset.
	 */
	public enum ReceiptFragment {

		frag_duty_head_58, frag_duty_head_80,
		frag_order_pay,
		frag_order_food_pay, frag_order_food_pay_vip,
		frag_order_add_merge_foot, frag_order_add_split_foot,
		frag_order_food_add_merge, frag_order_food_add_split,
		frag_order_food_kitchen_merge, frag_order_food_kitchen_split,
		frag_order_head_kitchen_58, frag_order_head_kitchen_80,
		frag_order_head_pay_58, frag_order_head_pay_80,
		frag_order_table,
		frag_restaurant

	}

}
