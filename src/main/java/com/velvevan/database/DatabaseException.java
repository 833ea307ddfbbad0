/*
 * Unchecked exception carrying a message; DatabaseAccessor wraps cursor-conversion failures in it.
 */
package com.velvevan.database;

public class DatabaseException extends RuntimeException{

	private static final long serialVersionUID = 1L;
	
	public DatabaseException(String detailMessage) {
		super(detailMessage);
	}

}
