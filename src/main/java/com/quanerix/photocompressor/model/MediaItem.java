/*
 * Pairs a video path with a music path. Both fields are public, and their setters do exactly what
 * assigning the field directly does.
 */
package com.quanerix.photocompressor.model;

/**
 * A media file found in one of the app's folders.
 */
public class MediaItem {
    public String videoPath;
    public String musicPath;

    public MediaItem(String videoPath, String musicPath, int width, int height, int duration) {
        this.videoPath = videoPath;
        this.musicPath = musicPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setMusicPath(String musicPath) {
        this.musicPath = musicPath;
    }
}
