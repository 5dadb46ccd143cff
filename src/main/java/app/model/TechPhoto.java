/*
 * Holds one photo URL string, which is null until set.
 */
package app.model;

/** A photo of the technician. */
public class TechPhoto {

    private String url;

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
}
