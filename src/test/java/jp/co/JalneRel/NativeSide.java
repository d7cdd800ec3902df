/*
 * Shadows AppActivity under Robolectric so that its native callbacks run these bodies, each
 * appending one string to the shared calls list. Boolean callbacks are recorded as "name:value",
 * the rest by name alone, so tests compare the list against expected strings in order.
 */
package jp.co.JalneRel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the C++ game: receives AppActivity's native callbacks and records them.
 */
@Implements(AppActivity.class)
public class NativeSide extends ShadowActivity {
    /**
     * Static and shared by every test in the run; AppActivityTest empties it in tearDown and some
     * tests clear it partway through.
     */
    public static final List<String> calls = new ArrayList<>();

    @Implementation
    protected static void isloadedAdmobMovie(boolean loaded) {
        calls.add("isloadedAdmobMovie:" + loaded);
    }

    @Implementation
    protected static void closeAdmobMovie() {
        calls.add("closeAdmobMovie");
    }

    @Implementation
    protected static void changedMaioStatus(boolean canShow) {
        calls.add("changedMaioStatus:" + canShow);
    }

    @Implementation
    protected static void closeMaioMovie() {
        calls.add("closeMaioMovie");
    }

    @Implementation
    protected static void addMovieReward() {
        calls.add("addMovieReward");
    }

    @Implementation
    protected static void closeGameInterstitial() {
        calls.add("closeGameInterstitial");
    }

    @Implementation
    protected static void failedOpenInterstitial() {
        calls.add("failedOpenInterstitial");
    }
}
