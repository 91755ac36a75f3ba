// Stand-in for the DiscreteScrollView library (not served by any registry here): scales an item
// down by its distance from the centre, to the min scale at one item away or more.
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

public class ScaleTransformer {

    private float minScale = 0.8f;

    /** position: the item's distance from the centre, in items (0 = centred). */
    public void transformItem(View item, float position) {
        // The maximum scale is fixed at 1 here; the library's Builder can set it.
        float scale = 1f - (1f - minScale) * Math.min(1f, Math.abs(position));
        item.setScaleX(scale);
        item.setScaleY(scale);
    }

    public static class Builder {

        private final ScaleTransformer transformer = new ScaleTransformer();

        public Builder setMinScale(float scale) {
            transformer.minScale = scale;
            return this;
        }

        public ScaleTransformer build() {
            return transformer;
        }
    }
}
