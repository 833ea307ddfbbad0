/*
 * Lists the kinds of action a shape can carry; get maps an ordinal to its constant, or null.
 */
package com.velvevan.uidesigntool.value;

public enum ActionType {
	NONE,
	MESSAGE,
	MOVE_PAGE,
	TOAST,
	;
	
	public static ActionType get(int typeInt){
		ActionType retType = null;
		
		for (ActionType type : ActionType.values()) {
			if(type.ordinal() == typeInt){
				retType = type;
				break;
			}
		}
		
		return retType;
	}
}
