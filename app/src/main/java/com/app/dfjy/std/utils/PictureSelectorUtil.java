/*
 * Wraps the PictureSelector gallery picker to choose one image and hand its real file path back
 * through a callback.
 */
package com.app.dfjy.std.utils;

import android.app.Activity;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.util.List;

public class PictureSelectorUtil {

    public interface SingleImageCallback {
        void onSelected(String fileUri);
    }

    /**
     * isCamera controls whether a camera button appears in the gallery. The callback fires only
     * when the picker returns at least one item, and it receives the first item's getRealPath. On
     * cancel nothing is called, so callers get no signal for a cancelled pick.
     */
    public static void selectSingleImage(Activity activity, boolean isCamera, final SingleImageCallback callback) {
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .isCamera(isCamera) // 是否显示拍照按钮
                .selectionMode(PictureConfig.SINGLE) // 设置为单选模式
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        if (result.size() > 0) {
                            String fileUri = result.get(0).getRealPath();
                            callback.onSelected(fileUri);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }
}
