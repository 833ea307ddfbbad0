/*
 * Reorders a list of design pages so that it follows a given sequence of page ids.
 */
package com.velvevan.uidesigntool.util;

import com.velvevan.uidesigntool.value.DesignPageValue;

import java.util.ArrayList;

public class DesignValueUtils {
	/**
	 * DesignPageValue配列の並び順を設定
	 * 
	 * @param pageIds
	 * @param inputPages
	 * @return
	 */
	public static ArrayList<DesignPageValue> sortDesignPageValues(
			final int[] pageIds, ArrayList<DesignPageValue> inputPages) {
		// Returns the input list itself when pageIds is null, when the lengths differ, or when
		// some id matches no page. Example: ids {3, 1} with pages whose ids are 1 and 3 give those
		// pages in the order 3, 1.
		ArrayList<DesignPageValue> outputPages = inputPages;
		// サイズが異なる場合は並び替えない
		if (pageIds != null && pageIds.length == inputPages.size()) {
			outputPages = new ArrayList<DesignPageValue>(pageIds.length);
			for (int id : pageIds) {
				for (DesignPageValue dpv : inputPages) {
					if (dpv.getPageId() == id) {
						outputPages.add(dpv);
						break;
					}
				}
			}

			// An unmatched id adds nothing, so a short result signals that case and the input is
			// returned instead.
			if (outputPages.size() != pageIds.length) {
				// 例外
				outputPages = inputPages;
			}
		}

		return outputPages;
	}
}
