/*
 * Wraps one full-width TextView that serves as an entry of a topic bar, with centered red text and
 * a fixed height taken from resources. Callers set its text and click listener through the wrapper
 * and take the view from getTextView to place it in a layout.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.WaquApplication;

public class TopicBarItem {
	
	private TextView textView;
		
	public TopicBarItem(Context context){
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,context.getResources().getDimensionPixelSize(R.dimen.topic_bar_item_height));
		textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);		
		textView.setTextColor(context.getResources().getColor(R.color.normal_red));
		textView.setTextSize(2, 2.1310342E09F);
		textView.setLayoutParams(params);
	}

	public TextView getTextView(){
        // Each fetch sets the text size in pixels (unit 0) from the small text size dimension,
        // replacing the size set in the constructor.
        textView.setTextSize(0,WaquApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.text_size_small));
    	return textView;
    }
    
    public void setText(String text){
    	textView.setText(text);
    }

    public void setOnClickListener(View.OnClickListener l){
        textView.setOnClickListener(l);
    }
}
