/*
 * Holds one compression entry's input path, output path and progress as public mutable fields, all
 * three set by the constructor.
 */
package com.quanerix.photocompressor.model;

/**
 * One entry of the running compression work.
 */
public class CompressItem {
    public String inputPath;
    public String outputPath;
    public int progress;

    public CompressItem(String inputPath, String outputPath, int width, int height, int rotation,
                        int progress, String resolution, int quality, int duration) {
        this.inputPath = inputPath;
        this.outputPath = outputPath;
        this.progress = progress;
    }
}
