// Stand-in for Android-skin-support (skin.support): a view inflater registered with the manager.
package skin.support.app;

/** Marker only: SkinAppCompatDelegateImpl skins the views as they are inflated. */
public interface SkinLayoutInflater {
}
