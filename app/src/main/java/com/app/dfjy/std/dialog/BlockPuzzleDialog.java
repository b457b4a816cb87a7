/*
 * Builds its whole layout in code in onCreate and then calls loadPuzzle; after that the slider
 * drives two paths, movePiece on every progress change and check when the finger lifts. Four
 * fields are the shared state: loadPuzzle fills mToken, mSecretKey and mImageWidth from a reply,
 * check reads them, and mChecking stops a second check from starting while one is pending.
 */
package com.app.dfjy.std.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.dfjy.std.R;
import com.app.dfjy.std.apiurl.LoginApi;
import com.app.dfjy.std.net.BaseObserver;
import com.app.dfjy.std.net.HttpConnect;
import com.app.dfjy.std.net.RetrofitFactory;
import com.app.dfjy.std.utils.AESUtil;
import com.app.dfjy.std.utils.LogHelper;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * The slider captcha shown before an SMS code is sent. It fetches a puzzle (captcha/get: a
 * background with a gap and the piece that fills it), lets the user slide the piece, and has the
 * place checked (captcha/check). On a pass it closes and hands the caller the captcha
 * verification text (token---point, encrypted with the puzzle's key), which goes with the SMS
 * request; on a miss it fetches a new puzzle.
 */
public class BlockPuzzleDialog extends Dialog {

    /**
     * Sent as captchaType on both the get request and the check request, so the two agree.
     */
    private static final String CAPTCHA_TYPE = "blockPuzzle";

    private OnResultsListener mOnResultsListener;

    private ImageView mBackground;
    private ImageView mPiece;
    private SeekBar mSlider;
    private TextView mTip;

    /**
     * Null whenever no usable puzzle is shown, and check refuses to run while it is null.
     */
    private String mToken;
    /**
     * Set from each loaded reply; encode leaves text unencrypted while it is null or empty.
     */
    private String mSecretKey;
    /**
     * The background bitmap's width in its own pixels; it stays 0 until the first puzzle loads,
     * and movePiece skips scaling while it is 0.
     */
    private int mImageWidth;
    /**
     * True from the moment a check is sent until its reply or error arrives.
     */
    private boolean mChecking;

    public BlockPuzzleDialog(Context context) {
        super(context, R.style.CustomizeDialog);
    }

    /**
     * Optional; with no listener, a pass only closes the dialog.
     */
    public void setMOnResultsListener(OnResultsListener listener) {
        mOnResultsListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        int pad = dp(16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);

        LinearLayout titleBar = new LinearLayout(context);
        TextView title = new TextView(context);
        title.setText("请完成安全验证");
        title.setTextColor(Color.BLACK);
        titleBar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        TextView refresh = new TextView(context);
        refresh.setText("换一张");
        refresh.setTextColor(Color.BLUE);
        refresh.setPadding(pad, 0, pad, 0);
        refresh.setOnClickListener(v -> loadPuzzle());
        titleBar.addView(refresh);
        TextView close = new TextView(context);
        close.setText("关闭");
        close.setTextColor(Color.DKGRAY);
        close.setOnClickListener(v -> dismiss());
        titleBar.addView(close);
        root.addView(titleBar);

        FrameLayout picture = new FrameLayout(context);
        mBackground = new ImageView(context);
        mBackground.setAdjustViewBounds(true);
        picture.addView(mBackground, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        mPiece = new ImageView(context);
        mPiece.setAdjustViewBounds(true);
        picture.addView(mPiece, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // The picture area is fixed at 310 by 155 dp, and the slider and tip use the same width.
        LinearLayout.LayoutParams pictureParams = new LinearLayout.LayoutParams(dp(310), dp(155));
        pictureParams.topMargin = pad;
        root.addView(picture, pictureParams);

        mSlider = new SeekBar(context);
        mSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for user drags and for setProgress calls alike, so resetting progress to 0
                // also moves the piece back.
                movePiece(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The check is made only on release, with the final progress, not while dragging.
                check(seekBar.getProgress());
            }
        });
        root.addView(mSlider, new LinearLayout.LayoutParams(dp(310), LinearLayout.LayoutParams.WRAP_CONTENT));

        mTip = new TextView(context);
        mTip.setGravity(Gravity.CENTER);
        root.addView(mTip, new LinearLayout.LayoutParams(dp(310), LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        setCanceledOnTouchOutside(false);
        // Runs after the views exist, because loadPuzzle uses the slider and the tip.
        loadPuzzle();
    }

    /** Fetches a new puzzle and shows it with the slider back at the left. */
    private void loadPuzzle() {
        // Clearing the token first makes check ignore a slider release that happens during
        // loading.
        mToken = null;
        mSlider.setProgress(0);
        // The slider stays disabled until a puzzle is shown, so the user cannot drag over an empty
        // picture.
        mSlider.setEnabled(false);
        mTip.setText("加载中…");
        JSONObject body = new JSONObject();
        body.put("captchaType", CAPTCHA_TYPE);
        HttpConnect.networkRequest(RetrofitFactory.getServices(LoginApi.class).getAsync(body),
                new BaseObserver<Response<ResponseBody>>(getContext(), false) {
                    @Override
                    protected void onHandleSuccess(Response<ResponseBody> response) {
                        JSONObject data = repData(response);
                        // repData returns null for a non-200, empty, unparsable or unsuccessful
                        // reply, and all of these show the same load-failure tip.
                        if (data == null) {
                            mTip.setText("验证码加载失败，点击换一张重试");
                            return;
                        }
                        Bitmap background = decode(data.getString("originalImageBase64"));
                        Bitmap piece = decode(data.getString("jigsawImageBase64"));
                        // An image that fails to decode is treated like a failed reply; the token
                        // stays null, so the slider stays disabled.
                        if (background == null || piece == null) {
                            mTip.setText("验证码加载失败，点击换一张重试");
                            return;
                        }
                        mToken = data.getString("token");
                        mSecretKey = data.getString("secretKey");
                        // Uses the image's own width, not the view's, so slider progress is
                        // measured in image pixels.
                        mImageWidth = background.getWidth();
                        mBackground.setImageBitmap(background);
                        mPiece.setImageBitmap(piece);
                        // Max is the distance the piece's left edge can travel: for example, a
                        // 310-pixel background and a 47-pixel piece give a range of 0 to 263.
                        mSlider.setMax(mImageWidth - piece.getWidth());
                        mSlider.setProgress(0);
                        movePiece(0);
                        mSlider.setEnabled(true);
                        mTip.setText("向右拖动滑块填充拼图");
                    }

                    @Override
                    protected void onHandleError(Throwable e) {
                        super.onHandleError(e);
                        // The token stays null and the slider stays disabled, so only a refresh
                        // tap recovers.
                        mTip.setText("验证码加载失败，点击换一张重试");
                    }
                });
    }

    /** Shows the piece {@code x} image pixels from the left. */
    private void movePiece(int x) {
        // Skipped before any puzzle has loaded, which also avoids dividing by a zero width.
        if (mImageWidth > 0) {
            // Scales image pixels to view pixels: with a 310-pixel image shown 620 pixels wide,
            // progress 100 moves the piece 200 pixels.
            mPiece.setTranslationX(x * (float) mBackground.getWidth() / mImageWidth);
        }
    }

    /** Has the piece's place {@code x} (in image pixels) checked. */
    private void check(int x) {
        // Ignores a release when no puzzle is loaded or a check is already pending, so repeated
        // releases cannot send two checks for one token.
        if (mToken == null || mChecking) {
            return;
        }
        mChecking = true;
        mSlider.setEnabled(false);
        // Copied because a refresh can clear or replace mToken before the reply arrives, and the
        // verification text must use the token that was checked.
        final String token = mToken;
        // The slider value becomes x and y is fixed at 5.0; for example, progress 120 gives
        // {"x":120,"y":5.0}.
        final String point = "{\"x\":" + x + ",\"y\":5.0}";
        JSONObject body = new JSONObject();
        body.put("captchaType", CAPTCHA_TYPE);
        body.put("token", token);
        try {
            body.put("pointJson", encode(point));
        } catch (Exception e) { // a key AES does not take: a new puzzle, with a new key
            mChecking = false;
            mTip.setText("验证失败");
            loadPuzzle();
            return;
        }
        HttpConnect.networkRequest(RetrofitFactory.getServices(LoginApi.class).checkAsync(body),
                new BaseObserver<Response<ResponseBody>>(getContext(), false) {
                    @Override
                    protected void onHandleSuccess(Response<ResponseBody> response) {
                        mChecking = false;
                        // A pass is decided only by a successful reply with repData; a failed
                        // check always loads a new puzzle instead of letting the user retry the
                        // same one.
                        if (repData(response) == null) {
                            mTip.setText("验证失败");
                            loadPuzzle();
                            return;
                        }
                        mTip.setText("验证成功");
                        // Built from the token and point that were just sent; for example, token
                        // abc becomes abc---{"x":120,"y":5.0} before encoding.
                        String verification = encode(token + "---" + point);
                        // Dismissed before the listener runs, so the caller gets the result after
                        // the dialog has closed.
                        dismiss();
                        if (mOnResultsListener != null) {
                            mOnResultsListener.onResultsClick(verification);
                        }
                    }

                    @Override
                    protected void onHandleError(Throwable e) {
                        super.onHandleError(e);
                        // Network errors are handled like a rejected check: the flag is cleared,
                        // then a new puzzle loads.
                        mChecking = false;
                        mTip.setText("验证失败");
                        loadPuzzle();
                    }
                });
    }

    /** The point or verification text as the server takes it: AES with the puzzle's key when it gave one. */
    private String encode(String text) {
        // Any exception from AESUtil goes to the caller; check catches it only around the
        // pointJson step.
        return mSecretKey == null || mSecretKey.isEmpty() ? text : AESUtil.INSTANCE.encode(text, mSecretKey);
    }

    /** The reply's repData when the reply is a success (repCode 0000), else null. */
    private static JSONObject repData(Response<ResponseBody> response) {
        try {
            if (response == null || response.code() != 200 || response.body() == null) {
                return null;
            }
            // Reading the body with string() consumes it, so each reply can be parsed only once.
            JSONObject reply = JSONObject.parseObject(response.body().string());
            if (reply == null || !"0000".equals(reply.getString("repCode"))) {
                return null;
            }
            return reply.getJSONObject("repData");
        } catch (Exception e) {
            LogHelper.e("captcha reply: " + e);
            return null;
        }
    }

    private static Bitmap decode(String base64) {
        if (base64 == null) {
            return null;
        }
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        // Returns null when the bytes are not an image BitmapFactory can read, and loadPuzzle
        // treats that as a load failure.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    private int dp(int value) {
        // Truncates toward zero: for example, 155 at density 2.625 gives 406, not 406.875.
        return (int) (value * getContext().getResources().getDisplayMetrics().density);
    }

    /**
     * Receives the verification text once for each passed check, after the dialog has been
     * dismissed.
     */
    public interface OnResultsListener {
        void onResultsClick(String result);
    }
}
