/*
 * Wraps greenDAO's AbstractDao so that inserts, loads, updates, deletes and counts catch any
 * exception and hand the caller a fallback value such as null, an empty list or zero. Subclasses
 * pass their DaoConfig through one of the two constructors. The list helpers return early on empty
 * input, then either use one transaction for the whole list or make a call per row. insertOrUpdate
 * and loadSafely go through the overridden load, so a failed lookup reads as an absent row.
 * listAll, loadAllOf, loadSafely and count lock on the DAO instance; the write methods take no
 * lock.
 */
package unnamed;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.WhereCondition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Dao基类
 * @param <T>
 * @param <K>
 */
@SuppressWarnings("unchecked")
public abstract class BaseDao<T, K> extends AbstractDao<T, K> {

	public BaseDao(DaoConfig config) {
		super(config);
	}

	public BaseDao(DaoConfig config, AbstractDaoSession daoSession) {
		super(config, daoSession);
	}

	/**
	 * 添加数据
	 * @param t
	 */
	public void insertSafely(T t){
		// Any exception from the insert is discarded, so a caller cannot tell whether the row was
		// written.
		try {
			insert(t);
		} catch (Exception e) {
		}
	}
	
	/**
	 * 添加list数据
	 * @param list
	 */
	public void insertList(List<T> list, boolean insertInTx){
		if(ListUtils.isEmpty(list)){
			return;
		}
		try {
			// With insertInTx the whole list goes through one transaction; in per-row mode
			// insertSafely catches each row's failure, so the rows after a failing one are still
			// attempted.
			if(insertInTx){
				insertInTx(list);
			} else {
				for(T t : list){
					insertSafely(t);
				}
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * 添加或更新新
	 * @param t
	 */
	public void insertOrUpdate(T t){
		try {
			// The overridden load returns null both when no row has this key and when the lookup
			// throws, and either way the entity is inserted. For example, key 5 absent leads to
			// insert; key 5 stored leads to update of that row.
			T local = load(getKey(t));
			if(local == null){
				insertSafely(t);
			} else {
				update(t);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * 保存list数据: each row is inserted or, when its key is stored already, replaced.
	 * @param list
	 */
	public void saveList(List<T> list, boolean inTx){
		if(ListUtils.isEmpty(list)){
			return;
		}
		try {
			// insertOrReplace overwrites a row whose key already exists, so unlike insertOrUpdate
			// no prior load is needed.
			if(inTx){
				insertOrReplaceInTx(list);
			} else {
				for(T t : list){
					insertOrReplace(t);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 根据关键字在数据库查找
	 * @param key
	 */
	@Override
	public T load(K key) {
		T t = null;
		
		try {
			// An exception leaves t as null, so callers see a failed lookup the same as a missing
			// row.
			t = super.load(key);
		} catch (Exception e) {
		}
		
		return t;
	}
	
	/**
	 * 安全方式的获取
	 * @param clazz
	 * @param tag
	 * @param key
	 * @return
	 */
	public synchronized T loadSafely(Class<T> clazz,String tag, K key) {
		T t = null;
		
		try {
			// Delegates to the overridden load, which already returns null on failure; this method
			// adds only the lock on this DAO.
			t = load(key);
		} catch (Exception e) {
		}
		
		return t;
	}
	
	/**
	 * 获取所有数据
	 * @return
	 */
	public synchronized List<T> listAll(){
		// loadAllOf does not read its class argument, so null is enough here.
		return loadAllOf(null);
	}
	
	/**
	 * 获取所有数据
	 * @param clazz
	 * @return
	 */
	public synchronized List<T> loadAllOf(Class<T> clazz) {
		List<T> list = null;
		try {
			list =  loadAll();
		} catch (Exception e) {
			// A failure yields an empty, mutable list rather than null, so callers can iterate
			// without a null check.
			list = new ArrayList<T>();
		}
		
		return list;
	}
	
	/**
	 * 根据关键字删除list数据
	 * @param keys
	 * @param clazz
	 */
	public void deleteByKeys(Collection<K> keys,Class<T> clazz){
		try {
			// All keys are deleted in one transaction; any exception is dropped.
			deleteByKeyInTx(keys);
		} catch (Exception e) {
		}
	}

	@Override
	public void deleteAll() {
		try {
			super.deleteAll();
		} catch (Exception e) {
		} 
	}

	@Override
	public void deleteInTx(Iterable<T> objects) {
		try {
			super.deleteInTx(objects);
		} catch (Exception e) {
		}
	}

	@Override
	public void deleteInTx(T... objects) {
		try {
			super.deleteInTx(objects);
		} catch (Exception e) {
		}
	}

	/**
	 * 修改list类别的数据
	 * @param list
	 */
	public void updateList(List<T> list) {
		if(ListUtils.isEmpty(list)){
			return;
		}
		try {
			updateInTx(list);
		} catch (Exception e) {
		}
	}
	
	@Override
	public synchronized long count() {
		// Stays 0 if the count query throws, so an error and an empty table return the same value.
		long count = 0;
		try {
			count =  super.count();
		} catch (Exception e) {
		}
		
		return count;
	}
	
	protected WhereCondition notLikeCondition(Property property, Object value) {
        // Builds a "column NOT LIKE ?" clause with value bound as the parameter, e.g. value "%ad%"
        // excludes rows whose column contains "ad"; wildcards must come from the caller.
        return new WhereCondition.PropertyCondition(property, " NOT LIKE ?", value);
    }
}
