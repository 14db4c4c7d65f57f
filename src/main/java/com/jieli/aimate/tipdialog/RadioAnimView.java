/*
 * Shows a full-screen speech animation as a popup over whatever activity is current, playing a
 * looping GIF picked to match the active skin. Callers get one shared instance from getInstance
 * and call showView or dismissView from any thread; both post a Runnable to the main handler,
 * where showViewAction and dismissViewAction do the popup and Glide work. The popup and image view
 * are built once in the constructor and reused, while gifDrawable holds only the drawable of the
 * latest successful load. Each show first dismisses and stops the previous animation, and release
 * tears everything down.
 */
package com.jieli.aimate.tipdialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.jieli.aimate.R;
import com.jieli.aimate.utils.ContextUtil;
import com.jieli.component.ActivityManager;
import com.jieli.component.utils.HandlerManager;
import com.jieli.jlAI.util.Debug;

import skin.support.utils.SkinPreference;

public class RadioAnimView{
    private final String TAG = "RadioAnimView";
    /**
     * Volatile so the double-checked lock in getInstance never hands out a half-built instance to
     * another thread.
     */
    private static volatile RadioAnimView mInstance = null;

    private final PopupWindow mPopupWindow;
    private final Context mContext;

    private GifDrawable gifDrawable;
    private final ImageView ivAnim;

    public RadioAnimView(@NonNull Context context){
        mContext=context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_radio_anim, null);
        ivAnim = (ImageView) view.findViewById(R.id.radio_anim);

        // Built once with the inflated layout and reused for every show, sized to fill the window.
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Not focusable, so the popup does not take focus from the activity it is shown over.
        mPopupWindow.setFocusable(false);
        int color = context.getResources().getColor(R.color.bg_speech_anim);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(color));
    }

    /**
     * Double-checked locking: the unsynchronised check avoids locking once the instance exists,
     * and the second check inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static RadioAnimView getInstance(){
        if(mInstance==null){
            synchronized (RadioAnimView.class){
                if(mInstance==null){
                    mInstance= new RadioAnimView(ContextUtil.getContext());
                }
            }
        }
        return mInstance;
    }

    public void loadGif(){
        Debug.e(TAG, "----------loadGif  --------");
        String skinName =SkinPreference.getInstance().getSkinName();
        // getResourceName gives the fully qualified name of the base GIF, so getIdentifier can
        // look up the skin variant by full name within this package's mipmap type.
        String resourceName = mContext.getResources().getResourceName(R.mipmap.gif_new_speech_anim);
        //add _xxx tail.        gif_new_speech_anim --> gif_new_speech_anim_skin1
        int id = mContext.getResources().getIdentifier(resourceName + "" + "_" + skinName, "mipmap", mContext.getPackageName());

        Glide.with(mContext)
                .asGif()
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                .load(id)
                .listener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        Debug.e(TAG, "----------loadGif failed--------");
                        // Returning false lets Glide carry on with its default failure handling
                        // for ivAnim.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        Debug.e(TAG, "----------loadGif successed--------");
                        // Kept so stopAnim can halt this exact drawable later.
                        gifDrawable = resource;
                        // A loop count of -1 is Glide's LOOP_FOREVER, so the animation repeats
                        // until stopAnim is called.
                        resource.setLoopCount(-1);
                        resource.startFromFirstFrame();
                        // Returning false still lets Glide put the drawable into ivAnim; the
                        // listener only starts and records it.
                        return false;
                    }
                })
                .into(ivAnim);
    }

    private void stopAnim(){
        Debug.e(TAG, "----------stopAnim  --------"+(gifDrawable==null));
        if(gifDrawable !=null){
            try{
                gifDrawable.stop();
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                // Cleared in finally so a drawable whose stop threw is not kept and stopped again
                // by the next call.
                gifDrawable =null;
            }
        }
    }

    public void showView(){
        Debug.e(TAG, "----------showView  --------"+(gifDrawable==null));
        // Removing any pending startTask before posting means a burst of showView calls runs at
        // most one queued show.
        HandlerManager.getInstance().getMainHandler().removeCallbacks(startTask);
        HandlerManager.getInstance().getMainHandler().post(startTask);
    }

    private final Runnable startTask = new Runnable() {
        @Override
        public void run() {
            showViewAction();
        }
    };

    public void showViewAction(){
        // Dismissing first stops the old GIF and hides a popup that may still be showing, so
        // showAtLocation is never called on a popup already on screen.
        dismissViewAction();

        Activity activity = ActivityManager.getInstance().getCurrentActivity();
        if(activity ==null){
            // With no current activity there is nothing to anchor to, so the view stays hidden
            // after the dismiss above.
            return;
        }
        Debug.e(TAG, "----------showViewAction  --------"+activity.getClass().getName());

        View anchor = activity.getWindow().getDecorView();
        if (mPopupWindow != null) {

            int [] location = new int[2];
            anchor.getLocationOnScreen(location);
            // The decor view is used only as the window token; Gravity.TOP with zero offsets pins
            // the full-size popup to the top of the window.
            mPopupWindow.showAtLocation(anchor, Gravity.TOP,0,0);

            // The GIF is loaded on each show because stopAnim drops the previous drawable.
            loadGif();
        }
    }

    public void dismissView(){
        // As in showView, removing a pending stopTask first keeps repeated calls to a single
        // queued dismiss.
        HandlerManager.getInstance().getMainHandler().removeCallbacks(stopTask);

        HandlerManager.getInstance().getMainHandler().post(stopTask);
    }

    public final Runnable stopTask = new Runnable() {
        @Override
        public void run() {
            dismissViewAction();
        }
    };

    public void dismissViewAction(){
        if (mPopupWindow != null) {
            stopAnim();
            if(mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
        }
    }

    /**
     * Dismisses at once on the calling thread, then removes any stopTask still queued so it does
     * not run afterwards.
     */
    public void release(){
        dismissViewAction();
        HandlerManager.getInstance().getMainHandler().removeCallbacks(stopTask);
    }

}
