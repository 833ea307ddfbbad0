/*
 * Builds SQLite statement strings by plain concatenation: table creation from column definitions,
 * drop, count, select, delete, insert and update. Names, selections and values are inserted
 * verbatim. A selection must therefore carry its own keyword, such as where, and text values their
 * own quotes. convertColumnType maps Java types to SQLite type names for getCreateTableSql, and
 * DatabaseProvider uses getCountSql for its count URIs.
 */
package com.velvevan.database;

public class SqlStatementBuilder {
	
	/**
	 * Boxed and primitive forms map alike: integral types to INTEGER, float to REAL, double to
	 * DOUBLE, byte arrays to BLOB and String to TEXT. Any other type, Boolean included, throws
	 * IllegalArgumentException.
	 */
	public static String convertColumnType(Class<? extends Object> type) {
		
		final String SQL_COLUMN_TYPE_TEXT = "TEXT";
		final String SQL_COLUMN_TYPE_INTEGER = "INTEGER";
		final String SQL_COLUMN_TYPE_REAL = "REAL";
		final String SQL_COLUMN_TYPE_DOUBLE = "DOUBLE";
		final String SQL_COLUMN_TYPE_BLOB = "BLOB";

		String sqliteType = "";

		if (type.equals(String.class)) {
			sqliteType = SQL_COLUMN_TYPE_TEXT;
		} else if ((type.equals(Byte.class)) || (type.equals(byte.class))) {
			sqliteType = SQL_COLUMN_TYPE_INTEGER;
		} else if ((type.equals(Short.class)) || (type.equals(short.class))) {
			sqliteType = SQL_COLUMN_TYPE_INTEGER;
		} else if ((type.equals(Integer.class)) || (type.equals(int.class))) {
			sqliteType = SQL_COLUMN_TYPE_INTEGER;
		} else if ((type.equals(Long.class)) || (type.equals(long.class))) {
			sqliteType = SQL_COLUMN_TYPE_INTEGER;
		} else if ((type.equals(Float.class)) || (type.equals(float.class))) {
			sqliteType = SQL_COLUMN_TYPE_REAL;
		} else if ((type.equals(Double.class)) || (type.equals(double.class))) {
			sqliteType = SQL_COLUMN_TYPE_DOUBLE;
		} else if ((type.equals(Byte[].class)) || (type.equals(byte[].class))) {
			sqliteType = SQL_COLUMN_TYPE_BLOB;
		} else {
			throw new IllegalArgumentException("type(" + type.getName() + ") doesn't exist.");
		}

		return sqliteType;
	}

	private static String changeColumn(final String column){
		// A null or empty column becomes *, so count(*) and select * are the defaults.
		return ((column == null) || (column.length() == 0)) ? "*" : column;
	}
	
	/**
	 * The shorter constructors default option to null and primary to false.
	 */
	public static class ColumnDefinition{
		public String name = null;
		public Class<? extends Object> type = null;
		public String option = null;
		public boolean primary = false;
		public ColumnDefinition(final String name, final Class<? extends Object> type){
			this(name, type, null);
		}
		public ColumnDefinition(final String name, final Class<? extends Object> type, final String option){
			this(name, type, option, false);
		}
		public ColumnDefinition(final String name, final Class<? extends Object> type, final String option, final boolean primary){
			this.name = name;
			this.type = type;
			this.option = option;
			this.primary = primary;
		}
	}
	
	/**
	 * For example, an Integer column id marked primary and a String column name with option not
	 * null, with isIfNotExists set, give: create table if not exists t (id INTEGER,name TEXT not
	 * null, primary key(id));
	 */
	public static String getCreateTableSql(final String tableName, final boolean isIfNotExists,
			final ColumnDefinition... columnsDefinition) {
		final StringBuilder sbSql;
		if(isIfNotExists){
			sbSql = new StringBuilder("create table if not exists " + tableName + " (");
		}else{
			sbSql = new StringBuilder("create table " + tableName + " (");
		}
		
		
		boolean exsistPrimary = false;
		final int length = columnsDefinition.length;
		for (int i = 0; i < length; i++) {
			final ColumnDefinition columnDefinition = columnsDefinition[i];
			sbSql.append(columnDefinition.name);
			sbSql.append(" ");
			sbSql.append(convertColumnType(columnDefinition.type));
			if(columnDefinition.option != null){
				sbSql.append(" ");
				sbSql.append(columnDefinition.option);
			}
			
			// A comma goes only between columns; zero columns yield create table t ();
			if (i < (length - 1)) {
				sbSql.append(",");
			}
			
			if(columnDefinition.primary){
				exsistPrimary = true;
			}
		}
		
		// Primary columns are gathered in declaration order into one table-level primary key
		// clause, so several flagged columns form a composite key.
		if(exsistPrimary){
			boolean isPriamry=false;
			sbSql.append(", primary key(");
			for (int i = 0; i < length; i++) {
				final ColumnDefinition columnDefinition = columnsDefinition[i];
				if(columnDefinition.primary){
					if(isPriamry == true){
						sbSql.append(",");
					}
					sbSql.append(columnDefinition.name);
					isPriamry = true;
				}
			}
			sbSql.append(")");
		}
		
		sbSql.append(");");
		return sbSql.toString();
	}

