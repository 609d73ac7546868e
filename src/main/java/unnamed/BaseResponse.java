/*
 * Base for Gson-parsed replies; ObjectRequest casts each reply to it and reads status.
 */
package unnamed;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public abstract class BaseResponse implements Serializable{

	private static final long serialVersionUID = -1227939717518142102L;

	@Expose
	public int status;
}
