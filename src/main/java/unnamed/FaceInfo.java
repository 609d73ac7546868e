/*
 * Serializable face record with id, name, avatar URL and created/updated times, each field marked
 * @Expose for Gson.
 */
package unnamed;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class FaceInfo implements Serializable {

	private static final long serialVersionUID = -1227939717518142102L;

	@Expose
	public String id;
	@Expose
	public String name;
	@Expose
	public String avatarUrl;
	@Expose
	public long createdAt;
	@Expose
	public long updatedAt;

}
