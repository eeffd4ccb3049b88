/*
 * Shows three linked wheel pickers for province, city and area, filled from a TCity tree where
 * each node's nextArea lists its children. setData loads the top level and selects the first entry
 * at every level. Ending a scroll on the first picker rebuilds the second and third pickers, and
 * ending one on the second rebuilds the third. The string lists are cleared and refilled in place,
 * while tProvices, tCities and tAreas hold the matching nodes for the current choice. getAreaId
 * finds the chosen area's id through a name-to-id map that is rebuilt with the area list.
 */
package com.bm.yinghaoyongjia.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.bm.yinghaoyongjia.R;
import com.bm.yinghaoyongjia.logic.dao.TCity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CityPicker extends LinearLayout {

	private ScrollerNumberPicker picker1;
	private ScrollerNumberPicker picker2;
	private ScrollerNumberPicker picker3;

	private ArrayList<String> provices = new ArrayList<String>();
	private ArrayList<String> cities = new ArrayList<String>();
	private ArrayList<String> areas = new ArrayList<String>();
	private String selected;

	private List<TCity> tProvices;
	private List<TCity> tCities;
	private List<TCity> tAreas;

	/**
	 * Maps each area name of the current city to its id; when two areas share a name, the one
	 * later in the list wins.
	 */
	private HashMap<String, Integer> indexer = new HashMap<String, Integer>();

	public CityPicker(Context context) {
		super(context);
	}

	public CityPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		View v = LayoutInflater.from(getContext()).inflate(
				R.layout.layout_city_picker, this);
		int i = v.getHeight();
		System.out.println(i + "height");
		picker1 = (ScrollerNumberPicker) findViewById(R.id.first_picker);
		picker2 = (ScrollerNumberPicker) findViewById(R.id.second_picker);
		picker3 = (ScrollerNumberPicker) findViewById(R.id.third_picker);

		picker1.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			@Override
			public void selecting(int id, String text) {
			}

			@Override
			public void endSelect(int id, String text) {
				// id is the index the first picker stopped on; cities must be rebuilt before
				// initAreas, which reads tCities, and the areas are then reset to the first city.
				initCities(id);
				picker2.setData(cities);
				picker2.setDefault(0);
				initAreas(0);
				picker3.setData(areas);
				picker3.setDefault(0);
			}
		});

		picker2.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			@Override
			public void selecting(int id, String text) {
			}

			@Override
			public void endSelect(int id, String text) {
				// id indexes tCities, the city list of the province currently chosen.
				initAreas(id);
				picker3.setData(areas);
				picker3.setDefault(0);
			}
		});

		picker3.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			@Override
			public void selecting(int id, String text) {
			}

			@Override
			public void endSelect(int id, String text) {
			}
		});
	}

	/**
	 * Must be called after inflation, since the pickers are looked up in onFinishInflate, and data
	 * needs at least one province because its first entry is read.
	 */
	public void setData(List<TCity> data) {
		tProvices = data;
		initProvinces();
		picker1.setData(provices);
		picker1.setDefault(0);
		initCities(0);
		picker2.setData(cities);
		picker2.setDefault(0);
		initAreas(0);
		picker3.setData(areas);
		picker3.setDefault(0);
	}

	public String getFirstSelected() {
		selected = picker1.getSelectedText();
		return selected;
	}

	public String getSecondSelected() {
		// A city list with fewer than two entries, for example a single city, yields an empty
		// string here.
		if (picker2.getData().size() < 2) {
			selected = "";
		} else {
			selected = picker2.getSelectedText();
		}
		return selected;
	}

	public String getThirdSelected() {
		selected = picker3.getSelectedText();
		return selected;
	}

	public String getSelectedAddress() {
		return getFirstSelected() + getSecondSelected() + getThirdSelected();
	}

	public int getAreaId() {
		String selected = getThirdSelected();
		// 0 when the selected text is not in indexer, for example when the area list is empty.
		Integer id = indexer.get(selected);
		return id == null ? 0 : id;
	}

	private void initProvinces() {
		provices.clear();
		for (TCity p : tProvices) {
			provices.add(p.name);
		}
	}

	private void initCities(int position) {
		cities.clear();
		TCity province = tProvices.get(position);
		tCities = province.nextArea;
		if (tCities == null) {
			tCities = new ArrayList<TCity>();
		}
		for (TCity c : tCities) {
			cities.add(c.name);
		}
	}

	private void initAreas(int position) {
		areas.clear();
		indexer.clear();
		// A province with no cities gets an empty stand-in city, so it has no areas either.
		TCity city = tCities.isEmpty() ? new TCity() : tCities.get(position);
		tAreas = city.nextArea;
		if (tAreas == null) {
			tAreas = new ArrayList<TCity>();
		}
		for (TCity a : tAreas) {
			areas.add(a.name);
			indexer.put(a.name, a.id);
		}
	}
}
