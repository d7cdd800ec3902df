/*
 * Runs the game activity once from start to finish and prints what happened instead of asserting
 * it: the server starts with the app code, AppActivity goes through setup(), the SDK is awaited
 * until ONLINE, a banner is shown, a LOGIN reward is requested and one unclaimed achievement
 * awaited, then the activity is torn down. It prints the SDK status, achievement count and view
 * count, then every call NativeSide recorded and every request the server saw. The finally block
 * stops the server even when a step throws.
 */
package jp.co.JalneRel;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import jp.co.valvilio.reward.rewardsdk.TestSupport;
import jp.co.valvilio.reward.rewardsdk.api.RakutenReward;
import jp.co.valvilio.reward.rewardsdk.api.status.Status;
import stub.server.StubApiServer;

/**
 * Starts the game activity in its host: the stand-in server up, then AppActivity through create,
 * start, resume, a few of the game's calls, pause and destroy. Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeSide.class)
public class Launch {

    @Test
    public void run() throws Exception {
        StubApiServer server = TestSupport.startServer(TestSupport.APP_CODE);
        try {
            ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
            TestSupport.waitFor(() -> RakutenReward.getInstance().getStatus() == Status.ONLINE);
            AppActivity.initAdmobBanner("ca-app-pub-banner");
            AppActivity.showAdmobBanner(true);
            AppActivity.getRakutenReward("LOGIN");
            TestSupport.waitFor(() -> AppActivity.getUnclaimedAchievementCount() == 1);
            ViewGroup content = controller.get().findViewById(android.R.id.content);
            System.out.println("AppActivity started: reward SDK " + RakutenReward.getInstance().getStatus()
                    + ", unclaimed achievements " + AppActivity.getUnclaimedAchievementCount()
                    + ", views on screen " + content.getChildCount());
            // Completes the lifecycle before printing, so callbacks from pause, stop and destroy
            // are already in NativeSide.calls.
            controller.pause().stop().destroy();
            System.out.println("Native side was told: " + NativeSide.calls);
            System.out.println("Reward server saw: " + server.requests());
        } finally {
            server.stop();
        }
    }
}
