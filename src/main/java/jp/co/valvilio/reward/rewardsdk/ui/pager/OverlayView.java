package jp.co.valvilio.reward.rewardsdk.ui.pager;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.valvilio.reward.rewardsdk.config.core.AppConfig;
import jp.co.valvilio.reward.rewardsdk.ui.ViewUtils;
import jp.co.valvilio.reward.rewardsdk.util.ThemeUtil;

/**
 * Full-screen dimmed backdrop with a centred card offering to open the reward portal or close.
 * The backdrop swallows touches while it shows.
 */
public class OverlayView extends FrameLayout {

    public OverlayView(Activity activity, final OverlayListener listener) {
        super(activity);

        LinearLayout card = ViewUtils.addCard(this);

        TextView title = ViewUtils.createTextView(activity, ThemeUtil.getThemeColor());
        title.setText(AppConfig.getInstance().get("rewardloadingtitle"));
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        card.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        ViewUtils.addCardButton(card, "Open portal", true, new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOverlayPortal();
            }
        });
        ViewUtils.addCardButton(card, "Close", false, new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOverlayDismiss();
            }
        });
    }

    public void dismiss() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
