/*
 * A FrameLayout wrapping a ListView whose rows come from the mitems list, kept in sync through the
 * inner ItemTextListAdapter. add first removes any item with the same key, so keys stay unique and
 * a re-added key moves to the end of the list; remove and clear edit the list and notify the
 * adapter. The setRow methods only store text size, gravity, color and background in fields, which
 * getView applies, so they take effect when rows are next drawn. Items may carry left and right
 * drawables, which are attached only when positive resource ids are given.
 */
package cn.beldarix.sdk.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.beldarix.sdk.utils.Resource;

import com.alletia.zswz.R;

import java.util.ArrayList;

public class CustomListView extends FrameLayout {
	/**
	 * 上下文
	 */
	private Context mContext;
	/**
	 * 列表适配器
	 */
	private ItemTextListAdapter adapter;
	/**
	 * 列表内容
	 */
	public ArrayList<MenuItem> mitems = null;
	/**
	 * 列表对象
	 */
	public ListView listview;

	/**
	 * 列表默认属性值
	 */
	float textSize = 15;
	/**
	 * textSize goes to TextView.setTextSize(float), so it is in scaled pixels.
	 */
	int gravity = Gravity.LEFT;
	int textColor;
	/**
	 * Becomes true on the first setRowBackgroundResource call and is never reset, so from then on
	 * every drawn row gets backgroundResource.
	 */
	Boolean isResetBackground = false;
	int backgroundResource = -1;

	public CustomListView(Context context) {
		this(context, null);
	}

	public CustomListView(Context context, AttributeSet attrSet) {
		super(context, attrSet);
		mContext = context;
		// The default row color comes from a direct R.color reference, unlike the by-name lookups
		// used for the layout and ids.
		textColor = context.getResources().getColor(R.color.bulue_color);
		LayoutInflater mInflater = LayoutInflater.from(context);
		mInflater.inflate(Resource.getResId("custom", context, R.layout.class),
				this);

		adapter = new ItemTextListAdapter(context);
		mitems = new ArrayList<MenuItem>();
		listview = (ListView) findViewById(Resource.getResId("payListView",
				context, R.id.class));
		listview.setFocusable(false);
		listview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listview.setAdapter(adapter);
		listview.setFocusableInTouchMode(true);
	}

	public static class CusItemHolder {
		public TextView textName;
	}

	/**
	 * 设置每行列值的属性
	 * 
	 * @param textSize
	 *            文字大小
	 * @param gravity
	 *            对齐方式
	 * @param color
	 *            文字颜色
	 */
	public void setRowTextView(int textSize, int gravity, int color) {
		this.textSize = textSize;
		this.gravity = gravity;
		this.textColor = color;
	}

	/**
	 * 设置每行的背景
	 * 
	 * @param backgroundResource
	 *            背景
	 */
	public void setRowBackgroundResource(int backgroundResource) {
		isResetBackground = true;
		this.backgroundResource = backgroundResource;
	}

	/**
	 * 加入一个列表的内容
	 * 
	 * @param key
	 *            该内容值,也是该行对应值，一一对应
	 * @param value
	 *            该列表的内容
	 * @param leftImage
	 *            内容左边的图片
	 * @param rightImage
	 *            内容右边的图片
	 */

