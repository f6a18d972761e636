/*
 * Overlay spinner that attaches itself to the owning BaseActivity's root FrameLayout. show adds
 * the view on the UI thread and starts a Timer. Every 50 ms the Timer rotates the progress bar by
 * 15 degrees, a full turn every 1.2 s, and it hides the overlay once it has been shown longer than
 * _maxShowTime. hide removes the view and cancels the timer. _isShow stops repeated calls from
 * adding or removing the view twice, and the activity's root view must be set before show.
 */
package com.fensaria.xj;

import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.Timer;
import java.util.TimerTask;

public class WaitLoading extends ConstraintLayout {
    private String _desc;
    private ProgressBar  _progressBar;
    private TextView _textView;

    private boolean _isShow;
    private Timer _timer;

    //加载时间控制，如果超过最大显示时间就自动隐藏
    private long _startTime = 0;
    /**
     * 999 seconds, in milliseconds.
     */
    private final int _maxShowTime = 999 * 1000;

    protected BaseActivity _activity = null;

    public WaitLoading(BaseActivity activity, String desc){
        super(activity.getBaseContext());
        LayoutInflater.from(activity.getBaseContext()).inflate(R.layout.loading_layout, this);

        _activity = activity;
        _desc = desc;

        this.initUI();
    }

    protected  void initUI(){
        _progressBar = this.findViewById(R.id.progressBar);
        _textView = findViewById(R.id.textView);
        _textView.setText(_desc);
    }

    public void updateDesc(String desc){
        _desc = desc;
        _textView.setText(desc);
    }

    //显示loading 窗口
    public void show(){
        if(_isShow) return;

        WaitLoading self = this;
        _activity.runOnUiThread(new Runnable(){
            @Override
            public void run(){
                    //loading窗口添加到Base窗口层级中
                    _activity.getRootView().addView(self);
            }
        });

        _isShow = true;
        // A cancelled Timer cannot schedule again, so hide discards it and show builds a new one.
        if(_timer == null){
            _timer = new Timer();
        }

        TimerTask task=new TimerTask() {
            public void run() {
                _activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Elapsed time is measured from _startTime and checked on the UI thread
                        // before each rotation.
                        if(System.currentTimeMillis() - _startTime > _maxShowTime){
                            hide();
                        }else{
                            float rotation = _progressBar.getRotation() + 15;
                            _progressBar.setRotation(rotation);
                        }
                    }
                });
            }
        };

        // Set just before scheduling, because the first tick runs with no delay.
        _startTime = System.currentTimeMillis();
        _timer.schedule(task, 0, 50);
    }

    public void  hide(){
        if(!_isShow) return;

        WaitLoading v = this;
        _activity.runOnUiThread(new Runnable(){
            @Override
            public void run(){
                //从Base窗口层级中移除loading窗口
                _activity.getRootView().removeView(v);
            }
        });

        _isShow = false;
        if(_timer != null){
            _timer.cancel();
            _timer = null;
        }
    }


}
