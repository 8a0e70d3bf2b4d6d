/*
 * Holds the state of a tap-scoring game with two scores and a tick-based timer. reset picks the
 * mode and loads the starting time; Push1 and Push2 count taps. In survival mode Push1 also grants
 * one-time score-threshold bonuses and, when the per-level count reaches its target, calls
 * NextLevel. NextLevel adds that level's time and turns time above the previous peak into extra
 * score. seconds and max_seconds are only written here, so the code that counts the clock down
 * shares them.
 */
package melridor.touchrace;

public class Game {
    /**
     * Modes are compared with == against gamemode; NONE only clears scores and message in reset.
     */
    protected static int NONE = 0;
    protected static int RACE20 = 1;
    protected static int SURVIVAL = 2;

    protected int gamemode = NONE;
    protected String message = "";
    protected int score2=0;
    protected int score1=0;
    /**
     * Taps counted toward target_score in the current level, reset by NextLevel.
     */
    protected int current_score;
    protected int rank = 0;
    protected int target_score;
    protected int level = 0;
    // time values are counted in ticks of 50 ms
    protected int seconds = 0;
    protected int max_seconds = 0;

    /**
     * Must stay declared before bonuses, because field initializers run in textual order and a
     * later declaration would still read 0 here, giving an empty array.
     */
    protected int total_bonuses = 6;
    protected Bonus[] bonuses = new Bonus[total_bonuses];

    protected int total_levels;
    protected Level[] levels;

    /**
     * Bonus thresholds rise so each fires once in order. Level times shrink as targets grow, and
     * the last rows repeat so play can continue at the clamped final level.
     */
    Game() {
        bonuses[0] = new Bonus(250, 6);
        bonuses[1] = new Bonus(500, 14);
        bonuses[2] = new Bonus(1000, 20);
        bonuses[3] = new Bonus(2000, 24);
        bonuses[4] = new Bonus(3000, 26);
        bonuses[5] = new Bonus(5000, 28);

        total_levels=100;
        levels  = new Level[total_levels];
        levels[0] = new Level(7,10,0);
        levels[1] = new Level(6,15,1);
        levels[2] = new Level(6,20,1);
        levels[3] = new Level(6,25,2);
        levels[4] = new Level(5,30,2);
        levels[5] = new Level(5,35,2);
        levels[6] = new Level(5,40,3);
        levels[7] = new Level(5,45,3);
        levels[8] = new Level(5,50,3);
        levels[9] = new Level(5,55,3);
        levels[10]= new Level(4,60,3);
        levels[11]= new Level(4,65,4);
        levels[12]= new Level(4,70,4);
        levels[13]= new Level(4,75,4);
        levels[14]= new Level(4,80,4);
        levels[15]= new Level(4,85,4);
        levels[16]= new Level(4,90,4);
        levels[17]= new Level(4,95,5);
        levels[18]= new Level(4,100,5);
        levels[19]= new Level(4,103,5);
        levels[20]= new Level(4,106,5);
        levels[21]= new Level(3,109,5);
        levels[22]= new Level(3,112,5);
        levels[23]= new Level(3,115,5);
        levels[24]= new Level(3,118,6);
        levels[25]= new Level(3,121,6);
        levels[26]= new Level(3,124,6);
        levels[27]= new Level(3,127,6);
        levels[28]= new Level(3,130,6);
        levels[29]= new Level(3,132,6);
        levels[30]= new Level(3,134,6);
        levels[31]= new Level(3,136,6);
        levels[32]= new Level(3,138,6);
        levels[33]= new Level(3,140,6);
        levels[34]= new Level(3,142,7);
        levels[35]= new Level(3,144,7);
        levels[36]= new Level(3,146,7);
        levels[37]= new Level(3,148,7);
        levels[38]= new Level(3,150,7);
        levels[39]= new Level(3,152,7);
        levels[40]= new Level(3,154,7);
        levels[41]= new Level(3,156,7);
        levels[42]= new Level(3,158,7);
        levels[43]= new Level(3,160,7);
        levels[44]= new Level(3,162,7);
        levels[45]= new Level(2,164,7);
        levels[46]= new Level(2,166,8);
        levels[47]= new Level(2,168,8);
        levels[48]= new Level(2,170,8);
        levels[49]= new Level(2,172,8);
        levels[50]= new Level(2,174,8);
        levels[51]= new Level(2,176,8);
        levels[52]= new Level(2,178,8);
        levels[53]= new Level(2,180,8);
        levels[54]= new Level(2,182,8);
        levels[55]= new Level(2,184,8);
        levels[56]= new Level(2,186,8);
        levels[57]= new Level(2,188,8);
        levels[58]= new Level(2,190,8);
        levels[59]= new Level(2,192,8);
        levels[60]= new Level(2,194,9);
        levels[61]= new Level(2,196,9);
        levels[62]= new Level(2,198,9);
        levels[63]= new Level(2,200,9);
        levels[64]= new Level(2,201,9);
        levels[65]= new Level(2,202,9);
        levels[66]= new Level(2,203,9);
        levels[67]= new Level(2,204,9);
        levels[68]= new Level(2,205,9);
        levels[69]= new Level(2,206,9);
        levels[70]= new Level(2,207,9);
        levels[71]= new Level(1,208,9);
        levels[72]= new Level(1,209,9);
        levels[73]= new Level(1,210,9);
        levels[74]= new Level(1,211,9);
        levels[75]= new Level(1,212,9);
        levels[76]= new Level(1,213,9);
        levels[77]= new Level(1,214,9);
        levels[78]= new Level(1,215,10);
        levels[79]= new Level(1,216,10);
        levels[80]= new Level(1,217,10);
        levels[81]= new Level(1,218,10);
        levels[82]= new Level(1,219,10);
        levels[83]= new Level(1,220,10);
        levels[84]= new Level(1,220,10);
        levels[85]= new Level(1,220,10);
        levels[86]= new Level(1,220,10);
        levels[87]= new Level(1,220,10);
        levels[88]= new Level(1,220,10);
        levels[89]= new Level(1,220,10);
        levels[90]= new Level(1,220,10);
        levels[91]= new Level(1,220,10);
        levels[92]= new Level(1,220,10);
        levels[93]= new Level(1,220,10);
        levels[94]= new Level(1,220,10);
        levels[95]= new Level(1,220,10);
        levels[96]= new Level(1,220,10);
        levels[97]= new Level(1,220,10);
        levels[98]= new Level(1,220,10);
        levels[99]= new Level(1,220,11);

    }

