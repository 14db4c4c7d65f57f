// Stand-in for Android-skin-support (skin.support): told when a skin has loaded.
package skin.support.observe;

public interface SkinObserver {
    void updateSkin(SkinObservable observable, Object o);
}
