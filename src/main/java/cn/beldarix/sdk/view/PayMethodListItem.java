/*
 * Adapter for a list of payment methods built from three parallel arrays. The row count follows
 * the names array, so the icon and description arrays must be at least as long or getView throws.
 * The layout and view ids are resolved by name through Resource.getResId. Recycled rows are
 * reused, and all three views are set on every call so no stale content shows.
 */
package cn.beldarix.sdk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.beldarix.sdk.utils.Resource;

import com.alletia.zswz.R;

/**
 * 支付方式列表项: icon, name and description at the same index make one row.
 */
public class PayMethodListItem extends BaseAdapter {
	private Context mContext;
	private Integer[] payIcons;
	private String[] payNames;
	private String[] payDescs;

	public PayMethodListItem(Context context, Integer[] payIcons, String[] payNames, String[] payDescs) {
		this.mContext = context;
		this.payIcons = payIcons;
		this.payNames = payNames;
		this.payDescs = payDescs;
	}

	@Override
	public int getCount() {
		return payNames.length;
	}

	@Override
	public Object getItem(int position) {
		return payNames[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when no recycled row is given; passing parent with false sizes the row by
		// the list's layout params without attaching it.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					Resource.getResId("pay_list_item", mContext, R.layout.class), parent, false);
		}
		((ImageView) convertView.findViewById(Resource.getResId("payIcon", mContext, R.id.class)))
				.setImageResource(payIcons[position]);
		((TextView) convertView.findViewById(Resource.getResId("payName", mContext, R.id.class)))
				.setText(payNames[position]);
		((TextView) convertView.findViewById(Resource.getResId("payDesc", mContext, R.id.class)))
				.setText(payDescs[position]);
		return convertView;
	}
}
