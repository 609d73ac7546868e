/*
 * Builds a dialog with a title, an optional message, an optional single button and an optional
 * list filled from an adapter, shown over a transparent window background. The Builder stores
 * values through chained setters, and build() inflates the layout, fills its views and returns the
 * dialog without showing it. Outside touches cancel the dialog while it is cancelable.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.ui.extendviews.LinearListView;

public class TopicTransDialog extends Dialog {

    public TopicTransDialog(Context context, int theme) {
        super(context, theme);
        // Set in both constructors; Dialog only honours outside-touch cancel while cancelable, so
        // Builder.setCancelable(false) turns it off too.
        setCanceledOnTouchOutside(true);
    }

    public TopicTransDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void show() {
        // An empty BitmapDrawable draws nothing, so only the inflated layout is visible; it is
        // applied on each show.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        super.show();
    }

    public static class Builder {
        /**
         * Used for resource lookups and layout inflation in build(), and passed to the dialog
         * itself.
         */
        private Context context;
        private String message;
        private String title;
        private String singleButtonText;
        private OnClickListener singleButtonListener;
        private BaseListAdapter adapter;
        /**
         * Defaults to true; build() copies it onto the dialog.
         */
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Set the Dialog message from resource
         */
        public Builder setMessage(int message) {
            // Resolves the resource id through the stored context at call time.
            this.message = (String) context.getText(message);
            return this;
        }

        public Builder setAdapter(BaseListAdapter adapter) {
            this.adapter = adapter;
            return this;
        }

        /**
         * Set the Dialog title from resource
         */
        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        /**
         * Set the Dialog title from String
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setSingleButton(String text, OnClickListener listener) {
            singleButtonText = text;
            singleButtonListener = listener;
            return this;
        }

        public TopicTransDialog build() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final TopicTransDialog dialog = new TopicTransDialog(context, R.style.dialog_force_recomm);
            dialog.setCancelable(cancelable);
            // Inflated without a parent, so the root's XML layout params are dropped;
            // addContentView supplies full width and wrapped height instead.
            View layout = inflater.inflate(R.layout.dialog_topic_tran_pl, null);
            TextView titleView = (TextView) layout.findViewById(R.id.title);
            TextView messageView =  (TextView) layout.findViewById(R.id.message);
            TextView singleButtonView =  (TextView) layout.findViewById(R.id.tv_single);
            LinearListView llv = (LinearListView) layout.findViewById(R.id.llv_content);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            titleView.setText(title);
            // set the single button
            if (singleButtonText != null) {
                singleButtonView.setVisibility(View.VISIBLE);
                singleButtonView.setText(singleButtonText);
                // With text but no listener, the button shows, but clicking it does nothing, not
                // even dismiss.
                if (singleButtonListener != null) {
                    singleButtonView
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The listener gets the dialog and BUTTON3, the deprecated
                                    // alias of BUTTON_NEUTRAL, and the dialog is dismissed after
                                    // it returns.
                                    singleButtonListener.onClick(dialog, DialogInterface.BUTTON3);
                                    dialog.dismiss();
                                }
                            });
                }
            } else {
                singleButtonView.setVisibility(View.GONE);
            }

            // A null message leaves whatever text the layout defines.
            if (message != null) {
                messageView.setText(message);
            }
            if (adapter != null) {
                // Clears any children already in the list view before the adapter fills it.
                llv.removeAllViews();
                llv.setAdapter(adapter);
            }

            dialog.setContentView(layout);
            // The dialog is returned unshown; callers call show().
            return dialog;
        }

    }
}
