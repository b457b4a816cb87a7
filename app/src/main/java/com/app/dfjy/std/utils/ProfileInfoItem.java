/*
 * Builds a configurable profile row whose right side is chosen by a styled attribute: an image
 * with an arrow, a text with an arrow, an editable field, or a male/female radio pair. The
 * constructor reads the ProfileItem attributes and sets the head text, hints, optional left icon,
 * password input, divider and bold head. It then attaches a text watcher and radio click listeners
 * that forward to callbacks set later through setEditListener and setRadioCheckListener. Setters
 * fill values from data and getters read them back, with gender encoded as 1, 0 or 2.
 */
package com.app.dfjy.std.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.dfjy.std.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

public class ProfileInfoItem extends RelativeLayout {

    private RelativeLayout mRlItemProfile;
    private TextView mTvItemHead;
    private TextView mTvItemRight;
    private ImageView mIvItemRightGo;
    private ImageView mIvItemLeft;
    private ImageView mIvItemRight;
    private EditText mEtProfile;
    private TextView mTvHint;
    private RadioGroup mRGProfile;
    private RadioButton mRadioMale;
    private RadioButton mRadioFeMale;
    private View mItemLine;
    private OnEditListener mEditListener;
    private RadioCheckListener mRadioCheckListener;

    public ProfileInfoItem(Context context) {
        this(context, null);
    }

