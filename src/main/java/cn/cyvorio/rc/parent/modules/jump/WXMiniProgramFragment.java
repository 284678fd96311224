package cn.cyvorio.rc.parent.modules.jump;

import cn.cyvorio.rc.parent.modules.xutils.WebFragmentHelper;

import com.solsabex.framework.app.fragment.BaseUIFragment;

/**
 * Route target for "/openWXMiniProgram". PageRouter never shows it: it opens WeChat instead.
 */
public class WXMiniProgramFragment extends BaseUIFragment<WebFragmentHelper> {
}
