// Stand-in for Android-skin-support (skin.support): the name of the loaded skin.
package skin.support.utils;

public class SkinPreference {
    private static final SkinPreference INSTANCE = new SkinPreference();
    private volatile String skinName = "";

    public static SkinPreference getInstance() {
        return INSTANCE;
    }

    /** The loaded skin's name, "" when none is loaded. */
    public String getSkinName() {
        return skinName;
    }

    public void setSkinName(String skinName) {
        this.skinName = skinName == null ? "" : skinName;
    }
}
