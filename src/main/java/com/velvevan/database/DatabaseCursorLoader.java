/*
 * A CursorLoader that registers itself as its own completion listener. In loadInBackground it
 * converts the cursor through the subclass's convertData. On completion it closes the cursor and
 * hands only the converted object to the optional listener. onReset drops the stored result.
 */
package com.velvevan.database;

import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;

public abstract class DatabaseCursorLoader extends CursorLoader implements Loader.OnLoadCompleteListener<Cursor>{
	
	public interface DatabaseCursorLoaderListener{
		public void onLoadComplete(Object data);
	}
	
	DatabaseCursorLoaderListener mListener;
	//TODO:generics
	Object mData;
	
	public DatabaseCursorLoader(Context context) {
		super(context);
		
		registerListener(0, this);
	}
	
	public void setDatabaseCursorLoaderListener(DatabaseCursorLoaderListener listener){
		this.mListener = listener;
	}
	
	@Override
	protected void onReset() {
		super.onReset();
		mData = null;
	}
	
	protected abstract Object convertData(Cursor cursor);
	
	@Override
	public Cursor loadInBackground() {
		Cursor cursor = super.loadInBackground();
		// A null cursor leaves mData at its previous value.
		if(cursor != null){
			mData = convertData(cursor);
		}
		return cursor;
	}
	
	@Override
	public void onLoadComplete(Loader<Cursor> loader, Cursor data) {
		
		if (data != null) {
			if(data.isClosed() == false){
				data.close();
			}
		}
		
		if(mListener != null){
			mListener.onLoadComplete(mData);
		}
	}
}
