/*
 * Builds the app's service table in the constructor. Base services are registered first through
 * registerServices, then the app-specific ones under string keys. Several are anonymous subclasses
 * that supply fixed default behaviour. Callers look services up through getService, and
 * replaceService swaps an entry for a new instance.
 */
package com.cyvorio.rc.commons.service;

import com.solsabex.framework.app.fragment.BaseFragment;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.BaseWebFragment;
import com.solsabex.framework.app.fragment.SceneTransitionHelper;
import com.solsabex.framework.service.BaseServiceRegistry;
import com.solsabex.framework.service.fragment.FragmentFactory;
import com.solsabex.framework.service.fragment.impl.SceneNavigator;
import com.solsabex.framework.service.web.WebUrlHandler;
import com.solsabex.framework.service.web.WebUrlInterceptor;
import com.cyvorio.rc.commons.audio.BaseAudioPlayer;
import com.cyvorio.rc.commons.studycard.StudyCardManager;
import com.cyvorio.rc.commons.exam.ExamController;
import com.cyvorio.rc.commons.router.RouterManager;
import com.cyvorio.rc.commons.service.sync.ManualSyncService;
import com.cyvorio.rc.commons.manager.Manager;
import com.cyvorio.rc.commons.xutils.DialogPresenter;

import java.util.Hashtable;

public class ServiceRegistry extends BaseServiceRegistry {
    public ServiceRegistry() {
        // The order matters: registerAppServices looks up web_event_srv, so the base registrations
        // must already be in place.
        registerServices();
        registerAppServices();
    }

    @Override
    public Object getService(String name) {
        return super.getService(name);
    }

    /**
     * 注册应用服务
     */
    protected void registerAppServices() {
        putService("service_share", new com.cyvorio.base.service.share.ShareService());
        //渠道检测
        putService("com.cyvorio.security", new ChannelValidator());
        //统计
        putService("service_umeng", new AnalyticsReporter() {
        });
        //通用更新
        putService("com.cyvorio.wb_update", new Manager());
        //手动加量服务
        putService("com.cyvorio.wb_manual", new ManualSyncService());
        putService("service_config", new ExamController() {
        });
        //注册知识卡功能
        putService("com.cyvorio.card", new StudyCardManager());
        // This player never skips any parameter.
        putService("srv_bg_audio_graded", new BaseAudioPlayer() {
            @Override
            public boolean isSkipped(String param) {
                return false;
            }
        });
        //模块管理
        putService("com.cyvorio.module_manager", new RouterManager());
        // 全局注册UI辅助工具
        putService("ui_helper_svs", new FragmentFactory() {
            @Override
            public <T extends SceneTransitionHelper> T findFragment(BaseFragment fragment) {
                // The cast requires a BaseUIFragment, so any other fragment type throws
                // ClassCastException; the cast to T is unchecked.
                return (T) new DialogPresenter((BaseUIFragment) fragment);
            }
        });
        // 注册网页事件处理
        ((WebUrlInterceptor) getService("web_event_srv")).addHandler(new WebUrlHandler() {
            @Override
            public boolean intercept(BaseWebFragment hostFragment, String url, Hashtable<String, String> md) {
                return false;
            }
        });

        //第三方服务
        putService("com.sample.base.thirdPartyService",
                new com.cyvorio.base.service.thirdparty.ThirdPartyService());

        putService("srv_scene_manager", new SceneNavigator());
    }

    /**
     * 替换某个 Service
     */
    public void replaceService(String name, Object service) {
        // Removing the entry before putting the new one means the new instance takes the name,
        // however putService treats an existing key.
        removeService(name);
        putService(name, service);
    }
}
