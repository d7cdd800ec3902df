package jp.co.valvilio.reward.rewardsdk.network.connectivity;

public interface NetworkListener {
    void onNetworkConnected();

    void onNetworkDisconnected();
}
