/*
 * Groups city names by the uppercase initial of the pinyin of their first character and shows them
 * in an expandable list, one group per letter. The constructor feeds every name to a HashList,
 * which keeps the letters and their city lists in two index-aligned lists, then sorts the letters
 * once. Group and child lookups read those lists by position. A tapped city is posted to the
 * supplied Handler with what -1 and the name as obj.
 */
package ui.me.adapter;

import android.content.Context;
import android.icu.text.Transliterator;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.torvenia.lizhi_square.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 城市列表的adapter：按拼音首字母分组，组名是字母，组下是城市；点一个城市发 what=-1、obj=城市名
 */
public class PinyinAdapter extends BaseExpandableListAdapter {
	private LayoutInflater inflater;
	private Handler handler;
	private AssortPinyinList assort = new AssortPinyinList();

	public PinyinAdapter(Context context, List<String> strList, Handler handler) {
		this.inflater = LayoutInflater.from(context);
		this.handler = handler;
		for (String str : strList) {
			assort.getHashList().add(str);
		}
		// Sorting runs after all the adds because add appends each new letter at the end.
		assort.getHashList().sortKeyComparator();
	}

	public AssortPinyinList getAssort() {
		return assort;
	}

	@Override
	public int getGroupCount() {
		return assort.getHashList().size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return assort.getHashList().getValueListIndex(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return assort.getHashList().getKeyIndex(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return assort.getHashList().getValueIndex(groupPosition, childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_group_item, null);
			convertView.setClickable(true);//组名不响应点击，分组一直展开
		}
		TextView textView = (TextView) convertView.findViewById(R.id.name);
		textView.setText(assort.getHashList().getKeyIndex(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_list_item_1, null);
		}
		final String city = assort.getHashList().getValueIndex(groupPosition, childPosition);
		TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
		textView.setText(city);
		// The listener is set on every bind, so a reused row posts the city it currently shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message message = new Message();
				message.what = -1;
				message.obj = city;
				handler.sendMessage(message);
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * 按拼音首字母归类
	 */
	public static class AssortPinyinList {
		private Transliterator transliterator;
		private HashList hashList = new HashList(this);

		/**
		 * 取首字的拼音首字母(大写)，取不到的归到"#"
		 */
		public String getFirstChar(String value) {
			// Null or empty names go to "#" before the transliterator is even created.
			if (value == null || value.length() == 0) {
				return "#";
			}
			if (transliterator == null) {
				// Created on first use and kept for the life of the list. It turns Han characters
				// into Latin and then strips accents down to ASCII.
				transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
			}
			//多音字开头的城市按城市名里的读音取首字母
			String first = value.replace("重庆", "崇庆").replace("长沙", "嫦沙").replace("长治", "嫦治").replace("长春", "嫦春")
					.replace("厦门", "下门").substring(0, 1);
			// Only the first character is transliterated. For example, a name starting with "a"
			// gives "a" and then 'A', while a name starting with "1" gives '1', which falls
			// outside A–Z and lands in "#".
			String pinyin = transliterator.transliterate(first);
			// An empty transliteration becomes '#', which also ends up in the "#" group.
			char c = pinyin.length() > 0 ? Character.toUpperCase(pinyin.charAt(0)) : '#';
			if (c >= 'A' && c <= 'Z') {
				return String.valueOf(c);
			}
			return "#";
		}

		public HashList getHashList() {
			return hashList;
		}
	}

	/**
	 * 字母 -> 该字母下的城市，按字母排序
	 */
	public static class HashList {
		private AssortPinyinList assort;
		/**
		 * keyArr.get(i) is the letter whose cities are valueArr.get(i). Every change must keep
		 * both lists in step.
		 */
		private List<String> keyArr = new ArrayList<String>();
		private List<List<String>> valueArr = new ArrayList<List<String>>();

		HashList(AssortPinyinList assort) {
			this.assort = assort;
		}

		public void add(String value) {
			String key = assort.getFirstChar(value);
			// Linear search. Keys are unique, so indexOf finds at most one match.
			int index = keyArr.indexOf(key);
			// A new letter opens a group at the end, and an existing letter appends to its group,
			// so cities keep their input order within each group.
			if (index == -1) {
				keyArr.add(key);
				List<String> list = new ArrayList<String>();
				list.add(value);
				valueArr.add(list);
			} else {
				valueArr.get(index).add(value);
			}
		}

		public void sortKeyComparator() {
			// Copies are taken because both lists are cleared before being refilled in sorted
			// order.
			final List<String> keys = new ArrayList<String>(keyArr);
			List<Integer> order = new ArrayList<Integer>();
			// Indices are sorted rather than keys, so each key's city list moves with it. For keys
			// [S, #, B] the order becomes [2, 0, 1], giving [B, S, #].
			for (int i = 0; i < keys.size(); i++) {
				order.add(i);
			}
			//字母顺序，"#"排最后
			Collections.sort(order, new Comparator<Integer>() {
				@Override
				public int compare(Integer a, Integer b) {
					String ka = keys.get(a), kb = keys.get(b);
					if (ka.equals(kb)) return 0;
					if (ka.equals("#")) return 1;
					if (kb.equals("#")) return -1;
					return ka.compareTo(kb);
				}
			});
			List<List<String>> values = new ArrayList<List<String>>(valueArr);
			keyArr.clear();
			valueArr.clear();
			for (int i : order) {
				keyArr.add(keys.get(i));
				valueArr.add(values.get(i));
			}
		}

		public int size() {
			return keyArr.size();
		}

		public String getKeyIndex(int index) {
			return keyArr.get(index);
		}

		public List<String> getValueListIndex(int index) {
			return valueArr.get(index);
		}

		public String getValueIndex(int groupIndex, int childIndex) {
			return valueArr.get(groupIndex).get(childIndex);
		}

		public int indexOfKey(String key) {
			// Returns -1 when the letter has no group.
			return keyArr.indexOf(key);
		}
	}
}
