/*
 * Runs a tap-race game on one Android screen that swaps between a main menu, a mode menu, the play
 * area and an end screen by toggling the visibility of its layouts. onCreate binds every view,
 * shows the privacy dialog, opens the main menu and starts a 50 ms Timer. The menu buttons call
 * StartGame with a mode, the push buttons forward taps to the shared Game object and redraw, and
 * each timer tick counts the game's time down until GameOver ends the round. Game, paused and
 * last_gamemode are the state shared by the tick, the button handlers and the lifecycle callbacks.
 */
package melridor.touchrace;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ocolars.lib.utils.arPrivacy;

import java.util.Timer;
import java.util.TimerTask;

public class TouchRace extends Activity {

  static String _ADMOB_ID="ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
  
  /**
   * Single Game instance created in onCreate and reused for every round; StartGame resets it
   * instead of replacing it.
   */
  Game game;

  LinearLayout main_layout;
  LinearLayout game_layout;
  LinearLayout end_layout;
  LinearLayout menu_main_layout;
  LinearLayout menu_game_layout;
  LinearLayout player1_layout;
  LinearLayout player2_layout;
  LinearLayout rank_level_layout;
  LinearLayout scorebar_layout;
  
  Timer timer;
  /**
   * When true, timer ticks skip the countdown; onPause sets it and onResume clears it, so a
   * round's time stays frozen while the activity is in the background.
   */
  boolean paused;

 public arPrivacy privacy; 
  
  /**
   * Mode of the latest round, written by StartGame and again by GameOver before Game.NONE
   * overwrites game.gamemode, so the restart button and the end text still know which mode was
   * played.
   */
  int last_gamemode;
  
  ProgressBar time_bar1;
  ProgressBar target_bar;
  ImageButton mainmenu;
  ImageButton restart;

  Button push1;
  Button push2;
  Button menu_new_game;
  Button menu_race20;
  Button menu_survival;
  Button menu_exit;
  Button menu_privacy;
  Button menu_back;

  TextView level_title;
  TextView level_value;
  TextView rank_title;
  ImageView rank_image;
  ImageView end_rank_image;

