/*
 * Flattens a list into a grouped list by inserting header entries wherever a grouping value
 * changes; each header is a clone of a data item with its level set. Grouping values come from
 * no-argument getter names invoked reflectively through getMethodResult, which yields an empty
 * string when the call or the String cast fails.
 */
package com.melralor.appcore.utils;

import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class GroupedListCreator {

	public static <T extends Groupable> List<T> getGroupedList(List<T> data,
			String[] methods) {
		List<T> groupedList = new ArrayList<T>();
		if (data.size() == 0 || data.isEmpty()) {
			return new ArrayList<T>();
		}
		List<String> groupByFields = new ArrayList<String>();
		int level = 0;
		// One header per grouping level, taken from the first item
		for (String field : methods) {
			for (T item : data) {
				groupByFields.add(getMethodResult(item, field));
				T header = null;
				try {
					header = (T) item.clone();
					header.setLevel(level);
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
				groupedList.add(header);
				level++;
				break;
			}
		}

		// With getters for two levels and items A(x,p), B(x,q), C(y,q), the output is A@0, A@1, A,
		// B@1, B, C@0, C@1, C, because a change at level i re-emits headers for every deeper
		// level.
		for (T item : data) {
			for (int i = 0; i < methods.length; i++) {
				String fieldValue = getMethodResult(item, methods[i]);
				if (!TextUtils.equals(groupByFields.get(i), fieldValue)) {
					for (int j = i; j < methods.length; j++) {
						T header = null;
						try {
							header = (T) item.clone();
							header.setLevel(j);
						} catch (CloneNotSupportedException e) {
							e.printStackTrace();
						}
						groupedList.add(header);
						String fieldValueInserted = getMethodResult(
								item, methods[j]);
						groupByFields.set(j, fieldValueInserted);
					}
				}
			}
			groupedList.add(item);

		}

		return groupedList;
	}

	private static <T> String getMethodResult(T item, String field) {
		String result = "";
		try {
			Method method = item.getClass().getMethod(field);
			result = (String) method.invoke(item);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
