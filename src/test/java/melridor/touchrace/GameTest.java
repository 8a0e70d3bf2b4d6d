/*
 * Unit tests that drive Game directly, without Android: each sets public fields to a chosen state,
 * calls reset, Push1 or NextLevel, and checks the fields and message that follow. Every test calls
 * reset first, because the mode decides the start time and whether bonuses apply.
 */
package melridor.touchrace;

import static org.junit.Assert.*;

import org.junit.Test;

public class GameTest {

  /**
   * JUnit 4 builds a new test object for each test method, so each test gets its own Game.
   */
  Game game = new Game();

  @Test
  public void bonusIsGrantedOncePerRoundAndOnlyInSurvival() {
    // Survival starts at 300 ticks; one tap from a score of 249 adds 120 ticks, the 6 seconds the
    // message names.
    game.reset(Game.SURVIVAL);
    game.score1 = 249;
    game.Push1();
    assertEquals(300 + 120, game.seconds);
    assertEquals(" + 6 sec.", game.message);
    // The same score again in the same round gives no second bonus.
    game.score1 = 249;
    game.Push1();
    assertEquals(300 + 120, game.seconds);

    // A reset makes the bonus available again.
    game.reset(Game.SURVIVAL);
    game.score1 = 249;
    game.Push1();
    assertEquals(300 + 120, game.seconds);

    // Race mode starts at 400 and gets no bonus from the same tap.
    game.reset(Game.RACE20);
    game.score1 = 249;
    game.Push1();
    assertEquals(400, game.seconds);
  }

  @Test
  public void nextLevelRunsOnlyOnTheExactTarget() {
    game.reset(Game.SURVIVAL);
    // The target starts at 10: 8 plus one tap is 9, so no level-up; the next tap hits 10 exactly
    // and moves to level 1, target 15, rank 1.
    game.current_score = 8;
    game.Push1();
    assertEquals(0, game.level);
    game.Push1();
    assertEquals(1, game.level);
    assertEquals(15, game.target_score);
    assertEquals(1, game.rank);

    // Setting the score to the target and tapping gives 16, past 15, so the level stays; only an
    // exact hit counts.
    game.current_score = 15;
    game.Push1();
    assertEquals(1, game.level);
  }

  @Test
  public void timeAboveTheBestTurnsIntoScore() {
    game.reset(Game.SURVIVAL);
    game.seconds = 290;
    game.NextLevel();
    // 290 + 120 ticks is 110 ticks over the best of 300: 1 + 110*50/1000 = 6.
    assertEquals(410, game.seconds);
    assertEquals(6, game.score1);
    assertEquals(5, game.current_score);
    assertEquals(410, game.max_seconds);
    assertEquals(" + 6 sec.\n\n + 6 score", game.message);

    // 100 + 120 = 220 stays under the best of 410, so no score is added, current_score falls to 0
    // and the best is kept.
    game.seconds = 100;
    game.NextLevel();
    assertEquals(6, game.score1);
    assertEquals(0, game.current_score);
    assertEquals(410, game.max_seconds);
  }

  @Test
  public void lastLevelStaysTheLast() {
    game.reset(Game.SURVIVAL);
    // From level 99, NextLevel keeps the level, with rank 11 and target 220.
    game.level = 99;
    game.NextLevel();
    assertEquals(99, game.level);
    assertEquals(11, game.rank);
    assertEquals(220, game.target_score);
  }

  @Test
  public void resetSetsEachModesStartValues() {
    game.reset(Game.SURVIVAL);
    // The state is changed first so the second reset has something to clear.
    game.level = 5;
    game.score1 = 7;
    game.score2 = 3;
    game.current_score = 4;
    game.reset(Game.SURVIVAL);
    assertEquals(0, game.level);
    assertEquals(0, game.rank);
    assertEquals(10, game.target_score);
    assertEquals(0, game.current_score);
    assertEquals(0, game.score1);
    assertEquals(0, game.score2);
    assertEquals(300, game.seconds);
    assertEquals(300, game.max_seconds);

    game.reset(Game.RACE20);
    assertEquals(Game.RACE20, game.gamemode);
    assertEquals(0, game.score1);
    assertEquals(400, game.seconds);
    assertEquals(400, game.max_seconds);
  }
}
