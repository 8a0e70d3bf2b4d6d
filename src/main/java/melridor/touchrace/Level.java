package melridor.touchrace;

public class Level {
    protected int seconds;  // in ticks of 50 ms
    protected int rank;
    protected int target_score;

    Level(int units, int score, int ranks){
        // units are whole seconds; 20 ticks make one second.
        this.seconds = units*20; // 20=1000ms (1 sec.)
        this.rank=ranks;
        this.target_score = score;
    }
}