  TextView end_title;
  TextView end_text;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                         WindowManager.LayoutParams.FLAG_FULLSCREEN);
    
    setContentView(R.layout.main);
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    
    
    // PRIVACY
    privacy = new arPrivacy(this, "http://vendor.example/privacy/app.php");
    // The ad ID and ad layout are handed to the privacy helper before its dialog is shown; the
    // helper's use of them is not visible here.
    privacy.setAdID(_ADMOB_ID);
    privacy.setAdLayoutID( R.id.ad_layout);
    
    privacy.ShowDialog(R.string.privacy_title,
                       R.string.privacy_text,
                       R.string.privacy_dont_ask_again,
                       R.string.privacy_laccept,
                       R.string.privacy_linfo,
                       R.string.privacy_lexit,
                       false);
    
    
    
    
    
    
    main_layout=(LinearLayout)findViewById(R.id.main_layout);
    game_layout=(LinearLayout)findViewById(R.id.game_layout);
    end_layout=(LinearLayout)findViewById(R.id.end_layout);
    menu_main_layout=(LinearLayout)findViewById(R.id.menu_main_layout);
    menu_game_layout=(LinearLayout)findViewById(R.id.menu_game_layout);
    player1_layout=(LinearLayout)findViewById(R.id.player1_layout);
    player2_layout=(LinearLayout)findViewById(R.id.player2_layout);
    rank_level_layout=(LinearLayout)findViewById(R.id.rank_level_layout);
    scorebar_layout=(LinearLayout)findViewById(R.id.scorebar_layout);
    
    time_bar1=(ProgressBar)findViewById(R.id.time_bar1);
    target_bar=(ProgressBar)findViewById(R.id.target_bar);
    
      // One asset font is loaded once and applied to all menu buttons, both push buttons and the
      // level, rank and end texts below.
      Typeface font=Typeface.createFromAsset(getAssets(), "fonts/SquareAntiqua-Bold.ttf");

      menu_new_game=(Button)findViewById(R.id.menu_new_game);
      menu_race20=(Button)findViewById(R.id.menu_race20);
      menu_survival=(Button)findViewById(R.id.menu_survival);
      menu_privacy=(Button)findViewById(R.id.menu_privacy);
      menu_exit=(Button)findViewById(R.id.menu_exit);
      menu_back=(Button)findViewById(R.id.menu_back);

      push1=(Button)findViewById(R.id.push1);
      push2=(Button)findViewById(R.id.push2);

      menu_new_game.setTypeface(font);
      menu_race20.setTypeface(font);
      menu_survival.setTypeface(font);
      menu_exit.setTypeface(font);
      menu_privacy.setTypeface(font);
      menu_back.setTypeface(font);
      push1.setTypeface(font);
      push2.setTypeface(font);

      mainmenu=(ImageButton)findViewById(R.id.mainmenu);
      restart=(ImageButton)findViewById(R.id.restart);
      
      level_title=(TextView)findViewById(R.id.level_title);
      level_value=(TextView)findViewById(R.id.level_value);
      rank_title=(TextView)findViewById(R.id.rank_title);
      rank_image=(ImageView)findViewById(R.id.rank_image);
      end_rank_image=(ImageView)findViewById(R.id.end_rank_image);
    
      end_title=(TextView)findViewById(R.id.end_title);
      end_text=(TextView)findViewById(R.id.end_text);
      
      level_title.setTypeface(font);
      level_value.setTypeface(font);
      rank_title.setTypeface(font);
      end_title.setTypeface(font);
      end_text.setTypeface(font);
      
      game = new Game();
      
      // The main menu is shown before the timer starts; game.gamemode at this point is whatever
      // new Game() sets, and the tick only counts down when it differs from Game.NONE.
      MenuMain();
      
      // Pivots at 0.5/0.5 of the view's own size, so player2_layout turns 180 degrees about its
      // centre over 3000 ms and keeps that angle because fill-after is set.
      RotateAnimation anim = new RotateAnimation(0.0f, 180.0f,
                         RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                         RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            anim.setDuration(3000);               // duration in ms
            anim.setRepeatCount(0);                // -1 = infinite repeated
            anim.setRepeatMode(Animation.REVERSE); // reverses each repeat
            anim.setFillAfter(true);               // keep rotation after animation
      
      player2_layout.setAnimation(anim);
      
      paused=false;
      
      // This Timer is never stopped between rounds; ticks keep coming on its own thread, and only
      // the paused flag and Game.NONE check decide whether a tick changes anything. onDestroy
      // cancels it.
      timer = new Timer(); 
      timer.schedule(new TimerTask() {
        @Override
        public void run() {
          TimerTick();
        }
      }, 
       0,      // run first occurrence immediately
      50);  // run every 50 ms

      // Set the click listener for each button
      
      menu_new_game.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {    
          MenuGame();
        }
      });
      
      menu_race20.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {    
          StartGame(Game.RACE20);
        }
      });
      
      
      menu_survival.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {    
          StartGame(Game.SURVIVAL);
        }
      });
      
      menu_back.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {    
          MenuMain();
        }
      });   
      
      
      menu_privacy.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {    
          
          // Same dialog as in onCreate, with the last argument true instead of false.
          privacy.ShowDialog(R.string.privacy_title,
                             R.string.privacy_text,
                             R.string.privacy_dont_ask_again,
                             R.string.privacy_laccept,
                             R.string.privacy_linfo,
                             R.string.privacy_lexit,
                             true);
          
        }
      });
      
      
      menu_exit.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {    
          finish();
        }
      });
      
      restart.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {    
            // Replays the mode saved in last_gamemode rather than game.gamemode, which GameOver
            // has already set to Game.NONE.
            StartGame(last_gamemode);
          }
        });

      mainmenu.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {    
          MenuMain();
        }
      });
      
      push1.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {    
            Push1();
          }
        });

      push2.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {    
          Push2();
        }
      });


    }
  
  void MenuMain()
  {
    main_layout.setVisibility(View.VISIBLE);    
    game_layout.setVisibility(View.GONE);    
    end_layout.setVisibility(View.GONE);    
    menu_game_layout.setVisibility(View.GONE);    
    menu_main_layout.setVisibility(View.VISIBLE);        
  }

  void MenuGame()
  {
    main_layout.setVisibility(View.VISIBLE);    
    game_layout.setVisibility(View.GONE);    
    end_layout.setVisibility(View.GONE);    
    menu_game_layout.setVisibility(View.VISIBLE);    
    menu_main_layout.setVisibility(View.GONE);        
  }
    
  /**
   * Resets the game for the chosen mode, shows the play area with only player1_layout, then sets
   * the rank/level and score bar rows by mode. Only RACE20 and SURVIVAL change those two rows; any
   * other mode leaves them as the previous round left them.
   */
  void StartGame(int gamemode)
  {      
    game.reset(gamemode);
    last_gamemode = game.gamemode;
    
    // UpdateGUI at the end of this method sets the bar's max again from game.max_seconds.
    time_bar1.setMax(game.seconds);
    
    main_layout.setVisibility(View.GONE);    
    game_layout.setVisibility(View.VISIBLE);    
    end_layout.setVisibility(View.GONE);  
    
    player1_layout.setVisibility(View.VISIBLE);    
    player2_layout.setVisibility(View.GONE);    
    
    if (game.gamemode==Game.RACE20)
    {
      rank_level_layout.setVisibility(View.GONE);
      scorebar_layout.setVisibility(View.GONE);
    }

    if (game.gamemode==Game.SURVIVAL)
    {
      rank_level_layout.setVisibility(View.VISIBLE);
      scorebar_layout.setVisibility(View.VISIBLE);
    }

    UpdateGUI();
    
  }

  /**
   * Ends a round: the mode is saved first, then game.gamemode becomes Game.NONE so later timer
   * ticks return at once and the time stops changing.
   */
  void GameOver()
  {      
    last_gamemode = game.gamemode;
    game.gamemode=Game.NONE;
    
    main_layout.setVisibility(View.GONE);    
    game_layout.setVisibility(View.GONE);    
    end_layout.setVisibility(View.VISIBLE);    
    player1_layout.setVisibility(View.GONE);    
    player2_layout.setVisibility(View.GONE);    
    
    // RACE20 shows just the final score, without a rank image; SURVIVAL also shows the level and
    // rank.
    if (last_gamemode==Game.RACE20)
    {
      end_text.setText("\n"+getString(R.string.final_score)+"\n"+game.score1+"\n");
      end_rank_image.setVisibility(View.GONE);
        
    }

    if (last_gamemode==Game.SURVIVAL)
    {
      end_text.setText("\n"+getString(R.string.final_score)+"\n"+game.score1+"\n"+"\n"+
                       getString(R.string.final_level)+"\n"+(game.level+1)+"\n"+"\n"+
                       getString(R.string.final_rank));
      end_rank_image.setVisibility(View.VISIBLE);
      setRankImage(game.rank,end_rank_image);
    }

    
    
  }
    
  void Push1()
  {
    game.Push1();
    UpdateGUI();    
    
  }  

  void Push2()
  {
    game.Push2();
    
    UpdateGUI();  
  }
  
  /**
   * Copies the game state into the views: both scores as button text, current_score against
   * target_score on the target bar, seconds against max_seconds on the time bar, the 1-based level
   * and the rank image. Called after every tap and on every counted tick, so it runs up to 20
   * times a second during play.
   */
  void UpdateGUI()
  {
    
    push1.setText(""+game.score1);
    push2.setText(""+game.score2);

    target_bar.setMax(game.target_score);
    target_bar.setProgress(game.current_score);

    time_bar1.setMax(game.max_seconds);
    time_bar1.setProgress(game.seconds);

    level_value.setText(""+(game.level+1));
    
    setRankImage(game.rank,rank_image);

    
    // game.message must not be null here, since equals is called on it. Clearing it after the
    // toast means each message is shown once, not again on the next 50 ms refresh.
    if (!game.message.equals(""))
    {
      Toast.makeText(this, game.message, Toast.LENGTH_SHORT).show();
      game.message="";
    }
    
    
  }
  
  /**
   * Maps ranks 0 to 11 to their drawables; any other value leaves the view's current image
   * unchanged.
   */
  void setRankImage(int rank,ImageView view)
  {
    if (rank==0) {  view.setImageResource(R.drawable.rank_0); }
    if (rank==1) {  view.setImageResource(R.drawable.rank_1); }
    if (rank==2) {  view.setImageResource(R.drawable.rank_2); }
    if (rank==3) {  view.setImageResource(R.drawable.rank_3); }
    if (rank==4) {  view.setImageResource(R.drawable.rank_4); }
    if (rank==5) {  view.setImageResource(R.drawable.rank_5); }
    if (rank==6) {  view.setImageResource(R.drawable.rank_6); }
    if (rank==7) {  view.setImageResource(R.drawable.rank_7); }
    if (rank==8) {  view.setImageResource(R.drawable.rank_8); }
    if (rank==9) {  view.setImageResource(R.drawable.rank_9); }
    if (rank==10) { view.setImageResource(R.drawable.rank_10); }
    if (rank==11) { view.setImageResource(R.drawable.rank_11); }
    
  }
  
  
  void TimerTick()
  {
    
    // Logs the current and last mode on every tick, including while paused or in the menus.
    Log.i("Mode:"+game.gamemode, "Last:"+last_gamemode);
    
    // TimerTick runs on the Timer's background thread, so the game state is read and changed only
    // in the runnable below, on the UI thread, where StartGame, Push1, Push2 and GameOver change it.
    runOnUiThread(new Runnable() {
        public void run() { 
          
          // Checked first so a paused activity neither counts down nor redraws.
          if (paused==true) return;        
          if (game.gamemode==Game.NONE) return;
          
          // One unit is taken away per 50 ms tick, so game.seconds counts ticks: a value of 200
          // runs out after 200 ticks, which is 10 seconds.
          game.seconds--;
          
          UpdateGUI();
            
          // Uses <= rather than == so the round still ends if seconds is already at or below zero
          // when counting starts.
          if (game.seconds<=0)
          {
            GameOver();
          }
          
          
        }
    });
    
  }  
  
  @Override
  protected  void onPause()
  {
    System.out.println("------ PAUSE");
    // Only stops the countdown; the Timer keeps firing and every tick still posts a runnable that
    // returns early.
    paused=true;
    super.onPause();
  }


  @Override
  protected  void onResume()
  {
    System.out.println("------ RESUME");
    paused=false;
    super.onResume();
  }

  @Override
  protected void onDestroy()
  {
  
    // Cancelling stops further ticks, so no runnable is posted after the activity is destroyed;
    // purge then removes cancelled tasks from the timer's queue.
    timer.cancel();
    timer.purge();
  
  
    super.onDestroy();
  }
  
  
  
  
  
  
}
