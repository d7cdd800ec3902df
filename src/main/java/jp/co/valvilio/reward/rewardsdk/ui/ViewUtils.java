/*
 * Static helpers that build and style views in code for the SDK's screens: unit conversion, preset
 * text views and layouts, a dimmed backdrop with a centred card and buttons, a loading dialog,
 * screen and device checks, and wrappers that pick an Android call by platform version. Sizes are
 * given in dp and turned into pixels through dpToPx, so layouts scale with screen density. None of
 * the helpers keeps state between calls.
 */
package jp.co.valvilio.reward.rewardsdk.ui;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import jp.co.valvilio.reward.rewardsdk.util.ThemeUtil;

import jp.co.valvilio.reward.rewardsdk.config.core.AppConfig;
import jp.co.valvilio.reward.rewardsdk.ui.dialog.AlertDialogFragment;

public class ViewUtils {

    /**
     * Converts a size given in density-independent pixels (dp) to device pixels (px), so that
     * sizes render consistently across devices.
     */
    public static int dpToPx(Resources resources, int dp) {
        // applyDimension multiplies dp by the display density and the cast truncates. At density
        // 2.625, 24 dp gives exactly 63, while 10 dp gives 26.25 and is returned as 26.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    public static TextView createBlackTextView(Context context) {
        return createTextView(context, Color.BLACK);
    }

    public static TextView createWhiteTextView(Context context) {
        return createTextView(context, Color.WHITE);
    }

    public static TextView createGrayTextView(Context context) {
        return createTextView(context, Color.GRAY);
    }

    /**
     * This is the shared factory behind the three colour presets; it sets only the text colour and
     * leaves size, font and layout parameters at their defaults.
     */
    public static TextView createTextView(Context context, int textColor) {
        TextView textView = new TextView(context);
        textView.setTextColor(textColor);
        return textView;
    }

    public static LinearLayout createVerticalLayout(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        // The layout fills its parent in both directions, and its gravity centres the children
        // vertically within that height.
        LinearLayout.LayoutParams llLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(llLayoutParams);
        layout.setGravity(Gravity.CENTER_VERTICAL);

        return layout;
    }

    /**
     * Dims the whole backdrop, which then swallows touches, and adds a centred white card to it.
     */
    public static LinearLayout addCard(FrameLayout backdrop) {
        Resources resources = backdrop.getResources();
        // Translucent black covers the whole backdrop, and making it clickable consumes taps so
        // they do not reach views underneath.
        backdrop.setBackgroundColor(0x99000000);
        backdrop.setClickable(true);
        LinearLayout card = new LinearLayout(backdrop.getContext());
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER_HORIZONTAL);
        card.setBackgroundColor(Color.WHITE);
        int padding = dpToPx(resources, 24);
        card.setPadding(padding, padding, padding, padding);
        // The card is 280 dp wide, as tall as its content and centred in the frame, with 24 dp of
        // padding on each side.
        backdrop.addView(card, new FrameLayout.LayoutParams(dpToPx(resources, 280),
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return card;
    }

    /**
     * Adds a full-width button below the card's content; a primary one is white on the theme colour.
     */
    public static void addCardButton(LinearLayout card, String text, boolean primary, View.OnClickListener listener) {
        // Buttons stack below whatever the card already holds because the card is a vertical
        // layout; a non-primary button keeps the platform's default styling.
        Button button = new Button(card.getContext());
        button.setText(text);
        if (primary) {
            button.setTextColor(Color.WHITE);
            button.setBackgroundColor(ThemeUtil.getThemeColor());
        }
        button.setOnClickListener(listener);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = dpToPx(card.getResources(), 16);
        card.addView(button, params);
    }

    public static void showLoadingDialog(FragmentManager fragmentManager) {

        AlertDialogFragment alertDialog = new AlertDialogFragment();
        Bundle bundle = new Bundle();
        // Both the argument keys and their values come from AppConfig by name, so the dialog
        // fragment has to read its arguments under the same names to find them.
        bundle.putString(AppConfig.getInstance().get("rewarddialogtitle"), AppConfig.getInstance().get("rewardloadingtitle"));
        bundle.putString(AppConfig.getInstance().get("rewarddialogmessage"), AppConfig.getInstance().get("rewardsdksupportlegacy"));
        alertDialog.setArguments(bundle);
        alertDialog.show(fragmentManager, "AndroidSupportDialog");

    }

    public static boolean isTablet(Context context) {
        // This uses the smallest width in dp, which does not change with rotation, so a device
        // counts as a tablet in both orientations once that width reaches 600.
        return (context.getResources().getConfiguration().smallestScreenWidthDp >= 600);
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static float getDensity(Resources resources) {
        return resources.getDisplayMetrics().density;
    }

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        android.graphics.Point size = new android.graphics.Point();
        // This fills size with the default display's width and height in pixels for the current
        // rotation; only the width is returned.
        display.getSize(size);

        return size.x;
    }

    public static void setBackgroundCompat(View view, Drawable drawable) {
        // setBackground exists only from API 16, so older releases go through
        // setBackgroundDrawable instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    public static void applyStrikeThrough(TextView textView) {
        TextPaint textPaint = textView.getPaint();
        // The strike-through flag is ORed into the view's current paint flags so that flags
        // already set are kept; anti-aliasing is then turned on.
        textPaint.setFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        textPaint.setAntiAlias(true);
    }

    public static boolean isActivityAlive(Activity activity) {
        boolean isFinishing = activity.isFinishing();
        // isDestroyed exists only from API 17, so older releases judge liveness by isFinishing
        // alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            isFinishing = isFinishing || activity.isDestroyed();
        }
        return !isFinishing;
    }

    public static final int getColorCompat(Context context, int resId) {
        // From API 23 the colour is read through ContextCompat; earlier releases call the
        // resources method directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ContextCompat.getColor(context, resId);
        } else {
            return context.getResources().getColor(resId);
        }
    }
}
