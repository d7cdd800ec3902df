/*
 * Callbacks an error view uses to request a retry or its own closing.
 */
package jp.co.valvilio.reward.rewardsdk.ui.state;

public interface ErrorListener {

    public void retryClick();

    public void closeErrorView();
}
