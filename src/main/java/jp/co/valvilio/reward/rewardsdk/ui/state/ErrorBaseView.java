/*
 * Base for state views shown in place of ad content: a white background, a header row with a
 * centred title and an image button on the right, and a one-pixel grey divider. Subclasses call
 * createContentLayout and createDivider while building themselves, then attach behaviour to
 * retryButton. That field exists only after createContentLayout has run.
 */
package jp.co.valvilio.reward.rewardsdk.ui.state;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import jp.co.valvilio.reward.rewardsdk.config.core.AppConfig;
import jp.co.valvilio.reward.rewardsdk.ui.Base64Drawable;
import jp.co.valvilio.reward.rewardsdk.ui.ViewUtils;
import jp.co.valvilio.reward.rewardsdk.ui.base.AdViewBase;
import jp.co.valvilio.reward.rewardsdk.util.ThemeUtil;

public class ErrorBaseView extends AdViewBase {
    /**
     * Null until createContentLayout runs; each call replaces it with a new button.
     */
    protected ImageButton retryButton;

    public ErrorBaseView(Context context) {
        super(context);
    }

    /**
     * LoadingView calls this first to get the white background before adding its children.
     */
    protected void setupView(Context context) {
        setBackgroundColor(Color.WHITE);
    }

    protected LinearLayout createContentLayout(Context context) {
        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.setBackgroundColor(Color.WHITE);
        LinearLayoutCompat.LayoutParams llLayoutParams = new LinearLayoutCompat.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentLayout.setLayoutParams(llLayoutParams);

        retryButton = new ImageButton(context);

        int imageWidth = ViewUtils.dpToPx(context.getResources(), 44);
        int imageHeight = ViewUtils.dpToPx(context.getResources(), 44);

        // An empty spacer the same 44 dp size as the button on the right balances the row, so the
        // title between them sits centred on screen.
        View view = new View(context);
        LinearLayout.LayoutParams viewLayoutParam = new LinearLayout.LayoutParams(imageWidth, imageHeight);
        view.setLayoutParams(viewLayoutParam);
        contentLayout.addView(view);

        TextView title = new TextView(context);
        title.setTextColor(ThemeUtil.getThemeColor());
        title.setText(AppConfig.getInstance().get("rewardloadingtitle"));
        title.setGravity(Gravity.CENTER);
        // The title takes the screen width minus both 44 dp boxes. At density 3 on a 1080 px wide
        // screen each box is 132 px, leaving 1080 - 264 = 816 px.
        int width = ViewUtils.getScreenWidth(context) - 2 * imageWidth;

        title.setLayoutParams(new LinearLayoutCompat.LayoutParams(width, imageHeight));
        contentLayout.addView(title);

        retryButton.setLayoutParams(new LinearLayout.LayoutParams(imageWidth, imageHeight));
        retryButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The icon is built from an embedded base64 image and scaled to fit the 44 dp square. Its
        // transparent background means only the image shows.
        retryButton.setImageDrawable(new Base64Drawable("iVBORw0KGgoAAAANSUhEUgAAACAAAAAgCAYAAABzenr0AAABCklEQVRYR9WXMRLCIBBFXzovoJew1NbC1gNbamGrpafwApYOjplhkgB/mVViSrL8/wK7C+lo/HSN/ZkdwAVYAAfg4bw6S+AIPIFdrz1cgSuwAe7A3hEimJ+BNXADtimAFXD6BHpBxOYjzakc8ITImodVSCVhcaKQH5JGrgokgQSIPLdUhrJQBGKaUwIIuhZBS+ybWQFQIczmFoASRJW5FSAFEcb7JmPuHeoWxMk+/NrwLnQ4s3nNCvQgMUQYqzL/W4CmWzCV7T9Lwlypfb0MFQMlZnR0KGVoEbbESq3YLGg8O7JnQY35VJ/I9ohZXkiaXsk8zaXtmN21vPmPiXDZ9Q1RGpGv40CtOcALTZmKIQ7ivAkAAAAASUVORK5CYII=")
                .getDrawable(context));
        retryButton.setBackgroundColor(Color.TRANSPARENT);

        contentLayout.addView(retryButton);

        return contentLayout;
    }

    protected View createDivider(Context context) {
        View divider = new View(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The height is fixed at 1 pixel whatever the density, replacing the wrap-content height
        // set just above.
        layoutParams.height = 1;
        divider.setLayoutParams(layoutParams);
        divider.setBackgroundColor(Color.GRAY);

        return divider;
    }
}
