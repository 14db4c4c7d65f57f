// Stand-in for Android-skin-support (skin.support): loads a built-in skin and tells the observers.
package skin.support;

import android.app.Application;

import skin.support.app.SkinLayoutInflater;
import skin.support.observe.SkinObservable;
import skin.support.utils.SkinPreference;

/**
 * Only built-in skins exist here: loading skin S makes SkinCompatResources return resource X_S in
 * place of X, and the views that SkinAppCompatDelegateImpl inflates take X_S for the X that their
 * layout names. The inflaters added and the status-bar flag change nothing.
 */
public class SkinCompatManager extends SkinObservable {
    private static SkinCompatManager instance;

    /** Starts afresh: a new manager with no observers and no skin loaded. */
    public static synchronized SkinCompatManager withoutActivity(Application application) {
        instance = new SkinCompatManager();
        SkinPreference.getInstance().setSkinName("");
        return instance;
    }

    public static synchronized SkinCompatManager getInstance() {
        if (instance == null) {
            instance = new SkinCompatManager();
        }
        return instance;
    }

    public SkinCompatManager addInflater(SkinLayoutInflater inflater) {
        return this;
    }

    public SkinCompatManager setSkinStatusBarColorEnable(boolean enable) {
        return this;
    }

    /** Loads skin {@code skinName} at once; {@code strategy} is 1 (built-in), the only kind here. */
    public void loadSkin(String skinName, int strategy) {
        SkinPreference.getInstance().setSkinName(skinName);
        notifyUpdateSkin(null);
    }
}