    public ProfileInfoItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProfileInfoItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.item_profile_info, this);

        // HeadViewDefStyle supplies defaults when the layout does not set an attribute, and the
        // array stays open until the recycle at the end of the constructor.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ProfileItem, defStyleAttr, R.style.HeadViewDefStyle);

        mRlItemProfile = findViewById(R.id.rl_item_profile);
        mTvItemHead = findViewById(R.id.tv_item_head);
        mTvItemRight = findViewById(R.id.tv_item_right);
        mIvItemRightGo = findViewById(R.id.iv_item_right_go);
        mIvItemLeft = findViewById(R.id.iv_item_left);
        mIvItemRight = findViewById(R.id.iv_item_right);
        mEtProfile = findViewById(R.id.et_profile);
        mTvHint = findViewById(R.id.tv_profile_hint);
        mRGProfile = findViewById(R.id.radio_group_profile);
        mRadioMale = findViewById(R.id.radio_male);
        mRadioFeMale = findViewById(R.id.radio_fe_male);
        mItemLine = findViewById(R.id.itemLine);
        // 按 ProfileItem 样式属性的下标读取
        String headText = typedArray.getString(4);
        String rightHint = typedArray.getString(1);
        String topHint = typedArray.getString(6);
        // A resource id of 0 means no left image was given, and the left icon is then hidden.
        int leftImg = typedArray.getResourceId(2, 0);
        boolean isShowItemLine = typedArray.getBoolean(3, false);
        boolean isPassword = typedArray.getBoolean(0, false);
        // The default is true, so the head is bold unless the attribute turns it off.
        boolean isBoldText = typedArray.getBoolean(5, true);


        mTvItemHead.setText(headText);
        // The same TextView holds the top hint as its text and the right hint as its hint, so the
        // hint shows only while that text is empty.
        mTvHint.setText(topHint);
        mTvHint.setHint(rightHint);

        if (leftImg != 0){
            mIvItemLeft.setImageResource(leftImg);
            mIvItemLeft.setVisibility(VISIBLE);
        } else {
            mIvItemLeft.setVisibility(GONE);
        }

        if (isPassword){
            // Combining the text class with the password variation masks the typed characters.
            mEtProfile.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        }

        if (isShowItemLine) {
            mItemLine.setVisibility(VISIBLE);
        } else {
            mItemLine.setVisibility(GONE);
        }

        if (isBoldText){
            mTvItemHead.setTypeface(Typeface.DEFAULT_BOLD);
        }
        // The row type only makes views VISIBLE and never hides any, so the layout must start them
        // hidden. For example, type 2 shows the edit field plus the hint text, while an unknown
        // value or a missing attribute leaves the layout as it is.
        if (typedArray.hasValue(7)) {
            int type = typedArray.getInt(7, 0);
            switch (type) {
                case 0:
                    mIvItemRight.setVisibility(VISIBLE);
                    mIvItemRightGo.setVisibility(VISIBLE);
                    break;
                case 1:
                    mTvHint.setVisibility(VISIBLE);
                    mIvItemRightGo.setVisibility(VISIBLE);
                    break;
                case 2:
                    mEtProfile.setVisibility(VISIBLE);
                    mTvHint.setVisibility(VISIBLE);
                    break;
                case 3:
                    mRGProfile.setVisibility(VISIBLE);
                    break;
                default:
                    break;
            }
        }

        mEtProfile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The hint text acts as a placeholder over the edit field: it is visible while the
                // field is empty and gone once anything is typed.
                if (TextUtils.isEmpty(charSequence)){
                    mTvHint.setVisibility(VISIBLE);
                } else {
                    mTvHint.setVisibility(GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Edits reach the caller only after setEditListener has been called, and earlier
                // changes are not replayed.
                if (mEditListener != null) {
                    mEditListener.afterTextChanged(editable);
                }
            }
        });

        // Clicks, not check changes, drive the callback, so setSexCheck does not notify the
        // listener. The male button reports 1 and the female button reports 0.
        mRadioMale.setOnClickListener(v->{
            boolean checked = mRadioMale.isChecked();
            if (checked && mRadioCheckListener != null){
                mRadioCheckListener.onRadioCheck(1);
            }
        });
        mRadioFeMale.setOnClickListener(v->{
            boolean checked = mRadioFeMale.isChecked();
            if (checked && mRadioCheckListener != null){
                mRadioCheckListener.onRadioCheck(0);
            }
        });

        typedArray.recycle();
    }

    public void setEditListener(OnEditListener editListener) {
        mEditListener = editListener;
    }

    public void setRadioCheckListener(RadioCheckListener radioCheckListener) {
        mRadioCheckListener = radioCheckListener;
    }

    /**
     * Loads the image as a 56dp square circle into the right image, skipping both disk and memory
     * cache so that a changed image at the same url is fetched again.
     */
    public void setItemHeadView(String url){
        Glide.with(getContext()).load(url).apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .override(DisplayUtil.dp2px(getContext(), 56), DisplayUtil.dp2px(getContext(), 56))
                .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(mIvItemRight);
    }

    public void setName(String name){
        if (!TextUtils.isEmpty(name)){
            mTvItemHead.setText(name);
        }
    }

    /**
     * Null or empty text is ignored, so this cannot clear the field. After the text is set, the
     * cursor moves to its end.
     */
    public void setEtText(String text){
        if (!TextUtils.isEmpty(text)){
            mEtProfile.setText(text);
            mEtProfile.setSelection(mEtProfile.getText().length());
        }
    }

    public void setTvText(String text){
        if (!TextUtils.isEmpty(text)){
            mTvHint.setText(text);
        }
    }

    /**
     * 0 selects female, and any other value, including 2 for unset, selects male.
     */
    public void setSexCheck(int gender){
        if (gender == 0){
            mRadioFeMale.setChecked(true);
            mRadioMale.setChecked(false);
        } else {
            mRadioFeMale.setChecked(false);
            mRadioMale.setChecked(true);
        }
    }

    /**
     * Returns the text trimmed, so leading and trailing spaces never reach the caller.
     */
    public String getEtText(){
        return mEtProfile.getText().toString().trim();
    }

    public String getTvText(){
        return mTvHint.getText().toString().trim();
    }

    /**
     * Returns 1 for male and 0 for female, the same values passed to RadioCheckListener.
     */
    public int getSexCheck(){
        if (mRadioMale.isChecked()){
            return 1;
        } else if (mRadioFeMale.isChecked()){
            return 0;
        }
        // 都没勾选时
        return 2;
    }

    public ImageView getProfileHead(){
        return mIvItemRight;
    }

    public interface RadioCheckListener{
        void onRadioCheck(int sex);
    }

    public interface OnEditListener{
        void afterTextChanged(Editable editable);
    }
}
