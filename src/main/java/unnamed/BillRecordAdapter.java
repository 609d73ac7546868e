/*
 * Binds bill records into recycled list rows and reacts to taps on them. getView reuses or
 * inflates a row, caches its views in a ViewHolder, and bindData picks the layout by billType:
 * "cash", "income", or any other value. A tap opens one shared dialog with the record's clickShow
 * text, and a long press passes the record to the optional listener.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.live.model.BillRecord;

public class BillRecordAdapter extends BaseListAdapter<BillRecord>{
	
	/**
	 * Called on a long press of a row with that row's record; the adapter passes null checks
	 * before calling it, so a null listener simply disables this.
	 */
	public interface BillRecordListener{
		public void onRecordClick(BillRecord billRecord);
	}

	/**
	 * Caches a row's child views on the row's tag so recycled rows skip findViewById.
	 */
	class ViewHolder{
		TextView actionName,firstWeal,actionStatus,actionCount,actionTime,actionMoneyDes,actionMoney;
		RelativeLayout actionMoneyLayout;
	}

	/**
	 * Created on the first tap that has text to show, then reused and refilled for every later
	 * record.
	 */
	private CommonDialog actionDialog;
	private BillRecordListener listener;
	
	public BillRecordAdapter(Context context, BillRecordListener listener) {
		super(context);
		this.listener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			// Inflated without a parent, so the layout's root params are not applied from a
			// ViewGroup here.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_user_account, null);
			holder = new ViewHolder();
			holder.actionName = (TextView) convertView.findViewById(R.id.tv_action_name);
			holder.firstWeal = (TextView)convertView.findViewById(R.id.tv_first_weal);
			holder.actionCount = (TextView) convertView.findViewById(R.id.tv_action_count);
			holder.actionStatus = (TextView) convertView.findViewById(R.id.tv_action_status);
			holder.actionTime = (TextView) convertView.findViewById(R.id.tv_action_time);
			holder.actionMoneyDes = (TextView)convertView.findViewById(R.id.tv_action_money_des);
			holder.actionMoney = (TextView)convertView.findViewById(R.id.tv_action_money);
			holder.actionMoneyLayout = (RelativeLayout) convertView.findViewById(R.id.ll_action_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Listeners are replaced on every bind, so a recycled row always acts on the record it now
		// shows.
		final BillRecord record = getList().get(position);
		bindData(record,holder);
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showActionDialog(record);
			}
		});
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			
			// Returns false, so the long press is reported as not consumed.
			@Override
			public boolean onLongClick(View v) {
				if (listener != null) {
					listener.onRecordClick(record);
				}
				return false;
			}
		});
		return convertView;
	}
	
	/**
	 * Shows nothing for a null record or a blank clickShow; otherwise titles the dialog with
	 * incomeType ("" if blank) and shows clickShow.
	 */
	private void showActionDialog(BillRecord billRecord) {
		if (billRecord != null && StringUtils.isNotBlank(billRecord.clickShow)) {
			if (actionDialog == null) {
				actionDialog = new CommonDialog(mContext);
			}
			actionDialog.setTitleText(StringUtils.isBlank(billRecord.incomeType) ? "" : billRecord.incomeType);
			actionDialog.setMessageText(StringUtils.isBlank(billRecord.clickShow) ? billRecord.incomeName : billRecord.clickShow);
			actionDialog.setSureButton("", new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Dismisses only while the hosting activity is alive, which keeps a dismiss
					// off a finishing window.
					if (mContext instanceof Activity && !((Activity)mContext).isFinishing()) {
						actionDialog.dismiss();
					}
				}
			});
			actionDialog.updateAndShow();
		}
	}

	/**
	 * Every branch starts from the same reset (money block and first-weal hidden, count shown)
	 * because a recycled row may still carry another type's visibility.
	 */
	public void bindData(BillRecord billRecord,ViewHolder sh) {
		if (billRecord != null && sh != null) {
			sh.actionMoneyLayout.setVisibility(View.GONE);
			sh.firstWeal.setVisibility(View.GONE);
			sh.actionCount.setVisibility(View.VISIBLE);
			if ("cash".equals(billRecord.billType)) {
				sh.actionMoneyLayout.setVisibility(View.VISIBLE);
				sh.actionName.setText("");
				sh.actionStatus.setText(billRecord.billStatus);
				sh.actionMoneyDes.setText("\u5230\u8d26\u91d1\u989d\uff08\u5143\uff09");
				// billMoney is divided by 100, e.g. 1234 shows as "12.34".
				sh.actionMoney.setText(String.valueOf(billRecord.billMoney / 100.0));
			}else if ("income".equals(billRecord.billType)) {				
				sh.actionName.setText(StringUtils.isBlank(billRecord.incomeType) ? "" : billRecord.incomeType);
				sh.actionStatus.setText(StringUtils.isBlank(billRecord.incomeName) ? "" : billRecord.incomeName);
			}else {
				// Any billType other than "cash" or "income" swaps the count for the sales text
				// and shows showInfo as the status.
				sh.actionCount.setVisibility(View.GONE);
				sh.firstWeal.setVisibility(View.VISIBLE);
				sh.actionName.setText(StringUtils.isBlank(billRecord.incomeType) ? "" : billRecord.incomeType);
				sh.firstWeal.setText(StringUtils.isBlank(billRecord.sales) ? "" : billRecord.sales);
				sh.actionStatus.setText(StringUtils.isBlank(billRecord.showInfo) ? "" : billRecord.showInfo);
			}
			// Shows the sum of both counts, e.g. billCount 2 and saleCount 3 give "5".
			sh.actionCount.setText(String.valueOf(billRecord.billCount + billRecord.saleCount));
			// A non-positive billTime shows an empty string instead of a formatted date.
			sh.actionTime.setText(billRecord.billTime <= 0 ? "" : TimeFormatter.formatTime(billRecord.billTime, "yyyy-MM-dd HH:mm"));
		}
	}
}
