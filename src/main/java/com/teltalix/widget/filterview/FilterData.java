package com.teltalix.widget.filterview;

/** One choice of a FilterView: a subject ({id, name} from the server), or the TITLE entry that stands for all. */
public class FilterData {
	public static final int ITEM = 0;
	public static final int TITLE = 1;

	public int id;
	public String name;
	public String value;
	public int type;

	public FilterData(String name, String value) {
		this(name, value, ITEM);
	}

	public FilterData(String name, String value, int type) {
		this.name = name;
		this.value = value;
		this.type = type;
		// A value that is not an integer, or is null, leaves id at 0.
		try {
			this.id = Integer.parseInt(value);
		} catch (NumberFormatException e) {
			this.id = 0;
		}
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		// Falls back to id only when value is null, which then always gives "0".
		return value != null ? value : String.valueOf(id);
	}
}
