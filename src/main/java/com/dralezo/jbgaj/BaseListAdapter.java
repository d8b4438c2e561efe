/*
 * Generic list adapter that shows a caller-supplied List in an AdapterView. Each mutator changes
 * that list in place and then calls notifyDataSetChanged so the attached view redraws. The list is
 * null until setList is called. While it is null, the count is 0, items are null, and the add and
 * remove calls do nothing. The constructor also keeps the inflater and the application object for
 * subclasses, which still supply getView.
 */
package com.dralezo.jbgaj;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected LayoutInflater mInflater;
	protected List<T> mList;
	protected BaseApplication application;

	public BaseListAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		// The cast requires the app's Application class to be BaseApplication; otherwise
		// construction throws ClassCastException.
		application = (BaseApplication) context.getApplicationContext();
	}

	public void add(T object) {
		if (mList != null) {
			mList.add(object);
			notifyDataSetChanged();
		}
	}

	public void addAll(List<T> collection) {
		if (mList != null) {
			mList.addAll(collection);
			notifyDataSetChanged();
		}
	}

	public void addAll(List<T> collection, int pos) {
		if (mList != null) {
			mList.addAll(pos, collection);
			notifyDataSetChanged();
		}
	}

	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	public long getItemId(int position) {
		// The row position itself serves as the id, so ids are not stable across inserts or
		// removals.
		return mList == null ? 0 : position;
	}

	public List<T> getList() {
		return mList;
	}

	public void remove(int pos) {
		if (mList != null) {
			mList.remove(pos);
			notifyDataSetChanged();
		}
	}

	public void remove(T object) {
		if (mList != null) {
			mList.remove(object);
			notifyDataSetChanged();
		}
	}

	public void removeAll() {
		if (mList != null) {
			mList.clear();
			notifyDataSetChanged();
		}
	}

	/**
	 * The caller's list is kept by reference, so the caller's later changes to it show after the
	 * next notify; passing null empties the view.
	 */
	public void setList(List<T> list) {
		this.mList = list;
		this.notifyDataSetChanged();
	}

	public void addList(List<T> list) {
		this.mList.addAll(list);
		this.notifyDataSetChanged();
	}

}
