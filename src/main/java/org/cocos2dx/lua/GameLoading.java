/*
 * A loading overlay that attaches itself to the activity's root view and animates a logo by
 * swapping its image every 50 ms. initUI picks one of two frame lists according to the "channel"
 * string resource. show posts the attach to the UI thread and starts a Timer whose ticks post
 * frame changes back to the UI thread; hide posts the detach and cancels the Timer. _isShow guards
 * both against repeated calls, and a tick hides the overlay once _maxShowTime has passed since
 * show.
 */
package org.cocos2dx.lua;

import android.util.Log;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fensaria.xj.R;

import java.util.Timer;
import java.util.TimerTask;

public class GameLoading  extends ConstraintLayout {


    /**
     * Frames used when channel is "0"; its 8 entries must match the frame count set in initUI.
     */
    private static int[] _logoRes0 = new int[] {
            R.drawable.ae_shuchu_0,
            R.drawable.ae_shuchu_1,
            R.drawable.ae_shuchu_2,
            R.drawable.ae_shuchu_3,
            R.drawable.ae_shuchu_4,
            R.drawable.ae_shuchu_5,
             R.drawable.ae_shuchu_6,
             R.drawable.ae_shuchu_7,
    };

    /**
     * Frames for every other channel value; 6 entries, matching the other frame count in initUI.
     */
    private static int[] _logoRes1 = new int[] {
            R.drawable.yidong_1,
            R.drawable.yidong_2,
            R.drawable.yidong_3,
            R.drawable.yidong_4,
            R.drawable.yidong_5,
            R.drawable.yidong_6,
    };

    private ImageView _logo;
    /**
     * Starts at 1, so the first tick shows index 1 % 8 = 1, the second frame, not the first.
     */
    private long _logoIdx = 1;
    private long _startTime  = 0 ;
    /**
     * Milliseconds, compared with the time since show: 999000 ms is 999 seconds before a tick
     * hides the overlay.
     */
    private final int  _maxShowTime = 999000;
    private int[]  _logoRes  = new int[]{} ;
    private int _resFrames = 0;
    protected AppActivity _activity;


    private Timer _timer;
    private String _desc;
    private boolean _isShow;
    public GameLoading(AppActivity activity,String  desc ) {
        super(activity.getBaseContext());
        inflate(activity.getBaseContext(), R.layout.game_loading_layout, this);

        _activity = activity;
        _desc = desc;
        initUI();
    }

    protected void initUI() {
        _logo  = findViewById(R.id.logo);

        String channel =  SdkBridge.getMetaDataString("channel");
        // Any channel string other than exactly "0" selects the second list.
        _logoRes = channel.equals("0") ? _logoRes0:_logoRes1;
        // Must equal the chosen array's length, or the modulo in a tick either skips frames or
        // indexes past the end.
        _resFrames = channel.equals("0") ? 8 : 6;
    }



    public void  show() {

        if ( _isShow )
            return;

        // 在闭包中，应该使用将要定义的对象：
        final  GameLoading self = this;

        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{
                    _activity.getRootView().addView(self);
                } catch (Exception exception) {
                    Log.e("cocos2dx", exception.toString());
                }
            }
        });

        // Set at once, before the posted addView has run, so a second show called right away still
        // returns early.
        _isShow = true;

        // hide sets the field to null after cancelling, and a cancelled Timer cannot schedule
        // again, so show needs a fresh one here.
        if (_timer == null)
            _timer = new Timer() ;

        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {

                 // Timer ticks run on the Timer's own thread, so the ImageView is only touched
                 // inside this posted runnable.
                 _activity.runOnUiThread(new Runnable() {
                     @Override
                     public void run() {

                         // hide cancels the Timer, so no further ticks arrive after this one.
                         if (System.currentTimeMillis()-_startTime > _maxShowTime) {
                             GameLoading.this.hide();
                             return;
                         }

                         // Wraps the counter through the frames, e.g. with 6 frames the counter 7
                         // gives index 1.
                         int idx = (int) _logoIdx % _resFrames;
                         _logo.setImageResource(_logoRes[idx]);
                         _logoIdx += 1;
                     }
                 });
            }
        };

        // Set before the timer starts, so the first tick never checks an old or zero start time.
        _startTime = System.currentTimeMillis();
        // No initial delay and a 50 ms period, about 20 frame changes a second.
        _timer.schedule(timerTask, 0, 50);
    }


    public void  hide() {

        if (!_isShow)
            return;

        final GameLoading self = this ;

        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    _activity.getRootView().removeView(self);

                } catch (Exception exception) {
                    Log.e("cocos2dx", exception.toString());
                }
            }
        });

        // Cleared at once, before the posted removeView runs, so a later show is allowed
        // immediately.
        _isShow = false;

        if (_timer != null) {
            _timer.cancel();
            // Nulled so that the next show builds a new Timer instead of reusing this cancelled
            // one.
            _timer = null;
        }
    }


}
