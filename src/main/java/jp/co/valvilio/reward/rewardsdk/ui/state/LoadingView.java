/*
 * A loading screen built on the error layout: a header row, a divider, then a large spinner with a
 * small caption. The header's image button works as a close control. A click goes to the
 * LoadingListener when one is set; otherwise the view removes itself from its parent.
 */
package jp.co.valvilio.reward.rewardsdk.ui.state;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import jp.co.valvilio.reward.rewardsdk.config.core.AppConfig;

public class LoadingView extends ErrorBaseView {
    private LoadingListener listener;
    private TextView loadingText;
    private ProgressBar progressBar;

    private class CloseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onCloseClicked();
        }
    }

    /**
     * The listener is stored before setupView runs, and setupView is called here explicitly to
     * build the children.
     */
    public LoadingView(Context context, LoadingListener listener) {
        super(context);

        this.listener = listener;

        setupView(context);
    }

    /**
     * With a listener set, the owner decides how to close. Once close() has cleared the listener,
     * further clicks fall back to removing the view directly.
     */
    private void onCloseClicked() {
        if (listener != null) {
            listener.closeLoading();
        } else {
            close();
        }
    }

    /**
     * The listener is cleared first so later clicks cannot call back; a view without a parent is
     * left as it is.
     */
    public void close() {
        listener = null;
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    protected void setupView(Context context) {
        super.setupView(context);

        this.setOrientation(LinearLayout.VERTICAL);
        this.addView(createContentLayout(context));
        this.addView(createDivider(context));
        this.addView(createLoadingLayout(context));

        // This must come after createContentLayout, which is what creates retryButton.
        retryButton.setOnClickListener(new CloseClickListener());
    }

    private LinearLayout createLoadingLayout(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams loadingLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        loadingLayoutParams.gravity = Gravity.CENTER;
        // The weight gives this block a share of the leftover height in the vertical stack below
        // the header and divider.
        loadingLayoutParams.weight = 0.7f;
        layout.setLayoutParams(loadingLayoutParams);
        layout.setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
        progressBar.setVisibility(View.VISIBLE);
        // set layout gravity to position the progress centered within parent
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(layoutParams);
        layout.addView(progressBar);
        loadingText = new TextView(context);
        // The caption reuses the spinner's layout params object, so both are wrap-content and
        // centred; changing that object affects both.
        loadingText.setLayoutParams(layoutParams);
        loadingText.setText(AppConfig.getInstance().get("rewardloading"));
        loadingText.setTextSize(10);
        loadingText.setTextColor(Color.BLACK);
        layout.addView(loadingText);
        return layout;
    }
}
