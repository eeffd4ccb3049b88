/*
 * Loads region data from JSON files in the app's assets and caches it in static fields.
 * getCityMaps reads cities.json on a background thread and parses its leverArea array recursively
 * into TCity trees. It pads any entry whose first child has no children with a copy of itself,
 * stores the result and reports it to the listener; later calls get the cache at once.
 * getSelectCities reads select_cities.json synchronously through Gson. Both readers decode the
 * asset bytes as GBK through getJsonString.
 */
package com.bm.yinghaoyongjia.logic.user;

import android.app.Activity;
import android.content.Context;

import com.bm.yinghaoyongjia.logic.dao.City;
import com.bm.yinghaoyongjia.logic.dao.SelectCity;
import com.bm.yinghaoyongjia.logic.dao.TCity;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityCreator {
    private static final String FILE_ALL = "cities.json";
    private static final String FILE_SELECT = "select_cities.json";
    /**
     * Asset files are decoded with this charset, so they must be stored as GBK for the Chinese
     * names to read correctly.
     */
    private static final String CHARSET = "GBK";
    /**
     * Set to an empty list as soon as the background load begins and then filled entry by entry,
     * so a non-null value here does not by itself mean loading has finished.
     */
    private static List<TCity> tCities;
    private static List<City> selectCities;

    /**
     * Gets the full tree, or null when parsing fails. After a background load this runs on that
     * worker thread, not the UI thread.
     */
    public interface OnCityLoadedListener {
        public void onCityLoaded(List<TCity> cities);
    }

    /**
     * 异步获取所有省市
     *
     * @param context
     * @param listener
     */
    public static void getCityMaps(final Activity context,
                                   final OnCityLoadedListener listener) {
        // Cached path: the listener runs synchronously on the caller's own thread.
        if (tCities != null) {
            if (listener != null) {
                listener.onCityLoaded(tCities);
            }
        } else {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    tCities = new ArrayList<TCity>();
                    List<TCity> cities = null;
                    JSONArray array;
                    // An unreadable asset yields an empty string, which makes the JSONObject
                    // constructor throw and leaves cities null.
                    String json = getJsonString(context, FILE_ALL);
                    try {
                        array = new JSONObject(json).getJSONArray("leverArea");
                        cities = arrayToTCities(array);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (cities != null) {
                        for (int i = 0; i < cities.size(); i++) {
                            TCity tCity = cities.get(i);
                            // 只有两级的地区，补一层自身，统一为三级结构
                            if (tCity.nextArea != null && !tCity.nextArea.isEmpty() && tCity.nextArea.get(0).nextArea == null) {
                                // Example: a city A with districts [B, C] becomes A -> [A' -> [B,
                                // C]], where A' is a clone of A that takes over the original child
                                // list.
                                List<TCity> nextArea = tCity.nextArea;
                                List<TCity> tmp = new ArrayList<TCity>();
                                TCity tmpCity = null;
                                try {
                                    tmpCity = (TCity) tCity.clone();
                                } catch (CloneNotSupportedException e) {
                                    e.printStackTrace();
                                }
                                tmpCity.nextArea = nextArea;
                                tmp.add(tmpCity);
                                tCity.nextArea = tmp;
                            }
                            tCities.add(tCity);
                        }
                        if (listener != null) {
                            listener.onCityLoaded(tCities);
                        }
                    } else {
                        if (listener != null) {
                            // Null tells the listener the parse failed; tCities stays the empty
                            // list set above, so later calls are answered from that empty list.
                            listener.onCityLoaded(null);
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * 查询子省市列表
     *
     * @param array
     * @return
     * @throws JSONException
     */
    private static List<TCity> arrayToTCities(JSONArray array)
            throws JSONException {
        // Builds one TCity per JSON object, in array order, and recurses into nextArea to any
        // depth.
        List<TCity> cities = new ArrayList<TCity>();
        JSONObject object;
        TCity city;
        JSONArray jsonArray;
        for (int i = 0; i < array.length(); i++) {
            object = array.getJSONObject(i);
            city = new TCity();
            // id, first, full, fullName and name are required. A missing one throws JSONException
            // up to getCityMaps, which then drops the whole parse.
            city.id = object.getInt("id");
            city.first = object.getString("first");
            city.full = object.getString("full");
            city.fullName = object.getString("fullName");
            city.name = object.getString("name");
            try {
                // Any failure here, such as a missing key or a non-array value, marks the entry as
                // a leaf instead of stopping the parse.
                jsonArray = object.getJSONArray("nextArea");
            } catch (Exception e) {
                cities.add(city);
                continue;
            }
            city.nextArea = arrayToTCities(jsonArray);
            cities.add(city);
        }
        return cities;
    }

    /**
     * 同步获取json源
     *
     * @param context
     * @param fileName
     * @return
     */
    public static String getJsonString(Context context, String fileName) {
        String json = "";
        try {
            InputStream in = context.getAssets().open(fileName);
            // available() is taken as the whole asset length, which sizes the buffer for one read.
            int lenght = in.available();
            byte[] buffer = new byte[lenght];
            in.read(buffer);
            in.close();
            json = EncodingUtils.getString(buffer, CHARSET);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Empty if the asset could not be opened or read.
        return json;
    }

    /**
     * Synchronous and cached: Gson maps the file onto SelectCity, and only its allCities list is
     * kept.
     */
    public static List<City> getSelectCities(Context context) {
        if (selectCities != null) {
            return selectCities;
        }
        selectCities = new ArrayList<City>();
        String json = getJsonString(context, FILE_SELECT);
        Gson gson = new Gson();
        SelectCity tmp = gson.fromJson(json, SelectCity.class);
        selectCities = tmp.allCities;
        return selectCities;
    }
}
