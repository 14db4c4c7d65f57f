// Stand-in for LitePal (org.litepal): base class of the stored models.
package org.litepal.crud;

import org.litepal.LitePal;

public class LitePalSupport {
    /** Key of this object's row (kept apart from the model's own fields); 0 until stored or loaded. */
    private transient long litePalRowKey;

    /** Inserts this object, or updates its row when it was saved or loaded before. */
    public boolean save() {
        return LitePal.save(this);
    }
}
