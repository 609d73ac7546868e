package com.telvotra.android.vertical_s_henanyuju.ui.widget.circleviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.belvilor.android.framework.store.model.Banner;
import com.telvotra.android.vertical_s_henanyuju.ui.extendviews.BannerItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter of the banner carousel. With more than one banner it reports a very large page
 * count and maps page p to banner p % size, so the pager can be swiped round and round in both
 * directions; getRealCount is the number of banners.
 */
public class CirclePagerAdapter extends PagerAdapter {

    private final Context context;
    private List<Banner> bannerList = new ArrayList<Banner>();
    private BannerItemView.OnBannerItemClickListener listener;

    public CirclePagerAdapter(Context context) {
        this.context = context;
    }

    public void setBannerList(List<Banner> bannerList) {
        this.bannerList = bannerList == null ? new ArrayList<Banner>() : new ArrayList<Banner>(bannerList);
    }

    public void setOnBannerItemClickListener(BannerItemView.OnBannerItemClickListener listener) {
        this.listener = listener;
    }

    public int getRealCount() {
        return bannerList.size();
    }

    @Override
    public int getCount() {
        return getRealCount() > 1 ? Integer.MAX_VALUE : getRealCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int realPosition = position % getRealCount();
        BannerItemView itemView = new BannerItemView(context);
        itemView.setBanner(bannerList.get(realPosition));
        itemView.setPosition(realPosition);
        itemView.setOnBannerItemClickListener(listener);
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // pages are rebuilt after the banner list changes
        return POSITION_NONE;
    }
}
