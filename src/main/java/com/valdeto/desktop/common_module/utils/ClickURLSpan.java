package com.valdeto.desktop.common_module.utils;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * A link in a TextView that reports its tap to a listener instead of opening a browser. Register
 * a listener for the view, then replace the view's links; release the view when it goes away.
 */
public class ClickURLSpan extends URLSpan {

    public interface IClick {
        void onUrlClick(View widget, String url);
    }

    private static final Map<TextView, IClick> LISTENERS = new WeakHashMap<>();

    private final IClick click;

    public ClickURLSpan(String url, IClick click) {
        super(url);
        this.click = click;
    }

    @Override
    public void onClick(View widget) {
        if (click != null) {
            click.onUrlClick(widget, getURL());
        }
    }

    public static void register(TextView textView, Activity activity, IClick click) {
        if (textView == null || click == null || activity == null || activity.isFinishing()) {
            return;
        }
        LISTENERS.put(textView, click);
    }

    /** Turns every link in the view's text into one that reports to the view's listener. */
    public static void replaceUrlSpans(TextView textView) {
        if (textView == null || textView.getText() == null) {
            return;
        }
        IClick click = LISTENERS.get(textView);
        Spannable text = new SpannableString(textView.getText());
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            text.removeSpan(span);
            text.setSpan(new ClickURLSpan(span.getURL(), click), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(text);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static void release(TextView textView) {
        if (textView != null) {
            LISTENERS.remove(textView);
        }
    }
}
