/*
 * Wraps one ExoPlayer instance for showing a video in a given PlayerView. prepare() builds a fresh
 * player, picks a media source by the URI's inferred type, and leaves playback paused at the
 * stored playbackPosition. Most control methods do nothing while no player exists.
 * releaseAndSavePosition() stores the current position before releasing, so a later prepare()
 * resumes there, while release() drops the player and keeps the earlier stored position.
 */
package com.quanerix.photocompressor.utility;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.quanerix.PhotoCompressorAndResizer.R;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.ui.PlayerView;

public class VideoPlayerHelper {
    /**
     * Used as the manifest source for DASH and SmoothStreaming, while the extractor factory loads
     * the chunks, HLS and progressive media.
     */
    private final DataSource.Factory dataSourceFactory;
    private final DataSource.Factory extractorDataSourceFactory;
    private PlayerView playerView;
    private SimpleExoPlayer player;
    /**
     * Position in milliseconds, starting at 0. It is set by getPlaybackPosition() and
     * releaseAndSavePosition() and applied by the next prepare().
     */
    private long playbackPosition;

    public VideoPlayerHelper(Context context) {
        this.dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context,
                context.getString(R.string.app_name)));

        this.extractorDataSourceFactory = new DefaultDataSourceFactory(
                context,
                Util.getUserAgent(context, context.getString(R.string.app_name)),
                new DefaultBandwidthMeter());
    }

    private MediaSource buildMediaSource(Uri uri) {
        // Util.inferContentType looks at the URI's file extension: for example, .m3u8 gives
        // TYPE_HLS, .mpd gives TYPE_DASH and a plain .mp4 gives TYPE_OTHER.
        int type = Util.inferContentType(uri);
        switch (type) {
            case C.TYPE_DASH: // DASH
                return new DashMediaSource.Factory(
                        new DefaultDashChunkSource.Factory(extractorDataSourceFactory), dataSourceFactory)
                        .createMediaSource(uri);
            case C.TYPE_SS: // SmoothStreaming
                return new SsMediaSource.Factory(
                        new DefaultSsChunkSource.Factory(extractorDataSourceFactory), dataSourceFactory)
                        .createMediaSource(uri);
            case C.TYPE_HLS: // HLS
                return new HlsMediaSource.Factory(extractorDataSourceFactory).createMediaSource(uri);
            case C.TYPE_OTHER: // progressive
                new DefaultExtractorsFactory().setConstantBitrateSeekingEnabled(true);
                return new ProgressiveMediaSource.Factory(extractorDataSourceFactory).createMediaSource(uri);
            default:
                // Any other type value throws here, so prepare() fails for it.
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }

    /**
     * Reads and remembers the live position while a player exists; otherwise returns the last
     * stored value.
     */
    public long getPlaybackPosition() {
        if (player != null)
            playbackPosition = player.getCurrentPosition();

        return playbackPosition;
    }

    public void prepare(Context context, PlayerView videoPlayerView,
                        String videoUrl) {
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();

        // Each call replaces the player field with a newly built player; a previous one is
        // released only through release() or releaseAndSavePosition().
        player = new SimpleExoPlayer.Builder(context).setBandwidthMeter(bandwidthMeter).setTrackSelector(new DefaultTrackSelector(trackSelectionFactory)).build();

        playerView = new PlayerView(context);
        playerView.setShowMultiWindowTimeBar(false);

        videoPlayerView.setPlayer(player);

        MediaSource videoSource = buildMediaSource(Uri.parse(Uri.encode(videoUrl)));

        // Seeks after prepare(source), which starts the new source from 0, so a position kept by
        // releaseAndSavePosition() carries into the new player.
        player.prepare(videoSource);
        player.seekTo(playbackPosition);
        // The player starts paused, and play() or seekAndPlay() start playback.
        player.setPlayWhenReady(false);
        player.setVolume(1f);
        player.setRepeatMode(Player.REPEAT_MODE_OFF);
        videoPlayerView.setShowMultiWindowTimeBar(false);
    }

    /**
     * False while no player exists.
     */
    public boolean isPlaying() {
        if (player != null) {
            return player.isPlaying();
        }
        return false;
    }

    public void pause() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    public void play() {
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    /**
     * Seeks first and then sets play-when-ready, so playback starts from millis.
     */
    public void seekAndPlay(long millis) {
        if (player != null) {
            player.seekTo(millis);
            player.setPlayWhenReady(true);
        }
    }

    /**
     * Leaves playbackPosition unchanged, so the next prepare() seeks to the last saved or read
     * position.
     */
    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public void releaseAndSavePosition() {
        if (player != null) {
            // The position is read before release(), because the player is discarded right after.
            playbackPosition = player.getCurrentPosition();

            player.release();
            player = null;
        }
    }

    public void seekTo(long milliseconds) {
        Log.i("Timing0", "" + milliseconds);

        if (player != null) {
            player.seekTo(milliseconds);
        }
    }

    public void setVolume(float f) {
        player.setVolume(f);
    }
}
