/*
 * Maps each row to a card view and adds the referral fields (query, cid, wid, refer) that cards
 * can read from their adapter. The view-type count and each row's type come from the subclass's
 * card-type hooks. getView either builds a card through onCreateItemCard or rebinds a recycled
 * one.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.telvotra.android.vertical_s_henanyuju.ui.card.AbstractCard;

public abstract class CardAdapter<T> extends BaseListAdapter<T> {
  protected String mQuery;
  protected String mReferCid;
  protected String mReferWid;
  protected String mRefer;

  public CardAdapter(Context context, String refer) {
    super(context);
    this.mRefer = refer;
  }

  public void setReferCid(String referCid) {
    this.mReferCid = referCid;
  }

  public void setQuery(String query) {
    this.mQuery = query;
  }

  public void setReferWid(String referWid) {
    this.mReferWid = referWid;
  }

  public String getReferCid() {  return this.mReferCid; }

  public String getReferWid() {  return this.mReferWid; }

  public String getQuery() {  return this.mQuery; }

  public int getViewTypeCount() {  return getCardTypeCount(); }

  public abstract int getCardTypeCount();

  public int getItemViewType(int position) {  return getItemCardType(position); }

  public abstract int getItemCardType(int position);

  /**
   * A recycled convertView is cast to AbstractCard, which holds only while every card from
   * onCreateItemCard is also a View. Both branches bind the same item, position and parent through
   * setCardContent.
   */
  public View getView(int position, View convertView, ViewGroup parent) {
    Object item = getList().get(position);
    int viewType = getItemViewType(position);
    if (convertView == null) {
      AbstractCard createdCard = onCreateItemCard(parent, position, viewType);
      createdCard.setCardContent(item, position, parent);
      return (View)createdCard;
    }
    AbstractCard reusedCard = (AbstractCard)convertView;
    reusedCard.setCardContent(item, position, parent);
    return (View)reusedCard;
  }

  public abstract AbstractCard<T> onCreateItemCard(ViewGroup parent, int position, int viewType);
}
