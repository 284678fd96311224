/*
 * Declares a lookup that, given a fragment, returns a scene-transition helper typed to the
 * caller's chosen subtype.
 */
package com.solsabex.framework.service.fragment;

import com.solsabex.framework.app.fragment.BaseFragment;
import com.solsabex.framework.app.fragment.SceneTransitionHelper;

public interface FragmentFactory {
    <T extends SceneTransitionHelper> T findFragment(BaseFragment fragment);
}
