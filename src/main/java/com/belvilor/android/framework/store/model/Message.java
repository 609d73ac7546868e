package com.belvilor.android.framework.store.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * A page to open (push, banner, ad): its title and url, with where it came from.
 */
public class Message implements Serializable {
	/**
	 * Fixed so instances serialized earlier still read after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	@Expose
	public String title;
	@Expose
	public String url;
	@Expose
	public String info;
	@Expose
	public String refer;
	@Expose
	public String source;
}
