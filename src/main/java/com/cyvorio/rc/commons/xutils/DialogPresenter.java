/*
 * Presenter for framework fragments. At construction it fetches shared services from the fragment
 * by string name and keeps them in protected fields for subclasses. It supplies WidgetFactory for
 * title bars, empty views and loading views. It sends the action.fragment.create action to the
 * action event service once in the constructor and once more each time onLayoutReady runs.
 */
package com.cyvorio.rc.commons.xutils;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.SceneTransitionHelper;
import com.solsabex.framework.app.fragment.UIViewFactory;
import com.solsabex.framework.service.dispatch.ActionReceiver;
import com.solsabex.framework.service.remote.RemotePlayer;
import com.cyvorio.rc.commons.service.ServiceLifecycle;
import com.cyvorio.rc.commons.service.StatsReporter;
import com.cyvorio.rc.commons.service.RecordingStatus;
import com.cyvorio.rc.commons.service.sync.SyncService;

public class DialogPresenter extends SceneTransitionHelper {


    private CommonDialog dialog = null;
    protected RecordingStatus cardService;
    protected boolean enabled = true;
    protected ServiceLifecycle bgAudioService;
    protected SyncService wrongBookService;
    protected RemotePlayer playerBus;

    protected StatsReporter umengService;

    public DialogPresenter(BaseUIFragment<?> fragment) {
        super(fragment);

        // Each lookup result is cast to its type, so a service registered under that name with a
        // different type throws ClassCastException here.
        cardService = (RecordingStatus) fragment.getSystemService("com.cyvorio.card");
        bgAudioService = (ServiceLifecycle) fragment.getSystemService("srv_bg_audio_graded");
        wrongBookService = (SyncService) fragment.getSystemService("com.cyvorio.wb_manual");
        playerBus = (RemotePlayer) fragment.getSystemService("player_bus");
        umengService = (StatsReporter) fragment.getSystemService("service_umeng");

        // The action service is fetched here but not stored, so onLayoutReady fetches it again.
        ActionReceiver actionEventService = (ActionReceiver) fragment
                .getSystemService("action_event_srv");
        actionEventService.onAction("action.fragment.create", null);

    }

    @Override
    public UIViewFactory getTransitionConfig() {
        // Returns a new factory on each call; WidgetFactory holds no fields.
        return new WidgetFactory();
    }


    @Override
    public void onLayoutReady() {
        super.onLayoutReady();
        ActionReceiver actionEventService = (ActionReceiver) getFragment()
                .getSystemService("action_event_srv");

        actionEventService.onAction("action.fragment.create", null);
    }


}
