/*
 * Shows the music detail screen. It binds views, sends seek-bar drags and button clicks to a
 * MusicDetailController, and offers package-private methods that set text, progress, icons, cover
 * art and lyrics. ButterKnife.bind runs before any listener is registered, so the bound fields
 * exist when the listeners are attached. The controller is assigned after the listeners are
 * attached, but before any user drag can reach them. Lifecycle events are passed on to the
 * controller: onStart in onResume, onPause in onPause and release in onDestroy. formatTime turns
 * millisecond values into clock text for both position labels.
 */
package com.jieli.aimate.music.detail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jieli.aimate.R;
import com.jieli.aimate.eq.EqActivity;
import com.jieli.aimate.playcontroller.PlayControlImpl;
import com.jieli.aimate.ui.base.BaseActivity;
import com.jieli.aimate.ui.widget.DefaultMusicSeekBar;
import com.jieli.audio.media_player.Music;
import com.jieli.jlAI.util.Debug;

import java.io.File;

import jp.wasabeef.glide.transformations.BlurTransformation;

import me.wcy.lrcview.LrcView;

import skin.support.content.res.SkinCompatResources;

public class MusicDetailActivity extends BaseActivity {
    @BindView(R.id.iv_ablum_cover)
    ImageView ivAblumCover;
    @BindView(R.id.circle_iv_back)
    ImageView circleIvBack;
    @BindView(R.id.music_seek_bar)
    DefaultMusicSeekBar musicSeekBar;
    @BindView(R.id.tv_music_start_position)
    TextView tvMusicStartPosition;
    @BindView(R.id.tv_music_end_position)
    TextView tvMusicEndPosition;
    @BindView(R.id.tv_music_title)
    TextView tvMusicTitle;
    @BindView(R.id.tv_music_artist)
    TextView tvMusicArtist;
    @BindView(R.id.btn_to_eq)
    TextView btnEq;
    @BindView(R.id.iv_music_play_Pause)
    ImageView ivPlayOrPause;
    @BindView(R.id.iv_play_mode)
    ImageView ivPlayMode;
    @BindView(R.id.voice_seek_bar)
    SeekBar voiceSeekBar;
    @BindView(R.id.ll_play_time_text)
    LinearLayout llPlayTimeText;
    @BindView(R.id.iv_music_play_prev)
    ImageView ivMusicPlayPrev;
    @BindView(R.id.iv_music_play_next)
    ImageView ivMusicPlayNext;
    @BindView(R.id.lrc_view)
    LrcView lrcView;
    @BindView(R.id.iv_music_collect)
    ImageView ivMusicCollect;
    @BindView(R.id.play_control)
    RelativeLayout playControl;
    @BindView(R.id.voice_dec)
    ImageView voiceDec;
    @BindView(R.id.voice_inc)
    ImageView voiceInc;
    @BindView(R.id.voice_control)
    RelativeLayout voiceControl;
    @BindView(R.id.iv_to_eq)
    ImageView iv_Eq;

