package com.belvilor.android.framework.store.model;

/**
 * Row of the "advertisement" table; the code keeps the table but reads no column of it.
 */
public class Advertisement {
	/**
	 * The only field; nothing besides this id is carried.
	 */
	public String id;
}
