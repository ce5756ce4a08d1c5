/*
 * Stand-in for the search SDK's PoiSearch, answered by the search server stand-in's table
 * (PoiTable). searchPOIAsyn answers later on the main looper: code 1000 with the requested page
 * (pageNum from 1) of the places whose name, type or address holds the keyword, whose type holds the
 * query's type, in the city if one is given and within the bound if one is set, and the number of
 * pages. A query with no keyword, no type and no bound is refused with INVALID_PARAMS. It is a
 * stand-in.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.PoiTable;

import java.util.ArrayList;

public class PoiSearch {
	private static final int INVALID_PARAMS = 1901;
	private final Query query;
	private SearchBound bound;
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemSearched(PoiItem item, int rCode);
	}

	public static class Query {
		private final String keyword;
		private final String type;
		private final String city;
		private int pageSize = 10;
		private int pageNum = 1;

		public Query(String keyword, String type, String city) {
			this.keyword = keyword;
			this.type = type;
			this.city = city;
		}

		public int getPageSize() {
			return pageSize;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		public int getPageNum() {
			return pageNum;
		}

		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}
	}

	public static class SearchBound {
		private final LatLonPoint center;
		private final int radius;

		public SearchBound(LatLonPoint center, int radiusInMeters) {
			this.center = center;
			this.radius = radiusInMeters;
		}
	}

	public SearchBound getBound() {
		return bound;
	}

	public void setBound(SearchBound bound) {
		this.bound = bound;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void searchPOIAsyn() {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener == null) {
				return;
			}
			if (isEmpty(query.keyword) && isEmpty(query.type) && bound == null) {
				listener.onPoiSearched(null, INVALID_PARAMS);
				return;
			}
			ArrayList<PoiItem> found = new ArrayList<>();
			for (String[] row : PoiTable.rows()) {
				if (matches(row)) {
					found.add(PoiTable.item(row));
				}
			}
			int size = query.pageSize;
			int from = Math.min(found.size(), (query.pageNum - 1) * size);
			int to = Math.min(found.size(), from + size);
			listener.onPoiSearched(new PoiResult(new ArrayList<>(found.subList(from, to)), (found.size() + size - 1) / size), 1000);
		});
	}

	private boolean matches(String[] row) {
		String keyword = query.keyword;
		if (!isEmpty(keyword) && !row[PoiTable.NAME].contains(keyword) && !row[PoiTable.TYPE].contains(keyword) && !row[PoiTable.ADDRESS].contains(keyword)) {
			return false;
		}
		if (!isEmpty(query.type) && !row[PoiTable.TYPE].contains(query.type)) {
			return false;
		}
		return PoiTable.inCity(row, query.city) && (bound == null || PoiTable.distance(bound.center, PoiTable.item(row).getLatLonPoint()) <= bound.radius);
	}

	private static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}
}
