package com.quanerix.photocompressor.utility;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.quanerix.PhotoCompressorAndResizer.R;

import d.b.b.b.b1.o;
import d.b.b.b.b1.t;
import d.b.b.b.b1.v;
import d.b.b.b.m0;
import d.b.b.b.y0.c0;
import d.b.b.b.y0.g0;

/**
 * Builds and controls one player at a time and keeps its position across release and prepare.
 */
public class VideoPlayerHelper {
    private final o.a_2 dataSourceFactory;
    private final o.a_2 extractorDataSourceFactory;
    private com.google.android.exoplayer2.ui.k playerView;
    private m0 player;
    /**
     * Starts at 0. It is updated only by getPlaybackPosition() and releaseAndSavePosition().
     */
    private long playbackPosition;

    /**
     * Both factories are built once per helper, using the app name string.
     */
    public VideoPlayerHelper(Context context) {
        this.dataSourceFactory = new v(context, d.b.b.b.c1.m0.b0(context,
                context.getString(R.string.app_name)));

        this.extractorDataSourceFactory = new v(
                context,
                d.b.b.b.c1.m0.b0(context, context.getString(R.string.app_name)),
                new t());
    }

    private g0 buildMediaSource(Uri uri) {
        // Each case below matches the stream type noted beside it. Any other type throws.
        int type = d.b.b.b.c1.m0.d0(uri);
        switch (type) {
            case 0: // DASH
                return new d.b.b.b.y0.x0.g_2.d_2(
                        new d.b.b.b.y0.x0.k.a_2(extractorDataSourceFactory), dataSourceFactory)
                        .b(uri);
            case 1: // SmoothStreaming
                return new d.b.b.b.y0.z0.g_2.b_2(
                        new d.b.b.b.y0.z0.c_2.a_2(extractorDataSourceFactory), dataSourceFactory)
                        .b(uri);
            case 2: // HLS
                return new d.b.b.b.y0.y0.m.b_2(extractorDataSourceFactory).b(uri);
            case 3: // progressive
                new d.b.b.b.t0.f_2().d(true);
                return new c0.d_2(extractorDataSourceFactory).b(uri);
            default:
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }

    /**
     * With no player, returns the last saved position.
     */
    public long getPlaybackPosition() {
        if (player != null)
            playbackPosition = player.l0();

        return playbackPosition;
    }

    /**
     * Creates a new player on every call.
     */
    public void prepare(Context context, com.google.android.exoplayer2.ui.m videoPlayerView,
                        String videoUrl) {
        t bandwidthMeter = new t();
        d.b.b.b.a1.a_2.a_3 mTrackSelector = new d.b.b.b.a1.a_2.a_3(bandwidthMeter);

        player = d.b.b.b.m.p(context, new d.b.b.b.a1.c_2(mTrackSelector));

        playerView = new com.google.android.exoplayer2.ui.k(context);
        playerView.setShowMultiWindowTimeBar(false);

        videoPlayerView.setPlayer(player);

        g0 videoSource = buildMediaSource(Uri.parse(Uri.encode(videoUrl)));

        // Passes the saved position first, so a position kept by releaseAndSavePosition() carries
        // into the new player.
        player.j0(playbackPosition);
        player.C(videoSource);
        player.h0(false);
        player.e(1f);
        // repeat mode off
        player.A0(0);
        videoPlayerView.setShowMultiWindowTimeBar(false);
    }

    public boolean isPlaying() {
        if (player != null) {
            return player.Q();
        }
        return false;
    }

    public void pause() {
        if (player != null) {
            player.h0(false);
        }
    }

    public void play() {
        if (player != null) {
            player.h0(true);
        }
    }

    public void seekAndPlay(long millis) {
        if (player != null) {
            player.j0(millis);
            player.h0(true);
        }
    }

    /**
     * Drops the player without saving its position. Use releaseAndSavePosition() to keep it.
     */
    public void release() {
        if (player != null) {
            player.a();
            player = null;
        }
    }

    /**
     * Saves the position before release, since the player is unusable afterwards.
     */
    public void releaseAndSavePosition() {
        if (player != null) {
            playbackPosition = player.l0();

            player.a();
            player = null;
        }
    }

    public void seekTo(long milliseconds) {
        Log.i("Timing0", "" + milliseconds);

        if (player != null) {
            player.j0(milliseconds);
        }
    }

    public void setVolume(float f) {
        player.e(f);
    }
}
