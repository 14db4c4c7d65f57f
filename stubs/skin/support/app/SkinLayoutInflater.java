// Stand-in for Android-skin-support (skin.support): a view inflater registered with the manager.
package skin.support.app;

/** Marker only: this stand-in does not re-skin views as they are inflated. */
public interface SkinLayoutInflater {
}
