// Stand-in for Android-skin-support (skin.support): the AppCompat delegate of skinned activities.
package android.support.v7.app;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Map;
import java.util.WeakHashMap;

import skin.support.content.res.SkinCompatResources;

/**
 * The AppCompat delegate, one per activity until the activity is destroyed. It creates every view
 * that the activity's layouts inflate (AppCompat's views as AppCompat does, the others by class
 * name) and gives it the loaded skin's version of the background, text colour and image that the
 * layout names (SkinCompatResources.skinned).
 */
public class SkinAppCompatDelegateImpl extends AppCompatDelegateImpl {
    private static final Map<Activity, AppCompatDelegate> DELEGATES = new WeakHashMap<>();
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";
    /** The packages that a layout's tag without a dot names, in the order Android tries them. */
    private static final String[] PREFIXES = {"android.widget.", "android.webkit.", "android.app.", "android.view."};
    private final Activity activity;

    private SkinAppCompatDelegateImpl(Activity activity, AppCompatCallback callback) {
        super(activity, activity.getWindow(), callback);
        this.activity = activity;
    }

    public static AppCompatDelegate get(Activity activity, AppCompatCallback callback) {
        synchronized (DELEGATES) {
            AppCompatDelegate delegate = DELEGATES.get(activity);
            if (delegate == null) {
                delegate = new SkinAppCompatDelegateImpl(activity, callback);
                DELEGATES.put(activity, delegate);
            }
            return delegate;
        }
    }

    @Override
    public View createView(View parent, String name, Context context, AttributeSet attrs) {
        View view = super.createView(parent, name, context, attrs);
        if (view == null) {
            view = createByName(name, context, attrs);
        }
        if (view == null) {
            return null;
        }
        int background = skinnedAttr(context, attrs, "background");
        if (background != 0) {
            view.setBackgroundResource(background);
        }
        int textColor = skinnedAttr(context, attrs, "textColor");
        if (textColor != 0 && view instanceof TextView) {
            ((TextView) view).setTextColor(ContextCompat.getColorStateList(context, textColor));
        }
        int src = skinnedAttr(context, attrs, "src");
        if (src != 0 && view instanceof ImageView) {
            ((ImageView) view).setImageResource(src);
        }
        return view;
    }

    /** The view of this tag, or null when no class has that name (the inflater then takes it). */
    private static View createByName(String name, Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        for (String prefix : name.indexOf('.') < 0 ? PREFIXES : new String[]{null}) {
            try {
                return inflater.createView(context, name, prefix, attrs);
            } catch (ClassNotFoundException e) {
                // not in this package
            }
        }
        return null;
    }

    /** The skin's resource for the one that the layout's android:attr names, or 0 when it keeps it. */
    private static int skinnedAttr(Context context, AttributeSet attrs, String attr) {
        int resId = attrs.getAttributeResourceValue(ANDROID, attr, 0);
        int skinned = SkinCompatResources.skinned(context, resId);
        return skinned == resId ? 0 : skinned;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        synchronized (DELEGATES) {
            DELEGATES.remove(activity);
        }
    }
}
