/*
 * Lets the user pick a video count from five fixed values in a full-width dialog. showCountPicker
 * stores the listener and shows the dialog. A tap on a count reports that number to the listener,
 * and every tap, including cancel and the backdrop, closes the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvotra.android.vertical_s_henanyuju.R;

/**
 * 视频数量选择框
 */
public class VideoCountDialog extends Dialog implements View.OnClickListener {

	/**
	 * Receives one of 3, 5, 10, 50 or 100.
	 */
	public interface CountListener {
		public void onCountSelected(int count);
	}

	private Context context;
	private TextView count3View;
	private TextView count5View;
	private TextView count10View;
	private TextView count50View;
	private TextView count100View;
	private TextView cancelView;
	private RelativeLayout layerView;
	private String refer = "";
	private CountListener listener;

	public VideoCountDialog(Context context) {
		super(context, R.style.attention_pl_dialog_style);
		this.context = context;
		bindViews();
	}

	public VideoCountDialog(Context context, int theme) {
		super(context, R.style.attention_pl_dialog_style);
		this.context = context;
		bindViews();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Sizes the window to full width and content height with no decor padding, then routes all
	 * seven views to onClick.
	 */
	private void bindViews() {
		setContentView(R.layout.layer_zero_video_count);
		Window window = this.getWindow();
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		setCanceledOnTouchOutside(true);

		count3View = (TextView) findViewById(R.id.tv_count_3);
		count5View = (TextView) findViewById(R.id.tv_count_5);
		count10View = (TextView) findViewById(R.id.tv_count_10);
		count50View = (TextView) findViewById(R.id.tv_count_50);
		count100View = (TextView) findViewById(R.id.tv_count_100);
		cancelView = (TextView) findViewById(R.id.tv_cancel);
		layerView = (RelativeLayout) findViewById(R.id.layer_video_count);
		count3View.setOnClickListener(this);
		count5View.setOnClickListener(this);
		count10View.setOnClickListener(this);
		count50View.setOnClickListener(this);
		count100View.setOnClickListener(this);
		cancelView.setOnClickListener(this);
		layerView.setOnClickListener(this);
	}

	/**
	 * Each call replaces the previous listener, so only the latest caller is notified.
	 */
	public void showCountPicker(String refer, CountListener listener) {
		this.listener = listener;
		this.refer = refer;
		show();
	}

	@Override
	public void onClick(View v) {
		// For example, tapping the 50 view calls onCountSelected(50) and then dismisses; a null
		// listener skips the callback, leaving only the dismiss.
		if (v == count3View) {
			if (listener != null) {
				listener.onCountSelected(3);
			}
		} else if (v == count5View) {
			if (listener != null) {
				listener.onCountSelected(5);
			}
		} else if (v == count10View) {
			if (listener != null) {
				listener.onCountSelected(10);
			}
		} else if (v == count50View) {
			if (listener != null) {
				listener.onCountSelected(50);
			}
		} else if (v == count100View) {
			if (listener != null) {
				listener.onCountSelected(100);
			}
		}
		// Runs after the callback for every view, so the listener receives the selection while the
		// dialog is still showing.
		dismiss();
	}
}
