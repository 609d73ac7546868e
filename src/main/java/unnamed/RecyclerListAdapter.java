/*
 * Base for RecyclerView adapters that hold a typed list, a context and a referral string.
 * onCreateViewHolder asks the subclass to inflate a view and wrap it in a holder, then attaches
 * whatever item-click listener is set at that moment. setOnItemClickListener only stores the
 * field, so holders created earlier keep the listener they received.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class RecyclerListAdapter<T> extends RecyclerView.Adapter<VideoViewHolder> {
  protected RecyclerView mListView;
  protected Context mContext;
  protected VideoViewHolder.OnItemClickListener mListener;
  protected String mRefer;
  protected List<T> mList;

  public RecyclerListAdapter(Context context, String refer) {
    this.mContext = context;
    this.mRefer = refer;
    this.mList = new ArrayList();
  }

  /**
   * Clears the current list, then takes the given list object (not a copy) only when ListUtils
   * does not count it as empty. Otherwise the old list stays, but empty.
   */
  public void setList(List<T> list) {
    if(mList != null)
      mList.clear();
    if(!ListUtils.isEmpty(list))
      mList = list;
  }

  public List<T> getList() {
    return mList;
  }

  public void add(int index, T item) {
    if(item != null)
      mList.add(index, item);
  }

  public void addAll(List<? extends T> list) {
    if(!ListUtils.isEmpty(list))
      mList.addAll(list);
  }

  public void clean() {
    if(getItemCount() != 0)
      mList.clear();
  }

  /**
   * The same viewType goes to both hooks, so the inflated layout and the holder built around it
   * describe the same kind of row.
   */
  public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    VideoViewHolder viewHolder = getViewHolder(inflateView(parent, viewType), viewType);
    viewHolder.setOnItemClickListener(this.mListener);
    return viewHolder;
  }

  protected abstract VideoViewHolder getViewHolder(View view, int viewType);

  protected abstract View inflateView(ViewGroup parent, int viewType);

  public int getItemCount() {
    if(this.mList == null)
      return 0;
    else
      return this.mList.size();
  }

  public void setOnItemClickListener(VideoViewHolder.OnItemClickListener listener) {
    this.mListener = listener;
  }
}
