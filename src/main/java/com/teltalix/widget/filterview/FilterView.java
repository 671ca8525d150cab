/*
 * initData copies the entries, seeds the picked set and builds rows of cells whose index matches
 * datas. Each cell's click runs toggle, which edits selected under the TITLE and limit rules,
 * repaints every cell and then reports the tap. selected is the one state that the cells,
 * getSelected and clear all read. Matching uses List.contains, and FilterData does not override
 * equals, so picks match by reference: chosen must hold the same objects as all.
 */
package com.teltalix.widget.filterview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltalix.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A multi-choice of subjects laid out three to a row. Tapping the TITLE entry picks or drops all;
 * tapping another entry picks or drops it, up to the most that may be chosen.
 */
public class FilterView extends LinearLayout {
	private static final int COLUMNS = 3;

	public interface OnItemClick {
		void onClick(boolean isSelected, FilterData data);
	}

	private final List<FilterData> datas = new ArrayList<FilterData>();
	private final List<FilterData> selected = new ArrayList<FilterData>();
	private final List<TextView> cells = new ArrayList<TextView>();
	private OnItemClick onItemClick;
	/**
	 * The limit counts only non-TITLE picks; the default sets no practical limit.
	 */
	private int maxChose = Integer.MAX_VALUE;

	public FilterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setOnItemClick(OnItemClick onItemClick) {
		this.onItemClick = onItemClick;
	}

	public void setMaxChose(int maxChose) {
		this.maxChose = maxChose;
	}

	/** Shows all entries, with those of the second list (may be null) picked. */
	public void initData(List<FilterData> all, List<FilterData> chosen) {
		List<FilterData> copy = new ArrayList<FilterData>(all);
		datas.clear();
		datas.addAll(copy);
		selected.clear();
		// Chosen entries that are not in all stay in selected but match no cell, and getSelected
		// leaves them out.
		if (chosen != null) {
			selected.addAll(chosen);
		}
		removeAllViews();
		cells.clear();
		LinearLayout row = null;
		for (int i = 0; i < datas.size(); i++) {
			// Seven entries, for example, give rows of 3, 3 and 1, and the weight stretches the
			// single last cell across its row.
			if (i % COLUMNS == 0) {
				row = new LinearLayout(getContext());
				addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
			final FilterData data = datas.get(i);
			TextView cell = new TextView(getContext());
			cell.setText(data.getName());
			cell.setGravity(Gravity.CENTER);
			cell.setPadding(8, 16, 8, 16);
			cell.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					toggle(data);
				}
			});
			// A width of 0 with a weight of 1 splits each row evenly among its cells.
			LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
			lp.setMargins(6, 6, 6, 6);
			row.addView(cell, lp);
			cells.add(cell);
		}
		refresh();
	}

	private void toggle(FilterData data) {
		// A TITLE tap works on the whole set: picking it selects every entry, titles included, and
		// dropping it clears all.
		boolean pick = !selected.contains(data);
		if (data.type == FilterData.TITLE) {
			selected.clear();
			if (pick) {
				selected.addAll(datas);
			}
		} else if (pick) {
			// At the limit a new pick is ignored without a repaint or a callback.
			if (countItems() >= maxChose) {
				return;
			}
			selected.add(data);
			// With 1 title and 9 items, for example, picking the ninth item also picks the title,
			// which goes to the front of selected.
			if (countItems() == datas.size() - titles()) {
				for (FilterData d : datas) {
					if (d.type == FilterData.TITLE && !selected.contains(d)) {
						selected.add(0, d);
					}
				}
			}
		} else {
			// Dropping any item also drops every title, since not all items are picked any more.
			selected.remove(data);
			for (FilterData d : datas) {
				if (d.type == FilterData.TITLE) {
					selected.remove(d);
				}
			}
		}
		refresh();
		// The callback receives whether the tap picked or dropped the entry, and it runs after the
		// repaint.
		if (onItemClick != null) {
			onItemClick.onClick(pick, data);
		}
	}

	private int countItems() {
		int n = 0;
		for (FilterData d : selected) {
			if (d.type != FilterData.TITLE) {
				n++;
			}
		}
		return n;
	}

	private int titles() {
		int n = 0;
		for (FilterData d : datas) {
			if (d.type == FilterData.TITLE) {
				n++;
			}
		}
		return n;
	}

	private void refresh() {
		for (int i = 0; i < cells.size(); i++) {
			// Index i of cells and of datas refers to the same entry, because initData builds them
			// together.
			boolean on = selected.contains(datas.get(i));
			cells.get(i).setBackgroundColor(getResources().getColor(on ? R.color.main_color : R.color.subjects_color));
			cells.get(i).setTextColor(getResources().getColor(on ? R.color.white : R.color.subjects_text_color));
		}
	}

	/** The picked entries, in the order shown. */
	public List<FilterData> getSelected() {
		List<FilterData> list = new ArrayList<FilterData>();
		for (FilterData d : datas) {
			if (selected.contains(d)) {
				list.add(d);
			}
		}
		return list;
	}

	/** Drops every pick. */
	public void clear() {
		selected.clear();
		refresh();
	}
}
