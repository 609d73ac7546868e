/*
 * Renders each recommendation group as a row with a colored label and a flow of clickable search
 * keywords capped at two lines. getView reuses row views through a ViewHolder, picks the label and
 * a numeric category from the group's name, and builds one tip view per keyword. Tapping a keyword
 * launches SearchResultActivity with the keyword, the adapter's source string, 7 and that
 * category. The context must be an Activity, because the click handler casts it.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.content.NewUserRecomContent;
import com.telvotra.android.vertical_s_henanyuju.search.ui.SearchResultActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.flowlayout.FlowLayout;

/**
 * 新用户推荐搜索词列表适配器
 */
public class RecomAdapter extends BaseListAdapter<NewUserRecomContent.RecomSearch> {
    /**
     * Written by every getView call, so it reflects only the row bound last; each tip view
     * captures its own copy when created.
     */
    int gender=-1;
    private String source;
    class ViewHolder {
        TextView nameView;
        FlowLayout tipLayout;
    }

    public RecomAdapter(Context context, String source) {
        super(context);
        this.source = source;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(null == convertView){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_search_recom, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_recom_name);
            holder.tipLayout =(FlowLayout) convertView.findViewById(R.id.fl_recom_tip);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        NewUserRecomContent.RecomSearch recomItem = getList().get(position);
        // Example: name general_child gives the label [儿童] in general_child_color with category 3,
        // general_aged gives 2 and general_women gives 1; any other name, including null, falls to
        // the last branch with category 0.
        if("general_aged".equals(recomItem.name)){
            holder.nameView.setTextColor(mContext.getResources().getColor(R.color.general_old_color));
            holder.nameView.setText("[老人]");
            gender = 2;
        }else if("general_child".equals(recomItem.name)){
            holder.nameView.setTextColor(mContext.getResources().getColor(R.color.general_child_color));
            holder.nameView.setText("[儿童]");
            gender = 3;
        }else if("general_women".equals(recomItem.name)){
            holder.nameView.setTextColor(mContext.getResources().getColor(R.color.general_women_color));
            holder.nameView.setText("[女生]");
            gender = 1;
        }else{
            holder.nameView.setTextColor(mContext.getResources().getColor(R.color.general_men_color));
            holder.nameView.setText("[男生]");
            gender = 0;
        }
        holder.tipLayout.setMaxLines(2);
        // Recycled rows still hold the previous item's keyword views, so they are cleared before
        // the new keywords are added.
        holder.tipLayout.removeAllViews();
        // recomItem.data must not be null, because the enhanced for loop would throw.
        for(String key: recomItem.data){
            holder.tipLayout.addView(createTipView(key, gender));
        }
        return convertView;
    }

    /**
     * The second argument is the category computed in getView, not a list position; the click
     * listener captures it and passes it on as the last argument of launchWithPosition.
     */
    private View createTipView(final String key, final int position) {
        TextView tipView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.include_search_tip_key, null);
        tipView.setText(key);
        tipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchResultActivity.launchWithPosition((Activity)mContext, key, source, 7, position);
            }
        });
        // There is no left margin, padding5 on the top and bottom, and twice padding5 on the
        // right. Example: if padding5 resolves to 5 px, the margins are 0, 5, 10 and 5.
        int leftMargin = 0;
        int topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.padding5);
        int rightMargin = mContext.getResources().getDimensionPixelSize(R.dimen.padding5)*2;
        int bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.padding5);
        ViewGroup.MarginLayoutParams p = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        p.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
        tipView.setLayoutParams(p);
        return tipView;
    }

}