	public static String getDropTableSql(final String tableName, final boolean isIfExists) {
		// The name is filled in through %s, so t with isIfExists gives drop table if exists t;
		final String sqlTextFormat = "drop table " + ((isIfExists) ? "if exists " : "") + "%s" + ";";
		return String.format(sqlTextFormat, tableName);
	}
	
	public static String getCountSql(final String tableName, final String selection) {
		return getCountSql(tableName, null, selection);
	}
	
	public static String getCountSql(final String tableName, final String column, final String selection) {
		// For example, getCountSql("t", "where a=1") gives select count(*) from t where a=1; while
		// a null selection leaves the clause out.
		StringBuilder sbSql = new StringBuilder("select count(" + changeColumn(column) + ") from " + tableName);
		if(selection != null){
			sbSql.append(" ");
			sbSql.append(selection);
		}
		sbSql.append(";");
		return sbSql.toString();
	}

	public static String getSelectSql(final String tableName, final String selection) {
		return getSelectSql(tableName, null, selection);
	}
	
	public static String getSelectSql(final String tableName, final String column, final String selection) {
		// Same layout as the count form without count(), so a null column and a null selection
		// give select * from t;
		StringBuilder sbSql = new StringBuilder("select " + changeColumn(column) + " from " + tableName);
		if(selection != null){
			sbSql.append(" ");
			sbSql.append(selection);
		}
		sbSql.append(";");
		return sbSql.toString();
	}

	public static String getDeleteSql(final String tableName, final String selection) {
		// A null selection yields delete from t; which removes every row.
		StringBuilder sbSql = new StringBuilder("delete from " + tableName);
		if(selection != null){
			sbSql.append(" ");
			sbSql.append(selection);
		}
		sbSql.append(";");
		return sbSql.toString();
	}

	/**
	 * Pairs a column name with an already formatted SQL value for the insert and update builders.
	 */
	public static class ColumnValue{
		public String name = null;
		public String value = null;
		public ColumnValue(final String name, final String value){
			this.name = name;
			this.value = value;
		}
	}
	
	public static String getInsertSql(final String tableName, final ColumnValue... columnNameAndValues) {
		// Names and values are listed in the same order, so (name, 'a') and (age, 3) give insert
		// into t (name,age) values('a',3);
		StringBuilder sbSql = new StringBuilder("insert into " + tableName + " (");
		final int length = columnNameAndValues.length;
		for(int i = 0; i < length; i++){
			final ColumnValue columnNameAndValue = columnNameAndValues[i];
			sbSql.append(columnNameAndValue.name);
			if(i<(length - 1)){
				sbSql.append(",");
			}
		}
		sbSql.append(") values(");
		for(int i = 0; i < length; i++){
			final ColumnValue columnNameAndValue = columnNameAndValues[i];
			sbSql.append(columnNameAndValue.value);
			if(i<(length - 1)){
				sbSql.append(",");
			}
		}
		sbSql.append(");");
		return sbSql.toString();
	}

	public static String getUpdateSql(final String tableName, final String selection,
			final ColumnValue... columnNameAndValues) {
		// Pairs become name=value separated by commas, so a=1 and b=2 with selection where id=3
		// give update t set a=1,b=2 where id=3;
		StringBuilder sbSql = new StringBuilder("update " + tableName + " set ");
		final int length = columnNameAndValues.length;
		for(int i = 0; i < length; i++){
			final ColumnValue columnNameAndValue = columnNameAndValues[i];
			sbSql.append(columnNameAndValue.name);
			sbSql.append("=");
			sbSql.append(columnNameAndValue.value);
			if(i<(length - 1)){
				sbSql.append(",");
			}
		}
		if(selection != null){
			sbSql.append(" ");
			sbSql.append(selection);
		}
		sbSql.append(";");
		return sbSql.toString();
	}
	
	/**
	 * SQLite's last_insert_rowid() reports the rowid of the most recent insert on the same
	 * connection, so it must run on the connection that did the insert.
	 */
	public static String getSelectLastInsertRowIdSql(){
		return "select last_insert_rowid();";
	}
}
