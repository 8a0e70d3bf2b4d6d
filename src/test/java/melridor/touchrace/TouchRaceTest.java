/*
 * Robolectric tests of the TouchRace activity: each builds the activity through its full startup,
 * clicks its views and reads back layout visibility, texts, progress bars and the shown dialog or
 * toast. The game timer runs on real time, so the timing helpers sleep on the test thread and then
 * drain the main looper to run the ticks posted meanwhile. Rounds are ended by lowering
 * Game.seconds rather than waiting out the full time. The controller field hands the running
 * activity to the teardown.
 */
package melridor.touchrace;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TouchRaceTest {

  /**
   * Set by start and read by stop; a test that destroys the activity itself sets it to null so
   * teardown does not destroy it again.
   */
  ActivityController<TouchRace> controller;

  TouchRace start() {
    // setup runs create, start and resume and makes the activity visible, so anything shown at
    // startup is already showing when this returns.
    controller = Robolectric.buildActivity(TouchRace.class).setup();
    return controller.get();
  }

  @After
  public void stop() {
    // Pausing, stopping and destroying stops the activity's timer before the next test.
    if (controller != null) controller.pause().stop().destroy();
  }

  static void idle() {
    // Runs the tasks already due on the main looper, where posted timer work lands.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Lets the 50 ms timer tick, running its posted work promptly, until the condition holds. */
  static void tickUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
    // At most 400 rounds of a 5 ms sleep, about 2 s in all, each followed by a drain; the final
    // assert fails the test if the condition never came true.
    for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
      Thread.sleep(5);
      idle();
    }
    assertTrue(done.getAsBoolean());
  }

  /** Brings the round's time down to one tick and waits for the end screen. */
  static void endRound(TouchRace app) throws InterruptedException {
    tickUntil(() -> {
      // Only lowers, never raises, so a value already at or under 1 is left for the timer to
      // finish.
      if (app.game.seconds > 1) app.game.seconds = 1;
      return app.end_layout.getVisibility() == View.VISIBLE;
    });
  }

  static int drawableId(ImageView view) {
    // Reads back the drawable resource the image was created from, for comparing against
    // R.drawable ids.
    return shadowOf(view.getDrawable()).getCreatedFromResId();
  }

  @Test
  public void startsFullScreenOnMainMenuWithPrivacyDialog() {
    TouchRace app = start();
    assertTrue(app.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
    assertTrue((app.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, app.getRequestedOrientation());
    assertEquals(View.VISIBLE, app.main_layout.getVisibility());
    assertEquals(View.VISIBLE, app.menu_main_layout.getVisibility());
    assertEquals(View.GONE, app.menu_game_layout.getVisibility());
    assertEquals(View.GONE, app.game_layout.getVisibility());
    assertEquals(View.GONE, app.end_layout.getVisibility());

    // The dialog shown at startup; its checkbox is the dialog's custom view.
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(dialog.isShowing());
    assertEquals(app.getString(R.string.privacy_title), shadowOf(dialog).getTitle().toString());
    assertEquals(app.getString(R.string.privacy_text), shadowOf(dialog).getMessage().toString());
    assertEquals(app.getString(R.string.privacy_dont_ask_again),
                 ((CheckBox) shadowOf(dialog).getView()).getText().toString());
  }

  @Test
  public void dontAskAgainHidesStartDialogButPrivacyButtonShowsItEachTime() {
    start();
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    ((CheckBox) shadowOf(dialog).getView()).setChecked(true);
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    idle();
    assertFalse(dialog.isShowing());
    controller.pause().stop().destroy();

    TouchRace app = start();
    // No new dialog on the second start: the latest is still the one from the first run.
    assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());

    // The privacy menu button shows a fresh dialog on every click, whatever the stored choice.
    app.menu_privacy.performClick();
    AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
    assertNotSame(dialog, first);
    assertTrue(first.isShowing());
    first.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    idle();
    app.menu_privacy.performClick();
    assertNotSame(first, ShadowAlertDialog.getLatestAlertDialog());
    assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
  }

  @Test
  public void exitInPrivacyDialogFinishes() {
    TouchRace app = start();
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    idle();
    assertTrue(app.isFinishing());
  }

  @Test
  public void newGameOpensModeMenuAndBackReturns() {
    TouchRace app = start();
    app.menu_new_game.performClick();
    assertEquals(View.VISIBLE, app.menu_game_layout.getVisibility());
    assertEquals(View.GONE, app.menu_main_layout.getVisibility());
    app.menu_back.performClick();
    assertEquals(View.GONE, app.menu_game_layout.getVisibility());
    assertEquals(View.VISIBLE, app.menu_main_layout.getVisibility());
  }

  @Test
  public void race20CountsTapsAndEndsWithFinalScore() throws InterruptedException {
    TouchRace app = start();
    app.menu_new_game.performClick();
    app.menu_race20.performClick();
    assertEquals(View.VISIBLE, app.game_layout.getVisibility());
    // Race mode hides the main menu, the rank and level row, the score bar and the player 2 row.
    assertEquals(View.GONE, app.main_layout.getVisibility());
    assertEquals(View.GONE, app.rank_level_layout.getVisibility());
    assertEquals(View.GONE, app.scorebar_layout.getVisibility());
    assertEquals(View.GONE, app.player2_layout.getVisibility());
    // The time bar's max equals the 400 start ticks of race mode.
    assertEquals(400, app.time_bar1.getMax());
    for (int taps = 1; taps <= 3; taps++) {
      app.push1.performClick();
      assertEquals("" + taps, app.push1.getText().toString());
    }

    // First confirms the timer counts down by itself before endRound cuts the time.
    tickUntil(() -> app.time_bar1.getProgress() < 400);
    endRound(app);
    assertEquals(View.GONE, app.game_layout.getVisibility());
    String text = app.end_text.getText().toString();
    // The end text puts the score on the line after the final-score label; race mode shows no rank
    // image.
    assertTrue(text, text.contains(app.getString(R.string.final_score) + "\n3"));
    assertEquals(View.GONE, app.end_rank_image.getVisibility());
  }

  @Test
  public void survivalLevelsUpOnTargetAndEndsWithLevelAndRank() throws InterruptedException {
    TouchRace app = start();
    // Clicked straight from the main menu; performClick fires the listener whether or not its menu
    // is showing.
    app.menu_survival.performClick();
    assertEquals(View.VISIBLE, app.rank_level_layout.getVisibility());
    assertEquals(View.VISIBLE, app.scorebar_layout.getVisibility());
    // The level is shown one above the Game's zero-based level.
    assertEquals("1", app.level_value.getText().toString());
    assertEquals(R.drawable.rank_0, drawableId(app.rank_image));
    assertEquals(10, app.target_bar.getMax());

    // Nine taps stay one short of the target of 10.
    for (int i = 0; i < 9; i++) app.push1.performClick();
    assertEquals("1", app.level_value.getText().toString());
    assertEquals(9, app.target_bar.getProgress());
    // The tenth tap hits the target: level shown as 2, rank 1, target 15, and a toast naming the
    // time and score bonus.
    app.push1.performClick();
    assertEquals("2", app.level_value.getText().toString());
    assertEquals(R.drawable.rank_1, drawableId(app.rank_image));
    assertEquals(15, app.target_bar.getMax());
    assertTrue(ShadowToast.getTextOfLatestToast().startsWith(" + 6 sec."));
    assertTrue(ShadowToast.getTextOfLatestToast().contains(" score"));
    // Above 10 because the level-up turned spare time into score on top of the ten taps.
    assertTrue(app.game.score1 > 10);
    assertEquals("" + app.game.score1, app.push1.getText().toString());

    endRound(app);
    String text = app.end_text.getText().toString();
    assertTrue(text, text.contains(app.getString(R.string.final_score) + "\n" + app.game.score1));
    // The level line is followed by more text, and the text ends with the rank label, whose value
    // is shown as the end rank image.
    assertTrue(text, text.contains(app.getString(R.string.final_level) + "\n2\n"));
    assertTrue(text, text.endsWith(app.getString(R.string.final_rank)));
    assertEquals(View.VISIBLE, app.end_rank_image.getVisibility());
    assertEquals(R.drawable.rank_1, drawableId(app.end_rank_image));
  }

  @Test
  public void endScreenRestartsSameModeOrGoesToMainMenu() throws InterruptedException {
    TouchRace app = start();
    app.menu_survival.performClick();
    app.push1.performClick();
    endRound(app);

    // Restart keeps survival and clears the tap count.
    app.restart.performClick();
    assertEquals(Game.SURVIVAL, app.game.gamemode);
    assertEquals("0", app.push1.getText().toString());
    assertEquals(View.VISIBLE, app.game_layout.getVisibility());
    assertEquals(View.GONE, app.end_layout.getVisibility());

    // Time runs out while the UI thread is busy: the round ends once, and restart keeps its mode.
    app.game.seconds = 1;
    // 200 ms lets several 50 ms ticks pile up, so the drain runs them back to back.
    Thread.sleep(200);
    idle();
    assertEquals(View.VISIBLE, app.end_layout.getVisibility());
    app.restart.performClick();
    assertEquals(Game.SURVIVAL, app.game.gamemode);

    endRound(app);
    // Main menu from the end screen shows the main menu and hides the end screen.
    app.mainmenu.performClick();
    assertEquals(View.VISIBLE, app.menu_main_layout.getVisibility());
    assertEquals(View.GONE, app.end_layout.getVisibility());
  }

  @Test
  public void exitButtonFinishes() {
    TouchRace app = start();
    app.menu_exit.performClick();
    assertTrue(app.isFinishing());
  }

  @Test
  public void pauseStopsCountdownResumeGoesOnDestroyStopsTimer() throws InterruptedException {
    TouchRace app = start();
    // Race mode is started directly from the main menu.
    app.menu_race20.performClick();
    controller.pause();
    // The 60 ms wait and drain let a tick already in flight at pause run before the value is read.
    Thread.sleep(60);
    idle();
    int seconds = app.game.seconds;
    // 150 ms spans about three ticks; seconds must not move while paused.
    Thread.sleep(150);
    idle();
    assertEquals(seconds, app.game.seconds);

    controller.resume();
    // After resume the countdown must go on.
    tickUntil(() -> app.game.seconds < seconds);

    controller.pause().stop().destroy();
    // Nulled so teardown does not destroy the activity a second time.
    controller = null;
    // The same flush-then-check as for pause: after destroy no tick changes seconds.
    Thread.sleep(60);
    idle();
    int left = app.game.seconds;
    Thread.sleep(150);
    idle();
    assertEquals(left, app.game.seconds);
  }

  @Test
  public void player2CountsItsTaps() {
    TouchRace app = start();
    app.menu_race20.performClick();
    // The second player's button counts its own taps in race mode.
    app.push2.performClick();
    assertEquals("1", app.push2.getText().toString());
    app.push2.performClick();
    assertEquals("2", app.push2.getText().toString());
  }
}
