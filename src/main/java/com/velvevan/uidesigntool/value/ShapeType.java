package com.velvevan.uidesigntool.value;

/**
 * Lists the kinds of shape; getInt gives the ordinal, and get maps it back, or to null.
 */
public enum ShapeType {
	Rect,
	Circle,
	Icon,
	Image;
	
	public int getInt(){
		return this.ordinal();
	}
	
	public static ShapeType get(int typeInt){
		ShapeType retType = null;
		
		for (ShapeType type : ShapeType.values()) {
			if(type.getInt() == typeInt){
				retType = type;
				break;
			}
		}
		
		return retType;
	}
}
