package com.app.dfjy.std.bank;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.dfjy.std.ServerTest;

/** The bank tests' view lookups: the dialog, row and view that show a text, the screen a tap started. */
abstract class BankTest extends ServerTest {

    /** The shown dialog that shows the text, or null. */
    static android.app.Dialog dialogWith(String text) {
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && withText(d.getWindow().getDecorView(), text) != null) return d;
        }
        return null;
    }

    /** The next activity the screen started of that class, skipping others (system intents); null if none. */
    static android.content.Intent started(android.app.Activity from, Class<?> type) {
        android.content.Intent i;
        while ((i = org.robolectric.Shadows.shadowOf(from).getNextStartedActivity()) != null) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) return i;
        }
        return null;
    }

    /** The list row (a RecyclerView's child) that holds the view. */
    static View row(View v) {
        while (!(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /** The first shown text view under the root whose text equals the text, or null. */
    static TextView withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = withText(((ViewGroup) root).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }
}
