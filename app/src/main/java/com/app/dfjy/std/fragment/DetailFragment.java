/*
 * Shows a course detail image whose URL comes from the hosting GoodDetailActivity through
 * getDetailInfo, not from the argument bundle. setBitmap loads the image as a bitmap with Glide,
 * then tests its proportions. A long image goes to a zoomable SubsamplingScaleImageView. Any other
 * image goes to the plain ImageView, whose height is scaled to keep the aspect ratio at the view's
 * current width. Only one of the two views is left visible.
 */
package com.app.dfjy.std.fragment;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.app.dfjy.std.R;
import com.app.dfjy.std.activity.GoodDetailActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.luck.picture.lib.tools.MediaUtils;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.ImageViewState;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 *   @desc : 课程详情
 */
public class DetailFragment extends Fragment {

    /**
     * Shows images that are not long, with its height set from the bitmap's aspect ratio.
     */
    private ImageView mImageView;
    /**
     * Shows long images with pinch, quick-scale and double-tap zoom.
     */
    private SubsamplingScaleImageView mIvCodetoLongimg;

    public static DetailFragment newInstance(String detailInfo) {
        Bundle args = new Bundle();
        // Stored under "detailsInfo" in the arguments.
        args.putString("detailsInfo",detailInfo);
        DetailFragment fragment = new DetailFragment();
        fragment.setArguments(args);
        return fragment;
    }
    public static DetailFragment newInstance() {
        Bundle args = new Bundle();
        DetailFragment fragment = new DetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Inflates the layout, binds both image views and starts the asynchronous image load before
     * returning the view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_detail_img, container, false);
        mImageView = inflate.findViewById(R.id.iv_codetoimg);
        mIvCodetoLongimg = inflate.findViewById(R.id.iv_codetoLongimg);
        setBitmap();
        return inflate;
    }

    private void setBitmap() {
        WindowManager wm = getActivity().getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // The cast throws ClassCastException if the host activity is not a GoodDetailActivity.
        String detailInfo = ((GoodDetailActivity)getActivity()).getDetailInfo();
        if (detailInfo.startsWith("http")){
            Glide.with(getContext())
                    .asBitmap()
                    .load(detailInfo)
                    .into(new ImageViewTarget<Bitmap>(mImageView) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            if (resource != null) {
                                // MediaUtils.isLongImg decides from width and height alone; the
                                // two visibility calls keep exactly one view shown.
                                boolean isLongPic = MediaUtils.isLongImg(resource.getWidth(), resource.getHeight());
                                mIvCodetoLongimg.setVisibility(isLongPic ? View.VISIBLE : View.GONE);
                                mImageView.setVisibility(isLongPic ? View.GONE : View.VISIBLE);
                                if (isLongPic) {
                                    mIvCodetoLongimg.setQuickScaleEnabled(true);
                                    mIvCodetoLongimg.setZoomEnabled(true);
                                    // Double-tap zoom animates in 100 ms to a scale based on 2
                                    // dpi, and the minimum scale fills the view by center crop.
                                    mIvCodetoLongimg.setDoubleTapZoomDuration(100);
                                    mIvCodetoLongimg.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
                                    mIvCodetoLongimg.setDoubleTapZoomDpi(2);
                                    // The bitmap is handed over as already cached, and the initial
                                    // state centres the view on image point (0,0) with scale 0 and
                                    // orientation 0.
                                    mIvCodetoLongimg.setImage(ImageSource.cachedBitmap(resource), new ImageViewState(0, new PointF(0, 0), 0));
                                } else {
                                    // view is the ImageViewTarget's own target, which is
                                    // mImageView.
                                    view.setImageBitmap(resource);
                                    int intrinsicWidth = resource.getWidth();
                                    int intrinsicHeight = resource.getHeight();
                                    // The height follows the width ratio, e.g. a 1080-pixel-wide
                                    // view and a 540x800 bitmap give ratio 2.0 and height 1600.
                                    float ratio = (float) mImageView.getWidth() / intrinsicWidth;
                                    //按比例计算Imageview的高度
                                    float imgHeight = intrinsicHeight * ratio;
                                    ViewGroup.LayoutParams layoutParams = mImageView.getLayoutParams();
                                    layoutParams.height = (int) imgHeight;
                                    mImageView.setLayoutParams(layoutParams);
                                }
                            }
                        }
                    });
        }else {
            // Same handling as above, applied to the URL with "http:" prepended.
            Glide.with(getContext())
                    .asBitmap()
                    .load("http:"+detailInfo)
                    .into(new ImageViewTarget<Bitmap>(mImageView) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            if (resource != null) {
                                boolean isLongPic = MediaUtils.isLongImg(resource.getWidth(), resource.getHeight());
                                mIvCodetoLongimg.setVisibility(isLongPic ? View.VISIBLE : View.GONE);
                                mImageView.setVisibility(isLongPic ? View.GONE : View.VISIBLE);
                                if (isLongPic) {
                                    mIvCodetoLongimg.setQuickScaleEnabled(true);
                                    mIvCodetoLongimg.setZoomEnabled(true);
                                    mIvCodetoLongimg.setDoubleTapZoomDuration(100);
                                    mIvCodetoLongimg.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
                                    mIvCodetoLongimg.setDoubleTapZoomDpi(2);
                                    mIvCodetoLongimg.setImage(ImageSource.cachedBitmap(resource), new ImageViewState(0, new PointF(0, 0), 0));
                                } else {
                                    view.setImageBitmap(resource);
                                    int intrinsicWidth = resource.getWidth();
                                    int intrinsicHeight = resource.getHeight();
                                    float ratio = (float) mImageView.getWidth() / intrinsicWidth;
                                    //按比例计算Imageview的高度
                                    float imgHeight = intrinsicHeight * ratio;
                                    ViewGroup.LayoutParams layoutParams = mImageView.getLayoutParams();
                                    layoutParams.height = (int) imgHeight;
                                    mImageView.setLayoutParams(layoutParams);
                                }
                            }
                        }
                    });
        }

    }
}
