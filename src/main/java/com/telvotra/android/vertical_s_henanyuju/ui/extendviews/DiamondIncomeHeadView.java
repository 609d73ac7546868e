/*
 * Fills the header above a diamond income list from a Live record. Both constructors inflate the
 * same layout and look up every child view once, so setLiveInfo and hideLiveInfo can be called at
 * any time afterwards. setLiveInfo hides the whole header for a null live. Otherwise it switches
 * the info block and the list title row on or off from its two flags and writes the diamond
 * totals.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.extendviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.Live;
import com.telvotra.android.vertical_s_henanyuju.R;

import java.util.Locale;

import unnamed.TimeFormatter;

public class DiamondIncomeHeadView extends LinearLayout {
    /**
     * Kept from the constructor because initViews inflates the layout with it.
     */
    private Context context;

    private LinearLayout mainContent;
    private LinearLayout liveInfoLayout;
    private TextView liveNameView;
    private TextView peopleCountView;
    private TextView endTimeView;
    private TextView durationView;
    private TextView incomeDiamondView;
    private TextView totalDiamondView;
    private RelativeLayout diamondListTitleLayout;

    public DiamondIncomeHeadView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public DiamondIncomeHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(this.context).inflate(R.layout.layer_dimond_income_header, this);
        mainContent = (LinearLayout) findViewById(R.id.ll_main_content);
        liveInfoLayout = (LinearLayout) findViewById(R.id.ll_live_info);
        liveNameView = (TextView) findViewById(R.id.tv_live_name);
        peopleCountView = (TextView) findViewById(R.id.tv_live_people_count);
        endTimeView = (TextView) findViewById(R.id.tv_live_end_time);
        durationView = (TextView) findViewById(R.id.tv_live_time);
        incomeDiamondView = (TextView) findViewById(R.id.tv_income_diamond);
        totalDiamondView = (TextView) findViewById(R.id.tv_total_diamond);
        diamondListTitleLayout = (RelativeLayout) findViewById(R.id.rl_diamond_list_title);
    }

    /**
     * showHeadView controls both the visibility of the info block and whether its texts are
     * rewritten. With it false, the name, count, end time and duration keep whatever they last
     * showed.
     */
    public void setLiveInfo(Live live, boolean showHeadView, boolean showDivider) {
        //是否显示直播间头部表格
        if(live == null){
            // For a null live nothing else is touched, so the older texts stay in the hidden
            // views.
            mainContent.setVisibility(GONE);
        }else {
            mainContent.setVisibility(VISIBLE);
            if (showHeadView){
                liveInfoLayout.setVisibility(VISIBLE);
            }else{
                liveInfoLayout.setVisibility(GONE);
            }
            if (showDivider){
                diamondListTitleLayout.setVisibility(VISIBLE);
            }else {
                diamondListTitleLayout.setVisibility(GONE);
            }

            if (showHeadView){
                liveNameView.setText(live.name);
                peopleCountView.setText(String.valueOf(live.peopleAmount));
                // An end time of zero or less leaves the end time field blank rather than
                // formatting a zero timestamp.
                endTimeView.setText(live.endTime > 0L?TimeFormatter.formatDate(live.endTime,"yyyy-MM-dd HH:mm"):"");
                // A live with no endTime is still running, so its duration is measured up to now.
                // The span is shown as hours and minutes, and the hours are not capped at 24.
                long duration = live.endTime <= 0L?(System.currentTimeMillis() - live.startTime):live.endTime - live.startTime;
                // The minutes field is the remainder after whole hours, so 3,900,000 ms gives 1
                // hour and 65 % 60 = 5 minutes, shown as "01:05".
                durationView.setText(String.format(Locale.US, "%02d:%02d", duration / 3600000L, duration / 60000L % 60L));
            }
            // The diamond totals are written whether or not the info block is shown, so they track
            // the current live even with the head hidden.
            totalDiamondView.setText(String.valueOf(live.wadiamondAmount));
            // wadiamondIncome is passed straight to setText, so it is shown as given with no
            // number formatting.
            incomeDiamondView.setText(live.wadiamondIncome);
        }
    }

    /**
     * Hides only the info block; the outer content and the title row keep their current
     * visibility.
     */
    public void hideLiveInfo() {
        liveInfoLayout.setVisibility(GONE);
    }
}
