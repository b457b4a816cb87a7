/*
 * Shows a bottom-anchored, full-width dialog with take-photo, choose-from-album and cancel
 * buttons, inflated from the dialog_photo_selector layout. Apart from the layout, its flow matches
 * PhotoSelectorAvatarDialog: the listener from the two-argument constructor receives the choice,
 * and back presses and outside taps are ignored.
 */
package com.app.dfjy.std.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.dfjy.std.R;

public class PhotoSelectorDialog extends Dialog {

    private Context mContext;
    /**
     * Assigned only by the listener constructor; if it is null, the photo and album buttons do
     * nothing and leave the dialog open.
     */
    private SelectorPhotoListener mListener;
    private TextView mTvTakePhoto;
    private TextView mTvAlbum;
    private TextView mTvCancel;

    public interface SelectorPhotoListener {
        void takePhoto();
        void album();
    }

    public PhotoSelectorDialog(Context context, SelectorPhotoListener listener) {
        super(context, R.style.CustomizeDialog);
        mContext = context;
        mListener = listener;
    }

    public PhotoSelectorDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected PhotoSelectorDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_photo_selector);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        mTvAlbum = findViewById(R.id.dialog_from_album_button);
        mTvTakePhoto = findViewById(R.id.dialog_take_photo_button);
        mTvCancel = findViewById(R.id.dialog_cancel_button);

        // The listener is called before dismiss(), and both calls happen only when a listener
        // exists.
        mTvTakePhoto.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.takePhoto();
                dismiss();
            }
        });

        mTvAlbum.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.album();
                dismiss();
            }
        });

        // Cancel always dismisses, with no callback.
        mTvCancel.setOnClickListener(v -> dismiss());

        // Sets bottom gravity, MATCH_PARENT width and the dialog_animation window animation after
        // the content view is in place.
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.dialog_animation);
    }
}
