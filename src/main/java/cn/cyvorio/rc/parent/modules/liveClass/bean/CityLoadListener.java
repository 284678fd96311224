/*
 * Callbacks that CityLoader fires around loading the city tree.
 */
package cn.cyvorio.rc.parent.modules.liveClass.bean;

public interface CityLoadListener {
    void onLoadStart();

    void onLoadFinish(CityModel root);
}
