/*
 * Tests promotion: applying as a promoter, the promotion home, commission lists, customers, paying
 * a commission back, and WeChat binding for payouts. Helpers write promoter, sale and invite rows
 * straight into the server's store before a screen opens, so each screen loads the data the test
 * set up. The main screen is built through an ActivityController kept in mainScreen and torn down
 * after each test. Other screens are opened from a caller through started or opened. Private
 * fields of CourseFragment and ExtendSelfAddActivity are read by reflection to tell when a load or
 * an upload has answered.
 */
package com.app.dfjy.std.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.activity.ExtendMoenyActivity;
import com.app.dfjy.std.activity.ExtendSelfActivity;
import com.app.dfjy.std.activity.ExtendSelfAddActivity;
import com.app.dfjy.std.activity.ExtendUserActivity;
import com.app.dfjy.std.activity.MainActivity;
import com.app.dfjy.std.activity.MyExtendActivity;
import com.app.dfjy.std.activity.OrderExtendPayFeesActivity;
import com.app.dfjy.std.activity.SettingActivity;
import com.app.dfjy.std.application.BaseAPP;
import com.app.dfjy.std.dialog.BottomExtendMoenySearchDialog;
import com.app.dfjy.std.dialog.BottomRuleDialog;
import com.app.dfjy.std.dialog.BottomSavePicExtendDialog;
import com.app.dfjy.std.dialog.BottomShareDialog;
import com.app.dfjy.std.dialog.CustomizeDialog;
import com.app.dfjy.std.dialog.NoteExtendDialog;
import com.app.dfjy.std.event.PayEvent;
import com.app.dfjy.std.fragment.CourseFragment;
import com.app.dfjy.std.share.ThirdLoginFactory;
import com.app.dfjy.std.utils.SPUtil;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** Promotion: applying as a promoter, the promotion home, commissions, customers, paying a commission back, WeChat for payouts. */
@RunWith(RobolectricTestRunner.class)
public class PromotionTest extends GoodsTest {

    /** The signed-in user is a promoter in this state; his own sales and those of promoters he invited are orders. */
    private static JsonObject promoter(String status) {
        JsonObject p = new JsonObject();
        p.addProperty("userId", USER_ID);
        p.addProperty("status", status);
        p.addProperty("remark", "");
        p.addProperty("inviterId", "");
        // The row is added to the store's promoters list and returned, so a test can read or
        // change the same object the server updates.
        server.store().list("promoters").add(p);
        return p;
    }

    /** A paid order of goods 1401 (1980) that the buyer made through the promoter's share. */
    private static JsonObject sale(String buyer, String promoter) {
        // A deep copy of paid order 1961 keeps its goods and price while the copy's buyer,
        // promoter and states are changed without touching 1961.
        JsonObject o = server.store().find("orders", "orderId", "1961").deepCopy();
        // The new id is 19 followed by 70 plus the orders count; with 5 stored orders it is 1975,
        // so each added sale gets a new id as the list grows.
        o.addProperty("orderId", "19" + (70 + server.store().list("orders").size()));
        o.addProperty("userId", buyer);
        // salesmanId ties the sale to the promoter whose share it came through.
        o.addProperty("salesmanId", promoter);
        server.store().list("orders").add(o);
        return o;
    }

    private static void invited(String userId) {
        JsonObject p = new JsonObject();
        p.addProperty("userId", userId);
        // An invited promoter has status 2, the approved state, and the signed-in user as inviter.
        p.addProperty("status", "2");
        p.addProperty("inviterId", USER_ID);
        server.store().list("promoters").add(p);
    }

    /** The screen that the call starts from a caller. */
    private static <T extends Activity> T started(Consumer<Activity> call) {
        Activity from = caller();
        // The call gets a fresh caller and must start exactly the screen that opened then returns.
        call.accept(from);
        return opened(from);
    }

    /**
     * Set by mainTab and read by closeMain; it stays null in tests that never open the main
     * screen.
     */
    private ActivityController<MainActivity> mainScreen;

    /** The main screen ends with its test: it would take the payment answers of the next ones. */
    @After
    public void closeMain() {
        if (mainScreen != null) mainScreen.pause().stop().destroy();
    }

    /** The Me tab of the main screen. */
    private MainActivity meTab() {
        MainActivity main = mainTab(R.id.me_group);
        // The Me tab's head view being shown marks the tab as loaded.
        idleUntil(() -> main.findViewById(R.id.rl_wode_head) != null && main.findViewById(R.id.rl_wode_head).isShown());
        return main;
    }

