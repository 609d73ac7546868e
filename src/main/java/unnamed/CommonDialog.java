/*
 * Shows a dialog with a title, a message and optional confirm and cancel buttons. Callers set the
 * title and message text and configure the buttons. Then updateAndShow or updateAndShowHtml
 * applies the stored text, hides the empty parts and shows the dialog, but only when the context
 * is an Activity that is not finishing. Text set after showing appears only on the next update
 * call.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvotra.android.vertical_s_henanyuju.R;

public class CommonDialog extends Dialog {

	private TextView titleView;
	private TextView messageView;
	private TextView sureButton;
	private TextView cancelButton;
	private String titleText;
	private String messageText;
	private Context context;

	public CommonDialog(Context context) {
		super(context, R.style.dialog_style);
		bindViews(context);
	}

	public CommonDialog(Context context, int theme) {
		super(context, R.style.dialog_style);
		bindViews(context);
	}

	/**
	 * Inflates the layout and looks up the four views once, in the constructor, so every setter
	 * can use them straight away.
	 */
	private void bindViews(Context context) {
		this.context = context;
		setContentView(R.layout.layer_common_dialog);
		titleView = (TextView) findViewById(R.id.tv_title);
		messageView = (TextView) findViewById(R.id.tv_msg);
		sureButton = (TextView) findViewById(R.id.btn_sure);
		cancelButton = (TextView) findViewById(R.id.btn_cancel);
		this.setCanceledOnTouchOutside(true);
	}

	public void setTitleText(String title) {
		this.titleText = title;
	}

	public void setMessageText(String message) {
		this.messageText = message;
	}

	/**
	 * The resource label is always applied. The button becomes visible and clickable only when a
	 * listener is given; a null listener leaves its visibility and handler as they were.
	 */
	public void setSureButton(int textRes, android.view.View.OnClickListener l) {
		sureButton.setText(textRes);
		if(l != null) {
			sureButton.setVisibility(View.VISIBLE);
			sureButton.setOnClickListener(l);
		}
	}

	/**
	 * Unlike the resource overload, a blank label keeps the button's current text.
	 */
	public void setSureButton(String text, android.view.View.OnClickListener l) {
		if (StringUtils.isNotBlank(text))
			sureButton.setText(text);
		if (l != null) {
			sureButton.setVisibility(View.VISIBLE);
			sureButton.setOnClickListener(l);
		}
	}

	public void setCancelButton(int textRes, android.view.View.OnClickListener l) {
		cancelButton.setText(textRes);
		if(l != null) {
			cancelButton.setVisibility(View.VISIBLE);
			cancelButton.setOnClickListener(l);
		}
	}	

	public void setCancelButton(String text, android.view.View.OnClickListener l) {
		if(StringUtils.isNotBlank(text))			
			cancelButton.setText(text);					
		if(l != null) {
			cancelButton.setVisibility(View.VISIBLE);
			cancelButton.setOnClickListener(l);
		}
	}

	/**
	 * The casts require the title and message views to sit inside a LinearLayout. The message is
	 * centered both as a child and within its own text.
	 */
	public void centerContent() {
		LinearLayout.LayoutParams lp;
		if (titleView != null) {
			lp = (LinearLayout.LayoutParams) titleView.getLayoutParams();
			lp.gravity = Gravity.CENTER_HORIZONTAL;
			titleView.setLayoutParams(lp);
		}
		if (messageView != null) {
			lp = (LinearLayout.LayoutParams) messageView.getLayoutParams();
			lp.gravity = Gravity.CENTER_HORIZONTAL;
			messageView.setGravity(Gravity.CENTER_HORIZONTAL);
			messageView.setLayoutParams(lp);
		}
	}

	public void updateAndShow() {
		// A blank title hides the view instead of leaving an empty line; the same rule applies to
		// the message below.
		if (StringUtils.isBlank(titleText))
			titleView.setVisibility(View.GONE);
		else {
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(titleText);
		}

		if (StringUtils.isBlank(messageText)) {
			messageView.setVisibility(View.GONE);
		} else {
			messageView.setVisibility(View.VISIBLE);
			messageView.setText(messageText);
		}

		// A non-Activity context, or an Activity that is finishing, skips show(), so the call
		// returns without displaying anything.
		if(context != null && context instanceof Activity
				&& !((Activity)context).isFinishing()) {
			show();
		}
	}

	/**
	 * Uses the same Activity check as the show methods, so dismiss is skipped for non-Activity
	 * contexts.
	 */
	public void closeIfActive() {
		if(context != null && context instanceof Activity
				&& !((Activity)context).isFinishing()) {
			dismiss();
		}
	}

	public void updateAndShowHtml() {
		if (StringUtils.isBlank(titleText))
			titleView.setVisibility(View.GONE);
		else {
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(titleText);
		}

		if (StringUtils.isBlank(messageText)) {
			messageView.setVisibility(View.GONE);
		} else {
			messageView.setVisibility(View.VISIBLE);
			// The message is parsed as HTML, so markup such as <b> renders as styling; otherwise
			// this matches updateAndShow.
			messageView.setText(Html.fromHtml(messageText));
		}

		if(context != null && context instanceof Activity
				&& !((Activity)context).isFinishing()) {
			show();
		}
	}
}
