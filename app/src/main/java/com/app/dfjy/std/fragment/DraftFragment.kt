/*
 * Runs a freehand scratch pad: a DrawView canvas with undo, redo and clean buttons and a palette
 * of nine color swatches. The chosen color is stored as a code "1" to "9" through SPUtil. Each
 * swatch click writes its code and calls ClearCheckPaint, which resets every swatch, rings the
 * stored one, sets the canvas paint color and refreshes the DrawView. isShowStatus redraws the
 * undo and redo icons from the DrawView's isLast and isNext answers. EventBus delivers path lists
 * to load and string events that clear or refresh the pad, so the fragment registers in initView
 * and unregisters in onDestroy.
 */
package com.app.dfjy.std.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.app.dfjy.std.R
import com.app.dfjy.std.activity.ExamThesisActivity
import com.app.dfjy.std.activity.ExamThesisReportActivity
import com.app.dfjy.std.activity.ExerciseActivity
import com.app.dfjy.std.activity.ExerciseAnalyseActivity
import com.app.dfjy.std.activity.ExerciseSlActivity
import com.app.dfjy.std.activity.ExerciseSlExamActivity
import com.app.dfjy.std.bean.PathItem
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.utils.CollectionUtils
import com.app.dfjy.std.utils.DrawView
import com.app.dfjy.std.utils.GlideCircle2Transform
import com.app.dfjy.std.utils.SPUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements View.OnClickListener itself, so a single onClick dispatches by view id for the
 * toolbar buttons, the palette panel and all nine swatches.
 */
class DraftFragment : BaseFragment(),View.OnClickListener {

