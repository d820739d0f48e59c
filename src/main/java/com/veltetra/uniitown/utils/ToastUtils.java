/*
 * Shows toasts with the application context so they outlive any Activity. runOnMain posts the work
 * to the main looper when the caller is on another thread, so callers on any thread can use these
 * methods.
 */
package com.veltetra.uniitown.utils;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.veltetra.uniitown.global.MyApplication;

/**
 * 吐司: 用应用的 Context, 在主线程显示 (其他线程调用时转到主线程).
 */
public class ToastUtils {
    /**
     * Bound to the main looper, so runnables posted here run on the UI thread whichever thread
     * posts them.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showToast(final String msg) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MyApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 文字用 color 这个颜色资源显示的吐司 (糖币增减的提示).
     */
    public static void showCusToast_color(final String msg, @ColorRes final int color) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Context context = MyApplication.getContext();
                // Sizes are given in dp and turned into pixels. With density 2, padding is 24px
                // vertically and 48px horizontally, and the corner radius is 16px.
                float density = context.getResources().getDisplayMetrics().density;
                TextView textView = new TextView(context);
                textView.setText(msg);
                textView.setTextSize(15);
                textView.setTextColor(ContextCompat.getColor(context, color));
                textView.setGravity(Gravity.CENTER);
                int padding = (int) (12 * density);
                textView.setPadding(padding * 2, padding, padding * 2, padding);
                GradientDrawable background = new GradientDrawable();
                // The background is nearly opaque white, so the colored text stays readable.
                background.setColor(0xEEFFFFFF);
                background.setCornerRadius(8 * density);
                textView.setBackground(background);

                // makeText creates the Toast; setView then replaces its default layout with the
                // styled TextView.
                Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
                toast.setView(textView);
                toast.show();
            }
        });
    }

    public static void showNetError() {
        showToast("网络连接失败，请检查网络");
    }

    private static void runOnMain(Runnable runnable) {
        // Runs at once on the main thread, so a toast shown from the UI thread is not delayed by a
        // post.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
