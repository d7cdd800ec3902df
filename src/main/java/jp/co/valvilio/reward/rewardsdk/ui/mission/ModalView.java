package jp.co.valvilio.reward.rewardsdk.ui.mission;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.valvilio.reward.rewardsdk.api.data.MissionAchievementData;
import jp.co.valvilio.reward.rewardsdk.api.listener.BitmapListener;
import jp.co.valvilio.reward.rewardsdk.api.model.BitmapResult;
import jp.co.valvilio.reward.rewardsdk.api.task.ImageDownloadTask;
import jp.co.valvilio.reward.rewardsdk.model.entity.Mission;
import jp.co.valvilio.reward.rewardsdk.ui.ViewUtils;
import jp.co.valvilio.reward.rewardsdk.util.ThemeUtil;

/**
 * Full-screen dimmed backdrop holding a centred card with the achieved mission and a claim
 * button. The backdrop swallows touches, so the screen below cannot be used while it shows.
 */
public class ModalView extends FrameLayout {

    public ModalView(Activity activity, final MissionAchievementData data, final MissionListener listener) {
        super(activity);

        Mission mission = data.getMission();

        LinearLayout card = ViewUtils.addCard(this);

        card.addView(createIconView(activity, mission, 64));

        TextView name = ViewUtils.createBlackTextView(activity);
        name.setText(mission.getName());
        name.setTypeface(Typeface.DEFAULT_BOLD);
        name.setTextSize(18);
        addCentered(card, name, 16);

        TextView instruction = ViewUtils.createTextView(activity, Color.DKGRAY);
        instruction.setText(mission.getInstruction());
        addCentered(card, instruction, 8);

        TextView points = ViewUtils.createTextView(activity, ThemeUtil.getThemeColor());
        points.setText("+" + mission.getPoint() + " pt");
        points.setTextSize(16);
        addCentered(card, points, 8);

        ViewUtils.addCardButton(card, "Claim", true, new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMissionClaim(data);
            }
        });
    }

    public void dismiss() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /**
     * Square icon of sizeDp for the mission, shared with BannerView. It shows a theme-coloured
     * placeholder until the download finishes; on failure the placeholder stays.
     */
    static ImageView createIconView(Context context, Mission mission, int sizeDp) {
        final ImageView icon = new ImageView(context);
        int size = ViewUtils.dpToPx(context.getResources(), sizeDp);
        icon.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        icon.setImageDrawable(new ColorDrawable(ThemeUtil.getThemeColor()));

        new ImageDownloadTask(mission.getIconUrl(), mission.getName(), new BitmapListener() {
            @Override
            public void downloadBitmapImage(BitmapResult result) {
                icon.setImageBitmap(result.getBitmap());
            }

            @Override
            public void downloadBitmapImageFailed(String message) {
                // The placeholder stays.
            }
        }).execute();

        return icon;
    }

    private void addCentered(LinearLayout card, TextView textView, int topMarginDp) {
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = ViewUtils.dpToPx(getResources(), topMarginDp);
        card.addView(textView, params);
    }
}
