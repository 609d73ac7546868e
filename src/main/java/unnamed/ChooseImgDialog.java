/*
 * Builds a themed dialog that offers two tappable circular images, each with an optional caption,
 * plus a title, an optional tip text and a skip view. Callers fill a Builder and call create(),
 * which inflates the layout, copies the stored settings into its views and wires the click
 * handlers; the caller still has to show the returned dialog. Each image's picture and handler are
 * applied only when its listener was supplied, and a tap hands the same dialog back through
 * ImageClickListener, after dismissing it if so configured.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.CircleImageView;

public class ChooseImgDialog extends Dialog {

    /**
     * Both constructors turn on closing by an outside touch, but create() then replaces this with
     * the builder's own setting.
     */
    public ChooseImgDialog(Context context) {
        super(context);
        this.setCanceledOnTouchOutside(true);
    }

    public ChooseImgDialog(Context context, int theme) {
        super(context, theme);
        this.setCanceledOnTouchOutside(true);
    }

    /**
     * Keeps settings in plain fields and applies them only in create(), so setter order does not
     * matter; only setCancelable and setCanceledOnTouchOutside2 return the builder for chaining.
     */
    public static class Builder {
        private Context context;
        private String title;
        /**
         * Besides the back-key behaviour, this also decides in create() whether the skip view is
         * shown and clickable.
         */
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        private String content;
        private String leftText;
        @DrawableResource
        private int leftImageRes;
        private String rightText;
        @DrawableResource
        private int rightImageRes;
        private ImageClickListener leftListener;
        private ImageClickListener rightListener;
        /**
         * When true, an image tap dismisses the dialog before its listener runs, so the listener
         * receives an already dismissed dialog.
         */
        private boolean dismissOnImageClick = true;

        public Builder(Context context) {
            this.context = context;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside2(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public void setDismissOnImageClick(boolean dismissOnImageClick) {
            this.dismissOnImageClick = dismissOnImageClick;
        }

        /**
         * The image resource is stored now but is set on the view only when listener is non-null;
         * the caption is shown whenever it is non-blank, with or without a listener.
         */
        public void setLeftImage(String leftText, @DrawableResource int leftImageRes, ImageClickListener listener) {
            this.leftText = leftText;
            this.leftImageRes = leftImageRes;
            this.leftListener = listener;
        }

        public void setRightImage(String rightText, @DrawableResource int rightImageRes, ImageClickListener listener) {
            this.rightText = rightText;
            this.rightImageRes = rightImageRes;
            this.rightListener = listener;
        }

        public ChooseImgDialog create() {
            // Each call builds a new dialog from the current fields, so one builder can produce
            // several dialogs with the same settings.
            final ChooseImgDialog dialog = new ChooseImgDialog(context, R.style.dialog_style);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_choose_img, null);
            TextView tvTitle = (TextView) layout.findViewById(R.id.tv_title);
            TextView tvContent = (TextView) layout.findViewById(R.id.tv_content_tip);
            CircleImageView ivLeft = (CircleImageView) layout.findViewById(R.id.iv_left_img);
            CircleImageView ivRight = (CircleImageView) layout.findViewById(R.id.iv_right_img);
            TextView tvLeft = (TextView) layout.findViewById(R.id.tv_left_text);
            TextView tvRight = (TextView) layout.findViewById(R.id.tv_right_text);
            TextView tvJump = (TextView) layout.findViewById(R.id.tv_jump);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            tvTitle.setText(title);
            // Null or blank content leaves the tip view at the layout's own visibility; the two
            // captions below follow the same rule.
            if (StringUtils.isNotBlank(content)) {
                tvContent.setText(content);
                tvContent.setVisibility(View.VISIBLE);
            }
            if (StringUtils.isNotBlank(leftText)) {
                tvLeft.setText(leftText);
                tvLeft.setVisibility(View.VISIBLE);
            }
            if (StringUtils.isNotBlank(rightText)) {
                tvRight.setText(rightText);
                tvRight.setVisibility(View.VISIBLE);
            }
            // The skip view only dismisses and tells no listener, so a cancelable dialog can close
            // without any image being chosen.
            if (cancelable) {
                tvJump.setVisibility(View.VISIBLE);
                tvJump.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
            // Without a left listener the image view keeps whatever picture the layout gives it
            // and gets no click handler; the right side works the same way.
            if (leftListener != null) {
                ivLeft.setImageResource(leftImageRes);
                ivLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (dismissOnImageClick) {
                            dialog.dismiss();
                        }
                        leftListener.onImageClick(dialog);
                    }
                });
            }
            if (rightListener != null) {
                ivRight.setImageResource(rightImageRes);
                ivRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (dismissOnImageClick) {
                            dialog.dismiss();
                        }
                        rightListener.onImageClick(dialog);
                    }
                });
            }
            dialog.setContentView(layout);
            return dialog;
        }

    }

    /**
     * Receives the tapped dialog so the caller can dismiss it when dismissOnImageClick is false.
     */
    public interface ImageClickListener {
        void onImageClick(DialogInterface dialog);
    }
}
