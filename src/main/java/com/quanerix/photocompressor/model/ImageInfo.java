/*
 * Plain holder of a photo's path and its pixel width and height.
 */
package com.quanerix.photocompressor.model;

/**
 * A picked photo to compress, with its size in pixels.
 */
public class ImageInfo {
    public String path;
    public int width;
    public int height;
}
