// Stand-in for Android-skin-support (skin.support): the CardView inflater, a marker here.
package skin.support.app;

public class SkinCardViewInflater implements SkinLayoutInflater {
}
