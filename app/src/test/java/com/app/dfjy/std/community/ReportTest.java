/*
 * One Robolectric test that opens the complaint screen with type 0 and empty message and comment
 * ids, picks the first reason, fills in the confirm dialog and checks the stored complaint. The
 * agent account is saved with SPUtil before the screen opens, and the test expects that value as
 * the complaint's accountId.
 */
package com.app.dfjy.std.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.activity.GroupComplaintsActivity;
import com.app.dfjy.std.application.BaseAPP;
import com.app.dfjy.std.utils.SPUtil;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The complaint screen's account branch (type 0): the complaint names the user and their account, not a comment. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseAPP.class)
public class ReportTest extends CommunityTest {

    @Test
    public void anAccountComplaintNamesTheUserAndTheirAccount() {
        signIn();
        // This must happen before the screen opens, since the complaint is expected to carry this
        // account.
        SPUtil.putAgentAccount("gz01");
        GroupComplaintsActivity a = open(GroupComplaintsActivity.class, intent(GroupComplaintsActivity.class)
                .putExtra("type", 0).putExtra("messageId", "").putExtra("commentId", ""));
        assertTrue(texts(a.findViewById(R.id.head)).contains("请选择投诉原因")); // not a comment's
        RecyclerView reasons = a.findViewById(R.id.rvKwgPracticed);
        // The reasons load asynchronously, so the test waits until at least one row is drawn.
        waitFor(() -> count(reasons) > 0);
        assertFalse(a.findViewById(R.id.emptyView).isShown()); // the reasons, not 暂无数据
        // Tapping the first reason opens the confirm dialog with its description box.
        tap(row(a, reasons, 0));
        Dialog confirm = dialog();
        ((EditText) confirm.findViewById(R.id.et_desc)).setText("老师答疑太慢");
        tap(confirm.findViewById(R.id.tv_confirm));
        waitFor(() -> a.isFinishing() && "投诉成功".equals(lastToast()));
        JsonObject complaint = server.store().find("complaints", "complaintContent", "老师答疑太慢");
        assertNotNull(complaint);
        assertEquals(USER_ID, complaint.get("userId").getAsString());
        assertEquals("gz01", complaint.get("accountId").getAsString());
        // The type is only required to be non-empty, whichever reason it came from.
        assertTrue(complaint.get("complaintType").getAsString().length() > 0);
    }
}