	public void add(int key, String value, int leftImage, int rightImage) {
		// Removing first keeps keys unique and moves a re-added key to the end. For example,
		// adding key 2 when keys 1, 2, 3 exist gives 1, 3, 2 with the new value.
		remove(key);
		MenuItem item = new MenuItem(key, value, leftImage, rightImage);
		mitems.add(item);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 加入一个列表的内容
	 * 
	 * @param key
	 *            该内容值,也是该行对应值，一一对应
	 * @param value
	 *            该列表的内容
	 */
	public void add(int key, String value) {
		remove(key);
		MenuItem item = new MenuItem(key, value);
		mitems.add(item);
		adapter.notifyDataSetChanged();
	}

	/***********************
	 * 提供的内容属性
	 **********************/
	public class MenuItem implements Comparable {
		/**
		 * 内容键
		 */
		int MenuKey; // order
		/**
		 * 内容值
		 */
		String MenuValue;
		/**
		 * 是否具有图片的标示
		 */
		Boolean isHaveImage;
		/**
		 * 内容左边的图片
		 */
		int MenuLeftImage;
		/**
		 * 内容右边的图片
		 */
		int MenuRightImage;

		public MenuItem(int key, String value, int leftImage, int rightImage) {
			this.MenuKey = key;
			this.MenuValue = value;
			this.isHaveImage = true;
			this.MenuLeftImage = leftImage;
			this.MenuRightImage = rightImage;
		}

		/**
		 * Items made this way have isHaveImage false, so getView leaves the row's compound
		 * drawables untouched.
		 */
		public MenuItem(int key, String value) {
			this.MenuKey = key;
			this.MenuValue = value;
			this.isHaveImage = false;
		}

		@Override
		public int compareTo(Object o) {
			// Orders by key through subtraction, so keys 3 and 5 give -2. Nothing in this class
			// sorts mitems, so rows appear in insertion order.
			return MenuKey - ((MenuItem) o).MenuKey;
		}
	}

	/********************************************
	 * * 提供的内容列表的适配器
	 *******************************************/
	public class ItemTextListAdapter extends SimpleAdapter {

		public ItemTextListAdapter(Context context) {
			// Passes null data and mappings to SimpleAdapter; getCount and getView are overridden
			// so rows are read from mitems instead.
			super(context, null, 0, null, null);
		}

		@Override
		public int getCount() {
			return mitems.size();
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			CusItemHolder holder = null;
			if (convertView != null
					&& convertView.getTag() != null
					&& convertView.getTag() instanceof CusItemHolder) {
				holder = (CusItemHolder) convertView.getTag(Resource.getResId(
						"mt_adapter_pay_list_item", mContext,
						R.layout.class));
			} else {
				convertView = LayoutInflater.from(CustomListView.this.mContext)
						.inflate(Resource.getResId("mt_adapter_pay_list_item",
								mContext, R.layout.class), null, true);
				holder = new CusItemHolder();
			}
			// The TextView is looked up on every bind, whether the holder was reused or newly
			// created.
			holder.textName = (TextView) convertView.findViewById(Resource
					.getResId("pay_text_way", mContext, R.id.class));
			convertView
					.setTag(Resource.getResId("mt_adapter_pay_list_item, holder",
							mContext, R.layout.class));
			// The background is replaced only after setRowBackgroundResource; otherwise the
			// layout's own background stays.
			if (isResetBackground) {
				convertView.setBackgroundResource(backgroundResource);
			}
			MenuItem item = mitems.get(position);
			holder.textName.setText(item.MenuValue);
			holder.textName.setTextSize(textSize);
			holder.textName.setGravity(gravity);
			holder.textName.setTextColor(textColor);
			// setCompoundDrawables draws nothing without bounds, so each drawable is sized to its
			// intrinsic width and height. A side whose id is 0 or less stays null and shows no
			// image.
			if (item.isHaveImage) {
				Drawable imgleft = null;
				Drawable imgright = null;
				if (item.MenuLeftImage > 0) {
					Resources res = getResources();
					imgleft = res.getDrawable(item.MenuLeftImage);
					imgleft.setBounds(0, 0, imgleft.getIntrinsicWidth(),
							imgleft.getIntrinsicHeight());
				}
				if (item.MenuRightImage > 0) {
					Resources res = getResources();
					imgright = res.getDrawable(item.MenuRightImage);
					imgright.setBounds(0, 0, imgright.getIntrinsicWidth(),
							imgright.getIntrinsicHeight());

				}
				holder.textName.setCompoundDrawables(imgleft, null, imgright,
						null);
			}
			// The row ends up tagged with its item key, so code reading the row's tag gets the key
			// that was passed to add.
			convertView.setTag(item.MenuKey);
			return convertView;
		}
	}

	/**
	 * 删除一个列表的内容
	 * @param key
	 *            该内容键值
	 */
	public void remove(int key) {
		// Only the first item with the key is removed, and add keeps keys unique so at most one
		// can match. The adapter is notified even when nothing was removed.
		for (int i = 0; i < mitems.size(); i++) {
			MenuItem item = mitems.get(i);
			if (item.MenuKey == key) {
				mitems.remove(i);
				break;
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 清空列表所有内容
	 */
	public void clear() {
		mitems.clear();
		adapter.notifyDataSetChanged();
	}

}
