/*
 * Shows three linked wheels for province, city and county from a tree of areas the caller
 * supplies. Turning the province wheel refills the cities and, through them, the counties, each
 * reset to its first item; turning the city wheel refills only the counties. On confirm, the names
 * at the wheels' current positions go to the listener. The county is left empty when its wheel is
 * hidden or the city has no counties.
 */
package com.cydezo.lib.widget.picker;

import android.app.Activity;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a province, a city and (unless hidden) a county from a list of areas.
 */
public class AddressPicker extends WheelPicker {
    private final ArrayList<Province> provinces;
    private final NumberPicker provinceWheel;
    private final NumberPicker cityWheel;
    private final NumberPicker countyWheel;
    private OnAddressPickListener listener;

    /** Gets the names of the chosen areas; the county is "" when hidden. Null when nothing can be chosen. */
    public interface OnAddressPickListener {
        void onAddressPicked(String province, String city, String county);
    }

    public AddressPicker(Activity activity, ArrayList<Province> provinces) {
        super(activity);
        this.provinces = provinces;
        provinceWheel = addWheel();
        cityWheel = addWheel();
        countyWheel = addWheel();
        // The province wheel is filled only here; the city and county wheels are rebuilt on each
        // change above them.
        setItems(provinceWheel, names(provinces), 0);
        provinceWheel.setOnValueChangedListener((wheel, old, value) -> showCities());
        cityWheel.setOnValueChangedListener((wheel, old, value) -> showCounties());
        // Fills the city and county wheels for the first province, so the dialog opens with a full
        // selection.
        showCities();
    }

    public void setHideCounty(boolean hide) {
        countyWheel.setVisibility(hide ? NumberPicker.GONE : NumberPicker.VISIBLE);
    }

    public void setOnAddressPickListener(OnAddressPickListener listener) {
        this.listener = listener;
    }

    private Province province() {
        // The wheel value serves directly as a list index, which works because setItems numbers
        // items from 0. With no provinces the wheel shows one blank item and this returns null.
        return provinces.isEmpty() ? null : provinces.get(provinceWheel.getValue());
    }

    private City city() {
        Province province = province();
        return province == null || province.getCities().isEmpty() ? null : province.getCities().get(cityWheel.getValue());
    }

    private void showCities() {
        Province province = province();
        // An empty list still leaves one blank entry on the wheel, so a province without cities
        // shows blank city and county columns.
        setItems(cityWheel, names(province == null ? new ArrayList<>() : province.getCities()), 0);
        showCounties();
    }

    private void showCounties() {
        City city = city();
        setItems(countyWheel, names(city == null ? new ArrayList<>() : city.getCounties()), 0);
    }

    @Override
    protected void onConfirm() {
        if (listener == null) {
            return;
        }
        Province province = province();
        City city = city();
        String county = "";
        // Reading the county only while its wheel is visible is what makes setHideCounty(true)
        // give an empty county name.
        if (countyWheel.getVisibility() == NumberPicker.VISIBLE && city != null && !city.getCounties().isEmpty()) {
            county = city.getCounties().get(countyWheel.getValue()).getAreaName();
        }
        listener.onAddressPicked(province == null ? null : province.getAreaName(), city == null ? null : city.getAreaName(), county);
    }

    private static String[] names(List<? extends Area> areas) {
        String[] names = new String[areas.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = areas.get(i).getAreaName();
        }
        return names;
    }

    /** An area: its id and its name. */
    public abstract static class Area {
        String areaId;
        String areaName;

        public String getAreaId() {
            return areaId;
        }

        public String getAreaName() {
            return areaName;
        }
    }

    public static class Province extends Area {
        ArrayList<City> cities = new ArrayList<>();

        public ArrayList<City> getCities() {
            return cities == null ? new ArrayList<>() : cities;
        }
    }

    public static class City extends Area {
        ArrayList<County> counties = new ArrayList<>();

        public ArrayList<County> getCounties() {
            return counties == null ? new ArrayList<>() : counties;
        }
    }

    public static class County extends Area {
    }
}
