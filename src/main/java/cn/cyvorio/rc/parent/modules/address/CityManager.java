/*
 * Holds one eagerly created instance that owns a CityLoader and keeps the region tree it last
 * delivered. loadCities starts a load, and getSelectedCity returns null until the first
 * onLoadFinish, then returns the latest model.
 */
package cn.cyvorio.rc.parent.modules.address;

import cn.cyvorio.rc.parent.App;
import cn.cyvorio.rc.parent.modules.liveClass.bean.CityLoadListener;
import cn.cyvorio.rc.parent.modules.liveClass.bean.CityLoader;
import cn.cyvorio.rc.parent.modules.liveClass.bean.CityModel;

class CityManager {
    private CityModel selectedCity;
    private static CityLoader modelLoader;

    private final static CityManager instance = new CityManager();

    static CityManager getInstance() {
        return instance;
    }


    private CityManager() {
        modelLoader = new CityLoader(App.getAppContext());
        // Instance field initializers run before the constructor body, so cityListener is already
        // assigned when it is passed here.
        modelLoader.setListener(cityListener);
    }


    public void loadCities() {
        modelLoader.load();
    }

    public CityModel getSelectedCity() {
        return selectedCity;
    }

    private CityLoadListener cityListener = new CityLoadListener() {
        @Override
        public void onLoadStart() {

        }

        @Override
        public void onLoadFinish(CityModel model) {
            selectedCity = model;
        }
    };


}
