/*
 * Loads a tree of CityModel regions off the main thread and hands its root to a listener. load
 * starts an AsyncTask: onPreExecute calls onLoadStart, doInBackground builds the tree from a
 * cached JSON file or else from the bundled city.json asset, and onPostExecute passes the root to
 * onLoadFinish unless the task was cancelled. The root is kept in rootCity, so later load calls
 * reuse it without reading again. Each load call starts a new task.
 */
package cn.cyvorio.rc.parent.modules.liveClass.bean;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.cyvorio.rc.commons.xutils.FileUtils;
import com.cyvorio.rc.ocr.scanthing.cache.CityCacheLocator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityLoader {

    /**
     * Used only to open the bundled asset.
     */
    private Context context;

    public CityLoader(Context context) {
        this.context = context;
    }

    private CityLoadListener listener;
    /**
     * Root of the tree, shared by every task this loader starts. It is written on the background
     * thread and read in onPostExecute on the main thread.
     */
    private CityModel rootCity;

    public void setListener(CityLoadListener listener) {
        this.listener = listener;
    }

    /**
     * Must be called from the main thread, because AsyncTask.execute requires it; both listener
     * callbacks also run there.
     */
    public void load() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                // Once rootCity is set, later loads skip parsing and report the same root again,
                // even if an earlier parse failed and left it without children.
                if (rootCity == null) {
                    rootCity = new CityModel();
                    try {
                        // A cache read or parse that fails or is empty leaves this blank, so the
                        // bundled city.json is used instead.
                        String text = "";
                        // cached city data takes precedence over the bundled asset
                        if (CityCacheLocator.getCityCacheFile().exists()) {
                            try {
                                byte[] cacheBytes = FileUtils.readBytes(CityCacheLocator.getCityCacheFile());
                                String cacheText = new String(cacheBytes, "UTF-8");
                                // Children are set before text is assigned, so a throw while
                                // parsing leaves text empty and the asset is used instead. A cache
                                // file holding "[]" yields no children but still counts as loaded.
                                rootCity.setChildren(parseCities(rootCity, new JSONArray(cacheText)));
                                text = cacheText;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        if (TextUtils.isEmpty(text)) {
                            InputStreamReader reader = new InputStreamReader(
                                    context.getAssets().open("city.json"), "UTF-8");
                            BufferedReader br = new BufferedReader(reader);
                            String line = "";
                            StringBuffer buffer = new StringBuffer();

                            // readLine drops line breaks, so the lines are joined without them;
                            // the JSON parse does not need them.
                            while ((line = br.readLine()) != null) {
                                buffer.append(line);
                            }
                            br.close();
                            reader.close();
                            text = buffer.toString();

                            // On a parse error of the bundled asset the exception is only printed.
                            // The listener still gets a root, with null children.
                            JSONArray rootArray = new JSONArray(text);
                            rootCity.setChildren(parseCities(rootCity, rootArray));
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                return null;
            }

            @Override
            protected void onPreExecute() {
                if (listener != null) {
                    listener.onLoadStart();
                }
                super.onPreExecute();
            }

            // Recursively turns a JSON array of objects into CityModel nodes. "k" is the code, "v"
            // is the name, and "l", when present, is the nested child array. Each path is the
            // parent's path plus the node's own name: under the root (path "") a node A gets path
            // "A", and its child B gets "AB".
            private List<CityModel> parseCities(CityModel parent, JSONArray array)
                    throws JSONException {
                int len = array.length();
                List<CityModel> cities = new ArrayList<CityModel>(len);
                for (int i = 0; i < len; i++) {
                    JSONObject object = array.getJSONObject(i);
                    // getJSONObject and getString throw on a non-object entry or a missing "k" or
                    // "v", and that aborts the whole parse.
                    String name = object.getString("v");
                    CityModel city = new CityModel(object.getString("k"), name);
                    city.setPath(parent.getPath() + name);
                    city.setParent(parent);

                    // Leaf nodes have no "l" key and keep null children, not an empty list.
                    if (object.has("l")) {
                        city.setChildren(parseCities(city, object.getJSONArray("l")));
                    }
                    cities.add(city);
                }
                return cities;
            }

            @Override
            protected void onPostExecute(Void result) {
                deliverResult(result);
                super.onPostExecute(result);
            }

            protected void deliverResult(Void result) {
                // A cancelled task reports nothing. Otherwise onLoadFinish receives rootCity
                // whether or not its children were filled.
                if (!isCancelled()) {
                    if (listener != null) {
                        listener.onLoadFinish(rootCity);
                    }
                }
            }
        }.execute();
    }
}