    companion object {
        /**
         * Attaches an empty Bundle; nothing in this class reads any arguments, so every instance
         * starts the same way.
         */
        fun newInstance(): DraftFragment {
            val args = Bundle()
            val fragment = DraftFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_draft
    }

    override fun findViews(rootView: View) {
        super.findViews(rootView)
    }

    /**
     * EventBus registration happens here, after the view exists, and is paired with the unregister
     * in onDestroy; subscriber methods call requireView, so they rely on the view being present.
     */
    override fun initView() {
        super.initView()
        EventBus.getDefault().register(this)
        requireView().findViewById<ImageView>(R.id.ivBack).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivUndo).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivClean).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivRedo).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivColor).setOnClickListener(this)

        // The palette container gets this listener too, but onClick has no branch for ll_color, so
        // a tap on the panel background does nothing.
        requireView().findViewById<LinearLayout>(R.id.ll_color).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.v1).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.v2).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.v3).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.v4).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.v5).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.v6).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.v7).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.v8).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.v9).setOnClickListener(this)
    }

    /**
     * Applies the persisted color on start, so the canvas, the check indicator and the ringed
     * swatch match the last choice before the user draws.
     */
    override fun initData() {
        super.initData()
        ClearCheckPaint()
    }

    /**
     * Full redraw of the color state. It hides the palette, reloads all nine swatches without a
     * ring to clear any earlier selection, and then rings only the selected swatch. The plain
     * loads must come first: Glide replaces a pending request on the same ImageView, so the later
     * ringed load of the chosen swatch wins.
     */
    fun ClearCheckPaint() {
        requireView().findViewById<LinearLayout>(R.id.ll_color).visibility =View.GONE
        Glide.with(context).load(R.drawable.bg_r8_draf1).into(requireView().findViewById<ImageView>(R.id.v1))
        Glide.with(context).load(R.drawable.bg_r8_draf2).into(requireView().findViewById<ImageView>(R.id.v2))
        Glide.with(context).load(R.drawable.bg_r8_draf3).into(requireView().findViewById<ImageView>(R.id.v3))
        Glide.with(context).load(R.drawable.bg_r8_draf4).into(requireView().findViewById<ImageView>(R.id.v4))
        Glide.with(context).load(R.drawable.bg_r8_draf5).into(requireView().findViewById<ImageView>(R.id.v5))
        Glide.with(context).load(R.drawable.bg_r8_draf6).into(requireView().findViewById<ImageView>(R.id.v6))
        Glide.with(context).load(R.drawable.bg_r8_draf7).into(requireView().findViewById<ImageView>(R.id.v7))
        Glide.with(context).load(R.drawable.bg_r8_draf8).into(requireView().findViewById<ImageView>(R.id.v8))
        Glide.with(context).load(R.drawable.bg_r8_draf9).into(requireView().findViewById<ImageView>(R.id.v9))

        // Compares the stored code as a string. Any value other than "1" through "8" falls to the
        // else branch, including "9", an unset value or null. For example, a stored "4" sets the
        // canvas paint to blue7718F1, puts bg_r8_draf4 behind ivColorCheck and rings v4. A stored
        // "9" or an unknown value gives redFA1313 and rings v9.
        when {
            SPUtil.getWorkColor()== "1" -> {
                requireView().findViewById<DrawView>(R.id.drawDraft).paint.color=resources.getColor(R.color.white)
                requireView().findViewById<View>(R.id.ivColorCheck).setBackgroundResource(R.drawable.bg_r8_draf1)
                // The same GlideCircle2Transform options appear in every branch and mark only the
                // selected swatch. dontAnimate stops Glide from cross-fading when the plain image
                // is swapped for the ringed one.
                val options = RequestOptions()
                    .transform(GlideCircle2Transform(context, 8, "#FFFFFF", 1))
                    .dontAnimate()
                Glide.with(context).load(R.drawable.bg_r8_draf1).apply(options).into(requireView().findViewById<ImageView>(R.id.v1))
            }
            SPUtil.getWorkColor()== "2" -> {//黑色
                requireView().findViewById<DrawView>(R.id.drawDraft).paint.color=resources.getColor(R.color.black)
                requireView().findViewById<View>(R.id.ivColorCheck).setBackgroundResource(R.drawable.bg_r8_draf2)
                val options = RequestOptions()
                    .transform(GlideCircle2Transform(context, 8, "#FFFFFF", 1))
                    .dontAnimate()
                Glide.with(context).load(R.drawable.bg_r8_draf2).apply(options).into(requireView().findViewById<ImageView>(R.id.v2))
            }
            SPUtil.getWorkColor()== "3" -> {//粉色
                requireView().findViewById<DrawView>(R.id.drawDraft).paint.color=resources.getColor(R.color.pinkF945F1)
                requireView().findViewById<View>(R.id.ivColorCheck).setBackgroundResource(R.drawable.bg_r8_draf3)
                val options = RequestOptions()
                    .transform(GlideCircle2Transform(context, 8, "#FFFFFF", 1))
                    .dontAnimate()
                Glide.with(context).load(R.drawable.bg_r8_draf3).apply(options).into(requireView().findViewById<ImageView>(R.id.v3))
            }
            SPUtil.getWorkColor()== "4" -> {//紫色
                requireView().findViewById<DrawView>(R.id.drawDraft).paint.color=resources.getColor(R.color.blue7718F1)
                requireView().findViewById<View>(R.id.ivColorCheck).setBackgroundResource(R.drawable.bg_r8_draf4)
                val options = RequestOptions()
                    .transform(GlideCircle2Transform(context, 8, "#FFFFFF", 1))
                    .dontAnimate()
                Glide.with(context).load(R.drawable.bg_r8_draf4).apply(options).into(requireView().findViewById<ImageView>(R.id.v4))
            }
            SPUtil.getWorkColor()== "5" -> {//浅蓝色
                requireView().findViewById<DrawView>(R.id.drawDraft).paint.color=resources.getColor(R.color.blue2385F8)
                requireView().findViewById<View>(R.id.ivColorCheck).setBackgroundResource(R.drawable.bg_r8_draf5)
                val options = RequestOptions()
                    .transform(GlideCircle2Transform(context, 8, "#FFFFFF", 1))
                    .dontAnimate()
                Glide.with(context).load(R.drawable.bg_r8_draf5).apply(options).into(requireView().findViewById<ImageView>(R.id.v5))
            }
            SPUtil.getWorkColor()== "6" -> {//绿色
                requireView().findViewById<DrawView>(R.id.drawDraft).paint.color=resources.getColor(R.color.green3CF785)
                requireView().findViewById<View>(R.id.ivColorCheck).setBackgroundResource(R.drawable.bg_r8_draf6)
                val options = RequestOptions()
                    .transform(GlideCircle2Transform(context, 8, "#FFFFFF", 1))
                    .dontAnimate()
                Glide.with(context).load(R.drawable.bg_r8_draf6).apply(options).into(requireView().findViewById<ImageView>(R.id.v6))
            }
            SPUtil.getWorkColor()== "7" -> {//黄色
                requireView().findViewById<DrawView>(R.id.drawDraft).paint.color=resources.getColor(R.color.yellowFFE500)
                requireView().findViewById<View>(R.id.ivColorCheck).setBackgroundResource(R.drawable.bg_r8_draf7)
                val options = RequestOptions()
                    .transform(GlideCircle2Transform(context, 8, "#FFFFFF", 1))
                    .dontAnimate()
                Glide.with(context).load(R.drawable.bg_r8_draf7).apply(options).into(requireView().findViewById<ImageView>(R.id.v7))
            }
            SPUtil.getWorkColor()== "8" -> {//橙色
                requireView().findViewById<DrawView>(R.id.drawDraft).paint.color=resources.getColor(R.color.brownFF8A00)
                requireView().findViewById<View>(R.id.ivColorCheck).setBackgroundResource(R.drawable.bg_r8_draf8)
                val options = RequestOptions()
                    .transform(GlideCircle2Transform(context, 8, "#FFFFFF", 1))
                    .dontAnimate()
                Glide.with(context).load(R.drawable.bg_r8_draf8).apply(options).into(requireView().findViewById<ImageView>(R.id.v8))
            }
            else -> {//红色
                requireView().findViewById<DrawView>(R.id.drawDraft).paint.color=resources.getColor(R.color.redFA1313)
                requireView().findViewById<View>(R.id.ivColorCheck).setBackgroundResource(R.drawable.bg_r8_draf9)
                val options = RequestOptions()
                    .transform(GlideCircle2Transform(context, 8, "#FFFFFF", 1))
                    .dontAnimate()
                Glide.with(context).load(R.drawable.bg_r8_draf9).apply(options).into(requireView().findViewById<ImageView>(R.id.v9))
            }
        }
        // Called last, after the paint color is set, so updataData runs with the new color already
        // on the DrawView's paint.
        requireView().findViewById<DrawView>(R.id.drawDraft).updataData()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivBack -> {
                // Checks the host activity against a fixed list in order. Four hosts receive the
                // DrawView's getData result. ExerciseSlActivity and ExerciseSlExamActivity have a
                // backToActivity that takes no data, so nothing drawn is handed over. Any other
                // host ignores the click.
                if(activity is ExerciseActivity){
                    (getActivity()as ExerciseActivity).backToActivity(requireView().findViewById<DrawView>(R.id.drawDraft).getData())
                }else if(activity is ExerciseAnalyseActivity){
                    (getActivity()as ExerciseAnalyseActivity).backToActivity(requireView().findViewById<DrawView>(R.id.drawDraft).getData())
                }else if(activity is ExerciseSlActivity){
                    (getActivity()as ExerciseSlActivity).backToActivity()
                }else if(activity is ExerciseSlExamActivity){
                    (getActivity()as ExerciseSlExamActivity).backToActivity()
                }else if(activity is ExamThesisActivity){
                    (getActivity()as ExamThesisActivity).backToActivity(requireView().findViewById<DrawView>(R.id.drawDraft).getData())
                }else if(activity is ExamThesisReportActivity){
                    (getActivity()as ExamThesisReportActivity).backToActivity(requireView().findViewById<DrawView>(R.id.drawDraft).getData())
                }
            }
            // Every swatch follows the same pattern: persist its code, then rebuild the whole
            // color state through ClearCheckPaint. That call also hides the palette, so picking a
            // color closes it.
            R.id.v1 -> {//白色
                SPUtil.setWorkColor("1")
                ClearCheckPaint()
            }
            R.id.v2 -> {//黑色
                SPUtil.setWorkColor("2")
                ClearCheckPaint()
            }
            R.id.v3 -> {//粉色
                SPUtil.setWorkColor("3")
                ClearCheckPaint()
            }
            R.id.v4 -> {//紫色
                SPUtil.setWorkColor("4")
                ClearCheckPaint()
            }
            R.id.v5 -> {//浅蓝色
                SPUtil.setWorkColor("5")
                ClearCheckPaint()
            }
            R.id.v6 -> {//绿色
                SPUtil.setWorkColor("6")
                ClearCheckPaint()
            }
            R.id.v7 -> {//黄色
                SPUtil.setWorkColor("7")
                ClearCheckPaint()
            }
            R.id.v8 -> {//橙色
                SPUtil.setWorkColor("8")
                ClearCheckPaint()
            }
            // Stores "9", which ClearCheckPaint has no explicit case for; it reaches red through
            // the else branch.
            R.id.v9 -> {//红色
                SPUtil.setWorkColor("9")
                ClearCheckPaint()
            }
            // Toggles only between VISIBLE and GONE. A palette in any other state, such as
            // INVISIBLE, becomes VISIBLE on the next tap.
            R.id.ivColor -> {//颜色
                if(requireView().findViewById<LinearLayout>(R.id.ll_color).visibility ==View.VISIBLE){
                    requireView().findViewById<LinearLayout>(R.id.ll_color).visibility =View.GONE
                }else{
                    requireView().findViewById<LinearLayout>(R.id.ll_color).visibility =View.VISIBLE
                }
            }
            // Undo and redo each change what can be stepped through, so isShowStatus re-reads
            // DrawView after the call and updates both icons.
            R.id.ivUndo -> {//撤销
                requireView().findViewById<DrawView>(R.id.drawDraft).undo()
                isShowStatus()
            }
            R.id.ivRedo -> {//恢复
                requireView().findViewById<DrawView>(R.id.drawDraft).redo()
                isShowStatus()
            }
            // Instead of asking the DrawView, this sets both icons to the _n variants directly,
            // treating a cleaned canvas as having nothing to undo or redo. The string-event clean
            // path calls isShowStatus instead.
            R.id.ivClean -> {//清空
                requireView().findViewById<DrawView>(R.id.drawDraft).clean()
                requireView().findViewById<ImageView>(R.id.ivUndo).setImageResource(R.mipmap.ic_draft_last_n)
                requireView().findViewById<ImageView>(R.id.ivRedo).setImageResource(R.mipmap.ic_draft_next_n)
            }
        }
    }



    /**
     * Derives the icons from DrawView state. When isLast is true, the undo icon switches to
     * ic_draft_last_n, otherwise to ic_draft_last. When isNext is true, the redo icon switches to
     * ic_draft_next_n, otherwise to ic_draft_next. These are the same _n variants the clean branch
     * sets directly.
     */
    fun isShowStatus(){
        if(requireView().findViewById<DrawView>(R.id.drawDraft).isLast()){
            requireView().findViewById<ImageView>(R.id.ivUndo).setImageResource(R.mipmap.ic_draft_last_n)
        }else{
            requireView().findViewById<ImageView>(R.id.ivUndo).setImageResource(R.mipmap.ic_draft_last)
        }

        if(requireView().findViewById<DrawView>(R.id.drawDraft).isNext()){
            requireView().findViewById<ImageView>(R.id.ivRedo).setImageResource(R.mipmap.ic_draft_next_n)
        }else{
            requireView().findViewById<ImageView>(R.id.ivRedo).setImageResource(R.mipmap.ic_draft_next)
        }
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so the handler can touch views
     * directly. A null or empty list is skipped, which keeps the current drawing rather than
     * wiping it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: List<PathItem>) {
        // CollectionUtils.isNullOrEmpty guards both cases, so setData only ever receives a list
        // with at least one PathItem.
        if (!CollectionUtils.isNullOrEmpty(event)) {
            requireView().findViewById<DrawView>(R.id.drawDraft).setData(event)
        }
    }

    /**
     * Shares the name onEvent with the list handler; EventBus tells them apart by parameter type,
     * so any posted String reaches this method.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: String) {
        // Matches the two literal strings exactly. The first clears the canvas and then recomputes
        // the icons from the DrawView. The second only recomputes the icons. Any other string is
        // ignored.
        if (event== "清除草稿") {
            requireView().findViewById<DrawView>(R.id.drawDraft).clean()
            isShowStatus()
        }else if(event== "轨迹结束"){
            isShowStatus()
        }
    }

    /**
     * Ends the EventBus registration opened in initView. Until this runs, posted path lists and
     * strings keep reaching the handlers above.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
