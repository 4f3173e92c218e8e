package com.taldevo.webphone.app.support.call.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.VideoView;

import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.webphone.utils.DraggableTouchListener;

import org.webrtc.SurfaceViewRenderer;

/**
 * Manage floating overlay views.
 */
public class FloatingViews {
    /**
     * Replays after the first play. With the check in onVideoCompletion, a clip plays 3 times in
     * total.
     */
    public static final int MAX_PLAYS = 2;
    private View controlView;
    private View messageView;
    private TextView messageText;
    private View videoView;
    private SurfaceViewRenderer videoRenderer;
    private View emojiView;
    private TextView emojiText;
    private WindowManager.LayoutParams emojiParams;
    private View emojiVideoView;
    private VideoView emojiVideo;
    private WindowManager windowManager;
    private WindowManager.LayoutParams messageParams;
    private WindowManager.LayoutParams emojiVideoParams;
    private WindowManager.LayoutParams controlParams;
    private WindowManager.LayoutParams videoParams;
    /** The support side's pointer, over the whole screen and letting touches through. */
    private View pointerView;
    private ClickView pointer;
    private WindowManager.LayoutParams pointerParams;
    private Listener listener;
    /**
     * Completions seen for the current clip; onVideoPrepared resets it.
     */
    private int playCount;

    /**
     * The list of event handling functions,
     * implemented by the class listener.
     */
    public interface Listener {
        void onControlClicked();

        void onVideoClicked();
    }

