/*
 * Shows a privacy consent prompt with agree and disagree buttons and links to the service
 * agreement and privacy policy. Every click is forwarded to the ClaimListener set through
 * setListener; for the two links, the URL is first taken from ParentApi. The click handling never
 * dismisses the dialog, so the listener decides what happens next.
 */
package cn.cyvorio.rc.parent.modules.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import cn.cyvorio.rc.parent.modules.xutils.ParentApi;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class PrivacyClaimDialog extends FrameDialog implements View.OnClickListener {

    /**
     * Each callback receives this dialog so the receiver can act on it, for example by dismissing
     * it once the user has answered.
     */
    public interface ClaimListener {

        void onOpenProtocol(FrameDialog dialog, String url);

        void onDisagree(FrameDialog dialog);

        void onAgree(FrameDialog dialog);
    }

    private ClaimListener listener;

    @Override
    public View createDialogView(Bundle bundle) {
        return View.inflate(getActivityIn(), R.layout.dialog_privacy_claim, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Outside touches and the back key are both disabled, leaving the four clickable views as
        // the only way to respond.
        setCanceledOnTouchOutside(false);
        setEnableCancelOnBackPressed(false);
        view.findViewById(R.id.dialog_privacy_claim_disagree).setOnClickListener(this);
        view.findViewById(R.id.dialog_privacy_claim_agree).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.dialog_privacy_service_protocol)).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.dialog_privacy_privacy_protocol)).setOnClickListener(this);
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // With no listener set, every click is ignored, so setListener must be called before
        // showing the dialog for it to be answerable.
        switch (v.getId()) {
            case R.id.dialog_privacy_service_protocol:
                if (listener != null) {
                    listener.onOpenProtocol(this, ParentApi.getServiceAgreementUrl());
                }
                break;
            case R.id.dialog_privacy_privacy_protocol:
                if (listener != null) {
                    listener.onOpenProtocol(this, ParentApi.getPrivacyPolicyUrl());
                }
                break;
            case R.id.dialog_privacy_claim_disagree:
                if (listener != null) {
                    listener.onDisagree(this);
                }
                break;
            case R.id.dialog_privacy_claim_agree:
                if (listener != null) {
                    listener.onAgree(this);
                }
                break;
        }
    }

    public void setListener(ClaimListener listener) {
        this.listener = listener;
    }
}
