/*
 * Wraps the full list of City entries in one object.
 */
package com.bm.yinghaoyongjia.logic.dao;

import java.util.List;

public class SelectCity {
    public List<City> allCities;
}
