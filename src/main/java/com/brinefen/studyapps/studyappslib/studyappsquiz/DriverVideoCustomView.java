/*
 * Plays a video from the app's assets on a TextureView, with a play/pause button, a seek bar and
 * an m:ss time label. setVideo must come first, because it inflates the controls and registers the
 * texture listener. The player is built only once the surface is available, is prepared
 * asynchronously, and starts either through a pending resume or through the button. position,
 * duration, prepared and resumePending are shared by these callbacks, and progressUpdater reposts
 * itself only while playing.
 */
package com.brinefen.studyapps.studyappslib.studyappsquiz;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.IOException;

public class DriverVideoCustomView extends FrameLayout implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener,
        TextureView.SurfaceTextureListener,
        View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {

    String videoPath;
    /**
     * Playback position in milliseconds as passed to seekTo; the updater refreshes it only while
     * playing, and seeks and rewinds do not change it.
     */
    int position;
    private View controlsView;
    private MediaPlayer mediaPlayer;
    int seconds;
    int duration;
    int minutes;
    private SeekBar seekBar;
    private TextView timeLabel;
    private ImageButton playButton;
    /**
     * When true, onPrepared starts playback at once; it is set by setVideo for a nonzero start or
     * by a click that arrives before preparation finishes.
     */
    boolean resumePending;
    boolean playing = true;
    private Context context;
    private Surface videoSurface;
    // set once the player is prepared; start before that is an illegal state
    private boolean prepared;

    // Refreshes the time label and seek bar once a second while the video plays.
    private Runnable progressUpdater = new Runnable() {
        public void run() {
            // The isPlaying check ends the loop after a pause, stop or completion; starting again
            // reposts the runnable.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                position = mediaPlayer.getCurrentPosition();
                timeLabel.setText(formatProgress(position, duration));
                seekBar.setProgress(position);
                timeLabel.postDelayed(progressUpdater, 1000);
            }
        }
    };


    public DriverVideoCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public DriverVideoCustomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * sec goes straight into position and then to seekTo, so it is read as milliseconds. A later
     * call updates the path and position but inflates the layout only the first time, and an
     * existing player is not rebuilt.
     */
    public void setVideo(String assetsVideoPath, int sec) {
        videoPath = assetsVideoPath;
        position = sec;
        if (position > 0) {
            resumePending = true;
        }
        if (controlsView == null) {

            // With a non-null root, inflate attaches the layout to this view and returns this
            // view, so controlsView and the black background refer to the FrameLayout itself.
            controlsView = LayoutInflater.from(this.context).inflate(R.layout.custom_driver_video, this);
            ((TextureView) findViewById(R.id.textureView)).setSurfaceTextureListener(this);

            controlsView.setBackgroundColor(ContextCompat.getColor(this.context, android.R.color.black));
            seekBar = (SeekBar) findViewById(R.id.seekbar);
            seekBar.setOnSeekBarChangeListener(this);
            timeLabel = (TextView) findViewById(R.id.second);
            playButton = (ImageButton) findViewById(R.id.buttonPlay);
            playButton.setOnClickListener(this);
        }
    }

    public void setVideoFromStart(String assetsVideoPath) {
        setVideo(assetsVideoPath, 0);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        videoSurface = new Surface(surface);
        try {
            // If opening the asset throws, no player is created and later button presses do
            // nothing.
            AssetFileDescriptor afd = context.getAssets().openFd(videoPath);
            if (afd != null) {
                this.mediaPlayer = new MediaPlayer();
                this.mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                // MediaPlayer keeps its own reference after setDataSource, so the descriptor can
                // be closed right away.
                afd.close();
                this.mediaPlayer.setSurface(videoSurface);
                this.mediaPlayer.setOnPreparedListener(this);
                this.mediaPlayer.setOnCompletionListener(this);
                this.mediaPlayer.prepareAsync();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.stop();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
            prepared = false;
        }
        if (videoSurface != null) {
            videoSurface.release();
            videoSurface = null;
        }
        // Returning true lets the TextureView release the SurfaceTexture.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {

        if (this.mediaPlayer != null) {
            prepared = true;
            duration = this.mediaPlayer.getDuration();
            seekBar.setMax(duration);
            // Restores the start position before any start, so a resume begins where setVideo
            // pointed, and the label shows that position against the full duration.
            this.mediaPlayer.seekTo(position);
            timeLabel.setText(formatProgress(position, duration));
            seekBar.setProgress(position);

            if (resumePending) {
                this.mediaPlayer.start();
                updatePlayButton(true);
                // The first progress tick comes 1050 ms after start, and later ticks come every
                // 1000 ms.
                timeLabel.postDelayed(progressUpdater, 1050);
                resumePending = false;
            }
        }
    }

    /**
     * Does nothing unless the video is playing; otherwise it rewinds to 0 and pauses, leaving
     * position unchanged.
     */
    public void stopPlayback() {
        if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {

            updatePlayButton(false);

            seekBar.setProgress(0);
            timeLabel.setText(formatProgress(0, mediaPlayer.getDuration()));

            this.mediaPlayer.seekTo(0);
            this.mediaPlayer.pause();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek; the updater's setProgress calls arrive with fromUser false, so
        // they cause no feedback seek.
        if (fromUser) {
            timeLabel.setText(formatProgress(progress, duration));
            if (this.mediaPlayer != null) {
                this.mediaPlayer.seekTo(progress);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }


    public void updatePlayButton(boolean toPause) {
        if (playButton != null) {
            if (toPause) {
                playButton.setImageResource(R.drawable.ic_video_pause_btn);
            } else {
                playButton.setImageResource(R.drawable.ic_video_play_btn);
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {

        // Rewinds and pauses at the end, so the next click plays from the start.
        mediaPlayer.seekTo(0);
        mediaPlayer.pause();
        updatePlayButton(false);

        seekBar.setProgress(0);
        timeLabel.setText(formatProgress(0, mediaPlayer.getDuration()));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.buttonPlay) {

            if (this.mediaPlayer != null) {
                // With no player yet, playing becomes false and the click falls through every
                // branch without effect.
                playing = this.mediaPlayer.isPlaying();
            } else {
                playing = false;
            }

            if (playing) {
                this.mediaPlayer.pause();
                updatePlayButton(false);
            } else if (this.mediaPlayer != null && !prepared) {
                // not prepared yet: onPrepared starts it
                resumePending = true;
            } else {
                if (this.mediaPlayer != null) {
                    this.mediaPlayer.start();
                    updatePlayButton(true);
                    timeLabel.postDelayed(progressUpdater, 1050);
                }
            }
        }
    }

    public String formatProgress(int pos, int dur) {
        return formatTime(pos) + " / " + formatTime(dur);
    }

    /**
     * pos is in milliseconds: 75500 gives 75 seconds, shown as 1:15, and 65000 gives 1:05 because
     * the first format pads seconds below 10. The result is also left in the minutes and seconds
     * fields.
     */
    public String formatTime(int pos) {

        int sec = pos / 1000;
        minutes = sec / 60;
        seconds = sec % 60;

        if(seconds < 10)
            return String.format("%d:%02d", minutes, seconds);

        return  String.format("%d:%d", minutes, seconds);
    }


    /**
     * Returns the last position the updater sampled, or the start value from setVideo if playback
     * has not yet ticked.
     */
    public int getCurrentTime() {
        return position;
    }

}
