/*
 * Builds the starting set of shapes for a new design page from a chosen template. create
 * dispatches on the template to one of three builders. Each builder assembles an ordered list from
 * the shared shape factories: a full-width title bar, a button at its right end, and then either
 * four list rows below the bar or a footer at the bottom. Every shape is a bordered rectangle tied
 * to the page's id and its parent design id. Sizes are in pixels, taken from dimension resources
 * and the activity's reported width and height.
 */
package com.velvevan.uidesigntool.util;

import android.content.res.Resources;
import android.graphics.Color;

import com.velvevan.ui.activity.BaseActivity;
import com.velvevan.uidesigntool.R;
import com.velvevan.uidesigntool.value.ActionType;
import com.velvevan.uidesigntool.value.DesignPageValue;
import com.velvevan.uidesigntool.value.ShapeType;
import com.velvevan.uidesigntool.value.ShapeValue;

import java.util.ArrayList;

public class DesignTemplateUtils {
	/**
	 * Template choices offered for a new page; only the last three have a builder in create.
	 */
	public enum Template {
		White, TitleBar, TitleBarList, TitleBarFooter
	};

	/**
	 * Number of list rows stacked under the title bar by the TitleBarList template.
	 */
	private static final int LIST_NUM = 4;

	/**
	 * 指定されたレイアウトのShapeValueのリストを生成する
	 * 
	 * @param template
	 *            レイアウト種類
	 * @param activity
	 * @param pageValue
	 * @return
	 */
	public static ArrayList<ShapeValue> create(Template template, BaseActivity activity,
			DesignPageValue pageValue) {
		// White has no case below, so it leaves shapeList null and callers get null instead of a
		// list for that template.
		ArrayList<ShapeValue> shapeList = null;
		switch (template) {
		case TitleBar:
			shapeList = createTitleBar(activity, pageValue);
			break;
		case TitleBarList:
			shapeList = createTitleBarList(activity, pageValue);
			break;
		case TitleBarFooter:
			shapeList = createTitleBarFooter(activity, pageValue);
			break;
		}
		return shapeList;
	}

	/**
	 * タイトルバー+ボタン
	 * 
	 * @param activity
	 * @param pageValue
	 * @return
	 */
	private static ArrayList<ShapeValue> createTitleBar(BaseActivity activity,
			DesignPageValue pageValue) {
		// The title bar is added before its button, so the button always follows it in the
		// returned list; the other two builders start with the same two entries in the same order.
		ArrayList<ShapeValue> shapes = new ArrayList<ShapeValue>();

		// タイトルバー
		shapes.add(createTitleBarShape(activity, pageValue));

		// ボタン
		shapes.add(createTitleBarButtonShape(activity, pageValue));

		return shapes;
	}

	/**
	 * タイトルバー＋ボタン＋リスト
	 * 
	 * @param activity
	 * @param pageValue
	 * @return
	 */
	private static ArrayList<ShapeValue> createTitleBarList(BaseActivity activity,
			DesignPageValue pageValue) {
		ArrayList<ShapeValue> shapes = new ArrayList<ShapeValue>();

		// タイトルバー
		shapes.add(createTitleBarShape(activity, pageValue));

		// ボタン
		shapes.add(createTitleBarButtonShape(activity, pageValue));

		// リスト
		for (int i = 0; i < LIST_NUM; i++) {
			// The row index i selects the row's vertical slot, so rows appear in the list from top
			// to bottom.
			shapes.add(createListShape(activity, pageValue, i));
		}

		return shapes;
	}

	/**
	 * タイトルバー＋ボタン＋フッター
	 * 
	 * @param activity
	 * @param pageValue
	 * @return
	 */
	private static ArrayList<ShapeValue> createTitleBarFooter(BaseActivity activity,
			DesignPageValue pageValue) {
		// Same first two shapes as createTitleBar, followed by one footer pinned to the bottom
		// edge of the activity area.
		ArrayList<ShapeValue> shapes = new ArrayList<ShapeValue>();

		// タイトルバー
		shapes.add(createTitleBarShape(activity, pageValue));

		// ボタン
		shapes.add(createTitleBarButtonShape(activity, pageValue));

		// フッター
		shapes.add(createFooterShape(activity, pageValue));

		return shapes;
	}

	/**
	 * タイトルバーShapeを生成
	 * 
	 * @param activity
	 * @param pageValue
	 * @return
	 */
	private static ShapeValue createTitleBarShape(BaseActivity activity,
			DesignPageValue pageValue) {
		// Spans the full activity width from the top-left corner down to the title bar height
		// resource; createListShape reads that same height again to start its rows under the bar.
		ShapeValue titlebar = new ShapeValue();
		titlebar.setParentPageId(pageValue.getPageId());
		titlebar.setParentDesignId(pageValue.getParentDesignId());
		titlebar.setShapeType(ShapeType.Rect);
		titlebar.setColor(activity.getResources().getColor(
				R.color.template_color_titlebar));
		titlebar.setBorder(true);
		titlebar.setLeft(0);
		titlebar.setTop(0);
		titlebar.setRight(activity.getActivityWidth());
		titlebar.setBottom(activity.getResources().getDimensionPixelSize(
				R.dimen.design_template_titlebar_height));
		titlebar.setText(activity.getString(R.string.design_page_new_template_def_text_titlebar));
		titlebar.setTextColor(Color.WHITE);
		titlebar.setTextSize(ShapeValue.TEXT_SIZE_M);
		titlebar.setActionType(ActionType.NONE);

		return titlebar;
	}

