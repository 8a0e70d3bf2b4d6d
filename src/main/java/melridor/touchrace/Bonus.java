/*
 * Pairs a score threshold with bonus time in 50 ms ticks, starting as taked so it cannot fire
 * before a survival reset.
 */
package melridor.touchrace;

public class Bonus {
    protected int score_to_reach;
    protected int bonus_seconds;
    protected boolean taked;

    Bonus(int score_to_reach, int units){
        this.score_to_reach = score_to_reach;
        bonus_seconds = units*20; // 20 ticks of 50 ms = 1 sec.
        taked = true;
    }
}
