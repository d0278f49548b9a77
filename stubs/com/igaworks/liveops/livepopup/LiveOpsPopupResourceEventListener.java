// Stand-in for the IGAWorks LiveOps SDK (com.igaworks.liveops.livepopup): answer to a popup resource request.
package com.igaworks.liveops.livepopup;

public interface LiveOpsPopupResourceEventListener {
    void onReceiveResource(boolean isReceived);
}
