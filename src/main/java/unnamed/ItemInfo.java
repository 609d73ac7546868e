/*
 * Holds one item's title, link, image, summary, width and height through getters and setters, with
 * no logic or validation.
 */
package unnamed;

public class ItemInfo {
    private String title;
    private String link;
    private String image;

    private String summary;

    /**
     * width and height stay 0 until set, and nothing here checks that they are positive; the
     * string fields stay null until set.
     */
    private int width;

    private int height;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