    /**
     * Created in onCreate after the seek-bar listeners are registered. Every click and drag
     * handler dereferences it, so it must be set before the first user event arrives.
     */
    private MusicDetailController mMusicDetailController;
    /**
     * Raised when a progress change arrives while the player mode is not 0.
     */
    private boolean adjustPos = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_music_detail);
        ButterKnife.bind(this);
        // When the player mode is 0, every progress change seeks at once, and onStopMove seeks
        // again at the release point. In any other mode, changes during the drag only raise
        // adjustPos, and the seek waits until the finger lifts.
        musicSeekBar.setOnProgressChange(new DefaultMusicSeekBar.OnProgressChange() {
            @Override
            public void onChange(int progress) {
                if (PlayControlImpl.getInstance().getMode() != 0) {
                    adjustPos = true;
                } else {
                    mMusicDetailController.adjustPosition(progress);
                }
            }

            @Override
            public void onStartMove(int progress) {

            }

            @Override
            public void onStopMove(int progress) {
                mMusicDetailController.adjustPosition(progress);
            }
        });
        // The volume is sent only when the user lets go of the thumb, so a drag does not issue a
        // request for every step in between.
        voiceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mMusicDetailController.adjustVolume(seekBar.getProgress());
            }
        });
        mMusicDetailController = new MusicDetailController(this);
        // Applies the current player mode once so the first visibility state matches it before any
        // later change arrives.
        onModeChange(PlayControlImpl.getInstance().getMode());
    }

    /**
     * Mode 3 hides the seek bar, play-mode button, title, artist, time labels and previous/next
     * buttons with INVISIBLE, which keeps their layout space. Any other mode shows them all again.
     */
    void onModeChange(byte mode) {
        if (mode == 3) {
            musicSeekBar.setVisibility(View.INVISIBLE);
            ivPlayMode.setVisibility(View.INVISIBLE);
            tvMusicArtist.setVisibility(View.INVISIBLE);
            tvMusicTitle.setVisibility(View.INVISIBLE);
            llPlayTimeText.setVisibility(View.INVISIBLE);
            ivMusicPlayNext.setVisibility(View.INVISIBLE);
            ivMusicPlayPrev.setVisibility(View.INVISIBLE);
        } else {
            musicSeekBar.setVisibility(View.VISIBLE);
            ivPlayMode.setVisibility(View.VISIBLE);
            tvMusicArtist.setVisibility(View.VISIBLE);
            tvMusicTitle.setVisibility(View.VISIBLE);
            llPlayTimeText.setVisibility(View.VISIBLE);
            ivMusicPlayNext.setVisibility(View.VISIBLE);
            ivMusicPlayPrev.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        // The controller is started before super.onResume and paused before super.onPause, so it
        // is told first in both transitions.
        mMusicDetailController.onStart();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mMusicDetailController.onPause();
        super.onPause();
    }

    void onVolumeChange(int volume, int maxVolume) {
        // Max is set before progress because SeekBar clamps progress to its current max. For
        // example, volume 12 arriving while the old max is 10 would otherwise be stored as 10.
        voiceSeekBar.setMax(maxVolume);
        voiceSeekBar.setProgress(volume);
        Debug.i(tag, " onVolumeChange  --------max" + maxVolume + "\tvolume=" + volume);
    }


    @Override
    protected void onDestroy() {
        mMusicDetailController.release();
        super.onDestroy();
    }

    void onPositionChange(int position, int duration) {
        tvMusicStartPosition.setText(formatTime(position));
        tvMusicEndPosition.setText(formatTime(duration));
        // Duration becomes the bar's range, so the position maps straight onto it. Both values are
        // in the unit that formatTime treats as milliseconds.
        musicSeekBar.setMax(duration);
        musicSeekBar.setProgress(position);
    }

    void onMusicChange(Music music) {
        tvMusicArtist.setText(music.getArtist());
        tvMusicTitle.setText(music.getTitle());
        tvMusicEndPosition.setText(formatTime(music.getDuration()));
    }

    void onMusicNameChange(String name) {
        tvMusicTitle.setText(name);
    }

    void onMusicArtistChange(String artist) {
        tvMusicArtist.setText(artist);
    }

    void onPlayStateChange(boolean playState) {
        ivPlayOrPause.setSelected(playState);
    }

    void onPlayModeChange(int drawable) {
        // A drawable id of 0 means no icon, and the current image is left as it is.
        if (drawable != 0) {
            ivPlayMode.setImageDrawable(SkinCompatResources.getDrawable(this, drawable));
        }
    }

    void onCoverChange(Bitmap bitmap) {
        // A null cover falls back to the skin-aware default background, so a previous track's art
        // does not stay on screen.
        if (bitmap != null) {
            ivAblumCover.setImageBitmap(bitmap);
        } else {
            ivAblumCover.setImageDrawable(SkinCompatResources.getDrawable(this, R.mipmap.bg_music_detail));
        }
    }

    void onLrcReadSuccssed(File file, String path) {
        // After the lyrics load, Glide replaces the cover with the default background blurred at
        // radius 24 and sampling 8. This overrides any bitmap set earlier by onCoverChange.
        lrcView.loadLrc(file, path);
        Glide.with(this)
                .load(SkinCompatResources.getDrawable(this, R.mipmap.bg_music_detail))
                .apply(RequestOptions.bitmapTransform(new BlurTransformation(24, 8)))
                .into(ivAblumCover);
    }

    void onLrcReadFailed(String error) {

    }


    @OnClick({R.id.circle_iv_back, R.id.iv_music_play_Pause, R.id.iv_play_mode, R.id.iv_music_play_prev, R.id.iv_music_play_next, R.id.iv_music_collect})
    public void onClick(View view) {
        // Each id with a case maps to one controller action or to finishing the screen.
        // iv_music_collect is bound but has no case, so it reaches default.
        switch (view.getId()) {
            case R.id.circle_iv_back:
                this.finish();
                break;
            case R.id.iv_music_play_Pause:
                mMusicDetailController.playOrPause();
                break;
            case R.id.iv_play_mode:
                mMusicDetailController.nextPlayMode();
                break;
            case R.id.iv_music_play_prev:
                mMusicDetailController.playPrev();
                break;
            case R.id.iv_music_play_next:
                mMusicDetailController.playNext();
                break;
            default:
                break;
        }
    }

    public void toEqActivity(View view) {
        Intent intent = new Intent(this, EqActivity.class);
        startActivity(intent);
    }

    public void showABDialog(View view) {

    }

    /**
     * Converts milliseconds to whole seconds, then prints hours only when nonzero, minutes modulo
     * 60 and seconds modulo 60, each padded to two digits. For example, 3725000 gives 3725 s: hour
     * 1, minute 62 % 60 = 2, second 5, so "01:02:05". 65000 gives "01:05". Zero, negative values
     * and anything under one second all print "00:00".
     */
    static String formatTime(int time) {
        if (time <= 0) {
            return "00:00";
        }
        StringBuilder builder = new StringBuilder();
        time /= 1000;
        int hour = time / 3600;
        if (hour > 0) {
            builder.append(String.format("%02d", hour));
            builder.append(":");
        }
        int minute = time / 60;
        if (minute > 0) {
            minute = minute % 60;
            builder.append(String.format("%02d", minute));
            builder.append(":");
        } else {
            builder.append("00:");
        }
        int second = time % 60;
        builder.append(String.format("%02d", second));
        return builder.toString();
    }

}
