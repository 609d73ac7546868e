/*
 * Shows an overlay with a hold-to-record button capped at 30 seconds, plus close, back and finish
 * controls. The button's gesture callbacks and a Handler that ticks once a second share two
 * fields: recordedTime and paused. onRecordStart resets the time and starts a chain of ticks that
 * advances the button's progress. Release or reaching the end sets paused, which ends the chain
 * and shows back and finish. Back returns to the close-button state, and a click on close or on
 * the overlay itself hides the whole view.
 */
package com.telvotra.android.vertical_s_henanyuju.snap.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvotra.android.vertical_s_henanyuju.R;

public class TouchRecordSnapView extends RelativeLayout implements View.OnClickListener {

    private ImageView closeButton;
    private RecordedButton recordButton;
    private ImageView backButton;
    private ImageView finishButton;

    /**
     * The limit in milliseconds, 30 * 1000 = 30000. setMax receives it, and the tick loop compares
     * against it.
     */
    private int maxDuration = 30 * 1000;
    /**
     * Elapsed milliseconds, raised in steps of 1000 by each tick and reset to 0 by onRecordStart.
     */
    private int recordedTime;
    private Handler progressHandler;
    /**
     * While true, any tick that runs returns without rescheduling, which ends the chain. Release
     * and record-over set it; start, back and finish clear it.
     */
    private boolean paused;

    @TargetApi(11)
    public TouchRecordSnapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(getContext(), R.layout.include_touch_record_snap_view, this);

        closeButton = (ImageView) findViewById(R.id.iv_close_record_view);
        recordButton = (RecordedButton) findViewById(R.id.btn_record_click);
        backButton = (ImageView) findViewById(R.id.iv_record_back);
        finishButton = (ImageView) findViewById(R.id.iv_record_finish);

