/*
 * Declares a controller overlay contract: show, hide or query it, anchor it to a view, bind a
 * player control, toggle enabling.
 */
package com.sytanix.yunnan.ijkplayer;

import android.view.View;
import android.widget.MediaController;

public interface IMediaController {

    void hide();

    boolean isShowing();

    void setAnchorView(View view);

    void setEnabled(boolean enabled);

    void setMediaPlayer(MediaController.MediaPlayerControl player);

    void show(int timeout);

    void show();

    void showOnce(View view);
}
