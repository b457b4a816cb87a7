/*
 * Binds OfflineCacheVideoActivity's videoPlayer field to the view with id video_player, which must
 * be a DFJYVideoPlayer, and unbind clears that field. A second unbind throws IllegalStateException
 * because target was nulled on the first call.
 */
package com.app.dfjy.std.activity;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.dfjy.std.R;
import com.app.dfjy.std.player.DFJYVideoPlayer;

public class OfflineCacheVideoActivity_ViewBinding implements Unbinder {
  private OfflineCacheVideoActivity target;

  @UiThread
  public OfflineCacheVideoActivity_ViewBinding(OfflineCacheVideoActivity target) {
    // Uses the activity window's decor view as the root of the search.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OfflineCacheVideoActivity_ViewBinding(OfflineCacheVideoActivity target, View source) {
    this.target = target;

    target.videoPlayer = Utils.findRequiredViewAsType(source, R.id.video_player, "field 'videoPlayer'", DFJYVideoPlayer.class);
  }

  @Override
  public void unbind() {
    OfflineCacheVideoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoPlayer = null;
  }
}
