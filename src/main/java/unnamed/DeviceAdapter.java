/*
 * Lists DLNA devices in a list widget, one row per device. The device that DlnaManager holds as
 * selected is drawn in red and the rest in black. getCount, getItem and getView all read the list
 * given to the constructor directly.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telvotra.android.vertical_s_henanyuju.R;

import java.util.List;

public class DeviceAdapter extends ArrayAdapter {

    private List<DlnaDevice> devices;

    private LayoutInflater inflater;

    public DeviceAdapter(Context context, int textViewResourceId, List objects) {
        super(context, textViewResourceId, objects);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Keeps the caller's list itself rather than a copy, so later changes to that list are
        // what the adapter reports.
        devices = objects;
    }

    /*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
    @Override
    public int getCount() {
        return devices.size();
    }

    /*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
    @Override
    public Object getItem(int position) {
        return this.getDevice(position);
    }

    public DlnaDevice getDevice(int position) {
        return devices.get(position);
    }

    /*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItemId(int)
	 */
    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes when the list is reordered.
        return position;
    }

    /*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DeviceViewHolder holder = null;
        // Rows are recycled. A new row is inflated and its text view cached in a holder only when
        // no old row is handed in.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.dmr_item, null);
            holder = new DeviceViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.dmr_name_tv);
            convertView.setTag(holder);
        } else {
            holder = (DeviceViewHolder) convertView.getTag();
        }
        DlnaDevice device = devices.get(position);
        holder.nameView.setText(device.toString());
        // Both branches set a colour because a recycled row keeps the colour of its last device.
        // Without the else branch, a row that once showed the selected device would stay red.
        if(DlnaManager.getInstance().selectedDevice!=null&&DlnaManager.getInstance().selectedDevice.equals(device)){
            holder.nameView.setTextColor(getContext().getResources().getColor(R.color.normal_red));
        }else{
            holder.nameView.setTextColor(getContext().getResources().getColor(R.color.black));
        }
        return convertView;
    }

    final class DeviceViewHolder {
        private TextView nameView;

        private DeviceViewHolder() {
        }
    }
}
