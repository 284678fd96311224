/*
 * Maps scene ids to class names and opens a scene by id. The class is loaded by name. A fragment
 * subclass is built as a BaseUIFragment and handed to the activity's "navigate_svs" container. Any
 * other class is started as an activity for a result. registerScene or registerScenes must run
 * before openScene for an id, and release empties the map.
 */
package com.solsabex.framework.service.fragment.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.solsabex.framework.app.fragment.AnimationType;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.widget.HSlidingPaneLayout;
import com.solsabex.framework.service.fragment.FragmentContainer;
import com.solsabex.framework.service.fragment.SceneNavigation;
import com.solsabex.framework.service.fragment.exception.SceneNotFoundException;

import java.util.HashMap;

public class SceneNavigator implements SceneNavigation {
    /**
     * Scene id to class name plus loader; a later registration with the same id replaces the
     * earlier entry.
     */
    private HashMap<String, ClassEntry> scenes;

    public SceneNavigator() {
        scenes = new HashMap<String, ClassEntry>();
    }

    @Override
    public void release() {
        scenes.clear();
    }

    /**
     * Stores the name only, with the loader that loaded this navigator, so the class is resolved
     * lazily in openScene.
     */
    public void registerScene(String sceneId, String className) {
        scenes.put(sceneId,
                new ClassEntry(className,
                        this.getClass().getClassLoader()));
    }

    /* (non-Jsdoc)
     * @see com.solsabex.framework.service.fragment.SceneNavigation#registerScenes(java.util.HashMap)
     */
    @Override
    public void registerScenes(HashMap<String, String> sceneList) {
        // Every pair in the given map is registered; for an empty map nothing happens.
        if (!sceneList.isEmpty()) {
            for (String key : sceneList.keySet()) {
                registerScene(key, sceneList.get(key));
            }
        }
    }

    /* (non-Jsdoc)
     * @see com.solsabex.framework.service.fragment.SceneNavigation#openScene(android.app.Activity, com.solsabex.framework.app.fragment.BaseUIFragment, java.lang.String, android.os.Bundle, int, com.solsabex.framework.app.fragment.AnimationType, com.solsabex.framework.service.fragment.SceneNavigation.OnSceneClosedListener)
     */
    @Override
    public Object openScene(final Activity activity, BaseUIFragment parent, final String sceneId, Bundle args,
                            int requestCode, AnimationType anim, final OnSceneClosedListener listener) throws SceneNotFoundException {
        // An unknown id fails fast with SceneNotFoundException, before any class is loaded.
        final ClassEntry classEntry = scenes.get(sceneId);
        if (classEntry == null) {
            throw new SceneNotFoundException("Scene not Found, sceneId: " + sceneId);
        }

        try {
            // Passing true runs the class's static initializers now; a missing class is caught
            // below, so openScene returns null instead of throwing.
            Class clazz = Class.forName(
                    classEntry.className,
                    true,
                    classEntry.classLoader);
            // Fragment subclasses return the new fragment; every other path ends by returning
            // null, including the activity path.
            if (isFragmentClass(clazz)) {
                final BaseUIFragment target = BaseUIFragment.newFragment(activity, clazz);
                target.setAnimationType(anim);
                // The caller's Bundle is reused, so after this call it also carries "scene_id"; a
                // null bundle gets a fresh one so the id is always present.
                if (args ==  null) {
                	args = new Bundle();
                }
                args.putString("scene_id", sceneId);
                target.setArguments(args);
                target.setParent(activity, parent);
                // Only the panel-closed event is reported, passing the scene id and this fragment
                // to the listener; sliding and opening are ignored.
                target.setPanelSlideListener(new HSlidingPaneLayout.PanelSlideListener() {
                    @Override
                    public void onPanelSlide(View panel, float slideOffset) {

                    }

                    @Override
                    public void onPanelOpened(View panel) {

                    }

                    @Override
                    public void onPanelClosed(View panel) {
                        if (listener != null) {
                            listener.onSceneClosed(sceneId, target);
                        }
                    }
                });
                // If the activity offers no container under this name, the fragment is still
                // configured and returned, but it is never added here.
                FragmentContainer uiSvs = (FragmentContainer) activity.getSystemService("navigate_svs");
                if (uiSvs != null) {
                    uiSvs.addFragment(target);
                }
                return target;
            }
            // The activity path passes the scene id, the (possibly null) args and the animation as
            // extras under "scene_id", "args" and "anim".
            final Intent intent = new Intent(activity, clazz);
            intent.putExtra("scene_id", sceneId);


            intent.putExtra("args", args);
            intent.putExtra("anim", anim);

            // requestCode is only used on this path; the fragment path ignores it.
            activity.startActivityForResult(intent, requestCode);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Walks up the superclass chain comparing class names with the support Fragment. For example,
     * MyScene → BaseUIFragment → … → Fragment gives true. A chain that reaches Object, whose
     * superclass is null, gives false.
     */
    private boolean isFragmentClass(Class clazz) {
        if (clazz.getName().equals(Fragment.class.getName())) {
            return true;
        }

        if (clazz.getSuperclass() == null) {
            return false;
        }

        return isFragmentClass(clazz.getSuperclass());
    }

    private class ClassEntry {
        String className;
        ClassLoader classLoader;

        public ClassEntry(String className, ClassLoader classLoader) {
            this.className = className;
            this.classLoader = classLoader;
        }

    }
}
