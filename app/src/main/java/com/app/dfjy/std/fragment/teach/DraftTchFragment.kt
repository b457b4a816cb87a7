/*
 * Provides a drawing pad that is shown inside several exercise activities, with undo, redo, clear
 * and a nine-colour palette. Clicks on the toolbar and swatches go through a single onClick, which
 * passes actions to the drawDraft view and refreshes the undo and redo icons. The chosen colour is
 * stored with SPUtil as a string from "1" to "9", and ClearCheckPaint turns that stored value into
 * the paint colour and the highlighted swatch. EventBus delivers stroke lists and string commands
 * from elsewhere, so registration in initView must be matched by the unregister in onDestroy.
 */
package com.app.dfjy.std.fragment.teach

import android.os.Bundle
import android.view.View
import com.app.dfjy.std.R
import com.app.dfjy.std.activity.ExerciseAnalyseTchActivity
import com.app.dfjy.std.activity.ExerciseSlActivity
import com.app.dfjy.std.activity.ExerciseSlExamActivity
import com.app.dfjy.std.activity.ExerciseTchActivity
import com.app.dfjy.std.bean.PathItem
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.utils.CollectionUtils
import com.app.dfjy.std.utils.GlideCircle2Transform
import com.app.dfjy.std.utils.SPUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import kotlinx.android.synthetic.main.fragment_draft.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DraftTchFragment : BaseFragment(), View.OnClickListener {
    companion object {

        /**
         * Builds the fragment with an empty argument Bundle, so it reads no arguments and takes
         * its colour only from SPUtil.
         */
        fun newInstance(): DraftTchFragment {
            val args = Bundle()
            val fragment = DraftTchFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun findViews(rootView: View) {
        super.findViews(rootView)

    }

    override fun initView() {
        super.initView()
        // EventBus rejects a second registration of the same subscriber, so this relies on
        // initView running once per instance, before onDestroy unregisters it.
        EventBus.getDefault().register(this)
        ivBack.setOnClickListener(this)
        ivUndo.setOnClickListener(this)
        ivClean.setOnClickListener(this)
        ivRedo.setOnClickListener(this)
        ivColor.setOnClickListener(this)
        ll_color.setOnClickListener(this)

        // The nine views v1 to v9 are the palette swatches, and each one's click stores its own
        // number as the work colour.
        v1.setOnClickListener(this)
        v2.setOnClickListener(this)
        v3.setOnClickListener(this)
        v4.setOnClickListener(this)
        v5.setOnClickListener(this)
        v6.setOnClickListener(this)
        v7.setOnClickListener(this)
        v8.setOnClickListener(this)
        v9.setOnClickListener(this)
    }

    override fun initData() {
        super.initData()
        // Applies the saved colour before any drawing, so the pad opens with the colour chosen in
        // an earlier session.
        ClearCheckPaint()
    }

    /**
     * Resets all nine swatches to their plain drawables, then reloads only the stored choice with
     * GlideCircle2Transform, so exactly one swatch is marked and the previous mark is cleared. It
     * also hides the palette, so picking a swatch closes it.
     */
    fun ClearCheckPaint() {
        ll_color.visibility = View.GONE
        Glide.with(context).load(R.drawable.bg_r8_draf1).into(v1)
        Glide.with(context).load(R.drawable.bg_r8_draf2).into(v2)
        Glide.with(context).load(R.drawable.bg_r8_draf3).into(v3)
        Glide.with(context).load(R.drawable.bg_r8_draf4).into(v4)
        Glide.with(context).load(R.drawable.bg_r8_draf5).into(v5)
        Glide.with(context).load(R.drawable.bg_r8_draf6).into(v6)
        Glide.with(context).load(R.drawable.bg_r8_draf7).into(v7)
        Glide.with(context).load(R.drawable.bg_r8_draf8).into(v8)
        Glide.with(context).load(R.drawable.bg_r8_draf9).into(v9)
        // Each branch reads SPUtil again and compares the string. For example, a stored "3" sets
        // the pinkF945F1 paint, sets the bg_r8_draf3 background on ivColorCheck and marks v3. Any
        // value other than "1" to "8", including "9" or an unset value, falls through to the red
        // branch and v9.
        if (SPUtil.getWorkColor() == "1") {
            drawDraft.paint.color = resources.getColor(R.color.white)
            ivColorCheck.setBackgroundResource(R.drawable.bg_r8_draf1)
            // This Glide request goes to the same target as the plain load above, so Glide
            // replaces the earlier request and the transformed image is the one shown. dontAnimate
            // stops the swap from fading.
            Glide.with(context).load(R.drawable.bg_r8_draf1).apply(
                RequestOptions().transform(
                    GlideCircle2Transform(
                        context,
                        8,
                        "#FFFFFF",
                        1
                    )
                ).dontAnimate()
            ).into(v1)
        } else if (SPUtil.getWorkColor() == "2") {
            drawDraft.paint.color = resources.getColor(R.color.black)
            ivColorCheck.setBackgroundResource(R.drawable.bg_r8_draf2)
            Glide.with(context).load(R.drawable.bg_r8_draf2).apply(
                RequestOptions().transform(
                    GlideCircle2Transform(
                        context,
                        8,
                        "#FFFFFF",
                        1
                    )
                ).dontAnimate()
            ).into(v2)

        } else if (SPUtil.getWorkColor() == "3") {
            drawDraft.paint.color = resources.getColor(R.color.pinkF945F1)
            ivColorCheck.setBackgroundResource(R.drawable.bg_r8_draf3)
            Glide.with(context).load(R.drawable.bg_r8_draf3).apply(
                RequestOptions().transform(
                    GlideCircle2Transform(
                        context,
                        8,
                        "#FFFFFF",
                        1
                    )
                ).dontAnimate()
            ).into(v3)

        } else if (SPUtil.getWorkColor() == "4") {
            drawDraft.paint.color = resources.getColor(R.color.blue7718F1)
            ivColorCheck.setBackgroundResource(R.drawable.bg_r8_draf4)
            Glide.with(context).load(R.drawable.bg_r8_draf4).apply(
                RequestOptions().transform(
                    GlideCircle2Transform(
                        context,
                        8,
                        "#FFFFFF",
                        1
                    )
                ).dontAnimate()
            ).into(v4)

        } else if (SPUtil.getWorkColor() == "5") {
            drawDraft.paint.color = resources.getColor(R.color.blue2385F8)
            ivColorCheck.setBackgroundResource(R.drawable.bg_r8_draf5)
            Glide.with(context).load(R.drawable.bg_r8_draf5).apply(
                RequestOptions().transform(
                    GlideCircle2Transform(
                        context,
                        8,
                        "#FFFFFF",
                        1
                    )
                ).dontAnimate()
            ).into(v5)

        } else if (SPUtil.getWorkColor() == "6") {
            drawDraft.paint.color = resources.getColor(R.color.green3CF785)
            ivColorCheck.setBackgroundResource(R.drawable.bg_r8_draf6)
            Glide.with(context).load(R.drawable.bg_r8_draf6).apply(
                RequestOptions().transform(
                    GlideCircle2Transform(
                        context,
                        8,
                        "#FFFFFF",
                        1
                    )
                ).dontAnimate()
            ).into(v6)

        } else if (SPUtil.getWorkColor() == "7") {
            drawDraft.paint.color = resources.getColor(R.color.yellowFFE500)
            ivColorCheck.setBackgroundResource(R.drawable.bg_r8_draf7)
            Glide.with(context).load(R.drawable.bg_r8_draf7).apply(
                RequestOptions().transform(
                    GlideCircle2Transform(
                        context,
                        8,
                        "#FFFFFF",
                        1
                    )
                ).dontAnimate()
            ).into(v7)

        } else if (SPUtil.getWorkColor() == "8") {
            drawDraft.paint.color = resources.getColor(R.color.brownFF8A00)
            ivColorCheck.setBackgroundResource(R.drawable.bg_r8_draf8)
            Glide.with(context).load(R.drawable.bg_r8_draf8).apply(
                RequestOptions().transform(
                    GlideCircle2Transform(
                        context,
                        8,
                        "#FFFFFF",
                        1
                    )
                ).dontAnimate()
            ).into(v8)

        } else {
            drawDraft.paint.color = resources.getColor(R.color.redFA1313)
            ivColorCheck.setBackgroundResource(R.drawable.bg_r8_draf9)
            Glide.with(context).load(R.drawable.bg_r8_draf9).apply(
                RequestOptions().transform(
                    GlideCircle2Transform(
                        context,
                        8,
                        "#FFFFFF",
                        1
                    )
                ).dontAnimate()
            ).into(v9)
        }
        // Runs only after the paint colour has been set in whichever branch matched, so drawDraft
        // works with the new colour.
        drawDraft.updataData()
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_draft
    }

    /**
     * Dispatches on view id. Ids with no branch, such as ll_color, do nothing here.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivBack -> {
                // The two exercise activities that take drawDraft.data receive the current
                // strokes, while the Sl activities are only told to go back. Under any other host
                // activity the back button does nothing.
                if (activity is ExerciseTchActivity) {
                    (activity as ExerciseTchActivity).backToActivity(drawDraft.data)
                } else if (activity is ExerciseAnalyseTchActivity) {
                    (activity as ExerciseAnalyseTchActivity).backToActivity(drawDraft.data)

                } else if (activity is ExerciseSlActivity) {
                    (activity as ExerciseSlActivity).backToActivity()

                } else if (activity is ExerciseSlExamActivity) {
                    (activity as ExerciseSlExamActivity).backToActivity()

                }
            }
            // Undo and redo change the drawDraft history, so isShowStatus is called after each one
            // to update both arrow icons.
            R.id.ivUndo -> {
                drawDraft.undo()
                isShowStatus()
            }
            R.id.ivRedo -> {
                drawDraft.redo()
                isShowStatus()
            }
            R.id.ivClean -> {
                drawDraft.clean()

                // After a clean, both arrows are set straight to their _n images without asking
                // drawDraft. The event-driven clean below uses isShowStatus instead.
                ivUndo.setImageResource(R.mipmap.ic_draft_last_n)
                ivRedo.setImageResource(R.mipmap.ic_draft_next_n)
            }
            // Toggles only the palette's visibility. Choosing a swatch hides it again through
            // ClearCheckPaint.
            R.id.ivColor -> {
                if (ll_color.visibility == View.VISIBLE) {
                    ll_color.visibility = View.GONE
                } else {
                    ll_color.visibility = View.VISIBLE
                }
            }

            // The stored value must match the strings that ClearCheckPaint compares, or the choice
            // falls into the red default.
            R.id.v1 -> {
                SPUtil.setWorkColor("1")
                ClearCheckPaint()
            }

            R.id.v2 -> {
                SPUtil.setWorkColor("2")
                ClearCheckPaint()
            }
            R.id.v3 -> {
                SPUtil.setWorkColor("3")
                ClearCheckPaint()
            }
            R.id.v4 -> {
                SPUtil.setWorkColor("4")
                ClearCheckPaint()
            }
            R.id.v5 -> {
                SPUtil.setWorkColor("5")
                ClearCheckPaint()
            }
            R.id.v6 -> {
                SPUtil.setWorkColor("6")
                ClearCheckPaint()
            }
            R.id.v7 -> {
                SPUtil.setWorkColor("7")
                ClearCheckPaint()
            }
            R.id.v8 -> {
                SPUtil.setWorkColor("8")
                ClearCheckPaint()
            }
            R.id.v9 -> {
                SPUtil.setWorkColor("9")
                ClearCheckPaint()
            }
        }
    }

    /**
     * Sets each arrow from drawDraft's own state: isLast picks the undo icon and isNext picks the
     * redo icon, each choosing between the _n image and the plain image.
     */
    fun isShowStatus() {
        if (drawDraft.isLast()) {
            ivUndo.setImageResource(R.mipmap.ic_draft_last_n)
        } else {
            ivUndo.setImageResource(R.mipmap.ic_draft_last)
        }
        if (drawDraft.isNext()) {
            ivRedo.setImageResource(R.mipmap.ic_draft_next_n)
        } else {
            ivRedo.setImageResource(R.mipmap.ic_draft_next)
        }
    }

    /**
     * EventBus delivers this on the main thread, so the view can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: List<PathItem>) {
        // Null or empty lists are ignored, so an empty post cannot replace the strokes already
        // drawn.
        if (!CollectionUtils.isNullOrEmpty(event)) {
            drawDraft.setData(event)
        }
    }

    /**
     * Receives any String posted on the default EventBus, so other string events also reach this
     * method, and only the two literals below do anything.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: String) {
        // "清除草稿" clears the canvas and then refreshes both icons from drawDraft's state.
        if (event == "清除草稿") {
            drawDraft.clean()
            isShowStatus()
        } else if (event == "轨迹结束") {
            isShowStatus()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here pairs with the register in initView and stops EventBus from holding
        // this fragment after it is destroyed.
        EventBus.getDefault().unregister(this)
    }
}
