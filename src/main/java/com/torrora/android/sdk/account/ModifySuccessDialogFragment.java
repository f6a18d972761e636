/*
 * Small popup that shows a success message and closes itself about 1.6 s later. show stores its
 * tag as the message and starts a daemon Timer that posts to a main-thread Handler every 200 ms
 * after a 1 s delay. The handler counts countdown down and dismisses the popup once it has reached
 * -1. A popup rebuilt from saved state skips the Timer and posts one delayed dismiss instead.
 * onDismiss stops the Timer and tells the optional DismissListener.
 */
package com.torrora.android.sdk.account;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.torrora.android.sdk.R;

import java.util.Timer;
import java.util.TimerTask;

public class ModifySuccessDialogFragment extends DialogFragment {

    float density;
    Timer timer;
    String message;
    /**
     * Ticks left before dismissal; -1 means the next tick dismisses. Starting from 2, the ticks at
     * 1000, 1200 and 1400 ms bring it to -1, and the tick at 1600 ms dismisses.
     */
    int countdown = 2;

    public interface DismissListener {
        void onDismissed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, this.getTheme());
        if (savedInstanceState != null) {
            // Rebuilt by the framework without show(): the text comes back from the saved state
            // and the popup closes after the same 1.6 s.
            message = savedInstanceState.getString("message");
            // With -1 the single delayed message dismisses instead of decrementing.
            countdown = -1;
            handler.sendEmptyMessageDelayed(1, 1600);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("message", message);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);
        // density turns the dp sizes below into pixels, e.g. a density of 2.0 gives a 400 by 120
        // px window.
        density = displayMetrics.density;

        final View rootView = getActivity().getLayoutInflater().inflate(R.layout.qg_view_modify_success, container, false);

        TextView textview = rootView.findViewById(R.id.qg_txt_dialog_commit);
        // message must already be set by show or by the saved state. Strings of 15 or more
        // characters are cut to their first 15 plus "...", so a 20-character message shows 15 of
        // them, and a 15-character one gets "..." with nothing removed.
        textview.setText(message.length() >= 15 ? message.substring(0, 15) + "..." : message);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = (int) (200 * density);
        params.height = (int) (60 * density);
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        // The content is set on the dialog directly, and onCreateView returns null so the fragment
        // adds no view of its own.
        getDialog().setContentView(rootView, params);
        getDialog()
                .getWindow()
                .setBackgroundDrawable(
                        getResources().getDrawable(R.drawable.hw_dialog_bg));

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Back is consumed on both down and up, so it cannot close the popup early.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        return null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Cancelling here stops further ticks once the popup is gone, however it was closed.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (listener == null) {
            return;
        }
        listener.onDismissed();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        message = tag;
        super.show(manager, tag);
        // Resetting countdown and replacing any earlier Timer gives a repeated show a fresh 1.6 s.
        countdown = 2;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer(true);
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the Timer's background thread; posting to the handler
                // moves the countdown and the dismiss onto the main thread.
                handler.sendEmptyMessage(1);
            }
        };
        timer.scheduleAtFixedRate(task, 1000, 200);
    }

    public static ModifySuccessDialogFragment newInstance() {
        return new ModifySuccessDialogFragment();
    }

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (countdown == -1) {
                try {
                    // dismiss throws IllegalStateException once state has been saved; the fallback
                    // closes the popup without that check.
                    dismiss();
                } catch (IllegalStateException e) {
                    dismissAllowingStateLoss();
                }
            } else {
                countdown--;
            }
        }
    };

    private ModifySuccessDialogFragment.DismissListener listener = null;

    public void setListener(ModifySuccessDialogFragment.DismissListener listener) {
        this.listener = listener;
    }
}
