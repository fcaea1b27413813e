// Stand-in for EnFloatingView's MagnetViewListener (com.imuxuan.floatingview).
package com.imuxuan.floatingview;

public interface MagnetViewListener {
    void onRemove(FloatingMagnetView magnetView);

    void onClick(FloatingMagnetView magnetView);
}
