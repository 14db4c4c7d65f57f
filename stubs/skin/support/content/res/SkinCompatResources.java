// Stand-in for Android-skin-support (skin.support): resources looked up through the loaded skin.
package skin.support.content.res;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import skin.support.utils.SkinPreference;

/** With a built-in skin S loaded, resource X is replaced by X_S of the same type where one exists. */
public class SkinCompatResources {

    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, skinned(context, resId));
    }

    public static int getColor(Context context, int resId) {
        return ContextCompat.getColor(context, skinned(context, resId));
    }

    /** X_S for resource X with skin S loaded, where one exists; else resId itself (0 stays 0). */
    public static int skinned(Context context, int resId) {
        String skin = SkinPreference.getInstance().getSkinName();
        if (skin.isEmpty() || resId == 0) {
            return resId;
        }
        Resources res = context.getResources();
        int id = res.getIdentifier(res.getResourceEntryName(resId) + "_" + skin,
                res.getResourceTypeName(resId), res.getResourcePackageName(resId));
        return id != 0 ? id : resId;
    }
}