    public FloatingViews(Context context, Listener listener) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.listener = listener;
    }

    private void addViewSafely(View view, WindowManager.LayoutParams params) {
        // A view without a parent is not added; its window token comes only with the next layout
        // pass, so two adds in a row would both pass a token check. This avoids adding it twice,
        // which WindowManager rejects with an exception.
        if (view.getParent() == null) {
            windowManager.addView(view, params);
        }
    }

    /**
     * Init all views.
     */
    public void initViews(Context context) {
        // Only the video and control overlays are attached here, hidden. Message and emoji
        // overlays are attached on demand.
        initMessageView(context);
        initControlView(context);
        initEmojiView(context);
        initVideoView(context);
        initEmojiVideoView(context); // play videos
        initPointerView(context);
        hideVideoAndControl(); // by default hide controls
    }

    private void initPointerView(Context context) {
        pointerView = LayoutInflater.from(context).inflate(R.layout.activity_pointer, null);
        pointer = pointerView.findViewById(R.id.pointView);

        pointerParams = new WindowManager.LayoutParams();
        pointerParams.format = PixelFormat.TRANSLUCENT;
        pointerParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        pointerParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            pointerParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            pointerParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        // Laid out over the whole screen, so the pointer's screen pixels are the view's.
        pointerParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
    }

    private void initControlView(Context context) {
        // Inflated with no parent, so only the WindowManager params below set its size and
        // position.
        controlView = LayoutInflater.from(context).inflate(R.layout.floating_call_control, null);
        controlView.setOnClickListener(this::onControlClicked);

        controlParams = new WindowManager.LayoutParams();
        controlParams.format = PixelFormat.TRANSLUCENT;
        controlParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        controlParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        controlParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        // From Android O, overlays must use TYPE_APPLICATION_OVERLAY; older releases use
        // TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            controlParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            controlParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        // The overlay never takes input focus, and touches outside it pass through to the windows
        // behind.
        controlParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
    }

    /**
     * Init view to show emoji videos.
     */
    private void initEmojiVideoView(Context context) {
        emojiVideoView = LayoutInflater.from(context).inflate(R.layout.floating_emoji_video, null);
        emojiVideo = emojiVideoView.findViewById(R.id.videoEmoji);

        emojiVideoParams = new WindowManager.LayoutParams();
        emojiVideoParams.format = PixelFormat.TRANSLUCENT;
        emojiVideoParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        emojiVideoParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        emojiVideoParams.gravity = Gravity.CENTER;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            emojiVideoParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            emojiVideoParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        emojiVideoParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
    }

    /**
     * Init view to display emoji text.
     */
    private void initEmojiView(Context context) {
        emojiView = LayoutInflater.from(context).inflate(R.layout.floating_emoji, null);
        emojiText = emojiView.findViewById(R.id.txtEmoji);

        emojiParams = new WindowManager.LayoutParams();
        emojiParams.format = PixelFormat.TRANSLUCENT;
        emojiParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        emojiParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        emojiParams.gravity = Gravity.CENTER;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            emojiParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            emojiParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        emojiParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
    }

    /**
     * Init view to display text messages.
     */
    private void initMessageView(Context context) {
        messageView = LayoutInflater.from(context).inflate(R.layout.floating_message, null);
        messageText = messageView.findViewById(R.id.txtMessage);

        messageParams = new WindowManager.LayoutParams();
        messageParams.format = PixelFormat.TRANSLUCENT;
        messageParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        messageParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        messageParams.gravity = Gravity.CENTER;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            messageParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            messageParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        messageParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
    }

    /**
     * Hide video view and control buttons.
     */
    private void hideVideoAndControl() {
        // GONE keeps the views attached, so showVideo and showControl only toggle visibility.
        addViewSafely(videoView, videoParams);
        videoView.setVisibility(View.GONE);
        addViewSafely(controlView, controlParams);
        controlView.setVisibility(View.GONE);
    }

    /**
     * Init view to display live video.
     * uses webrtc library surface view renderer.
     */
    private void initVideoView(Context context) {
        videoView = LayoutInflater.from(context).inflate(R.layout.floating_video, null);
        videoRenderer = videoView.findViewById(R.id.videoRenderer);

        videoParams = new WindowManager.LayoutParams();
        videoParams.format = PixelFormat.TRANSLUCENT;
        videoParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        videoParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        videoParams.gravity = Gravity.END | Gravity.TOP;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            videoParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            videoParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        videoParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        // Dragging moves the window by updating videoParams through windowManager. A tap is
        // reported as a click.
        DraggableTouchListener touchListener = new DraggableTouchListener(videoView, videoParams,
                windowManager, true);
        touchListener.setOnClickListener(this::onVideoClicked);
        videoView.setOnTouchListener(touchListener);
    }

    /**
     * Handle control view click.
     * route click to listener target.
     */
    private void onControlClicked(View view) {
        listener.onControlClicked();
    }

    /**
     * Handle video view click.
     * route click to listener target.
     */
    private void onVideoClicked(View view) {
        listener.onVideoClicked();
    }

    /**
     * Handle emoji video is prepared and start it.
     */
    private void onVideoPrepared(MediaPlayer player) {
        // Each newly prepared clip starts counting from zero.
        playCount = 0;
        emojiVideo.start();
    }

    /**
     * Handle emoji video completed.
     * restart video player until max plays reached.
     */
    private void onVideoCompletion(MediaPlayer player) {
        // With playCount 0, then 1, the clip restarts. At 2 it stops and detaches, after 3 plays.
        if (playCount++ >= MAX_PLAYS) {
            emojiVideo.stopPlayback();
            removeViewSafely(emojiVideoView);
            return;
        }
        emojiVideo.start();
    }

    /**
     * Remove view from view manager if is still attached.
     */
    private void removeViewSafely(View view) {
        // Null or detached views are skipped, so removeAllViews is harmless before initViews or
        // when called twice.
        if (view != null && view.getParent() != null) {
            windowManager.removeViewImmediate(view);
        }
    }

    /**
     * Unregister all views from manager.
     */
    public void removeAllViews() {
        removeViewSafely(messageView);
        removeViewSafely(controlView);
        removeViewSafely(emojiView);
        removeViewSafely(emojiVideoView);
        removeViewSafely(videoView);
        removeViewSafely(pointerView);
    }

    /**
     * Shows the support side's pointer at the position, in screen pixels.
     */
    public void movePointer(Point position) {
        addViewSafely(pointerView, pointerParams);
        pointer.setPointerPosition(position.x, position.y);
    }

    public void hidePointer() {
        pointer.hidePointerDelayed();
    }

    /**
     * Show control view.
     */
    public void showControl() {
        controlView.setVisibility(View.VISIBLE);
    }

    /**
     * Show video view.
     */
    public void showVideo() {
        videoView.setVisibility(View.VISIBLE);
    }

    /**
     * Hide video view.
     */
    public void hideVideo() {
        videoView.setVisibility(View.GONE);
    }

    /**
     * Hide control view.
     */
    public void hideControl() {
        controlView.setVisibility(View.GONE);
    }

    /**
     * Show emoji text over other windows.
     * An empty text removes the view.
     */
    public void showEmojiText(String text) {
        // TextUtils.isEmpty treats null as empty as well.
        if (TextUtils.isEmpty(text)) {
            removeViewSafely(emojiView);
            return;
        }
        emojiText.setText(text);
        addViewSafely(emojiView, emojiParams);
    }

    /**
     * Play emoji video from the given uri.
     * An empty uri removes the view.
     */
    public void playEmojiVideo(String url) {
        if (TextUtils.isEmpty(url)) {
            removeViewSafely(emojiVideoView);
            return;
        }
        // Listeners are set before setVideoURI so the prepare callback is not missed.
        emojiVideo.setOnPreparedListener(this::onVideoPrepared);
        emojiVideo.setOnCompletionListener(this::onVideoCompletion);
        emojiVideo.setVideoURI(Uri.parse(url));
        addViewSafely(emojiVideoView, emojiVideoParams);
    }

    /**
     * Show text message in the center of the screen.
     * An empty message removes the view.
     */
    public void showMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            removeViewSafely(messageView);
            return;
        }
        messageText.setText(message);
        addViewSafely(messageView, messageParams);
    }

    public SurfaceViewRenderer getVideoRenderer() {
        return videoRenderer;
    }
}
