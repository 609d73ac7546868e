/*
 * Holds the rows of an AbsListView as a typed list and leaves row rendering to subclasses through
 * getView. The list starts empty and is read by getCount and getItem. setList, add, addAll and
 * clean change it. None of these methods notifies the view, so a redraw after a change must come
 * from outside.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
  protected AbsListView mView;
  protected Context mContext;
  protected LayoutInflater mInflater;
  protected List<T> mList;

  /**
   * mList starts as an empty growable list, so add and addAll work before any setList call.
   */
  public BaseListAdapter(Context context) {
    this.mContext = context;
    this.mInflater = LayoutInflater.from(this.mContext);
    this.mList = new ArrayList();
  }
  
  public int getCount() {
    if(this.mList == null)
      return 0;
    else
      return this.mList.size();
  }
  
  public Object getItem(int position)
  {
    if(this.mList == null) {
      return Integer.valueOf(0);
    } else {
      return this.mList.get(position);
    }
  }
  
  public long getItemId(int position) {
    return position;
  }

  /**
   * Clears the current list, then takes the given list object itself (not a copy) only when
   * ListUtils does not count it as empty. An empty argument therefore leaves the adapter with its
   * old list, now cleared.
   */
  public void setList(List<T> list)
  {
    if(this.mList != null)
      this.mList.clear();
    if(!ListUtils.isEmpty(list))
      this.mList = list;
  }

  /**
   * Copies the array into a new ArrayList so the adapter's list can grow and is separate from the
   * array. A null array throws at items.length.
   */
  public void setList(T[] items)
  {
    ArrayList list = new ArrayList(items.length);
    Collections.addAll(list, items);
    setList(list);
  }

  public void setAbsView(AbsListView view) {
    this.mView = view;
  }

  public List<T> getList() { return this.mList; }

  /**
   * Null items are dropped without error. The index follows List.add rules, so it may equal the
   * current size.
   */
  public void add(int index, T item) {
    if (item != null)
      this.mList.add(index, item);
  }

  public void add(T item) {
    if (item != null)
      this.mList.add(item);
  }

  public void addAll(List<? extends T> list) {
    if (!ListUtils.isEmpty(list))
      this.mList.addAll(list);
  }

  public void addAll(int index, List<T> list) {
    if (!ListUtils.isEmpty(list))
      this.mList.addAll(index, list);
  }

  public void clean() {
    if (getCount() != 0)
      this.mList.clear();
  }

  public abstract View getView(int position, View convertView, ViewGroup parent);
}
