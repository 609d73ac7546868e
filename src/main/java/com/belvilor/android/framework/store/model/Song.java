package com.belvilor.android.framework.store.model;

/**
 * Row of the "song" table; the code keeps the table but reads no column of it.
 */
public class Song {
	/**
	 * The only field. With just the default constructor, rows are filled field by field.
	 */
	public String id;
}
