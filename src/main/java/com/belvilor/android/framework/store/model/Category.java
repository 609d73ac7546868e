/*
 * Serializable category read from JSON; indexOfCategoryTab lacks @Expose, so a Gson limited to
 * exposed fields leaves it at 0.
 */
package com.belvilor.android.framework.store.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 首页分类; table "category" keyed by cid.
 */
public class Category implements Serializable {
	private static final long serialVersionUID = 1L;

	@Expose
	public String cid;
	@Expose
	public String name;
	@Expose
	public int fav;
	@Expose
	public int init_line;
	@Expose
	public boolean isEditable;
	public int indexOfCategoryTab;
}
