/*
 * Provides a dialog class and a Builder that assembles one from the dialog_custom layout. The
 * Builder collects a title, a message or a custom body view, button labels and listeners, and the
 * cancel flags. create() applies these to a new CustomDialog and wires each button to call its
 * listener and then dismiss. The dialog's own show() guards against showing twice, so callers
 * build with the Builder and then show the dialog it returns.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvotra.android.vertical_s_henanyuju.R;

public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
		setCanceledOnTouchOutside(true);
	}

	public CustomDialog(Context context) {
		super(context);
		setCanceledOnTouchOutside(true);
	}

	@Override
	public void show() {
		// Skips a second show while the dialog is already visible. Before showing, it swaps the
		// window background for an empty drawable so that only the layout draws.
		if (!isShowing()) {
			getWindow().setBackgroundDrawable(new BitmapDrawable());
			super.show();
		}
	}

	/**
	 * Every setter returns the builder for chaining; no view is touched until create().
	 */
	public static class Builder {
		private String message;
		private String title;
		private String positiveText;
		private String negativeText;
		private boolean cancelable = true;
		private boolean canceledOnTouchOutside = true;

		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;
		private View contentView;
		private Context context;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * Resource overloads resolve their text through the builder's context at the time of the
		 * call.
		 */
		public Builder setMessage(int message) {
			this.message = (String) context.getText(message);
			return this;
		}

		public Builder setContentView(View contentView) {
			this.contentView = contentView;
			return this;
		}

		public Builder setTitle(int title) {
			this.title = (String) context.getText(title);
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
			this.canceledOnTouchOutside = canceledOnTouchOutside;
			return this;
		}

		public Builder setPositiveButton(int positiveText, final DialogInterface.OnClickListener listener) {
			this.positiveText = (String) context.getText(positiveText);
			this.positiveListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveText, final DialogInterface.OnClickListener listener) {
			this.positiveText = positiveText;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(int negativeText, final DialogInterface.OnClickListener listener) {
			this.negativeText = (String) context.getText(negativeText);
			this.negativeListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeText, final DialogInterface.OnClickListener listener) {
			this.negativeText = negativeText;
			this.negativeListener = listener;
			return this;
		}

		/**
		 * Each call builds a new dialog, so one builder can produce several dialogs with the same
		 * settings.
		 */
		public CustomDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The style is fixed here; the builder offers no setter to choose another one.
			final CustomDialog dialog = new CustomDialog(context, R.style.dialog_force_recomm);
			dialog.setCancelable(cancelable);
			dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
			View layout = inflater.inflate(R.layout.dialog_custom, null);

			TextView titleView = (TextView) layout.findViewById(R.id.title);
			TextView messageView = (TextView) layout.findViewById(R.id.message);
			TextView positiveBtn = (TextView) layout.findViewById(R.id.btn_left);
			TextView negativeBtn = (TextView) layout.findViewById(R.id.btn_right);
			LinearLayout ll_content = (LinearLayout) layout.findViewById(R.id.content);

			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			dialog.addContentView(layout, lp);

			// The title is applied even when none was given.
			titleView.setText(title);

			// With a listener, the left button shows the positive label and, on a tap, reports to
			// the listener with this dialog before dismissing. Without a listener it still shows,
			// labeled with the app's cancel string, and only dismisses.
			if (positiveListener != null) {
				positiveBtn.setVisibility(View.VISIBLE);
				positiveBtn.setText(positiveText);
				if (positiveListener != null) {
					positiveBtn.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							positiveListener.onClick(dialog, DialogInterface.BUTTON3);
							dialog.dismiss();
						}
					});
				}
			} else {
				positiveBtn.setVisibility(View.VISIBLE);
				positiveBtn.setText(R.string.app_cancel);
				positiveBtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}

			// The right button follows the same pattern. With no negative listener it reads the
			// app's confirm string and only dismisses.
			if (negativeListener != null) {
				negativeBtn.setVisibility(View.VISIBLE);
				negativeBtn.setText(negativeText);
				if (negativeListener != null) {
					negativeBtn.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							negativeListener.onClick(dialog, DialogInterface.BUTTON1);
							dialog.dismiss();
						}
					});
				}
			} else {
				negativeBtn.setVisibility(View.VISIBLE);
				negativeBtn.setText(R.string.app_sure);
				negativeBtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}

			// A message takes precedence over a content view, which replaces the body only when no
			// message was set and then fills it in both directions. If both are null, the body is
			// left as inflated.
			if (message != null) {
				messageView.setText(message);
			} else if (contentView != null) {
				// if no message set
				// add the contentView to the dialog body
				ll_content.removeAllViews();
				ll_content.addView(contentView,
						new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