    /** A tab of the main screen, for the signed-in user with a stored exam region, as the login leaves them. */
    private MainActivity mainTab(int tab) {
        // The exam region is stored before the main screen starts, as a login would leave it.
        SPUtil.putRegProvinceId("44");
        SPUtil.putRegProvinceName("广东省");
        SPUtil.putRegCityId("4401");
        SPUtil.putRegCityName("广州市");
        Activity from = caller();
        MainActivity.start(from, false);
        // The started intent is built into a real activity and taken through setup, and its
        // controller is kept so closeMain can end it.
        mainScreen = Robolectric.buildActivity(MainActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        MainActivity main = mainScreen.get();
        tap(main.findViewById(tab));
        return main;
    }

    /** The promoter row of the course tab (the project's promoter column follows its goods), once the promoter check has answered. */
    private View promoterRow(MainActivity main) throws Exception {
        promoterChecked(main);
        return row(main, R.id.rvGoods, 1);
    }

    /** Waits until the course tab holds its goods, the promoter column and the shortcut icons, and the promoter check has answered. */
    private static void promoterChecked(MainActivity main) throws Exception {
        // mMyExtendBean is read by reflection; a non-null value means the promoter check has
        // answered.
        java.lang.reflect.Field status = CourseFragment.class.getDeclaredField("mMyExtendBean");
        status.setAccessible(true);
        Object course = main.getSupportFragmentManager().findFragmentByTag("fragment_course");
        idleUntil(() -> {
            try {
                return rows(main, R.id.rvGoods) == 3 && status.get(course) != null;
            } catch (IllegalAccessException e) {
                // The checked reflection error becomes an AssertionError because the condition
                // lambda cannot throw it.
                throw new AssertionError(e);
            }
        });
    }

    private static Dialog latestDialog(Class<? extends Dialog> type) {
        // The wait needs both the dialog type and isShowing, so an older dialog still on record
        // does not count.
        idleUntil(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for the toast (the app posts its toasts). */
    private static void toastShows(Object text) {
        idleUntil(() -> toast().equals(text));
    }

    /** Taps again once the view's click window (1.5 s, in which the app drops a repeated tap) has passed. */
    private static void tapAgain(View v) {
        tapGuard();
        tap(v);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int rows(Activity a, int list) {
        RecyclerView rv = a.findViewById(list);
        // A list with no adapter or not visible counts as empty, so a wait for a row count does
        // not pass on a hidden list.
        return rv.getAdapter() == null || rv.getVisibility() != View.VISIBLE ? 0 : rv.getAdapter().getItemCount();
    }

    /** A row of a list, scrolled into view as a finger would. */
    private static View row(Activity a, int list, int position) {
        RecyclerView rv = a.findViewById(list);
        // scrollToPosition makes the list bind the row; its holder is looked up only after that.
        rv.scrollToPosition(position);
        idleUntil(() -> rv.findViewHolderForAdapterPosition(position) != null);
        View row = rv.findViewHolderForAdapterPosition(position).itemView;
        scrollTo(row); // the page around the list, where one scrolls
        return row;
    }

    /** Picks a photo for the card side and waits until the screen holds its uploaded address (field mCardP or mCardN). */
    private static void pickCardSide(ExtendSelfAddActivity add, int image, String name, String side) throws Exception {
        tapAgain(add.findViewById(image)); // the picker drops a second start that follows the first too closely
        ShadowActivity.IntentForResult gallery = shadowOf(add).getNextStartedActivityForResult();
        File picture = new File(add.getCacheDir(), name);
        // A small file is written to the cache dir for the picker result to point to.
        Files.write(picture.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getPath());
        media.setMimeType("image/png");
        // The gallery result is delivered in PictureSelector's own intent format, as if this one
        // image had been chosen.
        shadowOf(add).receiveResult(gallery.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(List.of(media))));
        java.lang.reflect.Field url = ExtendSelfAddActivity.class.getDeclaredField(side);
        url.setAccessible(true);
        idleUntil(() -> {
            try {
                // Once the field holds an address starting with the test server's base URL, the
                // upload has answered.
                return ((String) url.get(add)).startsWith(server.baseUrl());
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void theCourseTabsPromoterRowLeadsAUserWithoutWeChatThroughBindingToTheApplication() throws Exception {
        signIn();
        MainActivity main = mainTab(R.id.course_group);
        // The apply image sits in the promoter row; a user with no WeChat bound gets the bind note
        // first.
        View apply = promoterRow(main).findViewById(R.id.img_extend);
        assertTrue(apply.isShown());
        tap(apply);
        Dialog bind = latestDialog(NoteExtendDialog.class);
        assertTrue(texts(bind.getWindow().getDecorView()).contains("您还未绑定微信，为了方便佣金转入，请先绑定微信"));
        tap(bind.getWindow().getDecorView(), "确认绑定");

        // WeChat answers the authorisation with a code, as its entry screen hands it on
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-code-1";
        // The code goes straight to ThirdLoginFactory's result handler.
        ThirdLoginFactory.Companion.getInstance().onWxLoginResult(resp);
        // A showing dialog other than the bind note is the terms sheet that follows binding.
        idleUntil(() -> ShadowDialog.getLatestDialog() != bind && ShadowDialog.getLatestDialog().isShowing());
        View terms = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(terms).contains("申请成为【示例学堂】推广员，可赚取额外佣金。"));
        tap(terms, "确定申请");
        // Confirming the terms writes a promoter row for the user to the store.
        idleUntil(() -> !rows("promoters", p -> f(p, "userId").equals(USER_ID)).isEmpty());
        Intent[] next = new Intent[1];
        // Started intents are taken one by one until one targets ExtendSelfActivity; next is a
        // one-element array so the lambda can keep the intent.
        idleUntil(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null && next[0].getComponent() != null && next[0].getComponent().getClassName().equals(ExtendSelfActivity.class.getName()));
    }

    @Test
    public void anApprovedPromoterSeesNoPromoterRow() throws Exception {
        signIn();
        // Status 2 marks an approved promoter.
        promoter("2");
        MainActivity main = mainTab(R.id.course_group);
        promoterChecked(main);
        // scrolled to the column's end, where an applicant's row shows; an approved promoter's row holds nothing
        RecyclerView goods = main.findViewById(R.id.rvGoods);
        goods.scrollToPosition(1);
        // With nothing to wait for when the row stays empty, the test idles for one second of wall
        // time before checking.
        long until = System.currentTimeMillis() + 1000;
        idleUntil(() -> System.currentTimeMillis() > until);
        View apply = main.findViewById(R.id.img_extend);
        // A missing img_extend or one not shown both pass.
        assertTrue(apply == null || !apply.isShown());
    }

    @Test
    public void anApplicantSendsHisIdentityAndBothCardSidesForReview() throws Exception {
        signIn();
        JsonObject application = promoter("0"); // as the Me tab's apply leaves it
        ExtendSelfActivity self = started(ExtendSelfActivity::start);
        ((EditText) self.findViewById(R.id.etName)).setText("张三");
        ((EditText) self.findViewById(R.id.etCard)).setText("11010519491231002X");
        // tv_code moves from the name and card step to the card-photo step.
        tap(self.findViewById(R.id.tv_code));
        ExtendSelfAddActivity add = opened(self);

        BaseAPP.getInstance().SetInit(); // as after the privacy consent of the first start
        // Camera and storage permissions are granted before the picker is started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pickCardSide(add, R.id.img_card_p, "front.png", "mCardP");
        tapAgain(add.findViewById(R.id.tv_code));
        // Confirming with only the front side picked gives the back-side toast.
        toastShows("请拍摄身份证背面");
        pickCardSide(add, R.id.img_card_n, "back.png", "mCardN");
        tapAgain(add.findViewById(R.id.tv_code));
        // With both sides picked but the agreement unchecked, the agreement toast shows.
        toastShows("未阅读并同意《共享经济合作伙伴协议》");

        ((AppCompatCheckBox) add.findViewById(R.id.check_read)).setChecked(true);
        tapAgain(add.findViewById(R.id.tv_code));
        Dialog review = latestDialog(NoteExtendDialog.class);
        assertTrue(texts(review.getWindow().getDecorView()).contains("管理员审核中，请耐心等待"));
        // The submit moves the application from status 0 to 1 and stores the name, the id card and
        // both upload addresses on the same row.
        assertEquals("1", f(application, "status"));
        assertEquals("张三", f(application, "userName"));
        assertEquals("11010519491231002X", f(application, "idCard"));
        assertTrue(f(application, "identityFront").startsWith(server.baseUrl()));
        assertTrue(f(application, "identityBack").startsWith(server.baseUrl()));
        // The identity step is already finishing when the review note shows; the photo step
        // finishes only after the note's button is tapped.
        assertTrue(self.isFinishing());
        tap(review.getWindow().getDecorView(), "知道了");
        idleUntil(add::isFinishing);
    }

    @Test
    public void theIdentityStepShowsTheKnownIdentityAndRefusesAMissingOrMalformedOne() {
        signIn();
        JsonObject known = promoter("10"); // a promoter asked to sign the tax agreement again
        known.addProperty("userName", "张三");
        known.addProperty("idCard", "11010519491231002X");
        ExtendSelfActivity self = started(ExtendSelfActivity::start);
        EditText name = self.findViewById(R.id.etName);
        EditText card = self.findViewById(R.id.etCard);
        // The known name and id card are filled in from the promoter row when the screen loads.
        idleUntil(() -> name.getText().toString().equals("张三"));
        assertEquals("11010519491231002X", card.getText().toString());

        // Each case is name, id card and expected toast: an empty name, a blank id card, and an id
        // card of 16 characters where the valid one has 18.
        Object[][] cases = {{"", "11010519491231002X", "请输入真实姓名"}, {"张三", " ", "请输入身份证号码"}, {"张三", "1101051949123100", "请输入正确的身份证号码"}};
        for (Object[] c : cases) {
            name.setText((String) c[0]);
            card.setText((String) c[1]);
            tapAgain(self.findViewById(R.id.tv_code));
            toastShows(c[2]);
        }
        // No case moves on to the photo step, so nothing was started.
        assertEquals(null, shadowOf(self).getNextStartedActivity());
    }

    @Test
    public void thePromotionHomeShowsEarningsGoodsRulesAndThePoster() {
        signIn();
        promoter("2");
        sale("10003", USER_ID);
        sale("10004", USER_ID);
        // a promoter's "my promotion" of the Me tab opens his promotion home
        MainActivity main = meTab();
        View entry = withText(main.getWindow().getDecorView(), "我的推广");
        scrollTo(entry);
        tap(entry);
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null && next[0].getComponent() != null);
        MyExtendActivity home = Robolectric.buildActivity(MyExtendActivity.class, next[0]).setup().get();
        // Worked numbers: two sales of 1980 at 10% give 2 × 198 = 396, shown as earnings and
        // commission; the two buyers are the 2 customers.
        idleUntil(() -> text(home, R.id.tv_sale).equals("2 单"));
        assertEquals("¥396", text(home, R.id.tv_my_moeny));
        assertEquals("396 元", text(home, R.id.tv_commission));
        assertEquals("2 人", text(home, R.id.tv_client));
        assertEquals("初级推广员", text(home, R.id.tv_username));
        // Goods whose singleSaleType is 2 are left out of the count the promotable list must
        // match.
        int promotable = rows("goods", g -> !f(g, "singleSaleType").equals("2")).size();
        idleUntil(() -> rows(home, R.id.rv_goods) == promotable);

        tap(home, "推广规则");
        // The rules sheet is dismissed directly so that the share sheet becomes the latest dialog.
        latestDialog(BottomRuleDialog.class).dismiss();

        // the poster: a QR code of the promoter's share link, saved to the gallery
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SPUtil.putUserNickName("小张同学"); // as the login stores it
        tap(home, "邀请好友");
        Dialog share = latestDialog(BottomShareDialog.class);
        assertTrue(texts(share.getWindow().getDecorView()), texts(share.getWindow().getDecorView()).contains("微信"));
        tap(share.getWindow().getDecorView(), "推广");
        Dialog poster = latestDialog(BottomSavePicExtendDialog.class);
        // The poster shows the nickname stored just before.
        assertEquals("小张同学", ((TextView) poster.findViewById(R.id.tvVipName)).getText().toString());
        tap(poster.getWindow().getDecorView(), "保存图片");
        idleUntil(() -> toast().equals("图片已保存到相册"));
    }

    @Test
    public void theCommissionListShowsEachSaleAndFiltersBySettlement() {
        signIn();
        promoter("2");
        // Settlement 3 shows as settled; the other sale, without that value, shows as unsettled.
        sale("10003", USER_ID).addProperty("settlementStatus", "3");
        sale("10004", USER_ID);
        MyExtendActivity home = started(MyExtendActivity::start);
        tap(home, "累计收益");
        ExtendMoenyActivity list = opened(home);
        idleUntil(() -> rows(list, R.id.rv_coupon) == 2);
        String shown = texts(row(list, R.id.rv_coupon, 0)) + texts(row(list, R.id.rv_coupon, 1));
        assertTrue(shown, shown.contains("王同学") && shown.contains("赵助教") && shown.contains("已结算") && shown.contains("未结算"));
        // The reward rate on the signed-in promoter's own sales is 10%.
        assertTrue(shown, shown.contains("奖励比例:10%"));

        tap(((com.app.dfjy.std.utils.HeadView) list.findViewById(R.id.head)).getRightTextView());
        Dialog filter = latestDialog(BottomExtendMoenySearchDialog.class);
        RecyclerView options = filter.findViewById(R.id.rvOption);
        idleUntil(() -> texts(options).contains("已结算"));
        tap(options, "已结算");
        tap(filter.findViewById(R.id.rlSumbit));
        // Only the settled sale remains after the filter.
        idleUntil(() -> rows(list, R.id.rv_coupon) == 1);
        assertTrue(texts(row(list, R.id.rv_coupon, 0)).contains("王同学"));

        // the sales orders: every sale, whatever its settlement
        tap(home, "销售订单");
        ExtendMoenyActivity sales = opened(home);
        idleUntil(() -> rows(sales, R.id.rv_coupon) == 2);
        assertTrue(texts(sales).contains("销售订单"));

        // invite rewards: none until an invited promoter sells
        tap(home, "邀请奖励");
        ExtendMoenyActivity rewards = opened(home);
        // With no rewards, the list's empty view ll_go_extent shows.
        idleUntil(() -> rewards.findViewById(R.id.ll_go_extent).getVisibility() == View.VISIBLE);
        invited("10002");
        // A sale through the invited promoter 10002 gives the inviter a reward row at 2%.
        sale("10003", "10002");
        // tapGuard lets the second tap on the same entry through.
        tapGuard();
        tap(home, "邀请奖励");
        ExtendMoenyActivity more = opened(home);
        idleUntil(() -> rows(more, R.id.rv_coupon) == 1);
        assertTrue(texts(row(more, R.id.rv_coupon, 0)).contains("奖励比例:2%"));
    }

    @Test
    public void customersWhoBoughtAndInvitedPromotersAreListed() {
        signIn();
        promoter("2");
        sale("10003", USER_ID);
        invited("10002");
        MyExtendActivity home = started(MyExtendActivity::start);
        tap(home, "已购客户");
        ExtendUserActivity customers = opened(home);
        // The bought-customers list holds the single buyer 10003.
        idleUntil(() -> rows(customers, R.id.rv_coupon) == 1);
        assertTrue(texts(row(customers, R.id.rv_coupon, 0)).contains("王同学"));

        tap(home, "邀请的推广员");
        ExtendUserActivity promoters = opened(home);
        idleUntil(() -> rows(promoters, R.id.rv_coupon) == 1);
        // The invited-promoters list holds the single invited promoter 10002.
        assertTrue(texts(row(promoters, R.id.rv_coupon, 0)).contains("李老师"));
    }

    @Test
    public void aRefundedOrdersCommissionIsPaidBackAndOnlyThePaymentMarksItReturned() {
        signIn();
        promoter("2");
        JsonObject refunded = sale("10003", USER_ID);
        // payStatus 3 with settlement 3 is a fully refunded order whose commission was settled,
        // the case that offers paying the commission back.
        refunded.addProperty("payStatus", "3");
        refunded.addProperty("settlementStatus", "3");
        ExtendMoenyActivity list = started(from -> ExtendMoenyActivity.start(from, 1));
        idleUntil(() -> rows(list, R.id.rv_coupon) == 1);
        View row = row(list, R.id.rv_coupon, 0);
        assertTrue(texts(row).contains("全额退款"));
        tap(row, "佣金退回");
        OrderExtendPayFeesActivity pay = opened(list);
        // 198 is the 10% commission on 1980.
        assertEquals("198", text(pay, R.id.etMoney));

        // WeChat answers nothing here: a bill, and the commission stays to be paid back
        tap(pay, "确认退回");
        // The server records the payback's bill on the order's commissionRefundBill field.
        idleUntil(() -> !f(refunded, "commissionRefundBill").isEmpty());
        JsonObject bill = rows("bills", b -> f(b, "commissionId").equals(f(refunded, "orderId"))).get(0);
        assertEquals("198", f(bill, "payAmount"));
        // Settlement stays 3 until the payment is confirmed.
        assertEquals("3", f(refunded, "settlementStatus"));
        assertFalse(pay.isFinishing());

        // the test's own payment answer: paid
        server.store().markPaid(f(bill, "payBillNo"));
        // The store is marked paid first and the pay-success event is then posted on EventBus,
        // which the screen takes as the payment's result.
        EventBus.getDefault().post(new PayEvent(PayEvent.PAY_SUCCESS));
        idleUntil(pay::isFinishing);
        toastShows("佣金退回成功");
        // payStatus stays 3; the change shows only as the row's commission-returned label.
        assertEquals("3", f(refunded, "payStatus"));
        ExtendMoenyActivity after = started(from -> ExtendMoenyActivity.start(from, 1));
        idleUntil(() -> rows(after, R.id.rv_coupon) == 1);
        assertTrue(texts(row(after, R.id.rv_coupon, 0)).contains("佣金已退"));
    }

    @Test
    public void payingBackRefusesANothingAmountAndACommissionThatWasNotRefunded() {
        signIn();
        promoter("2");
        JsonObject paid = sale("10003", USER_ID);
        // An amount of 0.00 is refused on the screen with the not-zero toast.
        OrderExtendPayFeesActivity nothing = started(from -> OrderExtendPayFeesActivity.start(from, f(paid, "orderId"), "", "0.00"));
        tap(nothing, "确认退回");
        toastShows("转账金额不能为0");

        OrderExtendPayFeesActivity notRefunded = started(from -> OrderExtendPayFeesActivity.start(from, f(paid, "orderId"), "", "198"));
        tap(notRefunded, "确认退回");
        // For an order that was never refunded the server answers with the no-commission message,
        // and no bill is made.
        idleUntil(() -> toast().contains("该订单没有需要退回的佣金"));
        assertTrue(rows("bills", b -> f(b, "commissionId").equals(f(paid, "orderId"))).isEmpty());
    }

    @Test
    public void aPayoutThatFailedForWantOfWeChatLeadsToBindingItAndAPromoterIsWarnedBeforeUnbinding() {
        signIn();
        promoter("2");
        // Settlement 6 is a failed payout, whose row offers the settlement-failed button.
        sale("10003", USER_ID).addProperty("settlementStatus", "6");
        ExtendMoenyActivity list = started(from -> ExtendMoenyActivity.start(from, 1));
        idleUntil(() -> rows(list, R.id.rv_coupon) == 1);
        tap(row(list, R.id.rv_coupon, 0), "结算失败");
        Dialog note = latestDialog(NoteExtendDialog.class);
        assertTrue(texts(note.getWindow().getDecorView()).contains("未绑定微信，佣金无法转入，请重新绑定微信"));
        tap(note.getWindow().getDecorView(), "微信重新绑定");
        SettingActivity settings = opened(list);
        TextView bound = settings.findViewById(R.id.tv_bang);
        // Settings shows WeChat as not bound.
        idleUntil(() -> bound.getText().toString().equals("（未绑定）"));

        // WeChat answers the authorisation with a code, as its entry screen hands it on
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-code-2";
        // A login builder with the settings screen as listener is registered before the result, so
        // the code reaches settings.
        ThirdLoginFactory.LoginBuilder b = new ThirdLoginFactory.LoginBuilder(settings);
        b.setPlatform(ThirdLoginFactory.PLATFORM_WECHAT);
        b.setOnThirdLoginListener(settings);
        ThirdLoginFactory.Companion.getInstance().preformLogin(b);
        ThirdLoginFactory.Companion.getInstance().onWxLoginResult(resp);
        idleUntil(() -> bound.getText().toString().equals("（已绑定）"));

        // With WeChat bound and the user an approved promoter, tapping the third-party row warns
        // before unbinding.
        tap(settings.findViewById(R.id.rel_third));
        Dialog warn = latestDialog(CustomizeDialog.class);
        assertTrue(texts(warn.getWindow().getDecorView()).contains("解绑将收不到推广员奖励!确认要解绑吗?"));
    }
}
