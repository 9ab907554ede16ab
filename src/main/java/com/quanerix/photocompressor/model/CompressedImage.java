/*
 * Describes one listed photo. isChecked and setChecked read and write the same public selected
 * field, so ticking by either route changes the same flag.
 */
package com.quanerix.photocompressor.model;

/**
 * A photo in the compress and result lists: its path, size in pixels, file size text and whether
 * it is ticked.
 */
public class CompressedImage {
    public String path;
    public int width;
    public int height;
    public String size;
    public boolean selected;

    public boolean isChecked() {
        return selected;
    }

    public void setChecked(boolean checked) {
        selected = checked;
    }
}
