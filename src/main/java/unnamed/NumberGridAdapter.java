/*
 * Supplies a fixed grid of ten digit cells laid out like a keypad: positions 0 to 8 read 1 to 9
 * and the last cell reads 0. Neither the count nor the labels use the base class's list.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvotra.android.vertical_s_henanyuju.R;

public class NumberGridAdapter extends BaseListAdapter {
	
	public NumberGridAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		return 10;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NumberViewHolder holder;
		if (convertView == null) {
			holder = new NumberViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_number_layer, null);
			holder.numberText = (TextView) convertView
					.findViewById(R.id.tv_number);
			convertView.setTag(holder);
		} else {
			holder = (NumberViewHolder) convertView.getTag();
		}

		// Position 9, the last of ten, shows 0; any other position shows itself plus one, e.g.
		// position 4 shows 5.
		if (position == getCount() - 1) {
			holder.numberText.setText("0");
		} else {
			holder.numberText.setText(String.valueOf(position + 1));
		}

		return convertView;
	}

	class NumberViewHolder {
		public TextView numberText;
	}
}
