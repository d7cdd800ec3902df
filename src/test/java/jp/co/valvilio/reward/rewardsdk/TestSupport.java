package jp.co.valvilio.reward.rewardsdk;

import android.os.Looper;

import java.io.IOException;
import java.lang.reflect.Field;

import jp.co.valvilio.reward.rewardsdk.api.RakutenReward;
import jp.co.valvilio.reward.rewardsdk.api.data.RakutenRewardUser;
import jp.co.valvilio.reward.rewardsdk.api.status.Status;
import jp.co.valvilio.reward.rewardsdk.config.core.AppConfig;
import jp.co.valvilio.reward.rewardsdk.core.RewardSdkManager;
import stub.server.StubApiServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared test helpers: the stand-in server, waiting for background work, and a clean SDK.
 */
public final class TestSupport {
    public static final String APP_CODE = "JalneRelGame";

    public interface Condition {
        boolean met() throws Exception;
    }

    private TestSupport() {
    }

    public static StubApiServer startServer(String appCode) throws IOException {
        // Listens on the port the SDK config names; a missing or non-numeric value makes parseInt
        // throw NumberFormatException.
        return StubApiServer.start(Integer.parseInt(AppConfig.getInstance().get("rewardapiport")), appCode);
    }

    /**
     * Idles the main looper until the condition holds, for at most ten seconds.
     */
    public static void waitFor(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Idles first, so callbacks posted to the main looper run before the condition is
            // checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.met()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }

    /**
     * Lets background work that should not happen have its chance, then idles the main looper.
     */
    public static void settle() throws Exception {
        // Fixed wait of about 300 ms (15 rounds of 20 ms); work that arrives later than that goes
        // unseen.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * The SDK's singletons outlive a test: this gives each test a fresh manager and state.
     */
    public static void resetSdk() throws Exception {
        // Nulls the static field named instance by reflection; renaming that field makes
        // getDeclaredField throw NoSuchFieldException.
        Field manager = RewardSdkManager.class.getDeclaredField("instance");
        manager.setAccessible(true);
        manager.set(null, null);
        RakutenReward.getInstance().setStatus(Status.OFFLINE);
        RakutenReward.getInstance().setListener(null);
        RakutenReward.getInstance().setUser(new RakutenRewardUser());
    }
}
