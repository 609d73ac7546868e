/*
 * Holds share title, description, URL, callback and icon; fields are @Expose-annotated for Gson
 * configured to honor that annotation.
 */
package unnamed;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ShareData extends BaseResponse implements Serializable {
    private static final long serialVersionUID = -1227939717518142102L;
    @Expose
    public String shareTitle;
    @Expose
    public String shareDesc;
    @Expose
    public String shareUrl;
    @Expose
    public String shareCallback;
    @Expose
    public String shareIcon;
}
