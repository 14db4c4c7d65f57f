// Stand-in for Android-skin-support (skin.support): the material views inflater, a marker here.
package skin.support.design.app;

import skin.support.app.SkinLayoutInflater;

public class SkinMaterialViewInflater implements SkinLayoutInflater {
}
