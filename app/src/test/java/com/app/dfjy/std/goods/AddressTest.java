/*
 * Drives the address list and the add/edit screen through their real views against the test
 * server, then checks the addresses the server stores. Each test signs in and opens the list
 * through myAddresses, which returns only after the seeded default address has loaded. Rows are
 * found by their text, and the add or edit screen is built from the intent the list started. Saves
 * that follow one another are split by tapGuard, because the app ignores a second tap inside its
 * guard window.
 */
package com.app.dfjy.std.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.activity.AddAddressActivity;
import com.app.dfjy.std.activity.MyAddressActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Delivery addresses: the list, adding one (with the form's checks), the default, deleting. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest extends GoodsTest {

    /**
     * Opens the list the way a plain caller would, and returns only once the seeded address text
     * shows, so later taps land on loaded rows and not on an empty list.
     */
    private static MyAddressActivity myAddresses() {
        Activity from = caller();
        MyAddressActivity.Companion.open(from, 1);
        MyAddressActivity a = opened(from);
        idleUntil(() -> texts(a).contains("广东省广州市天河区天河路100号"));
        return a;
    }

    /**
     * Writes straight into the field with this id. If the id is missing, or the view is not an
     * EditText, the call throws and the test fails.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void anAddressIsAddedOnceTheFormIsComplete() {
        signIn();
        MyAddressActivity list = myAddresses();
        tap(list, "新增收货地址");
        AddAddressActivity add = opened(list);

        // A one-character name must be refused before the area is checked, so the first save
        // answers with the name-length toast.
        type(add, R.id.et_address_name, "李");
        type(add, R.id.et_address_phone, "13900000002");
        type(add, R.id.et_address_detail, "文三路5号");
        tap(add, "保存");
        idleUntil(() -> toast().equals("收货人姓名至少填写2个及以上的字"));
        type(add, R.id.et_address_name, "李四");
        // Without this wait the second save falls inside the double-tap guard and is dropped, and
        // the area toast never comes.
        tapGuard();
        tap(add, "保存");
        idleUntil(() -> toast().equals("请选择所在地区域"));

        // the area picker offers the server's places once they have come; confirm the first
        TextView area = add.findViewById(R.id.tv_address_area);
        // The loop reopens the picker and confirms again each time. Until the server's places
        // arrive, confirming leaves the area text empty.
        idleUntil(() -> {
            tapGuard();
            tap(area);
            PopupWindow picker = shadowOf(add.getApplication()).getLatestPopupWindow();
            tap(picker.getContentView(), "确定");
            return area.getText().length() > 0;
        });
        assertEquals("广东省广州市天河区", area.getText().toString());

        tapGuard();
        tap(add, "保存");
        idleUntil(add::isFinishing);
        // Exactly one stored row may match name, street, district and the signed-in user, so a
        // doubled save fails here. The district is the last part of the picked area.
        assertEquals(1, rows("addresses", x -> f(x, "name").equals("李四") && f(x, "address").equals("文三路5号")
                && f(x, "township").equals("天河区") && f(x, "userId").equals(USER_ID)).size());
    }

    @Test
    public void theDefaultAddressIsMarkedAndTickedWhenEdited() {
        signIn();
        MyAddressActivity list = myAddresses();
        RecyclerView rv = list.findViewById(R.id.rv_zl_list);
        // rowShowing scrolls each position into view until a row holds the text, so rows below the
        // fold are still found.
        View home = rowShowing(rv, "天河路100号");
        assertEquals(View.VISIBLE, home.findViewById(R.id.img_default_address).getVisibility());
        assertEquals(View.GONE, rowShowing(rv, "科技园1号").findViewById(R.id.img_default_address).getVisibility());

        // The option strip of a row shows only after the list enters its manage mode, hence the
        // wait below.
        tap(list, "管理");
        View row = rowShowing(rv, "天河路100号");
        idleUntil(() -> row.findViewById(R.id.rl_option).getVisibility() == View.VISIBLE);
        tap(row.findViewById(R.id.tv_address_modify));
        AddAddressActivity edit = opened(list);
        assertTrue(((CompoundButton) withText(edit.getWindow().getDecorView(), "设为默认地址")).isChecked());
    }

    @Test
    public void anotherAddressBecomesTheDefaultAndIsDeleted() {
        signIn();
        MyAddressActivity list = myAddresses();
        assertTrue(texts(list), texts(list).contains("广东省深圳市南山区科技园1号"));
        tap(list, "管理");
        RecyclerView rv = list.findViewById(R.id.rv_zl_list);
        // Child 1 is the second laid-out row, which the server checks below treat as address 1902.
        idleUntil(() -> rv.getChildAt(1).findViewById(R.id.rl_option).getVisibility() == View.VISIBLE);

        tap(rv.getChildAt(1), "设为默认");
        // Only one address stays default: the new one's flag turns "true" on the server while the
        // former one reads "false".
        idleUntil(() -> "true".equals(f(server.store().find("addresses", "addressId", "1902"), "isDefault")));
        assertEquals("false", f(server.store().find("addresses", "addressId", "1901"), "isDefault"));

        tap(rv.getChildAt(1).findViewById(R.id.tv_address_delete));
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
        // The server removes the row first, and the list then drops it, so the two waits run in
        // that order.
        idleUntil(() -> server.store().find("addresses", "addressId", "1902") == null);
        idleUntil(() -> !texts(list).contains("科技园1号"));
        assertNull(server.store().find("addresses", "addressId", "1902"));
    }

    @Test
    public void aDefaultThatFailsToReachTheServerIsToldToTheUser() {
        signIn();
        MyAddressActivity list = myAddresses();
        tap(list, "管理");
        RecyclerView rv = list.findViewById(R.id.rv_zl_list);
        idleUntil(() -> rv.getChildAt(1).findViewById(R.id.rl_option).getVisibility() == View.VISIBLE);

        // With the server stopped, the default request fails, and the screen must report this with
        // the retry toast.
        server.stop();
        tap(rv.getChildAt(1), "设为默认");
        idleUntil(() -> toast().equals("请稍后再试"));
    }
}