	/**
	 * タイトルバーボタンShapeを生成
	 * 
	 * @param activity
	 * @param pageValue
	 * @return
	 */
	private static ShapeValue createTitleBarButtonShape(BaseActivity activity,
			DesignPageValue pageValue) {
		// Sizes are read with getDimensionPixelSize, so the resource values are converted to
		// pixels for the current display density.
		Resources res = activity.getResources();
		final int TITLEBAR_BTN_WIDTH = res
				.getDimensionPixelSize(R.dimen.design_template_titlebar_btn_width);
		final int TITLEBAR_BTN_HEIGHT = res
				.getDimensionPixelSize(R.dimen.design_template_titlebar_btn_height);
		final int TITLEBAR_BTN_PADDING = res
				.getDimensionPixelSize(R.dimen.design_template_titlebar_btn_padding);
		final int displayW = activity.getActivityWidth();

		ShapeValue titlebarBtn = new ShapeValue();
		titlebarBtn.setParentPageId(pageValue.getPageId());
		titlebarBtn.setParentDesignId(pageValue.getParentDesignId());
		titlebarBtn.setShapeType(ShapeType.Rect);
		titlebarBtn.setColor(res.getColor(R.color.template_color_titlebar_btn));
		titlebarBtn.setBorder(true);
		// Right-aligned inside the bar. With width 720, padding 8 and button width 100, left is
		// 612 and right is 712, which leaves 8 pixels at the right edge; the top is the same
		// padding below the bar's top.
		titlebarBtn.setLeft(displayW - (TITLEBAR_BTN_PADDING + TITLEBAR_BTN_WIDTH));
		titlebarBtn.setTop(TITLEBAR_BTN_PADDING);
		titlebarBtn.setRight(titlebarBtn.getLeft() + TITLEBAR_BTN_WIDTH);
		titlebarBtn.setBottom(titlebarBtn.getTop() + TITLEBAR_BTN_HEIGHT);
		titlebarBtn.setText(activity.getString(R.string.design_page_new_template_def_text_titlebar_btn));
		titlebarBtn.setTextColor(Color.WHITE);
		titlebarBtn.setTextSize(ShapeValue.TEXT_SIZE_S);
		titlebarBtn.setActionType(ActionType.NONE);

		return titlebarBtn;
	}

	/**
	 * リストShapeを生成
	 * 
	 * @param activity
	 * @param pageValue
	 * @param i
	 * @return
	 */
	private static ShapeValue createListShape(BaseActivity activity,
			DesignPageValue pageValue, int i) {
		Resources res = activity.getResources();
		final int displayW = activity.getActivityWidth();
		final int LIST_HEIGHT = res
				.getDimensionPixelSize(R.dimen.design_template_list_height);
		final int LIST_PADDING = res
				.getDimensionPixelSize(R.dimen.design_template_list_padding);

		// Each row sits below the title bar with one padding gap above it. With bar height 96,
		// padding 16 and row height 120, row 0 spans 112 to 232, and row 1 starts at 248 (96 + 32
		// + 120).
		final int top = res.getDimensionPixelSize(R.dimen.design_template_titlebar_height)
				+ (LIST_PADDING * (i + 1)) + (LIST_HEIGHT * i);

		ShapeValue list = new ShapeValue();
		list.setParentPageId(pageValue.getPageId());
		list.setParentDesignId(pageValue.getParentDesignId());
		list.setShapeType(ShapeType.Rect);
		list.setColor(Color.WHITE);
		list.setBorder(true);
		// Rows are inset by the padding on both sides; unlike the other template shapes, no text
		// is set on them.
		list.setLeft(LIST_PADDING);
		list.setTop(top);
		list.setRight(displayW - LIST_PADDING);
		list.setBottom(top + LIST_HEIGHT);
		list.setTextColor(Color.BLACK);
		list.setTextSize(ShapeValue.TEXT_SIZE_M);
		list.setActionType(ActionType.NONE);

		return list;
	}

	/**
	 * フッターShapeを生成
	 * 
	 * @param activity
	 * @param pageValue
	 * @return
	 */
	private static ShapeValue createFooterShape(BaseActivity activity,
			DesignPageValue pageValue) {
		final int FOOTER_HEIGHT = activity.getResources().getDimensionPixelSize(
				R.dimen.design_template_footer_height);
		final int displayW = activity.getActivityWidth();
		final int displayH = activity.getActivityHeight();

		ShapeValue footer = new ShapeValue();
		footer.setParentPageId(pageValue.getPageId());
		footer.setParentDesignId(pageValue.getParentDesignId());
		footer.setShapeType(ShapeType.Rect);
		footer.setColor(activity.getResources().getColor(
				R.color.template_color_footer));
		footer.setBorder(true);
		footer.setLeft(0);
		// Anchored to the bottom: the footer covers the last FOOTER_HEIGHT pixels of the activity
		// height across the full width.
		footer.setTop(displayH - FOOTER_HEIGHT);
		footer.setRight(displayW);
		footer.setBottom(displayH);
		footer.setTextColor(Color.WHITE);
		footer.setTextSize(ShapeValue.TEXT_SIZE_M);
		footer.setActionType(ActionType.NONE);

		return footer;
	}
}
