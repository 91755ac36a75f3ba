// Stand-in for the DiscreteScrollView library (not served by any registry here).
package com.yarolegovich.discretescrollview;

public enum DSVOrientation {
    HORIZONTAL, VERTICAL
}