        // Makes the overlay itself clickable. A click delivered to it hides the view, the same as
        // close.
        setOnClickListener(this);
        closeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);

        // setMax and setProgress are both given milliseconds, so progress 30000 matches this
        // maximum.
        recordButton.setMax(maxDuration);
        // onTap is empty, so a short tap that does not start recording changes no state here.
        recordButton.setOnGestureListener(new RecordedButton.OnGestureListener() {
            @Override
            public void onRecordStart() {
                recordedTime = 0;
                // Drops any pending tick and clears paused left from a previous take, then starts
                // a single tick chain.
                progressHandler.removeMessages(0);
                paused = false;
                // The first tick is sent with no delay, so progress reads 1000 at once and 2000
                // one second later.
                progressHandler.sendEmptyMessage(0);
                // Close stays hidden while recording until the back button shows it again.
                closeButton.setVisibility(GONE);
            }

            @Override
            public void onTap() {

            }

            @Override
            public void onRelease() {
                // recordedTime is kept. The next pending tick sees paused and stops without
                // rescheduling.
                paused = true;
                backButton.setVisibility(VISIBLE);
                finishButton.setVisibility(VISIBLE);
            }

            @Override
            public void onRecordOver() {
                paused = true;
                // Unlike release, it also tells the button to stop recording, then shows the same
                // back and finish controls.
                recordButton.stopRecording();
                backButton.setVisibility(VISIBLE);
                finishButton.setVisibility(VISIBLE);
            }
        });

        // Created without a Looper argument, so it is bound to the constructing thread's looper
        // (normally the UI thread), where setProgress may touch the view.
        progressHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // The check comes before the increment. A tick that finds 30000 still adds 1000,
                // giving 31000, and the tick after that stops.
                if (paused || recordedTime > maxDuration) return;
                recordedTime += 1000;
                recordButton.setProgress(recordedTime);
                // Reschedules itself. The chain ends through paused, the time check, or removal
                // of pending messages.
                progressHandler.sendEmptyMessageDelayed(0, 1000);
            }
        };
    }

    public TouchRecordSnapView(Context context, AttributeSet attrs) {
        // Repeats the three-argument constructor's setup step for step, including its gesture
        // callbacks and tick handler, so a change there must be copied here.
        super(context, attrs);
        inflate(getContext(), R.layout.include_touch_record_snap_view, this);

        closeButton = (ImageView) findViewById(R.id.iv_close_record_view);
        recordButton = (RecordedButton) findViewById(R.id.btn_record_click);
        backButton = (ImageView) findViewById(R.id.iv_record_back);
        finishButton = (ImageView) findViewById(R.id.iv_record_finish);

        setOnClickListener(this);
        closeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);

        recordButton.setMax(maxDuration);
        recordButton.setOnGestureListener(new RecordedButton.OnGestureListener() {
            @Override
            public void onRecordStart() {
                recordedTime = 0;
                progressHandler.removeMessages(0);
                paused = false;
                progressHandler.sendEmptyMessage(0);
                closeButton.setVisibility(GONE);
            }

            @Override
            public void onTap() {

            }

            @Override
            public void onRelease() {
                paused = true;
                backButton.setVisibility(VISIBLE);
                finishButton.setVisibility(VISIBLE);
            }

            @Override
            public void onRecordOver() {
                paused = true;
                recordButton.stopRecording();
                backButton.setVisibility(VISIBLE);
                finishButton.setVisibility(VISIBLE);
            }
        });

        progressHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if (paused || recordedTime > maxDuration) return;
                recordedTime += 1000;
                recordButton.setProgress(recordedTime);
                progressHandler.sendEmptyMessageDelayed(0, 1000);
            }
        };
    }

    public TouchRecordSnapView(Context context) {
        // Same setup again, for code that creates the view directly without attributes.
        super(context);
        inflate(getContext(), R.layout.include_touch_record_snap_view, this);

        closeButton = (ImageView) findViewById(R.id.iv_close_record_view);
        recordButton = (RecordedButton) findViewById(R.id.btn_record_click);
        backButton = (ImageView) findViewById(R.id.iv_record_back);
        finishButton = (ImageView) findViewById(R.id.iv_record_finish);

        setOnClickListener(this);
        closeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);

        recordButton.setMax(maxDuration);
        recordButton.setOnGestureListener(new RecordedButton.OnGestureListener() {
            @Override
            public void onRecordStart() {
                recordedTime = 0;
                progressHandler.removeMessages(0);
                paused = false;
                progressHandler.sendEmptyMessage(0);
                closeButton.setVisibility(GONE);
            }

            @Override
            public void onTap() {

            }

            @Override
            public void onRelease() {
                paused = true;
                backButton.setVisibility(VISIBLE);
                finishButton.setVisibility(VISIBLE);
            }

            @Override
            public void onRecordOver() {
                paused = true;
                recordButton.stopRecording();
                backButton.setVisibility(VISIBLE);
                finishButton.setVisibility(VISIBLE);
            }
        });

        progressHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if (paused || recordedTime > maxDuration) return;
                recordedTime += 1000;
                recordButton.setProgress(recordedTime);
                progressHandler.sendEmptyMessageDelayed(0, 1000);
            }
        };
    }

    @Override
    public void onClick(View v) {
        // Hiding only changes visibility. recordedTime, paused and any pending tick stay as they
        // are.
        if (v == closeButton || v == this) {
            setVisibility(GONE);
        } else if (v == backButton) {
            // Back restores the controls from before recording: close shown, back and finish
            // hidden.
            closeButton.setVisibility(VISIBLE);
            backButton.setVisibility(GONE);
            finishButton.setVisibility(GONE);
            // Drops any pending tick and clears paused without sending a tick, so progress
            // resumes only when the next onRecordStart restarts the chain and resets the time.
            progressHandler.removeMessages(0);
            paused = false;
        } else if (v == finishButton) {
            // Clearing paused alone does not send a tick. If a tick from before the pause is still
            // pending, it now continues the chain; otherwise progress stays where it stopped.
            paused = false;
        }
    }
}
