/*
 * Multiplication lock that shows a random "a X b" question and checks the digits the user taps on
 * a number grid. Grid position 9 stands for 0 and every other position for position + 1. A
 * one-digit answer is judged on the first tap. A two-digit answer is judged one digit at a time,
 * and a correct first digit starts a 5-second timeout. A correct answer shows the right icon,
 * blocks input and, one second later through the handler, clears the flags and calls onPassed. A
 * wrong answer shakes the tip area, then clears the input and calls onFailed once the animation
 * ends.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.extendviews;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvotra.android.vertical_s_henanyuju.R;

import java.util.Random;

import unnamed.Logger;
import unnamed.StringUtils;
import unnamed.NumberGridAdapter;

public class SwitchLockView extends RelativeLayout implements AdapterView.OnItemClickListener {

	private Context context;
	private LinearLayout tipLayout;
	private GridView gridView;
	private TextView tipText, resultText;
	private ImageView resultImage;
	private NumberGridAdapter adapter;

	/**
	 * Each factor is 0–9, so answer runs from "0" to "81" and is always one or two characters
	 * long.
	 */
	private int leftFactor, rightFactor;
	private String answer;
	/**
	 * busy blocks grid taps while right or wrong feedback is showing; passed is true only from a
	 * correct answer until resetMessage is handled.
	 */
	private boolean busy, passed;

	/**
	 * 答案验证监听
	 */
	public interface CheckPwdListener {
		public void onPassed();

		public void onFailed();
	}

	private CheckPwdListener checkPwdListener;

	/**
	 * 延迟校验Msgwhat
	 */
	private final int checkMessage = 1, resetMessage = 2;
	/**
	 * checkMessage fires 5 s after a correct first digit and, if the full answer has still not
	 * been entered, counts it as wrong; resetMessage fires 1 s after a correct answer.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case checkMessage:
				if (!StringUtils.isBlank(answer)
						&& !answer.equals(resultText.getText().toString()
								.trim()))
					onAnswerWrong();
				break;

			case resetMessage:
				busy = false;
				passed = false;
				if (checkPwdListener != null)
					checkPwdListener.onPassed();
				break;
			}
		}

	};

	public SwitchLockView(Context context) {
		super(context);
		initView(context);
	}

	public SwitchLockView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		LayoutInflater.from(this.context).inflate(
				R.layout.layer_identity_switch_lock, this);
		tipText = (TextView) findViewById(R.id.tv_input_tip);
		resultText = (TextView) findViewById(R.id.tv_number_result);
		resultImage = (ImageView) findViewById(R.id.iv_number_result);
		tipLayout = (LinearLayout) findViewById(R.id.layer_number_tip);
		gridView = (GridView) findViewById(R.id.gv_lock_number);
		adapter = new NumberGridAdapter(this.context);
		gridView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		gridView.setOnItemClickListener(this);
		// Tapping the question text swaps in a new question and clears the current input.
		tipText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				newQuestion();
			}
		});
		newQuestion();
	}

	private void newQuestion() {
		// nextInt(10) returns 0–9 inclusive; for example 7 and 8 give answer "56", and 0 and 5
		// give "0".
		leftFactor = new Random().nextInt(10);
		rightFactor = new Random().nextInt(10);

		answer = String.valueOf(leftFactor * rightFactor);
		tipText.setText(leftFactor + "  X  " + rightFactor + "  =  ");
		resultText.setText("");
		resultImage.setVisibility(View.GONE);
	}

	/**
	 * 隐藏提示
	 */
	public void hideLockTip() {
		findViewById(R.id.layer_lock_tip).setVisibility(View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {

			// Any accepted tap cancels a pending timeout, so the 5-second window only covers the
			// wait for the second digit.
			if (!busy && !StringUtils.isBlank(answer)) {
				handler.removeMessages(checkMessage);
				String num = "0";
				if (position != 9) {
					num = String.valueOf(position + 1);
				}
				// Example 2 X 3: tapping position 5 gives "6", which equals answer, so it is
				// correct at once.
				if (answer.length() == 1) {
					resultText.setText(num);
					if (answer.equals(num)) {
						onAnswerCorrect();
					} else {
						onAnswerWrong();
					}
				} else if (answer.length() == 2) {
					String temp = resultText.getText().toString().trim();
					if (!answer.equals(temp)) {
						if (StringUtils.isBlank(temp)) {
							resultText.setText(num);
							String firstAnswer = answer.substring(0, 1);
							if (!num.equals(firstAnswer)) {
								onAnswerWrong();
							} else {
								// If no second digit arrives within 5 s, checkMessage finds "5" ≠
								// "56" and calls onAnswerWrong.
								handler.sendEmptyMessageDelayed(checkMessage,
										1000 * 5);
							}
						} else if (temp.length() == 1) {
							resultText.setText(temp + num);
							String secondAnswer = answer.substring(1, 2);
							if (num.equals(secondAnswer)) {
								onAnswerCorrect();
							} else {
								onAnswerWrong();
							}
						}
					}
				}
			}

		} catch (Exception ex) {
			Logger.printStackTrace(ex);
		}

	}

	public boolean isPassed() {
		return passed;
	}

	private void onAnswerCorrect() {
		busy = true;
		passed = true;
		resultImage.setVisibility(View.VISIBLE);
		resultImage.setImageResource(R.drawable.ic_number_right);
		// The flags are cleared before onPassed runs, so isPassed() is true only during this
		// one-second delay.
		handler.sendEmptyMessageDelayed(resetMessage, 1000);
	}

	private void onAnswerWrong() {
		// While the view is hidden, no wrong-answer feedback is shown and busy stays false, so
		// input is not blocked.
		if (tipLayout == null || this.getVisibility() == View.GONE)
			return;

		busy = true;
		resultImage.setVisibility(View.VISIBLE);
		resultImage.setImageResource(R.drawable.ic_number_wrong);
		Animation shakeAnim = AnimationUtils.loadAnimation(context,
				R.anim.shake);
		tipLayout.startAnimation(shakeAnim);
		shakeAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Only the entered digits are cleared, so the user retries the same question.
				resultText.setText("");
				busy = false;
				resultImage.setVisibility(View.GONE);
				if (checkPwdListener != null) {
					checkPwdListener.onFailed();
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
	}

	public void setOnCheckPwdListener(CheckPwdListener listener) {
		this.checkPwdListener = listener;
	}

}
