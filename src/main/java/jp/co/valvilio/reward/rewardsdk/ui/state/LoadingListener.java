/*
 * Callback a loading view uses to ask its owner to close it.
 */
package jp.co.valvilio.reward.rewardsdk.ui.state;

public interface LoadingListener {

    public void closeLoading();
}
