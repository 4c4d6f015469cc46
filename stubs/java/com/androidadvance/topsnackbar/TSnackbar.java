/*
 * Small working replacement for the TSnackbar library, which no registry serves: a message bar at
 * the top of the screen of the view it is given, gone again after its duration.
 */
package com.androidadvance.topsnackbar;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class TSnackbar {
    public static final int LENGTH_LONG = 0;
    private static final long LONG_DURATION_MS = 2750;

    private final ViewGroup parent;
    private final FrameLayout view;

    private TSnackbar(ViewGroup parent, CharSequence text) {
        this.parent = parent;
        view = new FrameLayout(parent.getContext());
        TextView textView = new TextView(parent.getContext());
        textView.setId(R.id.snackbar_text);
        textView.setText(text);
        textView.setPadding(24, 24, 24, 24);
        view.addView(textView);
    }

    /** Throws when the view is null or not on a screen. */
    public static TSnackbar make(View view, CharSequence text, int duration) {
        ViewGroup content = (ViewGroup) view.getRootView().findViewById(android.R.id.content);
        if (content == null) {
            throw new IllegalArgumentException("No suitable parent found from the given view.");
        }
        return new TSnackbar(content, text);
    }

    public View getView() {
        return view;
    }

    public void show() {
        parent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        view.postDelayed(new Runnable() {
            public void run() {
                parent.removeView(view);
            }
        }, LONG_DURATION_MS);
    }
}
