// Stand-in for the QR scanner screen (widgets.Zxing.activity.CaptureActivity): no camera, the code's text is typed in.
package com.app.dfjy.std.widgets.Zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Answers like a scan: RESULT_OK with the code's text in the extra "qr_scan_result", or RESULT_CANCELED.
 * The text comes from the field on the screen, or at once from the same extra on the starting intent.
 */
public class CaptureActivity extends Activity {

    public static final String EXTRA_RESULT = "qr_scan_result";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String given = getIntent().getStringExtra(EXTRA_RESULT);
        if (!TextUtils.isEmpty(given)) {
            answer(given);
            return;
        }
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        TextView hint = new TextView(this);
        hint.setText("无法使用相机，请输入二维码的内容");
        EditText code = new EditText(this);
        code.setSingleLine(true);
        Button ok = new Button(this);
        ok.setText("确定");
        Button cancel = new Button(this);
        cancel.setText("取消");
        root.addView(hint);
        root.addView(code);
        root.addView(ok);
        root.addView(cancel);
        setContentView(root);
        ok.setOnClickListener(v -> {
            if (code.getText().length() > 0) {
                answer(code.getText().toString());
            }
        });
        cancel.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
    }

    private void answer(String text) {
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT, text));
        finish();
    }
}
