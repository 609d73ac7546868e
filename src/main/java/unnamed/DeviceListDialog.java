/*
 * Shows discovered media renderers in a pull-to-refresh list and lets the user pick one as
 * DlnaManager's selected device. The dialog displays DlnaManager's own devices list, so additions
 * and removals made through the DeviceListener callbacks change the same list the manager holds.
 * Creating the dialog binds the UPnP service through the manager's cached DlnaServiceConnection,
 * whose connection starts a search. Results arrive via onDeviceAdded and onDeviceRemoved, which
 * move to the UI thread before touching the list and adapter. If the list is still empty ten
 * seconds after opening or after a retry, an error view with a retry button appears.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.WaquApplication;
import com.telvotra.android.vertical_s_henanyuju.dlna.cling.android.AndroidUpnpServiceImpl;
import com.telvotra.android.vertical_s_henanyuju.ui.BaseActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.ScrollOverListView;

import java.util.List;

public class DeviceListDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener, DeviceListener, ScrollOverListView.PullDownListener {

    private ScrollOverListView listView;
    private List<DlnaDevice> devices;
    private DeviceAdapter adapter;
    private DlnaServiceConnection serviceConnection;
    private BaseActivity activity;
    private RelativeLayout errorView;
    private TextView retryButton;
    private DlnaManager.DeviceSelectCallback callback;

    public DeviceListDialog(Context context, DlnaManager.DeviceSelectCallback callback) {
        super(context, R.style.dialog_style);
        // The context must be a BaseActivity; any other Context fails this cast.
        activity = (BaseActivity) context;
        this.callback = callback;
        init();
    }

    private void init() {
        setContentView(R.layout.cling_device_activity);
        findViewById(R.id.v_root_container).setOnClickListener(this);
        retryButton = (TextView) findViewById(R.id.tv_retry);
        listView = (ScrollOverListView) findViewById(R.id.device_listview);
        errorView = (RelativeLayout) findViewById(R.id.error);
        listView.setOnPullDownListener(this);
        retryButton.setOnClickListener(this);
        // This is a shared reference, not a copy, so clearing in DlnaManager.searchDevices empties
        // what this adapter shows.
        devices = DlnaManager.getInstance().devices;
        adapter = new DeviceAdapter(activity, 0, devices);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);

        listView.setPullState(2);

        // show the error view if no device was found within 10 seconds
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ListUtils.isEmpty(devices))
                    errorView.setVisibility(View.VISIBLE);
                listView.resetPullLater();
            }
        }, 10000);
        // createServiceConnection returns the manager's existing connection if there is one, so
        // this dialog becomes the device listener only when none was created before.
        serviceConnection = DlnaManager.getInstance().createServiceConnection(this);
        // BIND_AUTO_CREATE starts the service if needed; DlnaServiceConnection.onServiceConnected
        // then hands the binder to DlnaManager and starts a search.
        WaquApplication.getInstance().bindService(new Intent(WaquApplication.getInstance(), AndroidUpnpServiceImpl.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public void showIfNeeded() {
        // Does nothing when there is no activity, the activity is finishing, or the dialog is
        // already visible.
        if (activity == null || activity.isFinishing() || isShowing()) {
            return;
        }
        show();
    }

    public void hideIfShowing() {
        if (isShowing())
            dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // List positions are offset by one, so position 1 selects devices.get(0). The click is
        // ignored only when a connection is in progress and the clicked device equals the current
        // selection by UDN; picking a different device mid-connection is allowed.
        if (!ListUtils.isEmpty(devices) && devices.get(position - 1) != null && (!DlnaManager.connecting || DlnaManager.getInstance().selectedDevice == null || !DlnaManager.getInstance().selectedDevice.equals(devices.get(position - 1)))) {
            DlnaManager.getInstance().selectedDevice = devices.get(position - 1);
            if (callback != null)
                callback.onDeviceSelected();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        // A retry shows the pulling state, hides the error and repeats the search; any other
        // click, including on the root container, closes the dialog.
        if (view == retryButton) {
            listView.setPullState(2);
            errorView.setVisibility(View.GONE);
            onRefresh();
        } else {
            dismiss();
        }
    }

    @Override
    public void onRefresh() {
        // searchDevices clears the shared list, so the list stays empty until renderers are found
        // again.
        DlnaManager.getInstance().searchDevices();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Unlike the timeout set when the dialog opens, this one resets the pull indicator
                // only when nothing was found; otherwise onDeviceAdded resets it.
                if (ListUtils.isEmpty(devices)) {
                    errorView.setVisibility(View.VISIBLE);
                    listView.resetPullLater();
                }
            }
        }, 10000);
    }

    @Override
    public void onMore() {

    }

    @Override
    public void onDeviceAdded(final DlnaDevice device) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Duplicates are detected by DlnaDevice.equals, which compares UDNs, so a renderer
                // announced twice appears once.
                if (!devices.contains(device)) {
                    devices.add(device);
                    adapter.notifyDataSetChanged();
                }
                if (ListUtils.isEmpty(devices))
                    errorView.setVisibility(View.VISIBLE);
                listView.resetPullLater();
            }
        });
    }


    @Override
    public void onDeviceRemoved(final DlnaDevice device) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The removed object is a freshly built DlnaDevice, but remove still matches the
                // listed entry because equality is by UDN.
                devices.remove(device);
                adapter.notifyDataSetChanged();
                if (ListUtils.isEmpty(devices))
                    errorView.setVisibility(View.VISIBLE);
            }
        });
    }
}