    /**
     * Adds one tap to score1. In survival it also adds one to current_score, grants any untaken
     * bonus whose threshold score1 has reached, and may advance the level.
     */
    protected void Push1(){
        score1++;
        if (gamemode==SURVIVAL) {
            current_score++;
            for (int i=0;i<total_bonuses;i++) {
                // Uses >= rather than ==, because NextLevel can raise score1 by more than one. A
                // jump past several thresholds is then paid out together on the next push, and the
                // message shows only the last one.
                if ((score1 >= bonuses[i].score_to_reach) && !bonuses[i].taked) {
                    bonuses[i].taked = true;
                    seconds += bonuses[i].bonus_seconds;
                    if (seconds > max_seconds) max_seconds = seconds;
                    // Ticks to whole seconds, e.g. 120 ticks * 50 / 1000 = " + 6 sec."
                    message = " + " + (bonuses[i].bonus_seconds * 50 / 1000) + " sec.";
                }
            }
            // Checked after the bonus loop, so score added by NextLevel only counts toward bonuses
            // on a later push.
            if (current_score==target_score) {
                NextLevel();
            }

        }
    }

    protected void Push2(){
        score2++;
    }

    /**
     * Advances one level, adds its time, and converts any time above the old peak into score that
     * also carries into the new level's count.
     */
    protected void NextLevel() {
        level++;
        // At the last level the index stays at 99, and each further target reached still adds that
        // level's time.
        if (level>total_levels-1) level=total_levels-1;
        current_score=0;
        seconds += levels[level].seconds;
        message = " + "+ (levels[level].seconds*50/1000) + " sec.";
        // time above the previous maximum is converted into extra score
        if (seconds>max_seconds) {
                // e.g. seconds 300 and peak 300, plus 120 ticks, gives 420; bonus = 1 +
                // 120*50/1000 = 7. Integer division means any excess under 20 ticks still gives 1.
                int bonus = 1+(seconds-max_seconds)*50/1000;
                score1 += bonus;
                // The bonus minus one counts toward the new target, so 7 leaves 6 of level 1's 15
                // already done.
                current_score = bonus-1;
                max_seconds = seconds;
                message += "\n\n + " + bonus +" score";
        }
        target_score = levels[level].target_score;
        rank=levels[level].rank;
    }

    /**
     * RACE20 leaves level, current_score and bonuses as they were; only survival rearms bonuses
     * and restarts at level 0.
     */
    protected void reset(int gamemode) {

        this.gamemode = gamemode;
        score2=0;
        score1=0;
        message="";

        if (this.gamemode == RACE20) {
            // 20*20 ticks is a 20 second clock; survival starts at 15*20 = 300 ticks.
            max_seconds=20*20;
            seconds=20*20;
        }

        if (this.gamemode == SURVIVAL) {
            level = 0;
            for (int i = 0; i < total_bonuses; i++) {
                 bonuses[i].taked=false;
            }
            rank=levels[level].rank;
            target_score = levels[level].target_score;
            max_seconds = 15*20;
            seconds = 15*20;
            current_score=0;
        }
    }
}
