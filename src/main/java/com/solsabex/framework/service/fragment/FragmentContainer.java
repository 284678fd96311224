/*
 * Defines the lifecycle-aware service that hosts fragments: callers add or remove one fragment,
 * clear the whole stack, or get the hosting view group.
 */
package com.solsabex.framework.service.fragment;

import android.view.ViewGroup;

import com.solsabex.framework.app.fragment.BaseFragment;
import com.solsabex.framework.service.ServiceLifecycle;

public interface FragmentContainer extends ServiceLifecycle {
    void addFragment(BaseFragment fragment);

    void removeFragment(BaseFragment fragment);

    void clearStack();

    ViewGroup getContainerView();
}
