/*
 * Process-wide static flags marking the shape-edit screen and its menu as viewed; clear() resets
 * both to false.
 */
package com.velvevan.uidesigntool;

public class TutorialParam
{
	public static boolean SHAPE_EDIT_VIEWED = false;
	public static boolean SHAPE_EDIT_MENU_VIEWED = false;

	public static void clear()
	{
		SHAPE_EDIT_VIEWED = false;
		SHAPE_EDIT_MENU_VIEWED = false;
	}
}
