/*
 * Maps each icon choice to a drawable resource id. get turns a stored position back into a
 * constant, and returns null for any position outside the list. There are 28 constants, so the
 * valid range is 0 to 27. Because lookup goes by position, reordering or inserting constants
 * changes which icon a stored number selects.
 */
package com.velvevan.uidesigntool.value;

import com.velvevan.uidesigntool.R;

public enum IconType {
	ARROW_BLUE_1	(R.drawable.shape_ic_arrow_blue_1),
	ARROW_BLUE_2	(R.drawable.shape_ic_arrow_blue_2),
	ARROW_BLUE_3	(R.drawable.shape_ic_arrow_blue_3),
	ARROW_BLUE_4	(R.drawable.shape_ic_arrow_blue_4),
	ARROW_BLUE_5	(R.drawable.shape_ic_arrow_blue_5),
	ARROW_BLUE_6	(R.drawable.shape_ic_arrow_blue_6),
	ARROW_BLUE_7	(R.drawable.shape_ic_arrow_blue_7),
	CALENDAR_BLUE_1	(R.drawable.shape_ic_calendar_blue_1),
	DELETE_BLUE_1	(R.drawable.shape_ic_delete_blue_1),
	DELETE_BLUE_2	(R.drawable.shape_ic_delete_blue_2),
	ERROR_BLUE_1	(R.drawable.shape_ic_error_blue_1),
	FAVORITE_BLUE_1	(R.drawable.shape_ic_favorite_blue_1),
	FILE_BLUE_1		(R.drawable.shape_ic_file_blue_1),
	FOLDER_BLUE_1	(R.drawable.shape_ic_folder_blue_1),
	INFO_BLUE_1		(R.drawable.shape_ic_info_blue_1),
	MAIL_BLUE_1		(R.drawable.shape_ic_mail_blue_1),
	MINUS_BLUE_1	(R.drawable.shape_ic_minus_blue_1),
	PENCIL_BLUE_1	(R.drawable.shape_ic_pencil_blue_1),
	PHONE_BLUE_1	(R.drawable.shape_ic_phone_blue_1),
	PIN_BLUE_1		(R.drawable.shape_ic_pin_blue_1),
	PLUS_BLUE_1		(R.drawable.shape_ic_plus_blue_1),
	SEARCH_BLUE_1	(R.drawable.shape_ic_search_blue_1),
	SETTINGS_BLUE_1	(R.drawable.shape_ic_settings_blue_1),
	SHARE_BLUE_1	(R.drawable.shape_ic_share_blue_1),
	STAR_BLUE_1		(R.drawable.shape_ic_star_blue_1),
	TIME_BLUE_1		(R.drawable.shape_ic_time_blue_1),
	ZOOM_IN_BLUE_1	(R.drawable.shape_ic_zoom_in_blue_1),
	ZOOM_OUT_BLUE_1	(R.drawable.shape_ic_zoom_out_blue_2),
	;
	
	// Field
	public final int mResId;

	// Constructor
	private IconType(int id){
		mResId = id;
	}
	
	// Method (Static Utility)
	public final static IconType get(int index) {
		IconType retType = null;
		
		try{
			// An out-of-range index, such as get(28) or get(-1), throws
			// ArrayIndexOutOfBoundsException. It is caught, so the method returns null instead of
			// failing.
			retType= IconType.values()[index];
		}
		catch (Exception e) {
		}
		
		return retType;
	}
}
