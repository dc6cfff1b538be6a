/*
 * Handles taps on a voice message row. A tap either stops the clip that is playing, or stops it
 * and then starts this row's clip through a new MediaPlayer. The static isPlaying and current
 * fields hold the one playing listener across all rows. play and stop keep those fields, the
 * activity's playMsgId and the icon animation in step. stop also refreshes the adapter, so every
 * row redraws.
 */
package cn.com.zenlevio.doctor.listener;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.liver.doctor.R;
import cn.com.zenlevio.common.activity.BaseActivity;
import cn.com.zenlevio.doctor.activity.ConversationActivity;

import com.easemob.chat.EMMessage;
import com.easemob.chat.VoiceMessageBody;

/**
 * Plays or stops a voice message: one clip at a time, icon animated while playing, the unread
 * dot cleared on first play.
 */
public class VoicePlayClickListener implements View.OnClickListener {

    /**
     * Shared by all listeners; true from a successful play until the next stop.
     */
    public static boolean isPlaying;
    /**
     * The listener whose clip is playing, so a tap on any row can reach it and stop it.
     */
    private static VoicePlayClickListener current;

    private final EMMessage message;
    private final ImageView voiceIcon;
    private final ImageView unreadDot;
    private final BaseAdapter adapter;
    private final BaseActivity activity;
    private MediaPlayer player;

    public VoicePlayClickListener(EMMessage message, ImageView voiceIcon, ImageView unreadDot, BaseAdapter adapter,
            BaseActivity activity, String username) {
        this.message = message;
        this.voiceIcon = voiceIcon;
        this.unreadDot = unreadDot;
        this.adapter = adapter;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (isPlaying && current != null) {
            // Rows are compared by message id. Tapping the playing row again only stops it, while
            // tapping another row stops the old clip and falls through to play.
            boolean same = message.getMsgId().equals(current.message.getMsgId());
            current.stop();
            if (same) {
                return;
            }
        }
        play();
    }

    private void play() {
        String path = ((VoiceMessageBody) message.getBody()).getLocalUrl();
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
        } catch (Exception e) {
            player.release();
            player = null;
            activity.showToastShort("无法播放语音");
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // When the clip ends on its own, it goes through stop and resets the shared state
                // just as a tap would.
                stop();
            }
        });
        current = this;
        isPlaying = true;
        ((ConversationActivity) activity).playMsgId = message.getMsgId();
        voiceIcon.setImageResource(message.direct == EMMessage.Direct.RECEIVE ? R.anim.voice_from_icon
                : R.anim.voice_to_icon);
        if (voiceIcon.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) voiceIcon.getDrawable()).start();
        }
        if (message.direct == EMMessage.Direct.RECEIVE && !message.isListened()) {
            message.setListened(true);
            if (unreadDot != null) {
                unreadDot.setVisibility(View.INVISIBLE);
            }
        }
        player.start();
    }

    private void stop() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        if (voiceIcon.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) voiceIcon.getDrawable()).stop();
        }
        isPlaying = false;
        current = null;
        ((ConversationActivity) activity).playMsgId = null;
        adapter.notifyDataSetChanged();
    }
}
